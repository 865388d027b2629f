package com.gardano.giftowerdefense;

import android.text.InputType;

import apwidgets.APEditText;
import apwidgets.APMediaPlayer;
import apwidgets.APWidgetContainer;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PImage;
import processing.core.PVector;

public class giftowerdefense extends PApplet {

	
	/**
	 * High-score entry; natural ordering puts higher scores first, and wave and name play no part
	 * in comparison.
	 */
	class Score implements Comparable{ 
		
		int score; 
		int wave;
		String name;
		Score (String pname, int pscore, int pwave)
		{
			this.score = pscore;
			this.wave = pwave;
			this.name = pname;
		}
	 
		/**
		 * Returns -1 when this score is larger, so a sort gives descending order; equal scores
		 * return 0 and keep no defined order among themselves.
		 */
		public int compareTo(Object o) {	   
			Score e = (Score) o;
	 
	 if( e.score < this.score ) {
			return -1;
	 } else if(e.score == this.score) { 
			return 0;
	 } else { 
			return 1;
	 }
	}
	}; 	
	
	
	/**
	 * escalado's initial value is replaced in setup before any widget is placed.
	 */
	float 	escalado = 0.8f,miniescala = 2.4f;
	
	/* VARIABLES DE IMÁGENES */
	PImage  imgpantallacreditos, imgpantallahiscores, imgpantallamenu, imgpantallaquit,imgpantallamenutodays, imgpantallaeditorinicio, imgpantallasavescore, imgpantallaerrordatos;
	PImage imgbtnsoundon, imgbtnsoundoff;
	PImage imghow1,imghow2,imghow3,imghow4,imghow5,imghow6,imghow7;
	
	int casillapinchadax = 0,casillapinchaday = 0;
	PImage corazon;
	PImage suelo,imgsombra,imgcrystal,imgplatillo,imgplatillo_rayo,imgparticlecrystal,imgmagic2,imgmagic3,imgparticlemagic2,imgparticlemagic3;
	PImage imgjumper1,imgjumper2, imgjumper3,imgteleport,imgteleportin,imgteleportout,imgfondobarra;
	PImage imgpanelcontextual1,imgpanelcontextual2,imgpanelcontextual3,imgpanel1y2tapa,imgpanel3tapa;
	PImage imgloading,imgloadingalert,imgenemigodefault;
	PImage imgenemigo[];

	
	PImage imgcasillanaranja,imgcasillagris,imgtargetenemigo,imgalma_libre,imgalma_capturada;
	PImage  btn_continuar, btn_reintentar;

	PImage cabeza_torre1[];
	PImage cabeza_torre2[];
	PImage cabeza_torre3[];

	PImage imgmeta_arriba,imgmeta_abajo,imgmeta_izda,imgmeta_dcha;
	PImage imgsalida_arriba,imgsalida_abajo,imgsalida_izda,imgsalida_dcha;
	
	/* PANTALLAS */
	int pantalla_activa = 0;


	/* GLOBALES DE MUSICA */
	boolean sonidofx = true;

	Score hiscores[];

	/* OBJETOS DEL JUEGO */
	C_Enemigo arrenemigos[];
	C_Mapa arrmapas[];
	C_Misil arrmisiles[];
	C_Platillo arrplatillos[];
	C_Torre arrtorres[];
	C_Panel panelcontextual;
	boolean sobretorre;
	int sobretorreid;

	String myname = "My Name";
	String domain = "www.scores-host.example";
	boolean primeravez = true;
	boolean loadingalert = false;

	boolean todojuegocargado = false;
	boolean pausajuego = false,cargadatosok = false;
	int pausacont = 0;
	int reintentartimer = 100;
	APMediaPlayer soundplayer[];

	APWidgetContainer container;
	APEditText textField;
	APEditText numbersField;
	APEditText phoneNumberField;
	APEditText textField2;
	int altura_panel = 0;
	int MAXENEMIGOS = 200;	

	
	int tiemponextwave;
	int tiemponextwaveini;
	int nextboss;
	int tiempoenemigo;

	
	
	// Particle System
	C_ParticleSystem sparticulas;

	
	PFont fontA = createFont("Serif", 24);
	int enemigosgrupo;
	int tiempomaxcargar = 640;

	String imagencargar = "images/loading/2.jpg";
	float testWidth,testHeight;

