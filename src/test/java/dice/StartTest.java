/*
 * Checks the first hand-over from the title canvas to the menu: the title prompt is on, track J is
 * playing, the game images are loaded and the prompt's white text is drawn, and one key clears the
 * prompt.
 */
package dice;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class StartTest
{
        @Test
        public void titleHandsOverToTheMenuPromptUntilTheFirstKey()
        {
                GameMidlet midlet = Phone.start();
                MenuCanvas menu = Phone.waitFor(MenuCanvas.class);
                assertTrue(midlet.showTitle);
                assertSame(midlet.trackJ, midlet.currentTrack);
                assertNotNull(GameMidlet.timeBarImage);
                assertTrue(hasWhite(menu));
                // LEFT is not a select key, so any key ends the prompt, not just FIRE.
                menu.keyPressed(Phone.LEFT);
                assertFalse(midlet.showTitle);
        }

        /** Whether a few frames of the menu show the white fill of the prompt's outlined text. */
        static boolean hasWhite(MenuCanvas menu)
        {
                // Reads 128 pixels of row 106 from x 0 in up to four fresh 176x220 frames; the
                // mask drops alpha, so one pure white pixel in any of them is enough.
                int[] row = new int[128];
                for (int frame = 0; frame < 4; frame++)
                {
                        Image image = Image.createImage(176, 220);
                        menu.paint(image.getGraphics());
                        image.getRGB(row, 0, 128, 0, 106, 128, 1);
                        for (int i = 0; i < row.length; i++)
                        {
                                if ((row[i] & 0xffffff) == 0xffffff)
                                {
                                        return true;
                                }
                        }
                }
                return false;
        }
}
