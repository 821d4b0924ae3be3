package bin;

/**
 * A guard: drawn in the second look, it walks from its start along its direction and turns back
 * when something stops it.
 */
public final class Unit extends DirectionalSprite {
  /** 0 while in play, 1 once it has left play. */
  public int status;
  private int startX, startY;

  public Unit(TileMap map, Camera camera, int x, int y, int direction) {
    // No file is given; its loadSprite ignores the path and takes the second look's shared sheet.
    super(map, camera, null, x, y);
    this.startX = x;
    this.startY = y;
    this.direction = direction;
    this.speedX = 4;
    this.speedY = 4;
    face();
  }

  protected final void loadSprite(String fileName) {
    this.baseSheet = LevelData.sheet;
  }

  /** Whether it has left its start. */
  public final boolean release() {
    return this.posX != this.startX || this.posY != this.startY;
  }

  private void face() {
    updateLayer();
    this.frames = this.direction == 90 ? LevelData.walkUpFrames
        : this.direction == 270 ? LevelData.walkDownFrames : LevelData.walkSideFrames;
    this.frameIndex = 0;
  }

  public final void update() {
    // With speed 4, direction 0 steps x by +4. Direction 90 gives stepY -4, up on screen, and 270
    // gives +4.
    int stepX = this.speedX * FixedMath.cos(this.direction) >> 16;
    int stepY = -(this.speedY * FixedMath.sin(this.direction) >> 16);
    int lastX = this.posX;
    int lastY = this.posY;
    if (!this.collider.collides(this, stepX, stepY)) {
      slideAlongWall(stepX, stepY);
    }
    // The guard turns back when the map clamps it or when it did not move, whether an Actor or a
    // wall stopped it.
    if (clampToMap() | (this.posX == lastX && this.posY == lastY)) {
      // The turn wraps: 270 becomes 90.
      this.direction = (this.direction + 180) % 360;
      face();
    }
    animate();
  }
}
