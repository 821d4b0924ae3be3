package bin;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Tile map renderer with an off-screen buffer that is only redrawn when
 * the scroll position changes.
 */
public final class TileMap {

    /**
     * Posiciones anteriores de escroll
     */
    private int                  cachedScrollX,
     cachedScrollY;

    /** Hoja de tiles. */
    private SpriteSheet tileSheet;

    /**
     * Lienzo donde se dibuja el buffer
     */
    private Image                buffer               = Image.createImage(GameCanvas.width,
                                                              GameCanvas.height);

    /**
     * Contexto de trazo del buffer.
     */
    private Graphics bufferGraphics    = buffer.getGraphics();

    /**
     * Set only by computeSize(), which must run after tiles is assigned.
     */
    public int                   pixelHeight,
     pixelWidth;

    public short                 tileHeight,
     tileWidth;

    /**
     * Mapa de tiles
     */
    public byte[][]              tiles;

    /**
     * Numero de filas del mapa
     */
    private int                  rowCount;

    /**
     * Numero de columnas del mapa
     */
    private int                  colCount;

    public TileMap(final String spritePath) throws Exception {
        // -1 never matches a clamped scroll, so the first paint always renders the buffer.
        cachedScrollX = -1;
        cachedScrollY = -1;

        tileSheet = new SpriteSheet(spritePath,
                3);

        tileWidth = (short) (tileSheet.getBaseWidth());
        tileHeight = (short) (tileSheet
                .getBaseHeight());
    }

    /**
     * Obtiene el tile en la posición de pixel dada.
     * @return El tile, o -1 si la posición esta fuera del mapa.
     */
    public final short tileAt(final int x, final int y) {
        final int row = tileRow(y);
        final int column = tileColumn(x);

        short tile = -1;

        // Bounds use tiles[0].length, so all rows are taken to be the same length; negative pixels
        // give -1 only when they divide to a negative row or column.
        if (row >= 0 && column >= 0 && row < tiles.length
                && column < tiles[0].length) {
            tile = tiles[row][column];
        }

        return tile;
    }

    /**
     * Obtiene el desplazamiento dentro del tile en el eje <b>X</b>.
     */
    public final int offsetInTileX(final int l) {
        // Negative coordinates give a negative offset, since Java's % keeps the sign.
        return (l % tileWidth);
    }

    /**
     * Obtiene el desplazamiento dentro del tile en el eje <b>Y</b>.
     */
    public final int offsetInTileY(final int h) {
        return (h % tileHeight);
    }

    /**
     * Obtiene el número de columna de la coordenada <b>X</b>.
     */
    public final int tileColumn(final int x) {
        return (x / tileWidth);
    }

    /**
     * Obtiene el número de fila de la coordenada <b>Y</b>.
     */
    public final int tileRow(final int y) {
        return (y / tileHeight);
    }

    /**
     * Obtener el número de filas y columnas del mapa.
     */
    public final void computeSize() {
        colCount = tiles[0].length;
        rowCount = tiles.length;
        pixelWidth = tiles[0].length
                         * tileWidth;
        pixelHeight = tiles.length
                          * tileHeight;
    }

    /**
     * Mantener el escroll dentro del mapa.
     */
    public final void clampScroll() {
        // Verificar escroll en el eje x
        if (Camera.scrollX < 0) {
            Camera.scrollX = 0;
        }
        else if (Camera.scrollX > (pixelWidth
                                  - Camera.viewWidth)) {
            Camera.scrollX = (pixelWidth - Camera.viewWidth);
        }

        // Verificar escroll en el eje y
        if (Camera.scrollY < 0) {
            Camera.scrollY = 0;
        }
        else if (Camera.scrollY > (pixelHeight
                                  - Camera.viewHeight)) {
            Camera.scrollY = (pixelHeight
                             - Camera.viewHeight);
        }
    }

    /**
     * Pinta usando el buffer para dibujar.
     */
    public final void paint(final Graphics gw) {
        // Restringir el trazado
        gw.setClip(Camera.viewX, Camera.viewY,
                                 Camera.viewWidth, Camera.viewHeight);

        try {
            // Redibujar si el escroll cambió
            if (Camera.scrollX != cachedScrollX
                    || Camera.scrollY != cachedScrollY) {
                // The buffer is only rebuilt when the scroll moves, so changes to tiles without
                // scrolling are not shown.
                this.renderViewport();
                gw.drawImage(buffer, 0, 0, 0);
            }
            else {
                gw.drawImage(buffer, 0, 0, 0);
            }
        }
        catch (final Exception e) {
            //
        }
    }

    /**
     * Realizar el renderizado en el buffer
     */
    private void renderViewport() {
        this.cachedScrollX = Camera.scrollX;
        this.cachedScrollY = Camera.scrollY;

        final int row = tileRow(Camera.scrollY);
        final int column = tileColumn(Camera.scrollX);

        // One extra row and column cover the partial tile when the scroll is not tile-aligned.
        for (int rowIndex = row; rowIndex < row
                                                + Camera.visibleRows + 1
                                                && rowIndex < rowCount; rowIndex++) {

            for (int colIndex = column; colIndex
                                                      < column
                                                          + Camera.visibleColumns
                                                          + 1
                                                          && colIndex
                                                                 < colCount; colIndex++) {
                // Obtenemos cual tile dibujar
                short tile = tiles[rowIndex][colIndex];

                int transform;

                // Los valores por encima del numero de frames indican una
                // transformacion del frame
                if (tile > ((tileSheet
                                    .getFrameCount()
                                    - 1)
                                   * 2)) {
                    transform = 1;

                    tile = (short) (tile - ((tileSheet
                            .getFrameCount() - 1) * 2));
                }
                else {
                	if(tile > (tileSheet.getFrameCount() - 1)) {
                		transform = 2;

                		tile = (short) (tile - (tileSheet.getFrameCount() - 1));
                	} else {
                		transform= 0;
                	}
                }

                // Ubicar el tile en la posición en la que queremos que se dibuje
                tileSheet.drawFrame(this.bufferGraphics, tile,
                    Camera.viewX + ((colIndex - column)
                                      * this.tileWidth)
                        - Camera.scrollX % this.tileWidth,
                           Camera.viewY + ((rowIndex - row)
                                * this.tileHeight)
                        - Camera.scrollY % this.tileHeight, 0, transform);
            }
        }
    }
}
