package com.gardano.giftowerdefense;

import android.view.KeyEvent;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PImage;

public class giftowerdefense extends PApplet {

    PImage imgmagic3, imgplatillo, imgplatillo_rayo;
    PImage corazon, imgfondobarra;

    /**
     * Every draw position and hit test is multiplied by this factor.
     */
    float escalado = 0.8f;

    PFont fontA = createFont("Serif", 24.0f);

    int tiemponextwaveini; //Tiempo bloqueado entre oleadas
    int tiemponextwave;
    int nextboss; //Indicador de cantidad de jefes en la barra entre oleadas

    int pantalla_activa = 0;

    int altura_panel = 0;
    /**
     * Loop bounds for the pools; the arrays must hold at least this many entries.
     */
    int MAXPLATILLOS = 50;
    int MAXENEMIGOS = 200;

    int jnivel = 2;
    int jwave = 1;
    int jscore = 0;

    //Sistema de velocidad juego
    int velocidadjuego = 0;
    C_Enemigo arrenemigos[];
    C_Mapa arrmapas[];
    C_Platillo arrplatillos[]; //almacena objetos Platillo en todo el juego

    boolean editando = false;
    boolean probando = false;

    boolean listoParaArrastrar = true;

    int jvida = 7; //Indicador de vida de jugador

    //Datos guardados para crear un nuevo mapa a modo de ejemplo cuando apenas entás
    String mapa3editor = "0000000000000000,0000000000000000,0000000000000000,0000000000000000,0000000000000000,0000000000000000,0000000000000000,0000000000000000,0000000000000000,0000000000000000";
    /**
     * Fields in the order pinta writes them: dirmeta, dirsalida, ex, ey, 150.
     */
    String mapa3editor_data = "4,1,800,50,150";


    //Magia 3
    public void crearmagia3() {
        boolean enemigoelegido = false;
        for (int m = 0; m < MAXENEMIGOS; m++) {
            // Takes only the first free enemy slot whose alerta is exactly 50f. If none qualifies,
            // nothing spawns and no sound plays.
            if (!arrenemigos[m].vida && !enemigoelegido) {
                if (arrenemigos[m].alerta == 50f) {
                    // Extra vitality grows with the cube of the wave: wave 3 adds 27 * 20 = 540.
                    arrenemigos[m].inicia(arrmapas[jnivel].ex, arrmapas[jnivel].ey, arrmapas[jnivel].dirsalida, arrmapas[jnivel].dirmeta, arrmapas[jnivel].vitalidadenemigos + jwave * jwave * jwave * 20, imgmagic3, false, 0, 0, 0);
                    arrenemigos[m].velocidad = 50f;
                    arrenemigos[m].magic = 3;
                    enemigoelegido = true;
                    reproducesonido(2, 100); //MAGIC SOUND
                }
            }
        }
    }

    //PLATILLOS
    public void crearplatillo() {
        boolean platilloelegido = false;
        for (int m = 0; m < MAXPLATILLOS; m++) {
            // Reuses the first inactive slot. With all MAXPLATILLOS slots busy, the call does
            // nothing.
            if (!arrplatillos[m].estado && !platilloelegido) {
                arrplatillos[m].x = arrmapas[jnivel].fx;
                arrplatillos[m].y = arrmapas[jnivel].fy;
                arrplatillos[m].estado = true;
                arrplatillos[m].cargado = false;
                arrplatillos[m].fuera = false;
                arrplatillos[m].tiempocargando = 75;
                arrplatillos[m].tiempodescargando = 50;
                arrplatillos[m].tiempofuera = 50;
                arrplatillos[m].target = -1; //No se asigna enemigo 
                arrplatillos[m].tiempoespera = 0;
                arrplatillos[m].cogiendo = false;
                arrplatillos[m].velocidad = 6; //Velocidad de recolección y de vuelta (rápida)
                platilloelegido = true;

                reproducesonido(4, 100); //SOUND SUPRESS SPELL
            }
        }
    }

