package com.gardano.giftowerdefense;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PImage;

public class giftowerdefense extends PApplet {

	// velocidad del juego
	int velocidadjuego = 0;

	int jnivel = 2;
	int jwave = 1;

	//////// imagenes enemigos

	PImage[] imgenemigo;
	PImage imgtargetenemigo;

	//////// fin imagenes enemigos

	// lista de enemigos
	C_Enemigo[] arrenemigos;
	
	// imagen corazon que se añade a las alertas de vida
	PImage corazon;

	PImage[] cabeza_torre1;
	PImage[] cabeza_torre2;
	PImage[] cabeza_torre3;
	
	// lista de torres
	C_Torre[] arrtorres;
	/**
	 * Every loop reads all slots, so both arrays need at least this many non-null entries.
	 */
	int MAXENEMIGOS = 200;
	int MAXTORRES = 200;

	/**
	 * Converts world units (tiles of 50) to screen units. altura_panel is added before scaling.
	 */
	float escalado = 0.8f;

	int altura_panel = 0;

	// fuente
	PFont fontA = createFont("Serif", 24);

	/**
	 * Indexed by nivelupgrade - 1, so there are six levels per tower type.
	 */
	int[] COSTESTORRESLASER = new int[] { 50, 75, 125, 300, 1000, 2000 };
	int[] COSTESTORRESMISIL = new int[] { 100, 150, 250, 500, 1300, 3000 };
	int[] COSTESTORRESVIDA = new int[] { 700, 2500, 7500, 22000, 67000, 200000 };
	int[] FUERZATORRESVIDA = new int[] { 1, 2, 3, 4, 5, 6 };

	float escalaenemigo = 46f;

