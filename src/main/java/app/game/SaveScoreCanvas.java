package app.game;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import app.assets.ScoreStore;
import volleyball.VolleyballMIDlet;

/**
 * asks the player's name in the phone's own text entry and saves the points
 * of the match under it; an empty name is not saved
 */
public class SaveScoreCanvas extends TextBox implements CommandListener {
	/**
	 * At most ten characters of any kind fit in the box.
	 */
	private static final int MAX_NAME_LENGTH = 10;
	private VolleyballMIDlet midlet;
	private int points;

	public SaveScoreCanvas(VolleyballMIDlet midlet, String title) {
		super(title, null, MAX_NAME_LENGTH, TextField.ANY);
		this.midlet = midlet;
		addCommand(new Command("Save", Command.OK, 1));
		setCommandListener(this);
	}

	public void setScore(int points) {
		this.points = points;
		// The name saved last is offered again; before any save the box stays empty.
		if (ScoreStore.playerName != null)
			setString(ScoreStore.playerName);
	}

	public void commandAction(Command c, Displayable d) {
		String name = getString();
		// An empty name saves nothing and keeps the remembered name; the table is shown either
		// way.
		if (name.length() > 0) {
			midlet.recordStore.saveScore(this.points, name);
			ScoreStore.playerName = name;
		}
		midlet.showHighScores();
	}
}
