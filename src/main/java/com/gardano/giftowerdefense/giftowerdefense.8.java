package com.gardano.giftowerdefense;

import processing.core.PApplet;
import processing.core.PImage;

public class giftowerdefense extends PApplet {

	/*	****************************************************
	
			Variables Globales
	
	****************************************************	*/
	C_Enemigo[] arrenemigos;
	C_Mapa[] arrmapas;
	C_Torre[] arrtorres;
	PImage imgcasillagris;
	PImage imgcasillanaranja;
	PImage imgcrystal;
	PImage[] imgenemigo;
	PImage imgjumper1;
	PImage imgjumper2;
	PImage imgjumper3;
	PImage imgmeta_abajo;
	PImage imgmeta_arriba;
	PImage imgmeta_dcha;
	PImage imgmeta_izda;
	PImage imgsalida_abajo;
	PImage imgsalida_arriba;
	PImage imgsalida_dcha;
	PImage imgsalida_izda;
	PImage imgsombra;
	PImage imgteleportin;
	PImage imgteleportout;
	C_Panel panelcontextual;
	boolean sobretorre;
	int sobretorreid;
	/**
	 * Every drawn coordinate is multiplied by escalado, so map units of 50 become 40 screen px.
	 */
	float escalado = 0.8f;
	int casillapinchadax = 0;
	int casillapinchaday = 0;
	/**
	 * Added to y in map units before scaling, pushing the whole board down below the panel.
	 */
	int altura_panel = 0;
	int MAXTORRES = 200;
	/**
	 * Each cost and range table has six entries, one per upgrade level.
	 */
	int[] COSTESTORRESLASER = {50, 75, 125, 300, 1000, 2000};
	int[] COSTESTORRESMISIL = {100, 150, 250, 500, 1300, 3000};
	int[] COSTESTORRESVIDA = {700, 2500, 7500, 22000, 67000, 200000};
	int[] DISTANCIASTORRESLASER = {100, 115, 130, 145, 160, 175};
	int[] DISTANCIASTORRESMISIL = {150, 175, 200, 225, 250, 275};
	int[] DISTANCIASTORRESVIDA = {100, 100, 100, 100, 100, 100};
	int MAXENEMIGOS = 200;
	float escalaenemigo = 46.0f;
	int jnivel = 2;
	int velocidadjuego = 0;
	boolean editando = false;
	int minioffsetx = 45;
	int minioffsety = 105;
	float miniescala = 2.4f;
	int jdinero = 145;

	//Variables del objeto Enemigo
	class C_Enemigo {
		boolean atacado;
		int idplatillo;
		float xpos;//Posicion en coordenadas X del enemigo en pixels
		float ypos;//Posicion en coordenadas Y del enemigo en pixels	

		float xposini;//Posicion inicial en coordenadas X del enemigo en pixels
		float yposini;//Posicion inicial en coordenadas Y del enemigo en pixels	
		float cont;

		int direccion;//Direccion que debe seguir el enemigo al avanzar	
		int direccionini;// direccion inicial que debe seguir el enemigo al avanzar	
		int vitalidad;
		int vitalidadinicial;
		boolean estavivo;//Si está vivo o muerto
		float alerta;
		int direccionllegada; //Dirección en que debe llegar el enemigo
		boolean llegameta;
		int tiemporeaparecer;
		PImage imgenemigo;
		float velocidad;
		boolean vida;
		boolean isboss;
		boolean forzartarget;
		float caminorecorrido;
		boolean cogido;
		float escala;
		int magic;
		int tiempomagic3;
		boolean iscrystal;
                int cx;
                int cy;
                boolean saltando;
                float distanciasalto;
                float contsalto;
                boolean errorbloqueado;
                boolean redibujado;
                int tocadomagiacont;
    int extracaritas;
    int teleporting;
    int teleporting_tiempo;


		/*	****************************************************
		
				El constructor del objeto
		
		****************************************************	*/

