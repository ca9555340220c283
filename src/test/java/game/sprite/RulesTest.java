/*
 * Checks the match rules by calling each rule's check and react on sprites placed by hand. setUp
 * resets the game held by GameCanvas.instance and keeps its ball, both players and the ground, net
 * and wall rules. Positions are given in pixels and stored ×1000, as the sprites keep them, while
 * velocities are passed already in that unit. collide asserts which result check finds and then
 * applies it, so each test sees both the classification and its effect on points, bonus, state and
 * speeds.
 */
package game.sprite;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import app.assets.SoundPlayer;
import app.game.GameCanvas;
import volleyball.Phone;
import volleyball.VolleyballMIDlet;

/** The rules of the match, checked on the game's own objects while the menu is shown. */
public class RulesTest {
    private VolleyballMIDlet midlet;
    private GameCanvas game;
    private Ball ball;
    private Player2 human;
    private CpuPlayer computer;

    @Before
    public void setUp() {
        midlet = Phone.start();
        game = GameCanvas.instance;
        game.resetGame();
        ball = game.ball;
        human = game.human;
        computer = game.computer;
    }

    @After
    public void stopPhone() {
        Phone.stop();
    }

    /**
     * Only positions are multiplied; a velocity of 9000 here is 9 pixels in the sprites' unit.
     */
    private void place(Sprite o, int x, int y, int velocityX, int velocityY) {
        o.x = x * 1000;
        o.y = y * 1000;
        o.velocityX = velocityX;
        o.velocityY = velocityY;
    }

    /**
     * The assertion comes before react, so a wrong classification fails before any of its effects
     * are applied.
     */
    private void collide(Interaction rules, Sprite o, int expected) {
        int result = rules.check(o);
        assertEquals(expected, result);
        rules.react(o, result);
    }

    @Test
    public void aBallDownScoresForTheOtherSideOnlyDuringPlay() {
        // A ball down at 50 px scores for the human: 1 point, 20 bonus and his serve. It bounces
        // back at half speed, 9000 to −4500, and is lifted so its bottom, y + 32 px, is above 172
        // px.
        place(ball, 50, 141, 0, 9000);
        collide(game.ground, ball, GroundRules.RESULT_FLOOR_BALL);
        assertEquals(1, human.pointsScored);
        assertEquals(20, human.bonusPoints);
        assertEquals(GameCanvas.STATE_SERVE_HUMAN, GameCanvas.state);
        assertEquals(-4500, ball.velocityY);
        assertTrue(ball.y + 32000 < 172000);

        // State is set back to PLAY for each ball down; 200 px is the human's side, so this one
        // scores for the computer.
        GameCanvas.state = GameCanvas.STATE_PLAY;
        place(ball, 200, 141, 0, 9000);
        collide(game.ground, ball, GroundRules.RESULT_FLOOR_BALL);
        assertEquals(1, computer.pointsScored);
        assertEquals(GameCanvas.STATE_SERVE_COMPUTER, GameCanvas.state);

        // at the net's foot the side that the ball came from counts
        GameCanvas.state = GameCanvas.STATE_PLAY;
        // At 104 px the ball is moving right (3000), so it came from the computer's side and the
        // human scores his second point.
        place(ball, 104, 141, 3000, 9000);
        collide(game.ground, ball, GroundRules.RESULT_FLOOR_BALL);
        assertEquals(2, human.pointsScored);

        // The state is still SERVE_HUMAN from the ball before, so this ball down scores nothing
        // and the computer stays at 1.
        place(ball, 200, 141, 0, 9000);
        collide(game.ground, ball, GroundRules.RESULT_FLOOR_BALL);
        assertEquals(1, computer.pointsScored);
    }

    @Test
    public void aPlayerLandingStopsHisJump() {
        // startSpike sets attacking and a start frame; landing with downward speed clears both and
        // stops the fall.
        human.startSpike();
        human.jumping = true;
        place(human, 200, 131, 0, 2000);
        collide(game.ground, human, GroundRules.RESULT_FLOOR_PLAYER);
        assertFalse(human.attacking);
        assertEquals(0, human.velocityY);
        assertEquals(-1, human.spikeStartFrame);
    }

    @Test
    public void theNetTurnsTheBallBackAndStopsThePlayers() {
        // Hitting the net's left face halves and reverses the speed, 5000 to −2500. The ball is
        // pushed left until x + 32 px, its right edge as the test takes it, is at or left of
        // NET_LEFT_EDGE.
        place(ball, 105, 130, 5000, 1000);
        collide(game.net, ball, NetRules.RESULT_BALL_LEFT);
        assertEquals(-2500, ball.velocityX);
        assertTrue(ball.x / 1000 + 32 <= NetRules.NET_LEFT_EDGE);

        place(ball, 125, 125, -5000, 1000);
        collide(game.net, ball, NetRules.RESULT_BALL_RIGHT);
        assertEquals(2500, ball.velocityX);
        assertTrue(ball.x / 1000 >= NetRules.NET_RIGHT_EDGE);

        // On the net's top only the vertical speed is turned upward.
        place(ball, 122, 89, 0, 5000);
        collide(game.net, ball, NetRules.RESULT_BALL_TOP);
        assertTrue(ball.velocityY < 0);

        // Players are stopped and pushed out of the net; the computer is pushed until x + 36 px
        // clears the left edge.
        place(human, 138, 130, -3000, 0);
        collide(game.net, human, NetRules.RESULT_PLAYER_RIGHT);
        assertEquals(0, human.velocityX);
        assertTrue(human.x / 1000 >= NetRules.NET_RIGHT_EDGE);

        place(computer, 102, 130, 3000, 0);
        collide(game.net, computer, NetRules.RESULT_PLAYER_LEFT);
        assertTrue(computer.x / 1000 + 36 <= NetRules.NET_LEFT_EDGE);
    }

