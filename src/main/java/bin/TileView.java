/*
 * Draws the TileMap as a full-screen overview: each tile is a square of cellSize pixels (scale
 * times zoom), with tiles in chosen value ranges filled dark blue over a light blue background.
 * Markers for game objects, the player, the target and units go on top. handleKey sets a pan
 * direction or changes zoom, and update moves the view 4 pixels per update in that direction until
 * it reaches an edge. Position has two parts: the origin, the screen point of the map's top-left
 * corner, and an offset subtracted from it. reset must run before the first paint, since the
 * constructor sets neither.
 */
package bin;

import javax.microedition.lcdui.Graphics;

public final class TileView implements Scene {
  private TileMap map;
  private Game game;
  /**
   * Pixels per tile at zoom 1.
   */
  private int scale;
  /**
   * Recomputed at the start of each paint; toColumn and toRow divide by it, so they work only
   * after a paint.
   */
  private int cellSize;
  private int zoomLevel = 1;
  private int width;
  private int height;
  /**
   * pulse is 4 on every fourth paint and 0 otherwise, so the player dot blinks.
   */
  private short pulse = 0;
  private short tick = 0;
  /**
   * Screen position of the map's top-left corner before the offset is subtracted; negative when
   * the zoomed map is wider or taller than the screen.
   */
  private int originX;
  private int originY;
  /**
   * Pan direction used by moveView: 0 stopped, 1 right, 2 left, 3 up, 4 down.
   */
  public byte direction;
  /**
   * Scroll distance in pixels, changed by moveView in steps of 4 and kept at 0 or more.
   */
  int offsetX;
  int offsetY;
  
  public TileView(Game gameInstance, TileMap mapData) {
    this.map = mapData;
    this.game = gameInstance;
    // The scale is the largest whole factor that fits the map on screen; tiles[0].length is the
    // column count, set against the width, and tiles.length the row count, against the height.
    int scaleX = GameCanvas.width / mapData.tiles[0].length;
    int scaleY = GameCanvas.height / mapData.tiles.length;
    this.scale = (scaleY < scaleX) ? scaleY : scaleX;
    // A map with more columns or rows than the screen has pixels gives a factor of 0, e.g. 300
    // columns on a 240-wide screen, so at least 1 pixel per tile is used.
    if(this.scale == 0) {
      this.scale = 1;
    }
  }
  
  /**
   * Converts a pixel offset to the number of whole cells it spans.
   */
  private int toColumn(int pixel) {
    return pixel / this.cellSize;
  }
  
  private int toRow(int pixel) {
    return pixel / this.cellSize;
  }
  
  /**
   * Centres the map at zoom 1 and clears the scroll; for example, 100 columns at scale 2 with
   * centerX 120 give width 200 and originX 20.
   */
  public final void reset() {
    this.width = this.map.tiles[0].length * this.scale;
    this.height = this.map.tiles.length * this.scale;
    this.originX = GameCanvas.centerX - this.width / 2;
    this.originY = GameCanvas.centerY - this.height / 2;
    this.offsetY = 0;
    this.offsetX = 0;
    this.zoomLevel = 1;
  }
  
  /**
   * Codes 0 to 3 set the pan direction and 8 cycles the zoom; keys 22 and 42 leave the map by
   * setting game state 1.
   */
  public final void handleKey(int key, int code) {
    switch (code) {
      case 2 :
        this.direction = 2;
        break;
      default :
        switch (key) {
          case 22 :
          case 42 :
            this.game.mode = 1;
            return;
          default :
            return;
        }
      case 3 :
        this.direction = 1;
        break;
      case 0 :
        this.direction = 3;
        break;
      case 1 :
        this.direction = 4;
        break;
      case 8 :
        // Zooming stops any pan.
        this.direction = 0;
        // cycle zoom; wraps back to 1 after the highest level
        if (this.zoomLevel++ > 4) {
          this.zoomLevel = 1;
          this.width = this.map.tiles[0].length * this.scale * this.zoomLevel;
          this.height = this.map.tiles.length * this.scale * this.zoomLevel;
          this.offsetX = 0;
          this.offsetY = 0;
          this.originX = GameCanvas.centerX - this.width / 2;
          this.originY = GameCanvas.centerY - this.height / 2;
        }
        // Re-centres at the new size; for example, width 200 at zoom 2 becomes 400, and originX
        // becomes 120 - 200 = -80.
        this.width = this.map.tiles[0].length * this.scale * this.zoomLevel;
        this.height = this.map.tiles.length * this.scale * this.zoomLevel;
        this.originX = GameCanvas.centerX - this.width / 2;
        this.originY = GameCanvas.centerY - this.height / 2;
        return;
    }
  }
  
