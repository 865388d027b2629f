/*
 * Runs a grid-based tower-defense game as one Processing sketch for Android, with a menu, help
 * pages, an online score table, a daily level downloaded over HTTP and a level editor. draw is the
 * only loop: pantalla_activa picks the screen it renders, and on the game screen it advances
 * spawning, enemy movement, tower fire, saucers and particles each frame before the panel and HUD.
 * A map is a 169-character string of 10 comma-separated rows of 16 tiles, each tile 50 world
 * units, read through quehay and rewritten through pinta. Enemies, towers, missiles and saucers
 * live in fixed pools made in iniciarjuego and reiniciarjuego and are reused by flag. Taps arrive
 * in mousePressed, which switches screens, opens the context panel and spends money, while the
 * Back and P keys go through surfaceKeyDown.
 */
package com.gardano.giftowerdefense;

import android.text.InputType;
import android.view.KeyEvent;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;

import apwidgets.APEditText;
import apwidgets.APMediaPlayer;
import apwidgets.APWidget;
import apwidgets.APWidgetContainer;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PImage;
import processing.core.PVector;

/**
 * The sketch itself: all game state lives in its fields, and the inner classes read and write
 * those fields directly.
 */
public class giftowerdefense extends PApplet {

	
	//Clase que almacena la puntuación
	class Score implements Comparable{ 
		
		/**
		 * One row of the online score table, built from a 'name#score#wave' line in
		 * cargarscoresonline.
		 */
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
		 * Orders higher scores first, so Arrays.sort gives a descending table; equal scores
		 * compare as 0. Against a 300 entry, a 500 entry returns -1 and sorts ahead of it.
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
	 * Converts world units (tiles of 50) to screen units; setup replaces the initial value before
	 * any widget is placed. Every draw position, hit test and tower-range distance is multiplied
	 * by it, so at 0.8 a tile of 50 is 40 screen px.
	 */
	float 	escalado = 0.8f,miniescala = 2.4f; //factor por el que multiplicar todas las coordenadas/texto/etc. ANTES DE DIBUJAR PANTALLA/TEXTO/ETC.
	
	/*	****************************************************
	
			Variables Globales
	
	****************************************************	*/
	/* VARIABLES DE IMÁGENES */
	// declaracion arrays of images
	PImage  imgpantallacreditos, imgpantallahiscores, imgpantallamenu, imgpantallaquit,imgpantallamenutodays, imgpantallaeditorinicio, imgpantallasavescore, imgpantallaerrordatos;
	PImage imgbtnsoundon, imgbtnsoundoff;
	PImage imghow1,imghow2,imghow3,imghow4,imghow5,imghow6,imghow7;
	
	/**
	 * Column and row of the last tile tapped on the game screen, found in mousePressed from the
	 * pointer position; dibuja_puntero and the panel read them.
	 */
	int casillapinchadax = 0,casillapinchaday = 0;
	// imagen corazon que se añade a las alertas de vida
	PImage corazon;
	PImage suelo,imgsombra,imgcrystal,imgplatillo,imgplatillo_rayo,imgparticlecrystal,imgmagic2,imgmagic3,imgparticlemagic2,imgparticlemagic3;
	PImage imgjumper1,imgjumper2, imgjumper3,imgteleport,imgteleportin,imgteleportout,imgfondobarra;
	PImage imgpanelcontextual1,imgpanelcontextual2,imgpanelcontextual3,imgpanel1y2tapa,imgpanel3tapa;
	PImage imgloading,imgloadingalert,imgenemigodefault;
	//////// imagenes enemigos
	PImage imgenemigo[];
	//////// fin imagenes enemigos

	
	PImage imgcasillanaranja,imgcasillagris,imgtargetenemigo,imgalma_libre,imgalma_capturada;
	PImage  btn_continuar, btn_reintentar;

	/**
	 * Head sprites per tower type, one per upgrade level, drawn at index nivelupgrade-1.
	 */
	PImage cabeza_torre1[];
	PImage cabeza_torre2[];
	PImage cabeza_torre3[];

	PImage imgmeta_arriba,imgmeta_abajo,imgmeta_izda,imgmeta_dcha;
	PImage imgsalida_arriba,imgsalida_abajo,imgsalida_izda,imgsalida_dcha;
	
	/* PANTALLAS */
	int pantalla_activa = 0;		//menu


	/* GLOBALES DE MUSICA */
	boolean sonidofx = true;

	/**
	 * Filled and sorted by cargarscoresonline and null before that; screen 3 reads up to its first
	 * five entries.
	 */
	Score hiscores[];

	/* OBJETOS DEL JUEGO */
	// declaracion arrays of classes
	// lista de enemigos
	/**********
	 * ARRAY ENEMIGOS
	 **********/
	C_Enemigo arrenemigos[];
	/**
	 * Three map slots: 0 and 1 hold the built-in maps, 2 holds the daily map or the editor map,
	 * and jnivel indexes them.
	 */
	C_Mapa arrmapas[];
	/**
	 * Missile pool; vida marks a missile in flight.
	 */
	C_Misil arrmisiles[];
	/**********
	 * ARRAY PLATILLOS
	 **********/
	C_Platillo arrplatillos[]; //almacena objetos Platillo en todo el juego
	// lista de torres
	/**********
	 * ARRAY TORRES
	 **********/
	C_Torre arrtorres[];
	/**
	 * The one context panel for buying, upgrading or selling, and magic; any tap while it is open
	 * closes it.
	 */
	C_Panel panelcontextual;
	/**
	 * Set by posiciona_puntero when the tapped tile holds a built tower; sobretorreid is that
	 * tower's slot, 0 when none.
	 */
	boolean sobretorre;
	int sobretorreid;

	/**
	 * Player name, loaded from and saved to the storage file, edited in textField and sent with
	 * the score.
	 */
	String myname = "My Name";
	/**
	 * Host for the level and score requests, read from a system property with a fixed fallback.
	 */
	String domain = System.getProperty("giftowerdefense.domain", "www.scores-host.example");
	/**
	 * True until the first reiniciarjuego, which then runs iniciarjuego once.
	 */
	boolean primeravez = true;
	/**
	 * While true, draw overlays the loading alert at the top right; the delayed level and score
	 * loads clear it.
	 */
	boolean loadingalert = false;

	/**
	 * False while preloading runs on screen 1; the game loop runs only once it is true.
	 */
	boolean todojuegocargado = false;
	/**
	 * pausajuego is flipped by the P key on screen 1; while it is set draw shows the pause text
	 * instead of advancing the game.
	 */
	boolean pausajuego = false,cargadatosok = false;
	/**
	 * Counts paused frames, capped at 20.
	 */
	int pausacont = 0;
	int reintentartimer = 100;
	// Sonidos
	APMediaPlayer soundplayer[];

	/**
	 * Holds the name field; shown after a game over outside a test play, hidden again when the
	 * score screen is left.
	 */
	APWidgetContainer container;
	APEditText textField;
	APEditText numbersField;
	APEditText phoneNumberField;
	APEditText textField2;
	/**
	 * Added to y to push the board and its effects down below the panel. It is 0, so the
	 * altura_panel terms shift nothing for now.
	 */
	int altura_panel = 0; //y
	/**
	 * Loop bound for the enemy pool: every loop reads all slots, so the arrays need at least this
	 * many non-null entries.
	 */
	int MAXENEMIGOS = 200;	

	
	/**
	 * Counts down every game frame; each group start sets it to tiemponextwaveini - 100, and
	 * barra_next_wave draws it.
	 */
	int tiemponextwave; // Tiempo de espera a la siguiente ronda
	/**
	 * Set to 1200 frames, twelve times TIEMPOGENERARENEMIGOS, in iniciarjuego and reiniciarjuego.
	 */
	int tiemponextwaveini; //Tiempo bloqueado entre oleadas
	// Tiempo inicial de espera a la siguiente ronda
	int nextboss; //Indicador de cantidad de jefes en la barra entre oleadas
	/**
	 * Frames left until the next spawn; dibuja_enemigo reloads it with 100 between group members
	 * and 700 after the fifth.
	 */
	int tiempoenemigo;

	
	
	// Particle System
	// Resources for the particle system
	C_ParticleSystem sparticulas;

	
	// fuente
	PFont fontA = createFont("Serif", 24);
	// Variables para categorizar los grupos de enemigos
	int enemigosgrupo; 	// Contabiliza cuanto quedan por salir
	/**
	 * Loading countdown from 640 in steps of 5, so the loading screen lasts 128 frames;
	 * reiniciarjuego resets it.
	 */
	int tiempomaxcargar = 640;

	String imagencargar = "images/loading/2.jpg";
	float testWidth,testHeight;

	/* COSTES, ALCANCES Y FUERZAS DE LAS TORRES POR NIVEL */
	int MAXTORRES = 200;
	/**
	 * Each tower table has six entries, one per upgrade level 1 to 6, and must stay the same
	 * length as the cabeza_torre image arrays. Index nivelupgrade-1 gives the current level's
	 * value, and in the cost tables index nivelupgrade gives the next upgrade's price.
	 */
	int COSTESTORRESLASER[] = {50,75,125,300,1000,2000};
	int COSTESTORRESMISIL[] = {100,150,250,500,1300,3000};
	int COSTESTORRESVIDA[] = {700,2500,7500,22000,67000,200000};
	int DISTANCIASTORRESLASER[] = {100,115,130,145,160,175};
	int DISTANCIASTORRESMISIL[] = {150,175,200,225,250,275};
	/**
	 * A life tower's reach is the radius within which it pulls in soul particles; it does not
	 * shoot.
	 */
	int DISTANCIASTORRESVIDA[] = {100,100,100,100,100,100};
	/**
	 * Laser damage lands every frame on an int vitalidad, and the compound subtraction truncates
	 * the result: 100 - 0.9 leaves 99 and 100 - 1.9 leaves 98, a loss of 1 and 2.
	 */
	float FUERZATORRESLASER[] = {0.9f,1.9f,3.8f,7.0f,15.0f,35.0f};
	/**
	 * Missile damage is taken once per hit, not per frame.
	 */
	int FUERZATORRESMISIL[] = {100,200,360,720,1750,3500};
	/**
	 * Lives a life tower grants each time its meter fills, by level.
	 */
	int FUERZATORRESVIDA[] = {1,2,3,4,5,6};

	int MAXPLATILLOS = 50;
	int MAXMISILES = 100;
	/**
	 * Frames between spawns within a group; the pause after a group is seven times this and the
	 * wave cycle twelve times.
	 */
	int TIEMPOGENERARENEMIGOS = 100;
	int ENEMIGOSPORGRUPO = 5;
	/**
	 * Size of arrmapas, and the jnivel limit above which a finished run wraps jnivel to 0.
	 */
	int MAXMAPAS = 3;
	int MAXSONIDOS = 15;
	
	/**
	 * Frame countdowns set to 5 by a menu tap; draw decrements them and runs the network load when
	 * one reaches 1, so the loading alert is drawn on the three frames before the blocking call.
	 */
	int cargarscorescont = 0, cargarnivelcont = 0;
	
	/**
	 * Frames between missile shots; copied into each tower when built and after each shot.
	 */
	int tiemporecarga = 50;
	int numenemigos = 0;
	/**
	 * Normal enemy sprite size in world units; jumps and saucer pickups move an enemy's escala
	 * away from it, and drawing offsets by half the difference to stay centred.
	 */
	float escalaenemigo = 46; // tamaño en pixels

	/* ESTADO DE LA PARTIDA */
	// other variables ---------------------------------	
	//Numero de jnivel actual, jwave, calculo de dinero en la wave, score en la jnivel actual, dinero jactual
	int jnivel = 2;
	/**
	 * Wave counter, raised at each group start; screens show jwave-1 and spawned health grows with
	 * its cube.
	 */
	int jwave = 1;
	int ultimonivelalcanzado = 0;
	int selectortorre = 1;
	int jscore = 0;
	/**
	 * Number of loaded scores at or above the player's score; the save screen shows it plus one.
	 */
	int mirank = 0;
	/**
	 * Image slot and extra-particle count for the next spawn; cycles 0 to 5 and restarts at 0 at
	 * each group start.
	 */
	int jjem = 0;
	// velocidad del juego
	//Sistema de velocidad juego
	int velocidadjuegoini = 0,velocidadjuegoselector = 0,velocidadjuego = 0;
	boolean checkok = true;
	/**
	 * Running totals of tower levels and tower type numbers: building adds 1 and the type, an
	 * upgrade adds 1, a sale removes the level and type.
	 */
	int ttnivelupgrade = 0;
	int tttipos = 0;

	/* EDITOR */
	boolean editando = false;
	/**
	 * True while the editor map is being test-played: loading skips the splash, a game over
	 * submits no score, and Back returns to the editor.
	 */
	boolean probando = false;
	/**
	 * Editor tool chosen on screen 4; a tap on screen 5 writes 0 as '0', 1 as '1', 2 as '2', 3
	 * entrance 'y', 4 goal 'x', 5 speed 's', 6 crystal 'c', 7 a jumper, 8 'p' and 9 'q'.
	 */
	int selectoredicion = 1;
	/**
	 * Minimap origin in world units on screens 4 and 6; dibuja_mapa adds it to every tile.
	 */
	int minioffsetx = 45;
	int minioffsety = 105;
	/**
	 * Cleared when a tool is picked and set on release, so the drag that follows the tool tap
	 * paints nothing until the finger has lifted once.
	 */
	boolean listoParaArrastrar = true;

	/**
	 * Money. The daily level or storage file sets it, preloading raises it to at least 150 and
	 * adds jawardmoney, and an editor test uses 300.
	 */
	int jdinero = 145;
	int jawardmoney = 0;
	int jvida = 7; //Indicador de vida de jugador
	//*********** OPCIONES MAGIA *************
	int jmagic1 = 3, jmagic2 = 2, jmagic3 = 2;
	//*****************************************

	/* ================================= SETUP */
	String titulo3 = "the same but differn",autor3 = "MapAuthor";
	/**
	 * Daily map string, replaced by the downloaded map in cargarnivelonline; a ',' ends each of
	 * the first nine rows of 16 tiles.
	 */
	String mapa3 = "0cccy11xccccc111,c11c1cccc111c1cc,c1111111c101c11c,cc101c01c1c1c01c,cc101cc1c1c11c1c,cc101cc1c11c1c1c,cc101cc11c1c1c1c,c11111101c1c1c1c,c11c111c1110111c,0cccccccccccccc0";
	//Datos guardados para crear un nuevo mapa a modo de ejemplo cuando apenas entás
	String mapa3editor = "0000000000000000,0000000000000000,0000000000000000,0000000000000000,0000000000000000,0000000000000000,0000000000000000,0000000000000000,0000000000000000,0000000000000000";
	boolean btryagain = true;
	/**
	 * Startup: reads the stored settings first so the name field opens with the saved name, then
	 * derives escalado from the display and creates the hidden name field.
	 */
	public void setup() {

		cargarStorage();
		
		pantalla_activa = 0;
		testWidth = displayWidth;
		testHeight = displayHeight;
		// The board is 800 by 500 world units. A display at least 1.6 times wider than tall is
		// fitted by height, others by width: 1280x720 gives 720/500 = 1.44, a board 1152 wide, and
		// 1024x768 gives 1024/800 = 1.28, a board 640 tall.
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
		
		
		// Widget container for the name entry on the save screen, hidden at once so it appears
		// only after a game over.
		container = new APWidgetContainer(this); //create new container for widgets

		// The field box is 66,238 with size 666 by 113 in world units, scaled like the rest.
		textField = new APEditText(PApplet.parseInt(66*escalado), PApplet.parseInt(238*escalado), PApplet.parseInt(666*escalado), PApplet.parseInt(113*escalado)); // create a text field
		container.addWidget(textField); //place textfield in container
		textField.setInputType(InputType.TYPE_CLASS_TEXT); //set text field to accept text
		textField.setText(this.myname); 
		container.hide(); //hide the container until it is needed
				

		// Only the array is made here; the maps come from iniciarjuego, iniciareditor or the
		// daily-level load.
		arrmapas = new C_Mapa[MAXMAPAS];

		// Every timer counts frames at this rate: 100 frames between spawns is about 3.3 seconds.
		frameRate(30);
	} //**** FIN SETUP ****//

	/**
	 * The built-in maps hold only '0' tiles, which take towers, and grey '2' tiles.
	 */
	String mapa1="0000000000000000,0000000000000000,0000220000220000,0000220000220000,0000000000000000,0020000000000200,0002000000002000,0000200000020000,0000022222200000,0000000000000000";
	String mapa2="0000000000000000,0000000000000000,0000220000220000,0000220000220000,0000000000000000,0000022222200000,0000200000020000,0002000000002000,0020000000000200,0000000000000000";
	/**
	 * Comma fields: goal direction, entrance direction, spawn x, spawn y and base enemy health.
	 * Here the spawn is x 200, y -50, one tile above the board, walking down.
	 */
	String mapa3_data = "3,4,200,-50,150";			
	/**
	 * Default editor data: goal direction 4, entrance direction 1 (leftwards) from spawn 800,50
	 * just right of column 15 on row 1, and health 150.
	 */
	String mapa3editor_data = "4,1,800,50,150";
	String titulo3editor = "Unknown",autor3editor = "Unnamed";
	/**
	 * One-time setup of sound players, object pools and images, reached through the first
	 * reiniciarjuego. Each pool slot gets an idle object so later loops never meet an empty entry.
	 */
	public void iniciarjuego() {

				
		// 16 efectos de sonido
		soundplayer = new APMediaPlayer[16];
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
		cabeza_torre1 = new PImage[6];
		cabeza_torre2 = new PImage[6];
		cabeza_torre3 = new PImage[6];
		panelcontextual = new C_Panel();
		
		// Idle fill: missiles and enemies start with vida false, towers and saucers with estado
		// false.
		for (int i = 0; i < MAXMISILES; i++){arrmisiles[i] =new C_Misil(0,0,0);}
		// imgenemigo[0] is still null here because the images load below; inicia gives each
		// spawned enemy its real image.
		for (int i = 0; i < MAXENEMIGOS; i++){arrenemigos[i] =new C_Enemigo(0,0,0,0,0,imgenemigo[0]);}		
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

		// Slots 0 and 1 get the built-in maps with numenemigos 5 and base health 100; slot 2 is
		// set by the daily-level load or the editor.
		arrmapas[0] =new C_Mapa(mapa1,4,4,5,150,0,100,"","");
		arrmapas[1] =new C_Mapa(mapa2,4,4,5,150,0,100,"","");

		// 12 * 100 = 1200 frames; barra_next_wave divides by 1200 - 100 = 1100, the 4 * 100 + 700
		// frames from one group start to the next.
		tiemponextwave = TIEMPOGENERARENEMIGOS*7 + TIEMPOGENERARENEMIGOS*5;
		tiemponextwaveini = tiemponextwave;
		nextboss = 0;
		reintentartimer = 100;

		// Starts with no particles; explosions add them.
		sparticulas = new C_ParticleSystem(0, new PVector(width/2, height/2, 0));
	}
	
