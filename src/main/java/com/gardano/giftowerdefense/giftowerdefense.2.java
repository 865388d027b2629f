package com.gardano.giftowerdefense;

import apwidgets.APEditText;
import apwidgets.APWidget;
import java.util.Arrays;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PImage;
import processing.core.PVector;

/*
 * This file is an excerpt of the giftowerdefense class. It covers game setup and reset,
 * loading and saving of levels and scores, the per-frame screen drawing, and the preloader.
 * It relies on these members declared in other parts of the class:
 *
 * public void iniciarjuego()
 * public void dibuja_platillos()
 * public void texto()
 * public void crear_crystals()
 * public void reproducesonido(int num, int volumen)
 * public void dibuja_enemigo()
 * public void dibuja_crystals()
 * public void dibuja_cabezas_torres()
 * public void dibuja_torres()
 * public void dibuja_alertas()
 * public void disparo_torres()
 * public void dibuja_mapa(boolean minimapa)
 * public void dibuja_entradas_salidas(boolean minimapa)
 * public void dibuja_puntero()
 * class C_Enemigo
 * class C_Mapa
 * class C_Misil
 * class C_Panel
 * class C_ParticleSystem
 * class C_Platillo
 * class C_Torre
 */
public class giftowerdefense extends PApplet {

	C_Enemigo[] arrenemigos;
	C_Mapa[] arrmapas;
	C_Misil[] arrmisiles;
	C_Platillo[] arrplatillos;
	C_Torre[] arrtorres;
	int enemigosgrupo;

	PImage imgbtnsoundoff;
	PImage imgbtnsoundon;
	PImage[] imgenemigo;
	PImage imghow1;
	PImage imghow2;
	PImage imghow3;
	PImage imghow4;
	PImage imghow5;
	PImage imghow6;
	PImage imghow7;
	PImage imgloading;
	PImage imgloadingalert;
	PImage imgmagic2;
	PImage imgpantallacreditos;
	PImage imgpantallaeditorinicio;
	PImage imgpantallaerrordatos;
	PImage imgpantallahiscores;
	PImage imgpantallamenu;
	PImage imgpantallamenutodays;
	PImage imgpantallaquit;
	PImage imgpantallasavescore;
	PImage suelo;

	int nextboss;
	C_Panel panelcontextual;
	C_ParticleSystem sparticulas;
	int tiempoenemigo;
	int tiemponextwave;
	int tiemponextwaveini;

	String titulo3 = "the same but differn";
	String autor3 = "LevelMaker";
	String mapa3 = "0cccy11xccccc111,c11c1cccc111c1cc,c1111111c101c11c,cc101c01c1c1c01c,cc101cc1c1c11c1c,cc101cc1c11c1c1c,cc101cc11c1c1c1c,c11111101c1c1c1c,c11c111c1110111c,0cccccccccccccc0";
	String mapa3_data = "3,4,200,-50,150";
	
	String titulo3editor = "Unknown";
	String autor3editor = "Unnamed";
	String mapa3editor = "0000000000000000,0000000000000000,0000000000000000,0000000000000000,0000000000000000,0000000000000000,0000000000000000,0000000000000000,0000000000000000,0000000000000000";
	String mapa3editor_data = "4,1,800,50,150";
	
	boolean primeravez = true;
	boolean loadingalert = false;
	int cargarscorescont = 0;
	int cargarnivelcont = 0;

	APEditText textField;
	
	float escalado = 0.8f; //factor por el que multiplicar todas las coordenadas/texto/etc. ANTES DE DIBUJAR PANTALLA/TEXTO/ETC.
	
	int pantalla_activa = 0;		//menu
	boolean sonidofx = true;
	
	boolean todojuegocargado = false;
	boolean pausajuego = false;
	int pausacont = 0;

	int altura_panel = 0;
	PFont fontA = createFont("Serif", 24);

	int MAXTORRES = 200;
	int MAXPLATILLOS = 50;
	int MAXMISILES = 100;
	int MAXENEMIGOS = 200;
	int TIEMPOGENERARENEMIGOS = 100;
	int ENEMIGOSPORGRUPO = 5;
	int tiemporecarga = 50;
	int numenemigos = 0;
	float escalaenemigo = 46;
	int jnivel = 2;
	int jwave = 1;
	int ultimonivelalcanzado = 0;
	int selectortorre = 1;
	int jscore = 0;
	int mirank = 0;
	int jjem = 0;
	int velocidadjuegoini = 0;
	int velocidadjuegoselector = 0;
	int velocidadjuego = 0;
	boolean checkok = true;
	int ttnivelupgrade = 0;
	int tttipos = 0;

