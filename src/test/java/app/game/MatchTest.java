/*
 * Plays matches on the window-less phone through GameCanvas.instance and its static state, while
 * the game loop runs on its own thread. newGame first leaves points and bonus set as an old match
 * would, then starts a game with FIRE from the menu. Tests that need a match to end set the points
 * directly and poll the state with waitForState. The name entry afterwards goes through
 * SaveScoreCanvas and its Save command.
 */
package app.game;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import volleyball.Phone;
import volleyball.VolleyballMIDlet;

public class MatchTest {
    private VolleyballMIDlet midlet;
    private GameCanvas game;

    @Before
    public void newGame() {
        midlet = Phone.start();
        game = GameCanvas.instance;
        // These non-zero values are set before FIRE starts the game, so the first test's sum of
        // zero shows that starting a match clears them.
        game.human.pointsScored = 7;
        game.computer.pointsScored = 3;
        game.human.bonusPoints = 99;
        Phone.action(Canvas.FIRE);
        Phone.waitFor(GameCanvas.class);
    }

    @After
    public void stopPhone() {
        Phone.stop();
    }

    /**
     * Polls every 10 ms and fails inside the loop once ms has passed, reporting the state last
     * seen.
     */
    private static void waitForState(int state, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (GameCanvas.state != state) {
            assertTrue("state " + GameCanvas.state + ", expected " + state, System.currentTimeMillis() < end);
            Phone.pause(10);
        }
    }

    @Test
    public void aFreshMatchIsPlayedWithKeysAgainstTheComputer() {
        assertEquals(0, game.human.pointsScored + game.computer.pointsScored + game.human.bonusPoints);
        // the ball falls on the computer's side, so that it does not stop the player
        game.ball.reset(40, 40);
        // the player stands on the ground after the first frames
        Phone.pause(200);
        int x = game.human.x;
        // getKeyCode gives this canvas's key for the game action. Holding it 300 ms moves the
        // player, and the unchanged x during the 100 ms after release shows he moves only while
        // the key is held.
        Phone.hold(game.getKeyCode(Canvas.LEFT), 300);
        assertTrue(game.human.x < x);
        x = game.human.x;
        Phone.pause(100);
        assertEquals(x, game.human.x);
        Phone.hold(game.getKeyCode(Canvas.RIGHT), 300);
        assertTrue(game.human.x > x);
        Phone.action(Canvas.UP);
        Phone.pause(300);
        assertTrue(game.human.jumping);

        // the computer returns the ball until it is down on a side
        long end = System.currentTimeMillis() + 20000;
        while (GameCanvas.state == GameCanvas.STATE_PLAY) {
            assertTrue(System.currentTimeMillis() < end);
            Phone.pause(10);
        }
        // The state after the rally names the server, and the point went to that side. For
        // example, STATE_SERVE_HUMAN means human 1 and computer 0.
        int serve = GameCanvas.state;
        assertEquals(serve == GameCanvas.STATE_SERVE_HUMAN ? 1 : 0, game.human.pointsScored);
        assertEquals(serve == GameCanvas.STATE_SERVE_COMPUTER ? 1 : 0, game.computer.pointsScored);
        // the camera pans to the server, then the serve starts the play again
        int scroll = game.scrollOffset;
        Phone.pause(1500);
        assertTrue(game.scrollOffset != scroll);
        waitForState(GameCanvas.STATE_PLAY, 3000);
        // Sprite x is kept in thousandths of a pixel, so after the serve the ball must be within
        // 20 px of 201 px on the human's serve, or of 40 px on the computer's.
        assertEquals(serve == GameCanvas.STATE_SERVE_HUMAN ? 201000 : 40000, game.ball.x, 20000);
    }

    @Test
    public void anyOtherKeyPausesAndThePauseMenuResumesOrLeaves() {
        // KEY_NUM0 maps to no game action and pauses the match. The ball's y staying the same for
        // 200 ms shows the loop stops moving it.
        Phone.key(Canvas.KEY_NUM0);
        assertEquals(GameCanvas.STATE_PAUSE, GameCanvas.state);
        int y = game.ball.y;
        Phone.pause(200);
        assertEquals(y, game.ball.y);
        Phone.action(Canvas.FIRE);
        assertEquals(GameCanvas.STATE_PLAY, GameCanvas.state);

        // Pausing again, DOWN and FIRE choose the pause menu's second item, which goes back to the
        // main menu.
        Phone.key(Canvas.KEY_NUM0);
        Phone.action(Canvas.DOWN);
        Phone.action(Canvas.FIRE);
        Phone.waitFor(MenuCanvas.class);

        Phone.action(Canvas.FIRE);
        Phone.waitFor(GameCanvas.class);
        // KEY_POUND pauses as well, and the third item exits, so the MIDlet's context is gone.
        Phone.key(Canvas.KEY_POUND);
        Phone.action(Canvas.DOWN);
        Phone.action(Canvas.DOWN);
        Phone.action(Canvas.FIRE);
        assertFalse(Phone.running());
    }

    @Test
    public void aWonMatchEndsAndItsBonusIsSavedUnderTheName() {
        // The game loop ends the match within a second on these points. The 425 saved later is
        // this bonus, not the 10 points.
        game.human.bonusPoints = 25;
        game.computer.pointsScored = 4;
        game.human.pointsScored = 10;
        waitForState(GameCanvas.STATE_GAME_OVER, 1000);
        assertEquals(25 + 100 + 50 * 6, game.human.bonusPoints);

        Phone.key(Canvas.KEY_NUM1);
        // KEY_NUM1 on a won match opens the name box. Save stores the bonus under Ann and keeps
        // the name in ScoreStore.playerName, which setScore puts back into the box next time.
        TextBox box = (TextBox) Phone.waitFor(SaveScoreCanvas.class);
        box.setString("Ann");
        Phone.command("Save");
        Phone.waitFor(HighScoreCanvas.class);
        String[][] scores = midlet.recordStore.getHighScores();
        assertEquals(1, scores.length);
        assertEquals("Ann", scores[0][0]);
        assertEquals("425", scores[0][1]);
        assertEquals("Ann", app.assets.ScoreStore.playerName);
    }

    @Test
    public void aLostMatchGoesToTheTableAndAnEmptyNameIsNotSaved() {
        game.computer.pointsScored = 10;
        waitForState(GameCanvas.STATE_GAME_OVER, 1000);
        // A lost match earns no bonus, and KEY_NUM1 goes straight to the table without asking for
        // a name.
        assertEquals(0, game.human.bonusPoints);
        Phone.key(Canvas.KEY_NUM1);
        Phone.waitFor(HighScoreCanvas.class);

        // The name box is opened directly. An empty name is skipped by commandAction, which still
        // shows the table, so the store stays empty.
        midlet.showSaveScreen(30);
        TextBox box = (TextBox) Phone.waitFor(SaveScoreCanvas.class);
        box.setString("");
        Phone.command("Save");
        Phone.waitFor(HighScoreCanvas.class);
        assertEquals(0, midlet.recordStore.getScoreCount());
    }
}
