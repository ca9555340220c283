/*
 * Wraps two WAV clips in MMAPI Players that are prepared once and reused: index 0 is the swoosh
 * and index 1 is the hit. play starts a clip only when the menu screen's audio setting is on and
 * no clip is currently playing. The one exception is the swoosh, which first stops a running hit.
 * close releases both players.
 */
package app.assets;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

import volleyball.VolleyballMIDlet;

/**
 * Sound engine object that plays sound samples
 *
 */
public class SoundPlayer {

    private static final int SOUND_COUNT = 2;
    private static final String SWOOSH_PATH = "/sounds/svist.wav";
    private static final String HIT_PATH = "/sounds/hit.wav";
    public Player[] players;
    private VolleyballMIDlet midlet;

    /**
     * If either clip fails to load, audioAvailable on the MIDlet is set to false and the exception
     * is rethrown, so the caller must handle construction failure.
     */
    public SoundPlayer(VolleyballMIDlet midlet) throws Exception {
        this.midlet = midlet;
        try {
            players = new Player[SOUND_COUNT];
            players[0] = createPlayer(SWOOSH_PATH, false);
            players[1] = createPlayer(HIT_PATH, false);
        } catch (Exception e) {
            this.midlet.audioAvailable = false;
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * With cycled true, a loop count of -1 repeats the clip endlessly. Calling realize and
     * prefetch up front means start does not have to acquire resources during play.
     */
    private Player createPlayer(String soundPath, boolean cycled) throws Exception {
        Player player = Manager.createPlayer(getClass().
                getResourceAsStream(soundPath), "audio/x-wav");
        if (cycled) {
            player.setLoopCount(-1);
        }

        player.realize();
        player.prefetch();
        return player;
    }

    /**
     * Returns false if any clip is in the STARTED state. If checking a state throws, it reports
     * idle.
     */
    private boolean isIdle() {
        try {
            for (int i = 0; i < SOUND_COUNT; i++) {
                if (players[i].getState() == Player.STARTED) {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public void play(int index) {
        if (!midlet.menuScreen.isAudioOn()) {
            return;
        }
        try {
            // the swoosh interrupts a playing hit sound
            if (index == 0) {
                if (players[1].getState() == Player.STARTED) {
                    players[1].stop();
                }
            }
            // Any request other than the swoosh is dropped while another clip plays; requests are
            // not queued.
            if (isIdle()) {
                players[index].start();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void close() {
        try {
            for (int i = 0; i < SOUND_COUNT; i++) {
                // The null check skips players that were never created.
                if (players[i] != null) {
                    players[i].close();
                }
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }
}
