package app.game;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import app.assets.ScoreStore;
import volleyball.Phone;
import volleyball.VolleyballMIDlet;

public class HighScoreTest {
    private ScoreStore store;

    @Before
    public void openTable() {
        VolleyballMIDlet midlet = Phone.start();
        store = midlet.recordStore;
        Phone.action(Canvas.DOWN);
        Phone.action(Canvas.DOWN);
        Phone.action(Canvas.FIRE);
        Phone.waitFor(HighScoreCanvas.class);
    }

    @After
    public void stopPhone() {
        Phone.stop();
    }

    @Test
    public void theTableKeepsTheBestEightFirstAndClearsOnlyWhenConfirmed() {
        // nothing to clear yet: the left soft key does nothing
        Phone.key(Phone.LEFT_SOFT);
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitFor(MenuCanvas.class);

        for (int i = 1; i <= 9; i++) {
            assertTrue(store.isHighScore(i * 10));
            store.saveScore(i * 10, "p" + i);
        }
        String[][] scores = store.getHighScores();
        assertEquals(8, store.getScoreCount());
        assertEquals("p9", scores[0][0]);
        assertEquals("90", scores[0][1]);
        assertEquals("20", scores[7][1]);
        assertFalse(store.isHighScore(20));
        assertTrue(store.isHighScore(25));
        Phone.action(Canvas.FIRE);
        Phone.waitFor(HighScoreCanvas.class);

        Phone.key(Phone.LEFT_SOFT);
        Phone.key(Phone.LEFT_SOFT);
        assertEquals(8, store.getScoreCount());
        Phone.key(Phone.LEFT_SOFT);
        Phone.key(Phone.RIGHT_SOFT);
        assertEquals(0, store.getScoreCount());
        assertTrue(Phone.current() instanceof HighScoreCanvas);
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitFor(MenuCanvas.class);
    }
}
