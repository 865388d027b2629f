package com.gardano.giftowerdefense;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PImage;

public class giftowerdefense extends PApplet {

	int jdinero=145;
	float escalado=0.8f;
	int altura_panel=0;
	PFont fontA = createFont("Serif", 24);
	int[] COSTESTORRESLASER={50,75,125,300,1000,2000};
	int[] COSTESTORRESMISIL={100,150,250,500,1300,3000};
	int[] COSTESTORRESVIDA={700,2500,7500,22000,67000,200000};

	int numenemigos=0;
	int sobretorreid;
	
	PImage imgpanel1y2tapa;
	PImage imgpanel3tapa;
	PImage imgpanelcontextual1;
	PImage imgpanelcontextual2;
	PImage imgpanelcontextual3;
	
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
			// Each character advances 50 px along a row and a comma starts the next row, so
			// "ab,cx" puts the goal at fx=50, fy=50. If 'x' appears more than once, the last one
			// wins. With no 'x', fx and fy stay 0.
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
			// fx and fy are not reset first, so a map without 'x' keeps the previous map's goal.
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
	
	C_Enemigo[] arrenemigos;
	C_Torre[] arrtorres;
	
	int velocidadjuego=0;
	//*********** OPCIONES MAGIA *************
	int jmagic1=3;
	int jmagic2=2;
	int jmagic3=2;
	//*****************************************
	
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
		
		public void limpiarastro(){
			for(int i=0;i<num;i++){
				mx[i]=-1;
				my[i]=-1;
			}
		}
		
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
				// The trail shifts one slot toward index 0 and the newest position goes in the
				// last slot. Slots still at -1 are skipped when drawing.
				for(int i=1;i<num;i++){
					mx[i-1]=mx[i];
					my[i-1]=my[i];
				}
				mx[num-1]=x;
				my[num-1]=y;
			
			// The trail and missile are drawn only when velocidadjuego is 0, but the trail still
			// updates otherwise.
			if(velocidadjuego==0){
				noStroke();
				for(int i=0;i<num;i++){
					// 255/num is integer division (25 for num=10), so alpha runs from 0 on the
					// oldest point to 225 on the newest.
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
		public void ocultar(){
			// Resets the selected tower to index 0 on every hide.
			sobretorreid=0;
			visible=false;			
		}
		
		public void dibujar(){
			
			if(visible){				
				if(tipo==1){
					image(imgpanelcontextual1, px*escalado, py*escalado, ancho*escalado, alto*escalado);
					textFont(fontA, 13*escalado);
					textAlign(CENTER);
					fill(255);
					text(jdinero,(px+110)*escalado, (py+123)*escalado);
					// The cover image greys out a purchase the player cannot afford.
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
							// The cost arrays hold six levels, so the next-level price is shown
							// only below level 6.
							if(arrtorres[sobretorreid].nivelupgrade<6){
								text(COSTESTORRESLASER[arrtorres[sobretorreid].nivelupgrade],(px+40)*escalado, (py+100)*escalado);
								if(jdinero<COSTESTORRESLASER[arrtorres[sobretorreid].nivelupgrade]){									
									image(imgpanel1y2tapa, (px+7)*escalado, (py+25)*escalado, 66*escalado, 81*escalado);
								}
							}//FIN UPGRADES LASER
							// The second figure is COSTES[nivel-1] minus nivel*20, e.g. laser at
							// level 2 gives 75-40=35. nivelupgrade must be at least 1 here.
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
					textAlign(21);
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
		public int leeropcion(){
			// Hit boxes use unscaled coordinates, 70 px apart like the drawn slots. It returns 1-3
			// for tipo 1, 4-5 for tipo 2, 6-8 for tipo 3, and 0 when nothing is hit.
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

}