		C_Enemigo(float x, float y, int dir, int dirllegada, int vitalidad, PImage imgenemigo) {
			// A slot built here starts with vida false, so it is ignored by pointer checks until
			// inicia activates it.
			xpos = x;
			ypos = y;
			xposini = x;//Posicion inicial en coordenadas X del enemigo en pixels
			yposini = y;//Posicion inicial en coordenadas Y del enemigo en pixels	

			cont = 0;

			direccion = dir;
			direccionini = dir;
			this.vitalidad = vitalidad;
			vitalidadinicial = this.vitalidad;
			estavivo = true;
			alerta = 50;
			direccionllegada = dirllegada;
			llegameta = false;
			tiemporeaparecer = 100;
			this.imgenemigo = imgenemigo;
			velocidad = 2.5f;
			vida = false;
			isboss = false;
			forzartarget = false;
			caminorecorrido = -1;
			cogido = false;
			escala = escalaenemigo;
			magic = 0;
			tiempomagic3 = 0;
			iscrystal = false;
                        cx = 0;
                        cy = 0;
                        saltando = false;
		        distanciasalto = 0;
                        contsalto = 0;
                        errorbloqueado = false;
                        redibujado = false;
                        tocadomagiacont = 0;
                        extracaritas = 0;
                        teleporting = 0;
                        teleporting_tiempo = 0;
		}

		/**
		 * Reuses an existing slot and sets vida true. All movement and effect state returns to its
		 * starting values.
		 */
		public void inicia(float x, float y, int dir, int dirllegada, int vitalidad, PImage imgenemigo, boolean iscrystal, int cx, int cy, int extracaritas) {
			xpos = x;
			ypos = y;
			xposini = x;//Posicion inicial en coordenadas X del enemigo en pixels
			yposini = y;//Posicion inicial en coordenadas Y del enemigo en pixels	

			cont = 0;

			direccion = dir;
			direccionini = dir;
			this.vitalidad = vitalidad;
			vitalidadinicial = this.vitalidad;
			estavivo = true;
			alerta = 50;
			direccionllegada = dirllegada;
			llegameta = false;
			tiemporeaparecer = 100;
			this.imgenemigo = imgenemigo;
			velocidad = 2.5f;
			vida = true;
			isboss = false;
			forzartarget = false;
			caminorecorrido = -1;
			cogido = false;
			escala = escalaenemigo;
			magic = 0;
			tiempomagic3 = 0;
			this.iscrystal = iscrystal;
			this.cx = cx;
			this.cy = cy;
			saltando = false;
			distanciasalto = 0;
			contsalto = 0;
			errorbloqueado = false;
                        redibujado = false;
                        tocadomagiacont = 0;
                        this.extracaritas = extracaritas;
                        teleporting = 0;
                        teleporting_tiempo = 0;
		}

		/**
		 * Sends the enemy back to its initial position and direction. vitalidad, vida and
		 * extracaritas are kept, while iscrystal is cleared.
		 */
		public void reiniciar() {
			tiemporeaparecer = 100;
			direccion = direccionini;
			xpos = xposini;
			ypos = yposini;
			llegameta = false;
			velocidad = 2.5f;
			caminorecorrido = -1;
			cogido = false;
			escala = escalaenemigo;
			cont =0;
			magic = 0;
			tiempomagic3 = 0;
			iscrystal = false;
			saltando = false;
			distanciasalto = 0;
			contsalto = 0;
			errorbloqueado = false;
                        redibujado = false;
                        tocadomagiacont = 0;
    teleporting = 0;
    teleporting_tiempo = 0;
			reproducesonido(13,100);
                }
             /**
              * Performs the same resets and sound as reiniciar.
              */
             public void reiniciarplatillo() {
			tiemporeaparecer = 100;
			direccion = direccionini;
			xpos = xposini;
			ypos = yposini;
			llegameta = false;
			velocidad = 2.5f;
			caminorecorrido = -1;
			cogido = false;
			escala = escalaenemigo;
			cont =0;
			magic = 0;
			tiempomagic3 = 0;
			iscrystal = false;
			saltando = false;
			distanciasalto = 0;
			contsalto = 0;
			errorbloqueado = false;
                        redibujado = false;
                        tocadomagiacont = 0;
    teleporting = 0;
    teleporting_tiempo = 0;
			reproducesonido(13,100);
	
		}


	}


