/*
 * Starts the phone for each test and checks the main menu's jobs: loading, moving the highlight,
 * the help pages, the audio option, the table and exiting. Phone.key waits for the phone's event
 * queue after each press, so checks right after a key see its effect. Screens that appear later
 * are awaited with waitFor.
 */
package volleyball;

import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import app.assets.Images;
import app.assets.ScoreStore;
import app.game.HighScoreCanvas;
import app.game.MenuCanvas;
import app.game.TextPager;

public class MenuJobsTest {
    private VolleyballMIDlet midlet;

    @Before
    public void startPhone() {
        midlet = Phone.start();
    }

    @After
    public void stopPhone() {
        Phone.stop();
    }

    @Test
    public void startLoadsEverythingThenShowsTheMenuByItself() {
        // start returns only once the menu is shown, and by then loading has reached 100 and the
        // images are set.
        assertTrue(midlet.initialized);
        assertEquals(100, midlet.getLoadProgress());
        assertNotNull(Images.introImage);
        assertNotNull(Images.computerPlayerImage);
        assertTrue(Phone.current() instanceof MenuCanvas);
    }

    @Test
    public void upDownMoveTheHighlightAndFireOrLeftSoftOpenTheItem() {
        Phone.action(Canvas.DOWN);
        Phone.action(Canvas.DOWN);
        Phone.action(Canvas.DOWN);
        Phone.action(Canvas.DOWN);
        // Four DOWNs and one UP leave the highlight on the fourth item, whose page starts with
        // "Volleyball is". The highlight survives the visit: one UP afterwards reaches the table's
        // item.
        Phone.action(Canvas.UP);
        Phone.action(Canvas.FIRE);
        assertEquals("Volleyball is", ((TextPager) Phone.waitFor(TextPager.class)).lines[0]);
        Phone.action(Canvas.FIRE);
        Phone.waitFor(MenuCanvas.class);
        Phone.action(Canvas.UP);
        Phone.key(Phone.LEFT_SOFT);
        Phone.waitFor(HighScoreCanvas.class);
    }

    @Test
    public void rightSoftKeyOnTheMainPageExits() {
        Phone.key(Phone.RIGHT_SOFT);
        assertFalse(Phone.running());
    }

    @Test
    public void exitItemExits() {
        // Six DOWNs reach the seventh item, which exits.
        for (int i = 0; i < 6; i++) {
            Phone.action(Canvas.DOWN);
        }
        Phone.action(Canvas.FIRE);
        assertFalse(Phone.running());
    }

    @Test
    public void audioOptionSwitchesAndBackReturnsToTheMainPage() {
        // Two FIREs open the audio option and switch it on; the left soft key switches it off.
        // With audioAvailable false, FIRE can no longer switch it on.
        assertTrue("the phone's sound could not be set up", midlet.audioAvailable);
        Phone.action(Canvas.DOWN);
        Phone.action(Canvas.FIRE);
        Phone.action(Canvas.FIRE);
        assertTrue(midlet.menuScreen.isAudioOn());
        Phone.key(Phone.LEFT_SOFT);
        assertFalse(midlet.menuScreen.isAudioOn());
        midlet.audioAvailable = false;
        Phone.action(Canvas.FIRE);
        assertFalse(midlet.menuScreen.isAudioOn());
        // the right soft key is BACK here, not exit
        Phone.key(Phone.RIGHT_SOFT);
        assertTrue(Phone.running());
        // Back on the main page the highlight is still on audio, so one DOWN reaches the table.
        Phone.action(Canvas.DOWN);
        Phone.action(Canvas.FIRE);
        Phone.waitFor(HighScoreCanvas.class);
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitFor(MenuCanvas.class);
        Phone.action(Canvas.FIRE);
        Phone.action(Canvas.DOWN);
        Phone.action(Canvas.FIRE);
        Phone.action(Canvas.DOWN);
        Phone.action(Canvas.FIRE);
        Phone.waitFor(HighScoreCanvas.class);
    }

    @Test
    public void helpScrollsAndAnyOtherKeyReturns() {
        for (int i = 0; i < 3; i++) {
            Phone.action(Canvas.DOWN);
        }
        Phone.action(Canvas.FIRE);
        Phone.waitFor(TextPager.class);
        // Compares whole screen paints: DOWN changes the page and UP restores it exactly. KEY_NUM5
        // is not used for scrolling and returns to the menu.
        int[] top = Phone.screen();
        Phone.action(Canvas.DOWN);
        assertFalse(Arrays.equals(top, Phone.screen()));
        Phone.action(Canvas.UP);
        assertArrayEquals(top, Phone.screen());
        Phone.key(Canvas.KEY_NUM5);
        Phone.waitFor(MenuCanvas.class);
        Phone.action(Canvas.DOWN);
        Phone.action(Canvas.FIRE);
        assertEquals("Volleyball X-mass", ((TextPager) Phone.waitFor(TextPager.class)).lines[0]);

        // a pager made empty takes its text later; a line after the last newline is kept
        TextPager pager = new TextPager(midlet, null, 20, 20, 20, 20, "");
        pager.setText("Good\nLuck!");
        // Two lines result, so text after the last newline is kept as a line of its own.
        assertEquals(2, pager.lineCount);
        assertEquals("Luck!", pager.lines[1]);
    }

    @Test
    public void playerIdIsKeptInTheRecordStore() {
        // The id is in the range 0 to 999998, and a new ScoreStore reads the same value, so the id
        // is kept in the record store rather than only in the MIDlet.
        int id = midlet.getPlayerId();
        assertTrue(id >= 0 && id < 999999);
        assertEquals(id, new ScoreStore().getPlayerId());
    }
}