    public void dibuja_platillos() {
        //Solo platillos volador desde el nivel 2
        if (jnivel > 1) {
            for (int i = 0; i < MAXPLATILLOS; i++) {
                if (arrplatillos[i].estado) {

                    // Once the beam has started, the target is no longer re-searched, so the
                    // saucer stays locked on the enemy it is lifting.
                    if (!arrplatillos[i].cogiendo) {
                        arrplatillos[i].buscar_target();
                    }

                    //Busca un enemigo, se dirige hasta que se cuele debajo y cargue
                    if (arrplatillos[i].target != -1 && !arrplatillos[i].cargado) {
                        // Each axis moves by a full velocidad step, so the saucer jitters within
                        // one step of the point 35 px above the enemy instead of settling exactly.
                        if (arrenemigos[arrplatillos[i].target].xpos >= arrplatillos[i].x) {
                            arrplatillos[i].x = arrplatillos[i].x + arrplatillos[i].velocidad;
                        }
                        if (arrenemigos[arrplatillos[i].target].xpos < arrplatillos[i].x) {
                            arrplatillos[i].x = arrplatillos[i].x - arrplatillos[i].velocidad;
                        }
                        if (arrenemigos[arrplatillos[i].target].ypos - 35 >= arrplatillos[i].y) {
                            arrplatillos[i].y = arrplatillos[i].y + arrplatillos[i].velocidad;
                        }
                        if (arrenemigos[arrplatillos[i].target].ypos - 35 < arrplatillos[i].y) {
                            arrplatillos[i].y = arrplatillos[i].y - arrplatillos[i].velocidad;
                        }
                        //CHEQUEA METER ENEMIGO

                        if (arrenemigos[arrplatillos[i].target].xpos + 50 > arrplatillos[i].x && arrenemigos[arrplatillos[i].target].xpos - 50 < arrplatillos[i].x 
                                && arrenemigos[arrplatillos[i].target].ypos + 50 - 75 + altura_panel > arrplatillos[i].y && arrenemigos[arrplatillos[i].target].ypos + altura_panel - 50 - 75 < arrplatillos[i].y) {
                            // tiempocargando starts at 75 and only counts down while the saucer
                            // overlaps the target. The beam and shrinking begin below 50, after 25
                            // frames, and the enemy is loaded at 0.
                            if (arrplatillos[i].tiempocargando == 0) { //SI CARGA ENEMIGO
                                arrplatillos[i].cargado = true;
                                // Carrying is slower than hunting (6).
                                arrplatillos[i].velocidad = 3;
                            } else {  //ACTUALMENTE CARGANDO ENEMIGO

                                if (arrplatillos[i].tiempocargando < 50) { //Animacion de rayo
                                    arrplatillos[i].cogiendo = true;
                                    arrenemigos[arrplatillos[i].target].cogido = true;
                                    arrenemigos[arrplatillos[i].target].idplatillo = i;

                                    if (arrenemigos[arrplatillos[i].target].escala > 1) {
                                        arrenemigos[arrplatillos[i].target].escala = arrenemigos[arrplatillos[i].target].escala - 1f;
                                    }
                                }

                                arrplatillos[i].tiempocargando--;

                                //Dibuja automaticamente los rayos de Unografo
                                if (velocidadjuego == 0) {
                                    image(imgplatillo_rayo, escalado * (arrplatillos[i].x - 20), escalado * (arrplatillos[i].y + altura_panel + 40), escalado * 59, escalado * 34);
                                }
                            }
                        }
                    } else {
                        //Fase en la que saca los enemigos. Sin animacion todavia, aparecen en el punto de salida
                        if (arrplatillos[i].cargado && !arrplatillos[i].fuera) {
                            float aux_salidax = arrmapas[jnivel].ex;
                            float aux_saliday = arrmapas[jnivel].ey;

                            // An entry point of -50 lies off-screen; it is clamped to 0 so the
                            // saucer can actually reach the drop zone.
                            if (aux_salidax == -50) {
                                aux_salidax = 0;
                            }
                            if (aux_saliday == -50) {
                                aux_saliday = 0;
                            }

                            if (aux_salidax + 25 >= arrplatillos[i].x) {
                                arrplatillos[i].x = arrplatillos[i].x + arrplatillos[i].velocidad;
                            }
                            if (aux_salidax + 25 < arrplatillos[i].x) {
                                arrplatillos[i].x = arrplatillos[i].x - arrplatillos[i].velocidad;
                            }
                            if (aux_saliday >= arrplatillos[i].y) {
                                arrplatillos[i].y = arrplatillos[i].y + arrplatillos[i].velocidad;
                            }
                            if (aux_saliday < arrplatillos[i].y) {
                                arrplatillos[i].y = arrplatillos[i].y - arrplatillos[i].velocidad;
                            }

                            //CHEQUEA SALIR ENEMIGO
                            if (aux_salidax + 25 + 20 >= arrplatillos[i].x && aux_salidax + 25 - 20 < arrplatillos[i].x && aux_saliday + 20 >= arrplatillos[i].y && aux_saliday - 20 < arrplatillos[i].y) {
                                if (arrplatillos[i].tiempodescargando == 0) {
                                    arrplatillos[i].fuera = true;
                                    arrenemigos[arrplatillos[i].target].reiniciarplatillo();
                                    arrplatillos[i].target = -1;
                                } else {
                                    arrplatillos[i].tiempodescargando--;
                                }
                            }
                        } else if (arrplatillos[i].fuera) {
                            //Se aleja en la direccion de salida del mapa
                            if (arrplatillos[i].tiempofuera > 0) {
                                if (arrmapas[jnivel].dirsalida == 1) {
                                    arrplatillos[i].x = arrplatillos[i].x + arrplatillos[i].velocidad;
                                } else if (arrmapas[jnivel].dirsalida == 2) {
                                    arrplatillos[i].x = arrplatillos[i].x - arrplatillos[i].velocidad;
                                } else if (arrmapas[jnivel].dirsalida == 3) {
                                    arrplatillos[i].y = arrplatillos[i].y + arrplatillos[i].velocidad;
                                } else if (arrmapas[jnivel].dirsalida == 4) {
                                    arrplatillos[i].y = arrplatillos[i].y - arrplatillos[i].velocidad;
                                }

                                arrplatillos[i].tiempofuera--;
                            } else {
                                arrplatillos[i].estado = false;
                            }

                        } else if (arrplatillos[i].target == -1) {
                            //SIN ENEMIGOS: flota arriba y abajo
                            if (arrplatillos[i].tiempoespera == 30) {
                                arrplatillos[i].tiempoespera = 0;
                            } else {
                                if (arrplatillos[i].tiempoespera < 15) {
                                    arrplatillos[i].y = arrplatillos[i].y - 1;
                                } else {
                                    arrplatillos[i].y = arrplatillos[i].y + 1;
                                }
                                arrplatillos[i].tiempoespera++;
                            }
                        }
                    }

                    // Movement and timers still advance when velocidadjuego is not 0; only the
                    // drawing is skipped.
                    if (velocidadjuego == 0) {
                        image(imgplatillo, escalado * (arrplatillos[i].x - 20), escalado * (arrplatillos[i].y + altura_panel + 12), escalado * 59, escalado * 31);
                    } 
                }
            }
        }
    }

