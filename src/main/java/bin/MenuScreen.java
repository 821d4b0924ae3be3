/*
 * Scrolling text menu with two layouts: menuType 0 builds its rows from font strings 150 upward,
 * and any other type uses four fixed rows. handleKey turns codes 0 and 1 into a pending step that
 * update applies with wrap-around, while code 8 runs the selected row's action on Game at once.
 * paint draws the rows, shaking the selected one by a random jitter set in update, inside a border
 * tiled from DialogPanel's sprite frames.
 */
package bin;

import javax.microedition.lcdui.Graphics;

public final class MenuScreen implements Scene {
  private Game game;
  private byte firstItem;
  private byte itemCount;
  private byte selected;
  private int menuType;
  private byte jitterX;
  private byte jitterY;
  private String[] items;
  private String suffix;
  /**
   * Kept across setup calls; its value picks the " on" or " off" suffix for the music row.
   */
  private boolean musicOn = false;
  private byte rowHeight = 20;
  private byte pendingMove;
  
  public MenuScreen(Game gameInstance) {
    this.game = gameInstance;
    // Preloads the clip that the music rows later play looped.
    MediaHelper.preloadClip("res/alcatraz_1_1.ms");
  }
  
  /**
   * startItem is the lowest selectable row; update wraps the selection between it and totalItems -
   * 1. The suffix is fixed here, so rows rebuilt by reset show the music state as of this call.
   */
  public final void setup(byte totalItems, byte startItem, int mode) {
    this.itemCount = totalItems;
    this.firstItem = startItem;
    this.selected = startItem;
    this.menuType = mode;
    if (this.musicOn) {
      this.suffix = " on";
    } else {
      this.suffix = " off";
    }
    reset();
  }
  
  public final void reset() {
    boolean rebuild = false;
    // Rows are rebuilt only when the array is missing or its length differs from itemCount;
    // otherwise text changed by the music toggle is kept.
    if (this.items == null || this.items != null && this.itemCount != this.items.length) {
      this.items = new String[this.itemCount];
      rebuild = true;
    }
    // Selected on every reset, so strings are read from the menu font even after the other
    // layout's first row selects res/fuente.
    BitmapFont.selectFont("res/menu");
    if (rebuild) {
      if (this.menuType == 0) {
        for (int index = 0; index < this.itemCount; index++) {
          this.items[index] = BitmapFont.getString(150 + index);
        }
        // Row 2 is the music row in layout 0, so only it gets the suffix; this needs itemCount of
        // at least 3.
        this.items[2] = this.items[2] + this.suffix;
      } else {
        this.items[0] = BitmapFont.getString(156);
        this.items[1] = BitmapFont.getString(152) + this.suffix;
        this.items[2] = BitmapFont.getString(157);
        this.items[3] = BitmapFont.getString(155);
      }
    }
  }
  
  public final void handleKey(int key, int code) {
    // Codes 0 and 1 become a step of -1 or +1 stored for update; code 8 acts at once and returns,
    // and any other code is ignored.
    int action = code;
    switch (code) {
      case 0 :
        action = -1;
        break;
      default :
        return;
      case 1 :
        action = 1;
        break;
      case 8 :
        if (this.menuType == 0) {
          switch (this.selected) {
            case 0 :
              this.game.prepareLevel();
              this.game.loadLevel(0);
              return;
            case 1 :
              this.game.prepareLevel();
              try {
                if (SaveData.count() > 0) {
                  // Save slot 0 holds the level number in byte 0 and the progress in byte 1; an
                  // exception from the save store is caught and ignored.
                  byte levelNum = SaveData.load(0)[0];
                  this.game.progress = SaveData.load(0)[1];
                  this.game.loadLevel(levelNum);
                } else {
                  this.game.loadLevel(0);
                }
              } catch (Exception ex) { }
              return;
            case 2 :
              if (this.musicOn) {
                this.musicOn = false;
                MediaHelper.stopSound();
                this.items[2] = BitmapFont.getString(152) + " off";
              } else {
                this.musicOn = true;
                MediaHelper.playSound("res/alcatraz_1_1.ms", true);
                this.items[2] = BitmapFont.getString(152) + " on";
              }
              return;
            case 3 :
              this.game.scrollScene.enter(BitmapFont.getString(162), BitmapFont.getString(163), null, this.game);
              return;
            case 4 :
              this.game.scrollScene.enter(BitmapFont.getString(164), BitmapFont.getString(165), null, this.game);
              return;
            case 5 :
              MediaHelper.stopSound();
              this.game.cleanup();
              this.game.finished = true;
              this.game.exiting = true;
              return;
          }
        } else {
          switch (this.selected) {
            case 0 :
              // Sets game mode 1, the same mode TileView sets to leave the map, and selects the
              // res/fuente font again.
              this.game.mode = 1;
              BitmapFont.selectFont("res/fuente");
              return;
            case 1 :
              if (this.musicOn) {
                this.musicOn = false;
                MediaHelper.stopSound();
                this.items[1] = BitmapFont.getString(152) + " off";
              } else {
                this.musicOn = true;
                MediaHelper.playSound("res/alcatraz_1_1.ms", true);
                this.items[1] = BitmapFont.getString(152) + " on";
              }
              return;
            case 2 :
              this.game.prepareLevel();
              this.game.loadLevel(0);
              return;
            case 3 :
              MediaHelper.stopSound();
              this.game.cleanup();
              this.game.finished = true;
              this.game.exiting = true;
              return;
          }
        }
        return;
    }
    // Only one step is kept, so several presses between two updates move the selection once, by
    // the last one.
    this.pendingMove = (byte)action;
  }
  
