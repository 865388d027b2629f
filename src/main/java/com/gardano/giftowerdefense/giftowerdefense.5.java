package com.gardano.giftowerdefense;

import apwidgets.APMediaPlayer;
import apwidgets.APWidgetContainer;

import processing.core.PApplet;
import processing.core.PImage;

public class giftowerdefense extends PApplet {

	float escalado = 0.8f;
	boolean sonidofx = true;
	APWidgetContainer container; 
	// Variables para categorizar los grupos de enemigos
	int enemigosgrupo; 	// Contabiliza cuanto quedan por salir
	int tiemponextwave; // Tiempo de espera a la siguiente ronda
	int tiemponextwaveini; // Tiempo inicial de espera a la siguiente ronda
	int nextboss;

    int tiempoenemigo;
	
	int MAXTORRES=200;
	int MAXENEMIGOS=200;
	int TIEMPOGENERARENEMIGOS=100;
	int ENEMIGOSPORGRUPO=5;
	int numenemigos=0;
	float escalaenemigo = 46.0f;
	int altura_panel = 0;
	
	// other variables ---------------------------------	
	int jnivel = 2;
    int jwave = 1;	    
	int ultimonivelalcanzado = 0;
	int jscore = 0;
    int jjem=0;
	int jdinero = 145;
	int jvida = 7;
	int velocidadjuego = 0;
	boolean probando = false;

	// declaracion arrays of classes
	C_Enemigo[] arrenemigos;
	C_Mapa[] arrmapas;
	C_Platillo[] arrplatillos;
	C_Torre[] arrtorres;
	
	// declaracion arrays of images
	PImage imgenemigo[];
	PImage imgtargetenemigo;	
	PImage imgcrystal;	
	
	// Sonidos
	APMediaPlayer[] soundplayer;
	
	// Resources for the particle system
	C_ParticleSystem sparticulas;