	int minioffsetx = 45;
	int minioffsety = 105;
	float miniescala = 2.4f;

	int jdinero = 145;
	int jawardmoney = 0;
	int jvida = 7;
	int jmagic1 = 3;
	int jmagic2 = 2;
	int jmagic3 = 2;
	
	public void reiniciarjuego() {
		if (primeravez) {
			iniciarjuego();
			primeravez=false;
		}
		
		todojuegocargado = false;
		
		tiempomaxcargar = 640;
		tiemporecarga = 50;
		numenemigos = 0;
		escalaenemigo = 46;
		
		jnivel = 2;
		jwave = 1;
		ultimonivelalcanzado = 0;
		selectortorre = 1;
		jscore = 0;
		jjem = 0;
		velocidadjuegoini = 0;
		velocidadjuegoselector = 0;
		velocidadjuego = 0;
		mirank = 0;
		checkok = true;
		ttnivelupgrade = 0;
		tttipos = 0;
		
		escalaenemigo = escalaenemigo;
		
		
		arrplatillos = new C_Platillo[MAXPLATILLOS];
		arrtorres 	= new C_Torre[MAXTORRES];
		arrmisiles 	= new C_Misil[MAXMISILES];
		arrenemigos = new C_Enemigo[MAXENEMIGOS];
	
		panelcontextual = new C_Panel();
		
		for (int m=0; m<MAXMISILES; m++) {
				arrmisiles[m] =  new C_Misil(0f,0f,0);
		}	
		for (int e=0, tipo=0; e<MAXENEMIGOS; e++) {
			if ((tipo < 0) || (tipo > 5))	tipo = 0;
			arrenemigos[e] =  new C_Enemigo(0f,0f,0,0,0, imgenemigo[tipo]);
		}				
		for (int t=0; t<MAXTORRES; t++) {
			arrtorres[t] = new C_Torre(0, 0, tiemporecarga);
		}
		for (int p=0; p<MAXPLATILLOS; p++) {
			arrplatillos[p] = new C_Platillo(p);
		}
		tiempoenemigo = TIEMPOGENERARENEMIGOS;
		enemigosgrupo = ENEMIGOSPORGRUPO;
		tiemponextwave = TIEMPOGENERARENEMIGOS*7+TIEMPOGENERARENEMIGOS*5;
		tiemponextwaveini = tiemponextwave;
		nextboss = 0;
		reintentartimer = 100;
		sparticulas = new C_ParticleSystem(0, new PVector(width/2,height/2, 0));
	}
	
	
	
	
	class Score implements Comparable {
		  String name;
		  int score;
		  int wave;
		  
		  Score(String inname, int inscore, int inwave) {
			  score = inscore;
			  wave = inwave;
			  name = inname;
		  }
		  
		  public int compareTo(Object p1)
		  {
		    Score other = (Score) p1;
		    
		    if (other.score < score)
		      return -1;
		    else if (other.score == score)
		      return 0;
		    else
		      return 1;
		  }
	}
	
	Score[] hiscores;
	
	
	
	public void onClickWidget(APWidget widget) {
		if (widget == textField) {
			myname = textField.getText();
		}
	}
	
	String myname = "My Name";
	String domain = "www.levels.example";
	
	
	public void cargarniveleditor() {
		
		jdinero = 300;
		jawardmoney = 0;
		jvida = 7;
		
		jmagic1 = 3;
		jmagic2 = 2;
		jmagic3 = 2;

		titulo3 = titulo3editor;
		autor3 = autor3editor;
	}
	
