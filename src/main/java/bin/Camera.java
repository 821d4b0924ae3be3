package bin;

import javax.microedition.lcdui.Graphics;

/**
 * The screen manager: the play view and its scroll, the scene shown and the mode it stands for.
 * Modes: 0 main menu, 1 play, 2 pause menu, 3 dialog, 4 inventory, 5 map, 6 cup game, 7 text page.
 */
public abstract class Camera {
  /** Where the play view lies on the screen, and its size. */
  public static int viewX, viewY, viewWidth, viewHeight;
  /** The map pixel shown at the view's top-left. */
  public static int scrollX, scrollY;
  /** Whole tiles the view holds. */
  public static int visibleRows, visibleColumns;
  /** Box behind a soft-key label. */
  public static SpriteSheet softkeySprite;

  public Player2 player;
  public int mode;
  public int levelIndex;
  public Scene currentScene;
  public ScrollPage scrollScene;

  /** Whether the sprite would run into something after a step of dx, dy. */
  public abstract boolean collides(Sprite sprite, int dx, int dy);

  /**
   * A filled panel inside a border of the given width with rounded corners; no caller asks for
   * the shadow, so shadowColor and shadow are not drawn.
   */
  public static void drawPanel(Graphics graphics, int x, int y, int width, int height, int border,
      int arc, int fillColor, int borderColor, int shadowColor, boolean shadow) {
    graphics.setColor(borderColor);
    // The border colour fills the whole box first and the fill is painted over it, inset by border
    // on every side, so only a ring border pixels wide keeps the border colour.
    graphics.fillRoundRect(x, y, width, height, arc * 2, arc * 2);
    graphics.setColor(fillColor);
    // The inner corners take half the outer arc, so they curve tighter than the border's outer
    // corners.
    graphics.fillRoundRect(x + border, y + border, width - border * 2, height - border * 2, arc, arc);
  }
}
