/*
 * Shows one of three full-screen info pages, picked by the constructor string: help with two tabs,
 * about credits, or three ranking records taken from the midlet. paint draws a frame from images
 * held statically on GameMidlet inside a 128 by 128 area centred on the screen. It then draws the
 * chosen page, shifted by that page's scroll counter. keyPressed changes the scroll counters, tab
 * index and title and then repaints, or hands the screen back through
 * midlet.handleCommand("menu").
 */
package dice;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class InfoCanvas extends FullCanvas {
    /**
     * Rows are drawn 18 px apart. The indented labels at indices 11, 13, 15, 17 and 19 land at y
     * 238, 274, 310, 346 and 382, the same rows where paint draws the five icons. Adding or
     * removing a row moves the text away from its icon.
     */
    String[] helpLines={"The cube we call it","「6」.You should spin","and move it to the"
            ,"destination and must","keep the pointface","faces up.「X2」,","「random」,「flash」,","「shuttle」that"
            ,"element may let","you have more fun.","","     「end」",""
            ,"     「X2」","","     「flash」","","     「shuttle」"
            ,"","     「random」",""};


    String[] keyLines={"Key2/up:the「6」","move and turn up"
            ,"Key8/down:the「6」","move and turn down"
            ,"Key4/left:the「6」","move and turn left"
            ,"Key6/right:the「6」","move and turn right"};
    String title;
    GameMidlet midlet;
    boolean showAbout;
    boolean showHelp;
    boolean showRanking;
    /**
     * Help tab: 0 shows helpLines, 1 shows keyLines. LEFT and RIGHT keep it within 0..1.
     */
    int tabIndex;


    /**
     * Only the ranking page reads this, after the constructor replaces it with getHighScores().
     * paint reads indices 0 to 2, so that array needs three non-null entries.
     */
    String[] records=new String[3];


    /**
     * Ranges 0..5. Each step moves the about text up 20 px.
     */
    int aboutScroll;
    /**
     * Zero or negative. Each step moves the help text up 18 px; the lower bound depends on the tab
     * (-17 for tab 0, -3 for tab 1).
     */
    int helpScroll;

    /**
     * "Help", "About" and "step" pick the page. Any other string sets no flag and leaves title
     * null, so paint draws only the frame.
     */
    public InfoCanvas(GameMidlet m,String which) {
        midlet=m;
        if ( which.equals( "Help" ) ){
            title="Game Play";
            showHelp=true;
        } else if ( which.equals( "About" ) ){
            showAbout=true;
            title="About";
        } else if ( which.equals( "step" ) ){
            showRanking=true;
            title="排行榜";
            records=m.getHighScores();
        } else {System.out.println("no item!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        }
    }


    public final void paint(Graphics g){
        g.setFont(Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN,Font.SIZE_SMALL));
        g.setGrayScale(250);
        g.setColor(0,0,0);
        g.fillRect(0,0,getWidth(),getHeight());
        // All later coordinates, including clips, are relative to this centred 128 by 128 origin.
        g.translate((getWidth()-128)/2 ,(getHeight()-128)/2);
        g.drawImage(GameMidlet.menuImage,0,0,Graphics.TOP|Graphics.LEFT);


        g.setColor(255,255,255);
        g.fillRect(23,7,93,21);


        // Two clipped draws of the same image form the title frame. The first shows its first 99
        // columns at x 10. The second, placed at -13, shows columns from 121 onward at x 108.
        g.setClip( 10,5,99,25);
        g.drawImage(GameMidlet.kuang1Image,10,5,Graphics.TOP|Graphics.LEFT);
        g.setClip(108,5,10,25);
        g.drawImage(GameMidlet.kuang1Image,-13,5,Graphics.TOP|Graphics.LEFT);


        g.drawImage(GameMidlet.helpJianImage,39,11,Graphics.TOP|Graphics.LEFT);


        g.fillRect(5,35,166,160);


        g.setClip(5,35,83,3);
        // Each 3 px strip shows a slice of the image. Here the clip at y 35 with the image at y 33
        // shows image rows 2 to 4. The strips at y 125 use an image at y 103, which also shows
        // rows 22 to 24.
        g.drawImage(GameMidlet.kuang1Image,-25,33,Graphics.TOP|Graphics.LEFT);
        g.setClip(88,35,35,3);
        g.drawImage(GameMidlet.kuang1Image,58,33,Graphics.TOP|Graphics.LEFT);

        // 轮廓2
        g.setClip(5,125,83,3);
        g.drawImage(GameMidlet.kuang1Image,-25,103,Graphics.TOP|Graphics.LEFT);
        g.setClip(88,125,35,3);
        g.drawImage(GameMidlet.kuang1Image,58,103,Graphics.TOP|Graphics.LEFT);


        // 轮廓三
        g.setClip(5,35,3,55);
        // The side border is built from two clips. Because the second draw restarts the image at y
        // 90, the border is image rows 0 to 54 followed by rows 0 to 36.
        g.drawImage(GameMidlet.kuang2Image,5,35,Graphics.TOP|Graphics.LEFT);
        g.setClip(5,90,3,37);
        g.drawImage(GameMidlet.kuang2Image,5,90,Graphics.TOP|Graphics.LEFT);
        // 轮廓四
        g.setClip(120,35,3,55);
        g.drawImage(GameMidlet.kuang2Image,117,35,Graphics.TOP|Graphics.LEFT);
        g.setClip(120,90,3,37);
        g.drawImage(GameMidlet.kuang2Image,117,90,Graphics.TOP|Graphics.LEFT);


        g.setClip(0,0,176,200);
        g.setColor(0,0,255);
        if (title!=null) g.drawString(title,76,12,Graphics.TOP|Graphics.HCENTER);


        //info board
        g.setClip(8,38,112,88);
        g.setColor(255,255,255);
        g.fillRect(8,38,112,88);

        if (showHelp){
            g.setColor(0,120,255);
            g.setClip(10,40,110,80);
            // Row i sits at y 40 + 18 * (i + helpScroll), and the clip keeps y 40..119. For
            // example, at helpScroll -17 row 17 is at the top and the last row, 20, is at y 94.
            if (tabIndex==0){
                for (int i=0;i<helpLines.length;i++){
                    GameMidlet.drawOutlinedText(g,
                            helpLines[i],64,40+i*18+helpScroll*18,255,0xFFFFFF,Graphics.TOP|Graphics.HCENTER);
                }
                // Each icon uses the same 18 px step as the text, so it scrolls together with its
                // label row.
                g.drawImage(GameMidlet.endImage,15,238+helpScroll*18,Graphics.TOP|Graphics.LEFT);
                g.drawImage(GameMidlet.jumpAImage,15,274+helpScroll*18,Graphics.TOP|Graphics.LEFT);
                g.drawImage(GameMidlet.pinAImage,15,310+helpScroll*18,Graphics.TOP|Graphics.LEFT);
                g.drawImage(GameMidlet.shuanAImage,15,346+helpScroll*18,Graphics.TOP|Graphics.LEFT);
                g.drawImage(GameMidlet.wenAImage,15,382+helpScroll*18,Graphics.TOP|Graphics.LEFT);
            }
            else if (tabIndex==1){
                g.setClip(10,40,110,80);
                for(int i=0;i<keyLines.length;i++){
                    GameMidlet.drawOutlinedText(g,keyLines[i],
                            64,40+i*18+helpScroll*18,255,0xFFFFFF,Graphics.TOP|Graphics.HCENTER);
                }
            }
            else if (tabIndex==2){
                // this tab draws nothing
            }
        }
        else if (showAbout){
            // Rows are 20 px apart starting at y 43. At the cap aboutScroll 5, the last row sits
            // at 203 - 100 = 103, inside the board.
            GameMidlet.drawOutlinedText(g,"Developed by",
                    64,43-20*aboutScroll,0,0xFFFFFF,Graphics.TOP|Graphics.HCENTER);
            GameMidlet.drawOutlinedText(g,"ACME",
                    64,63-20*aboutScroll,0,0xFFFFFF,Graphics.TOP|Graphics.HCENTER);
            GameMidlet.drawOutlinedText(g,"PIXEL",
                    64,83-20*aboutScroll,0,0xFFFFFF,Graphics.TOP|Graphics.HCENTER);
            GameMidlet.drawOutlinedText(g,"GAMES",
                    64,103-20*aboutScroll,0,0xFFFFFF,Graphics.TOP|Graphics.HCENTER);
            GameMidlet.drawOutlinedText(g,"STUDIO",
                    64,123-20*aboutScroll,0,0xFFFFFF,Graphics.TOP|Graphics.HCENTER);

            GameMidlet.drawOutlinedText(g,"Website:",
                    64,143-20*aboutScroll,0,0xFFFFFF,Graphics.TOP|Graphics.HCENTER);

            GameMidlet.drawOutlinedText(g,"www.acme-games.example",
                    64,163-20*aboutScroll,0,0xFFFFFF,Graphics.TOP|Graphics.HCENTER);
            GameMidlet.drawOutlinedText(g,"mail:",
                    64,183-20*aboutScroll,0,0xFFFFFF,Graphics.TOP|Graphics.HCENTER);
            GameMidlet.drawOutlinedText(g,"info@acme-games.example",
                    64,203-20*aboutScroll,0,0xFFFFFF,Graphics.TOP|Graphics.HCENTER);
        }
        else if (showRanking){
            g.setClip(8,38,110,85);
            g.setColor(255,255,255);
            g.fillRect(8,38,110,85);

            g.setColor(0);
            // When records is null, paint stops after the frame and the empty board.
            if (records==null) return;


            // A record equal to "1" is shown as the no-record text. Ranks are drawn at y 45, 75
            // and 105.
            if (records[0].equals("1") ){
                g.drawString("1、暂无记录",64,45,Graphics.TOP|Graphics.HCENTER);
            }
            else
                g.drawString("1、"+records[0],64,45,Graphics.TOP|Graphics.HCENTER);
            if ( records[1].equals( "1" ) ){
                g.drawString("2、暂无记录", 64, 75,
                            Graphics.TOP | Graphics.HCENTER);
            }
            else
                g.drawString("2、"+records[1],64,75,Graphics.TOP|Graphics.HCENTER);

            if ( records[2].equals( "1" ) ){
                g.drawString("3、暂无记录",64,105,Graphics.TOP|Graphics.HCENTER);
            }
            else
                g.drawString("3、"+records[2],64,105,Graphics.TOP|Graphics.HCENTER);

        }
    }


    protected final void keyPressed(int keyCode){
        // These two codes go back to the menu before game actions are checked, so they never
        // scroll.
        if (keyCode==-7||keyCode==21
                ){
            midlet.handleCommand( "menu" );
        }
        else {
            switch(getGameAction(keyCode)){
                case Canvas.UP:
                    // Scrolling up is capped at 0 so the first row cannot move below the top of
                    // the board. On the ranking page UP only repaints.
                    if (showHelp){
                        helpScroll+=1;
                        if (helpScroll>0)helpScroll=0;
                    }
                    else if (showAbout){
                        aboutScroll-=1;
                        if (aboutScroll<0)aboutScroll=0;
                    }

                    repaint();
                    break;
                case Canvas.DOWN:
                    if (showHelp){
                        if (tabIndex==0){
                            helpScroll-=1;
                            // Tab 0 has 21 rows, so the floor is 4 - 21 = -17. A press at -17
                            // steps to -18 and is set back to -17. Tab 1 has 8 rows, so its floor
                            // is 5 - 8 = -3.
                            if (-helpScroll>helpLines.length-4)helpScroll=4-helpLines.length;
                        }
                        else if (tabIndex==1){
                            helpScroll-=1;
                            if (-helpScroll>keyLines.length-5) helpScroll=5-keyLines.length;
                        }
                    }

                    else if (showAbout){
                        aboutScroll+=1;
                        if (aboutScroll>5) aboutScroll=5;
                    }

                    repaint();
                    break;
                case Canvas.LEFT:
                    if (showHelp){
                        // Scrolling resets so the new tab starts at its first row. The title then
                        // follows the clamped tabIndex.
                        helpScroll=0;
                        tabIndex-=1;
                        if (tabIndex<0)tabIndex=0;
                        if (tabIndex==0)title="Game Play";
                        else if (tabIndex==1) title="Key Function";
                    }
                    repaint();
                    break;
                case Canvas.RIGHT:
                    if (showHelp){
                        helpScroll=0;
                        tabIndex+=1;
                        if (tabIndex>1)tabIndex=1;
                        if (tabIndex==0)title="Game Play";
                        else if (tabIndex==1) title="Key Function";
                    }
                    repaint();

            }}


    }


    /**
     * Empty override, so key releases do nothing; all input handling happens on press.
     */
    protected final void keyReleased(int keyCode){
    }
}
