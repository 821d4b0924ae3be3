/*
 * Loads the fonts, strings and shared sheets, builds every screen once, then runs a frame loop
 * that either plays the level (mode 1) or hands the frame to the current scene. After each frame
 * it applies any mode a scene asked for, repaints and waits out the rest of the frame. A level is
 * read from a file of whitespace-separated numbers into the tile map, player, guards, Actors, item
 * spots, dialogs and cup-game settings, and it opens in its dialog 0. In play, touching a guard
 * hurts the player, stepping onto an item's spot adds it to the carousel, and reaching the goal
 * saves and loads the next level.
 */
package bin;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

/**
 * The game: it loads what every screen needs, runs the frame loop and plays the levels. In play
 * (mode 1) it moves the level itself; in the other modes the current scene takes the keys and the
 * frames.
 */
public final class Game extends Camera implements Panel {
  /**
   * Levels are numbered 0 to 5; loadLevel with 6 or more opens the main menu, and nextLevel saves
   * only below this.
   */
  private static final int LEVELS = 6;
  /**
   * Frame length handed to waitRemaining, measured from the markTime at the start of each pass.
   */
  private static final long FRAME_TIME = 80;
  /** How near an Actor must be for the door item to work it. */
  private static final int REACH = 40;

  /** True while a level is loaded and the pause menu is not up. */
  public static boolean running;
  /** The stake's count carried into the next level. */
  public int progress;
  /**
   * finished ends mainLoop's loop; exiting makes isActive false, and the exit test expects both
   * after Exit.
   */
  public boolean finished;
  public boolean exiting;
  public ItemCarousel carousel;
  /**
   * Eight items made once and reused by every level; level files name them by pool index, and
   * useItem tells them apart by identity.
   */
  public Item[] itemPool;
  /** [0] the player, then the level's Actors. */
  public Sprite[] objects;
  /**
   * The guards; target holds the current level's goal, guard power and dialogs.
   */
  public Unit[] units;
  public LevelData target;
  /** [0] the player's start, then one per unit. */
  public int[][] startPositions;
  /** A mode asked for by a scene, and the scene that goes with it; the loop applies them. */
  public int pendingAction;
  public Scene nextScene;
  public MenuScreen menu;
  public DialogPanel dialog;
  public CupGameScreen cups;
  public TileView tileView;
  public TileMap map;
  /**
   * Read last from the level file and passed to cups.configure when the stake item is used.
   */
  private byte cupSwaps;
  private short cupTime;
  /**
   * Timer handle from allocTimer; cleanup frees it.
   */
  private int timer;
  /**
   * The whole level file and next()'s read position in it.
   */
  private String levelText;
  private int textPos;

  /**
   * Loading comes first because the screens draw with the fonts and strings, and Units take
   * LevelData.sheet when a level is built. The game is pushed onto GameCanvas's stack before the
   * loop so that it gets keys and paints, and it is popped after the loop.
   */
  public void mainLoop() throws Exception {
    BitmapFont.loadFont("res/menu");
    BitmapFont.loadFont("res/fuente");
    BitmapFont.loadStrings("res/strings.dat");
    softkeySprite = new SpriteSheet("res/softkey.mbi");
    LevelData.sheet = new SpriteSheet("res/look.mbi");
    this.itemPool = new Item[8];
    for (int i = 0; i < this.itemPool.length; i++) {
      // Each item takes frame i+1 of the items sheet and starts with count -1 and anchor -1, so it
      // lies nowhere until a level file places it.
      this.itemPool[i] = new Item(this, null, "res/items.mbi", "item " + i, -1, i + 1, 16, 16, -1, -1, false);
    }
    this.carousel = new ItemCarousel(this);
    this.menu = new MenuScreen(this);
    this.dialog = new DialogPanel("res/dialog.mbi", this);
    this.scrollScene = new ScrollPage();
    this.cups = new CupGameScreen(this, "res/cups.mbi");
    this.timer = MediaHelper.allocTimer();
    GameCanvas.pushPanel(this);
    openMenu();
    while (!this.finished) {
      MediaHelper.markTime(this.timer);
      // Recomputed every frame, so it turns false at once when the pause menu (mode 2) opens or no
      // map is loaded.
      running = this.map != null && this.mode != 2;
      if (this.mode == 1) {
        play();
      } else {
        this.currentScene.update();
      }
      // Applied after the update, so a scene's request takes effect from the next frame; a null
      // nextScene changes only the mode and keeps the scene.
      if (this.pendingAction != 0) {
        this.mode = this.pendingAction;
        if (this.nextScene != null) {
          this.currentScene = this.nextScene;
        }
        this.pendingAction = 0;
        this.nextScene = null;
      }
      GameCanvas.refresh();
      MediaHelper.waitRemaining(this.timer, FRAME_TIME);
    }
    GameCanvas.popPanel();
  }

