package dice;

import com.nokia.mid.ui.FullCanvas;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
* Canvas used by the game to display the menu screen. It can display
* either a title menu or a pause menu. The current menu item is changed
* with the device's up and down keys and selected with the left soft key
* or the fire key.
*/
public final class MenuCanvas extends FullCanvas
{
        /**
         * The label shown for the sound item. It toggles between these two texts.
         */
        String soundOnLabel = "Sound-on";
        String soundOffLabel = "Sound-off";
        String soundLabel = soundOnLabel;

        /**
        * The array of String items used by the pause menu for the game.
        */
        String[] pauseMenuItems =
        {
            "Resume", "New Game", "Replay", "Help", soundLabel, "About", "Back to main menu",};

        /**
        * The array of String items used by the title menu for the game.
        */
        String[] titleMenuItems =
        {
            "New Game", "Continue", "Help", soundLabel, "About", "Exit",};

        /**
        * The instance of the array of String items used by the menu currently
        * in progress.
        */
        String[] activeItems = titleMenuItems;

        /**
         * Kept within 0 to activeItems.length - 1 by wrap-around in keyPressed.
         */
        int selectedIndex = 0;

        /**
        * While set, key presses on the menu are ignored.
        */
        boolean busy;

        /**
         * Created only while the title is shown. Once cancelled it cannot be rescheduled.
         */
        Timer timer = null;

        TimerTask animTask = null;

        // A reference to the main game class.
        GameMidlet game;

        /**
         * Cycles 0 to 3 with each paint. The prompt is drawn only when the value is non-zero, so
         * it shows on 3 of every 4 paints.
         */
        int pressAnimFrame;

        /**
        * Prepares the menu and, on first start, starts the title music and
        * the animation timer.
        */
        public MenuCanvas(GameMidlet theGame)
        {
                // FullCanvas is the Nokia full-screen canvas, which leaves the soft keys to the
                // application.
                super();

                game = theGame;
                // if first start, we play the title music and animate the title screen
                if( game.showTitle )
                {
                        // Plays trackJ once. This relies on loadImages having set the track paths
                        // already.
                        game.playMusic(game.trackJ,1);
                        timer = new Timer();
                        animTask = new TimerTask()
                        {
                                public final void run()
                                {
                                        // animTick runs from 0 to 100 and then wraps to 0.
                                        animTick++;

                                        // wrap the animation counter

                                        if (animTick > 100)
                                        {
                                                animTick = 0;
                                        }

                                        repaint(); //repaint the animation

                                }
                        };
                        // The first tick comes after 200 ms, then one every 100 ms, which is about
                        // ten repaints per second.
                        timer.schedule(animTask, 200, 100);
                }
        }


        int    animTick;

