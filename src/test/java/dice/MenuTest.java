/*
 * Tests the title menu's wrapping cursor, the help and about screens with their scroll limits, the
 * sound toggle and the ranking screen read from the record store "game". Each test starts from the
 * first title item.
 */
package dice;

import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

public class MenuTest
{
        GameMidlet midlet;
        MenuCanvas menu;

        @Before
        public void start()
        {
                midlet = Phone.start();
                menu = Phone.titleMenu();
        }

        @Test
        public void titleMenuWrapsAround()
        {
                // From New Game, UP wraps to Exit and DOWN wraps back; from Continue, three UPs
                // pass New Game and Exit and stop on About, the item before Exit.
                menu.keyPressed(Phone.UP);
                assertEquals("Exit", menu.activeItems[menu.selectedIndex]);
                menu.keyPressed(Phone.DOWN);
                assertEquals("New Game", menu.activeItems[menu.selectedIndex]);
                menu.keyPressed(Phone.DOWN);
                assertEquals("Continue", menu.activeItems[menu.selectedIndex]);
                menu.keyPressed(Phone.UP);
                menu.keyPressed(Phone.UP);
                menu.keyPressed(Phone.UP);
                assertEquals("About", menu.activeItems[menu.selectedIndex]);
        }

        @Test
        public void helpHasTwoTabsThatScrollWithinTheirLimits()
        {
                // Two DOWNs pick the third item, which opens help on its first tab.
                menu.keyPressed(Phone.DOWN);
                menu.keyPressed(Phone.DOWN);
                menu.keyPressed(Phone.FIRE);
                InfoCanvas help = Phone.waitFor(InfoCanvas.class);
                assertEquals("Game Play", help.title);
                // The drawn x equals half the width, so this line of help text is centred.
                assertEquals(help.getWidth() / 2, Phone.drawn(help::paint).get("The cube we call it")[0]);
                // Each DOWN lowers the scroll by 1, and it stops at -17 however many more are
                // pressed; UP raises it by 1.
                for (int i = 0; i < 25; i++)
                {
                        help.keyPressed(Phone.DOWN);
                }
                assertEquals(-17, help.helpScroll);
                help.keyPressed(Phone.UP);
                assertEquals(-16, help.helpScroll);
                // LEFT on the first tab stays there and two RIGHTs stop on the second tab, which
                // resets the scroll to 0 and stops it between -3 and 0.
                help.keyPressed(Phone.LEFT);
                assertEquals("Game Play", help.title);
                help.keyPressed(Phone.RIGHT);
                help.keyPressed(Phone.RIGHT);
                assertEquals("Key Function", help.title);
                assertEquals(0, help.helpScroll);
                for (int i = 0; i < 10; i++)
                {
                        help.keyPressed(Phone.DOWN);
                }
                assertEquals(-3, help.helpScroll);
                for (int i = 0; i < 10; i++)
                {
                        help.keyPressed(Phone.UP);
                }
                assertEquals(0, help.helpScroll);
                // Paints once more before leaving, so the tab can be drawn after scrolling;
                // RIGHT_SOFT returns to the same menu.
                help.paint(Phone.frame());
                help.keyPressed(Phone.RIGHT_SOFT);
                assertSame(menu, Phone.waitFor(MenuCanvas.class));
        }

        @Test
        public void aboutScrollsFromZeroToFive()
        {
                midlet.handleCommand("About");
                InfoCanvas about = Phone.waitFor(InfoCanvas.class);
                assertEquals(about.getWidth() / 2, Phone.drawn(about::paint).get("Developed by")[0]);
                // The about scroll runs the other way: UP at 0 stays at 0 and eight DOWNs stop at
                // 5.
                about.keyPressed(Phone.UP);
                assertEquals(0, about.aboutScroll);
                for (int i = 0; i < 8; i++)
                {
                        about.keyPressed(Phone.DOWN);
                }
                assertEquals(5, about.aboutScroll);
                about.paint(Phone.frame());
                about.keyPressed(Phone.RIGHT_SOFT);
                assertSame(menu, Phone.waitFor(MenuCanvas.class));
        }

        @Test
        public void soundItemTogglesTheMusic()
        {
                // Three DOWNs reach index 3, the sound item.
                for (int i = 0; i < 3; i++)
                {
                        menu.keyPressed(Phone.DOWN);
                }
                menu.keyPressed(Phone.FIRE);
                assertEquals("Sound-off", menu.activeItems[menu.selectedIndex]);
                assertFalse(GameMidlet.soundEnabled);
                String track = midlet.currentTrack;
                // While the sound is off, playMusic leaves currentTrack as it was.
                midlet.playMusic(midlet.trackA, 1);
                assertSame(track, midlet.currentTrack);
                // LEFT_SOFT toggles the item back, and the label at index 3 survives a return to
                // the main menu.
                menu.keyPressed(Phone.LEFT_SOFT);
                assertEquals("Sound-on", menu.activeItems[menu.selectedIndex]);
                assertTrue(GameMidlet.soundEnabled);
                midlet.handleCommand("Back to main menu");
                assertEquals("Sound-on", menu.activeItems[3]);
        }

        @Test
        public void rankingShowsRecordsThreeToFive() throws Exception
        {
                // The store must already exist, since it is opened without creating it.
                RecordStore store = RecordStore.openRecordStore("game", false);
                // A two-byte length of 2 followed by the characters 4 and 2, the layout
                // DataOutputStream.writeUTF writes.
                byte[] score = {0, 2, '4', '2'};
                store.setRecord(4, score, 0, score.length);
                store.closeRecordStore();
                midlet.handleCommand("排行榜");
                InfoCanvas ranking = Phone.waitFor(InfoCanvas.class);
                // Record 4 is the middle of records 3 to 5, so "42" must be the middle entry.
                assertArrayEquals(new String[] {"1", "42", "1"}, ranking.records);
                ranking.paint(Phone.frame());
        }
}
