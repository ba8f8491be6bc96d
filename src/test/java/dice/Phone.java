package dice;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet once per test JVM in MicroEmulator's headless host and waits for its screens.
 */
final class Phone
{
        static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

        static GameMidlet midlet;

        static synchronized GameMidlet start()
        {
                if (midlet == null)
                {
                        System.setProperty("java.awt.headless", "true");
                        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "dice.GameMidlet"});
                        midlet = (GameMidlet) MIDletBridge.getCurrentMIDlet();
                        waitFor(MenuCanvas.class);
                }
                return midlet;
        }

        static Displayable current()
        {
                return Display.getDisplay(midlet).getCurrent();
        }

        static Graphics frame()
        {
                return Image.createImage(176, 220).getGraphics();
        }

        /**
         * Waits at most 8 s for a current screen of the given class, painting a current game screen
         * meanwhile, then for its showNotify, which the event thread runs before a later serial call.
         */
        static <T> T waitFor(Class<T> type)
        {
                long end = System.currentTimeMillis() + 8000;
                try
                {
                        while (!type.isInstance(current()))
                        {
                                if (System.currentTimeMillis() > end)
                                {
                                        throw new AssertionError("no " + type.getSimpleName() + ", current is " + current());
                                }
                                if (current() instanceof GameScreen)
                                {
                                        ((GameScreen) current()).paint(frame());
                                }
                                Thread.sleep(20);
                        }
                        final CountDownLatch shown = new CountDownLatch(1);
                        Display.getDisplay(midlet).callSerially(new Runnable()
                        {
                                public void run()
                                {
                                        shown.countDown();
                                }
                        });
                        shown.await(2, TimeUnit.SECONDS);
                }
                catch (InterruptedException e)
                {
                        throw new AssertionError(e);
                }
                return type.cast(current());
        }
}