  public final void keyReleased() { }
  
  public final void paint(Graphics gfx) {
    this.pulse = 0;
    if(this.tick++ % 4 == 0) {
      this.pulse = 4;
    }
    gfx.setColor(0, 0, 0);
    gfx.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
    this.cellSize = this.scale * this.zoomLevel;
    // First tile index the scroll offset has reached.
    int startCol = toColumn(this.offsetX);
    int startRow = toRow(this.offsetY);
    // Tiles that fit on screen, plus one for a partly shown tile, capped at the map size.
    int rows = (GameCanvas.height / this.cellSize) + 1;
    int cols = (GameCanvas.width / this.cellSize) + 1;
    if (rows >= this.map.tiles.length) {
      rows = this.map.tiles.length;
    }
    if (cols >= this.map.tiles[0].length) {
      cols = this.map.tiles[0].length;
    }
    int beginRow = 0;
    int beginCol = 0;
    // When the map starts left of the screen, columns lying fully off screen are skipped; for
    // example, originX -80 with cellSize 4 skips 20 columns.
    if (this.originX < -1) {
      beginCol = -this.originX / this.cellSize;
    }
    if (this.originY < -1) {
      beginRow = -this.originY / this.cellSize;
    }
    gfx.setColor(165, 169, 246);
    // The background covers the whole map at the origin without the scroll offset.
    gfx.fillRect(this.originX, this.originY, this.map.tiles[0].length * this.cellSize, this.map.tiles.length * this.cellSize);
    gfx.setColor(21, 32, 244);
    int endRow = (beginRow + rows + this.offsetY >= this.map.tiles.length) ? this.map.tiles.length : beginRow + rows + this.offsetY;
    int endCol = (beginCol + cols + this.offsetX >= this.map.tiles[0].length) ? this.map.tiles[0].length : beginCol + cols + this.offsetX;
    for (int r = beginRow; r < endRow; r++) {
      for (int c = beginCol; c < endCol; c++) {
        byte tile = this.map.tiles[r][c];
        // Tiles with values 1 to 39, 44 to 82 or 87 to 125, apart from 13 to 15, 55 to 57 and 77,
        // are filled.
        if(((tile > 0 && tile < 40) || (tile > 43 && tile < 83) || (tile > 86 && tile < 126)) && !(tile >= 142 && tile <= 147) && !(tile >= 270 && tile <= 275) && tile != 77 && tile != 173 && tile != 13 && tile != 14 && tile != 15 && tile != 55 && tile != 56 && tile != 57) {
          gfx.setColor(21, 32, 244);
          // This equals originX + c * cellSize - offsetX, the same placement used by the markers
          // below; for example, offsetX 10 with cellSize 4 gives startCol 2 and a remainder of 2.
          gfx.fillRect(this.originX + (c - startCol) * this.cellSize - this.offsetX % this.cellSize, this.originY + (r - startRow) * this.cellSize - this.offsetY % this.cellSize, this.cellSize, this.cellSize);
        }
        // Columns past 103 in rows 0 to 38 are painted grey over whatever was drawn there.
        if (c > 103 && r <= 38) {
          gfx.setColor(80, 80, 80);
          gfx.fillRect(this.originX + (c - startCol) * this.cellSize - this.offsetX % this.cellSize, this.originY + (r - startRow) * this.cellSize - this.offsetY % this.cellSize, this.cellSize, this.cellSize);
        }
      }
    }
    // Index 0 is skipped. Each object is cast to Actor and drawn by kind: 0 as a flag except index
    // 3, 1 as a sprite box, and 2 as a marker except indexes 24 and 26. Other kinds are not drawn.
    for (int idx = 1; idx < this.game.objects.length; idx++) {
      switch (((Actor)this.game.objects[idx]).kind) {
        case 0 :
          if (idx != 3) {
            paintFlag(gfx, (Actor)this.game.objects[idx]);
          }
          break;
        case 1 :
          paintSprite(gfx, (Actor)this.game.objects[idx]);
          break;
        case 2 :
          if (idx != 24 && idx != 26) {
            paintMarker(gfx, (Actor)this.game.objects[idx]);
          }
          break;
      }
    }
    gfx.setColor(0, 255, 0);
    // The dot is pulse times zoom wide, so it shows only on paints where pulse is 4, and it is
    // moved back by half the pulse.
    gfx.fillArc(this.originX - this.offsetX + this.map.tileColumn(this.game.player.posX) * this.cellSize - (this.pulse / 2), this.originY - this.offsetY + this.map.tileRow(this.game.player.posY) * this.cellSize - (this.pulse / 2), this.pulse * this.zoomLevel, this.pulse * this.zoomLevel, 0, 360);
    gfx.setColor(241, 139, 12);
    // The target dot has a fixed size of 4 times zoom and is moved back by 2 pixels.
    gfx.fillArc(this.originX - this.offsetX + this.map.tileColumn(this.game.target.worldX) * this.cellSize - 2, this.originY - this.offsetY + this.map.tileRow(this.game.target.worldY) * this.cellSize - 2, 4 * this.zoomLevel, 4 * this.zoomLevel, 0, 360);
    gfx.setColor(0, 0, 255);
    // A unit whose release() returns true is drawn at its position, otherwise at startPositions[i
    // + 1]. In both cases it is drawn only when its status is 0.
    for (int i = 0; i < this.game.units.length; i++) {
      if (this.game.units[i].release()) {
        if (this.game.units[i].status == 0) {
          gfx.fillArc(this.originX - this.offsetX + this.map.tileColumn(this.game.units[i].posX) * this.cellSize - 2, this.originY - this.offsetY + this.map.tileRow(this.game.units[i].posY) * this.cellSize - 2, 4 * this.zoomLevel, 4 * this.zoomLevel, 0, 360);
        }
      } else if (this.game.units[i].status == 0) {
        gfx.fillArc(this.originX - this.offsetX + this.map.tileColumn(this.game.startPositions[i + 1][0]) * this.cellSize - 2, this.originY - this.offsetY + this.map.tileRow(this.game.startPositions[i + 1][1]) * this.cellSize - 2, 4 * this.zoomLevel, 4 * this.zoomLevel, 0, 360);
      }
    }
  }
  
