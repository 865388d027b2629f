package com.gardano.giftowerdefense;

import java.net.URLEncoder;

import apwidgets.APEditText;
import apwidgets.APWidgetContainer;

import processing.core.PApplet;
import processing.core.PImage;

/**
 * Processing sketch whose mousePressed routes each tap by pantalla_activa, the number of the
 * active screen; each branch only tests the hit boxes of its own screen.
 */
public class giftowerdefense extends PApplet {

	C_Enemigo[] arrenemigos;
	C_Mapa[] arrmapas;
	C_Torre[] arrtorres;
	APWidgetContainer container;

	PImage imghow1;
	PImage imghow2;
	PImage imghow3;
	PImage imghow4;
	PImage imghow5;
	PImage imghow6;
	PImage imghow7;

	C_Panel panelcontextual;
	boolean sobretorre = false;
	int sobretorreid = 0;

	APEditText textField;
	String myname ="My Name";
	String domain = "www.gamescores.example";

	boolean loadingalert = false;
	int cargarscorescont = 0;
	int cargarnivelcont = 0;

	float escalado = 0.8F;
	int casillapinchadax = 0;
	int casillapinchaday = 0;
	int pantalla_activa = 0;
	boolean sonidofx = true;
	boolean todojuegocargado = false;
	boolean pausajuego = false;
	int altura_panel = 0;
	int MAXTORRES = 200;
	/**
	 * Cost and range tables are indexed by tower level: index nivelupgrade-1 gives the current
	 * level's value and index nivelupgrade gives the next upgrade's price. Six entries allow
	 * levels 1 to 6.
	 */
	int[] COSTESTORRESLASER = {50, 75, 125, 300, 1000, 2000};
	int[] COSTESTORRESMISIL = {100, 150, 250, 500, 1300, 3000};
	int[] COSTESTORRESVIDA = {700, 2500, 7500, 22000, 67000, 200000};
	int[] DISTANCIASTORRESLASER = {100, 115, 130, 145, 160, 175};
	int[] DISTANCIASTORRESMISIL = {150, 175, 200, 225, 250, 275};
	int[] DISTANCIASTORRESVIDA = {100, 100, 100, 100, 100, 100};
	int MAXENEMIGOS = 200;
	int tiemporecarga = 50;
	float escalaenemigo = 46.0F;
	int jnivel = 2;
	int jwave = 1;
	int jscore = 0;
	int ttnivelupgrade = 0;
	int tttipos = 0;
	boolean editando = false;
	boolean probando = false;
	int selectoredicion = 1;
	boolean listoParaArrastrar = true;
	int jdinero = 145;
	int jmagic1 = 3;
	int jmagic2 = 2;
	int jmagic3 = 2;
	/**
	 * Ten comma-separated rows of sixteen cells, matching the 16 by 10 grid loops below.
	 */
	String mapa3editor = "0000000000000000,0000000000000000,0000000000000000,0000000000000000,0000000000000000,0000000000000000,0000000000000000,0000000000000000,0000000000000000,0000000000000000";
	String mapa3editor_data = "4,1,800,50,150";

