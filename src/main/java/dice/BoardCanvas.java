/*
 * Runs one level of a dice-rolling board game on a MIDP canvas. loadMap fills a 20 by 18 tile grid
 * from a text resource. keyPressed turns a direction key into a one-cell move plus a die roll, and
 * a 200 ms timer advances tick and calls repaint. paint acts as the state machine that finishes
 * moves and the flash, shuttle, random and double effects frame by frame. A cell maps to screen
 * pixels by x = col*28 - (240 - row*14) and y = (row-1)*14, and back by row = pixelY*2/28 + 1 and
 * col = (pixelX + 240 - pixelY)/28. isWalkable both tests a target cell and arms the flag for its
 * special tile, so a flag set during a key press is used up by later paint calls; the level ends
 * when pendingCount reaches zero on a landing showing 1, or when tick passes timeLimit.
 */
package dice;

import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Extends Canvas so the platform calls paint and keyPressed; the timer thread and the event thread
 * both read and write the fields below without any locking.
 */
public final class BoardCanvas

    extends Canvas
    {

    /**
     * Supplies every image, the music calls, the menu commands and the level counter that
     * drawResult advances and saves.
     */
    GameMidlet midlet;
	/**
	 * Frame counter shared by every animation in paint: each branch counts it up from 0 and sets
	 * it back to 0 when its sequence ends. Branches are tried in a fixed order (moving, flash,
	 * shuttle, random, double), so a second armed flag waits until the running one has reset the
	 * counter.
	 */
	int animStep=0;
    /**
     * Its topValue decides whether a gem is collected and which sprite updateImage picks.
     */
    DiceCube dice; 
    /**
     * Counts 200 ms timer ticks, so 5 per second; it is set back to 0 on time-out and on clearing,
     * and the end screens then time themselves from it.
     */
    int tick = 0; 
    Timer timer;
    TimerTask timerTask;

    /**
     * Screen position of the player sprite; these start values are replaced when loadMap reads the
     * 'L' cell.
     */
    int pixelX=1;
    int pixelY=-7;
    /**
     * Pixel offset of one move, always plus or minus 14 on each axis because only keyPressed sets
     * it; flash reuses it to go one more cell in the same direction or to step back.
     */
    int stepX;  
    int stepY;
    /**
     * Grid cell of the player, set to the target cell as soon as a move is accepted, before the
     * sprite has finished sliding there.
     */
    int cellCol;   
    int cellRow;   
    /**
     * True from an accepted key press until paint commits the slide; keys are ignored meanwhile.
     */
    boolean moving; 
    /**
     * Resting sprite for the current top value; moveImage is the in-between sprite drawn while the
     * die rolls.
     */
    Image playerImage;
    Image moveImage;

    /**
     * Grid width and height; they size grid below and bound the loops in drawMap and loadMap.
     */
    int mapCols=18;
    int mapRows=20;
    /**
     * Selects the map resource and the time limit, so it must be set before loadMap runs.
     */
    int level;

//score
    int lastDie=1;
    /**
     * Count of accepted moves, shown on the score panel and in the result box.
     */
    int steps=0;

 //time
    int timeLimit=600;
    /**
     * Number of gem cells ('M') still to collect: loadMap counts it up, each collection counts it
     * down, and reaching 0 clears the level.
     */
    int pendingCount=0; 

    /**
     * Direction of the last move: 2 up, 4 left, 6 right, 8 down; the double effect repeats the
     * matching roll.
     */
    int moveCode=0;

    //extra skill
    boolean flashActive;
    /**
     * Effect flags are armed by isWalkable when a move targets a special tile and cleared by paint
     * when that effect's animation ends.
     */
    boolean doubleActive;
    boolean shuttleActive;
    
    /**
     * House, car and gem flags are resolved when a move lands, turning the target cell into 31, 32
     * or 33 and starting the effectPending sparkle.
     */
    boolean houseActive;
    boolean carActive;
    boolean gemActive; 
    
    /**
     * Armed by tile 30; paint then rolls the die once in a direction picked from tick.
     */
    boolean randomActive;

//result
    boolean cleared; 
    /**
     * timeOver is set by the timer when tick passes timeLimit before cleared. Both states block
     * key input and switch paint to its end screens.
     */
    boolean timeOver; 

    /**
     * Set on a house, car or gem landing; paint shows two sparkle frames and clears it, and
     * keyPressed ignores keys until then.
     */
    boolean effectPending; 
    boolean hintShown;  
  
    /**
     * Shuttle endpoints: the first 'F' read becomes the portal and each later one overwrites the
     * exit. Shuttling from the portal cell goes to the exit; from any other F cell it goes to the
     * portal.
     */
    int portalCol;
    int portalRow;
    int exitCol;
    int exitRow;
    
    /**
     * Horizontal translation applied to the board: -11 for levels up to 8, 0 otherwise.
     */
    int scrollX; 
	/**
	 * Once set, startTimer no longer starts the opening track.
	 */
	boolean keyPressedOnce;
	
	/**
	 * Special tiles recorded by loadMap as (row, col, code), copied out of itemList once reading
	 * ends.
	 */
	Position3[] items=null;
	Vector itemList=new Vector();
    /**
     * Tile codes indexed [row][col], 20 by 18; 0 is an empty cell that blocks movement and draws
     * nothing.
     */
    int[][] grid =new int[mapRows][mapCols];
    /**
     * False until the first key press that passes keyPressed's guard; while false, paint draws a
     * bobbing hint over each gem.
     */
    boolean started;
    /**
     * Per gem, toggles 0 and 1 to move the hint marker up and down by 4 px.
     */
    int[] frameIndex;
    /**
     * Per gem, counts 0 to 10 so the lit target image shows on one paint in eleven.
     */
    int[] animFrames;
    /**
     * Per gem, {col, row} in the row-major order loadMap found them.
     */
    int[][] targetCells;
    /**
     * Per gem, set when a flash landing collects it, which stops its blinking.
     */
    boolean[] collected;
   
	/**
	 * level is assigned before loadMap because the resource name is built from it, and loadMap
	 * runs before initAssets; the timer is not started here.
	 */
	public BoardCanvas(GameMidlet parent, int lev)
    {
		
		this.setFullScreenMode( true );
        this.midlet=parent;
        this.level=lev;

          loadMap();
          initAssets();
        //每关时间限制
          if(level<=8){
        	  // Levels 1 to 8 get 600 ticks (120 s at 5 ticks per second) and an 11 px leftward
        	  // board shift; later levels get 1800 ticks (360 s) and no shift.
        	  timeLimit=600;
       		  scrollX=-11; 
        	}else {
        		timeLimit=1800;
        		scrollX=0;
        	}     
    }
    
    /**
     * Starting sprites come from the midlet; updateImage replaces them after each roll.
     */
    private void initAssets()
    {
        dice = new DiceCube();  
        this.playerImage =this.midlet.sai1Image; 
        this.moveImage = this.midlet.sai12Image;
    }
   
    /**
     * Draws the ground and then each cell by code, row by row, so lower rows overlap those above.
     * Codes with no case, such as 0, 8 and 29, draw nothing.
     */
    private void drawMap(Graphics g)
    {   	

    	// Parity of tick swaps the two frames of the animated tiles (codes 3, 4, 5 and 30) on
    	// every 200 ms tick.
    	int flag=tick%2;
    //地面
        for (int y = 0; y < 8; y++) {
                    // A 6 by 8 block of background tiles at 43 by 44 spacing covers 258 by 352
                    // pixels.
                    for (int x = 0; x < 6; x++) {              
                    	g.drawImage(this.midlet.beijingImage,43*x,44*y, Graphics.LEFT | Graphics.TOP);
                    }
                }
        
        //障碍物，实体，方向盘，起点，终点等
        
        for (int i = 0; i < mapRows; i++) {
            for (int j = 0; j < mapCols; j++) {
            	
            	 // Each case uses the tile formula: for row 4, col 5 the image goes at x = 140 -
            	 // (240 - 56) = -44 and y = 3*14 = 42.
            	 switch (grid[i][j]) {
            	
            	case 11: 
            	g.drawImage(this.midlet.houseImage, j*28-(240-i*28/2), (i-1)*28/2, Graphics.LEFT | Graphics.TOP);//树房子
            		break;
            	case 12: 
            		g.drawImage(this.midlet.gressImage, j*28-(240-i*28/2), (i-1)*28/2, Graphics.LEFT | Graphics.TOP);//草
            		break;
            	case 10://房屋
                g.drawImage(this.midlet.houseImage, j*28-(240-i*28/2), (i-1)*28/2, Graphics.LEFT | Graphics.TOP);
                break;
                case 9://车
                    g.drawImage(this.midlet.carImage, j*28-(240-i*28/2), (i-1)*28/2, Graphics.LEFT | Graphics.TOP);
                    break;
                // Code 33 is written by a gem landing; code 2 is a gem still to collect, written
                // by 'M'.
                case 33://小孔亮图
                    g.drawImage(this.midlet.endAImage, j*28-(240-i*28/2), (i-1)*28/2, Graphics.LEFT | Graphics.TOP);
                    break;
                case 2://小孔
                	g.drawImage(this.midlet.endImage, j*28-(240-i*28/2), (i-1)*28/2, Graphics.LEFT | Graphics.TOP);
                    break;
                case 3:  
                	if(flag==1){
                        g.drawImage(this.midlet.shuanBImage, j*28-(240-i*28/2), (i-1)*28/2, Graphics.LEFT | Graphics.TOP);

                	}else{
                		g.drawImage(this.midlet.shuanAImage, j*28-(240-i*28/2), (i-1)*28/2, Graphics.LEFT | Graphics.TOP);
                	}
                    
                    break;
                case 4:  
                	if(flag==0){
                        g.drawImage(this.midlet.pinBImage, j*28-(240-i*28/2), (i-1)*28/2, Graphics.LEFT | Graphics.TOP);

                	}else{
                      
                		g.drawImage(this.midlet.pinAImage, j*28-(240-i*28/2), (i-1)*28/2, Graphics.LEFT | Graphics.TOP);
                	}
                    
                    break;
                case 5:  
                	if(flag==1){
                        g.drawImage(this.midlet.jumpBImage, j*28-(240-i*28/2), (i-1)*28/2, Graphics.LEFT | Graphics.TOP);

                	}else{
                		g.drawImage(this.midlet.jumpAImage, j*28-(240-i*28/2), (i-1)*28/2, Graphics.LEFT | Graphics.TOP);
                	}
                    
                    break;
                // Obstacles sit 7 px higher; paint draws the same cells again with obA1Image over
                // the player when they stand in front of it.
                case 6://ob
                    g.drawImage(this.midlet.obAImage, j*28-(240-i*28/2), (i-1)*28/2-7, Graphics.LEFT | Graphics.TOP);
                    break;
                case 7:  
                    g.drawImage(this.midlet.obBImage, j*28-(240-i*28/2), (i-1)*28/2, Graphics.LEFT | Graphics.TOP);
                    break;
                
                case 17://彩虹
                	g.drawImage(this.midlet.lu1Image, j*28-(240-i*28/2), (i-1)*28/2, Graphics.LEFT | Graphics.TOP);
                    break;
                case 18:
                	g.drawImage(this.midlet.lu2Image, j*28-(240-i*28/2), (i-1)*28/2, Graphics.LEFT | Graphics.TOP);
                    break;
                case 19:
                	g.drawImage(this.midlet.lu3Image, j*28-(240-i*28/2), (i-1)*28/2, Graphics.LEFT | Graphics.TOP);
                    break;
                case 20:
                	g.drawImage(this.midlet.lu4Image, j*28-(240-i*28/2), (i-1)*28/2, Graphics.LEFT | Graphics.TOP);
                    break;
                case 21:
                	g.drawImage(this.midlet.lu5Image, j*28-(240-i*28/2), (i-1)*28/2, Graphics.LEFT | Graphics.TOP);
                    break;
                case 22:
                	g.drawImage(this.midlet.lu6Image, j*28-(240-i*28/2), (i-1)*28/2, Graphics.LEFT | Graphics.TOP);
                    break;
                case 23:
                	g.drawImage(this.midlet.lu7Image, j*28-(240-i*28/2), (i-1)*28/2, Graphics.LEFT | Graphics.TOP);
                    break;
                case 24:
                	g.drawImage(this.midlet.lu8Image, j*28-(240-i*28/2), (i-1)*28/2, Graphics.LEFT | Graphics.TOP);
                    break;
                case 25:
                	g.drawImage(this.midlet.lu9Image, j*28-(240-i*28/2), (i-1)*28/2, Graphics.LEFT | Graphics.TOP);
                    break;
                case 26:
                 	g.drawImage(this.midlet.luAImage, j*28-(240-i*28/2), (i-1)*28/2, Graphics.LEFT | Graphics.TOP);
                    break;
                case 27:
                	g.drawImage(this.midlet.luBImage, j*28-(240-i*28/2), (i-1)*28/2, Graphics.LEFT | Graphics.TOP);
                    break;
                    
                case 30:
                	
                	if(flag==0){
                        g.drawImage(this.midlet.wenBImage, j*28-(240-i*28/2), (i-1)*28/2, Graphics.LEFT | Graphics.TOP);
                	}else{
                		g.drawImage(this.midlet.wenAImage, j*28-(240-i*28/2), (i-1)*28/2, Graphics.LEFT | Graphics.TOP);

                	}
                  
                    break;
                 case 31:
                	g.drawImage(this.midlet.houseTImage, j*28-(240-i*28/2), (i-1)*28/2, Graphics.LEFT | Graphics.TOP);
                    break;
                 case 32:
                	g.drawImage(this.midlet.carTImage, j*28-(240-i*28/2), (i-1)*28/2, Graphics.LEFT | Graphics.TOP);
                    break;
                 default:
                    break;
                      
            }
          }  
        }
    }
    
    
    /**
     * Called on every repaint. Besides drawing the board, targets, player and HUD, it advances the
     * game state, so animations and landings progress once per paint.
     */
    protected final void paint(Graphics g)
    {
    	 g.setFont(Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN,Font.SIZE_SMALL));
    	
       
         // The board is drawn shifted by scrollX, and the shift is undone for the score panel.
         g.translate(this.scrollX, 0); 
        drawMap(g);
        g.translate(-this.scrollX , 0);

        //score
        g.drawImage(this.midlet.scoreImage, 1, 1, Graphics.LEFT|Graphics.TOP);
        this.midlet.drawOutlinedText(g, "Level: "+level,10, 25, 0x0000ff, 0xffffff, Graphics.LEFT | Graphics.TOP);
    

        
        //小孔
        g.translate(scrollX, 0);

        // The scrollX translation set just above stays in force for the rest of paint, so
        // everything from here on is shifted; the step count below subtracts scrollX to cancel it.
        for (int i = 0;  i< targetCells.length; i++) {
        	if(!collected[i]){
        		 // Only gems not yet collected blink: the lit image is drawn when the counter is
        		 // 0, and the counter wraps after 10.
        		 if(animFrames[i]==0){
               		  g.drawImage(this.midlet.endAImage, targetCells[i][0]*28-(240-targetCells[i][1]*28/2), (targetCells[i][1]-1)*28/2, Graphics.LEFT | Graphics.TOP);
        		}
        		animFrames[i]++;
        		if(animFrames[i]>10){
        			animFrames[i]=0;
        		}
            	 
			}
            // Type 6 obstacles one row down and one column left, one row down, or two rows down
            // and one left stand in front of this cell, so they are redrawn on top; the guards
            // keep those indexes inside grid.
            if(targetCells[i][1]+1<mapRows&&targetCells[i][0]-1>=0){
            	if(  grid[targetCells[i][1]+1][targetCells[i][0]-1]==6){
            		g.drawImage(this.midlet.obA1Image, (targetCells[i][0]-1)*28-(240-(targetCells[i][1]+1)*28/2), (targetCells[i][1]+1-1)*28/2-7, Graphics.LEFT | Graphics.TOP);
                }
            }  
            
        	if(targetCells[i][1]+1<mapRows&&targetCells[i][0]<mapCols){
                if(  grid[targetCells[i][1]+1][targetCells[i][0]]==6){
             		g.drawImage(this.midlet.obA1Image, targetCells[i][0]*28-(240-(targetCells[i][1]+1)*28/2), (targetCells[i][1]+1-1)*28/2-7, Graphics.LEFT | Graphics.TOP);
                }
            }
        	
        	if(targetCells[i][1]+2<mapRows&&targetCells[i][0]-1>=0){
                if(  grid[targetCells[i][1]+2][targetCells[i][0]-1]==6){
            		g.drawImage(this.midlet.obA1Image, (targetCells[i][0]-1)*28-(240-(targetCells[i][1]+2)*28/2), (targetCells[i][1]+2-1)*28/2-7, Graphics.LEFT | Graphics.TOP);
                }
            } 
        }
       
        g.setColor(0,0,255);
        // Subtracting scrollX cancels the lasting translation, so the count sits at x 34 on
        // screen.
        this.midlet.drawOutlinedText(g, steps+"", 34-scrollX , 5, 0x0000ff, 0xffffff, Graphics.LEFT | Graphics.TOP);


        // Outside a slide, the first armed effect in this chain runs; the final branch only plays
        // the landing sparkle and draws the resting sprite.
        if (!this.moving ) {

            if(flashActive){
          	   // Flash tries one more cell in the same direction, the cell at pixelX+stepX,
          	   // pixelY+stepY. isWalkable runs on every paint of this branch and can arm another
          	   // effect flag for that cell.
          	   if(isWalkable (((pixelY+stepY)*2)/28+1,((pixelX+stepX+ 240-(pixelY+stepY)) / 28)  )  ){
            		animStep++;
                 	// Frames 1 and 2 draw the sprite a third and two thirds of the way; the third
                 	// paint commits the step and resolves the landing.
                 	if (animStep<= 1) {   
  
                		 g. drawImage(this.playerImage,
                				 this.pixelX-1+(stepX/3),
                				 this.pixelY-1+(stepY/3)-7, Graphics.LEFT|Graphics.TOP);
                 	} else if (animStep<= 2) {
  
                 		 g.drawImage(this.playerImage, this.pixelX-1+(2*stepX/3),this.pixelY-1+(2*stepY/3) -7, Graphics.LEFT|Graphics.TOP);

              }
              else{     
            	     this.animStep= 0;
            	     pixelX +=stepX;
                     pixelY +=stepY;
            	     flashActive=false;
            	     // Recompute the cell from the pixels: with pixelY 42 and pixelX -44, row =
            	     // 84/28 + 1 = 4 and col = 154/28 = 5.
            	     cellRow = (pixelY*2)/28+1;
            	     cellCol = (pixelX+240-pixelY) / 28;
            	     if(gemActive){
                    	 // A gem counts only if the die shows 1 on landing. Its targetCells entry
                    	 // is marked collected, and the last gem sets cleared, stores the ticks
                    	 // used in timeLimit and restarts tick for the result screen.
                    	 if (dice.topValue==1) { 
                    		 for (int i = 0; i < targetCells.length; i++) {
                        		   if(targetCells[i][0]== cellCol &&targetCells[i][1]== cellRow ){ 
                        			   collected[i]=true;  
                        	           break;
                        		   }

             				}
                    	   grid[cellRow][cellCol] =29;
                           this.pendingCount--;
             			   if (this.pendingCount <= 0) {
            			      this.timeLimit = tick;
            			      cleared = true;
            			      tick = 0;
             			   }
                    	 }else{
                    		gemActive=false; 
                    	 }
            	     }
            	     
            	     // Only one of house, car or gem applies per landing, in that order. When
            	     // the gem was taken, gemActive is still set here, so the cell ends up as 33
            	     // and the 29 written just before it is replaced.
            	     if(this.houseActive ){
            	    	 this.houseActive=false;
            	    	  grid[cellRow][cellCol]=31; 
            	    	  effectPending=true;
            	       }      
            	     
            	   else if(this.carActive ){
            	    	  this.carActive=false; 
            	    	  grid[cellRow][cellCol]=32; 
            	    	  effectPending=true;
            	       }   
            	     
               	   else if(gemActive ){
          	    	  gemActive=false; 
          	    	  grid[cellRow][cellCol]=33; 
          	    	  effectPending=true;
          	       }
            	     
            	     if(effectPending ){
               	    	
               	    	  g.drawImage(this.playerImage,
               	    			  this.pixelX-1, this.pixelY-1  -7, Graphics.LEFT|Graphics.TOP);
               	       }    
            	     
             	       g.drawImage(this.playerImage,
             	    		  this.pixelX-1,this.pixelY-1 -7,
                              Graphics.LEFT|Graphics.TOP);
              }}else{
           	   // When the next cell is blocked, the sprite eases back half a step for two frames
           	   // and then moves one whole step back, ending on the cell the move came from.
           	   animStep++;
            	   if (animStep<=2) { 
                	
            	        g.drawImage(this.playerImage,this.pixelX-1-(stepX/2),this.pixelY-1-(stepY/2) -7, Graphics.LEFT|Graphics.TOP);
                   } 
                   else{     
              	     this.animStep= 0; 
                	     pixelX -=stepX;
                       pixelY -=stepY;
                       flashActive=false;
                 	  cellRow = (pixelY*2)/28+1;
            	     cellCol = (pixelX+240-pixelY) / 28;
            	     g.drawImage(this.playerImage,

                             this.pixelX-1,
                             this.pixelY-1-7,
                             Graphics.LEFT|Graphics.TOP);
                   }                	   
              }   
            		    		// The label is drawn on every paint of the flash branch, including
            		    		// the one that ends it.
            		    		this.midlet.drawOutlinedText(g, "「flash」", this.getWidth() - 60, 5, 0x0000ff, 0xffffff, Graphics.LEFT | Graphics.TOP);

      
            }else if(shuttleActive){
            	  animStep++;
             	// Four frames of portal animation: the position jumps on the third, between the
             	// two sXB frames, and the fifth paint ends the effect.
             	if (animStep<= 1) {

            		       g.drawImage(this.midlet.sXAImage, this.pixelX+1, this.pixelY, Graphics.LEFT|Graphics.TOP);

                }
                 else if (animStep<= 2) { 
            		 g.drawImage(this.midlet.sXBImage, this.pixelX + 5,this. pixelY + 5, Graphics.LEFT|Graphics.TOP);


                     
           	   }else  if (animStep<= 3) { 
           		 
           		 // cellRow and cellCol still hold the F tile the move targeted, which decides the
           		 // direction of the jump.
           		 if((cellRow == portalRow)&&(cellCol == portalCol)) {
        			   // The destination pixels use the same tile formula as drawMap.
        			   pixelY  =(exitRow-1)*28/2;
        		      pixelX=exitCol*28-(240-exitRow*28/2);  
        			  }
        			  else {
        				 pixelY  =(portalRow-1)*28/2;
        			   pixelX =portalCol*28-(240-portalRow*28/2);     
        			  }
           	   
           		 g.drawImage(this.midlet.sXBImage, this.pixelX + 5, this.pixelY + 5, 
                            Graphics.LEFT|Graphics.TOP);

                     
           	   }
              else  if (animStep<= 4) { 
            		 g.drawImage(this.midlet.sXAImage, this.pixelX+1, this.pixelY, Graphics.LEFT|Graphics.TOP);

       
          	   }
              else{      
            	     shuttleActive=false;
            	     this.animStep= 0;
            	    g.drawImage(this.playerImage,
                            this.pixelX-1,
                            this.pixelY-1  -7, Graphics.LEFT|Graphics.TOP);
                  }      
             	this.midlet.drawOutlinedText(g, "「shuttle」", this.getWidth() - 60, 5, 0x0000ff, 0xffffff, Graphics.LEFT | Graphics.TOP);


            }else if(randomActive){
            	 animStep++;
            	if (animStep<= 1) {
            		// tick modulo 4 picks the roll: 0 east, 1 north, 2 south, 3 west; updateImage
            		// then chooses the sprites for the new top value.
            		int r= tick%4;
            	
            		if(r==0){           			
            			dice.rollEast();
            		}else if(r==1){
            			dice.rollNorth();
            		}else  if(r==2){
            			dice.rollSouth();
            		}else  if(r==3){
            			dice.rollWest();
            		}
            		this.updateImage();                      
            		       g.drawImage(this. moveImage,
            		    		   this. pixelX-1, this.pixelY-1  -7, Graphics.LEFT|Graphics.TOP);
               }
                else if (animStep<= 2) { 
            		       g.drawImage(this. moveImage,
            		    		   this. pixelX-1, this.pixelY-1  -7, Graphics.LEFT|Graphics.TOP);      
           	   }else { 
            	     randomActive=false;
            	     this.animStep= 0;
            	    g.drawImage(playerImage,
                    		   this. pixelX-1, this.pixelY-1  -7, Graphics.LEFT|Graphics.TOP);
                  }   
             	this.midlet.drawOutlinedText(g, "「random」", this.getWidth() - 60, 5, 0x0000ff, 0xffffff, Graphics.LEFT | Graphics.TOP);


            }          
            else if(doubleActive){
            	 animStep++;
            	if (animStep<= 1) {
            	
            		// Repeats the roll of the key press (up rolled east, left north, right south,
            		// down west) while the sprite stays in place, so the die turns twice for one
            		// move.
            		if(moveCode==2){           			
            			dice.rollEast();
            		}else if(moveCode==4){
            			dice.rollNorth();
            		}else  if(moveCode==6){
            			dice.rollSouth();
            		}else  if(moveCode==8){
            			dice.rollWest();
            		}
            		this.updateImage();                      
            		       g.drawImage(this.moveImage,
            		    		   this. pixelX-1, this.pixelY-1  -7, Graphics.LEFT|Graphics.TOP);
               }
                else if (animStep<= 2) { 
                	g.drawImage(this.moveImage,
            		    		   this. pixelX-1, this.pixelY-1  -7, Graphics.LEFT|Graphics.TOP);
           	   }else { 
            	     this.animStep= 0;
            	     doubleActive=false;
            	    g.drawImage(this.playerImage,
                    		   this. pixelX-1, this.pixelY-1  -7, Graphics.LEFT|Graphics.TOP);
                  }   
             	this.midlet.drawOutlinedText(g, "「X2」", this.getWidth() - 60, 5, 0x0000ff, 0xffffff, Graphics.LEFT | Graphics.TOP);

            }else {
            	   // Landing sparkle: the first idle paint draws both sparkle images, and the
            	   // second draws the last one and clears effectPending, which lets keys through
            	   // again.
            	   if (this.effectPending) {
            		   animStep++;
            		   if(animStep<=1){
            			   g.drawImage(this.midlet.chenAImage, this.pixelX-6, this.pixelY, Graphics.LEFT|Graphics.TOP);
            			   g.drawImage(this.midlet.chenBImage, this.pixelX-6, this.pixelY, Graphics.LEFT|Graphics.TOP);
            		
            		   }else if(animStep<=2){            			
            			   this.animStep= 0;  
            			   this.effectPending=false;
            			   g.drawImage(this.midlet.chenBImage, this.pixelX-6, this.pixelY, Graphics.LEFT|Graphics.TOP);     			
            		   }    
                    }
              	   g.drawImage(this.playerImage, this.pixelX-1, this.pixelY-1-7, Graphics.LEFT|Graphics.TOP); 
            }       
        }
        
        else{
        	// animStep is raised both here and by the timer thread while moving, so the half-way
        	// frame lasts until their combined count reaches 3.
        	animStep++;
         	if (animStep<= 2) {
        		g.drawImage(this.moveImage,
                     	this.pixelX - 1+(this.stepX/2),
                        this.pixelY+(this.stepY/2)-1 -7, Graphics.LEFT|Graphics.TOP);

            }
             else if (animStep >= 3) {
            	 this.moving = false;
                 this.animStep= 0;  
            	 
            	 // Commit the full 14 px step; cellRow and cellCol have named this cell since
            	 // keyPressed.
            	 this.pixelX +=this.stepX;
                 this.pixelY +=this.stepY;

                // Same gem rule as the flash landing: a top value of 1 turns the cell to 29 and
                // counts down pendingCount, and the last gem clears the level.
                if(gemActive){
               	 if (dice.topValue==1) {
               		 grid[cellRow][cellCol] =29;
                        this.pendingCount--;
        			   if (this.pendingCount <= 0) {
       				      this.timeLimit = tick;   
       				      tick = 0;
       				      cleared = true;

        			   }
               	 }else{
               		gemActive=false; 
               	 }
       	     }
                
                // Same priority as the flash landing: house turns the cell into 31, car into
                // 32, a taken gem into 33.
                if( this.houseActive ){
                	 this.houseActive=false;
                	  grid[cellRow][cellCol]=31; 
                	  effectPending=true;
                   }              	   
              else if(  this.carActive){
              	  this.carActive=false; 
              	  grid[cellRow][cellCol]=32; 
              	  effectPending=true;
                 }        	     
          
          else if(gemActive ){
        	  gemActive=false; 
        	  grid[cellRow][cellCol]=33; 
        	  effectPending=true;
           }
               
               if (this.effectPending) {

            	   g.drawImage(this.midlet.chenAImage,    this.pixelX-6, this.pixelY, Graphics.LEFT|Graphics.TOP);
           	}
                  
           	   g.drawImage(this.playerImage, this.pixelX-1, this.pixelY-1-7, Graphics.LEFT|Graphics.TOP); 
            }        
       
        }
	
        // Obstacles in front of the player's cell are drawn again over the sprite so it appears
        // behind them; the guards keep row and column inside grid.
        if(cellRow+1<grid.length&&cellCol-1>=0){
            if(  grid[cellRow+1][cellCol-1]==6){
        		         g.drawImage(this.midlet.obA1Image,     (cellCol-1)*28-(240-(cellRow+1)*28/2), (cellRow+1-1)*28/2-7,
                                 Graphics.LEFT | Graphics.TOP);       
            }       
        }
        if(cellRow+1<grid.length&&cellCol>=0){
            if(  grid[cellRow+1][cellCol]==6){
        		g.drawImage(this.midlet.obA1Image,     cellCol*28-(240-(cellRow+1)*28/2), (cellRow+1-1)*28/2-7,
                                Graphics.LEFT | Graphics.TOP);
            }       
        }
     
        if(cellRow+2<grid.length&&cellCol-1>=0){
            if(  grid[cellRow+2][cellCol-1]==6){
           		  g.drawImage(this.midlet.obA1Image,     (cellCol-1)*28-(240-(cellRow+2)*28/2), (cellRow+2-1)*28/2-7, Graphics.LEFT | Graphics.TOP);          
            }       
        }
        
        
        // The marker alternates between two images by tick parity whenever no slide, flash,
        // shuttle, double or random effect is running.
        if(!moving&&!shuttleActive&&!flashActive&&!doubleActive&&!randomActive){  
            if (tick % 2 == 1) { 
             	   g.drawImage( this.midlet.jian1Image,this.pixelX-9,this.pixelY-7  -7, Graphics.LEFT|Graphics.TOP);

             }else {
             	   g.drawImage( this.midlet.jian2Image, this.pixelX-9,this.pixelY-7  -7, Graphics.LEFT|Graphics.TOP);
             }
            	
        }
       
        
        // Before the first accepted key no move can land, so pendingCount still equals the number
        // of targetCells entries and each gem gets its hint.
        if(!started){ 
        	for (int i = 0; i < this.pendingCount; i++) { 
        		 if (frameIndex[i]==0)
        		{
        	        g.drawImage(this.midlet.shouImage,    
        	        	targetCells[i][0]*28-(240-targetCells[i][1]*28/2)+7,
        				 (targetCells[i][1]-1)*28/2-14,
                          Graphics.LEFT | Graphics.TOP);
        		}else if(frameIndex[i]==1){
        			 g.drawImage(this.midlet.shouImage,     targetCells[i][0]*28-(240-targetCells[i][1]*28/2)+7,
        					 (targetCells[i][1]-1)*28/2-14-4,      Graphics.LEFT | Graphics.TOP);	 
        		}	 
        		frameIndex[i]++;
        		if(frameIndex[i]>1)
        			frameIndex[i]=0;      	 	 
        	} 
        }
      

        g.setColor(218,5,143);

        // Remaining-time bar, 75 px wide, that shrinks from the left. With timeLimit 600 and tick
        // 300, tick*75/600 = 37, so it starts at x 155 and is 38 px wide.
        if(!cleared){
        	 g.fillRect(118 + (this.tick * 75 / this.timeLimit),   
           			 getHeight() - 14, (75-(this.tick * 75 / timeLimit)) , 9);
        }
        
        g.drawImage(this.midlet.timeBarImage, 110, getHeight() - 15, Graphics.LEFT|Graphics.TOP); 
        

        // tick was reset to 0 at time-out, so tick 1 plays the losing track once; after more than
        // 20 ticks (about 4 s) the timer stops and the midlet returns to the menu.
        if(timeOver){
        	   g.drawImage(this.midlet.loseImage, 120, 60, Graphics.HCENTER|Graphics.TOP);
        	  g.setColor(255,255,255);
              g.fillRect(58, 130 , 147, 25);
              g.drawImage(this.midlet.kuang1Image, 46, 128, Graphics.LEFT|Graphics.TOP); 

              g.setColor(0,0,255);
    		  
    		  this.midlet.drawOutlinedText(g, " Time Over!", 94, 133, 0x0000ff, 0xffffff, Graphics.LEFT | Graphics.TOP);
    	
              if(tick==1){
        		  midlet.playMusic(midlet.trackF, 1); 	
        	  }
        	  if(tick>20){    		
        		  stopTimer(); 
        		  restart();
                  midlet.handleCommand("menu");
                  midlet.showTitleMenu();
                }    	
        }
    
        if(cleared){
        	this.drawResult(g);
        }
     	// Level banner for the first 10 ticks (2 s) of play; cleared and timeOver hide it even
     	// though they also restart tick.
     	if(!cleared&&!timeOver&&tick<10){
     	    	
            	  g.setColor(255,255,255);
                  g.fillRect(58, 130 , 147, 25);
                  g.drawImage(this.midlet.kuang1Image, 46, 128 , Graphics.LEFT|Graphics.TOP); 

                  g.setColor(0,0,255);
        		  
        		  this.midlet.drawOutlinedText(g, "Level: "+level, 94, 133, 0x0000ff, 0xffffff, Graphics.LEFT | Graphics.TOP);
         }

  
    }
 
    /**
     * Drawn on every paint after clearing. The frame around the white box is built from slices of
     * kuang1Image and kuang2Image, each limited by setClip, and the clip is then reset to 240 by
     * 320.
     */
    private void drawResult(Graphics g){

 	    g.drawImage(this.midlet.winImage, 120, 40, Graphics.HCENTER|Graphics.TOP);
 	    
 	    g.setColor(255,255,255);
       g.fillRect(50, 104 , 142, 78);
       g.setClip(33, 98, 163, 26);
       g.drawImage(this.midlet.kuang1Image, 33, 98 , Graphics.LEFT|Graphics.TOP); 
 
       g.setClip(33, 180, 163, 5);
       g.drawImage(this.midlet.kuang1Image, 33, 154 , Graphics.LEFT|Graphics.TOP); 

       g.setClip(45, 124, 5, 56);
       g.drawImage(this.midlet.kuang2Image, 45, 124 , Graphics.LEFT|Graphics.TOP); 
       
       g.setClip(191, 124, 5, 56);
       g.drawImage(this.midlet.kuang2Image, 188, 124 , Graphics.LEFT|Graphics.TOP); 
 
       g.setClip(0, 0, 240, 320);
       g.setColor(0,0,255);

 	  
 	 // tick restarted at 0 on clearing, so the winning track starts on the first tick only.
 	 if(tick==1) {
 		 
 		 midlet.playMusic(midlet.trackE, 1); 	
 	 }   
 	// animStep is zeroed here, so the wait below is simply tick > 10, about 2 s.
 	animStep=0;
 	this.midlet.drawOutlinedText(g, "step: "+this.steps,66, 114, 0x0000ff, 0xffffff, Graphics.LEFT | Graphics.TOP);


    // timeLimit now holds the ticks used; at 5 ticks per second, 250 ticks show as 50 sec.
    this.midlet.drawOutlinedText(g, "time: "+this.timeLimit/5+"  sec", 66, 134, 0x0000ff, 0xffffff, Graphics.LEFT | Graphics.TOP);

 	if(tick>10+animStep){
     stopTimer();
       // Advances the midlet's level; past 22 it wraps to 1, saves and returns to the menu instead
       // of starting another game.
       this.midlet.level++;

	    	if(midlet.level>22){
	    		this.midlet.level = 1;
	    		this.midlet.saveLevel(); 
	             this.midlet.handleCommand("menu");
	             this.midlet.showTitleMenu();
	             return;   	
	    	}     

     // Stops the music, saves the new level and asks the midlet to start a new game.
     restart();
     this.midlet.saveLevel(); 
     this.midlet. handleCommand("newGame"); 
 	}   	
     }
   

    /**
     * Every tick counts time, advances the move animation and repaints; the limit check makes
     * timeOver true once tick passes timeLimit before the level is cleared.
     */
    final void startTimer() {
        // A new Timer is created on each call, which lets the game resume after stopTimer has
        // cancelled the old one.
        this.timer = new Timer();
        this.timerTask = new TimerTask() {
        
            public final void run() {    
            	// While a slide runs, the timer also advances animStep, so a move completes even
            	// when paint runs rarely.
            	if(moving){
                    BoardCanvas.this.animStep++;
            	}
                tick++;
                // Time can run out only before clearing; tick is reset so the lose screen can time
                // its own delay.
                if (!cleared && tick > timeLimit) {
                    timeOver = true;
                    tick = 0;                        
                }
                repaint();
            }
            
        };
        
        // First run at once, then every 200 ms, giving the 5 ticks per second that the time limits
        // and the seconds shown rely on.
        this.timer.schedule(this.timerTask, 0L,200L); 
        // The opening track plays only if no key has been pressed on this canvas yet.
        if(!keyPressedOnce){
        	this.midlet.playMusic(midlet.trackA, 1);
        }     
        
              
    }

    /**
     * Cancels the Timer; the field keeps the cancelled object, and startTimer builds a fresh one.
     */
    private void stopTimer() {
        if (this.timer != null) 
            this.timer.cancel();

    }

    /**
     * Only stops the music; the map, counters and flags are left as they are.
     */
    final void restart(){
    	 GameMidlet.stopMusic();               
       }
   

    protected final void keyReleased(int keycode) {

    	
    } 
    
    /**
     * Turns a direction key into a one-cell move, or opens the pause menu for key code -6.
     */
    protected final void keyPressed(int keycode) {
		 if (keycode == -6  ) {  
			 stopTimer();
			 this.midlet.handleCommand("menu");
				this.midlet.showPauseMenu();
	     }
		 if(!keyPressedOnce){
			 keyPressedOnce=true;
		 }		 
	     // Keys are ignored while any slide, effect, sparkle or end screen is running, so a new
	     // move cannot start before paint finishes the current one.
	     if (this.moving  || flashActive||doubleActive||shuttleActive||randomActive||effectPending||cleared||timeOver) {
	    	 return;
	     }
	    
	     
	     // The first key that passes the guard hides the gem hints, even if it is not a direction
	     // or the move is blocked.
	     if (!this.started) { 
	    	 System.out.println("changed ----------- ");
	        this.started = true;
	     }
	     
	        // Each direction first asks isWalkable about its target cell, which also arms any
	        // effect flag there. It then counts the step, records moveCode and the target cell,
	        // keeps the old top value in lastDie, rolls the die and starts a 14 px diagonal slide.
	        switch (getGameAction(keycode)) {
	    
	        case Canvas.UP:
	        	// Up targets row - 1 in the same column: a step of (-14, -14) keeps pixelX + 240 -
	        	// pixelY unchanged and lowers pixelY*2/28 by one.
	        	if(isWalkable(((pixelY ) *2)/28   ,(pixelX+ 240-pixelY)/28)){
	            this.steps++;   	
	        	this.moveCode=2;
	        	cellRow = (pixelY ) *2 / 28   ;
	            cellCol = (pixelX+ 240-pixelY) / 28;
	            lastDie=dice.topValue;   	
	        	this.dice.rollEast();  	

	             this.stepX = -14;
	         	  this.stepY= -14;
	         	 this. moving = true;
	            	}
	           break;

	        case Canvas.LEFT:
	            // Left targets row + 1 and column - 1: a step of (-14, +14) lowers pixelX + 240 -
	            // pixelY by 28.
	            if(this. isWalkable((pixelY*2) /28+2,((pixelX+ 240-pixelY)/28)-1)   ){
	            	this.steps++;   
		        	this.moveCode=4;
			cellRow = (pixelY*2) /28+2;
		            cellCol = ((pixelX+ 240-pixelY)/28)-1;
		               lastDie=dice.topValue;

		        	this.dice.rollNorth();  	
		        	 this.stepX = -14;
		        	  this.stepY= +14;
		              this. moving = true;
	            }
	          break;

	        case Canvas.RIGHT:   	
		     // Right targets row - 1 and column + 1 with a step of (+14, -14).
		     if (this.isWalkable(((pixelY)*2)/28  ,((pixelX + 240- pixelY ) / 28)+1   ) ) {
		     this.steps++;   	
		     this.moveCode=6;
		     cellRow =  ((pixelY)*2)/28  ;
	            cellCol = ((pixelX +240- pixelY) / 28)+1;
	            lastDie=dice.topValue;
		    this.dice.rollSouth();
	       	 this.stepX = +14;
	    	  this.stepY= -14;
	          this.moving = true;
	            }
	          break;

	        case Canvas.DOWN:
	        	 // Down targets row + 1 in the same column with a step of (+14, +14).
	        	 if (this.isWalkable((pixelY *2) /28+2,(pixelX+240-pixelY)/28    ) ) {
	        		 this.steps++;  
	        	 this.moveCode=8;
	        	    cellRow = ((pixelY*2) /28+2 );
	                cellCol = (pixelX +240-  pixelY) /28;
	                lastDie=dice.topValue;
	        	 this.dice.rollWest();
	        	 this.stepX = +14;
	        	  this.stepY= +14;
	              this.moving = true;
	              }
	            break;
	            
	        // Other game actions change nothing here beyond started.
	        default:
	            return;
	        }
	     
	
	     // Sprites are chosen right after the roll, so the first slide frame already shows the
	     // rolling image.
	     if (this.moving ) {
	         this.updateImage();
	         repaint();      
	     }     
	    
    }
    
    /**
     * Sets playerImage from the new top value and moveImage from the pair (lastDie, topValue). For
     * example lastDie 1 to top 3 picks sai13Image; pairs without a branch leave moveImage as it
     * was.
     */
    private void updateImage() {
        if (this.dice.topValue== 1) {
        	this.playerImage = this.midlet.sai1Image;
            if (lastDie == 2) {
                this.moveImage =this.midlet. sai12Image;
            } else if (lastDie == 3) {
                this.moveImage = this.midlet.sai13Image;
            } else if (lastDie == 4) {
                this.moveImage = this.midlet.sai14Image;
            } else if (lastDie == 5) {
                this.moveImage =this.midlet. sai15Image;
            }
        } else if (dice.topValue == 2) {
        	this.playerImage =this.midlet.sai2Image;
            if (lastDie == 1) {
                this.moveImage = this.midlet.sai12Image;
            } else if (lastDie == 2) {
                this.moveImage = this.midlet.sai21Image;
            }  else if (lastDie == 6) {
                this.moveImage =this.midlet. sai41Image;
              }
        } else if (dice.topValue == 3) {
        	this.playerImage = this.midlet.sai3Image;
            if (lastDie == 3) {
                this.moveImage =this.midlet. sai31Image;
            } else if (lastDie == 1) {
                this.moveImage =this.midlet. sai13Image;
            } else if (lastDie == 6) {
                this.moveImage =this.midlet. sai42Image;
              }
        } else if (dice.topValue== 4) {
        	this.playerImage =this.midlet. sai4Image;
            if (lastDie == 1) {
                this.moveImage =this.midlet.sai14Image;
            } else if (lastDie == 4) {
                this.moveImage =this.midlet. sai41Image;
            }  else if (lastDie == 6) {
                this.moveImage =this.midlet. sai42Image;
              }
        } else if (dice.topValue == 5) {
        	this.playerImage = this.midlet.sai4Image;
            if (lastDie == 1) {
                this.moveImage =  this.midlet.sai15Image;
            } else if (lastDie == 5) {
                this.moveImage = this.midlet.sai42Image;
            } else if (lastDie == 6) {
                this.moveImage =this.midlet.sai41Image;
              }
        } else if (dice.topValue== 6) {
        	this.playerImage =this.midlet. sai4Image;
            if (lastDie == 2) {
                this.moveImage =this.midlet. sai41Image;
            } else if (lastDie == 3) {
                this.moveImage =this.midlet. sai42Image;
            } else if (lastDie == 4) {
                this.moveImage =this.midlet. sai42Image;
            } else if (lastDie == 5) {
                this.moveImage =this.midlet. sai41Image;
              }
        }
    }
    
    
 
    /**
     * Returns whether a move may enter (row, col). As a side effect it arms the effect flag for a
     * special tile and plays that tile's track; flags are set only on paths that return true.
     */
    private boolean isWalkable (int row, int col) {  
    	 // The row is checked against grid.length first, so grid[row] in the next test is only
    	 // read for an existing row.
    	 if (row >= grid.length) {
	            return false;
	        } 
         if (row < 0 || col < 0 || (row < grid.length && col >= grid[row].length)) { 
        	            return false;
	        } 	 
	        // 0 (empty), 6 and 7 block movement; every other nonzero code not listed below, such
	        // as path tiles 17 to 27, is walkable with no effect.
	        if (grid[row][col] == 0) {
	            return false;
	        }    
              
     if (grid[row][col] == 6   ) {
	            return false;
	        }    
    if (grid[row][col] == 3   ) {
	             shuttleActive=true;
	             midlet.playMusic(midlet.trackD, 1);
	            return true;
	        } 
    if (grid[row][col] == 7   ) {
        return false;
    } 
    if (grid[row][col] == 2  ) {
	             gemActive=true;
	             return true;
	        } 
    if (grid[row][col] == 10  ) {
    	 houseActive=true;
  	     midlet.playMusic(midlet.trackB, 1);
	             return true;
	        } 
    
    if (grid[row][col] == 4  ) {
    	 flashActive=true; 
  	     midlet.playMusic(midlet.trackG, 1);
	             return true;
	        } 
    if (grid[row][col] ==5  ) {
    	doubleActive=true;
   	     midlet.playMusic(midlet.trackH, 1);
	             return true;
	        } 
    if (grid[row][col] ==9  ) {
    	carActive=true;
  	    midlet.playMusic(midlet.trackB, 1);
	     return true;
	        } 
    
    if (grid[row][col] ==30  ) {
    	randomActive=true;
  	    midlet.playMusic(midlet.trackI, 1);
	     return true;
	        } 
    

        return true;
    }
   
    /**
     * Reads /map/map<level>.txt one byte at a time. Each listed character sets the cell at (y, x)
     * and moves x right; a newline starts the next row at x 0; any other character leaves the cell
     * 0 and only advances x.
     */
    private void loadMap() {

 		System.out.println("getMap!!!!!!!!!!!!!!!!!!!!!!!!!!!!11!!");

		InputStream os = null;
		 try {

		     // A missing resource gives a null stream; the first read then throws into the catch
		     // at the end, leaving grid all 0 and the per-gem arrays unallocated.
		     os = getClass().getResourceAsStream("/map/map"+level+".txt");
		 } catch (Exception ex) {
		     ex.printStackTrace();
		     System.out.println("errordate!!");
		     
		 }
        int x = 0, y = 0;
        int c; 
        try {
            // A row longer than 18 characters, or more than 20 lines, indexes outside grid; the
            // exception lands in the catch below and skips everything after the loop.
            while ((c = os.read()) != -1) {
                          switch (c) {
                              // Letters A and B map to path tiles 26 and 27, and digits 1 to 9 to
                              // tiles 17 to 25.
                              case 'A':
                                  grid[y][x]=26;
                                  x++;
                                  break;
                              case 'B':
                                  grid[y][x]=27;
                                  x++;
                                  break;
                              case '1':
                                  grid[y][x]=17;
                                  x++;
                                  break;
                              case '2':
                                  grid[y][x]=18;
                                           x++;
                                           break;
                              case '3':
                                  grid[y][x]=19;
                                  x++;
                                  break;
                              case '4':
                                  grid[y][x]=20;
                                           x++;
                                           break;
                              case '5':
                                  grid[y][x]=21;
                                  x++;
                                  break;
                              case '6':
                                  grid[y][x]=22;
                                           x++;
                                           break;
                              case '7':
                                  grid[y][x]=23;
                                  x++;
                                  break;
                              case '8':
                                  grid[y][x]=24;
                                           x++;
                                           break;
                              case '9':
                                  grid[y][x]=25;
                                  x++;
                                  break;
                              case 'F':         
                                  // hole
                                  grid[y][x] = 3;
                                  
                                  itemList.addElement(new Position3(y,x,3));
                                  // portalCol is still 0 until the first F is read, so that F
                                  // becomes the portal and each later F overwrites the exit.
                                  if(portalCol==0){
                                	  portalCol=x;
                                	  portalRow=y; 
                                  }else{
                                	  exitCol=x;
                                	  exitRow=y; 
                                  }
                                  
                                  x++;
                                  
                                  break; 
                              case 'D':             
                                  // jump 
                                  grid[y][x] = 5;
                                  
                                  itemList.addElement(new Position3(y,x,5));
                                  x++;
                                  break;
                              case 'E':                
                                  // flash
                                  grid[y][x] = 4;                              	 
                                  itemList.addElement(new Position3(y,x,4));
                                  x++;
                                  break;  
                              case 'N':                
                                  // random
                                  grid[y][x] = 30;  
                                  itemList.addElement(new Position3(y,x,30));
                                  x++;
                                  break; 
                              case 'C':                
                                  // ob
                                  grid[y][x] = 6;
                                  x++;
                                  break;     
                              case 'H': 
                                  // gai
                                  grid[y][x] = 11;
                                  x++;
                                  break;
                              case 'J':
                              	 grid[y][x] = 9;
            	  x++;
                break;    
                              case 'K':            
                            	  grid[y][x] = 12;
                                  x++;
                                  break; 
                              case 'G':            
	                            	 grid[y][x] = 10;
                  	       		 x++;
                              	 break;       
                              case 'L':            
                                  // man
                            	       grid[y][x] = 12;
                                       // 'L' puts the player on a grass cell and converts (x, y)
                                       // to sprite pixels with the drawMap formula; for x 5, y 4
                                       // that gives pixelX -44 and pixelY 42.
                                       pixelY = (y - 1) * 28 / 2;
                                       pixelX = x * 28 - (240 - y * 28 / 2);
                                       cellCol=x;
                                       cellRow=y;
                                      
                                       x++;
                                  break;  
                              case 'M':                 
                                  // coin               
                            	       grid[y][x] =  2;
                                         // Each gem adds to pendingCount, which sizes the per-gem
                                         // arrays after reading.
                                         pendingCount++;
                                         x++;
                                         break;
                              case 'I':           
                                  // ob3
                                  grid[y][x] = 7;
                                            x++;
                                            break;    
                              case 'g':           
                                  // bear
                            	     grid[y][x] = 8;
                                      x++;
                                  break; 		
                              // A newline starts a new row; a carriage return before it only
                              // reaches default and advances x past the row's content.
                              case '\n':
                                  y++;
                                  x = 0;
                                  continue;
                              default:
                                  x++;
                                  break;
	      }  
              }
          
            os.close();
      

        // The per-gem arrays can only be sized once every 'M' has been counted.
        animFrames = new int[pendingCount];
        targetCells =new int[pendingCount][2];
        collected=new boolean[pendingCount];
        frameIndex=new int[pendingCount];
        
        // Gems are gathered in row-major order. Only 'M' writes code 2, so m ends equal to
        // pendingCount and stays inside the arrays.
        int m=0;
        for (int i = 0; i < mapRows; i++) {
            for (int j = 0; j < mapCols; j++) {
               if(grid[i][j]==2){
            	   targetCells[m][0]=j;
            	   targetCells[m][1]=i;
                    m++;
               }
           }
        }
        

        // items keeps the special tiles in read order, and itemList is then emptied.
        if (!this.itemList.isEmpty()) {
            this.items = new Position3[this.itemList.size()];
            for(int i = 0 ; i < this.itemList.size() ; i++){
                this.items[i]=(Position3)this.itemList.elementAt(i);
            }

            this.itemList.removeAllElements();  
        }
        
        }
        catch (Exception ex) {

            System.out.println("read error!!!");
        }
   
        // Prints the row and column counters at the point where reading stopped.
        System.out.println(String.valueOf(y)+";"+String.valueOf(x));
    


}
}