  /**
   * Draws a blue box 8 times zoom wide and 5 times zoom tall, 3 cells left of and 5 cells above
   * the actor's tile. It then draws a square 4 times zoom wide, green for state 1 and red
   * otherwise, 1 cell left and 4 cells up. Both are skipped when the box lies wholly off screen.
   */
  private void paintSprite(Graphics gfx, Actor actor) {
    int drawX = this.originX - this.offsetX + this.map.tileColumn(actor.posX) * this.cellSize - 3 * this.cellSize;
    int drawY = this.originY - this.offsetY + this.map.tileRow(actor.posY) * this.cellSize - 5 * this.cellSize;
    if (drawX + 4 * this.zoomLevel * 2 > 0 && drawX < GameCanvas.width && drawY + 4 * this.zoomLevel + this.zoomLevel > 0 && drawY < GameCanvas.height) {
      gfx.setColor(0, 0, 255);
      gfx.fillRect(this.originX - this.offsetX + this.map.tileColumn(actor.posX) * this.cellSize - 3 * this.cellSize, this.originY - this.offsetY + this.map.tileRow(actor.posY) * this.cellSize - 5 * this.cellSize, 4 * this.zoomLevel * 2, 4 * this.zoomLevel + this.zoomLevel);
      if (actor.state == 1) {
        gfx.setColor(0, 255, 0);
      } else {
        gfx.setColor(255, 0, 0);
      }
      gfx.fillRect(this.originX - this.offsetX + this.map.tileColumn(actor.posX) * this.cellSize - this.cellSize, this.originY - this.offsetY + this.map.tileRow(actor.posY) * this.cellSize - 4 * this.cellSize, 4 * this.zoomLevel, 4 * this.zoomLevel);
    }
  }
  