    public void barra_next_wave() {
        fill(0, 230, 0);
        rect(escalado * (360), escalado * (12), escalado * (150), escalado * (10));

        fill(192, 100, 11);
        //Calcula el ancho, por lo general es de 150 pixeles pero tiene una espera inicial de un 1% 
        if (((tiemponextwave * 100) / (tiemponextwaveini - 100)) < 100) {
            rect(escalado * (510), escalado * (12), escalado * -(((tiemponextwave * 100) / (tiemponextwaveini - 100) * 1.5f)), escalado * (10));
        } else {
            rect(escalado * (510), escalado * (12), escalado * -(150), escalado * (10));
        }

        fill(255, 0, 0);
        // Five 30 px slots span the 150 px bar. The first nextboss slots are red and the rest
        // orange, so a nextboss above 5 draws past the bar.
        for (int i = 0; i < nextboss; i++) { //Dibuja las marcas de final de wave en esa barra 
            rect(escalado * (i * 30 + 360), escalado * (22), escalado * (30), escalado * (5));
        }
        fill(192, 100, 11);

        for (int i = nextboss; i < 5; i++) { //Dibuja las marcas de final de wave en esa barra 
            rect(escalado * (360 + i * 30), escalado * (22), escalado * (30), escalado * (5));
        }
    }

    public void texto() {

        image(imgfondobarra, escalado * (278), escalado * (7), escalado * (449), escalado * (25));
        barra_next_wave();

        textFont(fontA, escalado * 12); //Juego, wave
        int txtwave = jwave;
        // Waves 1 and 2 both display as 1; after that the display is one less than jwave.
        if (jwave != 1) {
            txtwave = txtwave - 1;
        }
        textAlign(LEFT);
        // The black copy drawn 1 px lower-right acts as a shadow under the white text.
        fill(0);
        text("Wave: " + txtwave, escalado * (290), escalado * (25));
        fill(255);
        text("Wave: " + txtwave, escalado * (289), escalado * (24));

        fill(255);
        textFont(fontA, escalado * 13);
        textAlign(LEFT);
        image(corazon, escalado * (524), escalado * (12), escalado * (16), escalado * (16));
        fill(0);
        text(jvida, escalado * (544), escalado * 25);
        fill(255);
        text(jvida, escalado * (543), escalado * 24);

        String ceros = "";
        // Pads the score with leading zeros to 11 digits, so 1234 becomes 00000001234. Longer
        // scores get no padding.
        for (int i = 0; i < 11 - PApplet.parseInt(str(jscore).length()); i++) {
            ceros = ceros + "0";
        }

        fill(0);
        text("Score: " + ceros + jscore, escalado * (586), escalado * 25);
        fill(255);
        text("Score: " + ceros + jscore, escalado * (585), escalado * 24);
    }