    @Test
    public void wallsBounceTheBallBackIntoTheCourt() {
        // The right wall reverses the speed and cuts it to two thirds, 6000 to −4000, and moves
        // the ball back inside WALL_X.
        place(ball, 250, 60, 6000, 3000);
        collide(game.wall, ball, WallRules.RESULT_RIGHT_WALL);
        assertEquals(-4000, ball.velocityX);
        assertTrue(ball.x / 1000 + 32 < WallRules.WALL_X);

        // At the left wall this small speed ends at 0, and x is set to 1 thousandth. That puts the
        // ball just inside, so the next check finds no wall and it does not bounce again.
        place(ball, 0, 60, -50, 3000);
        collide(game.wall, ball, WallRules.RESULT_LEFT_WALL);
        assertEquals(0, ball.velocityX);
        assertEquals(1, ball.x);
        assertEquals(WallRules.RESULT_NONE_WALL, game.wall.check(ball));
    }

    /**
     * Puts the ball 2 px right of and 30 px above the player's position, where check must report a
     * spike.
     */
    private void touch(Player2 player) {
        place(ball, player.x / 1000 + 2, player.y / 1000 - 30, 0, 3000);
        collide(player, ball, Player2.RESULT_SPIKE);
    }

    /**
     * Three human touches keep play going and send the ball up. The computer's touch resets the
     * human's count, and a fourth human touch in a row is a fault: the computer scores and serves.
     * Four computer touches give the human a point with the same 20 bonus as a ball down.
     */
    @Test
    public void moreThanThreeTouchesIsAFault() {
        place(human, 200, 130, 0, 0);
        place(computer, 50, 130, 0, 0);
        touch(human);
        touch(human);
        touch(human);
        assertEquals(GameCanvas.STATE_PLAY, GameCanvas.state);
        assertTrue(ball.velocityY < 0);
        touch(computer);
        assertEquals(0, human.touchCount);
        touch(human);
        touch(human);
        touch(human);
        touch(human);
        assertEquals(0, human.pointsScored);
        assertEquals(1, computer.pointsScored);
        assertEquals(GameCanvas.STATE_SERVE_COMPUTER, GameCanvas.state);

        GameCanvas.state = GameCanvas.STATE_PLAY;
        for (int i = 0; i < 4; i++) {
            touch(computer);
        }
        assertEquals(1, human.pointsScored);
        assertEquals(20, human.bonusPoints);
        assertEquals(GameCanvas.STATE_SERVE_HUMAN, GameCanvas.state);
    }

    @Test
    public void theBallEarnsBonusOverTheNetAndOverTheTop() {
        place(ball, 136, 60, -3000, 0);
        // Two updates carry the ball 6 px left, to 130 px, earning 5 bonus. A third update adds
        // nothing, so the bonus is given once.
        ball.update();
        ball.update();
        assertEquals(5, human.bonusPoints);
        ball.update();
        assertEquals(5, human.bonusPoints);

        // With one touch counted, a ball above the screen's top at −40 px and rising earns 5 more,
        // 10 in all.
        human.touchCount = 1;
        place(ball, 200, -40, 0, -1000);
        ball.update();
        ball.update();
        assertEquals(10, human.bonusPoints);
    }

    @Test
    public void hitsAndBallsDownPlayTheirSoundsWhileAudioIsOn() throws Exception {
        // soundPlayer is private and read by reflection. A listener on each Player records its
        // index and every event it reports.
        Field field = VolleyballMIDlet.class.getDeclaredField("soundPlayer");
        field.setAccessible(true);
        Player[] players = ((SoundPlayer) field.get(midlet)).players;
        final Vector played = new Vector();
        for (int i = 0; i < players.length; i++) {
            final int sound = i;
            players[i].addPlayerListener(new PlayerListener() {
                public void playerUpdate(Player player, String event, Object data) {
                    played.addElement(sound + " " + event);
                }
            });
        }
        // Audio starts off, so a hit plays nothing in 500 ms.
        place(human, 200, 130, 0, 0);
        touch(human);
        Phone.pause(500);
        assertTrue(played.isEmpty());

        // DOWN, FIRE and FIRE open the audio option and switch sound on. A hit then plays sound 1
        // to its end, and a ball down plays sound 0.
        Phone.action(Canvas.DOWN);
        Phone.action(Canvas.FIRE);
        Phone.action(Canvas.FIRE);
        assertTrue(midlet.menuScreen.isAudioOn());
        touch(human);
        long end = System.currentTimeMillis() + 3000;
        while (played.isEmpty() && System.currentTimeMillis() < end) {
            Phone.pause(20);
        }
        assertEquals("1 " + PlayerListener.END_OF_MEDIA, played.firstElement());
        place(ball, 50, 141, 0, 9000);
        collide(game.ground, ball, GroundRules.RESULT_FLOOR_BALL);
        Phone.pause(1000);
        assertTrue(played.contains("0 " + PlayerListener.END_OF_MEDIA));
    }
}
