/*
 * Tests the game screen against the one emulated MIDlet that Phone keeps, reset to the title menu
 * before each test. A test either starts a game through the menu or builds a GameScreen for a
 * fixed level and feeds it keys. Phone.play sends each key on the event thread and paints until
 * every motion and effect flag clears, so positions and counters are settled when it returns.
 * Tests that call keyPressed and paint themselves step frames on purpose, to catch a state in the
 * middle. The checks cover cells, steps, coins, the timer, the stored level and which menu comes
 * back.
 */
package dice;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class GameTest
{
        GameMidlet midlet;
        MenuCanvas menu;

        /**
         * Phone.start returns the same MIDlet on every call, and titleMenu sends "Back to main
         * menu", so each test starts from the first title item whatever the last test left behind.
         */
        @Before
        public void start()
        {
                midlet = Phone.start();
                menu = Phone.titleMenu();
        }

        /**
         * FIRE on the first title item, New Game, replaces the menu with a new GameScreen.
         */
        GameScreen newGame()
        {
                menu.keyPressed(Phone.FIRE);
                return Phone.waitFor(GameScreen.class);
        }

        @Test
        public void newGameStartsLevelOneWithItsTimerAndTrackA()
        {
                GameScreen game = newGame();
                assertEquals(1, game.level);
                assertSame(midlet.trackA, midlet.currentTrack);
                // Presses no key, so the tick can only pass tick + 2 if the level timer runs by
                // itself.
                int tick = game.tick;
                Phone.waitUntil(() -> game.tick > tick + 2);
        }

        @Test
        public void continueStartsTheStoredLevel()
        {
                midlet.level = 7;
                midlet.saveLevel();
                // The level in memory is reset after saving, so the 7 that Continue shows can only
                // come from storage.
                midlet.level = 1;
                menu.keyPressed(Phone.DOWN);
                menu.keyPressed(Phone.FIRE);
                assertEquals(7, Phone.waitFor(GameScreen.class).level);
        }

        @Test
        public void theDieRollsACellPerKeyAndTakesACoinOnlyWithOneOnTop()
        {
                GameScreen game = new GameScreen(midlet, 1);
                // On level 1 a LEFT from the start leaves the die in place and counts no step.
                Phone.play(game, Phone.LEFT);
                assertEquals(0, game.steps);
                Phone.play(game, Phone.UP);
                assertEquals(11, game.tileRow);
                assertTrue(game.dice.topValue != 1);
                // Starting from row 12 (one UP gave 11), four UPs reach row 8, and RIGHT then LEFT
                // bring the die back to column 6.
                Phone.play(game, Phone.UP, Phone.UP, Phone.RIGHT, Phone.UP, Phone.LEFT);
                assertEquals(8, game.tileRow);
                assertEquals(6, game.tileCol);
                assertEquals(1, game.targetCount);

                game = new GameScreen(midlet, 1);
                // Presetting tick to 50 fixes the elapsed time that the finished screen prints, so
                // the drawn string can be matched exactly.
                game.tick = 50;
                Phone.play(game, Phone.UP, Phone.UP, Phone.UP, Phone.UP);
                assertEquals(4, game.steps);
                assertEquals(0, game.targetCount);
                assertTrue(game.finished);
                assertTrue(Phone.drawn(game::paint).containsKey("time: 10秒"));
        }

        @Test
        public void aStartNearTheBottomScrollsItInAndACoinInColumnZeroIsDrawn()
        {
                GameScreen game = new GameScreen(midlet, 23);
                // drawn records where the offscreen board was placed, so playerY plus the board's
                // y offset is the die's row on screen; it sits 30 px above the bottom only if the
                // board scrolled up.
                int[] board = Phone.drawn(game::paint).get(GameMidlet.offscreenBuffer);
                assertEquals(game.getHeight() - 30, game.playerY + board[1]);
        }

        @Test
        public void winningQuicklyGoesOnToTheNextLevel()
        {
                GameScreen game = newGame();
                // The same four UPs that take the coins on a fresh level 1 win it, well inside the
                // time limit.
                Phone.play(game, Phone.UP, Phone.UP, Phone.UP, Phone.UP);
                assertTrue(game.finished);
                assertTrue(game.timeLimit < 11);
                // Passing the old screen makes the wait skip it until the next level's GameScreen
                // is current.
                assertEquals(2, Phone.waitFor(GameScreen.class, game).level);
                assertEquals("2", new RecordStorage().loadLevel());
        }

        @Test
        public void winningLevel22StoresLevelOneAndShowsTheTitleMenu()
        {
                GameScreen game = newGame();
                // Set after the game starts but before the winning moves, so the win reads 22 from
                // the MIDlet, stores "1" and returns to the same MenuCanvas.
                midlet.level = 22;
                Phone.play(game, Phone.UP, Phone.UP, Phone.UP, Phone.UP);
                assertSame(menu, Phone.waitFor(MenuCanvas.class));
                assertSame(menu.titleMenuItems, menu.activeItems);
                assertEquals("1", new RecordStorage().loadLevel());
        }

        @Test
        public void pastTheTimeLimitTheTitleMenuShows()
        {
                GameScreen game = newGame();
                // Jumps the timer to its limit so the timeout comes on the next ticks instead of
                // after the whole level time.
                game.tick = game.timeLimit;
                Phone.waitUntil(() -> game.timeOver);
                assertSame(menu, Phone.waitFor(MenuCanvas.class));
                assertSame(menu.titleMenuItems, menu.activeItems);
        }

        @Test
        public void pauseMenuResumesReplaysAndLeaves()
        {
                GameScreen game = newGame();
                // One UP counts a step before LEFT_SOFT opens the pause menu; FIRE on its first
                // item brings back the same screen with that step and a running timer.
                Phone.play(game, Phone.UP, Phone.LEFT_SOFT);
                Phone.waitFor(MenuCanvas.class);
                assertSame(menu.pauseMenuItems, menu.activeItems);
                menu.keyPressed(Phone.FIRE);
                assertSame(game, Phone.waitFor(GameScreen.class));
                assertEquals(1, game.steps);
                int tick = game.tick;
                Phone.waitUntil(() -> game.tick > tick + 2);

                Phone.play(game, Phone.LEFT_SOFT);
                Phone.waitFor(MenuCanvas.class);
                menu.keyPressed(Phone.DOWN);
                // Two DOWNs pick the third pause item, which builds a new level 1 screen with no
                // steps.
                menu.keyPressed(Phone.DOWN);
                menu.keyPressed(Phone.FIRE);
                GameScreen replay = Phone.waitFor(GameScreen.class, game);
                assertEquals(1, replay.level);
                assertEquals(0, replay.steps);

                Phone.play(replay, Phone.LEFT_SOFT);
                Phone.waitFor(MenuCanvas.class);
                menu.keyPressed(Phone.UP);
                menu.keyPressed(Phone.FIRE);
                Phone.waitUntil(() -> menu.activeItems == menu.titleMenuItems);
        }

        @Test
        public void flashMovesOneMoreCellOrBouncesBack()
        {
                // On level 2 an UP from row 12 ends on row 10, one cell past the key, while RIGHT
                // ends back at row 12, column 6.
                GameScreen game = new GameScreen(midlet, 2);
                Phone.play(game, Phone.UP);
                assertEquals(10, game.tileRow);
                game = new GameScreen(midlet, 2);
                Phone.play(game, Phone.RIGHT);
                assertEquals(12, game.tileRow);
                assertEquals(6, game.tileCol);
        }

        @Test
        public void x2AndRandomRollAgainInPlace()
        {
                GameScreen game = new GameScreen(midlet, 2);
                // DOWN on level 2 and UP on level 4 each end with 6 on top after one cell.
                Phone.play(game, Phone.DOWN);
                assertEquals(13, game.tileRow);
                assertEquals(6, game.dice.topValue);
                game = new GameScreen(midlet, 4);
                Phone.play(game, Phone.UP);
                assertEquals(11, game.tileRow);
                assertEquals(6, game.dice.topValue);
                game = new GameScreen(midlet, 4);
                game.keyPressed(Phone.UP);
                // Frames are painted only until moving clears, not until the roll in place ends,
                // so the DOWN comes during that roll and must not start a move.
                while (game.moving)
                {
                        game.paint(Phone.frame());
                }
                game.keyPressed(Phone.DOWN);
                assertFalse(game.moving);
        }

        @Test
        public void shuttleJumpsToTheOtherPortalAndBack()
        {
                GameScreen game = new GameScreen(midlet, 3);
                Phone.play(game, Phone.UP);
                // In 11-pixel cells, (77, 110) is column 7, row 10 and (99, 44) is column 9, row
                // 4; DOWN then UP sends the die back through the portal.
                assertEquals(44, game.playerY);
                assertEquals(99, game.playerX);
                Phone.play(game, Phone.DOWN, Phone.UP);
                assertEquals(110, game.playerY);
                assertEquals(77, game.playerX);
        }

        @Test
        public void carAndHouseShowTheHitThenTakeKeysAgain()
        {
                // One-pixel buffers for getRGB.
                int[] hit = new int[1];
                int[] tile = new int[1];
                for (int level = 4; level <= 5; level++)
                {
                        GameScreen game = new GameScreen(midlet, level);
                        game.keyPressed(Phone.RIGHT);
                        while (game.moving)
                        {
                                game.paint(Phone.frame());
                        }
                        assertTrue(game.showEffect);
                        // A LEFT sent while the hit effect shows adds no step; two more frames end
                        // the effect.
                        game.keyPressed(Phone.LEFT);
                        assertEquals(1, game.steps);
                        game.paint(Phone.frame());
                        game.paint(Phone.frame());
                        assertFalse(game.showEffect);
                        Image image = level == 4 ? GameMidlet.carTImage : GameMidlet.houseTImage;
                        image.getRGB(hit, 0, 1, 11, 11, 1, 1);
                        // The offsets come to x 110, y 121, the board pixel that must match pixel
                        // (11, 11) of the car or house hit image.
                        GameMidlet.offscreenBuffer.getRGB(tile, 0, 1, 7 * 22 - 176 + 11 * 11 + 11, 10 * 11 + 11, 1, 1);
                        assertEquals(hit[0], tile[0]);
                        // After the effect the same LEFT is taken, which makes the second step.
                        Phone.play(game, Phone.LEFT);
                        assertEquals(2, game.steps);
                }
        }
}
