/*
 * Drives the high-score table on the window-less phone. Each test starts the game and opens the
 * table from the menu with two DOWN presses and FIRE, then works on the same ScoreStore the MIDlet
 * holds. Scores are saved straight into that store, and the table's private fields are read by
 * reflection. Sends reach a local GameSite server through the JVM's HTTP proxy properties. That
 * server records each request in SENT and answers with a rating. stopPhone clears the proxy
 * properties so that later tests are not routed to a port that no longer serves.
 */
package app.game;

import static org.junit.Assert.*;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import app.assets.ScoreStore;
import gamesite.GameSite;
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
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Points the phone's HTTP at this port on this machine, as a WAP gateway. */
    private static void gateway(int port) {
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /**
     * The score goes into the store directly, bypassing the name box. KEY_NUM1 is then pressed on
     * the table and the screen painted once, so the canvas has handled the key and drawn before a
     * test reads its fields.
     */
    private void saveAndShow(int points, String name) {
        store.saveScore(points, name);
        Phone.key(Canvas.KEY_NUM1);
        Phone.screen();
    }

    /**
     * Reads the named private field from the screen shown now, so it works only while a
     * HighScoreCanvas is current; Field.get on another object throws.
     */
    private static Object shown(String field) throws Exception {
        Field f = HighScoreCanvas.class.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(Phone.current());
    }

    /** Presses FIRE and waits for the answer of the send that it starts on its own thread. */
    private static void send() throws Exception {
        Phone.action(Canvas.FIRE);
        long end = System.currentTimeMillis() + 2000;
        // The send runs on its own thread, so this polls every 10 ms until the field equals 3 or 2
        // seconds pass. A timeout does not fail here; the assertions after the call do. equals(3)
        // matches because Field.get boxes an int field as an Integer.
        while (!shown("state").equals(3) && System.currentTimeMillis() < end) {
            Phone.pause(10);
        }
    }

    @Test
    public void theTableKeepsTheBestEightFirstAndClearsOnlyWhenConfirmed() {
        // nothing to clear yet: the left soft key does nothing
        Phone.key(Phone.LEFT_SOFT);
        // The right soft key leaves the table for the menu.
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitFor(MenuCanvas.class);

        // Nine rising scores are each a high score when saved, but only eight are kept, so 10
        // drops out. The lowest kept is then 20, so 20 no longer qualifies and 25 does: a new
        // score has to beat the eighth, not equal it.
        for (int i = 1; i <= 9; i++) {
            assertTrue(store.isHighScore(i * 10));
            store.saveScore(i * 10, "p" + i);
        }
        String[][] scores = store.getHighScores();
        assertEquals(8, scores.length);
        assertEquals(8, store.getScoreCount());
        assertEquals("p9", scores[0][0]);
        assertEquals("90", scores[0][1]);
        assertEquals("20", scores[7][1]);
        assertFalse(store.isHighScore(20));
        assertTrue(store.isHighScore(25));
        Phone.action(Canvas.FIRE);
        Phone.waitFor(HighScoreCanvas.class);

        // Two left presses alone leave all eight rows. A third left followed by right empties the
        // store, the table stays on screen, and one more right returns to the menu.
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

    @Test
    public void fireSendsTheTopScoreAndShowsItsRatingAmongTheSentScores() throws Exception {
        // Port 0 lets the system pick a free port; the port actually bound is then given to the
        // proxy settings.
        HttpServer site = GameSite.start(0);
        try {
            gateway(site.getAddress().getPort());
            saveAndShow(36, "ann");
            send();
            // The table shows the server's answer as it comes: five zero-padded digits. Only 36
            // has been sent so far, so nothing is above it and the rating is 1.
            assertEquals("00001", shown("result"));
            String[] sent = GameSite.SENT.get(0);
            assertEquals("ann", sent[1]);
            assertEquals("36", sent[2]);
            // 36 is "10" in base 36, its low digit first
            assertTrue(sent[0], sent[0].matches("\\*ab[a-z0-9*]{4}00"));

            // the score already sent is not sent again
            saveAndShow(30, "ann");
            // 30 is below ann's 36, so the top score is still 36, which was already sent; SENT
            // stays at one entry.
            send();
            assertEquals(1, GameSite.SENT.size());

            // 425 becomes the top score and is sent. It beats 36, so its rating is 1, and the
            // space in the name survives because the server percent-decodes the query.
            saveAndShow(425, "bob b");
            send();
            assertEquals("00001", shown("result"));
            assertEquals("bob b", GameSite.SENT.get(1)[1]);

            Phone.key(Canvas.KEY_NUM1);
            Phone.key(Phone.LEFT_SOFT);
            Phone.key(Phone.RIGHT_SOFT);
            saveAndShow(20, "cy");
            send();
            // 00003 shows that the table was emptied and 20 became the top score and was sent. The
            // server holds 36 and 425 above it, so the rating is 1 + 2.
            assertEquals("00003", shown("result"));
        } finally {
            site.stop(0);
        }
    }

    @Test
    public void aSendThatFindsNoSiteShowsTheFailure() throws Exception {
        // Binding and closing a socket yields a port on which nothing listens, so the connection
        // is refused.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        gateway(closed.getLocalPort());
        try {
            // The static send must throw IOException when called on its own. Through FIRE, the
            // same failure has to end in state 3 with the error text rather than escape the
            // sending thread.
            HighScoreCanvas.sendScore(1, "*4l*eas00", "ann", 425);
            fail("nothing listens");
        } catch (IOException expected) {
        }
        saveAndShow(425, "ann");
        send();
        assertEquals(3, shown("state"));
        assertEquals("Error in connection!", shown("result"));
    }
}
