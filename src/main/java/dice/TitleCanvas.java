package dice;

import com.nokia.mid.ui.FullCanvas;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;

/**
* Title screen shown once by GameMidlet.startApp. A timer task loads the
* images and the track paths, then hands over to the menu.
*/
public final class TitleCanvas extends FullCanvas
{
        // A reference to the main game class.
        GameMidlet game;

        Timer timer = new Timer();

        public TitleCanvas(GameMidlet theGame)
        {
                super();

                game = theGame;
                // startApp makes this canvas current only after the constructor returns, so the
                // load and the hand-over run later on the timer.
                timer.schedule(new TimerTask()
                {
                        public final void run()
                        {
                                game.loadImages();
                                GameMidlet.loadGameImages();
                                timer.cancel();
                                game.handleCommand("menu");
                        }
                }, 500);
        }

        public final void paint(Graphics g)
        {
                g.setColor(0);
                g.fillRect(0, 0, getWidth(), getHeight());
                GameMidlet.drawOutlinedText(g, "Dice", getWidth() / 2, getHeight() / 2, 0xFF, 0xffffff, Graphics.TOP | Graphics.HCENTER);
        }
}