        public void dibuja_mapa(boolean minimapa) {
      int mx=0;
      int my=0;  
      float escala = 1;
      int offsetx = 0;
      int offsety = 0;
      if (minimapa) {offsetx = minioffsetx;offsety = minioffsety;escala = miniescala;}
      // The map string is read row by row. "," ends a row without advancing mx. Any character not
      // matched below still takes a cell width, leaving that cell empty.
      for (int i=0; i<arrmapas[jnivel].mapa.length(); i++) {	
	       if (str(arrmapas[jnivel].mapa.charAt(i)).equals("0")) {

                   image(imgcasillanaranja,escalado*(mx+offsetx),escalado*(my+offsety+altura_panel),escalado*(50/escala),escalado*(50/escala));
                   // The shadow strip, 15/escala tall, sits just below the tile.
                   image(imgsombra,escalado*(mx+offsetx),escalado*(my+offsety+altura_panel+(50/escala)),escalado*(50/escala),escalado*(15/escala));
	  }else if (str(arrmapas[jnivel].mapa.charAt(i)).equals("2")) {
              
                    image(imgcasillagris,escalado*(mx+offsetx),escalado*(my+offsety+altura_panel),escalado*(50/escala),escalado*(50/escala));
                    image(imgsombra,escalado*(mx+offsetx),escalado*(my+offsety+altura_panel+(50/escala)),escalado*(50/escala),escalado*(15/escala));

              }else if (str(arrmapas[jnivel].mapa.charAt(i)).equals("c")) {
		 // The crystal is shown only while editing or in the minimap, but its shadow is always
		 // drawn.
		 if ((editando == true) || (minimapa)) image(imgcrystal,escalado*(mx+offsetx),escalado*(my+offsety+altura_panel),escalado*(50/escala),escalado*(50/escala));
                 image(imgsombra,escalado*(mx+offsetx),escalado*(my+offsety+altura_panel+(50/escala)),escalado*(50/escala),escalado*(15/escala));
              }else if (str(arrmapas[jnivel].mapa.charAt(i)).equals("s")) {
                    noStroke();
                    fill(0,158,158,120);
                    rect((mx+offsetx)*escalado,(my+offsety+altura_panel)*escalado,(50/escala)*escalado,(50/escala)*escalado);
                    // Stroke is reset to black because the following drawing relies on it.
                    stroke(0);
              }else if (str(arrmapas[jnivel].mapa.charAt(i)).equals("5")) {
                    image(imgjumper1,escalado*(mx+offsetx),escalado*(my+offsety+altura_panel),escalado*(50/escala),escalado*(50/escala));
              }else if (str(arrmapas[jnivel].mapa.charAt(i)).equals("6")) {
                    image(imgjumper2,escalado*(mx+offsetx),escalado*(my+offsety+altura_panel),escalado*(50/escala),escalado*(50/escala));
              }else if (str(arrmapas[jnivel].mapa.charAt(i)).equals("7")) {
                    image(imgjumper3,escalado*(mx+offsetx),escalado*(my+offsety+altura_panel),escalado*(50/escala),escalado*(50/escala));
              
              }else if (str(arrmapas[jnivel].mapa.charAt(i)).equals("p")) {
                    image(imgteleportin,escalado*(mx+offsetx),escalado*(my+offsety+altura_panel),escalado*(50/escala),escalado*(50/escala));
              }else if (str(arrmapas[jnivel].mapa.charAt(i)).equals("q")) {
                    image(imgteleportout,escalado*(mx+offsetx),escalado*(my+offsety+altura_panel),escalado*(50/escala),escalado*(50/escala));
              }
	      // "," marca el fin de una fila del mapa
	      if (str(arrmapas[jnivel].mapa.charAt(i)).equals(",")) {
		mx=0;
		 my+=(50/escala);
	      }else {
		        	        // In the minimap 50/2.4 is about 20.83, but the compound assignment
		        	        // truncates into the int mx, so each cell advances 20 px (0, 20,
		        	        // 40...) while tiles are drawn 20.83 wide.
		        	        mx+=(50/escala);
	      }	
      }  
 }        

