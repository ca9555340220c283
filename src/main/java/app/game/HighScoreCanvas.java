/*
 * Shows the stored high-score table over a background image and builds a short code from the top
 * score and the player id, which FIRE can send to a web service over HTTP. Each call to paint
 * reads the scores from the MIDlet's record store and refreshes topName, topScore and code. The
 * background thread started from keyPressed reads those same fields in submitScore, so a send uses
 * the values of the latest paint. The state field chooses the soft-key labels and the overlay box,
 * and keyPressed and submitScore move it between idle, clear confirmation, connecting and result.
 */
package app.game;

import com.nokia.mid.ui.FullCanvas;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import app.assets.Images;
import app.assets.ScoreStore;
import volleyball.VolleyballMIDlet;

public class HighScoreCanvas extends FullCanvas implements Runnable {
	private static final int BACKGROUND_COLOR = 0x3c98f8;
	private static final int TEXT_COLOR = 0xf8d858;
	private static final int BLUE = 0xff;
	private static final int PANEL_COLOR = 0xf1c017;
	private static final int DARK_BLUE = 0xcffff;
	private static final int HEADER_COLOR = 0x878f0;
	private static final int RATING_COLOR = 0xcc0000;
	private static final int CODE_TEXT_COLOR = 0xc3c70;
	private static final int ERROR_FILL_COLOR = 0xf5f6b1;
	private static final int LIST_TEXT_COLOR = 0x8f0432;
	private static final int STATE_IDLE = 0;
	private static final int STATE_CONFIRM_CLEAR = 1;
	private static final int STATE_CONNECTING = 2;
	private static final int STATE_RESULT = 3;
	private static final String CODE_SUFFIX = "00";
	private VolleyballMIDlet midlet;
	/**
	 * One of the four STATE_ constants, written by keyPressed on the UI thread and by submitScore
	 * on the send thread.
	 */
	private int state;
	/**
	 * Reply text of the last send, or an error message; paint shows it as a rating only when it
	 * parses as an int other than -1.
	 */
	private String result;
	private String topName;
	private int topScore;
	/**
	 * Name and score of the last successful send; while they equal the current top entry the code
	 * is hidden and FIRE sends nothing. They start as empty and 0, which also matches an empty
	 * table.
	 */
	private String submittedName;
	private int submittedScore;
	/**
	 * Score characters (at least three), then four player-id characters, then CODE_SUFFIX; empty
	 * when there are no scores.
	 */
	private String code;

	/**
	 * construct a new high score display object
	 * @param midlet parent MIDlet
	 */
	public HighScoreCanvas(VolleyballMIDlet midlet) {
		this.state = STATE_IDLE;
		this.result = "";
		this.topName = "";
		this.topScore = 0;
		this.submittedName = "";
		this.submittedScore = 0;
		this.code = "";
		this.midlet = midlet;
	}

	/**
	 * Writes in as base-36 digits, least significant first, taking digits from letters where 0 is
	 * 'a' and 35 is '0'. For 100: 100 % 36 = 28 gives '3', then (100 - 28) / 36 = 2 gives 'c', so
	 * the result is "3c". Zero and negative inputs give an empty string.
	 */
	private String toBase36(int in) {
		char[] letters = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', '1', '2', '3', '4', '5', '6', '7', '8', '9', '0'};
		String out = "";
		while (in >= 36) {
			int val = in % 36;
			out = out + letters[val];
			in = (in - val) / 36;
		}
		if (in > 0) {
			out = out + letters[in % 36];
		}
		return out;
	}

	/**
	 * Sets the mode with no repaint, so the new mode appears on the next paint.
	 */
	public void setState(int state) {
		this.state = state;
	}

