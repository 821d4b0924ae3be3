package bin;

import javax.microedition.lcdui.Graphics;

/**
 * A layer of GameCanvas's stack: it paints while active, and the top one takes the keys.
 */
public interface Panel {
  /**
   * Returning false stops the canvas painting the layer; Game does so once exiting.
   */
  boolean isActive();

  void handleKey(int key, int code);

  void handleKeyReleased(int key, int code);

  void paint(Graphics graphics);
}
