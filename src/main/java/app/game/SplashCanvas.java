/*
 * Shows the splash image with a power meter that tracks load progress until the MIDlet finishes
 * initialising, then switches to the menu. A timer task started in the constructor polls the
 * MIDlet's initialized flag every 200 ms. It repaints each time, so paint feeds the latest
 * progress into the meter. A key press after loading skips the wait.
 */
package app.game;

import com.nokia.mid.ui.FullCanvas;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;

import app.assets.Images;
import app.assets.PowerMeter;
import volleyball.VolleyballMIDlet;

public class SplashCanvas extends FullCanvas {
	private static final int BACKGROUND_COLOR = 0x698937;
	VolleyballMIDlet midlet;
	private PowerMeter powerMeter;

	public SplashCanvas(VolleyballMIDlet midlet) {
		super();
		this.midlet = midlet;
		this.powerMeter = new PowerMeter();
		Timer timer = new Timer();
		TimerTask showMenuTask = new TimerTask() {	// start the display menu when the data is full loaded
			public void run() {
				while (SplashCanvas.this.midlet.initialized == false) {
					try {
						Thread.sleep(200);
						repaint();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				SplashCanvas.this.midlet.showMenu();
			}
		};
		// Delay 0 runs the polling task at once on the timer's own thread, so the constructor
		// returns without waiting for loading.
		timer.schedule(showMenuTask, 0L);
	}

	protected void paint(Graphics g) {
		// draw the background
		g.setColor(SplashCanvas.BACKGROUND_COLOR);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.drawImage(Images.splashImage, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
		this.powerMeter.setValue(midlet.getLoadProgress());
		this.powerMeter.draw(g);
		g.drawImage(Images.introImage, 3, 208, Graphics.LEFT | Graphics.BOTTOM);
		g.drawImage(Images.introImage2, 3, 0, 0);
	}

	protected void keyPressed(int keyCode) {
		if(this.midlet.initialized)
			this.midlet.showMenu();
	}
}
