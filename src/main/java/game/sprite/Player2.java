package game.sprite;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.assets.Images;
import app.game.GameCanvas;
import volleyball.VolleyballMIDlet;

/*
 * This class implements a player from the game
 * The human player is part of this class
 */
public class Player2 extends Sprite implements Interaction {

    public Player2(int x, int y) {
        this(Images.playerImage, x, y);
    }

    /**
     * The size is fixed at 36x42 pixels; the position is stored in thousandths.
     */
    public Player2(Image image, int x, int y) {
        this.image = image;
        this.x = x * 1000;
        this.y = y * 1000;
        this.width = 36;
        this.height = 42;
    }

    public void resetPosition(int x, int y) {
        this.x = x * 1000;
        this.y = y * 1000;
        this.velocityX = 0;
        this.velocityY = 0;
        this.touchCount = 0;
        pointsScored = 0;
        bonusPoints = 0;
        // baseY records the standing height that the shadow is measured from.
        baseY = this.y;
        moveStartFrame = -1;
        spikeStartFrame = -1;
        this.frame = 0;
        overTop = false;
        passedNet = false;
        jumping = false;
        this.attacking = false;
    }

    public void startSpike() {

        // A spike cannot restart while attacking. It cancels horizontal movement, and its start
        // frame is kept until the ground clears it to -1.
        if (attacking == false) {
            attacking = true;
            this.velocityX = 0;
            jumping = false;
            if (spikeStartFrame == -1) {
                spikeStartFrame = GameCanvas.frameCount;
            }
        }
    }

    public void startMoveLeft() {

        // Movement is ignored during a spike so the jump keeps its path.
        if (this.attacking == false) {
            this.velocityX = -3000;
            // The walk timer starts on the first move; turning around does not restart it.
            if (moveStartFrame == -1) {
                moveStartFrame = GameCanvas.frameCount;
            }
        }
    }

    public void startMoveRight() {

        if (this.attacking == false) {
            this.velocityX = 3000;
            if (moveStartFrame == -1) {
                moveStartFrame = GameCanvas.frameCount;
            }
        }
    }

    public void stopMoving() {

        if (this.attacking == false) {
            this.velocityX = 0;
            moveStartFrame = -1;
        }
    }

    public void update() {

        // Gravity acts only during a jump; otherwise the player has no vertical motion.
        if (this.attacking) {
            if (jumping == true) {
                this.velocityY += 300;
                y += this.velocityY;
            } else {

                // wait 4 frames and then jump in the air
                if (GameCanvas.frameCount - spikeStartFrame >= 4) {
                    this.velocityY -= 5000;
                    jumping = true;
                }
            }
        }
        x += this.velocityX;
    }

    /**
     * This function will animate the player in different ways
     * if the spike action has been invoked or if moving left or right
     * and draws the player's shadow
     */
    public void drawAnimated(Graphics graphics) {
        if (this.attacking) {
            if (spikeStartFrame != -1) {
                // The spike frames run 1, 2, 2, 1 over the first four frames, then 0.
                if (GameCanvas.frameCount - spikeStartFrame < 1) {
                    frame = 1;
                } else if (GameCanvas.frameCount - spikeStartFrame < 3) {
                    frame = 2;
                } else if (GameCanvas.frameCount - spikeStartFrame < 4) {
                    frame = 1;
                } else {
                    frame = 0;
                }
            }
        } else {
            if (moveStartFrame != -1) {
                // The walk changes frame every 4 frames, cycling 0, 1, 2, 1.
                frame = (int) (((GameCanvas.frameCount - moveStartFrame) / 4) % 4);
                if (frame == 3) {
                    frame = 1;
                }
            } else {
                frame = 0;
            }
        }

        // the shadow on the ground below the player,
        // which drifts down as the player jumps higher
        int shadowX = x / 1000 + 4 - GameCanvas.instance.scrollOffset;
        if (shadowX % 2 == 0) {
            shadowX--;
        }
        // y - baseY is negative in the air, so a 50 px jump moves the shadow 10 px up the screen.
        int shadowY = baseY / 1000 + 2 + (y - baseY) / 5000;
        if (shadowY % 2 == 0) {
            shadowY--;
        }
        // Offsetting by frame*42 under a 42x42 clip selects one cell of the shadow strip.
        int imageX = shadowX - frame * 42;
        if (shadowX < GameCanvas.screenWidth) {
            graphics.setClip(shadowX, shadowY, 42, 42);
            graphics.drawImage(Images.shadowImage, imageX, shadowY, Graphics.LEFT | Graphics.TOP);
        }
    }