	/* COSTES, ALCANCES Y FUERZAS DE LAS TORRES POR NIVEL */
	int MAXTORRES = 200;
	/**
	 * Each tower table has six entries, indexed by upgrade level 0..5. All of them must stay the
	 * same length as the cabeza_torre image arrays.
	 */
	int COSTESTORRESLASER[] = {50,75,125,300,1000,2000};
	int COSTESTORRESMISIL[] = {100,150,250,500,1300,3000};
	int COSTESTORRESVIDA[] = {700,2500,7500,22000,67000,200000};
	int DISTANCIASTORRESLASER[] = {100,115,130,145,160,175};
	int DISTANCIASTORRESMISIL[] = {150,175,200,225,250,275};
	int DISTANCIASTORRESVIDA[] = {100,100,100,100,100,100};
	float FUERZATORRESLASER[] = {0.9f,1.9f,3.8f,7.0f,15.0f,35.0f};
	int FUERZATORRESMISIL[] = {100,200,360,720,1750,3500};
	int FUERZATORRESVIDA[] = {1,2,3,4,5,6};

	int MAXPLATILLOS = 50;
	int MAXMISILES = 100;
	int TIEMPOGENERARENEMIGOS = 100;
	int ENEMIGOSPORGRUPO = 5;
	int MAXMAPAS = 3;
	int MAXSONIDOS = 15;
	
	int cargarscorescont = 0, cargarnivelcont = 0;
	
	int tiemporecarga = 50;
	int numenemigos = 0;
	float escalaenemigo = 46;

	/* ESTADO DE LA PARTIDA */
	int jnivel = 2;
	int jwave = 1;
	int ultimonivelalcanzado = 0;
	int selectortorre = 1;
	int jscore = 0;
	int mirank = 0;
	int jjem = 0;
	int velocidadjuegoini = 0,velocidadjuegoselector = 0,velocidadjuego = 0;
	boolean checkok = true;
	int ttnivelupgrade = 0;
	int tttipos = 0;

	/* EDITOR */
	boolean editando = false;
	boolean probando = false;
	int selectoredicion = 1;
	int minioffsetx = 45;
	int minioffsety = 105;
	boolean listoParaArrastrar = true;

	int jdinero = 145;
	int jawardmoney = 0;
	int jvida = 7;
	int jmagic1 = 3, jmagic2 = 2, jmagic3 = 2;

	/* ================================= SETUP */
	String titulo3 = "the same but differn",autor3 = "MapAuthor";
	/**
	 * Map grid as ten comma-separated rows of sixteen characters each.
	 */
	String mapa3 = "0cccy11xccccc111,c11c1cccc111c1cc,c1111111c101c11c,cc101c01c1c1c01c,cc101cc1c1c11c1c,cc101cc1c11c1c1c,cc101cc11c1c1c1c,c11111101c1c1c1c,c11c111c1110111c,0cccccccccccccc0";
	String mapa3editor = "0000000000000000,0000000000000000,0000000000000000,0000000000000000,0000000000000000,0000000000000000,0000000000000000,0000000000000000,0000000000000000,0000000000000000";
	boolean btryagain = true;
	public void setup() {

		cargarStorage();
		
		pantalla_activa = 0;
		testWidth = displayWidth;
		testHeight = displayHeight;
		// The layout is designed for 800x500, a 1.6 ratio. Wider screens scale by height and
		// narrower ones by width, so the board always fits. For example, 1280x720 (1.78) gives
		// 720/500 = 1.44, and 800x600 (1.33) gives 800/800 = 1.0.
		if ( testWidth / testHeight >= 1.6f) {
			escalado = testHeight / 500;
		} else {
			escalado = testWidth / 800;
		}			
		imgpantallaerrordatos = loadImage("images/pantalla_errordatos.jpg");

		imgpantallamenu = loadImage("images/pantalla_menu.jpg");
		imgpantallaquit = loadImage("images/pantalla_quit.jpg");
		imgpantallacreditos = loadImage("images/pantalla_creditos.jpg");
		imgpantallahiscores = loadImage("images/pantalla_hiscores.jpg");
		imgpantallasavescore = loadImage("images/pantalla_savescore.jpg");
		
		imgpantallaeditorinicio = loadImage("images/pantalla_editor_inicio.jpg");		
		imgpantallamenutodays = loadImage("images/pantalla_menu_todays.jpg");
		

		
		imgbtnsoundoff = loadImage("images/btn_soundoff.png");
		imgbtnsoundon = loadImage("images/btn_soundon.png");

		imgloadingalert = loadImage("images/loading_alert.png");
		
		
		container = new APWidgetContainer(this); //create new container for widgets

		// Position and size are in design pixels times escalado, truncated to int. With escalado
		// 1.44 the field starts at x = 95, y = 342.
		textField = new APEditText(PApplet.parseInt(66*escalado), PApplet.parseInt(238*escalado), PApplet.parseInt(666*escalado), PApplet.parseInt(113*escalado)); // create a text field
		container.addWidget(textField); //place textfield in container
		textField.setInputType(InputType.TYPE_CLASS_TEXT); //set text field to accept text
		textField.setText(this.myname); 
		// The name field stays hidden until a screen shows the container again.
		container.hide(); //hide the container until it is needed
				

		// Three slots: iniciarjuego fills only 0 and 1, and iniciareditor fills all three.
		arrmapas = new C_Mapa[MAXMAPAS];

		frameRate(30);
	} //**** FIN SETUP ****//

