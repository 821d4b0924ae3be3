package bin;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts the game in MicroEmulator without a window, as the README's run does with one, and
 * presses its keys. Each test class runs in a JVM of its own (see pom.xml), so each has a new game.
 */
final class Phone {
  /**
   * Key codes as the canvas receives them: the keypad's digit characters, and negative codes for
   * the soft keys.
   */
  static final int UP = '2', DOWN = '8', LEFT = '4', RIGHT = '6', FIRE = '5', STAR = '*', POUND = '#';
  static final int SOFT_LEFT = -21, SOFT_RIGHT = -22;
  static Game game;
  static GameCanvas canvas;

  interface Condition {
    boolean holds() throws Exception;
  }

  static Game start() throws Exception {
    // Every test class calls start, but the emulator is started only once per JVM.
    if (game == null) {
      // The game must share the tests' class loader, or the casts to Game and GameCanvas below
      // fail.
      Headless.main(new String[] { "--usesystemclassloader", "--device",
          "org/microemu/device/default/softkeys.xml", "bin.AppControl" });
      // The game is found as entry 0 of GameCanvas's private static panels array.
      Field panels = GameCanvas.class.getDeclaredField("panels");
      panels.setAccessible(true);
      waitFor(() -> ((Panel[]) panels.get(null))[0] != null);
      game = (Game) ((Panel[]) panels.get(null))[0];
      waitFor(() -> Display.getDisplay(AppControl.instance).getCurrent() != null);
      canvas = (GameCanvas) Display.getDisplay(AppControl.instance).getCurrent();
      waitFor(() -> game.currentScene == game.menu);
    }
    return game;
  }

  static void press(int key) throws Exception {
    canvas.keyPressed(key);
    canvas.keyReleased(key);
    // The two frames give the game loop time to see both the press and the release.
    frames(2);
  }

  static void hold(int key, int frames) throws Exception {
    canvas.keyPressed(key);
    frames(frames);
    canvas.keyReleased(key);
  }

  /** Waits for the game loop to run about n frames. */
  static void frames(int n) throws Exception {
    // This assumes about 90 ms a frame, so n = 3 sleeps 270 ms.
    Thread.sleep(n * 90L);
  }

  static void waitFor(Condition condition) throws Exception {
    // Polls every 20 ms and fails the test after 10 seconds.
    long end = System.currentTimeMillis() + 10000;
    while (!condition.holds()) {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("timed out");
      }
      Thread.sleep(20);
    }
  }

  /**
   * Paints the game as the canvas does and gives back the picture. The emulator paints the canvas
   * on a thread of its own, and BitmapFont keeps the text it draws in statics, so a paint that
   * runs into one of those is tried again.
   */
  static Image paint() {
    for (int tries = 1; ; tries++) {
      Image image = Image.createImage(GameCanvas.width, GameCanvas.height);
      Graphics graphics = image.getGraphics();
      try {
        game.paint(graphics);
        return image;
      } catch (RuntimeException e) {
        // The fifth failure is passed on to the caller.
        if (tries == 5) {
          throw e;
        }
      }
    }
  }

  /** A field the game keeps to itself, read for a test's check. */
  @SuppressWarnings("unchecked")
  static <T> T get(Object owner, String name) throws Exception {
    // With a Class as owner, the field is static and is read with a null instance.
    Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
    Field field = type.getDeclaredField(name);
    field.setAccessible(true);
    return (T) field.get(owner instanceof Class ? null : owner);
  }

  /**
   * For conditions and helpers that cannot throw checked exceptions; a missing field fails the
   * test.
   */
  static <T> T getUnchecked(Object owner, String name) {
    try {
      return get(owner, name);
    } catch (Exception e) {
      throw new AssertionError(e);
    }
  }

  /** Steps through the dialog shown until play goes on. */
  static void closeDialog() throws Exception {
    // Each SOFT_RIGHT steps one page, so this works for dialogs of any length.
    while (game.mode == 3) {
      press(SOFT_RIGHT);
    }
    waitFor(() -> game.mode == 1 && Game.running);
  }

  /** Loads level n from the pause menu, as the goal of the one before does, and closes its first dialog. */
  static void playLevel(int n) throws Exception {
    press(SOFT_LEFT);
    waitFor(() -> game.mode == 2);
    game.prepareLevel();
    game.loadLevel(n);
    closeDialog();
  }

  /** Scrolls the inventory's row one step and waits for it to settle. */
  static void scroll(int key) throws Exception {
    press(key);
    waitFor(() -> Phone.<Integer>get(game.carousel, "scrollDirection") == 0);
  }

  /** Restarts level 0 from the pause menu and closes its first dialog. */
  static void restartLevel() throws Exception {
    // Works whether a dialog is open or play is already running.
    waitFor(() -> game.mode == 3 || game.mode == 1);
    closeDialog();
    press(SOFT_LEFT);
    waitFor(() -> game.mode == 2 && !Game.running);
    // Two UPs from the first pause item reach the restart.
    press(UP);
    press(UP);
    press(FIRE);
    waitFor(() -> game.mode == 3 && game.levelIndex == 0);
    closeDialog();
  }
}
