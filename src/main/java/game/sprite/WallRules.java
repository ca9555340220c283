/*
 * Keeps sprites between pixel 0 and the wall at pixel 277: check reports the right wall first, and
 * react reflects and damps the speed before snapping the sprite back inside.
 */
package game.sprite;

public class WallRules implements Interaction {

    public int check(Sprite o) {

        if (o.x + o.width * 1000 >= WALL_X * 1000) {
            return WallRules.RESULT_RIGHT_WALL;
        }
        if (o.x <= 0) {
            return WallRules.RESULT_LEFT_WALL;
        }

        return WallRules.RESULT_NONE_WALL;
    }

    public void react(Sprite o, int id) {

        // Below 100 sideways motion just stops; otherwise vx reverses at two thirds, e.g. 3000
        // becomes -2000, and vy drops to 1000/1300.
        if (Math.abs(o.velocityX) < 100) {
            o.velocityX = 0;
        } else {

            o.velocityY = (o.velocityY * 1000 / WALL_DAMP_Y);
            o.velocityX = (-o.velocityX * 1000 / WALL_BOUNCE_DIV);
        }

        if (id == RESULT_RIGHT_WALL) {
            o.x = WALL_X * 1000 - o.width * 1000 - 1;
        }
        if (id == RESULT_LEFT_WALL) {
            o.x = 1;
        }
    }
    public static final int WALL_X = 277;
    public static final int RESULT_RIGHT_WALL = 1;
    public static final int RESULT_LEFT_WALL = 2;
    public static final int WALL_DAMP_Y = 1300;
    public static final int WALL_BOUNCE_DIV = 1500;
    public static final int RESULT_NONE_WALL = 0;
}