	@Override
	public void mousePressed() {
		if (pantalla_activa == 0) {
			if (mousedentro(570, 414, 210, 63)) {
				pantalla_activa = 2;
			} else if (mousedentro(178, 158, 419, 92)) {
				loadingalert = true;
				cargarnivelcont = 5; // empezamos...
			} else if (mousedentro(520, 25, 256, 61)) {
				// Tutorial images are loaded only when the tutorial is opened. Screens 10 to 16
				// each advance on the same button, and 16 returns to the menu.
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
				guardarStorage();
			} else if (mousedentro(178, 270, 419, 92)) { // map editor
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
				myname = textField.getText();
				try {
					// URLEncoder turns spaces into "+". Replacing "+" afterwards only touches
					// spaces, because a literal "+" in the name is already encoded as %2B.
					String mynameaux = URLEncoder.encode(myname, "UTF-8").replace("+", "%20");
					String url = "http://"+domain+"/mobile_settodays.php?name="+mynameaux+"&score="+str(jscore)+"&wave="+str(jwave);
					String[] lines = loadStrings(url);
					int length = lines.length; // lines is null when the request failed, which ends in the catch below
					// The field is hidden and the score saved only after the request returned
					// lines. A failure goes to screen 30 instead.
					container.hide();   
					println("enviando score a internet: "+"http://"+domain+"/mobile_settodays.php?name="+mynameaux+"&score="+str(jscore)+"&wave="+str(jwave));
					guardarStorage();
					pantalla_activa = 0; // vete al menu direktamente
				} catch(Exception e) {
					println("vete a la 30");
					pantalla_activa = 30;
				}
			}
		}  else if (pantalla_activa == 30) { // lo intentamos y no hubo forma
			if (mousedentro(252, 392, 297, 80)) {
				pantalla_activa = 0;
			}
		} else if (pantalla_activa == 20) { // Ready to start?
			// The two buttons are tested separately; their boxes do not overlap, so at most one
			// applies.
			if (mousedentro(102, 324, 273, 80)) {
				pantalla_activa = 0;
			}
			if (mousedentro(421, 324, 273, 80)) {
				pantalla_activa = 1;
			}
		} else if (pantalla_activa == 4) { // editor

			// Each palette button selects a tile kind and opens the editing screen 5.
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
				// These reset values must match the field initializers so that a reset gives the
				// same empty map.
				mapa3editor = "0000000000000000,0000000000000000,0000000000000000,0000000000000000,0000000000000000,0000000000000000,0000000000000000,0000000000000000,0000000000000000,0000000000000000";
				mapa3editor_data = "4,1,800,50,150";
				arrmapas[jnivel].actualizameta();
				guardarStorage();
				iniciareditor(); // reseteamos todo para usar el mapa3 original
			}

		} else if (pantalla_activa == 5) { // editing
			int xi = 0;
			int yi = 0;
			for (int i=0;i<16;i++) {
				// Cell i covers mouseX in (i*50*escalado, (i+1)*50*escalado]. With escalado 0.8 a
				// cell is 40 px wide, so mouseX 100 gives cell 2. A tap outside the grid keeps 0.
				if ((i*50*escalado) < mouseX && ((i+1)*50*escalado) >= mouseX) {
					xi = i;
				}
			}
			for (int i=0;i<10;i++) {
				// Rows are shifted down by altura_panel, which is added after scaling.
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
				// Repeated placement chains pieces: after a "5" comes "6", after a "6" comes "7",
				// and anything else restarts at "5".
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
				// Goal and exit tiles are accepted only on border cells; taps on inner cells are
				// ignored.
				if (xi == 0 || xi == 15 || yi == 0 || yi == 9) {
					// Tapping a corner again toggles between its two possible directions.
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
					// ex/ey are in unscaled 50-unit cells, moved one cell along dirsalida. For
					// example, an exit at xi=0 gives ex = -50, one cell off the grid.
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
			if (mousedentro(409, 110, 338, 76)) {
				editando = false;
				probando = false;
				reiniciarjuego();
				pantalla_activa = 1;
			} else if (mousedentro(409, 215, 338, 76)) {
				loadingalert = true;
				cargarscorescont = 5; // empezamos...
			}
		} else if (pantalla_activa == 1) {
			// Game taps are ignored until everything has loaded.
			if (todojuegocargado==true) {
				if (panelcontextual.visible == true) {
					// panel visible
					int opcionpulsada = panelcontextual.leeropcion();
					if (opcionpulsada == 1) {
						if (jdinero >= COSTESTORRESLASER[0]) {
							boolean torre_elegida =false;
							// buscamos una libre para meterla aqui
							for (int m=0; m<MAXTORRES; m++) {
								if (arrtorres[m].estado == false && torre_elegida == false) {
									arrtorres[m].inicia(panelcontextual.casillax, panelcontextual.casillay, tiemporecarga);
									arrtorres[m].estado = true;
									arrtorres[m].tipo = 1;
									// inicia must leave nivelupgrade at 1 or more, otherwise this
									// index would be -1.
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
						// The limit of 6 keeps nivelupgrade a valid index into the six-entry cost
						// tables. Towers with a running upgrade timer cannot be upgraded again.
						if (arrtorres[panelcontextual.sobretorreid].nivelupgrade < 6 && arrtorres[panelcontextual.sobretorreid].tiempoupgrade == 0) {
							if (arrtorres[panelcontextual.sobretorreid].tipo ==1) {
								if (jdinero >= COSTESTORRESLASER[arrtorres[panelcontextual.sobretorreid].nivelupgrade]) {
									jdinero -= COSTESTORRESLASER[arrtorres[panelcontextual.sobretorreid].nivelupgrade];
									arrtorres[panelcontextual.sobretorreid].alerta = 0; // quitamos alerta
									arrtorres[panelcontextual.sobretorreid].nivelupgrade++;
									arrtorres[panelcontextual.sobretorreid].distanciatorre = DISTANCIASTORRESLASER[arrtorres[panelcontextual.sobretorreid].nivelupgrade-1]*escalado;
									// The upgrade timer scales with the new level, e.g. a laser
									// going to level 3 waits 300. Missile and life towers use 150
									// per level.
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
									// Upgrading a life tower also resets its nivelvida and
									// alturavida.
									arrtorres[panelcontextual.sobretorreid].nivelvida = 0;
									arrtorres[panelcontextual.sobretorreid].alturavida = 0;
									ttnivelupgrade++;
									reproducesonido(7, 100);
								}
							}
						}
					} else if (opcionpulsada == 5) {
						// Selling frees the cell back to "0" and the tower slot for reuse.
						pinta(panelcontextual.casillax, panelcontextual.casillay, "0");
						arrtorres[panelcontextual.sobretorreid].estado = false;
						arrtorres[panelcontextual.sobretorreid].alerta = 0; // quitamos alerta
						if (arrtorres[panelcontextual.sobretorreid].tipo == 1) {
							// The refund is the current level's cost minus 20 per level, e.g. a
							// level 2 laser returns 75 - 40 = 35.
							jdinero += COSTESTORRESLASER[arrtorres[panelcontextual.sobretorreid].nivelupgrade-1]-arrtorres[panelcontextual.sobretorreid].nivelupgrade*20;
						} else if (arrtorres[panelcontextual.sobretorreid].tipo == 2) {
							jdinero += COSTESTORRESMISIL[arrtorres[panelcontextual.sobretorreid].nivelupgrade-1]-arrtorres[panelcontextual.sobretorreid].nivelupgrade*20;
						} else if (arrtorres[panelcontextual.sobretorreid].tipo == 3) {
							jdinero += COSTESTORRESVIDA[arrtorres[panelcontextual.sobretorreid].nivelupgrade-1]-arrtorres[panelcontextual.sobretorreid].nivelupgrade*20;
						}
						// ttnivelupgrade and tttipos are running totals: a purchase adds 1 and the
						// tower type, and each upgrade adds 1. Selling subtracts the level and the
						// type so both totals stay consistent.
						ttnivelupgrade -= arrtorres[panelcontextual.sobretorreid].nivelupgrade;
						tttipos -= arrtorres[panelcontextual.sobretorreid].tipo;
						reproducesonido(8, 100);
					} else if (opcionpulsada == 6) { // magia 1
						// A spell is cast and counted only while charges remain.
						if (jmagic1 > 0) {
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
					// The panel closes after any option, even one that did nothing for lack of
					// money.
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
					for (m=0; m<MAXENEMIGOS; m++) {
						if (arrenemigos[m].vida) {
							// The hit box is escala wide, offset by 2 minus half of escala's
							// excess over escalaenemigo. For escala 50 the offset is 2 - 2 = 0.
							// When enemies overlap, the last index wins.
							if (mouseX > (arrenemigos[m].xpos+(2-floor((arrenemigos[m].escala-escalaenemigo)/2)))*escalado && 
									mouseX < (arrenemigos[m].xpos+(2-floor((arrenemigos[m].escala-escalaenemigo)/2))+arrenemigos[m].escala)*escalado &&
									mouseY > (arrenemigos[m].ypos+2+altura_panel-floor((arrenemigos[m].escala-escalaenemigo)/2))*escalado && 
									mouseY < (arrenemigos[m].ypos+2+altura_panel-floor((arrenemigos[m].escala-escalaenemigo)/2)+arrenemigos[m].escala)*escalado) {
								enemigoelegido = m;
							}
						}
					}
					if (enemigoelegido > -1) {
						// Tapping the forced target clears it. Tapping another enemy clears all
						// living targets first, so at most one living enemy is forced.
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

						// Panels open only on a "0" cell, with jnivel above 1 and the game not
						// paused.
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
									// The upgrade/sell panel is not shown while the tower is still
									// upgrading.
									if (arrtorres[sobretorreid].tiempoupgrade == 0) {
										panelcontextual.mostrar(0, 0, casillapinchadax, casillapinchaday, sobretorreid, 2);
									}
								}
							}

						} else if (quehay(casillapinchadax - 1, casillapinchaday).equals("y") && jnivel > 1 && !pausajuego) { // y (salida)
							sobretorre = false;
							// Tapping the exit tile opens panel mode 3 with no cell (-1, -1).
							panelcontextual.mostrar(0, 0, -1, -1, 0, 3);
						}

					}
				}
			}
		}
	}
}
