package com.gardano.giftowerdefense;

import java.util.ArrayList;

import processing.core.PApplet;
import processing.core.PImage;
import processing.core.PVector;

public class giftowerdefense extends PApplet {

    PImage imgalma_capturada, imgalma_libre, imgparticlemagic2, imgparticlemagic3, imgparticlecrystal;

    float escalado = 0.8f;
    /**
     * This evaluates to 0, so the altura_panel terms below shift nothing for now.
     */
    int altura_panel = Math.round(0 * escalado);

    /**********
     * ARRAY TORRES
     **********/
    int MAXTORRES = 200;
    C_Torre[] arrtorres;
    int[] FUERZATORRESVIDA = {1, 2, 3, 4, 5, 6};

    /**********
     * ARRAY PLATILLOS
     **********/
    int MAXPLATILLOS = 50;
    C_Platillo[] arrplatillos;

    /**********
     * ARRAY ENEMIGOS
     **********/
    int MAXENEMIGOS = 200;
    C_Enemigo[] arrenemigos;

    int tiemporecarga = 50;
    int jnivel = 2;
    int velocidadjuego = 0;
    int jvida = 7;

    //Clase que gestiona el comportamiento de las particulas
    class C_Particle {
        PVector loc; //localización del origen de la partícula
        PVector vel; //velocidad de la partícula
        PVector acc; //aceleración de la partícula
        float r;     //radio de la partícula
        float timer; //tiempo que permanecerá en juego la partícula
        boolean atraido; //indica si la partícula será atraida hacia una torre
        int target; //indica el número de torre al cual será atraida
        float distancia; //indica la distancia entre la partícula y la torre que la atrae
        int tipo; //tipo de la partícula

        //Constructor de la partícula
        C_Particle(PVector l, int tipo_)
        {
            atraido = false;
            vel = new PVector(random(-2, 2), random(-2, 2), 0);
            // Acceleration is a tenth of the starting velocity, so a free particle speeds up in
            // its starting direction.
            acc = new PVector(vel.x / 10, vel.y / 10, 0);
            // The position is copied, so moving this particle never moves the caller's vector.
            loc = l.get();
            r = 10.0f;
            timer = 100.0f;
            tipo = tipo_;
        }

        //Mueve y dibuja la particula
        public void run()
        {
            update();
            render();
        }

        //Modifica la posición de la particula
        public void update()
        {
            Float yobjetivo, xobjetivo;
            yobjetivo = 0.0f;
            xobjetivo = 0.0f;
            PVector hole_pos = new PVector(0, 0, 0);
            float hole_x;
            float hole_y;
            if (atraido == false) {

                vel.add(acc);
                loc.add(vel);
                // A free particle lives 100 / 0.5 = 200 frames.
                timer -= 0.5f;

                //Comprobar si una torre está cerca por si debe ser atraida hacia ella
                for (int i = 0; i < MAXTORRES; i++) {

                    // Only type 1 particles are pulled, and only by an active type 3 tower that is
                    // not upgrading, and only when jnivel is above 1. The loop keeps going after a
                    // match, so if several towers are in range the last one wins. Every one of the
                    // MAXTORRES slots must hold a tower.
                    if (arrtorres[i].tipo == 3 && arrtorres[i].estado == true && arrtorres[i].tiempoupgrade == 0.0f && jnivel > 1 && tipo == 1) {
                        // The +20 aims at the tower's centre inside its 50 px grid cell.
                        hole_pos.x = arrtorres[i].x + 20;
                        hole_pos.y = arrtorres[i].y + altura_panel + 20;
                        distancia = loc.dist(hole_pos);

                        if (distancia < arrtorres[i].distanciatorre) {
                            atraido = true;
                            target = i;
                            // 200 at 0.5 per frame gives 400 frames of attraction before the tower
                            // is credited.
                            timer = 200.0f;
                        }

                    }


                }
            } else {//la partícula está bajo los efectos del atractor
                hole_x = arrtorres[target].x + 20;
                hole_y = arrtorres[target].y + altura_panel + 20;

                //parametros para la colocacion del vector que aumenta la fuerza hacia el centro del atractor
                if (loc.y <= hole_y) {
                    // Either branch gives (hole_y - loc.y)/300, a pull proportional to the
                    // distance. For example, 150 px away gives 0.5 per frame.
                    yobjetivo = (hole_y - loc.y) / 300;
                } else {
                    yobjetivo = -(loc.y - hole_y) / 300;
                }//else

                if (loc.x <= hole_x) {
                    xobjetivo = (hole_x - loc.x) / 300;
                } else {
                    xobjetivo = -(loc.x - hole_x) / 300;
                }//else

                //calcula el vector de direccion hacia el centro y lo suma para mover la particula

                PVector aux = new PVector(xobjetivo, yobjetivo, 0);
                vel.add(aux);
                loc.add(vel);

                // Subtracting the negated pull moves loc a further three times the pull toward the
                // centre. For example, a pull of 0.5 adds an extra 1.5 px step each frame.
                PVector frena = new PVector(-xobjetivo * 3, -yobjetivo * 3, 0);
                loc.sub(frena);


                //reduce el tiempo que le queda de vida a la particula
                timer -= 0.5f;
                // When the timer runs out the particle counts as captured. dead() then becomes
                // true, so C_ParticleSystem.run removes it this same frame and the tower is
                // credited only once.
                if (timer <= 0f) {
                    arrtorres[target].aumentanivelvida();
                }

                // If the tower stops qualifying, the particle is released. It gets a fresh free
                // lifespan of 100 unless it is already in its last 50, where it has started
                // shrinking.
                if (arrtorres[target].estado == false || arrtorres[target].tiempoupgrade != 0.0f || jnivel <= 1) {
                    atraido = false;
                    target = -1;
                    if (timer > 50.0f)
                        timer = 100.0f;

                }

            }

        }


