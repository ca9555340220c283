/*
 * Handles contact with the net, which spans pixels 135 to 140 and tops out at pixel 120. check
 * reports a face only for a sprite overlapping that span with its bottom at or below the top;
 * react throws the ball back from a face, deflects it off the top, and stops a player beside the
 * net.
 */
package game.sprite;

import app.game.GameCanvas;

public class NetRules implements Interaction {

    public int check(Sprite o) {

        int left, right;
        boolean collide = false;

        left = o.x / 1000;
        right = o.x / 1000 + o.width;

        // An edge strictly inside the span, or a sprite straddling either net edge, counts as
        // overlap; a sprite whose edge only touches 135 or 140 from outside does not.
        if (NET_LEFT_EDGE < left && NET_RIGHT_EDGE > left) {
            collide = true;
        }
        if (NET_LEFT_EDGE < right && NET_RIGHT_EDGE > right) {
            collide = true;
        }
        if (left < NET_LEFT_EDGE && right > NET_LEFT_EDGE) {
            collide = true;
        }
        if (left < NET_RIGHT_EDGE && right > NET_RIGHT_EDGE) {
            collide = true;
        }

        if (collide) {
            int collideTopNet = o.y + (o.height * 1000) - (NET_HEIGHT_LIMIT * 1000);
            if (collideTopNet >= 0) {
                if (o instanceof Ball) {
                    // A penetration no deeper than this frame's downward step means the ball just
                    // came over the top; deeper overlap is a side hit, judged by direction of
                    // travel.
                    if (collideTopNet <= o.velocityY) {
                        return RESULT_BALL_TOP;
                    }
                    if (o.velocityX >= 0) {
                        return RESULT_BALL_LEFT;
                    }
                    if (o.velocityX < 0) {
                        return RESULT_BALL_RIGHT;
                    }
                }

                if (o instanceof Player2) {
                    if (o.x / 1000 + o.width > NET_RIGHT_EDGE) {
                        return RESULT_PLAYER_RIGHT;
                    }
                    if (o.x / 1000 < NET_LEFT_EDGE) {
                        return RESULT_PLAYER_LEFT;
                    }
                }
            }
        }
        return Interaction.RESULT_NONE;
    }

    public void react(Sprite o, int id) {
        int scale = 1000;
        long d, sX, sY, nX, nY;
        switch (id) {
            case RESULT_BALL_LEFT:
                // The new vertical speed is two thirds of the halved, reversed vx: vx 6000 becomes
                // -3000 and vy becomes -2000.
                o.x = (NET_LEFT_EDGE - o.width) * scale - 1;
                o.velocityX = -o.velocityX * scale / NET_BOUNCE_DAMP;
                o.velocityY = o.velocityX * scale / NET_BOUNCE_DIV;
                break;
            case RESULT_BALL_RIGHT:
                o.x = NET_RIGHT_EDGE * scale + 1 * scale / 1000;
                o.velocityX = -o.velocityX * scale / NET_BOUNCE_DAMP;
                o.velocityY = o.velocityX * scale / NET_BOUNCE_DIV;
                break;
            case RESULT_BALL_TOP:
                // Zero vx becomes 100 before the last step is undone.
                if (o.velocityX == 0) {
                    o.velocityX = 100;
                }

                // move the ball back to where it was before touching the net
                o.x -= o.velocityX;
                o.y -= o.velocityY;

                // The offset from a fixed point on the net's centre line, x 137500, divided by the
                // distance from GameCanvas.sqrt, forms the normal that bounce takes.
                sX = o.x - ((NET_LEFT_EDGE + NET_RIGHT_EDGE) * scale / 2);
                sY = o.y - 257500;
                d = sX * sX / scale + sY * sY / scale;
                d = GameCanvas.sqrt((int) d);

                nX = scale * sX / d;
                nY = scale * sY / d;
                ((Ball) o).bounce((int) nX, (int) nY);
                break;
            case RESULT_PLAYER_LEFT:
                // Players are placed just clear of the net face they hit and stop moving sideways.
                o.x = (NET_LEFT_EDGE - o.width) * scale - 1;
                o.velocityX = 0;
                break;
            case RESULT_PLAYER_RIGHT:
                o.x = NET_RIGHT_EDGE * scale + 1 * scale / 1000;
                o.velocityX = 0;
                break;
        }
    }

    public static final int RESULT_BALL_LEFT = 1;
    public static final int RESULT_BALL_RIGHT = 2;
    public static final int RESULT_BALL_TOP = 3;
    public static final int RESULT_PLAYER_LEFT = 4;
    public static final int RESULT_PLAYER_RIGHT = 5;
    public static final int NET_BOUNCE_DAMP = 2000;
    public static final int NET_BOUNCE_DIV = 1500;
    public static final int NET_LEFT_EDGE = 135;
    public static final int NET_RIGHT_EDGE = 140;
    public static final int NET_HEIGHT_LIMIT = 120;
}
