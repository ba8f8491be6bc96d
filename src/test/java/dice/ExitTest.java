/*
 * Starts the shared headless phone, selects Exit from the title menu and checks that the
 * emulator's current MIDlet is no longer the one that was started.
 */
package dice;

import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest
{
        @Test
        public void exitDestroysTheMidlet() throws Exception
        {
                GameMidlet midlet = Phone.start();
                MenuCanvas menu = Phone.waitFor(MenuCanvas.class);
                // The first FIRE only clears the title prompt; UP then wraps from New Game to
                // Exit, the last item.
                menu.keyPressed(Phone.FIRE);
                menu.keyPressed(Phone.UP);
                menu.keyPressed(Phone.FIRE);
                // Polls for up to 8 s instead of asserting at once, so the exit may finish on
                // another thread.
                long end = System.currentTimeMillis() + 8000;
                while (MIDletBridge.getCurrentMIDlet() == midlet && System.currentTimeMillis() < end)
                {
                        Thread.sleep(20);
                }
                assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
        }
}