	String mapa1="0000000000000000,0000000000000000,0000220000220000,0000220000220000,0000000000000000,0020000000000200,0002000000002000,0000200000020000,0000022222200000,0000000000000000";
	String mapa2="0000000000000000,0000000000000000,0000220000220000,0000220000220000,0000000000000000,0000022222200000,0000200000020000,0002000000002000,0020000000000200,0000000000000000";
	/**
	 * Five comma-separated integers that become the numeric C_Mapa arguments; the fourth argument
	 * is always 5 and is not part of this list.
	 */
	String mapa3_data = "3,4,200,-50,150";			
	String mapa3editor_data = "4,1,800,50,150";
	String titulo3editor = "Unknown",autor3editor = "Unnamed";
	public void iniciarjuego() {

		escalaenemigo = escalaenemigo;
				
		// 16 efectos de sonido
		soundplayer = new APMediaPlayer[16];
		// The indices are fixed. Each slot below plays one effect file, so reordering these lines
		// changes which sound plays where.
		for (int i = 0;i<16;i++){ 
			soundplayer[i] = new APMediaPlayer(this);
		}
		soundplayer[0].setMediaFile("sonidos/01_enemigo_explosion.mp3");
		soundplayer[1].setMediaFile("sonidos/02_fin_partida.mp3");
		soundplayer[2].setMediaFile("sonidos/03_magia_fuego.mp3");
		soundplayer[3].setMediaFile("sonidos/04_magia_impacto.mp3");
		soundplayer[4].setMediaFile("sonidos/05_magia_ovni.mp3");
		soundplayer[5].setMediaFile("sonidos/06_salto.mp3");
		soundplayer[6].setMediaFile("sonidos/07_torre_poner.mp3");
		soundplayer[7].setMediaFile("sonidos/08_torre_upgrade.mp3");
		soundplayer[8].setMediaFile("sonidos/09_torre_vender.mp3");
		soundplayer[9].setMediaFile("sonidos/10_vida_extra.mp3");
		soundplayer[10].setMediaFile("sonidos/11_vida_perdida.mp3");
		soundplayer[11].setMediaFile("sonidos/12_wave_siguiente.mp3");
		soundplayer[12].setMediaFile("sonidos/13_crystal_explosion.mp3");
		soundplayer[13].setMediaFile("sonidos/14_enemigo_aparece.mp3");
		soundplayer[14].setMediaFile("sonidos/15_enemigo_golpeado_misil.mp3");
		soundplayer[15].setMediaFile("sonidos/16_disparo_misil.mp3");

		arrplatillos = new C_Platillo[MAXPLATILLOS];
		arrtorres  = new C_Torre[MAXTORRES];
		arrmisiles = new C_Misil[MAXMISILES];
		arrenemigos = new C_Enemigo[MAXENEMIGOS] ;
		imgenemigo = new PImage[MAXENEMIGOS] ;
		// Six head images per tower type, one per upgrade level, matching the six-entry cost and
		// range tables.
		cabeza_torre1 = new PImage[6];
		cabeza_torre2 = new PImage[6];
		cabeza_torre3 = new PImage[6];
		panelcontextual = new C_Panel();
		
		// Every pool slot is filled up front, so missiles, enemies, towers and saucers are reused
		// and the arrays hold no null entries afterwards.
		for (int i = 0; i < MAXMISILES; i++){arrmisiles[i] =new C_Misil(0,0,0);}
		int ide = 0;
		for (int i = 0; i < MAXENEMIGOS; i++){if ((i % 5) < 0) {ide = 0;} else{;}arrenemigos[i] =new C_Enemigo(0,0,0,0,0,imgenemigo[ide]);}		
		for (int i = 0; i < MAXTORRES; i++){ arrtorres[i] = new C_Torre(0,0,tiemporecarga);}
		for (int i = 0; i < MAXPLATILLOS; i++){ arrplatillos[i] = new C_Platillo(i);}

		/* ================================= PREUPLOAD */

		imgplatillo_rayo = loadImage("images/platillo_rayo.png");
		imgplatillo = loadImage("images/platillo.png");
		imgloading = loadImage(imagencargar);
		suelo = loadImage("images/ground.jpg");
		imgsombra = loadImage("images/sombra.png");
		imgcrystal = loadImage("images/crystal.png");

		imgjumper1 = loadImage("images/jumper1.png");
		imgjumper2 = loadImage("images/jumper2.png");
		imgjumper3 = loadImage("images/jumper3.png");
		imgteleport = loadImage("images/teleport.png");
		imgteleportin = loadImage("images/teleportin.png");
		imgteleportout = loadImage("images/teleportout.png");

		imgenemigodefault = loadImage("images/monster1.png");
		imgenemigo[0] = loadImage("images/monster1.png");
		imgenemigo[1] = loadImage("images/monster2.png");
		imgenemigo[2] = loadImage("images/monster3.png");
		imgenemigo[3] = loadImage("images/monster4.png");
		imgenemigo[4] = loadImage("images/monster5.png");

		cabeza_torre1[0] = loadImage("images/tower1_u0.png");
		cabeza_torre1[1] = loadImage("images/tower1_u1.png");
		cabeza_torre1[2] = loadImage("images/tower1_u2.png");
		cabeza_torre1[3] = loadImage("images/tower1_u3.png");
		cabeza_torre1[4] = loadImage("images/tower1_u4.png");
		cabeza_torre1[5] = loadImage("images/tower1_u5.png");
		cabeza_torre2[0] = loadImage("images/tower2_u0.png");
		cabeza_torre2[1] = loadImage("images/tower2_u1.png");
		cabeza_torre2[2] = loadImage("images/tower2_u2.png");
		cabeza_torre2[3] = loadImage("images/tower2_u3.png");
		cabeza_torre2[4] = loadImage("images/tower2_u4.png");
		cabeza_torre2[5] = loadImage("images/tower2_u5.png");
		cabeza_torre3[0] = loadImage("images/tower3_u0.png");
		cabeza_torre3[1] = loadImage("images/tower3_u1.png");
		cabeza_torre3[2] = loadImage("images/tower3_u2.png");
		cabeza_torre3[3] = loadImage("images/tower3_u3.png");
		cabeza_torre3[4] = loadImage("images/tower3_u4.png");
		cabeza_torre3[5] = loadImage("images/tower3_u5.png");

		imgmagic2 = loadImage("images/magic2.png");
		imgmagic3 = loadImage("images/magic3.png");

		imgcasillanaranja = loadImage("images/casillanaranja.png");
		imgcasillagris = loadImage("images/casillagris.png");
		imgtargetenemigo = loadImage("images/targetenemigo.png");
		corazon = loadImage("images/heart.png");
		btn_continuar = loadImage("images/boton_continuar.png");
		btn_reintentar = loadImage("images/boton_reintentar.png");

		imgmeta_abajo = loadImage("images/meta_abajo.png");
		imgmeta_arriba = loadImage("images/meta_arriba.png");
		imgmeta_izda = loadImage("images/meta_izda.png");
		imgmeta_dcha = loadImage("images/meta_dcha.png");

		imgsalida_abajo = loadImage("images/salida_abajo.png");
		imgsalida_arriba = loadImage("images/salida_arriba.png");
		imgsalida_izda = loadImage("images/salida_izda.png");
		imgsalida_dcha = loadImage("images/salida_dcha.png");

		imgalma_libre = loadImage("images/alma_libre.png");
		imgalma_capturada = loadImage("images/alma_capturada.png");

		imgparticlemagic2 = loadImage("images/particlemagic2.png");
		imgparticlemagic3 = loadImage("images/particlemagic3.png");
		imgparticlecrystal = loadImage("images/particlecrystal.png");

		imgfondobarra = loadImage("images/fondobarra.png");
		imgpanelcontextual1 = loadImage("images/panelcontextual_torres.png");
		imgpanelcontextual2 = loadImage("images/panelcontextual_upgrade.png");
		imgpanelcontextual3 = loadImage("images/panelcontextual_magia.png");
		imgpanel1y2tapa = loadImage("images/panel1y2tapa.png");
		imgpanel3tapa = loadImage("images/panel3tapa.png");

		tiempoenemigo = TIEMPOGENERARENEMIGOS;
		enemigosgrupo = ENEMIGOSPORGRUPO;

		// The built-in maps use the same fixed numeric arguments. Their titles and authors are
		// empty.
		arrmapas[0] =new C_Mapa(mapa1,4,4,5,150,0,100,"","");
		arrmapas[1] =new C_Mapa(mapa2,4,4,5,150,0,100,"","");

		// With TIEMPOGENERARENEMIGOS = 100 this is 100*7 + 100*5 = 1200. The starting value is
		// kept in tiemponextwaveini so it can be restored.
		tiemponextwave = TIEMPOGENERARENEMIGOS*7 + TIEMPOGENERARENEMIGOS*5;
		tiemponextwaveini = tiemponextwave;
		nextboss = 0;
		reintentartimer = 100;

		// The particle system starts with no particles, centred on the screen. It needs width and
		// height, which are only valid after setup.
		sparticulas = new C_ParticleSystem(0, new PVector(width/2, height/2, 0));
	}
	
