/*
 * Detects a sprite reaching the floor and responds to it: check tells a ball from a player, and
 * react pins the sprite just above the floor. During play a grounded ball can score for the side
 * opposite where it landed and sets the matching serve state, then bounces or stops; a player
 * loses all motion and any spike or walk.
 */
package game.sprite;

import app.game.GameCanvas;
import volleyball.VolleyballMIDlet;

public class GroundRules implements Interaction {

    public int check(Sprite o) {

        // Positions are in thousandths of a pixel, so sizes and the floor are scaled to match; y
        // grows downward.
        if (o.y + o.height * 1000 >= GROUND_Y * 1000) {
            if (o instanceof Ball) {
                return RESULT_FLOOR_BALL;
            }
            if (o instanceof Player2) {
                return RESULT_FLOOR_PLAYER;
            }
        }

        return Interaction.RESULT_NONE;
    }

    public void react(Sprite o, int id) {
        // One unit above the floor leaves the bottom short of GROUND_Y, so check stops firing
        // until the sprite falls again.
        o.y = GROUND_Y * 1000 - o.height * 1000 - 1;

        int xLeft;
        if (o instanceof Ball) {

            Ball ball = (Ball) o;
            xLeft = ball.x / 1000;

            if (GameCanvas.state == GameCanvas.STATE_PLAY) {
                VolleyballMIDlet.instance.playSound(0);

                // A ball straddling the net edge is judged by its position one step earlier: width
                // 32 at pixel 110 reaches 142, past 135.
                if (xLeft < NetRules.NET_LEFT_EDGE) {
                    if (xLeft + ball.width < NetRules.NET_LEFT_EDGE) {
                        GameCanvas.instance.human.pointsScored++;
                        GameCanvas.instance.human.bonusPoints += 20;
                        GameCanvas.state = GameCanvas.STATE_SERVE_HUMAN;
                    } else if (((ball.x - ball.velocityX) / 1000) + ball.width < NetRules.NET_LEFT_EDGE) {
                        GameCanvas.instance.human.pointsScored++;
                        GameCanvas.instance.human.bonusPoints += 20;
                        GameCanvas.state = GameCanvas.STATE_SERVE_HUMAN;
                    }
                }
                if (xLeft + ball.width > NetRules.NET_RIGHT_EDGE) {
                    if (xLeft > NetRules.NET_RIGHT_EDGE) {
                        GameCanvas.instance.computer.pointsScored++;
                        GameCanvas.state = GameCanvas.STATE_SERVE_COMPUTER;
                    } else if (((ball.x - ball.velocityX) / 1000) > NetRules.NET_RIGHT_EDGE) {
                        GameCanvas.instance.computer.pointsScored++;
                        GameCanvas.state = GameCanvas.STATE_SERVE_COMPUTER;
                    }
                }
            }

            if (Math.abs(ball.velocityY) < 600) {
                ball.velocityY = 0;
            } else {
                // Vertical speed is reversed and halved, horizontal kept at 1000/1300: vy 8000
                // becomes -4000, vx 3900 becomes 3000.
                ball.velocityY = (-ball.velocityY * 1000 / BOUNCE_DAMP_Y);
                ball.velocityX = (ball.velocityX * 1000 / BOUNCE_DAMP_X);
            }
        }
        if (o instanceof Player2) {
            o.velocityY = 0;
            o.velocityX = 0;
            ((Player2) o).attacking = false;
            ((Player2) o).moveStartFrame = -1;
            ((Player2) o).spikeStartFrame = -1;
        }
    }
    public static final int GROUND_Y = 172;
    public static final int RESULT_FLOOR_BALL = 1;
    public static final int RESULT_FLOOR_PLAYER = 2;
    public static final int BOUNCE_DAMP_Y = 2000;
    public static final int BOUNCE_DAMP_X = 1300;
}