	public void cargarnivelonline() {
		String nivelloaded[];
		String datosnivel[];
		
		try{
	        nivelloaded = loadStrings("http://"+domain+"/mobile_gettodays.php?op=getlevel&ver=3");
	        println("cargando nivel de internet");
	        if (nivelloaded.length > 0) {
	        	datosnivel = split(nivelloaded[0], '#');
	        	if (datosnivel.length < 9 || split(datosnivel[1], ',').length < 5) {
	        		pantalla_activa = 30;
	        		return;
	        	}
	        	
	        	jdinero = PApplet.parseInt(datosnivel[4]);
	    		jawardmoney = 0;
	    		jvida = PApplet.parseInt(datosnivel[5]);
	    		jmagic1 = PApplet.parseInt(datosnivel[6]);
	    		jmagic2 = PApplet.parseInt(datosnivel[7]);
	    		jmagic3 = PApplet.parseInt(datosnivel[8]);	    		
	        	mapa3 = datosnivel[0];
	        	mapa3_data = datosnivel[1];
	        	titulo3 = datosnivel[2];
	        	autor3 = datosnivel[3];	        	
	        	
	        } else {
	        	println("no ha devuelto ningún nivel de internet");
	        	
	        }
		} catch(Exception e) {
			pantalla_activa = 30;
		}
	}
	
	public void cargarscoresonline(int miscore) {
		
		String scoreloaded[];
		int mirankaux = 0;
		
		try{
	        scoreloaded = loadStrings("http://"+domain+"/mobile_gettodays.php?op=getscores&ver=3");
	        println("cargando scores de internet");
	        if (scoreloaded.length > 0) {
	        	
	        	this.hiscores = new Score[scoreloaded.length];
				for (int i = 0; i < scoreloaded.length; i++) {
					
					this.hiscores[i] = new Score(split(scoreloaded[i], '#')[0], PApplet.parseInt(split(scoreloaded[i], '#')[1]), PApplet.parseInt(split(scoreloaded[i], '#')[2]));
				 	
				}
				Arrays.sort(this.hiscores);
				for (int i = 0; i < scoreloaded.length; i++) {
					if (miscore <= this.hiscores[i].score) mirankaux++;				 	
				}
				mirank = mirankaux;
				if (miscore == -1) {
					pantalla_activa = 3;
				} else
				if (miscore >= 0) {
					pantalla_activa = 19;
				}
	        	
	        } else {
	        	println("no ha devuelto ningún score de internet");
	        	
	        }
		} catch(Exception e) {
			pantalla_activa = 30;
		}
	}
	
	public void guardarStorage() {
		String texto[] = new String[3];
		if (sonidofx)
			texto[0] = "1";
		else 
			texto[0] = "0";
		texto[1] = myname;
		texto[2] = mapa3editor+"#"+mapa3editor_data+"#"+titulo3editor+"#"+autor3editor+"#"+"150#7#3#2#2";
		saveStrings("\\sdcard\\gtddata.txt", texto);
		
	}
	
