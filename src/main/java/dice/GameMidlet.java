/*
 * Acts as the MIDlet entry point and the hub that the screens call back into. startApp shows a
 * TitleCanvas once, and handleCommand maps menu labels sent by MenuCanvas to screen switches,
 * building a fresh GameScreen for each new, continued or replayed game. Images are loaded into
 * public static fields in two batches: loadImages for the menu and shared art, and loadGameImages
 * for the game art and the offscreen buffer. The canvases read these fields directly, so a load
 * must run before they paint. The current level lives in level and is persisted through
 * RecordStorage, while one static Player, replaced by playMusic when the track changes and stopped
 * by stopMusic, plays the music.
 */
package dice;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet
{
        /**
         * Mutable 187x220 image created by loadGameImages. It is null until then and is shared by
         * every class that reads this static field.
         */
        public static Image offscreenBuffer;

// pic resource

        public static Image jian1Image;
        /**
         * Fields assigned in loadGameImages are filled there and all others in loadImages. Each
         * stays null until its loader runs, and also stays null if an earlier createImage call in
         * the same try block throws.
         */
        public static Image jian2Image;
        public static Image sai1Image;
        public static Image sai2Image;
        public static Image sai3Image;
        public static Image sai4Image;
        public static Image sai12Image;
        public static Image sai13Image;
        public static Image sai14Image;
        public static Image sai15Image;
        public static Image sai21Image;
        public static Image sai31Image;
        public static Image sai41Image;
        public static Image sai42Image;
        public static Image pinBImage;
        public static Image shuanBImage;
        public static Image houseTImage;
        public static Image endAImage;
        public static Image chenAImage;
        public static Image chenBImage;
        public static Image timeBarImage;
        public static Image jumpBImage;
        public static Image endImage;
        public static Image pinAImage;
        public static Image shuanAImage;
        public static Image gaiImage;
        public static Image jumpAImage;
        public static Image carImage;
        public static Image carTImage;
        public static Image gressImage;
        public static Image obAImage;
        public static Image obA1Image;
        public static Image obBImage;
        public static Image houseImage;
        public static Image beijingImage;
        public static Image lu1Image;
        public static Image lu2Image;
        public static Image lu3Image;
        public static Image lu4Image;
        public static Image lu5Image;
        public static Image lu6Image;
        public static Image lu7Image;
        public static Image lu8Image;
        public static Image lu9Image;
        public static Image luAImage;
        public static Image luBImage;
        public static Image scoreImage;
        public static Image sXAImage;
        public static Image sXBImage;
        public static Image loseImage;
        public static Image winImage;
        public static Image kuang1Image;
        public static Image kuang2Image;
        public static Image menuImage;
        public static Image menuJianImage;
        public static Image wenAImage;
        public static Image wenBImage;
        public static Image helpJianImage;
        public static Image shouImage;

        /**
         * Set to false after the first "menu" command reads the saved level, so later returns to
         * the menu keep the in-memory level.
         */
        boolean firstRun = true;
        /**
         * Read and cleared by MenuCanvas. While it is true, the MenuCanvas constructor starts the
         * title music and animation timer and paint draws the blinking prompt; the first key press
         * sets it to false.
         */
        boolean showTitle = true;
        /**
         * Starts at 11 until a command replaces it: "New Game" sets 1, while the first "menu" and
         * each "Continue" read the stored value. saveLevel writes it back.
         */
        int level = 11;

        private TitleCanvas titleScreen;

        private MenuCanvas menuScreen;

        /**
         * Static self reference set in the constructor, passed to each screen and used by the
         * static exitGame, which clears it.
         */
        private static GameMidlet instance;

       private GameScreen gameScreen =null;
        private RecordStorage recordStorage = null;
        private InfoCanvas infoScreen = null;
        Display display;
        /**
         * Guards startApp so that a resume after pauseApp does not rebuild the display and the
         * title screen.
         */
        boolean started;

        // setting for playing music
        public static Player player;
        /**
         * Starts as a distinct empty String object, so the first playMusic call never matches it
         * by reference and always creates a player.
         */
        String currentTrack = new String();
        String trackA;
        String trackB;
		String trackD;
		String trackE;
		String trackF;
		String trackG;
		String trackH;
		String trackI;
		String trackJ;
        /**
         * Toggled by MenuCanvas through its sound item. Turning it off also calls stopMusic, and
         * while it is false playMusic returns at once.
         */
        public static boolean soundEnabled = true;

        public GameMidlet()
        {
                instance = this;
                // Creating RecordStorage here makes sure the store and its five default records
                // exist before any level is loaded or saved.
                recordStorage = new RecordStorage();
        }


        public void startApp()
        {
                // if not initialized, initialized
                if( !started )
                {
                        started = true;
                        display = Display.getDisplay(this);
                        titleScreen = new TitleCanvas(instance);
                        display.setCurrent(titleScreen);
                }
        }

        public void pauseApp(){}


        /**
         * Returns the three strings read from records 3 to 5 of the store; an entry stays null for
         * any record that could not be read.
         */
        final String[] getHighScores()
        {
                return recordStorage.loadHighScores();
        }

        public void destroyApp(boolean unconditional){}

        /**
        * Loads the menu and game images and sets the paths of the music tracks.
        */

        final void loadImages()
        {
        	// load pictures       
                try
                {
                	// All loads share one try block, so the first failing createImage skips every
                	// later line and those fields stay null. The track paths below are still set,
                	// because they sit outside the block.
                	loseImage = Image.createImage("/Image/lose.png");
                	winImage = Image.createImage("/Image/win.png");
                	kuang1Image = Image.createImage("/Image/kuang1.png");
                	kuang2Image = Image.createImage("/Image/kuang2.png");
                	scoreImage = Image.createImage("/Image/score.png");
                	sXAImage = Image.createImage("/Image/sXA.png");
                	sXBImage = Image.createImage("/Image/sXB.png");
                	gaiImage = Image.createImage("/Image/gai.png");
                	jumpAImage = Image.createImage("/Image/jumpA.png");
                	endImage = Image.createImage("/Image/end.png");
                	carImage = Image.createImage("/Image/car.png");
                	carTImage = Image.createImage("/Image/carT.png");
                	pinAImage = Image.createImage("/Image/pinA.png");
                	shuanAImage = Image.createImage("/Image/shuanA.png");
                	gressImage = Image.createImage("/Image/gress.png");
                	obAImage = Image.createImage("/Image/obA.png");
                	obA1Image = Image.createImage("/Image/obA1.png");
                	obBImage = Image.createImage("/Image/obB.png");
                	houseImage = Image.createImage("/Image/house.png");
                	jian1Image = Image.createImage("/Image/jian1.png");
                	beijingImage = Image.createImage("/Image/beijing.png");
                	lu1Image = Image.createImage("/Image/lu1.png");
                	lu2Image = Image.createImage("/Image/lu2.png");
                	lu3Image = Image.createImage("/Image/lu3.png");
                	lu4Image = Image.createImage("/Image/lu4.png");
                	lu5Image = Image.createImage("/Image/lu5.png");
                	lu6Image = Image.createImage("/Image/lu6.png");
                	lu7Image = Image.createImage("/Image/lu7.png");
                	lu8Image = Image.createImage("/Image/lu8.png");
                	lu9Image = Image.createImage("/Image/lu9.png");
                	luAImage = Image.createImage("/Image/luA.png");
                	luBImage = Image.createImage("/Image/luB.png");
                	menuImage = Image.createImage("/Image/menu.png");
                	menuJianImage = Image.createImage("/Image/menuJian.png");
                	wenAImage = Image.createImage("/Image/wenA.png");
                	wenBImage = Image.createImage("/Image/wenB.png");
                	helpJianImage = Image.createImage("/Image/helpJian.png");
                	shouImage = Image.createImage("/Image/shou.png");
                }
                catch (Exception e)
                {
                        System.out.println("error!!");
                }

                // These are resource names for getResourceAsStream in playMusic, which compares
                // tracks by reference, so callers must pass these fields rather than equal strings
                // built elsewhere.
                trackA = "/A.mid";
                trackB = "/B.mid";
                trackD = "/D.mid";
                trackE = "/E.mid";
                trackF = "/F.mid";
                trackG = "/G.mid";
                trackH = "/H.mid";
                trackI = "/I.mid";
                trackJ = "/J.mid";
        }

        /**
        * Creates the offscreen buffer and loads the images used during the
        * game.
        */
        static void loadGameImages()
        {
            try
            {
            	// Only IOException is caught here, and a failure at any line leaves the fields
            	// assigned after it null.
            	offscreenBuffer = Image.createImage(187,220);
            	jumpBImage = Image.createImage("/Image/jumpB.png");
            	jian2Image = Image.createImage("/Image/jian2.png");
            	sai1Image = Image.createImage("/Image/sai1.png");
            	sai2Image = Image.createImage("/Image/sai2.png");
            	sai3Image = Image.createImage("/Image/sai3.png");
            	sai4Image = Image.createImage("/Image/sai4.png");
            	sai15Image = Image.createImage("/Image/sai15.png");
            	sai12Image = Image.createImage("/Image/sai12.png");
            	sai13Image = Image.createImage("/Image/sai13.png");
            	sai14Image = Image.createImage("/Image/sai14.png");
            	sai21Image = Image.createImage("/Image/sai21.png");
            	sai31Image = Image.createImage("/Image/sai31.png");
            	sai41Image = Image.createImage("/Image/sai41.png");
            	sai42Image = Image.createImage("/Image/sai42.png");
            	pinBImage = Image.createImage("/Image/pinB.png");
            	shuanBImage = Image.createImage("/Image/shuanB.png");
            	houseTImage = Image.createImage("/Image/houseT.png");
            	endAImage = Image.createImage("/Image/endA.png");
            	chenAImage = Image.createImage("/Image/chenA.png");
            	chenBImage = Image.createImage("/Image/chenB.png");
            	timeBarImage = Image.createImage("/Image/timeBalt.png");
            }
            catch (IOException e)
            {
                    System.out.println("@@@www");
            }
        }


        /**
         * Labels arrive from the MenuCanvas items and are matched exactly, so renaming an item
         * there needs the same change here. The sound item never reaches this method because
         * MenuCanvas handles it itself, and an unknown label does nothing.
         */
        final void handleCommand(String label)
        {
                if (label.equals("New Game"))
                {
                        // if the user wants to start a new game, reset level to 1.
                        // 如果用户想开始一个新的游戏,重置关卡属性为1
                        level = 1;
                        // 如果游戏界面已经有游戏运行,清除出游戏界面引起的游戏状态和游戏序列
                        if( gameScreen!=null )
                        {
                                // Each branch that starts a game resets and drops the old
                                // GameScreen first, then creates the new one, shows it and only
                                // then starts its timer.
                                gameScreen.reset();
                                gameScreen = null;
                        }
                        gameScreen = new GameScreen(instance, level);
                        display.setCurrent( gameScreen);
                        gameScreen.startTimer();
                }
                else if (label.equals("menu"))
                {
                        // 如果是第一次开始游戏,则从数据库读取最后记录的游戏进度
                        if (firstRun)
                        {
                                // The stored string must parse as a decimal integer; the default
                                // record "1" gives level 1. This runs only on the first visit, so
                                // later visits keep the level reached in play.
                                level = Integer.parseInt(recordStorage.loadLevel());
                                firstRun = false;
                        }

                        if (menuScreen == null)
                        {
                                // The menu canvas is created once and reused. Its constructor
                                // starts the title music and animation only while showTitle is
                                // true.
                                menuScreen = new MenuCanvas(instance);
                        }
                        display.setCurrent(menuScreen);
                }
                else if (label.equals("About"))
                {
                        // 释放对象，回收内存
                        infoScreen = null;

                        // A new InfoCanvas is built on each request, and the string passed to it
                        // selects its content.
                        infoScreen = new InfoCanvas(instance, "About");
                        display.setCurrent(infoScreen);
                }
                else if (label.equals("Help"))
                {
                        // 释放对象，回收内存
                        infoScreen = null;
                        infoScreen = new InfoCanvas(instance, "Help");
                        display.setCurrent(infoScreen);
                }
                else if (label.equals("Continue"))
                {
                        if( gameScreen!=null )
                        {
                                gameScreen.reset();
                                gameScreen = null;
                        }
                        // Unlike "Replay", which reuses the in-memory level, this reads the saved
                        // level: if saveLevel stored "4", the game restarts at level 4.
                        level = Integer.parseInt(recordStorage.loadLevel());
                        gameScreen = new GameScreen(instance, level);// continue the game from the saved level
                        display.setCurrent( gameScreen);
                        gameScreen.startTimer();
                }
                else if (label.equals("Replay"))
                {
                        if( gameScreen!=null )
                        {
                                gameScreen.reset();
                                gameScreen = null;
                        }
                        gameScreen = new GameScreen(instance, level);
                        display.setCurrent(gameScreen);
                        gameScreen.startTimer();
                }
                else if (label.equals("newGame"))
                {
                        if( gameScreen!=null )
                        {
                                gameScreen.reset();
                                gameScreen = null;
                        }
                        // Same as "Replay": the current level is kept, whereas "New Game" resets
                        // it to 1.
                        gameScreen = new GameScreen(instance, level);
                        display.setCurrent(gameScreen);
                        gameScreen.startTimer();
                }
                else if (label.equals("Resume"))
                {
                        if (gameScreen != null)
                        {
                                display.setCurrent(gameScreen);

                                // The timer is restarted only while the screen's ready flag is
                                // false; otherwise the screen is just shown again.
                                if (!gameScreen.ready)
                                {
                                   // 重新启动定时器

                                        gameScreen.startTimer();
                                }
                        }
                }
                else if (label.equals("排行榜"))
                {
                        infoScreen = null;

                        infoScreen = new InfoCanvas(instance, "step");
                        display.setCurrent(infoScreen);
                }
                else if (label.equals("Back to main menu"))
                {
                        if (menuScreen == null)
                        {
                                menuScreen = new MenuCanvas(instance);
                        }
                        // show menu title in new format
                        showTitleMenu();
                        display.setCurrent(menuScreen);
                        menuScreen.repaint();
                }
                else if (label.equals("Exit"))
                {
                        exitGame();
                }
        }

        /**
        * Saves the current level.
        */
        final void saveLevel()
        {
                if (recordStorage != null)
                {
                        // level + "" stores the decimal text, so level 11 becomes "11", which
                        // RecordStorage writes into record 1.
                        recordStorage.saveLevel(level + "");
                }
        }

        /**
        * Uses the title menu.
        */
        final void showTitleMenu()
        {
                // Both menu switches do nothing until a "menu" or "Back to main menu" command has
                // created the menu canvas.
                if (menuScreen != null)
                {
                        menuScreen.useTitleMenu();
                }
       }

        /**
        * Uses the pause menu.
        */
        final void showPauseMenu()
        {
                if (menuScreen != null)
                {
                        menuScreen.usePauseMenu();
                }
        }

        /**
        * Ends the game, destroying the MIDlet.
        */
        public static void exitGame()
        {
                // destroyApp is called directly because notifyDestroyed does not call it; instance
                // is cleared only after the MIDlet has been told to end.
                instance.destroyApp(true);
                instance.notifyDestroyed();
                instance = null;
        }

        /**
        * Plays music.
        *
        * @param track a String containing the name of the music file to play
        * @param loopCount the number of times the music is played
        */
        final void playMusic(String track, int loopCount)
        {
                // Checked first, so a disabled sound setting skips both loading and restarting.
                if ( !soundEnabled) {
                        return;
                }

                // != compares references. A track field set in loadImages matches itself, but an
                // equal string from elsewhere counts as a new track and reloads. The first
                // playMusic(trackJ, 1) from the menu finds currentTrack still the empty String, so
                // it closes no player and creates one for "/J.mid".
                if (track != currentTrack)
                {
                        // currentTrack names a track only once its player is created. While the
                        // previous player closes and if creation fails, it names none, so a later
                        // call loads again instead of restarting a closed player.
                        currentTrack = null;

                        if (player != null)
                        {
                                // The old player is closed before the static field is replaced,
                                // releasing its resources.
                                player.close();
                        }

                        try
                        {

                                player = Manager.createPlayer(
                                                getClass().getResourceAsStream(track), "audio/midi");
                                currentTrack = track;
                                // realize and prefetch run before setLoopCount and start,
                                // following the Player state order; a loop count of 1 plays the
                                // track once.
                                player.realize();
                                player.prefetch();
                                player.setLoopCount(loopCount);
                                player.start();
                        }
                        catch (MediaException e)
                        {
                                e.printStackTrace();
                        }
                        catch (IOException e)
                        {
                                e.printStackTrace();
                        }
                }
                else if(player.getState()!=Player.STARTED)
                {
                        try
                        {
                                player.start();
                        }
                        catch (MediaException e)
                        {
                                e.printStackTrace();
                        }
                }
        }

        /**
        * Stops music.
        */
        static void stopMusic()
        {
        	// There is nothing to stop before the first player exists.
        	if (player == null)
            {
                    return;
            }
                // A stop is attempted only in the STARTED state and any MediaException is ignored.
                // The player is kept, so a later playMusic with the same track starts it again.
                if(player.getState()==Player.STARTED)
                {
                        try
                        {
                                player.stop();
                        }
                        catch (MediaException e)
                        {}
                }
        }

        public static void drawOutlinedText(Graphics g,
                                            String str,
                                            int x, int y,
                                            int outlineColor,
                                            int fillColor,
                                            int anchor)
        {
                // Four copies in outlineColor, shifted one pixel left, right, up and down, form a
                // one-pixel outline. The fill copy is drawn last at the exact position so it
                // covers their centre; MenuCanvas passes outline 0xFF and fill 0xffffff.
                g.setColor(outlineColor);
                g.drawString(str, x-1, y, anchor);
                g.drawString(str, x+1, y, anchor);
                g.drawString(str, x, y-1, anchor);
                g.drawString(str, x, y+1, anchor);
                g.setColor(fillColor);
                g.drawString(str, x, y, anchor);
        }

}
