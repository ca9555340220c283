package app.game;

import game.sprite.Ball;
import game.sprite.CpuPlayer;
import game.sprite.GroundRules;
import game.sprite.Interaction;
import game.sprite.NetRules;
import game.sprite.Player2;
import game.sprite.Sprite;
import game.sprite.WallRules;

import com.nokia.mid.ui.FullCanvas;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import app.assets.Images;
import volleyball.VolleyballMIDlet;

/**
 * Pääpelitila, sisältää tärkeimmät parametrit peliä varten.
 * 
 */
public class GameCanvas extends FullCanvas implements Runnable {

	private static final int backgroundColor = 0x698937;
	private static final int scoreColor = 0xf8d858;
	private static final int menuTextColor = 0xcf00ff;
	private static final int pointsColor = 0xff0000;

	// pelin tilat
	public static final int STATE_PLAY = 0;
	public static final int STATE_PAUSE = 1;
	public static final int STATE_SERVE_COMPUTER = 2;
	public static final int STATE_SERVE_HUMAN = 3;
	public static final int STATE_GAME_OVER = 4;

	// pallon aloitussijainti syötössä tilassa STATE_SERVE_COMPUTER
	public static final int SERVE_X_COMPUTER = 40;
	// pallon aloitussijainti syötössä tilassa STATE_SERVE_HUMAN
	public static final int SERVE_X_HUMAN = 201;

	// nykyinen pelitila
	public static int state = STATE_PLAY;
	// MIDlet, jolla peli käynnistyy
	public VolleyballMIDlet midlet;
	// onko peli käynnissä
	private boolean running;
	// pelisilmukan säie
	private Thread loop;
	// kentän vierityksen siirtymä
	public int scrollOffset = 0;
	// muuttuja valitun valikkokohdan määrittelemiseen
	private int menuIndex = 0;
	// pelitila ennen taukoa
	private int pausedState;
	// nykyisen kehyksen lukumäärä
	public static int frameCount = 0;
	// viite pelaajaan
	public Player2 human;
	// viite tietokoneeseen
	public CpuPlayer computer;
	// viite palloon
	public Ball ball;
	// objektit, joihin liikkuvien esineiden törmäyksiä testataan
	public Vector collisionTargets;
	// liikkuvat esineet, se on aina pallo, pelaaja ja tietokone
	public Vector movingObjects;
	// törmäyksiä tarkistava objekti
	public GroundRules ground;
	// törmäyksiä tarkistava objekti
	public WallRules wall;
	// törmäyksiä tarkistava objekti
	public NetRules net;
	// näyttön leveys
	public static int screenWidth;
	// näytön korkeus
	public static int screenHeight;
	// syötön alkuhetki, -1 jos syöttö ei ole alkanut
	public long serveStartTime;
	// pallon x-sijainti syötön alkaessa
	public int serveStartX;
	// palvelun aloittamisen kesto
	public static final int SERVE_DELAY_MS = 3000;
	public static final int POINT_DELAY_MS = 300;

	/**
	 * Refers to the most recently constructed canvas.
	 */
	public static GameCanvas instance;

	public long now;

	/**
	 * frameDelayMs is the time left in the roughly 30 ms frame and goes negative when a frame
	 * overruns.
	 */
	public static long frameDelayMs, lastFrameTime;

	/**
	 * Each moving object is checked against collisionTargets in this order. The players are both
	 * moving objects and targets; the ball is only moved, so its hits are found by the targets
	 * checking it.
	 */
	public GameCanvas(VolleyballMIDlet midlet) {
		this.midlet = midlet;
		instance = this;
		// alustetaan pelin objektit
		human = new Player2(220, 150);
		computer = new CpuPlayer(50, 150);
		ball = new Ball(220, 40);
		ground = new GroundRules();
		wall = new WallRules();
		net = new NetRules();
		collisionTargets = new Vector();
		collisionTargets.addElement(human);
		collisionTargets.addElement(computer);
		collisionTargets.addElement(ground);
		collisionTargets.addElement(wall);
		collisionTargets.addElement(net);
		movingObjects = new Vector();
		movingObjects.addElement(human);
		movingObjects.addElement(computer);
		movingObjects.addElement(ball);

		// tallennetaan näytön koko
		screenWidth = getWidth();
		screenHeight = getHeight();
	}