	/**
	 * Rebuilds all three maps and reloads only the board images the editor draws. It relies on
	 * arrmapas having been allocated in setup.
	 */
	public void iniciareditor() {

		arrmapas[0] =new C_Mapa(mapa1,4,4,5,150,0,100,"","");
		arrmapas[1] =new C_Mapa(mapa2,4,4,5,150,0,100,"","");
		// The editor map takes its numbers from mapa3editor_data in the order [0], [1], fixed 5,
		// [2], [3], [4]. For example, "4,1,800,50,150" gives
		// C_Mapa(mapa3editor,4,1,5,800,50,150,...). A field that is not a number parses as 0, and
		// fewer than five fields throws ArrayIndexOutOfBoundsException.
		arrmapas[2] =new C_Mapa(mapa3editor,PApplet.parseInt(split(mapa3editor_data,',')[0]),PApplet.parseInt(split(mapa3editor_data,',')[1]),5,PApplet.parseInt(split(mapa3editor_data,',')[2]),PApplet.parseInt(split(mapa3editor_data,',')[3]),PApplet.parseInt(split(mapa3editor_data,',')[4]),this.titulo3editor,this.autor3editor);		
		

		suelo = loadImage("images/ground.jpg");
		imgsombra = loadImage("images/sombra.png");

		imgcrystal = loadImage("images/crystal.png");

		imgjumper1 = loadImage("images/jumper1.png");
		imgjumper2 = loadImage("images/jumper2.png");
		imgjumper3 = loadImage("images/jumper3.png");
		imgteleport = loadImage("images/teleport.png");
		imgteleportin = loadImage("images/teleportin.png");
		imgteleportout = loadImage("images/teleportout.png");


		imgcasillanaranja = loadImage("images/casillanaranja.png");
		imgcasillagris = loadImage("images/casillagris.png");


		imgmeta_abajo = loadImage("images/meta_abajo.png");
		imgmeta_arriba = loadImage("images/meta_arriba.png");
		imgmeta_izda = loadImage("images/meta_izda.png");
		imgmeta_dcha = loadImage("images/meta_dcha.png");

		imgsalida_abajo = loadImage("images/salida_abajo.png");
		imgsalida_arriba = loadImage("images/salida_arriba.png");
		imgsalida_izda = loadImage("images/salida_izda.png");
		imgsalida_dcha = loadImage("images/salida_dcha.png");


	}	

	
	
}