  /**
   * A bar zoomLevel pixels wide (4 * zoom / 4) and 4 times zoom tall, 7 cells above the actor's
   * tile, green for state 1 and red otherwise.
   */
  private void paintMarker(Graphics gfx, Actor actor) {
    int drawX = this.originX - this.offsetX + this.map.tileColumn(actor.posX) * this.cellSize;
    int drawY = this.originY - this.offsetY + this.map.tileRow(actor.posY) * this.cellSize - 7 * this.cellSize;
    if (drawX + 4 * this.zoomLevel / 4 > 0 && drawX < GameCanvas.width && drawY + 4 * this.zoomLevel > 0 && drawY < GameCanvas.height) {
      if (actor.state == 1) {
        gfx.setColor(0, 255, 0);
      } else {
        gfx.setColor(255, 0, 0);
      }
      gfx.fillRect(this.originX - this.offsetX + this.map.tileColumn(actor.posX) * this.cellSize, this.originY - this.offsetY + this.map.tileRow(actor.posY) * this.cellSize - 7 * this.cellSize, 4 * this.zoomLevel / 4, 4 * this.zoomLevel);
    }
  }
  
  /**
   * A blue square 5 cells above the tile and 1 cell left, with a green (state 1) or red square one
   * cell below it.
   */
  private void paintFlag(Graphics gfx, Actor actor) {
    int drawX = this.originX - this.offsetX + this.map.tileColumn(actor.posX) * this.cellSize - this.cellSize;
    int drawY = this.originY - this.offsetY + this.map.tileRow(actor.posY) * this.cellSize - 5 * this.cellSize;
    if (drawX + 4 * this.zoomLevel > 0 && drawX < GameCanvas.width && drawY + 4 * this.zoomLevel > 0 && drawY < GameCanvas.height) {
      gfx.setColor(0, 0, 255);
      gfx.fillRect(this.originX - this.offsetX + this.map.tileColumn(actor.posX) * this.cellSize - this.cellSize, this.originY - this.offsetY + this.map.tileRow(actor.posY) * this.cellSize - 5 * this.cellSize, 4 * this.zoomLevel, 4 * this.zoomLevel);
      if (actor.state == 1) {
        gfx.setColor(0, 255, 0);
      } else {
        gfx.setColor(255, 0, 0);
      }
      gfx.fillRect(this.originX - this.offsetX + this.map.tileColumn(actor.posX) * this.cellSize - this.cellSize, this.originY - this.offsetY + this.map.tileRow(actor.posY) * this.cellSize - 4 * this.cellSize, 4 * this.zoomLevel, 4 * this.zoomLevel);
    }
  }
  
  /**
   * When Game.running is false the pan is cleared, so it does not continue once running resumes.
   */
  public final void update() {
    if (Game.running) {
      moveView();
      clampView();
      return;
    }
    this.direction = 0;
  }
  
  /**
   * Moves 4 pixels per update. Left and up first use up the scroll offset, then move the origin
   * toward 0, stopping at 0; right and down stop once the screen edge reaches the map edge.
   */
  private void moveView() {
    // For example, with width 400, originX -80 and a 240-wide screen, moving right raises offsetX
    // to 80, where the map's right edge, at -80 + 400 - 80 = 240, meets the screen edge.
    switch (this.direction) {
      case 2 :
        if (this.offsetX - 4 >= 0) {
          this.offsetX -= 4;
        } else if (this.originX < 0) {
          this.originX = Math.min(this.originX + 4, 0);
        }
        return;
      case 4 :
        if (this.offsetY + 4 + GameCanvas.height <= this.height + this.originY) {
          this.offsetY += 4;
          return;
        }
        return;
      case 1 :
        if (this.offsetX + 4 + GameCanvas.width <= this.width + this.originX) {
          this.offsetX += 4;
          return;
        }
        return;
      case 3 :
        if (this.offsetY - 4 >= 0) {
          this.offsetY -= 4;
        } else if (this.originY < 0) {
          this.originY = Math.min(this.originY + 4, 0);
        }
        return;
    }
  }
  
  /**
   * Clears the direction once panning that way ends. Left and up need both offset and origin at 0;
   * right and down test the offset plus the screen size against the map size alone.
   */
  private void clampView() {
    switch (this.direction) {
      case 2 :
        if (this.offsetX == 0 && this.originX == 0) {
          this.direction = 0;
          return;
        }
        return;
      case 4 :
        if (this.offsetY + GameCanvas.height >= this.height) {
          this.direction = 0;
          return;
        }
        return;
      case 1 :
        if (this.offsetX + GameCanvas.width >= this.width) {
          this.direction = 0;
          return;
        }
        return;
      case 3 :
        if (this.offsetY == 0 && this.originY == 0) {
          this.direction = 0;
          return;
        }
        return;
    }
  }
}