	// palauttaa pallon ja pelaajat aloitusasemiin
	public void resetRound() {
		state = STATE_PLAY;
		ball.reset(220, 40);
		human.resetPosition(220, 150);
		computer.resetPosition(50, 150);
		// -1 means the serve has not started; the next serve frame records the start time.
		serveStartTime = -1;
	}

	public void resetGame() {
		human.pointsScored = 0;
		computer.pointsScored = 0;

		// nollataan pelaajan bonuspisteet
		human.bonusPoints = 0;
		resetRound();
	}

	/**
	 * Piirtää pelin aikana avautumisen ponnahdusikkunan ja liikuttaa
	 * valintakohdetta
	 */
	private void drawPauseMenu(Graphics g) {
		// piirretään keltainen taustaikkuna pelin taukotilassa
		g.setColor(0xfef469);
		g.fillRoundRect(getWidth() / 2 - 45, getHeight() / 2 - 35, 90, 65, 10,
				10);

		// valikon keskikohta
		final int menuItemsMiddleX = getWidth() / 2;

		// valitun kohdan korostus
		g.setColor(0x08206d);
		// Highlight rows are 14 px apart: menuIndex 0..2 gives y = 83, 97 and 111, behind the text
		// at 86, 99 and 114.
		g.fillRect(getWidth() / 2 - 40, 83 + menuIndex * 14, 80, 15);

		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
				Font.SIZE_SMALL));
		// piirretään violetisti taukoikkunan tekstiä
		g.setColor(menuTextColor);
		g.drawString("Resume", menuItemsMiddleX, 86,
				Graphics.HCENTER | Graphics.TOP);
		g.drawString("Main menu", menuItemsMiddleX, 99,
				Graphics.HCENTER | Graphics.TOP);
		g.drawString("Exit", menuItemsMiddleX, 114, Graphics.HCENTER
				| Graphics.TOP);
	}

	public void paint(Graphics g) {
		try {

			// piirretään taustaväri
			g.setColor(backgroundColor);
			g.fillRect(0, 0, getWidth(), getHeight());

			// keskikorkeus
			int middleY = getHeight() / 2;

			// rajoitetaan taustakuvan vieritys sallitulle välille
			if (scrollOffset < 0)
				scrollOffset = 0;
			// Limits the scroll range to 0..101 px.
			if (scrollOffset > 101)
				scrollOffset = 101;

			// piirretään taustakuva näytön alareunaan
			g.drawImage(Images.backgroundImage, -scrollOffset, getHeight(),
					Graphics.BOTTOM | Graphics.LEFT);
			// piirretään pallon varjo ja pelaajien animaatiot
			ball.drawShadow(g);
			human.drawAnimated(g);
			computer.drawAnimated(g);
			// palautetaan leikkausalue koko näytölle
			g.setClip(0, 0, screenWidth, screenHeight);

			// piirretään kaikki objektit pelikentälle
			human.draw(g);
			computer.draw(g);
			ball.draw(g);

			// Restores the full-screen clip so the net and score are not cut off.
			g.setClip(0, 0, screenWidth, screenHeight);
			// piirretään verkko objektien päälle
			g.drawImage(Images.netImage, 137 - scrollOffset, 120,
					Graphics.HCENTER | Graphics.TOP);

			// piirretään pistetilanne
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
					Font.SIZE_LARGE));
			g.setColor(scoreColor);
			g.drawString(""+computer.pointsScored + " : " + human.pointsScored,
					getWidth() / 2, 10, Graphics.HCENTER | Graphics.TOP);
			// pieni pallo näyttää, kumpi syöttää
			switch (state) {
			case STATE_SERVE_HUMAN:
				// 160 - 46 = 114 px, on the opposite side from the computer's marker.
				g.drawImage(Images.smallBallImage, 160 - 46, 10, 0);
				break;
			case STATE_SERVE_COMPUTER:
				g.drawImage(Images.smallBallImage, 46, 10, 0);
				break;
			}

			// bonuspisteet
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
					Font.SIZE_MEDIUM));
			g.setColor(pointsColor);
			g.drawString(human.bonusPoints + "", 170, 10, Graphics.TOP
					| Graphics.RIGHT);

			// taukovalikko
			if (state == STATE_PAUSE) {
				drawPauseMenu(g);
			}

			// piirretään voitto- tai häviökuva
			if (state == STATE_GAME_OVER) {
				// voiton tapauksessa
				if (human.pointsScored >= computer.pointsScored) {
					// A tie shows the win image, although bonus points in run need a strict lead.
					g
							.drawImage(Images.winImage, getWidth() / 2,
									getHeight() / 3, Graphics.HCENTER
											| Graphics.VCENTER);
				} else {
					g.drawImage(Images.loseImage, getWidth() / 2,
							getHeight() / 3, Graphics.HCENTER
									| Graphics.VCENTER);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	protected void keyPressed(int keyCode) {
		int action = getGameAction(keyCode);

		switch (state) {
		// pelin ja syötön aikana näppäimet ohjaavat pelaajaa
		case STATE_PLAY:
		case STATE_SERVE_COMPUTER:
		case STATE_SERVE_HUMAN:
			switch (action) {
			case Canvas.LEFT:
				human.startMoveLeft();
				break;
			case Canvas.RIGHT:
				human.startMoveRight();
				break;
			case Canvas.UP:
			case Canvas.FIRE:
				human.startSpike();
				break;
			// Any other key pauses the game and saves the state for Resume.
			default:
				pausedState = state;
				state = STATE_PAUSE;
				menuIndex = 0;
				repaint();
				break;
			}
			break;
			// peli keskeytetään
		case STATE_PAUSE:
			switch (action) {
			case Canvas.FIRE: {
				switch (menuIndex) {
				case 0:
					state = pausedState;
					break;
				case 1:
					midlet.showMenu();
					break;
				case 2:
					midlet.notifyDestroyed();
					break;
				}
			}
				break;
			case Canvas.DOWN: {
				if (menuIndex < 2)
					menuIndex++;
				repaint();
				break;
			}
			case Canvas.UP: {
				if (menuIndex > 0)
					menuIndex--;
				repaint();
				break;
			}
			}
			break;

		// peli on ohi: näytetään tallennusnäkymä, jos tulos pääsee ennätyslistalle
		case STATE_GAME_OVER:
			// Any key leaves the game over screen.
			if (midlet.recordStore.isHighScore(human.bonusPoints))
				midlet.showSaveScreen(human.bonusPoints);
			else
				midlet.showHighScores();
			break;

		}

	}

	protected void keyReleased(int keyCode) {
		int action = getGameAction(keyCode);
		switch (action) {
		// näppäimen vapautus pysäyttää pelaajan
		case Canvas.LEFT:
			human.stopMoving();
			break;
		case Canvas.RIGHT:
			human.stopMoving();
			break;
		}

	}

	/**
	 * Ohjelman toteutussäie
	 */
	public void run() {

		int targetX;

		running = true;

		lastFrameTime = now = System.currentTimeMillis();
		// The loop stops when hideNotify clears running, or when showNotify starts a new thread
		// and loop no longer points to this one.
		while (running && loop == Thread.currentThread()) {

			now = System.currentTimeMillis();

			// noin 30 ms kehystä kohden
			frameDelayMs = 30 - (now - lastFrameTime);

			// kameran kohde syötön aikana
			targetX = -48000;

			// taukotilassa emme päivitä
			switch (state) {
			case STATE_PLAY:
				// Positions are in thousandths of a pixel. The camera keeps the ball 88 px from
				// the left edge: ball.x = 150000 gives an offset of 62.
				scrollOffset = ball.x / 1000 - 88;
				// tarkoituksellinen läpivienti seuraaviin tiloihin
			case STATE_SERVE_COMPUTER:
			case STATE_SERVE_HUMAN:

				// The game ends when either side reaches 10. A strict winner gets 100 plus 50 per
				// point of lead; 10:7 gives 250. Execution then falls through, so objects keep
				// updating after the game ends.
				if (human.pointsScored >= 10 || computer.pointsScored >= 10) {
					state = STATE_GAME_OVER;
					if (human.pointsScored > computer.pointsScored) {
						human.bonusPoints += 100;
						human.bonusPoints += 50
								* (human.pointsScored - computer.pointsScored);
					}
				}
				// päivittää jokaisen liikkuvan esineen asemaa ja testaa
				// sen törmäykset
			case STATE_GAME_OVER: {
				// Paused frames skip this block. Each object is updated, then checked against
				// every other target. On a hit, both sides react when the object is an Interaction
				// and the target a Sprite.
				for (Enumeration objects = movingObjects.elements(); objects
						.hasMoreElements();) {
					Sprite object = (Sprite) objects.nextElement();
					object.update();
					for (Enumeration targets = collisionTargets.elements(); targets
							.hasMoreElements();) {
						Interaction target = (Interaction) targets
								.nextElement();
						if (target != object) {
							int collision = target.check(object);
							if (collision != 0) {
								target.react(object, collision);
								if (object instanceof Interaction
										&& target instanceof Sprite) {
									((Interaction) object).react(
											(Sprite) target, collision);
								}
							}
						}
					}
				}
			}
				break;
			}

			// pelaajan syötössä kamera siirtyy toiselle puolelle
			if (state == STATE_SERVE_HUMAN) {
				// Like ball.x, targetX is in thousandths: 201000 is SERVE_X_HUMAN in pixels times
				// 1000.
				targetX = 201000;
			}

			// syötön aikana kamera liukuu kohti syöttäjää
			switch (state) {
			case STATE_SERVE_HUMAN:
			case STATE_SERVE_COMPUTER:
				// nollaa osuma-numero (koska peli ei ole
				// alkanut)
				human.touchCount = 0;
				computer.touchCount = 0;
				// syötön alku
				if (serveStartTime == -1) {
					// The first serve frame records where the camera slide starts and when.
					serveStartX = ball.x;
					serveStartTime = now;
				} else {
					// For 3000 ms the camera moves linearly from serveStartX toward targetX. With
					// a start of 100000 and a target of 201000, at 1500 ms it is at 150500, so the
					// offset is 62.
					long timeSinceServeStart = now - serveStartTime;

					// viiveen jälkeen asetetaan pallo ja pelaajat ja peli alkaa
					if (timeSinceServeStart > SERVE_DELAY_MS) {
						serveStartTime = -1;
						ball.x = SERVE_X_COMPUTER;
						ball.velocityX = 0;
						ball.velocityY = 0;
						human.passedNet = true;

						if (state == STATE_SERVE_HUMAN) {
							ball.x = SERVE_X_HUMAN;
							human.passedNet = false;
						}

						// The serve position was set in pixels and is converted to thousandths
						// here.
						ball.x *= 1000;
						ball.y = 1000 * (120 - ball.width - 10);
						// pallo lähtee ylöspäin
						ball.velocityY = -6000;
						
						scrollOffset = ball.x / 1000 - 88;

						// The players are placed beside the ball, offset by their widths, in
						// thousandths.
						computer.x = 1000 * (SERVE_X_COMPUTER - computer.width + 12);
						human.x = 1000 * (SERVE_X_HUMAN + ball.width - 12);

						state = STATE_PLAY;
					} else {
						// muuten kamera jatkaa liukumista kohteeseen
						scrollOffset = (int) ((timeSinceServeStart
								* (targetX - serveStartX) / SERVE_DELAY_MS + serveStartX)) / 1000 - 88;
					}
				}
				break;

			// pelin lopussa kamera seuraa voittajaa, joka hyppää
			case STATE_GAME_OVER:
				// On equal points the camera follows the computer.
				if (human.pointsScored > computer.pointsScored) {
					scrollOffset = human.x / 1000 - 88;
					human.startSpike();
				} else {
					scrollOffset = computer.x / 1000 - 88;
					computer.startSpike();
				}
				break;
			}

			// odotetaan seuraavan kehyksen aikaan asti
			try {

				// A zero or negative delay skips the wait, so an overrunning frame starts the next
				// one immediately.
				if (frameDelayMs > 0) {
					synchronized (this) {
						wait(frameDelayMs);
					}
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}

			repaint();

			// Forces the paint to finish before the next frame's update.
			serviceRepaints();

			// Measures the next frame from the planned end of this wait, not from the end of
			// painting.
			lastFrameTime = now + Math.max(frameDelayMs, 0);
			frameCount++;
		}

	}

	// neliöjuuri tuhannesosina: sqrt(value / 1000) * 1000
	public static int sqrt(int value) {
		// Subtracts 1, 2001, 4001 and so on; after n steps about 1000·n² has been removed, so the
		// root is 1000·n. 4000 gives 2000. The result is only in whole units (multiples of 1000).
		// Zero or negative input returns 0.
		int step = 1, stepGrowth = 2000;
		int root = 0;
		while (value > 0) {
			value -= step;
			step += stepGrowth;
			root += (value < 0 ? 0 : 1000);
		}
		return root;
	}

	/**
	 * Each showing starts a new loop thread; any older thread ends because loop no longer points
	 * to it.
	 */
	public void showNotify() {
		running = true;
		loop = new Thread(this);
		loop.start();
	}

	public void hideNotify() {
		// The loop finishes its current frame before it stops.
		running = false;
	}

}