	public void cargarStorage() {
		//	cargar sonidofx si/no y myname
		//	cargar mapa del editor
		try {
			String texto[] = loadStrings("\\sdcard\\gtddata.txt");
			String datosnivel[];
			
			if (texto[0].equals("1")) 
				sonidofx = true;
			else 
				sonidofx = false;
			
			myname = texto[1];
			
			println("leido dato_sonido:"+texto[0]);
			println("leido dato_nombre:"+texto[1]);
			println("leido editor mapa1:"+texto[2]);
			
			datosnivel = split(texto[2], '#');
			
			jdinero = PApplet.parseInt(datosnivel[4]);
    		jawardmoney = 0;
    		jvida = PApplet.parseInt(datosnivel[5]);
    		jmagic1 = PApplet.parseInt(datosnivel[6]);
    		jmagic2 = PApplet.parseInt(datosnivel[7]);
    		jmagic3 = PApplet.parseInt(datosnivel[8]);	    		
        	mapa3editor = datosnivel[0];
        	mapa3editor_data = datosnivel[1];
        	titulo3editor = datosnivel[2];
        	autor3editor = datosnivel[3];	        	
			
		}  catch(Exception e) {
			println("error al leer archivo gtddata.txt - se procede a crearlo");
			guardarStorage();
		}
	}
	
	
	public void draw() {
		background(0);
		if (pantalla_activa == 0) {
			//menu
			image(imgpantallamenu, 0, altura_panel, escalado*800, escalado*500);
			if (sonidofx) {
				image(imgbtnsoundon, escalado*19, escalado*414, escalado*191, escalado*63);
			} else {
				image(imgbtnsoundoff, escalado*19, escalado*414, escalado*191, escalado*63);
			}			
		} else 
		if (pantalla_activa == 2) {
			//creditos
			image(imgpantallacreditos, 0, altura_panel, escalado*800, escalado*500);
		} else 
		if (pantalla_activa == 3) {
			//hiscores
			image(imgpantallahiscores, 0, altura_panel, escalado*800, escalado*500);
			textFont(fontA, 19*escalado);
			textAlign(21);
			fill(0,0,0);
			for (int s=0; s<5; s++) {
				if (s<hiscores.length) {
					text(hiscores[s].name, 240*escalado,(s*47+155)*escalado);
			 		text(hiscores[s].score, 447*escalado,(s*47+155)*escalado);
			 		text(hiscores[s].wave-1, 555*escalado,(s*47+155)*escalado);
				}
			}
		} else 
		if (pantalla_activa == 10) {
			image(imghow1, 0, altura_panel, escalado*800, escalado*500);
		} else 
		if (pantalla_activa == 11) {
			image(imghow2, 0, altura_panel, escalado*800, escalado*500);
		} else 
		if (pantalla_activa == 12) {
			image(imghow3, 0, altura_panel, escalado*800, escalado*500);
		} else 
		if (pantalla_activa == 13) {
			image(imghow4, 0, altura_panel, escalado*800, escalado*500);
		} else 
		if (pantalla_activa == 14) {
			image(imghow5, 0, altura_panel, escalado*800, escalado*500);
		} else 
		if (pantalla_activa == 15) {
			image(imghow6, 0, altura_panel, escalado*800, escalado*500);
		} else 
		if (pantalla_activa == 16) {
			image(imghow7, 0, altura_panel, escalado*800, escalado*500);
		} else 
		if (pantalla_activa == 19) {
			image(imgpantallasavescore, 0, altura_panel, escalado*800, escalado*500);
			textFont(fontA, 50*escalado);
			fill(0,0,0);
	 		text(str(jscore),80*escalado,135*escalado);
			text(str(jwave-1),500*escalado,135*escalado);
			text(str(mirank+1),670*escalado,135*escalado);
		} else 
		if (pantalla_activa == 20) {
			image(imgpantallaquit, 0, altura_panel, escalado*800, escalado*500);
		} else 
		if (pantalla_activa == 30) {
			//pagina con problemas de entrada de datos online/cantidades incorrectas/num incorrectos/etc/=0
			image(imgpantallaerrordatos, 0, altura_panel, escalado*800, escalado*500);
			
		} else 
		if (pantalla_activa == 1) {
			if (todojuegocargado) {
				if (!pausajuego) {
					if (velocidadjuego > 0) velocidadjuego--; else {
						velocidadjuego = velocidadjuegoini;
					}
					
					if (velocidadjuego == 0) {
						image(suelo, 0, altura_panel, escalado*800, escalado*500);
						dibuja_mapa(false);
						dibuja_torres();
					}
					
					dibuja_crystals();
					dibuja_cabezas_torres();
					
					dibuja_enemigo();
					
					if (velocidadjuego == 0) dibuja_entradas_salidas(false); 
					
					
					disparo_torres();
						
					if (panelcontextual.visible) { 
						dibuja_puntero();
					}
					
					dibuja_platillos();
					
					dibuja_alertas();
					
					sparticulas.run();
					
					if (velocidadjuego == 0) {
						panelcontextual.dibujar();
						
						texto();
					}
					
					
					
				} else {
					if (pausacont == 0) textopausa();
					if (pausacont < 20) {
						pausacont++;
					}
				}
			}	else {
					preloading();
			
			}
		} else 
		if (pantalla_activa == 4) {
			
			image(imgpantallaeditorinicio, 0, altura_panel, escalado*800, escalado*500);
			
			//mapa m1
			image(suelo, escalado*minioffsetx, escalado*(altura_panel+minioffsety), escalado*(770/miniescala), escalado*(480/miniescala));		
			dibuja_mapa(true);
			dibuja_entradas_salidas(true);
			
		} else
		if (pantalla_activa == 5) {
			image(suelo, 0, altura_panel, escalado*800, escalado*500);
			dibuja_mapa(false);
			dibuja_entradas_salidas(false);
		
		} else 
		if (pantalla_activa == 6) {
			//menu de mapas todays
			image(imgpantallamenutodays, 0, altura_panel, escalado*800, escalado*500);
			
			//mapa m1
			image(suelo, escalado*minioffsetx, escalado*(altura_panel+minioffsety), escalado*(770/miniescala), escalado*(480/miniescala));
		
			dibuja_mapa(true);
			dibuja_entradas_salidas(true);
			textFont(fontA, 25*escalado);
			textAlign(PApplet.CENTER);
			fill(255);
			text(titulo3, 204*escalado, 375*escalado);
			text("by "+autor3, 204*escalado, 415*escalado);
		} 
		
		if (cargarscorescont > 0) cargarscorescont--;
		if (cargarscorescont == 1) {
			println("cargar scores");
			cargarscoresonline(-1);		//llamada al php para cargar scores
			loadingalert = false;
		}
		
		if (cargarnivelcont > 0) cargarnivelcont--;
		if (cargarnivelcont == 1) {
			println("cargar nivel");
			reiniciarjuego();
			pantalla_activa = 6;
			
			cargarnivelonline();		//llamada al php para cargar este nivel
		
			arrmapas[2] = new C_Mapa(mapa3,PApplet.parseInt(split(mapa3_data, ',')[0]),PApplet.parseInt(split(mapa3_data, ',')[1]),5,PApplet.parseInt(split(mapa3_data, ',')[2]),PApplet.parseInt(split(mapa3_data, ',')[3]),PApplet.parseInt(split(mapa3_data, ',')[4]), titulo3, autor3);
		
			loadingalert = false;
		}
		
		
		if (loadingalert) {
			image(imgloadingalert, 800*escalado-363*escalado, altura_panel, escalado*363, escalado*91);
			
		}
		
	}

	
	int tiempomaxcargar = 640;
	boolean probando = false;
	