        //Dibuja la particula en el escenario
        public void render()
        {
            // Particles are only drawn while velocidadjuego is 0, but they still update.
            if (velocidadjuego == 0) {
                if (atraido) {
                    if (timer <= 50) {
                        if (timer > 0) {
                            if (tipo == 1) {
                                // An attracted particle shrinks from 16 at timer 50 down to 0. For
                                // example, timer 25 gives 8 × 0.8 = 6.4 px.
                                image(imgalma_capturada, (loc.x) * escalado, (loc.y) * escalado, (timer * 16 / 50) * escalado, (timer * 16 / 50) * escalado);
                            } else if (tipo == 2) {
                                image(imgparticlemagic2, (loc.x) * escalado, (loc.y) * escalado, (timer * 16 / 50) * escalado, (timer * 16 / 50) * escalado);
                            } else if (tipo == 3) {
                                image(imgparticlemagic3, (loc.x) * escalado, (loc.y) * escalado, (timer * 16 / 50) * escalado, (timer * 16 / 50) * escalado);
                            } else if (tipo == 4) {
                                image(imgparticlecrystal, (loc.x) * escalado, (loc.y) * escalado, (timer * 16 / 50) * escalado, (timer * 16 / 50) * escalado);
                            }


                        }

                    }//if (timer<=50)
                    else {    //si sigue con el tamaño INICIAL
                        if (tipo == 1) {
                            image(imgalma_capturada, (loc.x) * escalado, (loc.y) * escalado, escalado * 16, escalado * 16);
                        } else if (tipo == 2) {
                            image(imgparticlemagic2, (loc.x) * escalado, (loc.y) * escalado, escalado * 16, escalado * 16);
                        } else if (tipo == 3) {
                            image(imgparticlemagic3, (loc.x) * escalado, (loc.y) * escalado, escalado * 16, escalado * 16);
                        } else if (tipo == 4) {
                            image(imgparticlecrystal, (loc.x) * escalado, (loc.y) * escalado, escalado * 16, escalado * 16);
                        }
                    }
                }//IF ATRAIDO
                else {
                    if (timer > 0) {
                        if (tipo == 1) {
                            // A free particle shrinks from 16 at timer 100. There is no branch for
                            // tipo 0, so type 0 particles are never drawn.
                            image(imgalma_libre, (loc.x) * escalado, (loc.y) * escalado, (timer * 16 / 100) * escalado, (timer * 16 / 100) * escalado);
                        } else if (tipo == 2) {
                            image(imgparticlemagic2, (loc.x) * escalado, (loc.y) * escalado, (timer * 16 / 100) * escalado, (timer * 16 / 100) * escalado);
                        } else if (tipo == 3) {
                            image(imgparticlemagic3, (loc.x) * escalado, (loc.y) * escalado, (timer * 16 / 100) * escalado, (timer * 16 / 100) * escalado);
                        } else if (tipo == 4) {
                            image(imgparticlecrystal, (loc.x) * escalado, (loc.y) * escalado, (timer * 16 / 100) * escalado, (timer * 16 / 100) * escalado);
                        }
                    }

                }

            }//if (velocidadjuego==0)

        }

