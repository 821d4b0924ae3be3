package bin;

/**
 * Sprite that moves in one of four directions and is stopped by the
 * solid tiles of the map.
 */
public class DirectionalSprite extends Sprite {

  /** Direction in degrees: 0, 90, 180 or 270. */
  public int direction;

  public byte anim_velocity;

  /** Horizontal distance of the probes used when moving vertically. */
  private int sideOffset;

  public int hitWidth  = 10;

  public int hitHeight = 10;

  public byte n_estado_colision;

  public DirectionalSprite(final TileMap map,
                              final Camera camera,
                              final String spriteSheetPath,
                              final int x,
                              final int y) {
      super(map, camera, x, y);
      sideOffset = 4;
      direction = 0;
      loadSprite(spriteSheetPath);
  }

  public final void spawnAt(final int x, final int y) {
      super.setPosition(x, y);
      // State 8 is set on every spawn.
      state = 8;
  }

  /**
   * Obtiene cuanto se ha metido el punto x,y dentro de un tile solido,
   * segun la dirección del sprite.
   * @return
   * x = penetracion en x
   * y = penetracion en y
   */
  protected final int[] probeTiles(final int x, final int y) {
      short tile;
      final int[] xyf = { 0, 0 };

      // Tiles solidos
      if (((tile = map.tileAt(x,
              y)) > 0 && tile < 40)
              || (tile > 43 && tile < 83)
              || (tile > 86 && tile < 126)) {

          // The x and y returned are the distance to push back out of the tile for this direction,
          // e.g. offset 3 moving right gives 4.
          if (direction >= 0 && direction < 90) {
              xyf[0] = (map.offsetInTileX(x)) + 1;
              xyf[1] = (map.tileHeight - map
                      .offsetInTileY(y));
          }
          else if (direction >= 90 && direction < 180) {
              xyf[0] = (map.tileWidth - map
                      .offsetInTileX(x));
              xyf[1] = map.tileHeight
                       - map.offsetInTileY(y);
          }
          else if (direction >= 180 && direction < 270) {
              xyf[0] = (map.tileWidth - map
                      .offsetInTileX(x));
              xyf[1] = map.offsetInTileY(y) + 1;
          }
          else if (direction >= 270 && direction < 360) {
              xyf[0] = map.offsetInTileX(x) + 1;
              xyf[1] = map.offsetInTileY(y) + 1;
          }
      }

      return xyf;
  }

  /**
   * Always returns 0, whatever the direction.
   */
  public static final int neutralIndex(final int direction) {
      int index = 0;
      return index;
  }

  /**
   * Mantiene el sprite dentro de los limites del mapa respecto al
   * ancho / alto del sprite.
   * @return Verdadero si se corrigió la posición.
   */
  protected final boolean clampToMap() {
      boolean clamped = false;

      // Limite izquierdo
      if (posX - this.frameWidth() / 2 < 0) {
          posX = this.frameWidth() / 2;
          clamped = true;
      } // Limite Derecho
      else if (posX + this.frameWidth() / 2 > map.pixelWidth) {
    	  posX = map.pixelWidth - this.frameWidth() / 2;
          clamped = true;
      }

      // Limite Superior
      if (posY - this.frameHeight() < 0) {
    	  posY = this.frameHeight();
          clamped = true;
      } // Limite Inferior
      else if (posY > map.pixelHeight) {
    	  posY = map.pixelHeight;
          clamped = true;
      }

      return clamped;
  }

  /**
   * Asigna la capa de la animación dependiendo de la dirección del
   * sprite.
   */
  public final void updateLayer() {
      layer = 0;

      // Hacia la derecha
      if ((direction >= 0 && direction < 45)
              || (direction >= 315 && direction <= 360)) {
          layer = 0;
      }
      // Hacia la izquierda
      if (direction >= 135 && direction < 225) {
          layer = 2;
      }
  }

  /**
   * Mueve el sprite en su dirección y lo hace retroceder fuera de los
   * tiles solidos.
   */
  public void slideAlongWall(final int x, final int y) {
      int[] xyf = { 0, 0 };

      switch (direction) {
      // Mover hacia la derecha
      case 0:
          // Probes the leading edge, half a frame ahead of the centre in the direction of
          // movement.
          xyf = this.probeTiles(
                  (posX + x + frameWidth() / 2),
                  posY + y);

          posX = posX + x - xyf[0];
      break;
      // Mover hacia arriba
      case 90:
          // Probar el otro lado si este no choca
          if ((xyf = this.probeTiles((posX
                  + x + sideOffset), posY + y))[0] == 0
                  && xyf[1] == 0) {
              xyf = this.probeTiles((posX + x - sideOffset),
                      posY + y);
          }

          // This adds the penetration for case 90, while case 270 subtracts it; the sign follows
          // probeTiles' y values.
          posY = posY + y + xyf[1];
      break;
      // Mover hacia la izquierda
      case 180:
          xyf = this.probeTiles(
                  (posX + x - frameWidth() / 2),
                  posY + y);

          posX = posX + x + xyf[0];
      break;
      // Mover hacia abajo
      case 270:
          // Probar el otro lado si este no choca
          if ((xyf = this.probeTiles((posX
                  + x + sideOffset), posY + y))[0] == 0
                  && xyf[1] == 0) {
              xyf = this.probeTiles((posX + x - sideOffset),
                      posY + y);
          }

          posY = posY + y - xyf[1];
      break;

      default:
          break;
      }
  }
}
