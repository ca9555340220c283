package game.sprite;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.game.GameCanvas;

/*
 * This abstract class is inherited by all animated items
 * that are
 *  drawn on the screen
 */
public abstract class Sprite {

    /*
     * Initialize a sprite
     */
    public Sprite() {
        // Starts with no image and zero size; subclasses set their own size afterwards.
        this(null, 0, 0, 0, 0);
    }

    public Sprite(Image image) {
        if (image == null) {
            // A null image gives a zero-sized region.
            setImageRegion(null, 0, 0, 0, 0);
        } else {
            // The whole image becomes the region; Ball then overrides width and height with its
            // 32x32 cell.
            setImageRegion(image, 0, 0, image.getWidth(), image.getHeight());
        }
    }

    public Sprite(Image image, int anchorX, int anchorY, int width, int height) {
        setImageRegion(image, anchorX, anchorY, width, height);
    }

    /*
     * Set the image to be used for this sprite
     */
    public void setImage(Image image) {

        if (image != null) {
            setImageRegion(image, 0, 0, image.getWidth(), image.getHeight());
        } else {
            setImageRegion(null, 0, 0, 0, 0);
        }
    }

    /**
     * This overwrites width and height, so a size set before this call is lost.
     */
    public void setImageRegion(Image image, int anchorX, int anchorY, int width, int height) {
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        this.image = image;
        this.width = width;
        this.height = height;
    }

    /*
     * Put the Sprite on the screen canvas
     */
    public void draw(Graphics graphics) {

        // The clip limits drawing to the sprite's box. The anchor shifts the image so (anchorX,
        // anchorY) lands at the sprite position.
        graphics.setClip(x / 1000 - GameCanvas.instance.scrollOffset, y / 1000, width, height);
        graphics.drawImage(image, x / 1000 - GameCanvas.instance.scrollOffset - anchorX, y / 1000 - anchorY, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Abstract method - this method will be overridden by
     * different objects that are part of the game
     */
    public abstract void update();
    /**
     * the Image to be painted
     */
    public Image image;
    /**
     * Where to start painting on the screen in X
     */
    public int x;
    /**
     * Where to start painting on the screen in Y
     */
    public int y;
    /**
     * The width of the sprite
     */
    public int width;
    /**
     * The height of the sprite
     */
    public int height;
    /**
     * Sprite's speed in the X plane
     */
    public int velocityX;
    /**
     * Sprite's speed in the Y plane
     */
    public int velocityY;
    /**
     * The horizontal offset into the image
     * from which the sprite will be drawn
     */
    public int anchorX;
    /**
     * The vertical offset into the image
     * from which the sprite will be drawn
     */
    public int anchorY;
}