        //Indica si la partícula ha agotado su tiempo
        public boolean dead()
        {
            return ((timer <= 0.0f));
        }

        //Dibuja las flechitas que muestran la dirección de la partícula
        public void displayVector(PVector v, float x, float y, float scayl)
        {
            pushMatrix();
            float arrowsize = 4;
            translate(x, y);
            stroke(255);
            // Rotate to the direction of the vector
            rotate(v.heading2D());
            // Calculate length of vector & scale it to be bigger or smaller if necessary
            float len = v.mag() * scayl;
            // Draw three lines to make an arrow along the rotated x axis
            line(0, 0, len, 0);
            line(len, 0, len - arrowsize, +arrowsize / 2);
            line(len, 0, len - arrowsize, -arrowsize / 2);
            popMatrix();
        }//displayVector

    }//class Particle

    //Clase que gestiona un grupo de partículas
    class C_ParticleSystem {

        ArrayList particles;    // Un arrayList de partículas
        PVector origin;        // ¿En dónde empiezan?
        // Constructor
        C_ParticleSystem(int num, PVector v)
        {
            particles = new ArrayList();
            origin = v.get();
            for (int i = 0; i < num; i++) {
                // Particles of type 0 are never attracted and never drawn.
                particles.add(new C_Particle(origin, 0));
            }
        }

        public void run()
        {
            // Iterating backwards lets remove(i) run without skipping the next element.
            for (int i = particles.size() - 1; i >= 0; i--) {
                C_Particle p = (C_Particle) particles.get(i);
                p.run();
                if (p.dead()) {
                    particles.remove(i);
                }
            }
        }

        //Método que lanza partículas
        public void explosion(float x, float y, int numparticulas, int tipo)
        {
            for (int i = 0; i < numparticulas; i++) {
                addParticle(x, y, tipo);
            }
        }
        //Añade una partícula
        public void addParticle()
        {
            particles.add(new C_Particle(origin, 0));
        }
        //Añade una partícula
        public void addParticle(float x, float y, int tipo)
        {
            particles.add(new C_Particle(new PVector(x, y), tipo));
        }

        //Añade una partícula
        public void addParticle(C_Particle p)
        {
            particles.add(p);
        }

        // Comprueba si el sistema de partículas está muerto.
        public boolean dead()
        {
            return (particles.isEmpty());
        }

    }

    //Clase que mueve a los platillos voladores
    class C_Platillo {
        float x;
        float y;
        boolean cargado;
        boolean fuera;
        boolean estado;
        int tiempocargando;
        int tiempodescargando;
        int tiempofuera;
        int target;
        int idplatillo;
        int tiempobuscartarget;
        int tiempoespera;
        int velocidad;
        boolean cogiendo;

        C_Platillo(int idplatillo_)
        {
            cargado = false;
            fuera = false;
            estado = false;
            tiempocargando = 75;
            tiempodescargando = 50;
            tiempofuera = 50;
            target = -1;
            idplatillo = idplatillo_;
            tiempobuscartarget = 0;
            tiempoespera = 0;
            velocidad = 6;
            cogiendo = false;
        }