        /**
        * Paints the menu background and then either the blinking start prompt
        * of the title screen or the currently selected menu item.
        */
        public final void paint(Graphics g)
        {
                if(GameMidlet.menuImage != null)
                {
                        g.drawImage(GameMidlet.menuImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                }

                if(!game.showTitle)
                {
                	// Menu mode shows only the selected item, drawn inside the frame image,
                	// instead of a list.
                	g.drawImage(GameMidlet.menuJianImage, 56, 75, Graphics.TOP | Graphics.LEFT);
                	
                	// The drawing assumes a 128 x 128 area.
                	g.setClip(0, 0, 128, 128);
                	g.setColor(255,255,255);
                	g.fillRect(12,90,117, 21);
                	
                	g.drawImage(GameMidlet.kuang1Image,0,86, Graphics.TOP | Graphics.LEFT);
                	// The clip is narrowed to the strip from x 118 to 127, 25 pixels high. The
                	// frame is drawn again 3 pixels to the left so its right edge closes the box.
                	// The clip is then restored before the text is drawn.
                	g.setClip(118,86,10,25);
                	g.drawImage(GameMidlet.kuang1Image,-3,86, Graphics.TOP | Graphics.LEFT);
                	g.setColor(255,0,0);
                	g.setClip(0,0,128,128);
                	GameMidlet.drawOutlinedText(g,activeItems[selectedIndex],getWidth()/2,93, 0xFF, 0xffffff, Graphics.TOP | Graphics.HCENTER);
                	return;
                }
                if (animTick%2 == 1)
                {
                	g.setColor(255,0,0);
                }
                else
                {
                	g.setColor(0,0,255);
                }
                if(pressAnimFrame != 0)
                {
                	// The x value 64 is half of the 128-pixel width assumed above.
                	GameMidlet.drawOutlinedText(g,"Press any key to start",64,100, 0xFF, 0xffffff, Graphics.TOP | Graphics.HCENTER);
                }
                pressAnimFrame++;
                if (pressAnimFrame > 3)
                {
                	pressAnimFrame = 0;
                }
        }

        /**
        * Constructs the title menu by resetting the selected item and the
        * reference to the now active title items.
        */
        public final void useTitleMenu()
        {
                //adjust text of sound menu item

                activeItems = titleMenuItems;
                // This writes into titleMenuItems itself, so the current sound label stays there
                // after a switch between menus.
                activeItems[ activeItems.length - 3] = soundLabel;
                selectedIndex = 0;
        }

        /**
        * Constructs the Pause menu by resetting the selected item and the
        * reference to the now active pause item.
        */
        public final void usePauseMenu()
        {
                activeItems = pauseMenuItems;
                activeItems[ activeItems.length - 3] = soundLabel;
                selectedIndex = 0;
        }

        /**
        * Sets the menu so that the first item is currently selected when the
        * menu is activated.
        */
        protected final void showNotify()
        {
                // The menu starts at the first item every time it becomes visible.
                selectedIndex = 0;
        }

        /**
        * Leaves the title screen on the first key press. Afterwards, moves
        * between menu items or toggles the sound setting and repaints the
        * menu. If another menu item is selected, it is passed along to the
        * main game class by calling the GameMidlet.handleCommand method.
        */
        protected final void keyPressed(int keyCode)
        {
                // The first key press only leaves the title and is never treated as a selection.
                // The timer is cancelled and this canvas is reused, so the title animation runs
                // once per MenuCanvas.
                if(game.showTitle)
                {
                	game.showTitle = false;
                	// stop the animation timer
                	if (timer != null)
                		timer.cancel();
                	repaint();
                	return ;
                }
                if (busy)
                {
                        return;
                }

                // -6 is the Nokia left soft key code. It selects the item just as the fire key
                // does.
                if(keyCode == -6)
                {
                	// we can change sound here now
                        if (selectedIndex == activeItems.length - 3)
                        {
                                if (soundLabel.equals(soundOnLabel))
                                {
                                        soundLabel = soundOffLabel;
                                        GameMidlet.soundEnabled = false;
                                        // Turning sound off stops the music. Turning it back on
                                        // starts nothing, and the next playMusic call plays again.
                                        GameMidlet.stopMusic();
                                }
                                else if (soundLabel.equals(soundOffLabel))
                                {
                                        soundLabel = soundOnLabel;
                                        GameMidlet.soundEnabled = true;
                                }
                                //update sound menu option                      
                                activeItems[ activeItems.length - 3] = soundLabel;
                               
                                repaint();
                                return;
                        }
                	game.handleCommand(activeItems[selectedIndex] );
                	return;
                }
                switch (getGameAction(keyCode))
                {
                case Canvas.UP:
                                // Moving up from the first item wraps to the last one.
                                selectedIndex--;

                                // bound the selected item to the menu items

                                if (selectedIndex < 0)
                                {
                                        selectedIndex = activeItems.length - 1;
                                }
                                repaint();
                        return;

                case Canvas.DOWN:
                                // Moving down from the last item wraps to the first one.
                                selectedIndex++;

                                // bound the selected item to the menu items
                                if (selectedIndex > activeItems.length - 1)
                                {
                                        selectedIndex = 0;
                                }

                                repaint();
                        return;

                case Canvas.FIRE:
                                if (selectedIndex == activeItems.length - 3)
                                {
                                        // can change sound option here now
                                        if (soundLabel.equals(soundOnLabel))
                                        {
                                                soundLabel = soundOffLabel;
                                                GameMidlet.soundEnabled = false;
                                                GameMidlet.stopMusic();
                                        }
                                        else if (soundLabel.equals(soundOffLabel))
                                        {
                                                soundLabel = soundOnLabel;
                                                GameMidlet.soundEnabled = true;
                                        }
                                        //update sound menu option                      
                                        activeItems[ activeItems.length - 3] = soundLabel;
                                        repaint();
                                        return;
                                }
                                game.handleCommand(activeItems[selectedIndex] );
                         break;
                default:
                		break;
                	}
        }
}