  /**
   * Unlike open, this calls the menu's setup instead of reset and always sets mode 0.
   */
  private void openMenu() {
    this.mode = 0;
    this.currentScene = this.menu;
    this.menu.setup((byte) 6, (byte) 0, 0);
  }

  /**
   * Sets mode and scene directly, not through pendingAction, so the change holds from the next key
   * or paint.
   */
  private void open(Scene scene, int sceneMode) {
    this.mode = sceneMode;
    this.currentScene = scene;
    scene.reset();
  }

  /** Drops the level that was loaded. */
  public void prepareLevel() {
    if (this.player != null && this.player.alternate) {
      // The player's sheet is shared through a static, so the next level's player must not
      // start in the second look.
      this.player.toggleMode();
    }
    this.map = null;
    this.player = null;
    this.objects = null;
    this.units = null;
    // nextLevel reads the carried count before this runs and sets progress again afterwards.
    this.progress = 0;
  }

  /** Loads level n from its file and starts it with its dialog 0; past the last, the main menu. */
  public void loadLevel(int n) {
    if (n >= LEVELS) {
      openMenu();
      return;
    }
    try {
      // Each byte becomes one char, so the file is read as single-byte text.
      DataInputStream stream = MediaHelper.openResource("res/level" + n + ".txt");
      StringBuffer text = new StringBuffer();
      int c;
      while ((c = stream.read()) != -1) {
        text.append((char) c);
      }
      stream.close();
      this.levelText = text.toString();
      this.textPos = 0;

      TileMap level = new TileMap("res/tiles.mbi");
      // The file starts with the column count, the row count, then each row's tiles; for example
      // "3 2 1 1 1 0 0 0" gives two rows of three.
      int columns = next();
      level.tiles = new byte[next()][columns];
      for (int row = 0; row < level.tiles.length; row++) {
        for (int column = 0; column < columns; column++) {
          level.tiles[row][column] = (byte) next();
        }
      }
      level.computeSize();
      viewX = 0;
      viewY = 0;
      viewWidth = GameCanvas.width;
      viewHeight = GameCanvas.height;
      // Whole tiles only: a 240-pixel view with 16-pixel tiles gives 15 columns, and any remainder
      // is dropped.
      visibleColumns = viewWidth / level.tileWidth;
      visibleRows = viewHeight / level.tileHeight;

      // The player's start is also kept as startPositions[0].
      int x = next();
      int y = next();
      this.player = new Player2(level, this, this.carousel, "res/player.mbi", x, y);
      this.player.spawnAt(x, y);
      this.player.speedX = 10;
      this.player.speedY = 10;

      this.target = new LevelData();
      this.target.worldX = next();
      this.target.worldY = next();
      // Goal x and y, then the harm each guard does.
      this.target.power = next();

      // Guard count, then x, y and direction for each guard; startPositions is one longer so that
      // index i+1 belongs to guard i.
      this.units = new Unit[next()];
      this.startPositions = new int[this.units.length + 1][];
      this.startPositions[0] = new int[] { x, y };
      for (int i = 0; i < this.units.length; i++) {
        x = next();
        y = next();
        this.units[i] = new Unit(level, this, x, y, next());
        this.startPositions[i + 1] = new int[] { x, y };
      }

      // Actor count, then kind, x and y for each; the array is one longer because slot 0 holds the
      // player.
      this.objects = new Sprite[next() + 1];
      this.objects[0] = this.player;
      for (int i = 1; i < this.objects.length; i++) {
        int kind = next();
        x = next();
        y = next();
        this.objects[i] = new Actor(level, this, "res/actors.mbi", kind, x, y);
        this.objects[i].setPosition(x, y);
      }

      // Every anchor is cleared first so that no item stays lying from the previous level; the
      // entries then give a pool index, x and y, and active false makes that item drawn and
      // takeable.
      for (int i = 0; i < this.itemPool.length; i++) {
        this.itemPool[i].anchorX = -1;
      }
      for (int i = next(); i > 0; i--) {
        Item item = this.itemPool[next()];
        item.anchorX = next();
        item.anchorY = next();
        item.active = false;
      }

      // Per dialog: page count; per page: text count, pairs of string id and portrait, reward
      // count and pool indexes. Rewards are the pool's own Item objects.
      int dialogs = next();
      this.target.dialogTexts = new short[dialogs][][];
      this.target.portraitIds = new short[dialogs][][];
      this.target.rewards = new Item[dialogs][][];
      for (int d = 0; d < dialogs; d++) {
        int pages = next();
        this.target.dialogTexts[d] = new short[pages][];
        this.target.portraitIds[d] = new short[pages][];
        this.target.rewards[d] = new Item[pages][];
        for (int p = 0; p < pages; p++) {
          this.target.dialogTexts[d][p] = new short[next()];
          this.target.portraitIds[d][p] = new short[this.target.dialogTexts[d][p].length];
          for (int t = 0; t < this.target.dialogTexts[d][p].length; t++) {
            this.target.dialogTexts[d][p][t] = (short) next();
            this.target.portraitIds[d][p][t] = (short) next();
          }
          this.target.rewards[d][p] = new Item[next()];
          for (int r = 0; r < this.target.rewards[d][p].length; r++) {
            this.target.rewards[d][p][r] = this.itemPool[next()];
          }
        }
      }
      this.cupSwaps = (byte) next();
      this.cupTime = (short) next();

      // progress is above 0 only when nextLevel carried it over, so after a plain load slot 1
      // keeps whatever setLayout gave it.
      this.carousel.setLayout(n);
      if (this.progress > 0) {
        this.carousel.slots[1].count = this.progress;
      }
      this.tileView = new TileView(this, level);
      this.levelIndex = n;
      // map is set after every other part is built, so running, which tests map, turns true only
      // for a complete level; follow needs it too.
      this.map = level;
      follow();
      this.dialog.open(this.target, (short) 0, null, 0);
      this.currentScene = this.dialog;
      this.mode = 3;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /** The next number of the level file; '#' starts a comment that runs to the end of the line. */
  private int next() {
    while (this.levelText.charAt(this.textPos) <= ' ' || this.levelText.charAt(this.textPos) == '#') {
      if (this.levelText.charAt(this.textPos) == '#') {
        this.textPos = this.levelText.indexOf('\n', this.textPos);
      }
      this.textPos++;
    }
    int start = this.textPos;
    while (this.textPos < this.levelText.length() && this.levelText.charAt(this.textPos) > ' ') {
      this.textPos++;
    }
    return Integer.parseInt(this.levelText.substring(start, this.textPos));
  }

  /** Frees what mainLoop loaded. */
  public void cleanup() {
    // After carousel.release, the exit test finds carousel.slots null.
    MediaHelper.stopSound();
    BitmapFont.unloadFont("res/menu");
    BitmapFont.unloadFont("res/fuente");
    this.carousel.release();
    MediaHelper.freeTimer(this.timer);
  }

  /**
   * The position before this frame's move lets the item check below notice the moment the player
   * steps onto a spot.
   */
  private void play() {
    int lastX = this.player.posX;
    int lastY = this.player.posY;
    this.player.updatePhysics();
    this.player.animate();
    for (int i = 1; i < this.objects.length; i++) {
      ((Actor) this.objects[i]).update();
    }
    for (int i = 0; i < this.units.length; i++) {
      Unit unit = this.units[i];
      if (unit.status == 0) {
        unit.update();
        // A guard harms only while the player is not in the second look. It harms at most once,
        // because status 1 takes it out of this loop and out of paint.
        if (!this.player.alternate && meet(unit.posX, unit.posY, unit.hitWidth, unit.hitHeight,
            this.player.posX, this.player.posY, this.player.hitWidth, this.player.hitHeight)) {
          // The hurt state does its harm in one physics step; the player then goes on as before.
          this.player.settings = this.target;
          int resume = this.player.state;
          this.player.state = this.player.crouched ? 28 : 27;
          this.player.updatePhysics();
          this.player.state = resume;
          MediaHelper.vibrate(300);
          // The guard leaves play, so it is no longer updated, drawn or able to hit.
          unit.status = 1;
        }
      }
    }
    for (int i = 0; i < this.itemPool.length; i++) {
      Item item = this.itemPool[i];
      // Taken when the player steps onto its spot, so one left lying there stays until the
      // player comes back.
      if (!item.active && item.anchorX >= 0 && onSpot(item, this.player.posX, this.player.posY)
          && !onSpot(item, lastX, lastY)) {
        this.carousel.addItem(item);
      }
    }
    // Raised by addItem when no slot is free; the carousel opens at once as mode 4.
    if (this.carousel.overflowPending) {
      open(this.carousel, 4);
    }
    // The goal is reached within one tile on both axes; with 16-pixel tiles, |dx| < 16. The return
    // skips follow, which loadLevel has already done, and past the last level map is null.
    if (Math.abs(this.player.posX - this.target.worldX) < this.map.tileWidth
        && Math.abs(this.player.posY - this.target.worldY) < this.map.tileHeight) {
      nextLevel();
      return;
    }
    follow();
  }

  /**
   * Centres the view on the player: with viewWidth 240 and posX 500, scrollX is 380 before the map
   * clamps it.
   */
  private void follow() {
    scrollX = this.player.posX - viewWidth / 2;
    scrollY = this.player.posY - viewHeight / 2;
    this.map.clampScroll();
  }

  private void nextLevel() {
    int next = this.levelIndex + 1;
    // Read before prepareLevel and loadLevel, which zero progress and reset the carousel layout.
    int carried = this.carousel.slots[1].count;
    prepareLevel();
    this.progress = carried;
    if (next < LEVELS) {
      try {
        // Saves the next level and the carried count, each cast to a byte; a failed save is
        // ignored and play goes on.
        SaveData.save(0, new byte[] { (byte) next, (byte) this.progress });
      } catch (Exception e) {
      }
    }
    loadLevel(next);
  }

  /**
   * meet takes a bottom-middle point, so adding half the height makes the anchor the spot's
   * middle: anchorY 100 and height 16 span 92 to 108.
   */
  private boolean onSpot(Item item, int x, int y) {
    return meet(item.anchorX, item.anchorY + item.height / 2, item.width, item.height, x, y,
        this.player.hitWidth, this.player.hitHeight);
  }

  /**
   * Whether two boxes, each given by the middle of its bottom edge and its size, overlap. A first
   * box with no height, such as an open gate, meets nothing.
   */
  private static boolean meet(int ax, int ay, int aw, int ah, int bx, int by, int bw, int bh) {
    // Strict comparisons, so boxes that only touch do not meet. Example: a at (50,100), 20x10,
    // spans x 40 to 60 and y 90 to 100; b at (55,95), 10x10, spans 50 to 60 and 85 to 95, so they
    // meet.
    return ah > 0 && ax - aw / 2 < bx + bw / 2 && bx - bw / 2 < ax + aw / 2 && ay - ah < by
        && by - bh < ay;
  }

  /** The sprite's hit box after the step, against the body of each Actor. */
  public boolean collides(Sprite sprite, int dx, int dy) {
    DirectionalSprite mover = (DirectionalSprite) sprite;
    for (int i = 1; i < this.objects.length; i++) {
      Actor actor = (Actor) this.objects[i];
      if (meet(actor.getBodyX(), actor.posY, actor.getBodyWidth(), actor.getBodyHeight(),
          sprite.posX + dx, sprite.posY + dy, mover.hitWidth, mover.hitHeight)) {
        return true;
      }
    }
    return false;
  }

  /** What using an item does: 0 the map, 1 works an Actor within reach, 4 the cup game, 5 the look. */
  public void useItem(Item item) {
    if (item == this.itemPool[0]) {
      open(this.tileView, 5);
    } else if (item == this.itemPool[4]) {
      this.dialog.open(this.target, (short) 1, this.cups, 6);
      this.cups.configure(this.cupSwaps, this.cupTime);
      this.currentScene = this.dialog;
      this.mode = 3;
    } else if (item == this.itemPool[1]) {
      for (int i = 1; i < this.objects.length; i++) {
        Actor actor = (Actor) this.objects[i];
        if (Math.abs(actor.getBodyX() - this.player.posX) < REACH
            && Math.abs(actor.posY - this.player.posY) < REACH) {
          if (actor.state == 0) {
            actor.startMove();
          } else {
            actor.release();
          }
          return;
        }
      }
    } else if (item == this.itemPool[5]) {
      this.player.toggleMode();
    }
  }

  /**
   * y1 - y2 flips the screen's downward y, so 90 is up as in FixedMath: (0,0) to (0,-10) gives 90,
   * and (0,0) to (0,10) gives -90, which becomes 270.
   */
  public static int angleBetween(int x1, int y1, int x2, int y2) {
    int angle = (int) Math.toDegrees(Math.atan2(y1 - y2, x2 - x1));
    return angle < 0 ? angle + 360 : angle;
  }

  public boolean isActive() {
    return !this.exiting;
  }

  /**
   * Outside play, the scene takes the key. Codes 0 to 3 set the player's direction and walk;
   * unlisted codes are ignored. The pause key sets mode 2 directly with its own menu setup.
   */
  public void handleKey(int key, int code) {
    if (this.mode != 1) {
      this.currentScene.handleKey(key, code);
      return;
    }
    switch (code) {
      case 0:
        this.player.direction = 90;
        this.player.setWalkUp();
        break;
      case 1:
        this.player.direction = 270;
        this.player.setWalkDown();
        break;
      case 2:
        this.player.direction = 180;
        this.player.setWalkSide();
        break;
      case 3:
        this.player.direction = 0;
        this.player.setWalkSide();
        break;
      case 35:
        this.player.toggleCrouch();
        break;
      case 8:
        this.player.useSelectedItem();
        break;
      case 42:
        open(this.tileView, 5);
        break;
      case 21:
        this.mode = 2;
        this.currentScene = this.menu;
        this.menu.setup((byte) 4, (byte) 0, 1);
        break;
      case 22:
        open(this.carousel, 4);
        break;
    }
  }

  /**
   * Direction codes (below 4) restore the player's animation in any mode, once a player exists.
   */
  public void handleKeyReleased(int key, int code) {
    if (this.mode != 1) {
      this.currentScene.keyReleased();
    }
    if (code < 4 && this.player != null) {
      this.player.restoreAnimation();
    }
  }

  /**
   * The level is drawn in play and under the dialog: map, lying items, Actors, guards still in
   * play, then the player on top.
   */
  public void paint(Graphics graphics) {
    if (this.mode == 1 || this.mode == 3) {
      this.map.paint(graphics);
      for (int i = 0; i < this.itemPool.length; i++) {
        Item item = this.itemPool[i];
        if (!item.active && item.anchorX >= 0) {
          item.draw(graphics, viewX + item.anchorX - scrollX, viewY + item.anchorY - scrollY);
        }
      }
      for (int i = 1; i < this.objects.length; i++) {
        this.objects[i].draw(graphics);
      }
      for (int i = 0; i < this.units.length; i++) {
        if (this.units[i].status == 0) {
          this.units[i].draw(graphics);
        }
      }
      this.player.draw(graphics);
      // Resets the clip to the whole canvas so the scene painted next can draw anywhere.
      graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
    }
    if (this.mode != 1) {
      this.currentScene.paint(graphics);
    }
  }
}