    /**
     * Function that returns the status of the check between the player
     * and another entity - the ball
     * @param o the object of interaction
     * @return  RESULT_SPIKE or RESULT_BLOCK or RESULT_NONE
     */
    public int check(Sprite o) {
        // The hit circle is centred 8 px below the top with radius 8+16 = 24 for the 32-px ball.
        // The block circle is 28 px down with radius 17+16 = 33. Hit is tested first, so an
        // overlap counts as a spike.
        if ((o instanceof Ball) && GameCanvas.state == GameCanvas.STATE_PLAY) {
            long px, py, distance, scale = 1000;
            // check if a HIT occurred
            px = (x + (width * 1000 / 2)) - (o.x + (o.width * 1000 / 2));
            py = (y + 8000) - (o.y + (o.height * 1000 / 2));
            // Squares are divided by scale before the sum is cast to int for sqrt.
            distance = px * px / scale + py * py / scale;
            distance = GameCanvas.sqrt((int) distance);
            if (distance / 1000 <= (HALF_WIDTH + o.width / 2)) {
                return RESULT_SPIKE;
            }

            // check if a BLOCK occurred
            px = (x + (width * 1000 / 2)) - (o.x + (o.width * 1000 / 2));
            py = (y + (BLOCK_REACH * 1000)) - (o.y + (o.height * 1000 / 2));
            distance = px * px / scale + py * py / scale;
            distance = GameCanvas.sqrt((int) distance);
            if (distance / 1000 <= (BLOCK_RADIUS + o.width / 2)) {
                return RESULT_BLOCK;
            }
        }

        return RESULT_NONE;
    }

    /**
     * This method will handle the reaction of the player when it
     * hits the ball
     * @param o the object of interaction
     * @param id the id of the interaction
     */
    public void react(Sprite o, int id) {
        long px, py, distance, scale = 1000;
        int r = HALF_WIDTH * 1000;
        Ball ball = (Ball) o;

        if (id == RESULT_BLOCK) {
            // A block measures the normal from the lower BLOCK_REACH point instead.
            r = BLOCK_REACH * 1000;
        }

        // react only to a hit or a block
        if ((id == RESULT_SPIKE) || (id == RESULT_BLOCK)) {
            VolleyballMIDlet.instance.playSound(1);
            // Touches are counted per side, and each touch resets the other side's count. A fourth
            // touch in a row gives the point to the opponent.
            touchCount++;
            if ((this == GameCanvas.instance.human)) {
                GameCanvas.instance.computer.touchCount = 0;
                GameCanvas.instance.human.passedNet = false;
                if (touchCount > 3) {
                    VolleyballMIDlet.instance.playSound(0);
                    GameCanvas.instance.computer.pointsScored++;
                    GameCanvas.state = GameCanvas.STATE_SERVE_COMPUTER;
                }
            }
            if ((this == GameCanvas.instance.computer)) {
                GameCanvas.instance.human.touchCount = 0;
                if (touchCount > 3) {
                    VolleyballMIDlet.instance.playSound(0);
                    GameCanvas.instance.human.pointsScored++;
                    GameCanvas.instance.human.bonusPoints += 20;
                    GameCanvas.state = GameCanvas.STATE_SERVE_HUMAN;
                }
            }

            // move ball and player back
            o.x -= o.velocityX;
            o.y -= o.velocityY;
            x -= velocityX;
            y -= velocityY;

            px = (o.x + o.width * 1000 / 2) - (x + width * 1000 / 2);
            py = (o.y + o.height * 1000 / 2) - (y + r);
            distance = px * px / scale + py * py / scale;
            distance = GameCanvas.sqrt((int) distance);
            px = 1000 * px / distance;
            py = 1000 * py / distance;
            ball.bounce((int) px, (int) py);
            // The player's own motion is added, so a jumping spike (vY -5000) sends the ball up
            // faster.
            ball.velocityX += this.velocityX;
            ball.velocityY += this.velocityY;
        }
    }

    /**
     * This method draws the actual player which has been animated
     * @param graphics the graphics context to draw on
     */
    public void draw(Graphics graphics) {
        int imageX = x / 1000 - GameCanvas.instance.scrollOffset;
        // Shifting by frame*36 under a 36x42 clip shows one cell of the player strip.
        imageX -= frame * 36;
        if (x / 1000 - GameCanvas.instance.scrollOffset < GameCanvas.screenWidth) {
            graphics.setClip(x / 1000 - GameCanvas.instance.scrollOffset, y / 1000, 36, 42);
            graphics.drawImage(image, imageX, y / 1000 + 42, Graphics.LEFT | Graphics.BOTTOM);
        }
    }
    /**
     * -1 means no spike or walk animation is running.
     */
    public long spikeStartFrame = -1;
    public long moveStartFrame = -1;
    public int frame = 0;
    public int baseY;
    public int pointsScored = 0;
    public int bonusPoints = 0;
    public boolean attacking = false;
    public boolean jumping = false;
    public boolean passedNet = false;
    public boolean overTop = false;
    public int touchCount = 0;
    public static final int RESULT_SPIKE = 1;
    public static final int RESULT_BLOCK = 2;
    public static final int STATE_IDLE = 3;
    public static final int STATE_DIVE = 4;
    public static final int HALF_WIDTH = 8;
    public static final int SHADOW_SIZE = 8;
    public static final int BLOCK_REACH = 28;
    public static final int BLOCK_RADIUS = 17;
}
