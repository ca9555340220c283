package volleyball;

import java.util.Enumeration;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

import app.game.GameCanvas;
import app.game.MenuCanvas;

/**
 * Test helper: starts the game as MicroEmulator's window-less phone does, in
 * this JVM, and presses the phone's keys.
 */
public class Phone {
    /**
     * The key codes that the emulated device gives its soft keys.
     */
    public static final int LEFT_SOFT = -6;
    public static final int RIGHT_SOFT = -7;
    private static Display display;
    private static DisplayAccess access;

    public static VolleyballMIDlet start() {
        // A MIDlet left over from an earlier test would otherwise pass for this one.
        VolleyballMIDlet before = VolleyballMIDlet.instance;
        // The system class loader makes the statics the test reads, such as GameCanvas.instance,
        // the ones the game uses.
        Headless.main(new String[] {"--usesystemclassloader", "volleyball.VolleyballMIDlet"});
        if (VolleyballMIDlet.instance == before) {
            throw new IllegalStateException("the phone did not construct the MIDlet");
        }
        display = Display.getDisplay(VolleyballMIDlet.instance);
        access = MIDletBridge.getMIDletAccess(VolleyballMIDlet.instance).getDisplayAccess();
        // start returns only once loading is done and the menu is shown.
        waitFor(MenuCanvas.class);
        return VolleyballMIDlet.instance;
    }

    /** Leaves the match, if one runs, so that its thread ends with the test. */
    public static void stop() {
        if (!running()) {
            // the phone is gone without hiding the game screen
            GameCanvas.instance.hideNotify();
        } else if (!(current() instanceof MenuCanvas)) {
            VolleyballMIDlet.instance.showMenu();
            waitFor(MenuCanvas.class);
        }
    }

    public static boolean running() {
        // The context is null once the MIDlet has been destroyed.
        return MIDletBridge.getMIDletContext(VolleyballMIDlet.instance) != null;
    }

    public static Displayable current() {
        return display.getCurrent();
    }

    public static Displayable waitFor(Class screen) {
        // Waits up to 5 seconds, then fails, naming the screen shown.
        long end = System.currentTimeMillis() + 5000;
        while (!screen.isInstance(current())) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("expected " + screen.getName() + ", shown: " + current());
            }
            pause(20);
        }
        return current();
    }

    /** Presses and releases the key with this code, and waits until the phone has handled it. */
    public static void key(int keyCode) {
        hold(keyCode, 0);
    }

    public static void hold(int keyCode, long ms) {
        access.keyPressed(keyCode);
        sync();
        pause(ms);
        // The press may have closed the phone, which then takes no release.
        if (running()) {
            access.keyReleased(keyCode);
            sync();
        }
    }

    /** Chooses the current screen's command with this label, as its soft key does. */
    public static void command(String label) {
        // The first command with this label is chosen.
        for (Enumeration e = access.getCurrentUI().getCommandsUI().elements(); e.hasMoreElements();) {
            Command c = ((CommandUI) e.nextElement()).getCommand();
            if (c.getLabel().equals(label)) {
                access.commandAction(c, current());
                sync();
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + current());
    }

    /** The pixels that the current screen paints. */
    public static int[] screen() {
        // 176 by 220 is the screen size; rows are read with a stride of 176.
        Image image = Image.createImage(176, 220);
        access.paint(image.getGraphics());
        int[] pixels = new int[176 * 220];
        image.getRGB(pixels, 0, 176, 0, 0, 176, 220);
        return pixels;
    }

    /** Presses the key that the current canvas maps to a game action (Canvas.UP, FIRE...). */
    public static void action(int gameAction) {
        key(((Canvas) current()).getKeyCode(gameAction));
    }

    public static void sync() {
        final Object done = new Object();
        final boolean[] ran = new boolean[1];
        // The lock is held from before callSerially, so the notify cannot come before the wait.
        synchronized (done) {
            // callSerially runs after the events already queued, so its run marks them handled.
            display.callSerially(new Runnable() {
                public void run() {
                    synchronized (done) {
                        ran[0] = true;
                        done.notify();
                    }
                }
            });
            // Waits at most 100 times 50 ms, 5 seconds, and stops once the phone has closed.
            for (int i = 0; i < 100 && !ran[0] && running(); i++) {
                try {
                    done.wait(50);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        if (!ran[0] && running()) {
            throw new AssertionError("the phone's event queue did not run");
        }
    }

    public static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
