package game.sprite;

import app.assets.Images;
import app.game.GameCanvas;

/**
 * The computer-controlled player. Each frame it picks a move from the ball's predicted path, then
 * runs the Player2 physics.
 */
public class CpuPlayer extends Player2 {

    public CpuPlayer(int x, int y) {
        super(Images.computerPlayerImage, x, y);
    }

    /**
     * This method decides what the computer player should do next
     * given the relative position of the ball to the CPU player
     */
    private void decideMove() {
        Sprite ball = GameCanvas.instance.ball;
        int differential, scale = 1000, root, choice = 0;

        // get the parabola to the ground and try to react
        targetX = ball.x + (ball.width * scale / 2) - (width * scale / 2);

        // shift the target depending on the ball's horizontal speed
        if ((ball.velocityX >= -1500) && (ball.velocityX <= 1500)) {
            targetX -= width * 7 * scale / 10;
        } else if (ball.velocityX < 1000) {
            targetX -= width * 4 * scale / 10;
        } else {
            targetX -= width * 4 * scale / 10;
        }

        differential = (y - (height * scale / 2) - (ball.y + ball.width * scale));
        // Solves the fall under gravity 300 per frame as a quadratic. Of the two roots, the larger
        // one is kept as the time until the ball reaches the player.
        differential = (ball.velocityY * ball.velocityY + 2 * 300 * differential) / scale;

        root = GameCanvas.sqrt(differential);
        choice = scale * (-ball.velocityY + root) / 300;

        int secondChoice = (scale * (-ball.velocityY - root) / 300);
        choice = (choice < secondChoice ? secondChoice : choice);
        // Predicted horizontal shift is velocityX times the time; choice carries a 1000 scale.
        targetX += ball.velocityX * choice / scale;

        // mirror a target that lies beyond the left wall
        if (targetX < 0) {
            // A target past the left wall is reflected and scaled by 1000/1500, the same divisor
            // WallRules applies to velocityX.
            targetX = -targetX;
            targetX *= scale;
            targetX /= 1500;
        }

        if (GameCanvas.state == GameCanvas.STATE_PLAY) {

            // if the ball is on the computer's side
            if (targetX / scale < NetRules.NET_LEFT_EDGE) {
                // Spike when the ball is falling and arrives within a short time.
                if ((choice > 0) && (choice <= 10000) && (ball.velocityY >= 0)) {
                    startSpike();
                } else if (targetX < x - (width * scale / 10)) {
                    startMoveLeft();
                } else if (targetX > x + (width * scale / 10)) {
                    startMoveRight();
                } else {
                    stopMoving();
                }
            } else {
                // ball is on the other side of the net
                boolean shouldBlock = false;

                // Block a ball that's sideways in the air
                if (ball.velocityY == 0) {
                    shouldBlock = true;
                }
                if (!shouldBlock && Math.abs(ball.velocityX / ball.velocityY) > 5) {
                    shouldBlock = true;
                }
                if (shouldBlock) {
                    if (x < ball.x && ((ball.x - x) < 30000) && velocityX < 0) {
                        startSpike();
                    }
                } else // move back to the middle of the own half
                // go left
                if (x / 1000 > 67) {
                    startMoveLeft();
                } else // go right
                if (x / 1000 + width < 67) {
                    startMoveRight();
                } else {
                    stopMoving();
                }
            }
        } else {
            stopMoving();
        }
    }

    /**
     * This method decides where the CPU player should move next
     * and then runs the base class update() method
     */
    public void update() {
        // The move is decided before physics runs, so the new velocity applies in this same frame.
        decideMove();
        super.update();
    }
    public int targetX = 0;
}
