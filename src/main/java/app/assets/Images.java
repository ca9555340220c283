/*
 * Loads the game's images from JAR resources into public static fields that drawing code elsewhere
 * reads directly. loadIntroImages fills the three intro and splash fields, and loadGameImages
 * fills the rest. loadGameImages also reports loading progress through
 * VolleyballMIDlet.setLoadProgress, rising from 14 to 100. Each method has a single try block, so
 * if one resource fails to load, the fields after it stay null (or keep earlier values) and no
 * further images are attempted.
 */
package app.assets;

import javax.microedition.lcdui.Image;

import volleyball.VolleyballMIDlet;

/**
 * Pelin resursseja varten kahta lataa menetelmät: loadIntroImages, loadGameImages
 *
 */
public class Images {

    /**
     * Shared by all callers; each field is null until the matching load method has assigned it.
     */
    public static Image ballImage, playerImage, computerPlayerImage,
            shadowSmallImage, shadowImage, introImage, introImage2, netImage,
            backgroundImage, splashImage, smallBallImage, highscoreImage,
            loseImage, winImage, menuImage;
            
    public static void loadIntroImages() {
        // Any failure ends this method quietly, so introImage may be set while splashImage is not.
        try {
            introImage = Image.createImage("/images/intro.png");
            introImage2 = Image.createImage("/images/intro3.png");
            splashImage = Image.createImage("/images/newsplash.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadGameImages() {
        try {
        	// Progress values are cumulative percentages. The bigger jumps, for example 38 to 54
        	// before the ball, come before particular loads. If a load throws, the bar stops at
        	// the last value reported and never reaches 100.
        	VolleyballMIDlet.setLoadProgress(14);
        	shadowImage = Image.createImage("/images/shadows.png");
            shadowSmallImage = Image.createImage("/images/shadow3.png");
            VolleyballMIDlet.setLoadProgress(15);
            netImage = Image.createImage("/images/setka.png");
            VolleyballMIDlet.setLoadProgress(17);
            backgroundImage = Image.createImage("/images/main_bg.png");
            VolleyballMIDlet.setLoadProgress(22);
            highscoreImage = Image.createImage("/images/highscore_bg.png");
            VolleyballMIDlet.setLoadProgress(26);
            menuImage = Image.createImage("/images/menu.png");
            VolleyballMIDlet.setLoadProgress(34);
            winImage = Image.createImage("/images/win.png");
            VolleyballMIDlet.setLoadProgress(38);
            loseImage = Image.createImage("/images/lose.png");
            VolleyballMIDlet.setLoadProgress(54);
            ballImage = Image.createImage("/images/boll.png");
            VolleyballMIDlet.setLoadProgress(59);
            smallBallImage = Image.createImage("/images/smallball.png");
            VolleyballMIDlet.setLoadProgress(70);
            playerImage = Image.createImage("/images/player.png");
            VolleyballMIDlet.setLoadProgress(80);
            computerPlayerImage = Image.createImage("/images/compPlayer.png");
            VolleyballMIDlet.setLoadProgress(100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