        public void dibuja_entradas_salidas(boolean minimapa) {
      int mx=0;
      int my=0;  
      float escala = 1;
      int offsetx = 0;
      int offsety = 0;
      if (minimapa) {offsetx = minioffsetx;offsety = minioffsety;escala = miniescala;}
      for (int i=0; i<arrmapas[jnivel].mapa.length(); i++) {	
	      // This walk must advance mx and my exactly as dibuja_mapa does so that goals and exits
	      // line up with their tiles.
	      if (str(arrmapas[jnivel].mapa.charAt(i)).equals("x")) {	      			        
                   // dirmeta 1 to 4 selects left, right, up, down. Any other value draws nothing.
                   if (arrmapas[jnivel].dirmeta==1) image(imgmeta_izda,escalado*(mx+offsetx),escalado*(my+offsety+altura_panel),escalado*(50/escala),escalado*(50/escala));        
                   else if (arrmapas[jnivel].dirmeta==2) image(imgmeta_dcha,escalado*(mx+offsetx),escalado*(my+offsety+altura_panel),escalado*(50/escala),escalado*(50/escala));     
                   else if (arrmapas[jnivel].dirmeta==3) image(imgmeta_arriba,escalado*(mx+offsetx),escalado*(my+offsety+altura_panel),escalado*(50/escala),escalado*(50/escala));     
                   else if (arrmapas[jnivel].dirmeta==4) image(imgmeta_abajo,escalado*(mx+offsetx),escalado*(my+offsety+altura_panel),escalado*(50/escala),escalado*(50/escala));  
	      }
         
              if (str(arrmapas[jnivel].mapa.charAt(i)).equals("y")) {
                    // dirsalida uses the same 1 to 4 mapping as dirmeta.
                    if (arrmapas[jnivel].dirsalida==1) image(imgsalida_izda,escalado*(mx+offsetx),escalado*(my+offsety+altura_panel),escalado*(50/escala),escalado*(50/escala));        
                    else if (arrmapas[jnivel].dirsalida==2) image(imgsalida_dcha,escalado*(mx+offsetx),escalado*(my+offsety+altura_panel),escalado*(50/escala),escalado*(50/escala));     
                    else if (arrmapas[jnivel].dirsalida==3) image(imgsalida_arriba,escalado*(mx+offsetx),escalado*(my+offsety+altura_panel),escalado*(50/escala),escalado*(50/escala));     
                    else if (arrmapas[jnivel].dirsalida==4) image(imgsalida_abajo,escalado*(mx+offsetx),escalado*(my+offsety+altura_panel),escalado*(50/escala),escalado*(50/escala));   
              }         
	      if (str(arrmapas[jnivel].mapa.charAt(i)).equals(",")) {
		mx=0;
		 my+=(50/escala);
	      }else {
		        	        mx+=(50/escala);
	      }
      }
 }  
public void posiciona_puntero() {
    int mx=0;
    int my=0;  
    int m;
    // Reset on every call, so sobretorreid is 0 whenever no tower is under the pointer.
    sobretorre = false;
    sobretorreid = 0;
    // Si el puntero está sobre un enemigo vivo no se marca ninguna torre
    for (m=0; m<MAXENEMIGOS; m++) {
        // The hit box grows with the enemy's escala. Anything above escalaenemigo (46) shifts the
        // box up and left by half the excess: escala 56 gives floor(10/2)=5, so x runs from xpos-3
        // to xpos+53, then scaled by escalado. Only slots with vida set count.
        if ((arrenemigos[m].vida)&&(mouseX>(arrenemigos[m].xpos+2-floor((arrenemigos[m].escala-escalaenemigo)/2))*escalado)&&(mouseX<(arrenemigos[m].xpos+2-floor((arrenemigos[m].escala-escalaenemigo)/2)+arrenemigos[m].escala)*escalado)&&(mouseY>(arrenemigos[m].ypos+2+altura_panel-floor((arrenemigos[m].escala-escalaenemigo)/2))*escalado)&&(mouseY<(arrenemigos[m].ypos+2+altura_panel-floor((arrenemigos[m].escala-escalaenemigo)/2)+arrenemigos[m].escala)*escalado)) {
            // A live enemy under the pointer wins, and sobretorre stays false.
            return;
        }
    }

    for (int i=0; i<arrmapas[jnivel].mapa.length(); i++) {	

        // Towers are only detected on "0" cells and only when jnivel is above 1. This uses full 50
        // px cells with no minimap offset or escala.
        if (str(arrmapas[jnivel].mapa.charAt(i)).equals("0") && (jnivel>1)) {
            if ((mouseX>=(mx)*escalado)&&(mouseX<(mx+50)*escalado)&&(mouseY>=(altura_panel+my)*escalado)&&(mouseY<(my+50+altura_panel)*escalado)) {
                for (m=0; m<MAXTORRES; m++) {
                    // A tower matches when its cell index times 50 equals the cell origin. If
                    // several active towers share a cell, the highest index is kept.
                    if ((arrtorres[m].estado==true)&&(mx==arrtorres[m].cx*50)&&(my==arrtorres[m].cy*50)) {
                        sobretorre = true;
                        sobretorreid = m;
                    }
                }
            }

        }


        if (str(arrmapas[jnivel].mapa.charAt(i)).equals(",")) {		        
            my+=50;mx=0;
        }else mx+=50;
    }
}  
public void dibuja_puntero() {
    if (sobretorre) {
        // Se dibuja el alcance de la torre con el color según si hay dinero para mejorarla
        if (arrtorres[panelcontextual.sobretorreid].tipo == 1) {
            // The range circle is drawn only when velocidadjuego is 0.
            if (velocidadjuego == 0) {
                if (arrtorres[panelcontextual.sobretorreid].nivelupgrade<6) {
                    // Tinted in the tower's colour when the next upgrade is affordable. Cyan when
                    // it is not or when level 6 is reached.
                    if (jdinero>=COSTESTORRESLASER[arrtorres[panelcontextual.sobretorreid].nivelupgrade]) {fill(55,255,0,50);} else {fill(55,255,255,50);}
                }else {fill(55,255,255,50);}    
                // ellipseMode is sketch state, so RADIUS stays in effect for later ellipse calls.
                ellipseMode(RADIUS);
                // nivelupgrade runs from 1 to 6. The range uses index nivelupgrade-1 (current
                // level), while the cost check uses index nivelupgrade (next level). For example,
                // a laser at level 2 shows radius 115 and is tinted if jdinero is at least 125.
                ellipse((casillapinchadax*50+25)*escalado,(casillapinchaday*50+25+altura_panel)*escalado,DISTANCIASTORRESLASER[arrtorres[panelcontextual.sobretorreid].nivelupgrade-1]*escalado,DISTANCIASTORRESLASER[arrtorres[panelcontextual.sobretorreid].nivelupgrade-1]*escalado);
            }
        } else if (arrtorres[panelcontextual.sobretorreid].tipo == 2) {
            if (velocidadjuego == 0) {
                if (arrtorres[panelcontextual.sobretorreid].nivelupgrade<6) {
                    if (jdinero>=COSTESTORRESMISIL[arrtorres[panelcontextual.sobretorreid].nivelupgrade]) {fill(255,55,0,50);} else {fill(55,255,255,50);}   
                }else {fill(55,255,255,50);}
                ellipseMode(RADIUS);
                ellipse((casillapinchadax*50+25)*escalado,(casillapinchaday*50+25+altura_panel)*escalado,DISTANCIASTORRESMISIL[arrtorres[panelcontextual.sobretorreid].nivelupgrade-1]*escalado,DISTANCIASTORRESMISIL[arrtorres[panelcontextual.sobretorreid].nivelupgrade-1]*escalado);
            }    
        } else if (arrtorres[panelcontextual.sobretorreid].tipo == 3) {
            if (velocidadjuego == 0) {
                if (arrtorres[panelcontextual.sobretorreid].nivelupgrade<6) {
                    if (jdinero>=COSTESTORRESVIDA[arrtorres[panelcontextual.sobretorreid].nivelupgrade]) {fill(255,255,0,50);}	  else {fill(55,255,255,50);}
                }else {fill(55,255,255,50);}     
                ellipseMode(RADIUS);
                ellipse((casillapinchadax*50+25)*escalado,(casillapinchaday*50+25+altura_panel)*escalado,DISTANCIASTORRESVIDA[arrtorres[panelcontextual.sobretorreid].nivelupgrade-1]*escalado,DISTANCIASTORRESVIDA[arrtorres[panelcontextual.sobretorreid].nivelupgrade-1]*escalado);
            }   
        }
    }else if (panelcontextual.tipo!=3) {
        // Marca la casilla pinchada
        if ((casillapinchadax!=-1)&&(casillapinchaday!=-1)) {	
            // A value of -1 in either coordinate means no cell is selected.
            fill(55,255,0);
            // 40x40 square inset 5 px inside the 50 px cell.
            rect((casillapinchadax*50+5)*escalado,(casillapinchaday*50+5+altura_panel)*escalado,40*escalado,40*escalado);
        }
    }
}
@Override
public int sketchWidth() {return displayWidth;}
@Override
public int sketchHeight() { return displayHeight;}

}
