package com.gardano.giftowerdefense;

import processing.core.PApplet;

/*
 * This file is one section of a larger class that drives a tower defense game.
 * This section handles tower firing and missile behaviour, the path rules that
 * enemies follow across the map, the lookup of map tiles, and a check for
 * whether a tower already sits on a given cell.
 *
 * Members used here but declared in other sections:
 *   public void pinta(int cx, int cy, String tipo)
 *   public void reproducesonido(int num, int volumen)
 *   class C_Enemigo
 *   class C_Mapa
 *   class C_Misil
 *   class C_ParticleSystem
 *   class C_Torre
 */
public class giftowerdefense extends PApplet {
	/**
	 * Scale applied to tower and enemy positions before distances are compared with the tower
	 * range.
	 */
	float escalado = 0.8f;

	/**
	 * Added to enemy and missile y to place effects below the panel.
	 */
	int altura_panel = 0; //y

	int MAXTORRES = 200;
	/**
	 * Laser damage per call for upgrade levels 1..6, indexed by nivelupgrade - 1.
	 */
	float [] FUERZATORRESLASER = {0.9f,1.9f,3.8f,7.0f,15.0f,35.0f}; 
	/**
	 * Missile damage per impact for upgrade levels 1..6, indexed by nivelupgrade - 1.
	 */
	int [] FUERZATORRESMISIL = {100,200,360,720,1750,3500};

	int MAXMISILES = 100;
	C_Misil[] arrmisiles;

	C_Torre[] arrtorres;
	int MAXENEMIGOS = 200;
	C_Enemigo[] arrenemigos;
	
	C_ParticleSystem sparticulas;
	
	int TIEMPOGENERARENEMIGOS = 100;
	/**
	 * Levels run from 0 to MAXMAPAS, so arrmapas holds MAXMAPAS+1 maps.
	 */
	int MAXMAPAS = 3;
	C_Mapa[] arrmapas;
	int tiemporecarga = 50, numenemigos = 0, tiempoenemigo;
	
	float escalaenemigo = 46f; // tamaño en pixels

	//Numero de jnivel actual, jwave, calculo de dinero en la wave, score en la jnivel actual, dinero jactual
	int jnivel = 2, jwave = 1, ultimonivelalcanzado = 0, jscore = 0, jdinero = 145;
	
