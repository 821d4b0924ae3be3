package bin;

import javax.microedition.lcdui.Graphics;

/**
 * A thing the player carries or finds lying in the level; the game tells what using it does.
 */
public final class Item {
  /**
   * One sheet serves every item and is loaded by the first one built; later paths are ignored. If
   * loading fails, sheet stays null and the next construction tries again.
   */
  private static SpriteSheet sheet;
  private Game game;
  private int frame;
  /** Carried, or shown while it waits to be taken. */
  public boolean active;
  /** How many the player has; -1 has no count. */
  public int count;
  /** Dropped from the inventory once its count is 0. */
  public boolean removable;
  /** Where it lies in the level while not carried; -1 when it lies nowhere. */
  public int anchorX, anchorY;
  /** Size of the spot the player steps onto to take it. */
  public int width, height;

  /**
   * owner is the player that carries it, unused: the game uses the item on its own player. The
   * name only tells the pool's items apart to a reader.
   */
  public Item(Game game, Player2 owner, String sheetPath, String name, int count, int frame,
      int width, int height, int anchorX, int anchorY, boolean removable) {
    this.game = game;
    this.count = count;
    this.frame = frame;
    this.width = width;
    this.height = height;
    this.anchorX = anchorX;
    this.anchorY = anchorY;
    this.removable = removable;
    try {
      if (sheet == null) {
        sheet = new SpriteSheet(sheetPath);
      }
    } catch (Exception e) {
    }
  }

  /** Draws the item centred on x, y. */
  public final void draw(Graphics graphics, int x, int y) {
    sheet.drawFrame(graphics, this.frame, x, y, 3, 0);
  }

  public final void activate() {
    // A count of 0 does nothing, a count of -1 always works, and an item built without a game does
    // nothing.
    if (this.game != null && this.count != 0) {
      this.game.useItem(this);
    }
  }
}