    public void crear_crystals(){

	    // Put crystals where the map has a "c"
	    int mx = 0;
	    int my = 0;	    
	    int cx = 0;
	    int cy = 0;	    
	    // Each map character is a 50-pixel cell and "," ends a row without taking a cell. cx and
	    // cy are cell indices.
	    for(int i=0; i<arrmapas[jnivel].mapa.length(); i++) {
	      
	      if(str(arrmapas[jnivel].mapa.charAt(i)).equals("c")){
	        boolean enemigoelegido=false;
	        // A crystal takes the first slot with vida false and alerta 50. If there is none, that
	        // crystal is not placed.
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
			
	public boolean colision (int x1, int y1, float aa1, float aa2, int x2, int y2, float bb1, float bb2) {
        // This is an overlap test with strict comparisons, so boxes that only touch edges do not
        // collide.
        return( x1+(aa1)>x2 && x1<x2+(bb1) && y1+(aa2)>y2 && y1<y2+(bb2) );
	}

    public void reproducesonido(int num,int volumen){

		// Nothing plays when sonidofx is false.
		if(sonidofx){
			soundplayer[num].start();
		}

	}

    // **********************************************
	// Movimiento de enemigos 
    // **********************************************
	
	public void dibuja_enemigo() {
  
		if(jnivel>1){

	      tiempoenemigo--;
	      tiemponextwave--;
  
		  // Spawning happens only when the countdown is exactly zero. Both branches below set it
		  // positive again.
		  if(tiempoenemigo==0){
  
			// The counter is full only at the first spawn of a group, so the wave, the boss count
			// and the sprite cycle advance once per group. nextboss passes 5 on every sixth group.
			if(enemigosgrupo==ENEMIGOSPORGRUPO){
			  reproducesonido(11,100);
			  tiemponextwave=tiemponextwaveini-100;
			  jwave++;
			  nextboss++; 
			  if(nextboss>5){
				boolean enemigoelegido=false;
				for(int m=0; m<MAXENEMIGOS; m++){
					if(arrenemigos[m].vida==false){
						if(enemigoelegido==false){
							if(arrenemigos[m].alerta==50){
							   // Boss life grows with the cube of the wave: at wave 6 that adds
							   // 216*20 = 4320 to the map's base vitalidadenemigos.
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
			  // Each group starts again at imgenemigo[0].
			  jjem=0;
			}
			enemigosgrupo--;
			if(enemigosgrupo==0){
				// The pause between groups is 7*100 = 700 frames, against 100 between members.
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
							int factorindividual = -(enemigosgrupo-ENEMIGOSPORGRUPO)+1;
							if(enemigosgrupo==ENEMIGOSPORGRUPO){
								factorindividual = -(0-ENEMIGOSPORGRUPO)+1;
							}
						   // With ENEMIGOSPORGRUPO at 5, enemigosgrupo here runs 4,3,2,1 and then
						   // 5 after the reset, so factorindividual is 2,3,4,5,6. The integer
						   // division factorindividual/5 is 0 for the first three, so only the
						   // last two of a group get the wave bonus. At wave 2 the fourth gets
						   // 8*5=40 extra life.
						   int jvidae = arrmapas[jnivel].vitalidadenemigos+(jwave*jwave*jwave)*((factorindividual/5)*factorindividual);
						   arrenemigos[m].inicia(arrmapas[jnivel].ex,arrmapas[jnivel].ey,arrmapas[jnivel].dirsalida,arrmapas[jnivel].dirmeta,jvidae,imgenemigo[jjem],false,0,0,jjem);
						   enemigoelegido=true;
						}
					}
			    }
			}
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

				if(arrenemigos[i].llegameta){			
					arrenemigos[i].direccion = arrenemigos[i].direccionllegada;

					// The return countdown is held while tiempomagic3 is running.
					if(arrenemigos[i].tiempomagic3==0){
						arrenemigos[i].tiemporeaparecer--;
					}
					
					if(arrenemigos[i].tiemporeaparecer<80 && arrenemigos[i].cogido==false && arrenemigos[i].tiempomagic3==0){
						arrenemigos[i].caminorecorrido=-1;
					}
					
					// A mage reaching the goal is removed without costing a life.
					if(arrenemigos[i].tiemporeaparecer==0 && arrenemigos[i].cogido==false){
						if(arrenemigos[i].magic!=0){						
							// Matar el enemigo, se llega rechazado
							arrenemigos[i].estavivo = false;
							arrenemigos[i].vida = false;
							arrenemigos[i].magic = 0; 
						}else{
							// Losing the last life sets jnivel to 1, and that stops all spawning
							// and enemy updates guarded by jnivel>1.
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

					if(arrenemigos[i].teleporting==1){
					
						if(arrenemigos[i].teleporting_tiempo>=100){
							arrenemigos[i].teleporting=2;
							arrenemigos[i].teleporting_tiempo=0;
							
							// Buscar el teletransportador y saltar
							  int qmx = 0;
							  int qmy = 0;
							  // The teleporter target always comes from arrmapas[2], whatever the
							  // level. It is the first "q", at 50 pixels per cell, with ","
							  // starting a row.
							  for(int bi=0; bi<arrmapas[2].mapa.length();bi++) {
								if(str(arrmapas[2].mapa.charAt(bi)).equals("q")){
								   break;
								}else if(str(arrmapas[2].mapa.charAt(bi)).equals(",")){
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
							// This is set to 50-velocidad so the add at the end of the frame
							// brings cont to 50. That forces a direction check at the teleporter
							// exit.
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
								// Scale grows by the floored square of the distance to mid-jump
								// and shrinks the same way after it, which gives the jump arc.
								arrenemigos[i].escala += floor(2.5f*((( (arrenemigos[i].distanciasalto/2) - arrenemigos[i].contsalto)) * (((arrenemigos[i].distanciasalto/2) - arrenemigos[i].contsalto))));

							}else if(arrenemigos[i].contsalto >= arrenemigos[i].distanciasalto/2){

								arrenemigos[i].escala -= floor(2.5f*((( arrenemigos[i].contsalto-(arrenemigos[i].distanciasalto/2))) *  ((arrenemigos[i].contsalto-(arrenemigos[i].distanciasalto/2)))));

							}

							if(arrenemigos[i].contsalto >= arrenemigos[i].distanciasalto){
								arrenemigos[i].saltando = false;
								// Scale is set back exactly, because the floored rise and fall
								// steps need not cancel.
								arrenemigos[i].escala = escalaenemigo;
								arrenemigos[i].contsalto = 0;
								if(arrenemigos[i].distanciasalto==2 || arrenemigos[i].distanciasalto==3 || arrenemigos[i].distanciasalto==4 ){
									arrenemigos[i].direccion = compruebadireccion(i,parseInt(arrenemigos[i].xpos),parseInt(arrenemigos[i].ypos),arrenemigos[i].direccion);
								}
								// This undoes the forward move and the cont increase applied below
								// in the same frame, so the landing frame does not advance.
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
								if(arrenemigos[i].magic!=0){
									arrenemigos[i].contsalto+=0.5f;
								}else{
									arrenemigos[i].contsalto+=0.1f;
								}
								// Rounding to two decimals keeps repeated 0.1 steps from drifting,
								// so contsalto can reach distanciasalto.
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
					
					if(arrenemigos[i].tiempomagic3==0){
						arrenemigos[i].caminorecorrido+=arrenemigos[i].velocidad;
						arrenemigos[i].cont+=arrenemigos[i].velocidad;
					}
	
					// Direction is checked only when cont equals exactly 50, one map cell. Steps
					// of velocidad must add up to 50 exactly, or the enemy keeps its direction.
					if(arrenemigos[i].cont==50){
					  
					  // Si es un mago que no esta teleportando, afecta a los enemigos
					  // normales con los que colisiona
					  if(arrenemigos[i].magic!=0){	  
							if(arrenemigos[i].teleporting==0){

								for(int j=0; j<MAXENEMIGOS; j++){
									
									// A hit sets a cooldown of 3. It drops by one each time a mage
									// reaches a cell boundary, so a target can't be hit on the
									// next three passes.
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
																				// The reward falls with the wave. For
																				// vitalidadinicial 400 at wave 2 it is 400/8+15 = 65
																				// money and 65*8 = 520 score.
																				jdinero = jdinero + floor(arrenemigos[j].vitalidadinicial/(jwave*4))+15;
																				jscore = jscore + (floor(arrenemigos[j].vitalidadinicial/(jwave*4))+15)*8;	
																			}										
																		}else if(arrenemigos[i].magic==3){	
		
																			reproducesonido(3,100);
																			sparticulas.explosion(arrenemigos[j].xpos+25,arrenemigos[j].ypos+altura_panel,2,3);		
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
					  
					  arrenemigos[i].cont=0;
					  if(arrenemigos[i].llegameta==false){
						arrenemigos[i].direccion = compruebadireccion(i,parseInt(arrenemigos[i].xpos),parseInt(arrenemigos[i].ypos),arrenemigos[i].direccion);	  					  
					  }
					}					
					
					if(arrenemigos[i].tiempomagic3>0){
						arrenemigos[i].tiempomagic3--;
					}
			}	

			mostrar_enemigo(i,false);
		}
		
		}
		
		// Redrawing is done only for levels above 1.
		redibujado();
		
		}
	}  
  
    public void dibuja_crystals() {
      
	  if(jnivel>1){
	    
	      // Pintamos los crystals
		  for(int i=0; i<MAXENEMIGOS; i++){
			
			// Si el enemigo es en realidad un crystal
			// Y este ademas esta vivo
			if(arrenemigos[i].iscrystal && arrenemigos[i].estavivo && velocidadjuego==0){      
				// Crystals are drawn only while velocidadjuego is 0.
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
				// The green width is the share of life left, out of 39. At half life that is about
				// 19, times escalado.
				rect(escalado*(1+arrenemigos[i].xpos+5),escalado*(1+arrenemigos[i].ypos+altura_panel+21),arrenemigos[i].vitalidad*100/arrenemigos[i].vitalidadinicial*39/100*escalado,escalado*4);				
				// atacado is cleared after drawing, so the bar shows only on frames where it was
				// set again.
				arrenemigos[i].atacado=false;
				}      
			}
		  }
	  }
    }	

}