	protected void paint(Graphics g) {
		// draw the background
		g.setColor(BACKGROUND_COLOR);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.drawImage(Images.highscoreImage, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);

		g.setColor(0xff, 0, 0);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
		g.drawString("High Scores", getWidth() / 2, 6, Graphics.TOP|Graphics.HCENTER);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
		g.setColor(LIST_TEXT_COLOR);
		String scores[][];
		// Read afresh on each paint, so cleared or added scores show without any extra call.
		scores = midlet.recordStore.getHighScores();
		// Rows drawn are capped at ScoreStore.MAX_SCORES even if the store returns more.
		int length = Math.min(scores.length, ScoreStore.MAX_SCORES);
		if (scores.length != 0) {
			//determine top score string
			this.topName = scores[0][0];
			// The score column is parsed here, so each stored score must be a decimal int string
			// or paint throws NumberFormatException.
			this.topScore = Integer.parseInt(scores[0][1]);
			this.code = this.toBase36(this.topScore);
			// The score part is padded on the left with '*' to at least three characters; a score
			// of 0 encodes as empty and becomes "***".
			while (this.code.length() < 3)
				this.code = "*" + code;
			int playerId = midlet.getPlayerId();
			String playerId36 = this.toBase36(playerId);
			// These three loops pad the id to four characters. Each one adds exactly enough '*' to
			// reach length 4, so at most one of them runs, and only once. Id 0 encodes as empty
			// and gets no padding, and ids of five or more digits stay as they are.
			while (playerId36.length() == 1)
				playerId36 = "***" + playerId36;
			while (playerId36.length() == 2)
				playerId36 = "**" + playerId36;
			while (playerId36.length() == 3)
				playerId36 = "*" + playerId36;
			// E.g. score 100 and player id 5 give "*3c" + "***f" + the suffix.
			code = this.code + playerId36 + HighScoreCanvas.CODE_SUFFIX;
		}
		else {
			//no scores yet
			this.topName = "";
			this.topScore = 0;
			code = "";
		}

		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
		g.setColor(7, 25, 107);
		for (int i = 0; i < length; i++) {
			// Row i is drawn at y = 48 + 12 * i, with the name at x 40 and the score at x 110; the
			// third row lands at y 72.
			g.drawString(i + 1 + ". " + scores[i][0], 40, 48 + 12 * i, 0);
			g.drawString(scores[i][1], 110, 48 + 12 * i, 0);
		}
		// Once the current top entry has been sent, the code and FIRE hint are replaced by the
		// site notice. With no scores both pairs are empty and 0, so an empty table also takes
		// this branch.
		if(this.submittedName.equals(this.topName) && this.submittedScore == this.topScore) {
			//high score already sent - don't show code
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
			g.setColor(CODE_TEXT_COLOR);
			g.drawString("please visit", getWidth()/2, 160, Graphics.TOP|Graphics.HCENTER);

			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD | Font.STYLE_ITALIC, Font.SIZE_SMALL));
			g.setColor(0, 141, 255);
			g.drawString("http://gamesite.example", getWidth()/2, 172, Graphics.TOP|Graphics.HCENTER);
		}
		else {
			//show code here
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
			g.setColor(CODE_TEXT_COLOR);
			g.drawString("Code: " + this.code, getWidth()/2, 151, Graphics.TOP|Graphics.HCENTER);
			g.drawString("Press FIRE to send it by GPRS/WAP", getWidth()/2, 164, Graphics.TOP | Graphics.HCENTER);

			g.drawString("or visit", 1, 177, Graphics.TOP | Graphics.LEFT);
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD | Font.STYLE_ITALIC, Font.SIZE_SMALL));
			g.setColor(0, 141, 255);
			g.drawString("http://gamesite.example", 38, 177, Graphics.TOP | Graphics.LEFT);
		}

		g.setColor(BLUE);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
		switch (this.state) {
			case HighScoreCanvas.STATE_IDLE:
				g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
				g.setColor(BLUE);
				// CLEAR is offered only when there is something to clear, matching the
				// left-soft-key check in keyPressed.
				if(this.midlet.recordStore.getScoreCount() != 0)
					g.drawString("CLEAR", 1, getHeight() - 1, Graphics.BOTTOM | Graphics.LEFT);
				g.drawString("BACK", getWidth() - 1, getHeight() - 1, Graphics.BOTTOM | Graphics.RIGHT);
				break;
			case HighScoreCanvas.STATE_CONFIRM_CLEAR:
				g.setColor(0xfe, 0xf4, 0x69);
				// Overlay box 90 wide and 58 high, starting 45 pixels left of and 35 above the
				// screen centre.
				g.fillRoundRect(getWidth() / 2 - 45, getHeight() / 2 - 35, 90, 58, 10, 10);
				g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
				g.setColor(HEADER_COLOR);
				g.drawString("Clear all", getWidth() / 2, 85, Graphics.TOP | Graphics.HCENTER);
				g.drawString("records?", getWidth() / 2, 105, Graphics.TOP | Graphics.HCENTER);

				g.setColor(BLUE);
				g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
				g.drawString("CANCEL", 1, getHeight() - 1, Graphics.BOTTOM | Graphics.LEFT);
				g.drawString("OK", getWidth() - 1, getHeight() - 1, Graphics.BOTTOM | Graphics.RIGHT);
				break;
			case HighScoreCanvas.STATE_CONNECTING:
				g.setColor(0xfe, 0xf4, 0x69);
				g.fillRoundRect(getWidth() / 2 - 45, getHeight() / 2 - 35, 90, 58, 10, 10);
				g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
				g.setColor(HEADER_COLOR);
				g.drawString("Connecting...", getWidth() / 2, 90, Graphics.TOP | Graphics.HCENTER);
				break;
			case HighScoreCanvas.STATE_RESULT:
				g.setColor(0xfe, 0xf4, 0x69);
				g.fillRoundRect(getWidth() / 2 - 45, getHeight() / 2 - 35, 90, 58, 10, 10);
				g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
				g.setColor(HEADER_COLOR);
				// -1 doubles as the failure mark. The error text from submitScore, a non-numeric
				// reply, or a reply of -1 all end in the Connection failed box.
				int intResult = -1;
				try {
					intResult = Integer.parseInt(this.result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(intResult != -1) {
					g.drawString("Success!", getWidth()/2, 75, Graphics.TOP|Graphics.HCENTER);
					g.drawString("Your rating is:", getWidth() / 2, 90, Graphics.TOP | Graphics.HCENTER);
					g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
					g.setColor(RATING_COLOR);
					g.drawString(this.result, getWidth()/2, 110, Graphics.TOP|Graphics.HCENTER);
				}
				else {
					g.setColor(ERROR_FILL_COLOR);
					// A wider 110-pixel box is drawn over the 90-pixel one to fit the longer
					// message.
					g.fillRoundRect(getWidth() / 2 - 55, getHeight() / 2 - 35, 110, 58, 10, 10);
					g.setColor(HEADER_COLOR);
					g.drawString("Connection failed...", getWidth() / 2, 90, Graphics.TOP|Graphics.HCENTER);
				}
				break;
		}
	}

	protected void keyPressed(int keyCode) {
		// Keys are ignored while connecting.
		if(this.state == STATE_CONNECTING)
			return;
		// Any key dismisses the result box.
		if(this.state == STATE_RESULT) {
			this.state = HighScoreCanvas.STATE_IDLE;
			this.repaint();
			return;
		}
		switch (keyCode) {
			case -7:        //right soft key
				switch (this.state) {
					case HighScoreCanvas.STATE_IDLE:
						midlet.showMenu();
						return;
					case HighScoreCanvas.STATE_CONFIRM_CLEAR:
						// OK on the confirmation box clears the store, and the repaint shows the
						// emptied table.
						midlet.recordStore.clearScores();
						this.state = HighScoreCanvas.STATE_IDLE;
						this.repaint();
						return;
				}
				break;
			case -6:        //left soft key
				// With an empty table the left soft key does nothing, so the confirmation box
				// can't open.
				if(midlet.recordStore.getScoreCount() == 0)
					return;

				switch (this.state) {
					case HighScoreCanvas.STATE_IDLE:
						this.state = HighScoreCanvas.STATE_CONFIRM_CLEAR;
						this.repaint();
						return;
					case HighScoreCanvas.STATE_CONFIRM_CLEAR:
						this.state = HighScoreCanvas.STATE_IDLE;
						this.repaint();
						return;
				}
				break;
		}
		// Only keys that did not return above reach this check.
		int action = getGameAction(keyCode);
		if(action == Canvas.FIRE) {
			// the request may block, so it is not made on the key thread
			new Thread(this).start();
		}
	}

	public void run() {
		this.submitScore();
	}

	/**
	 * Synchronized, so sends from repeated FIRE presses run one at a time. After a successful
	 * send, a queued send finds the score already sent and returns.
	 */
	private synchronized void submitScore() {
		// There is nothing to send with an empty table, and a top entry that was already sent is
		// not sent again.
		if(this.topName.equals(""))
			return;
		if(this.submittedName.equals(this.topName) && this.submittedScore == this.topScore)
			return;
		this.state = HighScoreCanvas.STATE_CONNECTING;
		this.repaint();
		// serviceRepaints forces the Connecting box onto the screen before the blocking request
		// starts.
		this.serviceRepaints();
		String result;
		try {
			this.result = "";
			result = HighScoreCanvas.sendScore(midlet.getPlayerId(), this.code, this.topName, this.topScore);
			// The submitted values change only after sendScore returns, so after a failure the
			// code stays visible and FIRE can retry.
			this.submittedScore = this.topScore;
			this.submittedName = this.topName;
		} catch (Exception e) {
			// This text does not parse as an int, so paint shows the failure box.
			result = "Error in connection!";
			e.printStackTrace();
		}
		this.result = result;
		this.state = HighScoreCanvas.STATE_RESULT;
		this.repaint();
	}

	/**
	 * Sends the code, the URL-encoded user name and the score as query parameters of one HTTP GET,
	 * and returns the first five characters of the reply.
	 */
	public static String sendScore(int playerId, String code, String username, int score) throws Exception {
		String dataIn;
		String message = "http://www.gamesite.example/highscores/volley.asp?code=" + code + "&username=" + urlEncode(username) + "&score=" + score;

		try {
			ContentConnection connection = (ContentConnection) Connector.open(message, Connector.READ);
			DataInputStream dis = connection.openDataInputStream();
			StringBuffer sb = new StringBuffer("");
			try {
				for(int i = 0; i < 5; i++)
					sb.append((char)dis.read());
				dataIn = sb.toString();
			} finally {
				// The stream and connection are closed even if a read throws.
				dis.close();
				connection.close();
			}
		} catch (IOException ioe) {
			System.out.println("Problems sending or receiving data.");
			ioe.printStackTrace();
			// Rethrown so submitScore records the failure.
			throw ioe;
		}
		System.out.println("dataIn: " + dataIn);
		return dataIn;
	}

	// percent-encodes every character that is not a letter or a digit
	private static String urlEncode(String s) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (ch >= '0' && ch <= '9')) {
				sb.append(ch);
			} else {
				// Only the low byte of each char is used, written as two upper-case hex digits: a
				// space becomes %20 and a tab %09.
				String hex = Integer.toHexString(ch & 0xff).toUpperCase();
				sb.append('%');
				if (hex.length() < 2)
					sb.append('0');
				sb.append(hex);
			}
		}
		return sb.toString();
	}

}