  public final void keyReleased() { }
  
  public final void paint(Graphics gfx) {
    gfx.setColor(0, 0, 0);
    gfx.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
    for (int index = 0; index < this.itemCount; index++) {
      byte offsetX = 0;
      byte offsetY = 0;
      if (index == this.selected) {
        offsetX = this.jitterX;
        offsetY = this.jitterY;
      }
      // Layout 0 starts at y 20, the other at 42; rows are rowHeight (20) apart, so row 3 of
      // layout 0 is drawn at y 80.
      int baseY = (this.menuType == 0) ? 20 : 42;
      BitmapFont.drawText(gfx, offsetX + GameCanvas.centerX, baseY + offsetY + this.rowHeight * index, 1, this.items[index]);
      // Only the selected row can have a non-zero offset; when its x jitter is exactly 1, a black
      // band from x 11 to the right edge, 22 pixels high, is drawn over that row for this frame.
      if (offsetX == 1) {
        gfx.setColor(0, 0, 0);
        gfx.fillRect(offsetX + 10, baseY + offsetY + this.rowHeight * this.selected, GameCanvas.width, 22);
      }
    }
    // Frame 1 is tiled down both sides and along the top and bottom, stepping by its height; the
    // counts are integer quotients, so a gap can remain at the far end.
    for (int row = 0; row < GameCanvas.height / DialogPanel.sprite.getHeight2(1); row++) {
      DialogPanel.sprite.drawFrame(gfx, 1, 0, row * DialogPanel.sprite.getHeight2(1), 0, 0);
      DialogPanel.sprite.drawFrame(gfx, 1, GameCanvas.width - DialogPanel.sprite.getWidth2(1), row * DialogPanel.sprite.getHeight2(1), 0, 2);
    }
    for (int col = 0; col < GameCanvas.width / DialogPanel.sprite.getHeight2(1); col++) {
      DialogPanel.sprite.drawFrame(gfx, 1, col * DialogPanel.sprite.getHeight2(1), 0, 0, 5);
      DialogPanel.sprite.drawFrame(gfx, 1, col * DialogPanel.sprite.getHeight2(1), GameCanvas.height - DialogPanel.sprite.getWidth2(1), 0, 6);
    }
    // Corner frames 0 and 2 are drawn last, over the ends of the tiled edges.
    DialogPanel.sprite.drawFrame(gfx, 0, 0, 0, 0, 0);
    DialogPanel.sprite.drawFrame(gfx, 0, GameCanvas.width - DialogPanel.sprite.getBaseWidth(), 0, 0, 2);
    DialogPanel.sprite.drawFrame(gfx, 2, 0, GameCanvas.height - DialogPanel.sprite.getBaseWidth(), 0, 0);
    DialogPanel.sprite.drawFrame(gfx, 2, GameCanvas.width - DialogPanel.sprite.getBaseWidth(), GameCanvas.height - DialogPanel.sprite.getBaseWidth(), 0, 2);
  }
  
  public final void update() {
    // Fresh random offsets each update make the selected row shake.
    this.jitterX = (byte)MediaHelper.randomInt(-2, 2);
    this.jitterY = (byte)MediaHelper.randomInt(-2, 2);
    if (this.pendingMove != 0) {
      this.selected += this.pendingMove;
      this.pendingMove = 0;
    }
    // Wrap: with firstItem 0 and itemCount 6, 0 - 1 = -1 becomes 5, and 5 + 1 = 6 becomes 0.
    if (this.selected < this.firstItem) {
      this.selected = (byte)(this.itemCount - 1);
    }
    if (this.selected == this.itemCount) {
      this.selected = this.firstItem;
    }
  }
}
