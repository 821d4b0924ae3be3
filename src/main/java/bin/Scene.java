package bin;

import javax.microedition.lcdui.Graphics;

/**
 * One screen of the game; the game hands the current one its keys, updates it every frame and
 * paints it.
 */
public interface Scene {
  /**
   * Game calls this every time it opens the scene.
   */
  void reset();

  void handleKey(int key, int code);

  void keyReleased();

  void paint(Graphics graphics);

  void update();
}