	/**
	 * Prepares the editor: rebuilds the three map slots, slot 2 from mapa3editor and its comma
	 * data, and loads the tile images the editor draws. It makes no pools or sounds, so a test
	 * play still goes through reiniciarjuego.
	 */
	public void iniciareditor() {

		arrmapas[0] =new C_Mapa(mapa1,4,4,5,150,0,100,"","");
		arrmapas[1] =new C_Mapa(mapa2,4,4,5,150,0,100,"","");
		// The data fields feed C_Mapa after the fixed 5: '4,1,800,50,150' gives goal direction 4,
		// entrance direction 1, spawn 800,50 and health 150.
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

	/**
	 * Resets a run: counters to start values, fresh pools, wave timers and particles. It leaves
	 * jdinero, jvida, the magic counts and arrmapas alone, which the daily-level load sets before
	 * it and preloading or cargarniveleditor after it.
	 */
	public void reiniciarjuego() {
		// The first call also creates sounds, images and pools through iniciarjuego; the pools are
		// then replaced again below.
		if (primeravez) {
			iniciarjuego();
			primeravez=false;
		}
		
		// Sends screen 1 back through preloading before play resumes.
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
		
		
		
		arrplatillos = new C_Platillo[MAXPLATILLOS];
		arrtorres 	= new C_Torre[MAXTORRES];
		arrmisiles 	= new C_Misil[MAXMISILES];
		// New arrays drop every tower, missile and enemy of the previous run.
		arrenemigos = new C_Enemigo[MAXENEMIGOS];
	
		panelcontextual = new C_Panel();
		
		for (int m=0; m<MAXMISILES; m++) {
				arrmisiles[m] =  new C_Misil(0f,0f,0);
		}	
		// imgenemigo[0] is loaded by now, so idle enemies hold a real image this time.
		for (int e=0; e<MAXENEMIGOS; e++) {
			arrenemigos[e] =  new C_Enemigo(0f,0f,0,0,0, imgenemigo[0]);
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
	
	
	
	

	/**
	 * Copies the field text into myname when the name field is tapped.
	 */
	public void onClickWidget(APWidget widget) {
		if (widget == textField) {
			myname = textField.getText();
		}
	}

	/**
	 * Starting resources for a test play of the editor map, plus its title and author for display;
	 * preloading calls it while probando is set.
	 */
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
	
	/**
	 * Downloads today's level as one '#'-separated line: map, map data, title, author, money,
	 * lives and three magic counts. Fewer than nine fields, fewer than five comma fields in the
	 * map data, or any exception switches to error screen 30 before any level value is changed; an
	 * empty reply only logs.
	 */
	public void cargarnivelonline() {
		String nivelloaded[];
		String datosnivel[];
		
		try{
	        nivelloaded = loadStrings("http://"+domain+"/mobile_gettodays.php?op=getlevel&ver=3");
	        println("cargando nivel de internet");
	        if (nivelloaded.length > 0) {
	        	datosnivel = split(nivelloaded[0], '#');
	        	// Checking datosnivel[1] keeps the split of mapa3_data in draw from indexing past
	        	// its fifth field.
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
	
	/**
	 * Loads the score table as lines of 'name#score#wave', sorts it highest first and counts how
	 * many entries are at or above miscore. miscore -1 is the menu request and opens screen 3; a
	 * real score opens the save screen 19. With scores 500, 300 and 100 and miscore 300, mirankaux
	 * is 2 and the save screen shows rank 3.
	 */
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
				// Equal stored scores count as ahead of the player.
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
	
	/**
	 * Writes three lines: '1' or '0' for sound, the player name, and the editor level in the '#'
	 * layout cargarnivelonline reads, with fixed money 150, lives 7 and magic counts 3, 2 and 2.
	 */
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
	
	/**
	 * Reads the file guardarStorage writes into the sound flag, the name, the editor map and its
	 * resources. A missing or short file, or a third line with fewer than nine '#' fields, throws
	 * into the catch, which writes a new file from the current values; fields read before the
	 * failure keep their new values.
	 */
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
			
			// The stored money, lives and magic go into the live game fields; a daily-level load
			// or editor test sets them again later.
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
	
	
	/**
	 * Renders the screen chosen by pantalla_activa, advancing the game when it is 1, then services
	 * the delayed network loads and the loading alert. Screens: 0 menu, 1 game, 2 credits, 3 score
	 * table, 4 editor start, 5 painting, 6 daily map, 10 to 16 help, 19 save score, 20 quit
	 * prompt, 30 data error.
	 */
	public void draw() {
		background(0);
		if (pantalla_activa == 0) {
			//menu
			image(imgpantallamenu, 0, altura_panel, escalado*800, escalado*500);
			if (sonidofx) {
				// The sound button shows the current sonidofx state.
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
			textAlign(LEFT);
			fill(0,0,0);
			for (int s=0; s<5; s++) {
				// At most five rows are shown; screen 3 is set only by cargarscoresonline, after
				// hiscores is filled.
				if (s<hiscores.length) {
					text(hiscores[s].name, 240*escalado,(s*47+155)*escalado);
			 		text(hiscores[s].score, 447*escalado,(s*47+155)*escalado);
			 		// Stored waves are shown minus one, as texto and the save screen do.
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
	 		// Score, shown wave and rank (mirank + 1).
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
					// Frame skipping: velocidadjuego counts down from velocidadjuegoini and
					// graphics are drawn only when it is 0, while movement and firing run every
					// frame. With velocidadjuegoini 2 it runs 2, 1, 0, drawing one frame in three;
					// at the default 0 every frame is drawn.
					if (velocidadjuego > 0) velocidadjuego--; else {
						velocidadjuego = velocidadjuegoini;
					}
					
					if (velocidadjuego == 0) {
						image(suelo, 0, altura_panel, escalado*800, escalado*500);
						// Floor, map and tower bases go first so crystals, heads and enemies cover
						// them.
						dibuja_mapa(false);
						dibuja_torres();
					}
					
					dibuja_crystals();
					dibuja_cabezas_torres();
					
					// Moves and draws enemies; jumping ones are drawn last, through redibujado.
					dibuja_enemigo();
					
					if (velocidadjuego == 0) dibuja_entradas_salidas(false); 
					
					
					// Targets and damages enemies at the positions dibuja_enemigo set this frame.
					disparo_torres();
						
					if (panelcontextual.visible) { 
						dibuja_puntero();
					}
					
					dibuja_platillos();
					
					dibuja_alertas();
					
					// Particles update every frame; each draws itself only on drawn frames.
					sparticulas.run();
					
					if (velocidadjuego == 0) {
						panelcontextual.dibujar();
						
						texto();
					}
					
					
					
				} else {
					textopausa();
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
			// Minimap of the current map; the ground image is 770 by 480 units shrunk by
			// miniescala.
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
		
		// Both countdowns run on every screen, and each fires once, in the draw where it steps
		// from 2 to 1.
		if (cargarscorescont > 0) cargarscorescont--;
		if (cargarscorescont == 1) {
			println("cargar scores");
			cargarscoresonline(-1);		//llamada al php para cargar scores
			loadingalert = false;
		}
		
		if (cargarnivelcont > 0) cargarnivelcont--;
		// reiniciarjuego runs first so the pools exist, then screen 6 is set, then the download,
		// which may switch to screen 30 and leave mapa3 and mapa3_data as they were.
		if (cargarnivelcont == 1) {
			println("cargar nivel");
			reiniciarjuego();
			pantalla_activa = 6;
			
			cargarnivelonline();		//llamada al php para cargar este nivel
		
			// Slot 2 is rebuilt from mapa3 even after a failed download, so it holds the previous
			// or built-in daily map.
			arrmapas[2] = new C_Mapa(mapa3,PApplet.parseInt(split(mapa3_data, ',')[0]),PApplet.parseInt(split(mapa3_data, ',')[1]),5,PApplet.parseInt(split(mapa3_data, ',')[2]),PApplet.parseInt(split(mapa3_data, ',')[3]),PApplet.parseInt(split(mapa3_data, ',')[4]), titulo3, autor3);
		
			loadingalert = false;
		}
		
		
		if (loadingalert) {
			image(imgloadingalert, 800*escalado-363*escalado, altura_panel, escalado*363, escalado*91);
			
		}
		
	}


	/**
	 * Shows the loading image while tiempomaxcargar falls from 640 by 5, setting the starting
	 * money and placing crystals on its third call, then marks the game loaded. An editor test
	 * skips the splash: it loads the editor resources and crystals and marks the game loaded at
	 * once.
	 */
	public void preloading() {
		
		if (!probando) {
			image(imgloading, 0, 0, 800*escalado, 584*escalado);
			
			// Reached on the third call: the first two take the counter from 640 to 635 and 635 to
			// 630 after this test. Money is raised to at least 150, then jawardmoney is added.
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
			
			// The grey block runs from x 717 - tiempomaxcargar to 717 and narrows as the counter
			// falls: at 320 it covers 397 to 717.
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
	

	/**
	 * Sizes and positions here are used as given, not multiplied by escalado.
	 */
	public void textopausa() {
		textFont(fontA, 23);
		fill(255);
		text("(PAUSE)", 355, 215);
		textFont(fontA, 18);
		text("PRESS 'P' TO RESUME", 305, 255);
	}
	
	
	/**
	 * Spawns one magic-2 enemy at the entrance in the first free slot (vida false and reward label
	 * finished, alerta 50). Towers ignore it, and at each of its tile boundaries it cuts a third
	 * off the full health of normal enemies it overlaps.
	 */
	public void crearmagia2() {
		boolean enemigoelegido = false;
		for (int m=0;m<MAXENEMIGOS;m++) {
			if (!(arrenemigos[m].vida)) {
				
				if (!enemigoelegido) {
					if (arrenemigos[m].alerta==50) {
					
						// Health is the map base plus 20 times jwave cubed: base 150 at jwave 3
						// gives 150 + 540 = 690.
						arrenemigos[m].inicia(arrmapas[jnivel].ex, arrmapas[jnivel].ey, arrmapas[jnivel].dirsalida, arrmapas[jnivel].dirmeta, arrmapas[jnivel].vitalidadenemigos+jwave*jwave*jwave*20,imgmagic2, false, 0 ,0 ,0);
						// Speed 50 makes cont reach 50 on the first frame, so it picks a direction
						// at once; compruebadireccion then sets magic enemies to 25.
						arrenemigos[m].velocidad = 50;
						arrenemigos[m].magic= 2;
						
						enemigoelegido = true;
						reproducesonido(2,100);
					}
					
				}
			}
		}	// fin for m	
	}

    //Magia 3
    public void crearmagia3() {
        // Same spawn as crearmagia2, but this enemy freezes the normal enemies it touches for 150
        // frames instead of hurting them.
        boolean enemigoelegido = false;
        for (int m = 0; m < MAXENEMIGOS; m++) {
            if (!arrenemigos[m].vida && !enemigoelegido) {
                if (arrenemigos[m].alerta == 50f) {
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
        // Activates the first idle saucer at the goal tile (fx, fy) with its timers reset;
        // dibuja_platillos flies it from there.
        boolean platilloelegido = false;
        for (int m = 0; m < MAXPLATILLOS; m++) {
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

    /**
     * Steps every active saucer through its cycle: pick a target, fly over it, load it, carry it
     * to the entrance, drop it with reiniciarplatillo and leave the board, or bob in place with no
     * target. Movement is axis by axis at velocidad per frame, 6 while hunting and 3 while
     * carrying.
     */
    public void dibuja_platillos() {
        //Solo platillos volador desde el nivel 2
        if (jnivel > 1) {
            for (int i = 0; i < MAXPLATILLOS; i++) {
                if (arrplatillos[i].estado) {

                    if (!arrplatillos[i].cogiendo) {
                        // While a pickup is under way the target is kept; otherwise buscar_target
                        // may change it, every 21st call.
                        arrplatillos[i].buscar_target();
                    }

                    //Busca un enemigo, se dirige hasta que se cuele debajo y cargue
                    if (arrplatillos[i].target != -1 && !arrplatillos[i].cargado) {
                        // Steers toward a point 35 above the enemy; at 6 per step it settles into
                        // a swing of one step around that point.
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
                            // Inside the pickup window: within 50 of the enemy horizontally and
                            // within 50 of a point 75 above it. tiempocargando counts 75 frames
                            // here; below 50 the beam shows and the enemy is marked cogido, stops
                            // being retargeted and shrinks 1 per frame down to 1, and at 0 the
                            // saucer is loaded.
                            if (arrplatillos[i].tiempocargando == 0) { //SI CARGA ENEMIGO
                                arrplatillos[i].cargado = true;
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
                            // Heads for the spawn point; only the off-board -50 coordinates are
                            // clamped to 0, a spawn at 800 or 500 stays off the board.
                            float aux_salidax = arrmapas[jnivel].ex;
                            float aux_saliday = arrmapas[jnivel].ey;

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
                                    // The enemy returns to its own spawn point and direction with
                                    // the health it still has.
                                    arrenemigos[arrplatillos[i].target].reiniciarplatillo();
                                    arrplatillos[i].target = -1;
                                } else {
                                    arrplatillos[i].tiempodescargando--;
                                }
                            }
                        } else if (arrplatillos[i].fuera) {
                            //Se aleja en la direccion de salida del mapa
                            if (arrplatillos[i].tiempofuera > 0) {
                                // dirsalida is the way enemies walk in, so moving opposite to it
                                // carries the saucer back out past the entrance for 50 frames:
                                // dirsalida 1, leftward walking, sends the saucer right.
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
                                // Frees the slot for crearplatillo.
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

                    // The saucer image sits 12 below its y; the beam, drawn 40 below, reaches down
                    // toward the enemy.
                    if (velocidadjuego == 0) {
                        image(imgplatillo, escalado * (arrplatillos[i].x - 20), escalado * (arrplatillos[i].y + altura_panel + 12), escalado * 59, escalado * 31);
                    } 
                }
            }
        }
    }

    /**
     * Draws the time to the next group as a bar 150 world units wide from x 360 to 510, shrinking
     * toward 510, and below it five boss marks with the first nextboss in red. The percentage is
     * integer arithmetic over tiemponextwaveini - 100: with 1200, tiemponextwave 550 gives 55000 /
     * 1100 = 50 and a 75-wide bar.
     */
    public void barra_next_wave() {
        fill(0, 230, 0);
        rect(escalado * (360), escalado * (12), escalado * (150), escalado * (10));

        fill(192, 100, 11);
        //Calcula el ancho, por lo general es de 150 pixeles pero tiene una espera inicial de un 1% 
        if (((tiemponextwave * 100) / (tiemponextwaveini - 100)) < 100) {
            rect(escalado * (510), escalado * (12), escalado * -(((tiemponextwave * 100) / (tiemponextwaveini - 100) * 1.5f)), escalado * (10));
        } else {
            // Before the first group tiemponextwave is 1200, which gives 109 and lands here as a
            // full bar.
            rect(escalado * (510), escalado * (12), escalado * -(150), escalado * (10));
        }

        fill(255, 0, 0);
        for (int i = 0; i < nextboss; i++) { //Dibuja las marcas de final de wave en esa barra 
            rect(escalado * (i * 30 + 360), escalado * (22), escalado * (30), escalado * (5));
        }
        fill(192, 100, 11);

        for (int i = nextboss; i < 5; i++) { //Dibuja las marcas de final de wave en esa barra 
            rect(escalado * (360 + i * 30), escalado * (22), escalado * (30), escalado * (5));
        }
    }

    /**
     * HUD strip: wave number, lives and an 11-digit score, each written in black and then in white
     * one unit up and left as a shadow.
     */
    public void texto() {

        image(imgfondobarra, escalado * (278), escalado * (7), escalado * (449), escalado * (25));
        barra_next_wave();

        textFont(fontA, escalado * 12); //Juego, wave
        int txtwave = jwave;
        // jwave is raised when the first group spawns, so waves show as jwave-1; before that 1 is
        // shown.
        if (jwave != 1) {
            txtwave = txtwave - 1;
        }
        textAlign(LEFT);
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
        // Pads to 11 digits: 288 gets 8 zeros and shows 00000000288; scores of 11 or more digits
        // get none.
        for (int i = 0; i < 11 - str(jscore).length(); i++) {
            ceros = ceros + "0";
        }

        fill(0);
        text("Score: " + ceros + jscore, escalado * (586), escalado * 25);
        fill(255);
        text("Score: " + ceros + jscore, escalado * (585), escalado * 24);
    }

    /**
     * Tests the pointer against a rectangle in world units; left and top edges count as inside,
     * right and bottom do not. At escalado 0.8 the box (19, 414, 190, 63) covers screen x from
     * 15.2 up to 167.2.
     */
    public boolean mousedentro(float x, float y, float ancho, float alto) {
        return (mouseX >= escalado * x && mouseX < escalado * (x + ancho) && mouseY >= escalado * y && mouseY < escalado * (y + alto));
    }

    // Para varios caracteres a la vez
    public void limpiarduplicado(String casilla, String sustituir) {

        // Rebuilds the current map with every casilla tile replaced by sustituir, leaving commas
        // in place. pinta uses it to keep one goal, entrance and teleporter pair: a new 'x' first
        // turns the old 'x' into '0', a new 'p' turns the old one into path '1'.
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


    /**
     * Writes one tile into the current map, with cx as the real column, first clearing any earlier
     * 'x', 'y', 'p' or 'q'. Row cy starts at index cy * 17, so pinta(3, 1, "s") keeps indexes 0 to
     * 19, writes 's' at 20 and copies from 21 on. In the editor it also refreshes the goal
     * position and stores the map and data string for guardarStorage.
     */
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
            // Health is written as a fixed 150, replacing any other value loaded with the editor
            // map on the next edit.
            mapa3editor_data = arrmapas[jnivel].dirmeta + "," + arrmapas[jnivel].dirsalida + "," + arrmapas[jnivel].ex + "," + arrmapas[jnivel].ey + "," + 150;
        }
    }

    /**
     * Handles P and Back. P toggles pause on the game screen. Back goes from play to the quit
     * prompt, from painting or a test play to the editor start after saving, from any other screen
     * above 1 to the menu, and does nothing on the quit prompt; handled Back presses return
     * without calling the superclass handler.
     */
    public boolean surfaceKeyDown(int keyCode, KeyEvent event) {

        if (event.getKeyCode() == KeyEvent.KEYCODE_P && pantalla_activa == 1) {
            pausajuego = !pausajuego;
        }

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

            if (pantalla_activa == 1 && !probando) {
                pantalla_activa = 20;
                return false;
            } else if (pantalla_activa > 1 && pantalla_activa != 20 && pantalla_activa != 5) {
                container.hide(); // the name field of screen 19
                editando = false;
                probando = false;
                pantalla_activa = 0;
                return false;
            } else if (pantalla_activa == 20) {
                return false;
            } else if (pantalla_activa == 5 || probando) {
                // The editor screens draw arrmapas[jnivel], which must be the editor's slot 2.
                jnivel = 2;
                guardarStorage();
                pantalla_activa = 4;

                return false;
            }
        }

        return super.surfaceKeyDown(keyCode, event);
    }

    //Se reenvia al manejador de soltar de la superclase
    public boolean surfaceKeyUp(int keyCode, KeyEvent event) { 
        return super.surfaceKeyUp(keyCode, event);
    }

    /**
     * While painting, each drag event after the first release repaints under the finger by
     * rerunning mousePressed.
     */
    public void mouseDragged() { //fires for all subsequent pixels moved  
        if (editando && listoParaArrastrar) { //threshold event
            mousePressed();
        }
    }

    /**
     * Re-arms drag painting; see listoParaArrastrar.
     */
    public void mouseReleased() { //fires when mouse button let's go  
        listoParaArrastrar = true;
    }


	/**
	 * Dispatches a tap by screen. Menu buttons open credits, the daily map after a delayed load,
	 * help, the sound toggle or the editor; most other screens have one continue button; screen 19
	 * submits the score; screens 4 and 5 pick tools and paint; screen 1 runs the panel, forced
	 * targets and tile panels. All boxes are in world units through mousedentro.
	 */
	@Override
	public void mousePressed() {
		if (pantalla_activa == 0) {
			if (mousedentro(570, 414, 210, 63)) {
				pantalla_activa = 2;
			} else if (mousedentro(178, 158, 419, 92)) {
				loadingalert = true;
				cargarnivelcont = 5; // empezamos...
			} else if (mousedentro(520, 25, 256, 61)) {
				// Help images load each time the help pages open, not at setup.
				imghow1 = loadImage("images/how1.jpg");
				imghow2 = loadImage("images/how2.jpg");
				imghow3 = loadImage("images/how3.jpg");
				imghow4 = loadImage("images/how4.jpg");
				imghow5 = loadImage("images/how5.jpg");
				imghow6 = loadImage("images/how6.jpg");
				imghow7 = loadImage("images/how7.jpg");
				pantalla_activa = 10;
			} else if (mousedentro(19, 414, 190, 63)) { // submenu Options: sound
				sonidofx = !sonidofx;
				// Saved at once so the sound choice survives a restart.
				guardarStorage();
			} else if (mousedentro(178, 270, 419, 92)) { // map editor
				jnivel = 2; // a game over leaves jnivel at 1, a built-in map
				iniciareditor();
				pantalla_activa = 4;
			}
		} else if (pantalla_activa == 3) { // game over
			if (mousedentro(252, 392, 297, 80)) {
				pantalla_activa = 6;
			}
		} else if (pantalla_activa == 2) { // About
			if (mousedentro(252, 392, 297, 80)) {
				pantalla_activa = 0;
			}
		} else if (pantalla_activa == 10) { // how
			if (mousedentro(472, 400, 297, 80)) {
				pantalla_activa = 11;
			}
		} else if (pantalla_activa == 11) { // how
			if (mousedentro(472, 400, 297, 80)) {
				pantalla_activa = 12;
			}
		}  else if (pantalla_activa == 12) { // how
			if (mousedentro(472, 400, 297, 80)) {
				pantalla_activa = 13;
			}
		}  else if (pantalla_activa == 13) { // how
			if (mousedentro(472, 400, 297, 80)) {
				pantalla_activa = 14;
			}
		}  else if (pantalla_activa == 14) { // how
			if (mousedentro(472, 400, 297, 80)) {
				pantalla_activa = 15;
			}
		}  else if (pantalla_activa == 15) { // how
			if (mousedentro(472, 400, 297, 80)) {
				pantalla_activa = 16;
			}
		}  else if (pantalla_activa == 16) { // how
			if (mousedentro(472, 400, 297, 80)) {
				pantalla_activa = 0;
			}
		}else if (pantalla_activa == 19) { // insert your name
			if (mousedentro(252, 392, 297, 80)) {
				// The name is taken from the field at the moment of submitting.
				myname = textField.getText();
				try {
					// URLEncoder writes spaces as '+', which are turned into %20: 'My Name'
					// becomes 'My%20Name'. Score and wave go as plain numbers.
					String mynameaux = URLEncoder.encode(myname, "UTF-8").replace("+", "%20");
					String url = "http://"+domain+"/mobile_settodays.php?name="+mynameaux+"&score="+str(jscore)+"&wave="+str(jwave);
					String[] lines = loadStrings(url);
					int length = lines.length; // lines is null when the request failed, which ends in the catch below
					// The score is saved only after the request returned lines. A failure goes
					// to screen 30 instead.
					container.hide();   
					println("enviando score a internet: "+"http://"+domain+"/mobile_settodays.php?name="+mynameaux+"&score="+str(jscore)+"&wave="+str(jwave));
					// Saving here stores the name just sent.
					guardarStorage();
					pantalla_activa = 0; // vete al menu direktamente
				} catch(Exception e) {
					container.hide();
					println("vete a la 30");
					pantalla_activa = 30;
				}
			}
		}  else if (pantalla_activa == 30) { // lo intentamos y no hubo forma
			if (mousedentro(252, 392, 297, 80)) {
				pantalla_activa = 0;
			}
		} else if (pantalla_activa == 20) { // Ready to start?
			if (mousedentro(102, 324, 273, 80)) {
				pantalla_activa = 0;
			}
			if (mousedentro(421, 324, 273, 80)) {
				pantalla_activa = 1;
			}
		} else if (pantalla_activa == 4) { // editor

			// Palette buttons: each picks a tool, enters painting screen 5 and holds off drag
			// painting until the finger lifts.
			if (mousedentro(416, 53, 82, 82)) {
				selectoredicion = 1;
				editando = true;
				listoParaArrastrar = false;
				pantalla_activa = 5;
			} else if (mousedentro(522, 53, 82, 82)) {
				selectoredicion = 5;
				editando = true;
				listoParaArrastrar = false;
				pantalla_activa = 5;
			} else if (mousedentro(627, 53, 82, 82)) {
				selectoredicion = 0;
				editando = true;
				listoParaArrastrar = false;
				pantalla_activa = 5;
			} else if (mousedentro(416, 262, 82, 82)) {
				selectoredicion = 2;
				editando = true;
				listoParaArrastrar = false;
				pantalla_activa = 5;
			} else if (mousedentro(522, 262, 82, 82)) {
				selectoredicion = 6;
				editando = true;
				listoParaArrastrar = false;
				pantalla_activa = 5;
			} else if (mousedentro(416, 157, 82, 82)) {
				selectoredicion = 3;
				editando = true;
				listoParaArrastrar = false;
				pantalla_activa = 5;
			} else if (mousedentro(520, 157, 82, 82)) {
				selectoredicion = 4;
				editando = true;
				listoParaArrastrar = false;
				pantalla_activa = 5;
			} else if (mousedentro(627, 157, 82, 82)) {
				selectoredicion = 7;
				editando = true;
				listoParaArrastrar = false;
				pantalla_activa = 5;
			} else if (mousedentro(627, 262, 82, 82)) {
				selectoredicion = 8;
				editando = true;
				listoParaArrastrar = false;
				pantalla_activa = 5;
			}  else if (mousedentro(416, 366, 82, 82)) {
				selectoredicion = 9;
				editando = true;
				listoParaArrastrar = false;
				pantalla_activa = 5;
			}else if (mousedentro(58, 372, 297, 76)) {
				editando = false;
				probando = true;
				reiniciarjuego();
				pantalla_activa = 1;
			} else if (mousedentro(522, 366, 189, 82)) {
				// Resets the editor map to blank with the default data, saves it, and reloads slot
				// 2 from it through iniciareditor.
				mapa3editor = "0000000000000000,0000000000000000,0000000000000000,0000000000000000,0000000000000000,0000000000000000,0000000000000000,0000000000000000,0000000000000000,0000000000000000";
				mapa3editor_data = "4,1,800,50,150";
				arrmapas[jnivel].actualizameta();
				guardarStorage();
				iniciareditor(); // reseteamos todo para usar el mapa3 original
			}

		} else if (pantalla_activa == 5) { // editing
			// Pointer to tile: column i is chosen when i*50*escalado < mouseX <=
			// (i+1)*50*escalado, so at 0.8 a mouseX of 100 gives column 2; a tap outside every
			// range leaves 0.
			int xi = 0;
			int yi = 0;
			for (int i=0;i<16;i++) {
				if ((i*50*escalado) < mouseX && ((i+1)*50*escalado) >= mouseX) {
					xi = i;
				}
			}
			for (int i=0;i<10;i++) {
				if ((i*50*escalado)+altura_panel < mouseY && ((i+1)*50*escalado)+altura_panel >= mouseY) {
					yi = i;
				}
			}
			if (selectoredicion == 0)
				pinta(xi, yi, "0");
			else if (selectoredicion == 8)
				pinta(xi, yi, "p");
			else if (selectoredicion == 9)
				pinta(xi, yi, "q");
			else if (selectoredicion == 6)
				pinta(xi, yi, "c");
			else if (selectoredicion == 7) {
				// quehay takes the column minus one, so this reads the tapped tile itself:
				// repeated taps cycle it 5, 6, 7 and back to 5, jumpers of 2, 3 and 4 tiles.
				if (quehay(xi - 1, yi).equals("5")) {
					pinta(xi, yi, "6");
				} else if (quehay(xi - 1, yi).equals("6")) {
					pinta(xi, yi, "7");
				} else {
					pinta(xi, yi, "5");
				}

			} else if (selectoredicion == 1)
				pinta(xi, yi, "1");
			else if (selectoredicion == 2)
				pinta(xi, yi, "2");
			else if (selectoredicion == 5)
				pinta(xi, yi, "s");
			else if (selectoredicion == 4) {
				// Goals go on border tiles only, with the direction enemies leave by: left edge 1,
				// right 2, top 3, bottom 4; a corner tap toggles between its two edges.
				if (xi == 0 || xi == 15 || yi == 0 || yi == 9) {
					if ((xi == 0) && (yi == 0)) { // esquina
						if (arrmapas[jnivel].dirmeta == 1) {
							arrmapas[jnivel].dirmeta = 3;
						} else {
							arrmapas[jnivel].dirmeta = 1;
						}
					} else if ((xi == 15) && (yi == 0)) { // esquina
						if (arrmapas[jnivel].dirmeta == 2) {
							arrmapas[jnivel].dirmeta = 3;
						} else {
							arrmapas[jnivel].dirmeta = 2;
						}
					} else if ((xi == 0) && (yi == 9)) { // esquina
						if (arrmapas[jnivel].dirmeta == 1) {
							arrmapas[jnivel].dirmeta = 4;
						} else {
							arrmapas[jnivel].dirmeta = 1;
						}
					} else if ((xi == 15) && (yi == 9)) { // esquina
						if (arrmapas[jnivel].dirmeta == 2) {
							arrmapas[jnivel].dirmeta = 4;
						} else {
							arrmapas[jnivel].dirmeta = 2;
						}
					} else if (xi == 0) {
						arrmapas[jnivel].dirmeta = 1;
					} else if (xi == 15) {
						arrmapas[jnivel].dirmeta = 2;
					} else if (yi == 0) {
						arrmapas[jnivel].dirmeta = 3;
					} else if (yi == 9) {
						arrmapas[jnivel].dirmeta = 4;
					}
					pinta(xi, yi, "x");
				}
			} else if (selectoredicion == 3) {
				// Entrances go on border tiles only, with the direction pointing inward: left edge
				// 2, right 1, top 4, bottom 3, corners toggling.
				if (xi == 0 || xi == 15 || yi == 0 || yi == 9) {
					if ((xi == 0) && (yi == 0)) { // esquina
						if (arrmapas[jnivel].dirsalida == 2) {
							arrmapas[jnivel].dirsalida = 4;
						} else {
							arrmapas[jnivel].dirsalida = 2;
						}
					} else if ((xi == 15) && (yi == 0)) { // esquina
						if (arrmapas[jnivel].dirsalida == 1) {
							arrmapas[jnivel].dirsalida = 4;
						} else {
							arrmapas[jnivel].dirsalida = 1;
						}
					} else if ((xi == 0) && (yi == 9)) { // esquina
						if (arrmapas[jnivel].dirsalida == 2) {
							arrmapas[jnivel].dirsalida = 3;
						} else {
							arrmapas[jnivel].dirsalida = 2;
						}
					} else if ((xi == 15) && (yi == 9)) { // esquina
						if (arrmapas[jnivel].dirsalida == 1) {
							arrmapas[jnivel].dirsalida = 3;
						} else {
							arrmapas[jnivel].dirsalida = 1;
						}
					} else if (xi == 0) {
						arrmapas[jnivel].dirsalida = 2;
					} else if (xi == 15) {
						arrmapas[jnivel].dirsalida = 1;
					} else if (yi == 0) {
						arrmapas[jnivel].dirsalida = 4;
					} else if (yi == 9) {
						arrmapas[jnivel].dirsalida = 3;
					}
					// The spawn point is one tile outside the board beyond the entrance: a
					// top-edge entrance in column 4 gives 200, -50, and enemies walk down into it.
					arrmapas[jnivel].ex = xi * 50;
					arrmapas[jnivel].ey = yi * 50;
					if (arrmapas[jnivel].dirsalida == 1) {
						arrmapas[jnivel].ex += 50;
					} else if (arrmapas[jnivel].dirsalida == 2) {
						arrmapas[jnivel].ex -= 50;
					} else if (arrmapas[jnivel].dirsalida == 3) {
						arrmapas[jnivel].ey += 50;
					} else if (arrmapas[jnivel].dirsalida == 4) {
						arrmapas[jnivel].ey -= 50;
					}
					pinta(xi, yi, "y");
				}
			}
		} else if (pantalla_activa == 6) {
			// Plays today's map, whose slot 2 was built when the daily level loaded.
			if (mousedentro(409, 110, 338, 76)) {
				editando = false;
				probando = false;
				reiniciarjuego();
				pantalla_activa = 1;
			} else if (mousedentro(409, 215, 338, 76)) {
				// Asks for the score table through the delayed load in draw.
				loadingalert = true;
				cargarscorescont = 5; // empezamos...
			}
		} else if (pantalla_activa == 1) {
			// Taps are ignored until loading finishes.
			if (todojuegocargado==true) {
				if (panelcontextual.visible == true) {
					// panel visible
					int opcionpulsada = panelcontextual.leeropcion();
					if (opcionpulsada == 1) {
						// Building fills the first slot with estado false on the panel's tile, at
						// level 1, paying the first table price.
						if (jdinero >= COSTESTORRESLASER[0]) {
							boolean torre_elegida =false;
							// buscamos una libre para meterla aqui
							for (int m=0; m<MAXTORRES; m++) {
								if (arrtorres[m].estado == false && torre_elegida == false) {
									arrtorres[m].inicia(panelcontextual.casillax, panelcontextual.casillay, tiemporecarga);
									arrtorres[m].estado = true;
									arrtorres[m].tipo = 1;
									// Reach is stored in screen units, because disparo_torres
									// compares it with scaled distances.
									arrtorres[m].distanciatorre = DISTANCIASTORRESLASER[arrtorres[m].nivelupgrade-1]*escalado;
									jdinero -= COSTESTORRESLASER[0];
									torre_elegida = true;
									ttnivelupgrade++;
									tttipos++;
									reproducesonido(6, 100);
								}
							}
						}
					} else if (opcionpulsada == 2) {
						if (jdinero >= COSTESTORRESMISIL[0]) {
							boolean torre_elegida = false;
							for (int m=0; m<MAXTORRES; m++) {
								if (arrtorres[m].estado == false && torre_elegida == false) {
									arrtorres[m].inicia(panelcontextual.casillax, panelcontextual.casillay, tiemporecarga);
									arrtorres[m].estado = true;
									arrtorres[m].tipo = 2;
									arrtorres[m].distanciatorre = DISTANCIASTORRESMISIL[arrtorres[m].nivelupgrade-1]*escalado;
									jdinero -= COSTESTORRESMISIL[0];
									torre_elegida = true;
									ttnivelupgrade++;
									tttipos+=2;
									reproducesonido(6, 100);
								}
							}
						}
					} else if (opcionpulsada == 3) {
						if (jdinero >= COSTESTORRESVIDA[0]) {
							boolean torre_elegida = false;
							for (int m=0; m<MAXTORRES; m++) {
								if (arrtorres[m].estado == false && torre_elegida == false) {
									arrtorres[m].inicia(panelcontextual.casillax, panelcontextual.casillay, tiemporecarga);
									arrtorres[m].estado = true;
									arrtorres[m].tipo = 3;
									arrtorres[m].distanciatorre = DISTANCIASTORRESVIDA[arrtorres[m].nivelupgrade-1]*escalado;
									jdinero -= COSTESTORRESVIDA[0];
									torre_elegida = true;
									ttnivelupgrade++;
									tttipos+=3;
									reproducesonido(6, 100);
								}
							}
						}
					} else if (opcionpulsada == 4) {
						// An upgrade needs a level below 6 and no upgrade running. The price is
						// the table entry at the current level, which is the next level's cost: a
						// level 1 laser pays 75, becomes level 2 with reach 115 and is busy 200
						// frames.
						if (arrtorres[panelcontextual.sobretorreid].nivelupgrade < 6 && arrtorres[panelcontextual.sobretorreid].tiempoupgrade == 0) {
							if (arrtorres[panelcontextual.sobretorreid].tipo ==1) {
								if (jdinero >= COSTESTORRESLASER[arrtorres[panelcontextual.sobretorreid].nivelupgrade]) {
									jdinero -= COSTESTORRESLASER[arrtorres[panelcontextual.sobretorreid].nivelupgrade];
									arrtorres[panelcontextual.sobretorreid].alerta = 0; // quitamos alerta
									arrtorres[panelcontextual.sobretorreid].nivelupgrade++;
									arrtorres[panelcontextual.sobretorreid].distanciatorre = DISTANCIASTORRESLASER[arrtorres[panelcontextual.sobretorreid].nivelupgrade-1]*escalado;
									arrtorres[panelcontextual.sobretorreid].tiempoupgrade = arrtorres[panelcontextual.sobretorreid].nivelupgrade*100;
									arrtorres[panelcontextual.sobretorreid].tiempoupgradeini = arrtorres[panelcontextual.sobretorreid].tiempoupgrade;
									ttnivelupgrade++;
									reproducesonido(7, 100);
								}
							} else if (arrtorres[panelcontextual.sobretorreid].tipo ==2) {
								if (jdinero >= COSTESTORRESMISIL[arrtorres[panelcontextual.sobretorreid].nivelupgrade]) {
									jdinero -= COSTESTORRESMISIL[arrtorres[panelcontextual.sobretorreid].nivelupgrade];
									arrtorres[panelcontextual.sobretorreid].alerta = 0; // quitamos alerta
									arrtorres[panelcontextual.sobretorreid].nivelupgrade++;
									arrtorres[panelcontextual.sobretorreid].distanciatorre = DISTANCIASTORRESMISIL[arrtorres[panelcontextual.sobretorreid].nivelupgrade-1]*escalado;
									// Missile and life towers take 150 frames per level to
									// upgrade, lasers 100.
									arrtorres[panelcontextual.sobretorreid].tiempoupgrade = arrtorres[panelcontextual.sobretorreid].nivelupgrade*150;
									arrtorres[panelcontextual.sobretorreid].tiempoupgradeini = arrtorres[panelcontextual.sobretorreid].tiempoupgrade;
									ttnivelupgrade++;
									reproducesonido(7, 100);
								}
							} else if (arrtorres[panelcontextual.sobretorreid].tipo ==3) {
								if (jdinero >= COSTESTORRESVIDA[arrtorres[panelcontextual.sobretorreid].nivelupgrade]) {
									jdinero -= COSTESTORRESVIDA[arrtorres[panelcontextual.sobretorreid].nivelupgrade];
									arrtorres[panelcontextual.sobretorreid].alerta = 0; // quitamos alerta
									arrtorres[panelcontextual.sobretorreid].nivelupgrade++;
									arrtorres[panelcontextual.sobretorreid].distanciatorre = DISTANCIASTORRESVIDA[arrtorres[panelcontextual.sobretorreid].nivelupgrade-1]*escalado;
									arrtorres[panelcontextual.sobretorreid].tiempoupgrade = arrtorres[panelcontextual.sobretorreid].nivelupgrade*150;
									arrtorres[panelcontextual.sobretorreid].tiempoupgradeini = arrtorres[panelcontextual.sobretorreid].tiempoupgrade;
									// A life tower's meter restarts after an upgrade.
									arrtorres[panelcontextual.sobretorreid].nivelvida = 0;
									arrtorres[panelcontextual.sobretorreid].alturavida = 0;
									ttnivelupgrade++;
									reproducesonido(7, 100);
								}
							}
						}
					} else if (opcionpulsada == 5) {
						// Selling rewrites the tile as '0' and refunds the current level's price
						// minus 20 per level: a level 3 missile tower returns 250 - 60 = 190.
						pinta(panelcontextual.casillax, panelcontextual.casillay, "0");
						arrtorres[panelcontextual.sobretorreid].estado = false;
						// alerta 0 with estado false makes dibuja_alertas show the refund label.
						arrtorres[panelcontextual.sobretorreid].alerta = 0; // quitamos alerta
						if (arrtorres[panelcontextual.sobretorreid].tipo == 1) {
							jdinero += COSTESTORRESLASER[arrtorres[panelcontextual.sobretorreid].nivelupgrade-1]-arrtorres[panelcontextual.sobretorreid].nivelupgrade*20;
						} else if (arrtorres[panelcontextual.sobretorreid].tipo == 2) {
							jdinero += COSTESTORRESMISIL[arrtorres[panelcontextual.sobretorreid].nivelupgrade-1]-arrtorres[panelcontextual.sobretorreid].nivelupgrade*20;
						} else if (arrtorres[panelcontextual.sobretorreid].tipo == 3) {
							jdinero += COSTESTORRESVIDA[arrtorres[panelcontextual.sobretorreid].nivelupgrade-1]-arrtorres[panelcontextual.sobretorreid].nivelupgrade*20;
						}
						ttnivelupgrade -= arrtorres[panelcontextual.sobretorreid].nivelupgrade;
						tttipos -= arrtorres[panelcontextual.sobretorreid].tipo;
						reproducesonido(8, 100);
					} else if (opcionpulsada == 6) { // magia 1
						if (jmagic1 > 0) {
							// Each spell spends one charge; the spell creators look for a free
							// pool slot.
							crearplatillo();
							jmagic1--;
						}
					} else if (opcionpulsada == 7) { // magia 2
						if (jmagic2 > 0) {
							crearmagia2();
							jmagic2--;
						}
					} else if (opcionpulsada == 8) { // magia 3
						if (jmagic3 > 0) {
							crearmagia3();
							jmagic3--;
						}
					}
					panelcontextual.ocultar();
				} else {
					int i;
					for (i=0; i<16; i++) {
						if ((i*50*escalado) < mouseX && ((i+1)*50*escalado) >= mouseX) {
							casillapinchadax = i;
						}
					}
					for (i=0; i<10; i++) {
						if ((i*50*escalado)+altura_panel < mouseY && ((i+1)*50*escalado)+altura_panel >= mouseY) {
							casillapinchaday = i;
						}
					}
					int m;
					int enemigoelegido = -1;
					// Enemies are hit-tested with the box mostrar_enemigo draws; the last matching
					// slot wins.
					for (m=0; m<MAXENEMIGOS; m++) {
						if (arrenemigos[m].vida) {
							if (mouseX > (arrenemigos[m].xpos+(2-floor((arrenemigos[m].escala-escalaenemigo)/2)))*escalado && 
									mouseX < (arrenemigos[m].xpos+(2-floor((arrenemigos[m].escala-escalaenemigo)/2))+arrenemigos[m].escala)*escalado &&
									mouseY > (arrenemigos[m].ypos+2+altura_panel-floor((arrenemigos[m].escala-escalaenemigo)/2))*escalado && 
									mouseY < (arrenemigos[m].ypos+2+altura_panel-floor((arrenemigos[m].escala-escalaenemigo)/2)+arrenemigos[m].escala)*escalado) {
								enemigoelegido = m;
							}
						}
					}
					// Tapping a forced target clears it; tapping another enemy makes it the only
					// forced target, which towers in reach then prefer.
					if (enemigoelegido > -1) {
						if (arrenemigos[enemigoelegido].forzartarget) {
							arrenemigos[enemigoelegido].forzartarget = false;
						} else {
							int k;
							for (k=0; k<MAXENEMIGOS; k++) {
								if (arrenemigos[k].vida) {
									arrenemigos[k].forzartarget = false;
								}
							}
							arrenemigos[enemigoelegido].forzartarget = true;
						}
					} else {

						// quehay takes the column minus one, so this reads the tapped tile. '0'
						// tiles take towers and the entrance 'y' opens the magic panel, both only
						// on a running map and out of pause.
						if (quehay(casillapinchadax - 1, casillapinchaday).equals("0") && jnivel > 1 && !pausajuego) {

							if (existetorre(casillapinchadax, casillapinchaday) == false) {
								// cargamos panel comprar
								if (panelcontextual.visible == false) {
									posiciona_puntero();
									panelcontextual.mostrar(0, 0, casillapinchadax, casillapinchaday, 0, 1);
								}
							} else {
								// cargamos panel update, sell
								if (panelcontextual.visible == false) {
									posiciona_puntero();
									// A tower that is still upgrading gets no panel.
									if (arrtorres[sobretorreid].tiempoupgrade == 0) {
										panelcontextual.mostrar(0, 0, casillapinchadax, casillapinchaday, sobretorreid, 2);
									}
								}
							}

						} else if (quehay(casillapinchadax - 1, casillapinchaday).equals("y") && jnivel > 1 && !pausajuego) { // y (salida)
							sobretorre = false;
							// The magic panel belongs to no tile, hence -1, -1.
							panelcontextual.mostrar(0, 0, -1, -1, 0, 3);
						}

					}
				}
			}
		}
	}

    /**
     * Turns every 'c' tile of the current map into a crystal: a pooled enemy with 500 health at
     * the tile's world corner, flagged iscrystal and keeping its column and row so the tile can be
     * cleared when it breaks. Its escala is already in screen units, so dibuja_crystals does not
     * scale it again.
     */
    public void crear_crystals(){

	    // Put crystals where the map has a "c"
	    int mx = 0;
	    int my = 0;	    
	    int cx = 0;
	    int cy = 0;	    
	    for(int i=0; i<arrmapas[jnivel].mapa.length(); i++) {
	      
	      if(str(arrmapas[jnivel].mapa.charAt(i)).equals("c")){
	        boolean enemigoelegido=false;
	        for(int j=0; j<MAXENEMIGOS; j++){
	          if(arrenemigos[j].vida==false){
				if(enemigoelegido==false){
					if(arrenemigos[j].alerta==50){
						arrenemigos[j].inicia(mx,my,0,0,500,imgcrystal,true,cx,cy,0);
						arrenemigos[j].escala = 50*escalado;
						enemigoelegido=true;
					}
				}
			  }
		    }
		  }
		  
	      // Position advances 50 per character and returns to 0 at each ','; cx and cy count the
	      // same grid in tiles.
	      if(str(arrmapas[jnivel].mapa.charAt(i)).equals(",")){	      
			my=my+50;
			mx=0;
			cx=0;
			cy++;
		  }else{
			mx=mx+50;
			cx++;
		  }
	    }
	}


    // **********************************************
	// colision 
    // **********************************************
			
	public boolean colision (int x1, int y1, float ancho1, float alto1, int x2, int y2, float ancho2, float alto2) {
        // Strict box overlap: boxes that only touch do not collide, as with x1 0 and width 46
        // against x2 46.
        return( x1+(ancho1)>x2 && x1<x2+(ancho2) && y1+(alto1)>y2 && y1<y2+(alto2) );
	}

    /**
     * Starts the given player slot when sound is on.
     */
    public void reproducesonido(int num,int volumen){

		if(sonidofx){
			soundplayer[num].start();
		}

	}

    // **********************************************
	// Movimiento de enemigos 
    // **********************************************
	
	public void dibuja_enemigo() {
  
		// Spawns and moves the running map's enemies once per frame. A group member appears every
		// 100 frames and after the fifth the wait is 700; each group start also raises jwave,
		// restarts the wave bar and adds a boss mark, and every sixth mark brings a boss. Enemies
		// move tile by tile: cont counts world units since the last tile boundary, and at exactly
		// 50 compruebadireccion picks the next direction.
		if(jnivel>1){

	      tiempoenemigo--;
	      tiemponextwave--;
  
		  if(tiempoenemigo==0){
  
			if(enemigosgrupo==ENEMIGOSPORGRUPO){
			  reproducesonido(11,100);
			  tiemponextwave=tiemponextwaveini-100;
			  jwave++;
			  nextboss++; 
			  // Boss health is the base plus 20 times jwave cubed.
			  if(nextboss>5){
				boolean enemigoelegido=false;
				for(int m=0; m<MAXENEMIGOS; m++){
					if(arrenemigos[m].vida==false){
						if(enemigoelegido==false){
							if(arrenemigos[m].alerta==50){
							   int jvidae = arrmapas[jnivel].vitalidadenemigos+(jwave*jwave*jwave)*20;
							   arrenemigos[m].inicia(arrmapas[jnivel].ex,arrmapas[jnivel].ey,arrmapas[jnivel].dirsalida,arrmapas[jnivel].dirmeta,jvidae,imgenemigo[0],false,0,0,0);
							   arrenemigos[m].isboss=true;
							   enemigoelegido=true;
							}
						}
					}
				}
				nextboss=0;
			  }
			  jjem=0;
			}
			// Each spawn decrements enemigosgrupo; at 0 it returns to 5 with a 700-frame wait,
			// otherwise the wait is 100.
			enemigosgrupo--;
			if(enemigosgrupo==0){
				tiempoenemigo=TIEMPOGENERARENEMIGOS*7;
				enemigosgrupo=ENEMIGOSPORGRUPO;
			}else{
				tiempoenemigo=TIEMPOGENERARENEMIGOS;
			}
  
			// Buscamos un enemigo libre
			boolean enemigoelegido=false;
			for(int m=0; m<MAXENEMIGOS; m++){
				if(arrenemigos[m].vida==false){
					if(enemigoelegido==false){
						if(arrenemigos[m].alerta==50){
							// After the decrement factorindividual is 2, 3 and 4, then 5, and 6
							// for the fifth member whose count was just reset. factorindividual /
							// 5 is integer division, so extra health is 0, 0, 0, 5 and 6 times
							// jwave cubed: with base 150 at jwave 3 the group has 150, 150, 150,
							// 285 and 312.
							int factorindividual = -(enemigosgrupo-ENEMIGOSPORGRUPO)+1;
							if(enemigosgrupo==ENEMIGOSPORGRUPO){
								factorindividual = -(0-ENEMIGOSPORGRUPO)+1;
							}
						   int jvidae = arrmapas[jnivel].vitalidadenemigos+(jwave*jwave*jwave)*((factorindividual/5)*factorindividual);
						   arrenemigos[m].inicia(arrmapas[jnivel].ex,arrmapas[jnivel].ey,arrmapas[jnivel].dirsalida,arrmapas[jnivel].dirmeta,jvidae,imgenemigo[jjem],false,0,0,jjem);
						   enemigoelegido=true;
						}
					}
			    }
			}
			// Consecutive spawns get different images and particle counts.
			jjem++;
			if(jjem>5){
				jjem=0;
			}
			reproducesonido(13,100);
		  }
		
			
		// Pintar y mover enemigos
		for(int i=0; i<MAXENEMIGOS; i++){
			
			// Evaluar si el enemigo esta vivo
			if(arrenemigos[i].estavivo && jnivel>1 && arrenemigos[i].vida){
			
			// si este enemigo no es un escenario
			if(arrenemigos[i].iscrystal==false){

				// Past the goal the enemy keeps walking outward in the goal direction while
				// tiemporeaparecer counts down from 100, paused while frozen.
				if(arrenemigos[i].llegameta){			
					arrenemigos[i].direccion = arrenemigos[i].direccionllegada;

					if(arrenemigos[i].tiempomagic3==0){
						arrenemigos[i].tiemporeaparecer--;
					}
					
					// -1 is the lowest value saucers compare distance against.
					if(arrenemigos[i].tiemporeaparecer<80 && arrenemigos[i].cogido==false && arrenemigos[i].tiempomagic3==0){
						arrenemigos[i].caminorecorrido=-1;
					}
					
					// After 100 frames, unless a saucer holds it: a magic enemy vanishes, the last
					// life ends the game, and otherwise a life is lost and the enemy respawns at
					// its start with its remaining health.
					if(arrenemigos[i].tiemporeaparecer==0 && arrenemigos[i].cogido==false){
						if(arrenemigos[i].magic!=0){						
							// Matar el enemigo, se llega rechazado
							arrenemigos[i].estavivo = false;
							arrenemigos[i].vida = false;
							arrenemigos[i].magic = 0; 
						}else{
							// Game over: jnivel 1 stops spawning, movement and firing, all towers
							// go, and outside a test play the name field appears and the score
							// table loads, which opens screen 19.
							if(jvida<=1){
								ultimonivelalcanzado = jnivel;
								jnivel = 1;
								// Destruir todas las torres. Y enemigos
								for(int k=0; k<MAXTORRES; k++)
								{
									arrtorres[k].estado=false;
								}						
								numenemigos=0;
								jvida = 0;
								reproducesonido(1,100);
								
								if(!probando){								
									container.show();
								}
								
								if(!probando){
									cargarscoresonline(jscore);
								}
							}else{
								reproducesonido(10,100);
								jvida--;
							}			
		
							arrenemigos[i].reiniciar();
						}
					}
				}

					// Teleport: phase 1 shrinks the enemy 1 per frame for 100 frames and then
					// places it on the 'q' tile; phase 2 grows it back over 50 frames.
					if(arrenemigos[i].teleporting==1){
					
						if(arrenemigos[i].teleporting_tiempo>=100){
							arrenemigos[i].teleporting=2;
							arrenemigos[i].teleporting_tiempo=0;
							
							// Buscar el teletransportador y saltar
							  int qmx = 0;
							  int qmy = 0;
							  // The teleporter target is the first "q" of the level's map, at 50
							  // pixels per cell, with "," starting a row.
							  for(int bi=0; bi<arrmapas[jnivel].mapa.length();bi++) {
								// The search stops at the first 'q', so the position is that
								// tile's world corner.
								if(str(arrmapas[jnivel].mapa.charAt(bi)).equals("q")){
								   break;
								}else if(str(arrmapas[jnivel].mapa.charAt(bi)).equals(",")){
								   qmy=qmy+50;
								   qmx=0;
								}else{
								   qmx=qmx+50;
								}
							  }
							
							arrenemigos[i].xpos = qmx;
							arrenemigos[i].ypos = qmy;							
						}else{
							arrenemigos[i].teleporting_tiempo++;
							if(arrenemigos[i].escala>1){
								arrenemigos[i].escala-=1;
							}
						}
						
					}else if(arrenemigos[i].teleporting==2){
					
						if(arrenemigos[i].teleporting_tiempo<50){
							arrenemigos[i].teleporting_tiempo++;
							if(arrenemigos[i].escala<escalaenemigo){
								arrenemigos[i].escala+=1;
							}
						}else{
							// cont = 50 - velocidad lets the add below bring it to exactly 50, so
							// a direction is picked in this same frame.
							arrenemigos[i].cont = 50-arrenemigos[i].velocidad;
							arrenemigos[i].escala = escalaenemigo;
							arrenemigos[i].teleporting=0;
							arrenemigos[i].teleporting_tiempo=0;
						}
					}else if(arrenemigos[i].cogido){
						// Si esta cogido por un platillo, seguir su posicion
						if(arrplatillos[arrenemigos[i].idplatillo].cargado){
							arrenemigos[i].xpos = arrplatillos[arrenemigos[i].idplatillo].x;
							arrenemigos[i].ypos = arrplatillos[arrenemigos[i].idplatillo].y;														
						}else{
							if(arrenemigos[i].tiempomagic3==0 && arrenemigos[i].errorbloqueado==false){
								if(arrenemigos[i].direccion==1){
									arrenemigos[i].xpos-=arrenemigos[i].velocidad;
								}
								if(arrenemigos[i].direccion==2){
									arrenemigos[i].xpos+=arrenemigos[i].velocidad;
								}
								if(arrenemigos[i].direccion==3){
									arrenemigos[i].ypos-=arrenemigos[i].velocidad;
								}
								if(arrenemigos[i].direccion==4){
									arrenemigos[i].ypos+=arrenemigos[i].velocidad;
								}			
							}
						}
					}else if(arrenemigos[i].tiempomagic3==0 && arrenemigos[i].errorbloqueado==false){

						// Verificar si tiene que saltar
						if(arrenemigos[i].saltando){

							// Subir en la primera mitad del salto, bajar en la segunda
							if(arrenemigos[i].contsalto < arrenemigos[i].distanciasalto/2){
								// Jump height shows as scale: in the first half escala grows each
								// frame by floor(2.5 * (d/2 - contsalto)^2) and in the second
								// shrinks by the mirrored amount; for d 2 at contsalto 0.1 that is
								// floor(2.5 * 0.81) = 2.
								arrenemigos[i].escala += floor(2.5f*((( (arrenemigos[i].distanciasalto/2) - arrenemigos[i].contsalto)) * (((arrenemigos[i].distanciasalto/2) - arrenemigos[i].contsalto))));

							}else if(arrenemigos[i].contsalto >= arrenemigos[i].distanciasalto/2){

								arrenemigos[i].escala -= floor(2.5f*((( arrenemigos[i].contsalto-(arrenemigos[i].distanciasalto/2))) *  ((arrenemigos[i].contsalto-(arrenemigos[i].distanciasalto/2)))));

							}

							// Landing: scale is reset, a 2- to 4-tile jump re-picks its direction,
							// and the step back here plus the normal step below leave position and
							// cont unchanged for this frame.
							if(arrenemigos[i].contsalto >= arrenemigos[i].distanciasalto){
								arrenemigos[i].saltando = false;
								arrenemigos[i].escala = escalaenemigo;
								arrenemigos[i].contsalto = 0;
								if(arrenemigos[i].distanciasalto==2 || arrenemigos[i].distanciasalto==3 || arrenemigos[i].distanciasalto==4 ){
									arrenemigos[i].direccion = compruebadireccion(i,parseInt(arrenemigos[i].xpos),parseInt(arrenemigos[i].ypos),arrenemigos[i].direccion);
								}
								arrenemigos[i].cont = arrenemigos[i].cont - arrenemigos[i].velocidad;
								if(arrenemigos[i].direccion==1){
									arrenemigos[i].xpos+=arrenemigos[i].velocidad;
								}
								else if(arrenemigos[i].direccion==2){
									arrenemigos[i].xpos-=arrenemigos[i].velocidad;
								}
								else if(arrenemigos[i].direccion==3){
									arrenemigos[i].ypos+=arrenemigos[i].velocidad;
								}
								else if(arrenemigos[i].direccion==4){
									arrenemigos[i].ypos-=arrenemigos[i].velocidad;
								}
								if(arrenemigos[i].distanciasalto==5){
									arrenemigos[i].direccion = compruebadireccion(i,parseInt(arrenemigos[i].xpos),parseInt(arrenemigos[i].ypos),arrenemigos[i].direccion);
								}
							}else{
								// contsalto grows 0.1 per frame, 0.5 for magic enemies, rounded to
								// two decimals so it lands exactly on the jump length. At speed 5
								// a 2-tile jump takes 20 frames and covers 100 units; a magic
								// enemy at 25 covers the same in 4.
								if(arrenemigos[i].magic!=0){
									arrenemigos[i].contsalto+=0.5f;
								}else{
									arrenemigos[i].contsalto+=0.1f;
								}
								arrenemigos[i].contsalto = Math.round(arrenemigos[i].contsalto * 100) / 100f;
							}

						}
							
						// Mover segun la direccion
						if(arrenemigos[i].direccion==1){
							arrenemigos[i].xpos-=arrenemigos[i].velocidad;
						}
						if(arrenemigos[i].direccion==2){
							arrenemigos[i].xpos+=arrenemigos[i].velocidad;
						}
						if(arrenemigos[i].direccion==3){
							arrenemigos[i].ypos-=arrenemigos[i].velocidad;
						}
						if(arrenemigos[i].direccion==4){
							arrenemigos[i].ypos+=arrenemigos[i].velocidad;
						}								
						
					}
											
					// La direccion 5 indica que ha llegado a la meta
					if(arrenemigos[i].direccion==5){
							arrenemigos[i].llegameta=true;
					}					
					
					// Frozen enemies neither advance cont nor add distance.
					if(arrenemigos[i].tiempomagic3==0){
						arrenemigos[i].caminorecorrido+=arrenemigos[i].velocidad;
						arrenemigos[i].cont+=arrenemigos[i].velocidad;
					}
	
					// Exact comparison: every speed set in the code (1, 2, 2.5, 5, 25, 50) divides
					// 50 and is exact in binary floating point, so cont reaches 50 precisely.
					if(arrenemigos[i].cont==50){
					  
					  // Si es un mago que no esta teleportando, afecta a los enemigos
					  // normales con los que colisiona
					  if(arrenemigos[i].magic!=0){	  
							// Magic enemies act at each of their tile boundaries. A touched enemy
							// gets tocadomagiacont 3, and each later check by any magic enemy
							// lowers it by one instead of testing, so it is skipped for three
							// checks.
							if(arrenemigos[i].teleporting==0){

								for(int j=0; j<MAXENEMIGOS; j++){
									
									if(arrenemigos[j].tocadomagiacont==0){
								
										if(arrenemigos[j].estavivo && jnivel>1 && arrenemigos[j].vida){
												if(arrenemigos[j].magic==0){
													if(arrenemigos[j].iscrystal==false){
														if(arrenemigos[j].teleporting==0){
																if(colision(parseInt(arrenemigos[i].xpos),parseInt(arrenemigos[i].ypos),escalaenemigo,escalaenemigo,parseInt(arrenemigos[j].xpos),parseInt(arrenemigos[j].ypos),escalaenemigo,escalaenemigo)){				  
																	
																		arrenemigos[j].tocadomagiacont=3;
																									
																		if(arrenemigos[i].magic==2){
						
																			reproducesonido(3,100);
																			sparticulas.explosion(arrenemigos[j].xpos+25,arrenemigos[j].ypos+altura_panel,2,2);
																			// Removes a third of the enemy's full health: at
																			// full health 300 each touch removes 100.
																			arrenemigos[j].vitalidad-=floor(arrenemigos[j].vitalidadinicial/3);
																			if(arrenemigos[j].vitalidad<=0){
																				arrenemigos[j].alerta=0;
																				arrenemigos[j].estavivo = false;
																				arrenemigos[j].vida = false;
	  
																				reproducesonido(0,100);
																				if(arrenemigos[j].isboss){
																					sparticulas.explosion(arrenemigos[j].xpos+25,arrenemigos[j].ypos+altura_panel,15,1);																
																				}else{
																					sparticulas.explosion(arrenemigos[j].xpos+25,arrenemigos[j].ypos+altura_panel,arrenemigos[j].extracaritas+5,1);
																				}
																				// Reward: floor(full health / (jwave * 4)) + 15
																				// money and eight times that as score; 262 health at
																				// jwave 3 gives 21 + 15 = 36 money and 288 points.
																				jdinero = jdinero + floor(arrenemigos[j].vitalidadinicial/(jwave*4))+15;
																				jscore = jscore + (floor(arrenemigos[j].vitalidadinicial/(jwave*4))+15)*8;	
																			}										
																		}else if(arrenemigos[i].magic==3){	
		
																			reproducesonido(3,100);
																			sparticulas.explosion(arrenemigos[j].xpos+25,arrenemigos[j].ypos+altura_panel,2,3);		
																			// Freezes the enemy for 150 frames, counted down at
																			// the end of each of its frames.
																			arrenemigos[j].tiempomagic3=150;									

																		}									
																}
														}
													}
												}
										}
									}else{
										arrenemigos[j].tocadomagiacont--;
									}
								}
							}
						}				
					  
					  // An enemy already at the goal keeps its outward direction instead of being
					  // routed.
					  arrenemigos[i].cont=0;
					  if(arrenemigos[i].llegameta==false){
						arrenemigos[i].direccion = compruebadireccion(i,parseInt(arrenemigos[i].xpos),parseInt(arrenemigos[i].ypos),arrenemigos[i].direccion);	  					  
					  }
					}					
					
					if(arrenemigos[i].tiempomagic3>0){
						arrenemigos[i].tiempomagic3--;
					}
			}	

			// Non-jumping enemies are drawn here; redibujado draws the jumping ones afterwards.
			mostrar_enemigo(i,false);
		}
		
		}
		
		redibujado();
		
		}
	}  
  
    /**
     * Draws live crystals and their forced-target marker, plus a health bar only on frames a laser
     * attacked them; atacado is cleared after drawing.
     */
    public void dibuja_crystals() {
      
	  if(jnivel>1){
	    
	      // Pintamos los crystals
		  for(int i=0; i<MAXENEMIGOS; i++){
			
			// Si el enemigo es en realidad un crystal
			// Y este ademas esta vivo
			if(arrenemigos[i].iscrystal && arrenemigos[i].estavivo && velocidadjuego==0){      
				image(arrenemigos[i].imgenemigo,escalado*arrenemigos[i].xpos,escalado*(arrenemigos[i].ypos+altura_panel),arrenemigos[i].escala,arrenemigos[i].escala);
			
				if(arrenemigos[i].forzartarget){
					image(imgtargetenemigo,escalado*arrenemigos[i].xpos,escalado*(arrenemigos[i].ypos+altura_panel),arrenemigos[i].escala,arrenemigos[i].escala);
				}
			
				if(arrenemigos[i].atacado==true){
				// Barra de vida: fondo, rojo y la parte verde restante
				fill(0,0,0);
				rect(escalado*(arrenemigos[i].xpos+5),escalado*(arrenemigos[i].ypos+altura_panel+21),escalado*40,escalado*6);
				fill(255, 0, 0);
				rect(escalado*(1+arrenemigos[i].xpos+5),escalado*(1+arrenemigos[i].ypos+altura_panel+21),escalado*(39),escalado*4);
				fill(0, 255, 0);
				// vitalidad*100/vitalidadinicial is integer division, so the green width moves in
				// whole-percent steps of 0.39 units.
				rect(escalado*(1+arrenemigos[i].xpos+5),escalado*(1+arrenemigos[i].ypos+altura_panel+21),arrenemigos[i].vitalidad*100/arrenemigos[i].vitalidadinicial*39/100*escalado,escalado*4);				
				arrenemigos[i].atacado=false;
				}      
			}
		  }
	  }
    }	


	/**
	 * Draws one non-crystal enemy when its jumping state equals the argument, so the main loop and
	 * redibujado each draw their share. The sprite is offset by half its growth to stay centred on
	 * xpos + 25: at escala 66 the offset is 10, drawn from xpos - 8 at width 66. Normal enemies
	 * also get the forced-target marker and, unless grabbed, a health bar that widens and thickens
	 * with the scale.
	 */
	public void mostrar_enemigo(int i, boolean mostrarenemigossaltando) {

		if (arrenemigos[i].saltando == mostrarenemigossaltando && arrenemigos[i].estavivo
				&& arrenemigos[i].escala > 1 && arrenemigos[i].iscrystal == false) {

			if (velocidadjuego == 0) {
				image(arrenemigos[i].imgenemigo, (arrenemigos[i].xpos + 2 - floor((arrenemigos[i].escala - escalaenemigo) / 2)) * escalado,
						(arrenemigos[i].ypos + 2 + altura_panel - floor((arrenemigos[i].escala - escalaenemigo)/ 2)) * escalado,
						arrenemigos[i].escala * escalado,arrenemigos[i].escala * escalado);
			}

			if (arrenemigos[i].magic == 0) {
				if (arrenemigos[i].forzartarget && velocidadjuego == 0) {
					image(imgtargetenemigo,(arrenemigos[i].xpos+2 - floor((arrenemigos[i].escala - escalaenemigo) / 2)) * escalado,
							(arrenemigos[i].ypos + 2 + altura_panel - floor((arrenemigos[i].escala - escalaenemigo) / 2)) * escalado
							, arrenemigos[i].escala * escalado,arrenemigos[i].escala * escalado);
				}

				// barra de vida: fondo negro, rojo y la parte verde segun la vitalidad restante
				if (arrenemigos[i].cogido == false && velocidadjuego == 0) {
					fill(0, 0, 0);
					rect((arrenemigos[i].xpos - floor((arrenemigos[i].escala - escalaenemigo) / 2)) * escalado,
							(arrenemigos[i].ypos - floor((arrenemigos[i].escala - escalaenemigo) / 2) + altura_panel - 9
									- floor((arrenemigos[i].escala - escalaenemigo) / 20)) * escalado,
							(50 + (arrenemigos[i].escala - escalaenemigo)) * escalado, (5 + floor((arrenemigos[i].escala - escalaenemigo) / 20)) * escalado);

					fill(255, 0, 0);
					rect((arrenemigos[i].xpos + 1 - floor((arrenemigos[i].escala - escalaenemigo) / 2)) * escalado,
							(arrenemigos[i].ypos - floor((arrenemigos[i].escala - escalaenemigo) / 2) + altura_panel - 8
									- floor((arrenemigos[i].escala - escalaenemigo) / 20)) * escalado,
							(49 + (arrenemigos[i].escala - escalaenemigo)) * escalado,
							(4 + floor((arrenemigos[i].escala - escalaenemigo) / 20)) * escalado);

					fill(0, 255, 0);
					rect((arrenemigos[i].xpos + 1 - floor((arrenemigos[i].escala - escalaenemigo) / 2)) * escalado,
							(arrenemigos[i].ypos - floor((arrenemigos[i].escala - escalaenemigo) / 2) + altura_panel - 8
									- floor((arrenemigos[i].escala - escalaenemigo) / 20)) * escalado,
							arrenemigos[i].vitalidad * 100 / arrenemigos[i].vitalidadinicial * (49 + (arrenemigos[i].escala - escalaenemigo)) / 100 * escalado,
									(4 + floor((arrenemigos[i].escala - escalaenemigo) / 20)) * escalado);
				}
			}
		}
	}

	/**
	 * Draws jumping enemies in order of rising escala so higher ones cover lower ones. Each pass
	 * picks the unflagged jumper with the smallest escala (the last slot on ties), flags and draws
	 * it, until none is left; the flags are then cleared for the next frame.
	 */
	public void redibujado() {

		int id_menor = 0;

		boolean seguir = true;
		float menor_escala;
		int i;

		// dibuja los enemigos saltando de menor a mayor escala
		while (seguir) {
			seguir = false;
			menor_escala = 999;
			for (i = 0; i < MAXENEMIGOS; i++) {
				if (arrenemigos[i].estavivo && jnivel > 1 && arrenemigos[i].vida && arrenemigos[i].iscrystal == false
						&& arrenemigos[i].saltando && arrenemigos[i].redibujado == false
						&& arrenemigos[i].escala <= menor_escala) {
					menor_escala = arrenemigos[i].escala;
					id_menor = i;
					seguir = true;
				}
			}
			if (seguir) {
				arrenemigos[id_menor].redibujado = true;
				mostrar_enemigo(id_menor, true);
			} else {
				seguir = false;
			}
		}

		for (i = 0; i < MAXENEMIGOS; i++) {
			if (arrenemigos[i].redibujado) {
				arrenemigos[i].redibujado = false;
			}
		}

	}

	/**
	 * Counts down upgrade timers with a progress bar, then draws heads of towers not upgrading:
	 * laser and missile heads turned to their target, life towers flat on their tile. A second
	 * pass draws laser beams so they lie over every head.
	 */
	public void dibuja_cabezas_torres() {
		int checkttnivelupgrade = 0;
		int checktttipos = 0;
		float r_dx;
		float r_dy;
		float distancia = 0;

		// dibujado de cimientos torres.
		// tipo 1==laser
		// tipo 2==misil
		// tipo 3==ayuda

		if (jnivel > 1) {

			int i;

			for (i = 0; i < MAXTORRES; i++) {
				if (arrtorres[i].estado) {
					checkttnivelupgrade += arrtorres[i].nivelupgrade;
					checktttipos += arrtorres[i].tipo;

				}


				if (arrtorres[i].tiempoupgrade > 0) {
					// The upgrade countdown runs here; firing and the panel wait for it to reach
					// 0.
					arrtorres[i].tiempoupgrade -= 1;

					if (velocidadjuego == 0) {

						if (arrtorres[i].tipo == 1) {
							fill(0, 255, 0);
						} else if (arrtorres[i].tipo == 2) {
							fill(255, 0, 0);
						} else if (arrtorres[i].tipo == 3) {
							fill(255, 204, 0);
						}

						rect((arrtorres[i].x + 12) * escalado, (arrtorres[i].y + altura_panel + 20) * escalado,
								25 * escalado,
								7 * escalado);

						fill(20, 20, 20);

						// Dark bar drawn right to left over the coloured one: with half the time
						// left it covers half of the 25 width.
						rect((arrtorres[i].x + 25 + 12) * escalado,
								(arrtorres[i].y + altura_panel + 20) * escalado, -(25 * arrtorres[i].tiempoupgrade / arrtorres[i].tiempoupgradeini) * escalado,
								7 * escalado);

					}
				}

				if (arrtorres[i].estado) {
					if (arrtorres[i].tiempoupgrade == 0) {
						if (arrtorres[i].tipo == 1) {

							if (arrtorres[i].targetcabeza == -1) {
								arrtorres[i].angle = 0.9f;
							} else {
								r_dx = arrenemigos[arrtorres[i].targetcabeza].xpos - (arrtorres[i].cx * 50);
								r_dy = arrenemigos[arrtorres[i].targetcabeza].ypos - (arrtorres[i].cy * 50);
								// Adding 1.55, just under a quarter turn, to the target angle
								// points the head's local -y axis at the target; with no target it
								// rests at 0.9 rad.
								arrtorres[i].angle = atan2(r_dy, r_dx) + 1.55f;

								distancia = sqrt(sq(arrtorres[i].cx * 50 - arrenemigos[arrtorres[i].targetcabeza].xpos)
										+ sq(arrtorres[i].cy * 50 - arrenemigos[arrtorres[i].targetcabeza].ypos));
							}

							pushMatrix();

							translate(((arrtorres[i].cx * 50) + 25) * escalado,
									((arrtorres[i].cy * 50) + 24 + altura_panel) * escalado);
							rotate(arrtorres[i].angle);

							if (velocidadjuego == 0) {
								
								image(cabeza_torre1[arrtorres[i].nivelupgrade - 1],
										escalado * -30, escalado * -30, escalado * 58, escalado * 58);
								
							}
							popMatrix();

						} else if (arrtorres[i].tipo == 2) { // misil.

							if (arrtorres[i].targetcabeza == -1) {
								arrtorres[i].angle = 0.9f;
							} else {
								r_dx = arrenemigos[arrtorres[i].targetcabeza].xpos
										- (arrtorres[i].cx * 50);
								r_dy = arrenemigos[arrtorres[i].targetcabeza].ypos
										- (arrtorres[i].cy * 50);
								arrtorres[i].angle = atan2(r_dy, r_dx) + 1.55f;
							}

							pushMatrix();
							
							translate(((arrtorres[i].cx * 50) + 25) * escalado,
									((arrtorres[i].cy * 50) + 24 + altura_panel) * escalado);
							// Missile heads get a further 0.2 rad.
							rotate(arrtorres[i].angle + 0.2f);

							if (velocidadjuego == 0) {
								
								image(cabeza_torre2[arrtorres[i].nivelupgrade - 1],
										escalado * -30, escalado * -30, escalado * 58, escalado * 58);
								
							}
							popMatrix();

						} else if (arrtorres[i].tipo == 3) {

							if (velocidadjuego == 0) {
								
								image(cabeza_torre3[arrtorres[i].nivelupgrade - 1], escalado * (arrtorres[i].cx * 50 + 1), escalado * (arrtorres[i].cy * 50 + altura_panel + 1), escalado * 48, escalado * 48);	
								
							}

						}

					}

				}
				

			}

			// segunda pasada: lasers por encima de las cabezas
			for (i = 0; i < MAXTORRES; i++) {
				if (arrtorres[i].estado) {
					if (arrtorres[i].tiempoupgrade == 0) {
						if (arrtorres[i].tipo == 1) {

							if (arrtorres[i].targetcabeza == -1) {
								arrtorres[i].angle = 0.9f;
							} else {
								r_dx = arrenemigos[arrtorres[i].targetcabeza].xpos - (arrtorres[i].cx * 50);
								r_dy = arrenemigos[arrtorres[i].targetcabeza].ypos - (arrtorres[i].cy * 50);
								arrtorres[i].angle = atan2(r_dy, r_dx) + 1.55f;

								// Measured in screen units, since the beam is drawn inside a
								// translate of scaled coordinates where lengths are screen pixels.
								distancia = sqrt(
										sq((arrtorres[i].cx * 50 * escalado) - (arrenemigos[arrtorres[i].targetcabeza].xpos * escalado))
										+ sq((arrtorres[i].cy * 50 * escalado) - (arrenemigos[arrtorres[i].targetcabeza].ypos * escalado)));
							}

							pushMatrix();
							
							translate(((arrtorres[i].cx * 50) + 25) * escalado,
									((arrtorres[i].cy * 50) + 24 + altura_panel) * escalado);
							rotate(arrtorres[i].angle);

							if (arrtorres[i].disparando && velocidadjuego == 0) {
								stroke(255, 0, 0);
								strokeWeight(1);
								// Along the rotated -y axis the beam runs from the head to the
								// target, its end x of 7 - distancia/7 giving it a slight slant.
								line(-1,
										-18,
										(7 - (distancia / 7)),
										-distancia);
								stroke(0);

							}

							popMatrix();

						} else if (arrtorres[i].tipo == 2) { // misil.

							if (arrtorres[i].targetcabeza == -1) {
								arrtorres[i].angle = 0.9f;
							} else {
								r_dx = arrenemigos[arrtorres[i].targetcabeza].xpos
										- (arrtorres[i].cx * 50);
								r_dy = arrenemigos[arrtorres[i].targetcabeza].ypos
										- (arrtorres[i].cy * 50);
								arrtorres[i].angle = atan2(r_dy, r_dx) + 1.55f;
							}

							pushMatrix();
							
							translate(((arrtorres[i].cx * 50) + 25) * escalado,
									((arrtorres[i].cy * 50) + 24 + altura_panel) * escalado);
							rotate(arrtorres[i].angle + 0.2f);

							popMatrix();

						}

					}

				}
				

			}

		}

	}

	/**
	 * Fills each built tower's tile by type: green laser, red missile, and for life towers a grey
	 * tile with a red bar 8 + alturavida tall showing the meter, or yellow while upgrading.
	 */
	public void dibuja_torres() {

		// dibujado de cimientos torres.
		// tipo 1==laser
		// tipo 2==misil
		// tipo 3==ayuda

		int i;

		for (i = 0; i < MAXTORRES; i++) {
			if (arrtorres[i].estado) {
				if (arrtorres[i].tipo == 1) {
					fill(100, 250, 0);
					rect(arrtorres[i].cx * 50 * escalado, (arrtorres[i].cy * 50 + altura_panel) * escalado, escalado * 50, escalado * 50);
				} else if (arrtorres[i].tipo == 2) {
					fill(250, 0, 0);
					rect(arrtorres[i].cx * 50 * escalado, (arrtorres[i].cy * 50 + altura_panel) * escalado, escalado * 50, escalado * 50);
				} else if (arrtorres[i].tipo == 3) {
					if (arrtorres[i].tiempoupgrade <= 0) {

						fill(200, 200, 200);
						rect((arrtorres[i].cx * 50 + 1) * escalado, (arrtorres[i].cy * 50 + altura_panel + 1) * escalado, escalado * 48, escalado * 48);

						fill(255, 0, 0);
						rect((arrtorres[i].cx * 50 + 1) * escalado, (arrtorres[i].cy * 50 + altura_panel + 1) * escalado, escalado * 48, (8 + arrtorres[i].alturavida) * escalado);

					} else {
						fill(255, 204, 0);
						rect(arrtorres[i].cx * 50 * escalado, (arrtorres[i].cy * 50 + altura_panel) * escalado, escalado * 50, escalado * 50);
					}
				}
			}
		}

	}

	/**
	 * Floating money and life labels. Each counter starts at 0, rises 0.5 per frame and stops at
	 * 50, so a label climbs 50 units over 100 frames. Tower labels show the current level's price
	 * while built and the refund once sold; enemy labels show the kill reward.
	 */
	public void dibuja_alertas() {
		/////////////// dibuja alertas.

		int i;

		for (i = 0; i < MAXTORRES; i++) {

			/////// costes al mejorar torres
			if (arrtorres[i].alerta < 50) {
				if (arrtorres[i].estado) {
					// si la torre esta colocada mostramos el coste, sino lo que se devuelve.

					if (velocidadjuego == 0) {
						textFont(fontA, escalado * 13);
						fill(255, 0, 0);

						if (arrtorres[i].tipo == 1) {
							// After an upgrade nivelupgrade is already raised, so index
							// nivelupgrade-1 is the price just paid.
							text("-" + COSTESTORRESLASER[arrtorres[i].nivelupgrade - 1] + " $",
									arrtorres[i].cx * 50 * escalado,
									(arrtorres[i].cy * 50 + altura_panel - arrtorres[i].alerta) * escalado);
						} else if (arrtorres[i].tipo == 2) {
							text("-" + COSTESTORRESMISIL[arrtorres[i].nivelupgrade - 1] + " $",
									arrtorres[i].cx * 50 * escalado,
									(arrtorres[i].cy * 50 + altura_panel - arrtorres[i].alerta) * escalado);
						} else if (arrtorres[i].tipo == 3) {
							text("-" + COSTESTORRESVIDA[arrtorres[i].nivelupgrade - 1] + " $",
									arrtorres[i].cx * 50 * escalado,
									(arrtorres[i].cy * 50 + altura_panel - arrtorres[i].alerta) * escalado);
						}
					}

					arrtorres[i].alerta += 0.5f;

				} else {
					
					if (velocidadjuego == 0) {
						textFont(fontA, escalado * 13);
						fill(0, 255, 0);

						if (arrtorres[i].tipo == 1) {
							text("+" + (COSTESTORRESLASER[arrtorres[i].nivelupgrade - 1] - (arrtorres[i].nivelupgrade * 20))
									+ " $", arrtorres[i].cx * 50 * escalado,
									(arrtorres[i].cy * 50 + altura_panel - arrtorres[i].alerta) * escalado);
						} else if (arrtorres[i].tipo == 2) {
							text("+" + (COSTESTORRESMISIL[arrtorres[i].nivelupgrade - 1] - (arrtorres[i].nivelupgrade * 20))
									+ " $", arrtorres[i].cx * 50 * escalado,
									(arrtorres[i].cy * 50 + altura_panel - arrtorres[i].alerta) * escalado);
						} else if (arrtorres[i].tipo == 3) {
							text("+" + (COSTESTORRESVIDA[arrtorres[i].nivelupgrade - 1] - (arrtorres[i].nivelupgrade * 20))
									+ " $", arrtorres[i].cx * 50 * escalado,
									(arrtorres[i].cy * 50 + altura_panel - arrtorres[i].alerta) * escalado);
						}
					}

					arrtorres[i].alerta += 0.5f;

				}

			}

			///////// añadir vida

			if (arrtorres[i].alertavida < 50) {

				if (velocidadjuego == 0) {

					// dibujamos el + vida con el corazon
					textFont(fontA, escalado * 13);
					fill(0, 255, 0);
					text("+ " + FUERZATORRESVIDA[arrtorres[i].nivelupgrade - 1],
							arrtorres[i].cx * 50 * escalado,
							(arrtorres[i].cy * 50 + altura_panel - arrtorres[i].alertavida) * escalado);
					image(corazon, escalado * (arrtorres[i].cx * 50 + 22),
							escalado * (arrtorres[i].cy * 50 + altura_panel - arrtorres[i].alertavida - 13), escalado * 16,
							escalado * 16);

				}

				// The life label starts when aumentanivelvida sets alertavida to 0.
				arrtorres[i].alertavida += 0.5f;

			}
		}

		for (i = 0; i < MAXENEMIGOS; i++) {

			// Spawns reuse a slot only when alerta is back at 50, so a killed enemy holds its slot
			// until this label ends.
			if (arrenemigos[i].alerta < 50) {

				if (velocidadjuego == 0) {
					textFont(fontA, escalado * 13);
					fill(0, 255, 0);
					text("+" + (15 + floor(arrenemigos[i].vitalidadinicial / (jwave * 4))) + " $",
							arrenemigos[i].xpos * escalado,
							(arrenemigos[i].ypos + altura_panel - arrenemigos[i].alerta) * escalado);
				}

				arrenemigos[i].alerta += 0.5f;

			}

		}

	}

	/**
	 * Called at each tile boundary; returns the next direction (1 left, 2 right, 3 up, 4 down, 5
	 * at goal, 0 stop) and applies tile effects. casillacomportamiento_x1 is the column minus one,
	 * the form quehay expects, so quehay(x1, y1) is the enemy's own tile and x1 - 1, x1 + 1 its
	 * neighbours. Jumpers start a jump, off-path tiles block, 'p' starts a teleport, and otherwise
	 * speed comes from 's' and a walkable neighbour is chosen.
	 */
	public int compruebadireccion(int i,int x, int y, int direccion) {
		int ret = 4;
		
		int casillacomportamiento_x1 = x / 50 - 1;
		int casillacomportamiento_y1 = y / 50;
		
		// saltos de 2, 3 o 4 casillas
		if (arrenemigos[i].saltando == false) {
			// Jumpers '5', '6' and '7' jump 2, 3 and 4 tiles at speed 5, or 25 for magic enemies.
			if(quehay(casillacomportamiento_x1,casillacomportamiento_y1).equals("5")) {
				reproducesonido(5,100);
				
				arrenemigos[i].saltando = true;
				arrenemigos[i].distanciasalto = 2;
				if (arrenemigos[i].magic == 0) {
					arrenemigos[i].velocidad = 5f;
				} else {
					arrenemigos[i].velocidad = 25f;			
				}			
			}else{
				if(quehay(casillacomportamiento_x1,casillacomportamiento_y1).equals("6")) {
					reproducesonido(5,100);

					arrenemigos[i].saltando = true;
					arrenemigos[i].distanciasalto = 3;
					if (arrenemigos[i].magic == 0) {
						arrenemigos[i].velocidad = 5f;
					} else {
						arrenemigos[i].velocidad = 25f;			
					}			
				}else{
					if(quehay(casillacomportamiento_x1,casillacomportamiento_y1).equals("7")) {
						reproducesonido(5,100);
						arrenemigos[i].saltando = true;
						arrenemigos[i].distanciasalto = 4;
						if (arrenemigos[i].magic == 0) {
							arrenemigos[i].velocidad = 5f;	
						} else {
							arrenemigos[i].velocidad = 25f;			
						}			
					}
				}
			}
		}
		if (arrenemigos[i].saltando == false) {
			// An enemy standing on '0', '2' or 'c' has left the path: errorbloqueado stops its
			// movement and saucers skip it.
			if (quehay(PApplet.parseInt(arrenemigos[i].xpos) / 50 - 1, PApplet.parseInt(arrenemigos[i].ypos) / 50).equals("0") 
			|| quehay(PApplet.parseInt(arrenemigos[i].xpos) / 50 - 1, PApplet.parseInt(arrenemigos[i].ypos) / 50).equals("2")
			|| quehay(PApplet.parseInt(arrenemigos[i].xpos) / 50 - 1, PApplet.parseInt(arrenemigos[i].ypos) / 50).equals("c")) {
				//  si esta en  la casilla de salidad o de entrada error en el camino
				arrenemigos[i].errorbloqueado = true;
				arrenemigos[i].caminorecorrido = -1;
			}
		}
		if(arrenemigos[i].saltando == false) {
			// A 'p' tile starts a teleport and keeps the direction; escala is first raised to at
			// least the normal size.
			if(quehay(casillacomportamiento_x1,casillacomportamiento_y1).equals("p") && arrenemigos[i].teleporting == 0) { //teletransportadores
				if (arrenemigos[i].escala < escalaenemigo) { 
					// tamaño minimo del enemigo al teletransportarse
					arrenemigos[i].escala = escalaenemigo;
				}
				arrenemigos[i].teleporting = 1;
				ret = arrenemigos[i].direccion;
			}else{
				if(quehay(casillacomportamiento_x1,casillacomportamiento_y1).equals("x")) {
					ret = 5;
				} else {
					// la casilla 's' acelera al enemigo
					if (arrenemigos[i].isboss) {
						// Speed is set per tile: bosses 1, or 2 on 's'; normal enemies 2.5, or 5
						// on 's'; magic enemies always 25.
						if(quehay(casillacomportamiento_x1,casillacomportamiento_y1).equals("s")) {
							arrenemigos[i].velocidad = 2f;
						}else{
							arrenemigos[i].velocidad = 1f;
						}	
					} else if (arrenemigos[i].magic == 0) {
						if(quehay(casillacomportamiento_x1,casillacomportamiento_y1).equals("s")) {
							arrenemigos[i].velocidad = 5f;
						}else{
							arrenemigos[i].velocidad = 2.5f;
						}
					} else {
						arrenemigos[i].velocidad = 25f;
					}
					// 1 izquierda, 2 derecha, 3 arriba, 4 abajo: primero se sigue en la misma direccion, si no se gira sin dar media vuelta
					if ((quehay(casillacomportamiento_x1 - 1,casillacomportamiento_y1).equals("1") || quehay(casillacomportamiento_x1 - 1,casillacomportamiento_y1).equals("s") || quehay(casillacomportamiento_x1 - 1,casillacomportamiento_y1).equals("x") || quehay(casillacomportamiento_x1 - 1,casillacomportamiento_y1).equals("y") || quehay(casillacomportamiento_x1 - 1,casillacomportamiento_y1).equals("5") || quehay(casillacomportamiento_x1 - 1,casillacomportamiento_y1).equals("6") || quehay(casillacomportamiento_x1 - 1,casillacomportamiento_y1).equals("7") || quehay(casillacomportamiento_x1 - 1,casillacomportamiento_y1).equals("p") || quehay(casillacomportamiento_x1 - 1,casillacomportamiento_y1).equals("q")) && direccion == 1) {
						ret = 1;
					}else{
						if ((quehay(casillacomportamiento_x1 + 1,casillacomportamiento_y1).equals("1") || quehay(casillacomportamiento_x1 + 1,casillacomportamiento_y1).equals("s") || quehay(casillacomportamiento_x1 + 1,casillacomportamiento_y1).equals("x") || quehay(casillacomportamiento_x1 + 1,casillacomportamiento_y1).equals("y") || quehay(casillacomportamiento_x1 + 1,casillacomportamiento_y1).equals("5") || quehay(casillacomportamiento_x1 + 1,casillacomportamiento_y1).equals("6") || quehay(casillacomportamiento_x1 + 1,casillacomportamiento_y1).equals("7") || quehay(casillacomportamiento_x1 + 1,casillacomportamiento_y1).equals("p") || quehay(casillacomportamiento_x1 + 1,casillacomportamiento_y1).equals("q")) && direccion == 2) {
							ret = 2;
						}else{
							if ((quehay(casillacomportamiento_x1,casillacomportamiento_y1 - 1).equals("1") || quehay(casillacomportamiento_x1,casillacomportamiento_y1 - 1).equals("s") || quehay(casillacomportamiento_x1,casillacomportamiento_y1 - 1).equals("x") || quehay(casillacomportamiento_x1,casillacomportamiento_y1 - 1).equals("y") || quehay(casillacomportamiento_x1,casillacomportamiento_y1 - 1).equals("5") || quehay(casillacomportamiento_x1,casillacomportamiento_y1 - 1).equals("6") || quehay(casillacomportamiento_x1,casillacomportamiento_y1 - 1).equals("7") || quehay(casillacomportamiento_x1,casillacomportamiento_y1 - 1).equals("p") || quehay(casillacomportamiento_x1,casillacomportamiento_y1 - 1).equals("q")) && direccion == 3) {
								ret = 3;
							}else{
								if ((quehay(casillacomportamiento_x1,casillacomportamiento_y1 + 1).equals("1") || quehay(casillacomportamiento_x1,casillacomportamiento_y1 + 1).equals("s") || quehay(casillacomportamiento_x1,casillacomportamiento_y1 + 1).equals("x") || quehay(casillacomportamiento_x1,casillacomportamiento_y1 + 1).equals("y") || quehay(casillacomportamiento_x1,casillacomportamiento_y1 + 1).equals("5") || quehay(casillacomportamiento_x1,casillacomportamiento_y1 + 1).equals("6") || quehay(casillacomportamiento_x1,casillacomportamiento_y1 + 1).equals("7") || quehay(casillacomportamiento_x1,casillacomportamiento_y1 + 1).equals("p") || quehay(casillacomportamiento_x1,casillacomportamiento_y1 + 1).equals("q")) && direccion == 4) {
									ret = 4;
								}else{
									if ((quehay(casillacomportamiento_x1 - 1,casillacomportamiento_y1).equals("1") || quehay(casillacomportamiento_x1 - 1,casillacomportamiento_y1).equals("s") || quehay(casillacomportamiento_x1 - 1,casillacomportamiento_y1).equals("x") || quehay(casillacomportamiento_x1 - 1,casillacomportamiento_y1).equals("y") || quehay(casillacomportamiento_x1 - 1,casillacomportamiento_y1).equals("5") || quehay(casillacomportamiento_x1 - 1,casillacomportamiento_y1).equals("6") || quehay(casillacomportamiento_x1 - 1,casillacomportamiento_y1).equals("7") || quehay(casillacomportamiento_x1 - 1,casillacomportamiento_y1).equals("p") || quehay(casillacomportamiento_x1 - 1,casillacomportamiento_y1).equals("q")) && direccion != 2) {
										ret = 1;
									}else{
										if ((quehay(casillacomportamiento_x1 + 1,casillacomportamiento_y1).equals("1") || quehay(casillacomportamiento_x1 + 1,casillacomportamiento_y1).equals("s") || quehay(casillacomportamiento_x1 + 1,casillacomportamiento_y1).equals("x") || quehay(casillacomportamiento_x1 + 1,casillacomportamiento_y1).equals("y") || quehay(casillacomportamiento_x1 + 1,casillacomportamiento_y1).equals("5") || quehay(casillacomportamiento_x1 + 1,casillacomportamiento_y1).equals("6") || quehay(casillacomportamiento_x1 + 1,casillacomportamiento_y1).equals("7") || quehay(casillacomportamiento_x1 + 1,casillacomportamiento_y1).equals("p") || quehay(casillacomportamiento_x1 + 1,casillacomportamiento_y1).equals("q")) && direccion != 1) {
											ret = 2;
										}else{
											if ((quehay(casillacomportamiento_x1,casillacomportamiento_y1 - 1).equals("1") || quehay(casillacomportamiento_x1,casillacomportamiento_y1 - 1).equals("s") || quehay(casillacomportamiento_x1,casillacomportamiento_y1 - 1).equals("x") || quehay(casillacomportamiento_x1,casillacomportamiento_y1 - 1).equals("y") || quehay(casillacomportamiento_x1,casillacomportamiento_y1 - 1).equals("5") || quehay(casillacomportamiento_x1,casillacomportamiento_y1 - 1).equals("6") || quehay(casillacomportamiento_x1,casillacomportamiento_y1 - 1).equals("7") || quehay(casillacomportamiento_x1,casillacomportamiento_y1 - 1).equals("p") || quehay(casillacomportamiento_x1,casillacomportamiento_y1 - 1).equals("q")) && direccion != 4) {
												ret = 3;
											}else{
												if ((!quehay(casillacomportamiento_x1,casillacomportamiento_y1 + 1).equals("1") && !quehay(casillacomportamiento_x1,casillacomportamiento_y1 + 1).equals("s") && !quehay(casillacomportamiento_x1,casillacomportamiento_y1 + 1).equals("x") && !quehay(casillacomportamiento_x1,casillacomportamiento_y1 + 1).equals("y") && !quehay(casillacomportamiento_x1,casillacomportamiento_y1 + 1).equals("5") && !quehay(casillacomportamiento_x1,casillacomportamiento_y1 + 1).equals("6") && !quehay(casillacomportamiento_x1,casillacomportamiento_y1 + 1).equals("7") && !quehay(casillacomportamiento_x1,casillacomportamiento_y1 + 1).equals("p") && !quehay(casillacomportamiento_x1,casillacomportamiento_y1 + 1).equals("q")) || direccion == 3) {
													ret = 0;
												}
											}
										}
									}
								}
							}

						}
					}
				}
			}
		}else{
			// While jumping only the board edge matters: quehay returns "" beyond its range, so a
			// jump past an edge reverses the direction, and otherwise it is kept.
			if (direccion == 2 && quehay(casillacomportamiento_x1+2,casillacomportamiento_y1) == "") {
				ret = 1;
			}else if (direccion == 1 && quehay(casillacomportamiento_x1-49,casillacomportamiento_y1) == "") {
				ret = 2;
			}else if (direccion == 3 && quehay(casillacomportamiento_x1,casillacomportamiento_y1) == "") {
				ret = 4;
			}else if (direccion == 4 && quehay(casillacomportamiento_x1,casillacomportamiento_y1+1) == "") {
				ret = 3;
			}else{
				ret = arrenemigos[i].direccion;
			}
		}
		return ret;
	}
	/**
	 * Returns the map character at column cx + 1, row cy, so callers pass the column minus one; cy
	 * * 16 + cx + (cy + 1) is the row start cy * 17 plus cx + 1. (-1, 0) reads index 0, the
	 * top-left tile, and (14, 9) reads 168, the last. Positions outside the range test give "",
	 * indexes outside 0 to 168 give "undefined", which matches no tile.
	 */
	public String quehay(int cx,int cy) {
		String ret;
		if(cx >= -50 && cy >= 0 && cx <= 16 && cy <= 10) {
			// cada fila del mapa ocupa 16 casillas mas un separador
			if(cy * 16 + cx + (cy + 1) >= 0 && cy * 16 + cx + (cy + 1) < 169) {
				ret = str(arrmapas[jnivel].mapa.charAt(cy * 16 + cx + (cy + 1)));
			}else{
				ret = "undefined";
			}
		}else{
			ret = "";
		}
		return ret;
	}
	/**
	 * True when a built tower stands at column cx, row cy, given as real tile numbers.
	 */
	public boolean existetorre(int cx,int cy) {
		for (int i = 0; i < MAXTORRES; i++) {// recorrer todas las torres que se han creado por el usuario
			if (arrtorres[i].estado == true && cx == arrtorres[i].cx && cy == arrtorres[i].cy ) {// existe la torre?
				return true; // en esa posicion se ha construido en la lista de torres
			}
		}		
		return false;
	}
	/**
	 * One frame of tower attacks. Lasers choose a target in reach and take their level's damage
	 * off it every frame; missile towers count down their reload, launch pooled missiles and
	 * resolve their hits. Kills pay money and score, free the enemy and can advance jnivel.
	 */
	public void disparo_torres() { // disparo a los enemigos
		if (jnivel > 1) {
			
			for (int i = 0; i < MAXTORRES; i++) {// recorrer todas las torres que se han creado por el usuario
				if (arrtorres[i].tipo == 1) {// tipo laser
					if (arrtorres[i].tiempoupgrade == 0) { // si no tiene el upgrade me busca un enemigo en el rango r de la torre
						// Starting just past the reach means only enemies inside it can become
						// closest. Crystals and enemies are tracked apart, both skipping grabbed,
						// magic and jumping ones.
						float distanciaminima =  arrtorres[i].distanciatorre + 1, distanciaminimacrystal = distanciaminima;
						int	target = -1, targetcrystal = -1;
						arrtorres[i].targetforzado = false;
						for (int j = 0; j < MAXENEMIGOS; j++) {							
							if (arrenemigos[j].estavivo == true && arrenemigos[j].vida == true  && arrenemigos[j].cogido == false && arrenemigos[j].magic == 0 && arrenemigos[j].saltando == false) {
								if (arrenemigos[j].iscrystal) {
									float distanciacrystal = sqrt(sq((arrtorres[i].x * escalado) - (arrenemigos[j].xpos * escalado)) + (sq((arrtorres[i].y * escalado) - (arrenemigos[j].ypos * escalado))));
									if (distanciacrystal <= arrtorres[i].distanciatorre) {
										if (distanciacrystal < distanciaminimacrystal && arrtorres[i].targetforzado == false) {
											distanciaminimacrystal = distanciacrystal;
											targetcrystal = j;
										}
										// A forced target in reach overrides the closest and stops
										// later closer ones from replacing it this frame.
										if (arrenemigos[j].forzartarget) {
											targetcrystal = j;
											arrtorres[i].targetforzado = true;
										}
									}
								} else {
									float distancia = sqrt(sq((arrtorres[i].x * escalado) - (arrenemigos[j].xpos * escalado)) + (sq((arrtorres[i].y * escalado) - (arrenemigos[j].ypos * escalado))));
									if (distancia <= arrtorres[i].distanciatorre) {
										if (distancia < distanciaminima && arrtorres[i].targetforzado == false) {
											distanciaminima = distancia;
											target = j;
										}
										if (arrenemigos[j].forzartarget) {
											target = j;
											arrtorres[i].targetforzado = true;
										}
									}
								}
							}
						}
						// A crystal is shot only when no enemy is in reach or the crystal is the
						// forced target.
						if ((target == -1 && targetcrystal != -1) || (targetcrystal != -1 && arrenemigos[targetcrystal].forzartarget)) {
							target = targetcrystal;
							distanciaminima = distanciaminimacrystal;
						}
						if (target != -1) {
							// atacado makes dibuja_crystals show the crystal's health bar this
							// frame.
							arrenemigos[target].atacado = true;
						}
						arrtorres[i].disparando = false;
						if (distanciaminima <= arrtorres[i].distanciatorre && target != -1  && arrenemigos[target].estavivo == true  && arrtorres[i].estado == true && arrenemigos[target].cogido == false && arrenemigos[target].magic == 0) { //enemigo al alcance
							arrtorres[i].targetcabeza = target;
							arrtorres[i].disparando = true;
							// Damage lands every frame the target stays in reach; lasers have no
							// reload.
							arrenemigos[target].vitalidad -= FUERZATORRESLASER[arrtorres[i].nivelupgrade - 1];
							if (arrenemigos[target].vitalidad <= 0) { // se ha matado al enemigo o punto de crisis
								arrenemigos[target].alerta = 0;
								arrenemigos[target].estavivo = false;
								arrenemigos[target].vida = false;
								if (arrenemigos[target].isboss) {
									reproducesonido(0,100);
									sparticulas.explosion(arrenemigos[target].xpos + 25, arrenemigos[target].ypos + altura_panel , 15, 1);
								} else {
									if (arrenemigos[target].iscrystal) {
										reproducesonido(12,100);
										// The broken crystal's tile becomes '0' and can take a
										// tower.
										pinta(arrenemigos[target].cx,arrenemigos[target].cy,"0");
										sparticulas.explosion(arrenemigos[target].xpos + 25, arrenemigos[target].ypos + altura_panel , 3, 4);
									} else {
										reproducesonido(0,100);
										sparticulas.explosion(arrenemigos[target].xpos + 25, arrenemigos[target].ypos + altura_panel , arrenemigos[target].extracaritas + 5, 1);
									}
								}
								if (arrenemigos[target].iscrystal) {
									// A crystal pays a fifth of its health minus 25: 500 gives 75
									// money and 75 points.
									jdinero += floor(arrenemigos[target].vitalidadinicial / 5) - 25;
									jscore += floor(arrenemigos[target].vitalidadinicial / 5) - 25;
								} else {
									jdinero += floor(arrenemigos[target].vitalidadinicial / (jwave * 4)) + 15;
									jscore += (floor(arrenemigos[target].vitalidadinicial / (jwave * 4)) + 15) * 8; 
								}
								// The level advances only when the map's numenemigos is 1 or less;
								// past MAXMAPAS jnivel wraps to 0 and ultimonivelalcanzado records
								// the end.
								if (arrmapas[jnivel].numenemigos <= 1 && jnivel <= MAXMAPAS) {
									jnivel++;
									numenemigos = 0;
									tiempoenemigo = TIEMPOGENERARENEMIGOS;
									if (jnivel > MAXMAPAS) {
										jnivel=0;
										numenemigos = MAXENEMIGOS;
										ultimonivelalcanzado = MAXMAPAS + 1;
									}
								}
							}
						}
					}
				} else if (arrtorres[i].tipo == 2) { // cañon misiles
					float distanciaminima =  arrtorres[i].distanciatorre + 1;
					int target = -1;
					arrtorres[i].targetforzado = false;
					for (int j = 0; j < MAXENEMIGOS; j++) {
						if (arrenemigos[j].estavivo == true && arrenemigos[j].vida == true  && arrenemigos[j].cogido == false && arrenemigos[j].magic == 0 && arrenemigos[j].iscrystal == false) {
							float distancia = sqrt(sq((arrtorres[i].x * escalado) - (arrenemigos[j].xpos * escalado)) + (sq((arrtorres[i].y * escalado) - (arrenemigos[j].ypos * escalado))));
							if (distancia <= arrtorres[i].distanciatorre) {
								if (distancia < distanciaminima && arrtorres[i].targetforzado == false) {
									distanciaminima = distancia;
									target = j;
								}
								if (arrenemigos[j].forzartarget) {
									target = j;
									arrtorres[i].targetforzado = true;
								}								
							}
						}
					}
					if (distanciaminima <= arrtorres[i].distanciatorre  && target != -1 && arrenemigos[target].estavivo == true  && arrtorres[i].estado == true && arrenemigos[target].cogido == false && arrenemigos[target].magic == 0 && arrtorres[i].tiempoupgrade == 0) {
						arrtorres[i].targetcabeza = target;
						// Reload counts only while a target is in reach; at 0 one missile launches
						// and the count restarts from tiemporecarga, 50 frames.
						arrtorres[i].tiemporecarga--;
						if (arrtorres[i].tiemporecarga <= 0) {
							boolean misilelegido = false;
							for (int m = 0; m < MAXMISILES; m++) {
								if (arrmisiles[m].vida == false && misilelegido == false) {
									misilelegido = true;
									arrmisiles[m].vida = true;
									// The missile starts 25 units from the tile centre along the
									// head's facing plus 0.17 rad.
									arrmisiles[m].x = arrtorres[i].x + 24 + (sin(arrtorres[i].angle + .17f) * 25);
									arrmisiles[m].y = arrtorres[i].y + 24 - (cos(arrtorres[i].angle + .17f) * 25) + altura_panel;

									arrmisiles[m].target = target;
									arrmisiles[m].idtorre = i;
									reproducesonido(15,100);
								}
							}
							arrtorres[i].tiemporecarga = tiemporecarga;
						}
					}
					// Each missile moves only in the loop step of the tower that fired it, so once
					// per frame; one whose target died or was grabbed is dropped with its trail.
					for (int k = 0; k < MAXMISILES; k++) {
						if (arrmisiles[k].impacto == false && arrmisiles[k].vida) {
							if (i == arrmisiles[k].idtorre) {
								arrmisiles[k].perseguir();
							}							
							if (arrenemigos[arrmisiles[k].target].estavivo == false || arrenemigos[arrmisiles[k].target].cogido == true) {
								arrmisiles[k].impacto = false;
								arrmisiles[k].vida = false;
								arrmisiles[k].idtorre = -1;
								arrmisiles[k].limpiarastro();
							}
							if (arrmisiles[k].impacto) {
								reproducesonido(14,50);
								arrenemigos[arrmisiles[k].target].vitalidad -= FUERZATORRESMISIL[arrtorres[i].nivelupgrade - 1];
								if (arrenemigos[arrmisiles[k].target].vitalidad <= 0) {
									arrenemigos[arrmisiles[k].target].alerta = 0;
									arrenemigos[arrmisiles[k].target].estavivo = false;
									arrenemigos[arrmisiles[k].target].vida = false;
									reproducesonido(0,100);
									if (arrenemigos[arrmisiles[k].target].isboss) {
										sparticulas.explosion(arrenemigos[arrmisiles[k].target].xpos + 25, arrenemigos[arrmisiles[k].target].ypos + altura_panel , 15, 1);
									} else {
										sparticulas.explosion(arrenemigos[arrmisiles[k].target].xpos + 25, arrenemigos[arrmisiles[k].target].ypos + altura_panel , arrenemigos[arrmisiles[k].target].extracaritas + 5, 1);
									}
									jdinero += floor(arrenemigos[arrmisiles[k].target].vitalidadinicial / (jwave * 4)) + 15;
									jscore += (floor(arrenemigos[arrmisiles[k].target].vitalidadinicial / (jwave * 4)) + 15) * 8;
									
									if (arrmapas[jnivel].numenemigos <= 1 && jnivel <= MAXMAPAS) {
										jnivel++;
										numenemigos = 0;
										tiempoenemigo = TIEMPOGENERARENEMIGOS;
										if (jnivel > MAXMAPAS) {
											jnivel=0;
											numenemigos = MAXENEMIGOS;
											ultimonivelalcanzado = MAXMAPAS + 1;
										}
									}									
				 				}
								arrmisiles[k].impacto = false;
								arrmisiles[k].vida = false;
								arrmisiles[k].idtorre = -1;
							}
						}
					}
				}
			}
		}		
	}

	//Variables del objeto Enemigo
	class C_Enemigo {
		/**
		 * Set by a laser on each frame it hits a crystal; read and cleared by dibuja_crystals.
		 */
		boolean atacado;
		/**
		 * Slot of the saucer holding this enemy, valid while cogido.
		 */
		int idplatillo;
		float xpos;//Posicion en coordenadas X del enemigo en pixels
		float ypos;//Posicion en coordenadas Y del enemigo en pixels	

		float xposini;//Posicion inicial en coordenadas X del enemigo en pixels
		float yposini;//Posicion inicial en coordenadas Y del enemigo en pixels	
		/**
		 * World units moved since the last tile boundary; reaching 50 triggers the next direction
		 * check.
		 */
		float cont;

		int direccion;//Direccion que debe seguir el enemigo al avanzar	
		int direccionini;// direccion inicial que debe seguir el enemigo al avanzar	
		int vitalidad;
		int vitalidadinicial;
		boolean estavivo;//Si está vivo o muerto
		/**
		 * Reward-label counter: 0 on a kill, rising to 50; a slot is reused only at 50.
		 */
		float alerta;
		int direccionllegada; //Dirección en que debe llegar el enemigo
		boolean llegameta;
		/**
		 * Frames spent past the goal before a life is taken and the enemy respawns; starts at 100.
		 */
		int tiemporeaparecer;
		PImage imgenemigo;
		float velocidad;
		/**
		 * Pool flag: true from inicia until killed; spawns look for vida false with alerta 50.
		 */
		boolean vida;
		boolean isboss;
		/**
		 * Set by tapping the enemy; towers in reach shoot it before any closer one.
		 */
		boolean forzartarget;
		/**
		 * Distance walked since spawn, -1 after respawn, at the goal or when blocked; saucers pick
		 * the enemy with the highest.
		 */
		float caminorecorrido;
		boolean cogido;
		/**
		 * Sprite size in world units, 46 normally; jumps grow it, teleports and pickups shrink it.
		 * Crystals hold screen units here.
		 */
		float escala;
		/**
		 * 0 for normal enemies, 2 or 3 for the spell enemies made by crearmagia2 and crearmagia3.
		 */
		int magic;
		/**
		 * Frames left frozen by a magic-3 touch; while above 0 the enemy neither moves nor counts
		 * distance.
		 */
		int tiempomagic3;
		boolean iscrystal;
                int cx;
                int cy;
                boolean saltando;
                /**
                 * Jump length in tiles, 2 to 4, with contsalto its progress in tiles.
                 */
                float distanciasalto;
                float contsalto;
                boolean errorbloqueado;
                boolean redibujado;
                /**
                 * Magic checks left during which this enemy is immune to another touch.
                 */
                int tocadomagiacont;
    /**
     * Extra death particles from jjem at spawn; bosses use 15 instead.
     */
    int extracaritas;
    /**
     * 0 normal, 1 shrinking into a 'p' tile, 2 growing out at the 'q' tile; teleporting_tiempo
     * counts each phase.
     */
    int teleporting;
    int teleporting_tiempo;


		/*	****************************************************
		
				El constructor del objeto
		
		****************************************************	*/

		C_Enemigo(float x, float y, int dir, int dirllegada, int vitalidad, PImage imgenemigo) {
			// Makes an idle pool entry: vida false and alerta 50 mark it free for the first spawn.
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
		 * Turns a pool slot into a live enemy or crystal at the given world position and resets
		 * every per-life field; callers then set speed, magic or isboss. vitalidadinicial keeps
		 * the starting health for bars, rewards and magic-2 damage.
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
		 * Puts an enemy that passed the goal back at its spawn point and direction, clearing
		 * movement, jump, teleport, magic and saucer state. Health, isboss and forzartarget stay
		 * as they were, so it comes back with the damage it had taken.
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
              * The same reset, used when a saucer drops the enemy at the entrance.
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


        /**
         * Draws tile images for the current map, full size or as the minimap with the minioffset
         * origin and tiles 2.4 times smaller. Path tiles '1' get nothing, so the ground shows, and
         * dibuja_entradas_salidas adds goal and entrance. Crystals are drawn only in the editor or
         * minimap, since in play they are crystal enemies.
         */
        public void dibuja_mapa(boolean minimapa) {
      int mx=0;
      int my=0;  
      float escala = 1;
      int offsetx = 0;
      int offsety = 0;
      if (minimapa) {offsetx = minioffsetx;offsety = minioffsety;escala = miniescala;}
      for (int i=0; i<arrmapas[jnivel].mapa.length(); i++) {	
	       if (str(arrmapas[jnivel].mapa.charAt(i)).equals("0")) {

                   // Tower tiles '0' and grey tiles '2' cast a 15-unit shadow just below.
                   image(imgcasillanaranja,escalado*(mx+offsetx),escalado*(my+offsety+altura_panel),escalado*(50/escala),escalado*(50/escala));
                   image(imgsombra,escalado*(mx+offsetx),escalado*(my+offsety+altura_panel+(50/escala)),escalado*(50/escala),escalado*(15/escala));
	  }else if (str(arrmapas[jnivel].mapa.charAt(i)).equals("2")) {
              
                    image(imgcasillagris,escalado*(mx+offsetx),escalado*(my+offsety+altura_panel),escalado*(50/escala),escalado*(50/escala));
                    image(imgsombra,escalado*(mx+offsetx),escalado*(my+offsety+altura_panel+(50/escala)),escalado*(50/escala),escalado*(15/escala));

              }else if (str(arrmapas[jnivel].mapa.charAt(i)).equals("c")) {
		 if ((editando == true) || (minimapa)) image(imgcrystal,escalado*(mx+offsetx),escalado*(my+offsety+altura_panel),escalado*(50/escala),escalado*(50/escala));
                 image(imgsombra,escalado*(mx+offsetx),escalado*(my+offsety+altura_panel+(50/escala)),escalado*(50/escala),escalado*(15/escala));
              }else if (str(arrmapas[jnivel].mapa.charAt(i)).equals("s")) {
                    noStroke();
                    fill(0,158,158,120);
                    rect((mx+offsetx)*escalado,(my+offsety+altura_panel)*escalado,(50/escala)*escalado,(50/escala)*escalado);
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
		 // mx and my are ints, so adding 50 / 2.4 = 20.83 in the minimap truncates each time:
		 // tiles land every 20 units while drawn 20.83 wide.
		 my+=(50/escala);
	      }else {
		        	        mx+=(50/escala);
	      }	
      }  
 }        

        /**
         * Draws the goal 'x' and entrance 'y' images facing their map directions, walking the grid
         * the same way dibuja_mapa does.
         */
        public void dibuja_entradas_salidas(boolean minimapa) {
      int mx=0;
      int my=0;  
      float escala = 1;
      int offsetx = 0;
      int offsety = 0;
      if (minimapa) {offsetx = minioffsetx;offsety = minioffsety;escala = miniescala;}
      for (int i=0; i<arrmapas[jnivel].mapa.length(); i++) {	
	      if (str(arrmapas[jnivel].mapa.charAt(i)).equals("x")) {	      			        
                   if (arrmapas[jnivel].dirmeta==1) image(imgmeta_izda,escalado*(mx+offsetx),escalado*(my+offsety+altura_panel),escalado*(50/escala),escalado*(50/escala));        
                   else if (arrmapas[jnivel].dirmeta==2) image(imgmeta_dcha,escalado*(mx+offsetx),escalado*(my+offsety+altura_panel),escalado*(50/escala),escalado*(50/escala));     
                   else if (arrmapas[jnivel].dirmeta==3) image(imgmeta_arriba,escalado*(mx+offsetx),escalado*(my+offsety+altura_panel),escalado*(50/escala),escalado*(50/escala));     
                   else if (arrmapas[jnivel].dirmeta==4) image(imgmeta_abajo,escalado*(mx+offsetx),escalado*(my+offsety+altura_panel),escalado*(50/escala),escalado*(50/escala));  
	      }
         
              if (str(arrmapas[jnivel].mapa.charAt(i)).equals("y")) {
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
/**
 * Finds whether the tapped '0' tile holds a built tower and records it in sobretorre and
 * sobretorreid; a tap on a live enemy returns early with no tower marked.
 */
public void posiciona_puntero() {
    int mx=0;
    int my=0;  
    int m;
    sobretorre = false;
    sobretorreid = 0;
    // Si el puntero está sobre un enemigo vivo no se marca ninguna torre
    for (m=0; m<MAXENEMIGOS; m++) {
        if ((arrenemigos[m].vida)&&(mouseX>(arrenemigos[m].xpos+2-floor((arrenemigos[m].escala-escalaenemigo)/2))*escalado)&&(mouseX<(arrenemigos[m].xpos+2-floor((arrenemigos[m].escala-escalaenemigo)/2)+arrenemigos[m].escala)*escalado)&&(mouseY>(arrenemigos[m].ypos+2+altura_panel-floor((arrenemigos[m].escala-escalaenemigo)/2))*escalado)&&(mouseY<(arrenemigos[m].ypos+2+altura_panel-floor((arrenemigos[m].escala-escalaenemigo)/2)+arrenemigos[m].escala)*escalado)) {
            return;
        }
    }

    for (int i=0; i<arrmapas[jnivel].mapa.length(); i++) {	

        if (str(arrmapas[jnivel].mapa.charAt(i)).equals("0") && (jnivel>1)) {
            if ((mouseX>=(mx)*escalado)&&(mouseX<(mx+50)*escalado)&&(mouseY>=(altura_panel+my)*escalado)&&(mouseY<(my+50+altura_panel)*escalado)) {
                for (m=0; m<MAXTORRES; m++) {
                    // Compares the tile's world corner with the tower's tile times 50.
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
/**
 * While the panel is open, shows the chosen tower's reach as a translucent circle, tinted by type
 * when the next upgrade is affordable and cyan when not or at level 6; with no tower it marks the
 * tapped tile, except under the magic panel.
 */
public void dibuja_puntero() {
    if (sobretorre) {
        // Se dibuja el alcance de la torre con el color según si hay dinero para mejorarla
        if (arrtorres[panelcontextual.sobretorreid].tipo == 1) {
            if (velocidadjuego == 0) {
                if (arrtorres[panelcontextual.sobretorreid].nivelupgrade<6) {
                    if (jdinero>=COSTESTORRESLASER[arrtorres[panelcontextual.sobretorreid].nivelupgrade]) {fill(55,255,0,50);} else {fill(55,255,255,50);}
                }else {fill(55,255,255,50);}    
                // RADIUS mode makes the last two arguments radii, so the circle matches the reach
                // table: 100 units for a level 1 laser.
                ellipseMode(RADIUS);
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
            fill(55,255,0);
            rect((casillapinchadax*50+5)*escalado,(casillapinchaday*50+5+altura_panel)*escalado,40*escalado,40*escalado);
        }
    }
}
/**
 * The sketch fills the display; escalado then fits the 800 by 500 board inside it.
 */
@Override
public int sketchWidth() {return displayWidth;}
@Override
public int sketchHeight() { return displayHeight;}


	/**
	 * One map: tile string, goal direction dirmeta, entrance direction dirsalida, spawn point ex,
	 * ey, base enemy health and credits. fx, fy are the goal tile's world corner found by scanning
	 * for 'x'; with several the last wins, with none they stay 0.
	 */
	class C_Mapa {
		float fx,fy,ex,ey;
		String autor,titulo;
		String mapa;
		int dirmeta,dirsalida,numenemigos,vitalidadenemigos;
		
		C_Mapa(String mapa,int dirmeta,int dirsalida,int numenemigos,float ex,float ey,int vitalidadenemigos,String titulo,String autor){
			this.mapa=mapa;
			this.dirmeta=dirmeta;
			this.dirsalida=dirsalida;
			this.numenemigos=numenemigos;
			this.ex=ex;
			this.ey=ey;
			this.vitalidadenemigos=vitalidadenemigos;
			this.titulo=titulo;
			this.autor=autor;
			int mx=0,my=0;
			for(int i=0;i<this.mapa.length();i++){
				if(str(this.mapa.charAt(i)).equals("x")){
					fx=mx;
					fy=my;
				}
				if(str(this.mapa.charAt(i)).equals(",")){
					my=my+50;
					mx=0;
				}else{
					mx=mx+50; 
				}
			}			
		}
		
		/**
		 * Replaces every field as the constructor does and recomputes the goal position.
		 */
		public void recarga(String mapa,int dirmeta,int dirsalida,int numenemigos,float ex,float ey,int vitalidadenemigos,String titulo,String autor){
			this.mapa=mapa;
			this.dirmeta=dirmeta;
			this.dirsalida=dirsalida;
			this.numenemigos=numenemigos;
			this.ex=ex;
			this.ey=ey;
			this.vitalidadenemigos=vitalidadenemigos;
			this.titulo=titulo;
			this.autor=autor;
			int mx=0,my=0;
			for(int i=0;i<this.mapa.length();i++){
				if(str(this.mapa.charAt(i)).equals("x")){
					fx=mx;
					fy=my;
				}
				if(str(this.mapa.charAt(i)).equals(",")){
					my=my+50;
					mx=0;
				}else{
					mx=mx+50; 
				}
			}			
		}
		
		/**
		 * Recomputes fx, fy after the map string was edited, as pinta does in the editor.
		 */
		public void actualizameta(){
			int mx=0,my=0;
			for(int i=0;i<mapa.length();i++){
				if(str(mapa.charAt(i)).equals("x")){
					fx=mx;
					fy=my;
				}
				if(str(mapa.charAt(i)).equals(",")){
					my=my+50;
					mx=0;
				}else{
					mx=mx+50; 
				}
			}
		}
	}

	/**
	 * Homing missile from the pool: vida marks it in flight, target is the enemy slot, idtorre the
	 * firing tower, and mx, my keep its last ten positions for the trail.
	 */
	class C_Misil {
		float x,y;
		int velocidadmisiles,idtorre;
		boolean impacto,vida;
		int target,num;
		float[] mx,my;
		
		C_Misil(float x,float y,int target){
			this.x=x;
			this.y=y;	
			this.target=target;
			impacto=false;
			vida=false;
			velocidadmisiles=4;			
			idtorre=-1;
			num=10;
			mx = new float[num];  
			my = new float[num];
		}
		
		/**
		 * -1 marks an empty trail slot, which is not drawn.
		 */
		public void limpiarastro(){
			for(int i=0;i<num;i++){
				mx[i]=-1;
				my[i]=-1;
			}
		}
		
		/**
		 * Moves 4 units on each axis toward the target's centre, so it flies diagonally until one
		 * axis lines up and then zigzags on it. A position strictly inside the enemy's 50 box is a
		 * hit, which ends the flight and clears the trail; otherwise the trail shifts one slot and
		 * takes the new position, drawn larger and more opaque toward the newest.
		 */
		public void perseguir(){
			// DESPLAZAMIENTO
			if(arrenemigos[target].xpos+25>x){
				x=x+velocidadmisiles;
			}else{
				x=x-velocidadmisiles;
			}
			if(arrenemigos[target].ypos+25+altura_panel>y){
				y=y+velocidadmisiles;
			}else{
				y=y-velocidadmisiles;
			}
			
			// DETECCION DE IMPACTO
			if(arrenemigos[target].xpos+50>x && arrenemigos[target].xpos<x){
				if(arrenemigos[target].ypos+50+altura_panel>y && arrenemigos[target].ypos+altura_panel<y){
					impacto=true;
					vida=false;
					limpiarastro();
				}
			}
			//*** DIBUJAR ASTRO DE MISIL
			if(vida){
				for(int i=1;i<num;i++){
					mx[i-1]=mx[i];
					my[i-1]=my[i];
				}
				mx[num-1]=x;
				my[num-1]=y;
			
			if(velocidadjuego==0){
				noStroke();
				for(int i=0;i<num;i++){
					fill((255/num)*i,0,0,(255/num)*i);
					if(mx[i]!=-1 && my[i]!=-1){
						ellipse(mx[i]*escalado,my[i]*escalado, (i/1.5f)*escalado, (i/1.5f)*escalado);
					}
				}
				fill(255,255,0);
				ellipse(x*escalado,y*escalado, (num/4)*escalado, (num/4)*escalado);
				stroke(0,0,0);
			}
			}
		}
		
	}
	
	/**
	 * The context panel: tipo 1 buy, 2 upgrade or sell, 3 magic. px, py is its corner in world
	 * units, 0,0 as mousePressed opens it, and casillax, casillay and sobretorreid tie it to a
	 * tile and tower.
	 */
	class C_Panel {
		float px,py;
		int tipo,ancho,alto,casillax,casillay,sobretorreid;
		boolean visible;
		
		C_Panel(){
			px=0;
			py=0;
			visible=false;
			tipo=1;
			ancho = 204;
			alto = 103;
			casillax=0;
			casillay=0;
			sobretorreid=0;
		}
		
		/**
		 * Opens the panel and sizes it for its type.
		 */
		public void mostrar(float px,float py,int casillax,int casillay,int sobretorreid,int tipo){
			this.px=px;	this.py=py;	this.tipo=tipo;
			visible=true;
			this.casillax=casillax;
			this.casillay=casillay;
			this.sobretorreid=sobretorreid;
			//Redimension de ancho y alto segun el tipo de panel
			if(tipo==1){
				ancho = 218;
				alto = 133;
			}else if(tipo==2){
				ancho = 147;
				alto = 134;
			}else if(tipo==3){
				ancho = 218;
				alto = 97;
			}
		}
		/**
		 * Closing also forgets the tower id.
		 */
		public void ocultar(){
			sobretorreid=0;
			visible=false;			
		}
		
		/**
		 * Draws the panel with money and prices; a grey cover goes over each button the player
		 * cannot afford or has no charges for.
		 */
		public void dibujar(){
			
			if(visible){				
				if(tipo==1){
					image(imgpanelcontextual1, px*escalado, py*escalado, ancho*escalado, alto*escalado);
					textFont(fontA, 13*escalado);
					textAlign(CENTER);
					fill(255);
					text(jdinero,(px+110)*escalado, (py+123)*escalado);
					if(jdinero<COSTESTORRESLASER[0]){					
						image(imgpanel1y2tapa, (px+7)*escalado, (py+25)*escalado, 66*escalado, 81*escalado);
					}
					if(jdinero<COSTESTORRESMISIL[0]){						
						image(imgpanel1y2tapa, (px+77)*escalado, (py+25)*escalado, 66*escalado, 81*escalado);
					}
					if(jdinero<COSTESTORRESVIDA[0]){
						image(imgpanel1y2tapa, (px+147)*escalado, (py+25)*escalado, 66*escalado, 81*escalado);
					}
				}else if(tipo==2){
					image(imgpanelcontextual2, px*escalado, py*escalado, ancho*escalado, alto*escalado);
					textFont(fontA, 13*escalado);
					textAlign(CENTER);
					fill(255);
						if(arrtorres[sobretorreid].tipo==1){									
							if(arrtorres[sobretorreid].nivelupgrade<6){
								text(COSTESTORRESLASER[arrtorres[sobretorreid].nivelupgrade],(px+40)*escalado, (py+100)*escalado);
								if(jdinero<COSTESTORRESLASER[arrtorres[sobretorreid].nivelupgrade]){									
									image(imgpanel1y2tapa, (px+7)*escalado, (py+25)*escalado, 66*escalado, 81*escalado);
								}
							}//FIN UPGRADES LASER
							// Sell value, matching the refund in mousePressed: current level price
							// minus 20 per level.
							text(COSTESTORRESLASER[arrtorres[sobretorreid].nivelupgrade-1]-(arrtorres[sobretorreid].nivelupgrade*20),(px+108)*escalado, (py+100)*escalado);
						}else if(arrtorres[sobretorreid].tipo==2){									
							if(arrtorres[sobretorreid].nivelupgrade<6){
								text(COSTESTORRESMISIL[arrtorres[sobretorreid].nivelupgrade],(px+40)*escalado, (py+100)*escalado);
								if(jdinero<COSTESTORRESMISIL[arrtorres[sobretorreid].nivelupgrade]){									
									image(imgpanel1y2tapa, (px+7)*escalado, (py+25)*escalado, 66*escalado, 81*escalado);
								}
							}//FIN UPGRADES MISIL
							text(COSTESTORRESMISIL[arrtorres[sobretorreid].nivelupgrade-1]-(arrtorres[sobretorreid].nivelupgrade*20),(px+108)*escalado, (py+100)*escalado);
						}else if(arrtorres[sobretorreid].tipo==3){									
							if(arrtorres[sobretorreid].nivelupgrade<6){
								text(COSTESTORRESVIDA[arrtorres[sobretorreid].nivelupgrade],(px+40)*escalado, (py+100)*escalado);
								if(jdinero<COSTESTORRESVIDA[arrtorres[sobretorreid].nivelupgrade]){									
									image(imgpanel1y2tapa, (px+7)*escalado, (py+25)*escalado, 66*escalado, 81*escalado);
								}
							}//FIN UPGRADES VIDA
							text(COSTESTORRESVIDA[arrtorres[sobretorreid].nivelupgrade-1]-(arrtorres[sobretorreid].nivelupgrade*20),(px+108)*escalado, (py+100)*escalado);
						}
					text(jdinero,(px+75)*escalado, (py+123)*escalado);
				}else if(tipo==3){
					image(imgpanelcontextual3, px*escalado, py*escalado, ancho*escalado, alto*escalado);
					textFont(fontA, 13*escalado);
					textAlign(LEFT);
					fill(255);
					text(jmagic1, (px+58)*escalado, (py+76)*escalado);
					text(jmagic2, (px+123)*escalado, (py+76)*escalado);
					text(jmagic3, (px+195)*escalado, (py+76)*escalado);
					if(jmagic1==0){
						image(imgpanel3tapa, (px+7)*escalado, (py+25)*escalado, 66*escalado, 67*escalado);
					}
					if(jmagic2==0){
						image(imgpanel3tapa, (px+77)*escalado, (py+25)*escalado, 66*escalado, 67*escalado);
					}
					if(jmagic3==0){
						image(imgpanel3tapa, (px+147)*escalado, (py+25)*escalado, 66*escalado, 67*escalado);
					}
				}
			}
		}
		/**
		 * Maps a tap to an option: 1 to 3 buy laser, missile or life; 4 upgrade, 5 sell; 6 to 8
		 * the three spells; 0 when no button was hit. Buttons are 57 wide, 70 apart, starting at
		 * px + 10.
		 */
		public int leeropcion(){
			if(tipo==1){
				if(mousedentro(px+10, py+24, 57, 78)){
					return 1;
				}
				if(mousedentro(px+10+70, py+24, 57, 78)){
					return 2;
				}
				if(mousedentro(px+10+140, py+24, 57, 78)){
					return 3;
				}
			}else if(tipo==2){
				if(mousedentro(px+10, py+24, 57, 78)){
					return 4;
				}
				if(mousedentro(px+10+70, py+24, 57, 78)){
					return 5;
				}
			}else if(tipo==3){
				if(mousedentro(px+10, py+24, 57, 64)){
					return 6;
				}
				if(mousedentro(px+10+70, py+24, 57, 64)){
					return 7;
				}
				if(mousedentro(px+10+140, py+24, 57, 64)){
					return 8;
				}
			}
			return 0;
		}
	}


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
            // Starts with a random velocity up to 2 per axis and a tenth of it as acceleration, so
            // it speeds up along its first heading; the location is a copy of l.
            atraido = false;
            vel = new PVector(random(-2, 2), random(-2, 2), 0);
            acc = new PVector(vel.x / 10, vel.y / 10, 0);
            loc = l.get();
            r = 10.0f;
            // Free particles last 100 timer units, 200 frames at 0.5 per frame.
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
            // Free particles drift; type 1, from enemy deaths, is captured by any built, idle life
            // tower whose point at x + 20, y + 20 lies within its reach, the last such tower
            // winning, with the timer set to 200. A captured particle's velocity gains (target -
            // position) / 300 each frame and its position moves three times that again: 300 units
            // away adds 1 to velocity and 3 to position.
            float yobjetivo, xobjetivo;
            yobjetivo = 0.0f;
            xobjetivo = 0.0f;
            PVector hole_pos = new PVector(0, 0, 0);
            float hole_x;
            float hole_y;
            if (atraido == false) {

                vel.add(acc);
                loc.add(vel);
                timer -= 0.5f;

                //Comprobar si una torre está cerca por si debe ser atraida hacia ella
                for (int i = 0; i < MAXTORRES; i++) {

                    if (arrtorres[i].tipo == 3 && arrtorres[i].estado == true && arrtorres[i].tiempoupgrade == 0.0f && jnivel > 1 && tipo == 1) {
                        hole_pos.x = arrtorres[i].x + 20;
                        hole_pos.y = arrtorres[i].y + altura_panel + 20;
                        distancia = loc.dist(hole_pos);

                        if (distancia < arrtorres[i].distanciatorre) {
                            atraido = true;
                            target = i;
                            timer = 200.0f;
                        }

                    }


                }
            } else {//la partícula está bajo los efectos del atractor
                hole_x = arrtorres[target].x + 20;
                hole_y = arrtorres[target].y + altura_panel + 20;

                //parametros para la colocacion del vector que aumenta la fuerza hacia el centro del atractor
                if (loc.y <= hole_y) {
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

                PVector frena = new PVector(-xobjetivo * 3, -yobjetivo * 3, 0);
                loc.sub(frena);


                //reduce el tiempo que le queda de vida a la particula
                timer -= 0.5f;
                // Reached after 400 frames of capture; the system removes the particle right
                // after, so it adds to the meter once.
                if (timer <= 0f) {
                    arrtorres[target].aumentanivelvida();
                }

                // Losing the tower to a sale, an upgrade or a game over releases the particle,
                // with its timer back at 100 if above 50.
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
            // Free particles shrink from 16 units over the timer's 100; captured ones stay 16
            // until 50 remain, then shrink to 0. Type 1 switches from the free-soul image to the
            // captured one; types 2, 3 and 4 keep theirs.
            if (velocidadjuego == 0) {
                if (atraido) {
                    if (timer <= 50) {
                        if (timer > 0) {
                            if (tipo == 1) {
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
            // Dead once the timer reaches 0.
            return ((timer <= 0.0f));
        }

        //Dibuja las flechitas que muestran la dirección de la partícula
        public void displayVector(PVector v, float x, float y, float scayl)
        {
            // Draws v as an arrow from x, y, scaled by scayl, with a 4-unit head.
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

        /**
         * Untyped list of C_Particle.
         */
        ArrayList particles;    // Un arrayList de partículas
        PVector origin;        // ¿En dónde empiezan?
        // Constructor
        C_ParticleSystem(int num, PVector v)
        {
            // origin is a copy; num type-0 particles start there.
            particles = new ArrayList();
            origin = v.get();
            for (int i = 0; i < num; i++) {
                particles.add(new C_Particle(origin, 0));
            }
        }

        public void run()
        {
            // Runs from the end so removing index i skips no particle.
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
            // Adds numparticulas particles of one type at x, y: 15 for bosses, extracaritas + 5
            // for other enemies, 3 for crystals, 2 for magic touches.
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
        /**
         * Position in world units.
         */
        float x;
        float y;
        /**
         * cargado: enemy on board; fuera: dropped and leaving; estado: slot in use; cogiendo:
         * pickup running, which stops retargeting.
         */
        boolean cargado;
        boolean fuera;
        boolean estado;
        int tiempocargando;
        int tiempodescargando;
        int tiempofuera;
        int target;
        int idplatillo;
        /**
         * Frames until the next target search: a search runs at 0 and then waits 20.
         */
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
         * Picks the live, normal, unblocked non-crystal enemy with the greatest caminorecorrido
         * that no other saucer targets, later slots winning ties, or -1 if none. It runs only when
         * the countdown is 0 and the saucer is not loaded.
         */
        public void buscar_target() {
            int m;
            int j;
            int idtarget;
            float recorrido;
            // Starting at -1 lets an enemy just reset to -1 still qualify.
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
        /**
         * Reach in screen units (table value times escalado), set on build and upgrade.
         */
        float distanciatorre;
        int tipo;
        int cx;
        int cy;
        float x;
        float y;
        /**
         * Price-label counter, 0 when built, upgraded or sold, rising to 50.
         */
        float alerta;
        int tiemporecarga;
        /**
         * Enemy slot the head turns toward; -1 leaves it at rest.
         */
        int targetcabeza;
        boolean disparando;
        float angle;
        /**
         * Level 1 to 6; tables are read at nivelupgrade-1.
         */
        int nivelupgrade;
        boolean estado;
        /**
         * Upgrade frames left; the tower neither fires nor pulls particles while above 0.
         */
        float tiempoupgrade;
        float tiempoupgradeini;
        /**
         * Life meter of a life tower, 5 per captured particle; alturavida is its bar height, up to
         * 30 units.
         */
        int nivelvida;
        float alturavida;
        float alertavida;
        boolean targetforzado;

        C_Torre(int cx_, int cy_, int tiemporecarga_)
        {
            cx = cx_;
            cy = cy_;
            // x, y are the tile's top-left corner in world units.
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
            // alerta 0 starts the price label; estado stays false until the caller sets it.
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

        /**
         * Adds 5 to the meter; at 100, after 20 particles, it grants the level's FUERZATORRESVIDA
         * lives, plays the life sound, restarts the meter and starts the life label. alturavida is
         * nivelvida * 30 / 100 in integer arithmetic: a meter of 55 gives 16.
         */
        public void aumentanivelvida()
        {
            nivelvida += 5;
            if (nivelvida >= 100) {
                reproducesonido(9, 100);
                jvida = jvida + FUERZATORRESVIDA[nivelupgrade - 1];
                nivelvida = 0;
                alertavida = 0;
            }
            alturavida = nivelvida * 30 / 100;
        }

    }


}