	/**
	 * Picks the next direction for enemy i from the cell below pixel (x, y), with cell = (x/50 -
	 * 1, y/50), so x=175, y=120 gives cell (2, 2). It returns 1 left, 2 right, 3 up, 4 down (the
	 * default when nothing matches), 5 on an "x" cell and 0 when no turn is allowed. Its three
	 * blocks run in order, and a jump started by the first sets saltando, so the later two blocks
	 * skip and the jumping branch decides the direction in the same call.
	 */
	public int compruebadireccion(int i,int x, int y, int direccion) {
		int ret = 4;
		
		int casillacomportamiento_x1 = x / 50 - 1;
		int casillacomportamiento_y1 = y / 50;
		
		// saltos de 2, 3 o 4 casillas
		if (arrenemigos[i].saltando == false) {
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
			// This test reads the enemy's own position, not the x and y arguments. It only flags
			// the enemy and does not return, so routing below still runs.
			if (quehay(PApplet.parseInt(arrenemigos[i].xpos) / 50 - 1, PApplet.parseInt(arrenemigos[i].ypos) / 50).equals("0") 
			|| quehay(PApplet.parseInt(arrenemigos[i].xpos) / 50 - 1, PApplet.parseInt(arrenemigos[i].ypos) / 50).equals("2")
			|| quehay(PApplet.parseInt(arrenemigos[i].xpos) / 50 - 1, PApplet.parseInt(arrenemigos[i].ypos) / 50).equals("c")) {
				//  si esta en  la casilla de salidad o de entrada error en el camino
				arrenemigos[i].errorbloqueado = true;
				arrenemigos[i].caminorecorrido = -1;
			}
		}
		if(arrenemigos[i].saltando == false) {
			// A teleport fires only while teleporting is 0 and keeps the enemy's current
			// direction. Setting teleporting to 1 stops the same cell from triggering it again.
			if(quehay(casillacomportamiento_x1,casillacomportamiento_y1).equals("p") && arrenemigos[i].teleporting == 0) { //teletransportadores
				if (arrenemigos[i].escala < escalaenemigo) { 
					// tamaño minimo del enemigo al teletransportarse
					arrenemigos[i].escala = escalaenemigo;
				}
				arrenemigos[i].teleporting = 1;
				ret = PApplet.parseInt(arrenemigos[i].direccion);
			}else{
				if(quehay(casillacomportamiento_x1,casillacomportamiento_y1).equals("x")) {
					ret = 5;
				} else {
					// la casilla 's' acelera al enemigo
					if (arrenemigos[i].isboss) {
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
												// Returns 0 when the cell below is not walkable or
												// the enemy is heading up. Otherwise ret keeps its
												// default of 4, meaning down.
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
			// While jumping, the direction reverses only when the probed cell is out of quehay's
			// range (empty result). Otherwise the enemy keeps its stored direction.
			if (direccion == 2 && quehay(casillacomportamiento_x1+2,casillacomportamiento_y1) == "") {
				ret = 1;
			}else if (direccion == 1 && quehay(casillacomportamiento_x1-49,casillacomportamiento_y1) == "") {
				ret = 2;
			}else if (direccion == 3 && quehay(casillacomportamiento_x1,casillacomportamiento_y1) == "") {
				ret = 4;
			}else if (direccion == 4 && quehay(casillacomportamiento_x1,casillacomportamiento_y1+1) == "") {
				ret = 3;
			}else{
				ret = PApplet.parseInt(arrenemigos[i].direccion);
			}
		}
		return ret;
	}
	/**
	 * Returns one map character as a string, "" when cx is outside -50..16 or cy outside 0..10,
	 * and "undefined" when the computed index falls outside 0..168. Rows are 17 characters wide
	 * and column cx sits at offset cx+1, so cx=3, cy=2 reads index 2*16+3+3 = 38 and cx=-1 reads
	 * the first character of its row. The map string needs at least 169 characters or charAt
	 * throws.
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
	public boolean existetorre(int cx,int cy) {
		for (int i = 0; i < MAXTORRES; i++) {// recorrer todas las torres que se han creado por el usuario
			// Only active towers count, and every one of the MAXTORRES slots must hold an object.
			if (arrtorres[i].estado == true && cx == arrtorres[i].cx && cy == arrtorres[i].cy ) {// existe la torre?
				return true; // en esa posicion se ha construido en la lista de torres
			}
		}		
		return false;
	}
	public void disparo_torres() { // disparo a los enemigos
		// Towers fire only from level 2 on.
		if (jnivel > 1) {
			
			for (int i = 0; i < MAXTORRES; i++) {// recorrer todas las torres que se han creado por el usuario
				if (arrtorres[i].tipo == 1) {// tipo laser
					if (arrtorres[i].tiempoupgrade == 0) { // si no tiene el upgrade me busca un enemigo en el rango r de la torre
						// Starting one past the range means that with no enemy in range the test
						// before firing fails. Crystals are tracked apart so that normal enemies
						// win unless no normal one is in range.
						float distanciaminima =  arrtorres[i].distanciatorre + 1, distanciaminimacrystal = distanciaminima;
						int	target = -1, targetcrystal = -1;
						arrtorres[i].targetforzado = false;
						for (int j = 0; j < MAXENEMIGOS; j++) {							
							if (arrenemigos[j].estavivo == true && arrenemigos[j].vida == true  && arrenemigos[j].cogido == false && arrenemigos[j].magic == 0 && arrenemigos[j].saltando == false) {
								if (arrenemigos[j].iscrystal) {
									// Both positions are scaled by escalado before measuring, so
									// distanciatorre is in scaled units. A tower at (100,100) and
									// an enemy at (160,180) are 100*0.8 = 80 apart.
									float distanciacrystal = sqrt(sq((arrtorres[i].x * escalado) - (arrenemigos[j].xpos * escalado)) + (sq((arrtorres[i].y * escalado) - (arrenemigos[j].ypos * escalado))));
									if (distanciacrystal <= arrtorres[i].distanciatorre) {
										if (distanciacrystal < distanciaminimacrystal && arrtorres[i].targetforzado == false) {
											distanciaminimacrystal = distanciacrystal;
											targetcrystal = j;
										}
										// A forced enemy overrides the nearest one, and once
										// targetforzado is set, nearer enemies no longer replace
										// it. If several enemies are forced, the last one scanned
										// wins.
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
						// The crystal target replaces the normal one only when there is no normal
						// target or the crystal is forced.
						if ((target == -1 && targetcrystal != -1) || (targetcrystal != -1 && arrenemigos[targetcrystal].forzartarget)) {
							target = targetcrystal;
							distanciaminima = distanciaminimacrystal;
						}
						if (target != -1) {
							// The target is marked attacked even when the shot below does not
							// happen.
							arrenemigos[target].atacado = true;
						}
						arrtorres[i].disparando = false;
						if (distanciaminima <= arrtorres[i].distanciatorre && target != -1  && arrenemigos[target].estavivo == true  && arrtorres[i].estado == true && arrenemigos[target].cogido == false && arrenemigos[target].magic == 0) { //enemigo al alcance
							arrtorres[i].targetcabeza = target;
							arrtorres[i].disparando = true;
							// The laser deals this damage on every call while it is firing.
							// nivelupgrade must be 1..6 to index the six strengths.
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
										// A killed crystal repaints its cell as tile "0".
										pinta(arrenemigos[target].cx,arrenemigos[target].cy,"0");
										sparticulas.explosion(arrenemigos[target].xpos + 25, arrenemigos[target].ypos + altura_panel , 3, 4);
									} else {
										reproducesonido(0,100);
										sparticulas.explosion(arrenemigos[target].xpos + 25, arrenemigos[target].ypos + altura_panel , arrenemigos[target].extracaritas + 5, 1);
									}
								}
								if (arrenemigos[target].iscrystal) {
									// Crystal reward is floor(vitalidadinicial/5) - 25, so 500
									// gives 75, and the score rises by the same amount.
									jdinero += floor(arrenemigos[target].vitalidadinicial / 5) - 25;
									jscore += floor(arrenemigos[target].vitalidadinicial / 5) - 25;
								} else {
									// Normal reward is floor(vitalidadinicial/(jwave*4)) + 15, and
									// the score gets eight times that. Vitality 400 on wave 2
									// gives 65 money and 520 points.
									jdinero += floor(arrenemigos[target].vitalidadinicial / (jwave * 4)) + 15;
									jscore += (floor(arrenemigos[target].vitalidadinicial / (jwave * 4)) + 15) * 8; 
								}
								// The level advances when this kill leaves the map with at most
								// one counted enemy. Past MAXMAPAS it wraps to 0, which is why
								// arrmapas needs MAXMAPAS+1 entries.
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
						// Missile towers never target crystals.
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
						// The reload counts down only while a target is in range and the tower is
						// not upgrading. It is reset after each attempt even when no missile slot
						// was free.
						arrtorres[i].tiemporecarga--;
						if (arrtorres[i].tiemporecarga <= 0) {
							boolean misilelegido = false;
							for (int m = 0; m < MAXMISILES; m++) {
								// Only the first free slot is used, so each shot launches one
								// missile.
								if (arrmisiles[m].vida == false && misilelegido == false) {
									misilelegido = true;
									arrmisiles[m].vida = true;
									// The missile starts 25 px from the tower centre (+24) along
									// angle + 0.17 rad. Subtracting the cosine makes angle 0 point
									// up, and altura_panel shifts it to screen y.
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
					// This loop runs once per missile tower. Each missile is steered only by its
					// owning tower, but the other steps here apply to every live missile.
					for (int k = 0; k < MAXMISILES; k++) {
						if (arrmisiles[k].impacto == false && arrmisiles[k].vida) {
							if (i == arrmisiles[k].idtorre) {
								arrmisiles[k].perseguir();
							}							
							// A missile whose target died or was taken is freed and its trail
							// cleared.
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
										if (jnivel > MAXMAPAS) {
											jnivel=0;
											numenemigos = MAXENEMIGOS;
											ultimonivelalcanzado = MAXMAPAS + 1;
										}
									}									
				 				}
								// After an impact the slot is freed whether or not the enemy died.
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
}
