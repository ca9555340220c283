package game.sprite;

import javax.microedition.lcdui.Graphics;

import app.assets.Images;
import app.game.GameCanvas;

/**
 * The Ball entity
 * Contains code to bounce the ball as well as to animate it and
 * draw a shadow of the Ball on the ground
 */
public class Ball extends Sprite {

    public Ball(int x, int y) {
        super(Images.ballImage);
        this.width = 32;
        this.height = 32;
        // Positions are kept in thousandths of a pixel; drawing divides by 1000 to get screen
        // pixels.
        this.x = x * 1000;
        this.y = y * 1000;
    }

    public void reset(int x, int y) {
        this.x = x * 1000;
        this.y = y * 1000;
        this.velocityX = 0;
        this.velocityY = 0;
        frame = 0;
        distanceTravelled = 0;
    }

    public void update() {
        x += this.velocityX;
        y += this.velocityY;
        distanceTravelled += Math.abs(velocityX);
        distanceTravelled += Math.abs(velocityY);
        // The wrap keeps the counter bounded; draw() turns it into a roll frame.
        distanceTravelled %= 3000000L;

        // gravity force
        this.velocityY += 300;
        // Velocities are thousandths of a pixel per frame, so MAX_SPEED is 30 pixels per frame.
        if (this.velocityY > MAX_SPEED) {
            this.velocityY = MAX_SPEED;
        } // limit
        if (this.velocityX > MAX_SPEED) {
            this.velocityX = MAX_SPEED;
        } // limit

        // air friction + slowdown
        if (this.velocityX >= SLOW_SPEED_LIMIT) {
            // Above SLOW_SPEED_LIMIT the drag is quadratic: 20000 loses 20000*20000*2/1000000 =
            // 800. Below it the drag is 0.2%: 5000 loses 10. Negative velocities always take the
            // linear branch because the test is signed.
            this.velocityX -= this.velocityX * this.velocityX * 2 / 1000000;
        } else {
            this.velocityX -= this.velocityX * 2 / 1000;
        }
        if (this.velocityY >= SLOW_SPEED_LIMIT) {
            this.velocityY -= this.velocityY * this.velocityY * 2 / 1000000;
        } else {
            this.velocityY -= this.velocityY * 2 / 1000;
        }

        // has the ball crossed to the computer's side of the net?
        if (!GameCanvas.instance.human.passedNet && x / 1000 < NetRules.NET_LEFT_EDGE) {
            GameCanvas.instance.human.bonusPoints += 5;
            GameCanvas.instance.human.passedNet = true;
        }

        // has the person hit it over the top?
        if ((y + height * 1000) < 0 && !GameCanvas.instance.human.overTop && GameCanvas.instance.human.touchCount != 0) {
            GameCanvas.instance.human.bonusPoints += 5;
            GameCanvas.instance.human.overTop = true;
        }

        // check if the ball is in the sky or not
        if (y > 0) {
            GameCanvas.instance.human.overTop = false;
        }
    }

    /**
     * This function will put a small shadow on the ground showing
     * where the ball is at a given moment
     */
    public void drawShadow(Graphics graphics) {
        int shadowX, shadowY, distance;
        // Height above the resting position in pixels, divided by 30. A ball 90 px up gives 3, so
        // the shadow is drawn at 172-32+17-3 = 154.
        distance = (GROUND_LEVEL - height) * 1000;
        distance = distance - y;
        distance = distance / 30000;

        shadowX = x / 1000 + 6 - GameCanvas.instance.scrollOffset;
        // Shadow coordinates are snapped to odd pixels.
        if (shadowX % 2 == 0) {
            shadowX--;
        }
        shadowY = (GROUND_LEVEL - height + 17 - distance);
        if (shadowY % 2 == 0) {
            shadowY--;
        }

        graphics.drawImage(Images.shadowSmallImage, shadowX, shadowY, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * This method is used during bouncing when the ball has just
     * hit another entity
     * @param nX x part of the collision normal, scaled by 1000
     * @param nY y part of the collision normal, scaled by 1000
     */
    public void bounce(int nX, int nY) {
        // Reflects the velocity about the normal n, which has length 1000: v' = t - s, where s =
        // (v·n)n. For n=(0,1000) and v=(2000,-5000), d=-5000, so the result is (2000,5000).
        long d, vX = this.velocityX, vY = this.velocityY;
        long sX, sY, tX, tY;
        d = this.velocityX * nX / 1000 + this.velocityY * nY / 1000;
        sX = d * nX / 1000;
        sY = d * nY / 1000;
        tX = (vX - sX);
        tY = (vY - sY);
        // reverse the normal part of the velocity and keep the tangent part
        this.velocityX = (int) (-sX + tX);
        this.velocityY = (int) (-sY + tY);
    }

    /**
     * Draw a rolling animated ball
     * @param graphics the graphics context to draw on
     */
    public void draw(Graphics graphics) {
        // The frame advances every 30 pixels travelled and cycles 0..2. Shifting the image left by
        // frame*32 puts one 32-px cell under the clip.
        this.frame = (int) (distanceTravelled / 30000L) % ROLL_FRAMES;

        int imageX, imageY;
        imageX = x / 1000 - GameCanvas.instance.scrollOffset;
        imageX -= frame * 32;
        imageY = y / 1000;

        // The clip stays set on the Graphics after this method returns.
        graphics.setClip(x / 1000 - GameCanvas.instance.scrollOffset, y / 1000, 32, 32);
        graphics.drawImage(image, imageX, imageY, Graphics.LEFT | Graphics.TOP);
    }
    public int frame = 0;
    private static final int ROLL_FRAMES = 3;
    public static final int SPIN_FRAMES = 2;
    public static final int GROUND_LEVEL = 172;
    public static final int SLOW_SPEED_LIMIT = 10000;
    public static final int MAX_SPEED = 30000;
    public long distanceTravelled = 0;
}