        /**
         * Runs at most once every 21 calls. It only retargets while not loaded, and it picks the
         * enemy furthest along the path that no other saucer is chasing. Ties go to the higher
         * index, and target becomes -1 when nothing qualifies.
         */
        public void buscar_target() {
            int m;
            int j;
            int idtarget;
            float recorrido;
            recorrido = -1;
            idtarget = -1;
            boolean descartartarget;

            if (tiempobuscartarget == 0) {//permitir buscar target
                tiempobuscartarget = 20;
                if (cargado == false) {//Si no está cargado para poder eliminar enemigos
                    for (m = 0; m < MAXENEMIGOS; m++) {
                        if (arrenemigos[m].estavivo && arrenemigos[m].vida && arrenemigos[m].magic == 0 && arrenemigos[m].caminorecorrido >= recorrido && arrenemigos[m].errorbloqueado == false && arrenemigos[m].iscrystal == false) {
                            descartartarget = false;
                            //comprobar que ningún ovni lo esta persiguiendo
                            for (j = 0; j < MAXPLATILLOS; j++) {
                                // The saucer's own current target is not excluded, so it can keep
                                // chasing it. This relies on idplatillo matching its array index.
                                if (arrplatillos[j].target == m && idplatillo != j) {
                                    descartartarget = true;
                                }
                            }
                            if (descartartarget == false) {
                                recorrido = arrenemigos[m].caminorecorrido;
                                idtarget = m;
                            }

                        }//if
                    }//FOR
                    target = idtarget;
                }
            } else {//no permitir buscar target
                tiempobuscartarget--;
            }
        }

    }//CLASE PLATILLO

    //Clase que controla a las torres
    class C_Torre {
        float distanciatorre;
        int tipo;
        int cx;
        int cy;
        float x;
        float y;
        float alerta;
        int tiemporecarga;
        int targetcabeza;
        boolean disparando;
        float angle;
        int nivelupgrade;
        boolean estado;
        float tiempoupgrade;
        float tiempoupgradeini;
        int nivelvida;
        float alturavida;
        float alertavida;
        boolean targetforzado;

        C_Torre(int cx_, int cy_, int tiemporecarga_)
        {
            cx = cx_;
            cy = cy_;
            // Grid cells are 50 px, so cell (3, 2) sits at (150, 100).
            x = cx_ * 50;
            y = cy_ * 50;
            alerta = 50;
            tiemporecarga = tiemporecarga_;
            targetcabeza = -1;
            disparando = false;
            angle = 0.0f;
            nivelupgrade = 1;
            estado = false;
            tiempoupgrade = 0;
            tiempoupgradeini = 0;
            nivelvida = 0;
            alturavida = 0;
            alertavida = 50;
            targetforzado = false;
        }

        //Inicia los parámetros de la torre
        public void inicia(int cx_, int cy_, int tiemporecarga_)
        {
            cx = cx_;
            cy = cy_;
            x = cx_ * 50;
            y = cy_ * 50;
            // Unlike the constructor, which sets alerta to 50, this starts it at 0.
            alerta = 0;
            tiemporecarga = tiemporecarga_;
            targetcabeza = -1;
            disparando = false;
            angle = 0;
            nivelupgrade = 1;
            estado = false;
            tiempoupgrade = 0;
            tiempoupgradeini = 0;
            nivelvida = 0;
            alturavida = 0;
            alertavida = 50;
            targetforzado = false;
        }

        public void aumentanivelvida()
        {
            // Each captured particle adds 5, so 20 captures fill the bar and grant lives.
            nivelvida += 5;
            if (nivelvida >= 100) {
                reproducesonido(9, 100);
                // nivelupgrade must stay between 1 and 6 to index FUERZATORRESVIDA. Level 1 adds
                // one life.
                jvida = (int) (jvida + FUERZATORRESVIDA[nivelupgrade - 1]);
                nivelvida = 0;
                alertavida = 0;
            }
            // This uses integer division before the float assignment. For example, 45 × 30 / 100
            // gives 13, and the bar tops out below 30.
            alturavida = nivelvida * 30 / 100;
        }

    }

    //Clase que almacena la puntuación
    class Score implements Comparable {

        int score;
        int wave;
        String name;

        Score(String name_, int score_, int wave_) {

            score = score_;
            wave = wave_;
            name = name_;

        }

        @Override
        public int compareTo(Object o) {
            Score other = (Score) o;
            // Higher scores compare as smaller, so sorting puts the best score first.
            return other.score < score ? -1 : other.score == score ? 0 : 1;
        }
    }
}
