/*
 * Draws a fixed-position horizontal bar: a frame, a fill proportional to the value, tick marks and
 * a "N%" label to its right.
 */
package app.assets;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Progress bar with a percentage label
 * 
 */
public class PowerMeter {
	private static final int colorFrame = 0x91c4ff;
	private static final int fillColor = 0x0000ff;

	private int value = 0;

	public void setValue(int value) {
		this.value = value;
	}

	public void draw(Graphics g) {
		g.setColor(colorFrame);
		g.fillRect(40, 177, 98, 10);
		g.setColor(fillColor);
		// Scales 0–100 onto 98 pixels with integer division, so 50 gives 49 pixels and 1 gives 0.
		// Nothing clamps the value.
		g.fillRect(40, 178, value * 98 / 100, 8);
		g.setColor(colorFrame);
		// draw the gradation
		for (int i = 0; i < 13; i++) {
			// Thirteen ticks spaced 8 pixels apart, from x=40 to x=136.
			g.fillRect(40 + i * 8, 177, 2, 10);
		}
		g.setColor(fillColor);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
				Font.SIZE_SMALL));
		g.drawString(String.valueOf(value) + "%", 155, 177,
				Graphics.HCENTER | Graphics.TOP);

	}
}
