package bin;

import javax.microedition.lcdui.Graphics;

/**
 * A figure of the level: its position (posX is the centre, posY the feet), its sheet and the frame
 * table it plays, one frame a tick.
 */
public abstract class Sprite {
  public TileMap map;
  public Camera collider;
  public int posX;
  public int posY;
  public int state;
  /** Draw transform of the frames. */
  public int layer;
  public SpriteSheet baseSheet;
  public byte[] frames;
  public int frameIndex;
  /** Set once the frame table has played to its end. */
  public boolean animationDone;
  public int health;
  public int power;
  public int speedX;
  public int speedY;

  public Sprite(TileMap map, Camera camera, int x, int y) {
    this.map = map;
    this.collider = camera;
    this.posX = x;
    this.posY = y;
  }

  public void setPosition(int x, int y) {
    this.posX = x;
    this.posY = y;
  }

  /**
   * On failure baseSheet stays null. Unit overrides this to share one sheet.
   */
  protected void loadSprite(String fileName) {
    try {
      this.baseSheet = new SpriteSheet(fileName);
    } catch (Exception e) {
    }
  }

  private int frame() {
    // With no frame table, frame 0 is measured and drawn.
    return this.frames == null ? 0 : this.frames[this.frameIndex];
  }

  public final int frameWidth() {
    return this.baseSheet.getWidth2(frame());
  }

  public final int frameHeight() {
    return this.baseSheet.getHeight2(frame());
  }

  /** Steps to the next frame; after the last one it starts over and marks the animation done. */
  public final void animate() {
    // This needs a frame table; unlike frame(), it does not allow null.
    if (++this.frameIndex >= this.frames.length) {
      this.frameIndex = 0;
      // Nothing here clears the flag again.
      this.animationDone = true;
    }
  }

  public void draw(Graphics graphics) {
    // Map to screen: viewX 0, posX 200 and scrollX 120 draw at x 80.
    this.baseSheet.drawFrame(graphics, frame(), Camera.viewX + this.posX - Camera.scrollX,
        Camera.viewY + this.posY - Camera.scrollY, 33, this.layer);
  }
}
