/*
 * Draws the main menu and the options page over the splash image, and turns key presses into
 * MIDlet screen changes or an audio toggle. selectedItem indexes the rows of whichever page is
 * shown, six on the main page and two on options. It drives both the highlight bar and
 * activateSelection, while keyPressed moves it and routes the soft keys. The audio flag is kept
 * here and exposed through isAudioOn.
 */
package app.game;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import app.assets.Images;
import volleyball.VolleyballMIDlet;

public class MenuCanvas extends FullCanvas {
	private static final int PAGE_MAIN = 0;
	private static final int PAGE_OPTIONS = 1;
	private static final int PAGE_DEFAULT = PAGE_MAIN;
	private VolleyballMIDlet midlet;
	/**
	 * Row index on the current page: 0 to 5 on the main page in drawing order, 0 or 1 on options.
	 */
	private int selectedItem;
	private boolean audioOn;
	private int page;

	public MenuCanvas(VolleyballMIDlet midlet) {
		this.selectedItem = 0;
		this.audioOn = false;
		this.page = MenuCanvas.PAGE_DEFAULT;
		this.midlet = midlet;
	}

	/**
	 * reset the menu selection index to the first item and set the page to the default
	 */
	public void resetSelection() {
		this.selectedItem = 0;
		this.page = MenuCanvas.PAGE_DEFAULT;
	}

	/**
	 * returns true if audio is turned on
	 * @return  true if audio is enabled
	 */
	public boolean isAudioOn() {
		return this.audioOn;
	}

	protected void paint(Graphics g) {
		// draw the background
		g.setColor(0);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.drawImage(Images.splashImage, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);

		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
		g.setColor(0xf0, 0xf0, 0xf0);
		g.drawImage(Images.menuImage, 84, 98, Graphics.LEFT | Graphics.TOP);
		if(this.page == MenuCanvas.PAGE_MAIN) {
			g.setColor(0xff, 0xf5, 0x68);
			// The bar moves in 15-pixel steps; item 2 (highscores) puts it at y 132, behind the
			// text drawn at 133.
			g.fillRect(96, 102 + this.selectedItem * 15, 80, 15);
			g.setColor(0x8, 0x20, 0x6d);
			g.drawString("new game", 136, 103, Graphics.TOP | Graphics.HCENTER);
			g.drawString("options", 136, 118, Graphics.TOP | Graphics.HCENTER);
			g.drawString("highscores", 136, 133, Graphics.TOP | Graphics.HCENTER);
			g.drawString("help", 136, 148, Graphics.TOP | Graphics.HCENTER);
			g.drawString("about", 136, 163, Graphics.TOP | Graphics.HCENTER);
			g.drawString("exit", 136, 178, Graphics.TOP | Graphics.HCENTER);
		}
		else if(this.page == MenuCanvas.PAGE_OPTIONS) {
			g.setColor(0xff, 0xf5, 0x68);
			// Options rows start at y 134, so the bar is at 134 or 149.
			g.fillRect(96, 134 + this.selectedItem * 15, 80, 15);
			g.setColor(0x8, 0x20, 0x6d);
			if(this.audioOn)
				g.drawString("audio on", 136, 134, Graphics.TOP | Graphics.HCENTER);
			else
				g.drawString("audio off", 136, 134, Graphics.TOP | Graphics.HCENTER);
			g.drawString("back", 136, 149, Graphics.TOP | Graphics.HCENTER);
		}
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
		g.setColor(0x8, 0x20, 0x6d);
		if(this.page == MenuCanvas.PAGE_MAIN) {
			g.drawString("SELECT", 1, 193, 0);
			g.drawString("EXIT", getWidth() - 1, 193, Graphics.TOP | Graphics.RIGHT);
		}
		else {
			// The left label reads SWITCH on the audio row and SELECT on the back row.
			if(this.selectedItem == 0)
				g.drawString("SWITCH", 1, 193, 0);
			else
				g.drawString("SELECT", 1, 193, 0);
			g.drawString("BACK", getWidth() - 1, 193, Graphics.TOP | Graphics.RIGHT);
		}
	}

	protected void keyPressed(int keyCode) {
		int action = getGameAction(keyCode);
		// Soft keys are handled here by key code, and the game-action switch below then also runs
		// for the same key.
		switch (keyCode) {
		case -7:
			if(page == MenuCanvas.PAGE_MAIN) {
				try {
					midlet.destroyApp(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else {
				this.page = MenuCanvas.PAGE_MAIN;
				// Returning from options reselects the options row on the main page.
				this.selectedItem = 1;
				this.repaint();
			}
			break;
		case -6:
			this.activateSelection();
			break;
		}
		switch (action) {
			case Canvas.UP:
				if (selectedItem > 0) {
					selectedItem--;
					if(this.page == MenuCanvas.PAGE_OPTIONS && this.selectedItem > 1)
						this.selectedItem = 1;
					this.repaint();
				}
				break;
			case Canvas.DOWN:
				// The limit 5 is the main page's last row; on options the index is clamped back to
				// 1 just after.
				if (selectedItem < 5) {
					selectedItem++;
					if(this.page == MenuCanvas.PAGE_OPTIONS && this.selectedItem > 1)
						this.selectedItem = 1;
					this.repaint();
				}
				break;
			case Canvas.FIRE:
				this.activateSelection();
				break;
		}
	}

	public void activateSelection() {
		if(this.page == MenuCanvas.PAGE_MAIN) {
			switch (this.selectedItem) {
				case 0:
					midlet.showGame();
					break;
				case 1:
					this.page = MenuCanvas.PAGE_OPTIONS;
					this.selectedItem = 0;
					this.repaint();
					break;
				case 2:
					midlet.showHighScores();
					break;
				case 3:
					midlet.showHelp();
					break;
				case 4:
					midlet.showCredits();
					break;
				case 5:
					try {
						midlet.destroyApp(true);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
			}
		}
		else {
			switch(this.selectedItem) {
				case 0:
					// The toggle has no effect when the MIDlet reports no audio.
					if(midlet.audioAvailable) {
						this.audioOn = !this.audioOn;
						this.repaint();
					}
					break;
				case 1:
					this.page = MenuCanvas.PAGE_MAIN;
					this.selectedItem = 1;
					this.repaint();
					break;
			}
		}
	}
}