	public void mostrar_enemigo(int j, boolean mostrarenemigossaltando) {
		int i = j;

		if (arrenemigos[i].saltando == mostrarenemigossaltando && arrenemigos[i].estavivo
				&& arrenemigos[i].escala > 1 && arrenemigos[i].iscrystal == false) {

			PImage imgactual;

			// Drawing happens only at speed 0. Counters and state still update at other speeds.
			if (velocidadjuego == 0) {
				imgactual = arrenemigos[i].imgenemigo;
				// Sprites larger than escalaenemigo move left and up by half the growth, so they
				// grow around the same point. With escala 66: floor(20/2) = 10 units.
				image(imgactual, (arrenemigos[i].xpos + 2 - floor((arrenemigos[i].escala - escalaenemigo) / 2)) * escalado,
						(arrenemigos[i].ypos + 2 + altura_panel - floor((arrenemigos[i].escala - escalaenemigo)/ 2)) * escalado,
						arrenemigos[i].escala,arrenemigos[i].escala);
			}

			if (arrenemigos[i].magic == 0) {
				if (arrenemigos[i].forzartarget && velocidadjuego == 0) {
					imgactual = imgtargetenemigo;
					image(imgactual,(arrenemigos[i].xpos+2 - floor((arrenemigos[i].escala - escalaenemigo) / 2)) * escalado,
							(arrenemigos[i].ypos + 2 + altura_panel - floor((arrenemigos[i].escala - escalaenemigo) / 2)) * escalado
							, arrenemigos[i].escala,arrenemigos[i].escala);
				}

				// barra de vida: fondo negro, rojo y la parte verde segun la vitalidad restante
				if (arrenemigos[i].cogido == false && velocidadjuego == 0) {
					fill(0, 0, 0);
					// Bar width grows with sprite size: 50 + (escala - 46). Height gains one unit
					// per 20 of growth. With escala 66 the bar is 70 by 6 before scaling.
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

		// Clear the marks so the next frame can sort and draw every jumping enemy again.
		for (i = 0; i < MAXENEMIGOS; i++) {
			if (arrenemigos[i].redibujado) {
				arrenemigos[i].redibujado = false;
			}
		}

	}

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


				// This draw pass also advances the upgrade timer, one tick per call and even when
				// nothing is drawn, so an upgrade only finishes while this method keeps being
				// called.
				if (arrtorres[i].tiempoupgrade > 0) {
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

						// The dark cover starts at the bar's right edge and has negative width, so
						// it shrinks leftward as the timer falls. With tiempoupgradeini 100 and 40
						// ticks left, 10 of the 25 units stay covered.
						rect((arrtorres[i].x + 25 + 12) * escalado,
								(arrtorres[i].y + altura_panel + 20) * escalado, -(25 * arrtorres[i].tiempoupgrade / arrtorres[i].tiempoupgradeini) * escalado,
								7 * escalado);

					}
				}

				if (arrtorres[i].estado) {
					if (arrtorres[i].tiempoupgrade == 0) {
						if (arrtorres[i].tipo == 1) {

							if (arrtorres[i].targetcabeza == -1) {
								// targetcabeza -1 means no target; the head rests at a fixed
								// angle.
								arrtorres[i].angle = 0.9f;
							} else {
								r_dx = arrenemigos[arrtorres[i].targetcabeza].xpos - (arrtorres[i].cx * 50);
								r_dy = arrenemigos[arrtorres[i].targetcabeza].ypos - (arrtorres[i].cy * 50);
								// atan2 measures from the +x axis, and the head sprite points up,
								// so about a quarter turn is added to aim it at the target.
								arrtorres[i].angle = atan2(r_dy, r_dx) + 1.55f;

								distancia = sqrt(sq(arrtorres[i].cx * 50 - arrenemigos[arrtorres[i].targetcabeza].xpos)
										+ sq(arrtorres[i].cy * 50 - arrenemigos[arrtorres[i].targetcabeza].ypos));
							}

							pushMatrix();

							translate(((arrtorres[i].cx * 50) + 25) * escalado,
									((arrtorres[i].cy * 50) + 24 + altura_panel) * escalado);
							rotate(arrtorres[i].angle);

							if (velocidadjuego == 0) {
								
								// nivelupgrade is used as a 1-based level, so it must be at least
								// 1 here and in every cost lookup.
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
							// Missile heads get an extra 0.2 radians on top of the aiming angle.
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
				// Second pass: laser beams are drawn after all heads so no head covers a beam.
				if (arrtorres[i].estado) {
					if (arrtorres[i].tiempoupgrade == 0) {
						if (arrtorres[i].tipo == 1) {

							if (arrtorres[i].targetcabeza == -1) {
								arrtorres[i].angle = 0.9f;
							} else {
								r_dx = arrenemigos[arrtorres[i].targetcabeza].xpos - (arrtorres[i].cx * 50);
								r_dy = arrenemigos[arrtorres[i].targetcabeza].ypos - (arrtorres[i].cy * 50);
								arrtorres[i].angle = atan2(r_dy, r_dx) + 1.55f;

								// Measured in screen units, because the beam is drawn inside the
								// scaled, translated frame.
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
								// In the rotated frame, negative y points at the target, so the
								// beam runs from the barrel tip out to the target distance.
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
					// A life tower still upgrading is drawn as a plain yellow tile. Its life bar
					// appears only once the timer reaches 0.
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

	public void dibuja_alertas() {
		/////////////// dibuja alertas.

		int i;

		for (i = 0; i < MAXTORRES; i++) {

			/////// costes al mejorar torres
			if (arrtorres[i].alerta < 50) {
				// A placed tower shows the cost it paid. A removed tower shows the refund, which
				// is cost minus 20 per level: laser level 2 gives 75 - 40 = 35.
				if (arrtorres[i].estado) {
					// si la torre esta colocada mostramos el coste, sino lo que se devuelve.

					if (velocidadjuego == 0) {
						textFont(fontA, escalado * 13);
						fill(255, 0, 0);

						if (arrtorres[i].tipo == 1) {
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

				arrtorres[i].alertavida += 0.5f;

			}
		}

		for (i = 0; i < MAXENEMIGOS; i++) {

			if (arrenemigos[i].alerta < 50) {

				if (velocidadjuego == 0) {
					textFont(fontA, escalado * 13);
					fill(0, 255, 0);
					// Reward is 15 + floor(vitalidadinicial / (jwave * 4)): 200 life in wave 1
					// gives 65. jwave must be non-zero.
					text("+" + (15 + floor(arrenemigos[i].vitalidadinicial / (jwave * 4))) + " $",
							arrenemigos[i].xpos * escalado,
							(arrenemigos[i].ypos + altura_panel - arrenemigos[i].alerta) * escalado);
				}

				arrenemigos[i].alerta += 0.5f;

			}

		}

	}

}
