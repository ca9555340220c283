/*
 * Builds every screen of the game in the constructor while a splash screen is visible, then
 * switches the phone display between those screens on request. The constructor loads images,
 * creates the help and credits pagers, the game, menu, high-score and save screens, and a score
 * store, raising the shared static load progress as each step finishes. Sound is set up last, and
 * if that fails the game runs silently. The show methods only change which canvas the Display
 * shows, and two of them first prepare it.
 */
package volleyball;

import app.assets.Images;
import app.assets.ScoreStore;
import app.assets.SoundPlayer;
import app.game.GameCanvas;
import app.game.HighScoreCanvas;
import app.game.MenuCanvas;
import app.game.SaveScoreCanvas;
import app.game.SplashCanvas;
import app.game.TextPager;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class VolleyballMIDlet extends MIDlet
{
  /**
   * The help pager receives only the first line at construction, and the whole array is assigned
   * to it afterwards.
   */
  private static final String[] helpText = new String[]
  {
    "Volleyball is", "a famous game,", "loved by everyone.", "What you need is to", "throw the ball over net", "to your opponent's", "side. Use \"left\" and", "\"right\" arrow keys", "to move left and right,", "and \"up\" (\"fire\")", "key for jumping.",
    "Good Luck!"
  };
  private static final String[] creditLines = new String[]
  {
    "Volleyball X-mass", "version 1.2.0", "Copyright © 2003", "by Acme Studio", "All rights Reserverd", "For more information",
    "visit www.gamestudio.example"
  };

  public MenuCanvas menuScreen;
  private TextPager helpScreen;
  private TextPager creditsScreen;
  private GameCanvas gameScreen;
  private SplashCanvas loadingScreen;
  private HighScoreCanvas highScoreScreen;
  public ScoreStore recordStore;
  private SaveScoreCanvas saveScreen;

  /**
   * Becomes true once all screens and the store exist, whether or not sound starts.
   */
  public boolean initialized = false;
  public boolean audioAvailable = false;

  private Display display;
  private SoundPlayer soundPlayer;

  /* статические поля */
  private static int loadProgress = 0;

  private int playerId;
  public static VolleyballMIDlet instance;

/* Конструктор */
  public VolleyballMIDlet()
  {
    // Set first so that static access to the MIDlet works for objects built later in this
    // constructor.
    instance = this;
    // Проинициализировать приложение
    /* Достать объект Display для управления дисплеем.
     * Display отображает канвасы и другие содержимые экрана.
     */
    display = Display.getDisplay(this);

    // Инициализация ресурсов для SplashCanvas
    Images.loadIntroImages();
    loadingScreen = new SplashCanvas(this); // Создать SplashCanvas
    // The splash is shown before the game images load, so something is on screen during the longer
    // loading step.
    display.setCurrent(loadingScreen); // Отобразить заставку

    // Инициализация всех ресурсов приложения
    Images.loadGameImages();

    // Инициализация экранов справки и информации об игре
    helpScreen = new TextPager(this, null, 20, 20, 20, 20, helpText[0]);
    // These overwrite the single line given to the constructor, and lineCount must match the array
    // length.
    helpScreen.lines = helpText;
    helpScreen.lineCount = helpText.length;
    creditsScreen = new TextPager(this, null, 20, 20, 20, 20, creditLines[0]);
    creditsScreen.lines = creditLines;
    creditsScreen.lineCount = creditLines.length;
    loadProgress = 87;
    gameScreen = new GameCanvas(this);
    loadProgress = 90;
    menuScreen = new MenuCanvas(this);
    loadProgress = 93;
    highScoreScreen = new HighScoreCanvas(this);
    loadProgress = 95;
    recordStore = new ScoreStore();
    // The player id is read once at startup and cached for getPlayerId.
    playerId = recordStore.getPlayerId();
    loadProgress = 98;
    saveScreen = new SaveScoreCanvas(this, "Save your result!");
    loadProgress = 100;
  initialized = true;
    // Инициализировать звук; при ошибке игра работает без звука
    try
    {
      soundPlayer = new SoundPlayer(this);
      audioAvailable = true;
    }
    catch (Exception e)
    {
      // Any exception from audio setup is swallowed here so startup still finishes.
      e.printStackTrace();
      audioAvailable = false;
    }
  }

  public int getPlayerId()
  {
    return playerId;
  }

  public int getLoadProgress()
  {
    return loadProgress;
  }

  public static void setLoadProgress(int progress)
  {
    loadProgress = progress;
  }

  // Вызвать определённый (по ID) звук
  public void playSound(int soundID)
  {
    // Both checks are needed because a failed setup leaves the flag false and the player null.
    if ((audioAvailable) && (soundPlayer != null))
      soundPlayer.play(soundID);
  }

  /**
   * Empty, so starting or resuming does not change the screen, and the splash stays current after
   * construction.
   */
  protected void startApp() throws MIDletStateChangeException
  {
  }

  /**
   * Ends the MIDlet whatever the unconditional flag says.
   */
  public void destroyApp(boolean unconditional) throws MIDletStateChangeException
  {
    // Оповестить AMS о выгрузке приложения
    notifyDestroyed();
  }

  protected void pauseApp()
  {
  }

  public void showMenu()
  {
    if (menuScreen != null)
      display.setCurrent(menuScreen); // Отобразить форму главного меню
  }

  public void showGame()
  {
    if (gameScreen != null)
    {
      // The game is reset on every call, so each visit starts a fresh match.
      gameScreen.resetGame();
      display.setCurrent(gameScreen); // Отобразить игровой экран
    }
  }

  public void showHelp()
  {
    if (helpScreen != null)
      display.setCurrent(helpScreen); // Отобразить форму справки
  }

  public void showCredits()
  {
    if (creditsScreen != null)
      display.setCurrent(creditsScreen); // Отобразить форму информации об игре
  }

  public void showSaveScreen(int score)
  {
    if (saveScreen != null)
    {
      // The score is set before the screen is shown so the first paint shows it.
      saveScreen.setScore(score);
      display.setCurrent(saveScreen);
    }
  }

  public void showHighScores()
  {
    if (highScoreScreen != null)
      display.setCurrent(highScoreScreen);
  }
}