    public boolean mousedentro(float x, float y, float ancho, float alto) {
        // Arguments are in unscaled layout units; scaling by escalado matches them to screen mouse
        // coordinates. Right and bottom edges are excluded.
        return (mouseX >= escalado * x && mouseX < escalado * (x + ancho) && mouseY >= escalado * y && mouseY < escalado * (y + alto));
    }

    // Para varios caracteres a la vez
    public void limpiarduplicado(String casilla, String sustituir) {

        String mapaux = "";

        for (int i = 0; i < arrmapas[jnivel].mapa.length(); i++) {
            if (str(arrmapas[jnivel].mapa.charAt(i)).equals(casilla)) {
                mapaux = mapaux + sustituir;
            } else {
                mapaux = mapaux + arrmapas[jnivel].mapa.charAt(i);

            }
        }
        arrmapas[jnivel].mapa = mapaux;
    }


    public void pinta(int cx, int cy, String tipo) { //Metodo para dibujar el mapa

        String mapaux = "";

        //Asegurarse de que no se repiten los puntos de entrada
        if (tipo.equals("x")) {
            limpiarduplicado("x", "0");
        } else if (tipo.equals("y")) {
            limpiarduplicado("y", "0");
        } else if (tipo.equals("p")) {
            limpiarduplicado("p", "1");
        } else if (tipo.equals("q")) {
            limpiarduplicado("q", "1");
        }

        //FUNCIONAMIENTO: se machaca directamente en arrmapas[jnivel].mapa porque dependiendo de donde (eje y) estemos que (eje x) hay que cambiar
        for (int i = 0; i < cy * 16 + cx + (cy + 1) - 1; i++) {
            mapaux = mapaux + arrmapas[jnivel].mapa.charAt(i);
        }
        mapaux = mapaux + tipo;
        for (int i = cy * 16 + cx + (cy + 1); i < arrmapas[jnivel].mapa.length(); i++) {
            mapaux = mapaux + arrmapas[jnivel].mapa.charAt(i);
        }
        arrmapas[jnivel].mapa = mapaux;

        if (editando) {
            arrmapas[jnivel].actualizameta();

            mapa3editor = arrmapas[jnivel].mapa;
            mapa3editor_data = arrmapas[jnivel].dirmeta + "," + arrmapas[jnivel].dirsalida + "," + arrmapas[jnivel].ex + "," + arrmapas[jnivel].ey + "," + 150;
        }
    }

    public boolean surfaceKeyDown(int keyCode, KeyEvent event) {

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

            // Back from screen 1 goes to 20, which then swallows further back presses. Other
            // screens above 1, except 5, leave the editor for screen 0. Screen 5 or test mode
            // saves, resets to level 2 and opens screen 4.
            if (pantalla_activa == 1 && !probando) {
                pantalla_activa = 20;
                return false;
            } else if (pantalla_activa > 1 && pantalla_activa != 20 && pantalla_activa != 5) {
                editando = false;
                probando = false;
                pantalla_activa = 0;
                return false;
            } else if (pantalla_activa == 20) {
                return false;
            } else if (pantalla_activa == 5 || probando) {
                jnivel = 2;
                guardarStorage();
                pantalla_activa = 4;

                return false;
            }
        }

        return super.surfaceKeyDown(keyCode, event);
    }

    //Se reenvia al manejador de pulsacion de la superclase
    public boolean surfaceKeyUp(int keyCode, KeyEvent event) { 
        return super.surfaceKeyDown(keyCode, event);
    }

    public void mouseDragged() { //fires for all subsequent pixels moved  
        if (editando && listoParaArrastrar) { //threshold event
            // Repeats the press handler on every drag event, so editor painting follows the
            // finger.
            mousePressed();
        }
    }

    public void mouseReleased() { //fires when mouse button let's go  
        listoParaArrastrar = true;
    }

}