	public void preloading() {
		
		boolean todocargado = false;
		
		if ((!todocargado) && (!probando)) {
			image(imgloading, 0, 0, 800*escalado, 584*escalado);
			
			if (tiempomaxcargar == 630) {
				if (jdinero < 150) jdinero = 150;
				jdinero = jdinero + jawardmoney;
				
				crear_crystals();
			} 
			
			
			if (tiempomaxcargar < 630) {
				textFont(fontA, 25*escalado);
				fill(255);
				textAlign(PApplet.CENTER);
				text(titulo3+" by "+autor3, 400*escalado, 470*escalado);
			}
			
			
			if (tiempomaxcargar > 0) tiempomaxcargar = tiempomaxcargar - 5;
			
			if (tiempomaxcargar != 0) {
				noStroke();
				fill(204f,204f,204f);
				if (imgloading.width!=0) rect((640-tiempomaxcargar+77)*escalado, 417*escalado, (640-(640-tiempomaxcargar))*escalado, 20*escalado);
				stroke(0,0,0);
				
			} 
			
			if (tiempomaxcargar == 0) {
				todojuegocargado = true;
			}
			
		
			
		} else {
			
			if (probando) {
				cargarniveleditor();
				
				crear_crystals();
			}
			
			
			todojuegocargado = true;
			
			
		}
	}
	
	
	int reintentartimer = 100;
	
	public void textopausa() {
		textFont(fontA, 23);
		fill(255);
		text("(PAUSE)", 355, 215);
		textFont(fontA, 18);
		text("PRESS 'P' TO RESUME", 305, 255);
	}
	
	
	public void crearmagia2() {
		boolean enemigoelegido = false;
		for (int m=0;m<MAXENEMIGOS;m++) {
			if (!(arrenemigos[m].vida)) {
				
				if (!enemigoelegido) {
					if (arrenemigos[m].alerta==50) {
					
						arrenemigos[m].inicia(arrmapas[jnivel].ex, arrmapas[jnivel].ey, arrmapas[jnivel].dirsalida, arrmapas[jnivel].dirmeta, arrmapas[jnivel].vitalidadenemigos+jwave*jwave*jwave*20,imgmagic2, false, 0 ,0 ,0);
						arrenemigos[m].velocidad = 50;
						arrenemigos[m].magic= 2;
						
						enemigoelegido = true;
						reproducesonido(2,100);
					}
					
				}
			}
		}	// fin for m	
	}

	

}
