package dice;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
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

        /** Shows the title menu at its first item, past the title prompt. */
        static MenuCanvas titleMenu()
        {
                midlet.handleCommand("Back to main menu");
                MenuCanvas menu = waitFor(MenuCanvas.class);
                if (midlet.showTitle)
                {
                        menu.keyPressed(FIRE);
                }
                return menu;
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
         * Paints on a Graphics that draws nothing and keeps each string and image drawn with its last
         * place on the screen, {x, y}.
         */
        static Map<Object, int[]> drawn(Consumer<Graphics> paint)
        {
                Map<Object, int[]> drawn = new HashMap<>();
                paint.accept(new Graphics()
                {
                        public void drawString(String text, int x, int y, int anchor)
                        {
                                drawn.put(text, new int[] {x + getTranslateX(), y + getTranslateY()});
                        }

                        public void drawImage(Image image, int x, int y, int anchor)
                        {
                                drawn.put(image, new int[] {x + getTranslateX(), y + getTranslateY()});
                        }

                        public void fillRect(int x, int y, int width, int height) { }
                        public void setClip(int x, int y, int width, int height) { }
                        public void setColor(int rgb) { }
                        public void setFont(Font font) { }
                });
                return drawn;
        }

        /** Waits for a current screen of the given class that is not the old one. */
        static <T> T waitFor(Class<T> type, Displayable old)
        {
                waitUntil(() -> type.isInstance(current()) && current() != old);
                return type.cast(current());
        }

        static <T> T waitFor(Class<T> type)
        {
                return waitFor(type, null);
        }

        /**
         * Waits at most 8 s for the condition, then lets the event thread finish what it has queued,
         * such as the new screen's showNotify.
         */
        static void waitUntil(BooleanSupplier condition)
        {
                long end = System.currentTimeMillis() + 8000;
                while (!condition.getAsBoolean())
                {
                        if (System.currentTimeMillis() > end)
                        {
                                throw new AssertionError("timed out, current is " + current());
                        }
                        onEventThread(() -> { });
                }
                onEventThread(() -> { });
        }

        /**
         * Runs the action on the event thread, where MicroEmulator delivers keys and paints, and
         * waits for it.
         */
        static void onEventThread(Runnable action)
        {
                CountDownLatch done = new CountDownLatch(1);
                Display.getDisplay(midlet).callSerially(() ->
                {
                        action.run();
                        done.countDown();
                });
                try
                {
                        done.await(2, TimeUnit.SECONDS);
                        Thread.sleep(10);
                }
                catch (InterruptedException e)
                {
                        throw new AssertionError(e);
                }
        }

        static void paint(GameScreen screen)
        {
                onEventThread(() -> screen.paint(frame()));
        }

        /** Presses each key on the event thread and paints until the move and its effect end. */
        static void play(GameScreen screen, int... keys)
        {
                for (int key : keys)
                {
                        onEventThread(() -> screen.keyPressed(key));
                        for (int i = 0; i < 20 && (screen.moving || screen.flashing || screen.doubling
                                        || screen.shuttling || screen.randomActive || screen.showEffect); i++)
                        {
                                paint(screen);
                        }
                }
        }
}
