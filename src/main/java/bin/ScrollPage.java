/*
 * Shows a block of text in place of the current scene until code 22 arrives. enter saves the
 * owner's scene and mode, switches to the scroll scene and calls reset, which wraps and measures
 * the text. Codes 0 and 1 set a scroll speed that keyReleased clears, and update applies it,
 * clamps the offset and moves the thumb. paint draws the title, the clipped text and, when the
 * text is taller than the view, the scrollbar.
 */
package bin;

import javax.microedition.lcdui.Graphics;

/**
 * Vertically scrolling text page with a title, a soft key and a
 * scrollbar shown when the text does not fit.
 */
public final class ScrollPage implements Scene {

    /**
     * anchor, textHeight, viewHeight, scrollOffset and thumbHeight are set by reset(); textHeight
     * is taken from BitmapFont.measureHeight of the wrapped text.
     */
    private int                   anchor,
     textHeight,
     viewHeight,
     scrollOffset,
     thumbHeight;
    /**
     * text is replaced by its wrapped form in reset; subtitle is only tested for null, which makes
     * the text left-aligned.
     */
    private String                text,
     title,
     subtitle;
    /**
     * Pixels added to scrollOffset on each update: minus or plus half a line height while a key is
     * held, 0 after release.
     */
    private int                   scrollSpeed;
    /**
     * True when the wrapped text is taller than the view; scrolling, the per-update sleep and the
     * scrollbar all depend on it.
     */
    private boolean               texto_excede;
    private Camera                owner;
    private int                   thumbColor,
     thumbIncrement,
     thumbY;
    /**
     * The scene and mode restored when code 22 is handled.
     */
    private Scene                 previousScene;
    private int                   previousMode;

    /**
     * reset must run after the new text is stored, because it wraps and measures that text.
     */
    public final void enter(final String text,
                              final String title,
                              final String subtitle,
                              final Camera gestorPantallas) {
        this.owner = gestorPantallas;
        this.text = text;
        this.title = title;
        this.subtitle = subtitle;

        // Remember the screen to return to and show this page instead
        this.previousScene = gestorPantallas.currentScene;
        this.previousMode = gestorPantallas.mode;
        gestorPantallas.currentScene = gestorPantallas.scrollScene;
        gestorPantallas.mode = 7;
        reset();
    }

    public final void reset() {
        BitmapFont.selectFont("res/fuente");
        // Overwrites text with the wrapped result, so a later reset starts from this result rather
        // than from the text given to enter.
        this.text = BitmapFont.wrapText(this.text,
                                    GameCanvas.width - 16);

        // The view is the screen height minus 48 pixels; the text is drawn into it from y 30.
        this.viewHeight = GameCanvas.height - 20 - 18 - 5 - 5;

        this.textHeight = BitmapFont.measureHeight(this.text);
        this.scrollOffset = 0;
        this.anchor = 17;

        if (textHeight > viewHeight) {
            this.texto_excede = true;
            // The thumb is the track scaled by the visible fraction: a view of 200 and text of 500
            // give 200*200/500 = 80.
            this.thumbHeight = (this.viewHeight * this.viewHeight) / this.textHeight;
            this.thumbY = 0;
            this.thumbColor = 0;
            this.thumbIncrement = 20;
        }
        else {
            this.texto_excede = false;
        }
    }

    public final void handleKey(int key, final int code) {
        switch (code) {
            default:
            break;

            case 22:
                // Put the previous screen back
                owner.currentScene = this.previousScene;
                owner.mode = this.previousMode;
                owner.currentScene.reset();
            break;

            case 0:
                if (this.texto_excede) {
                    this.scrollSpeed = -BitmapFont.getLineHeight() / 2;
                }

            break;

            case 1:
                if (this.texto_excede) {
                    this.scrollSpeed = BitmapFont.getLineHeight() / 2;
                }

            break;
        }
    }

    public final void keyReleased() {
        this.scrollSpeed = 0;
    }

    public final void paint(final Graphics gw) {
        gw.setColor(0);
        gw.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
        gw.setColor(0xFFFFFF);
        gw.fillRect(0, 20, GameCanvas.width, 2);

        BitmapFont.drawText(gw,
                               GameCanvas.centerX, 7, 17, this.title);

        Camera.softkeySprite.drawFrame(gw,
        		          0,
                          GameCanvas.width
                          - Camera.softkeySprite.getWidth2(0),
                          GameCanvas.height
                                      - Camera.softkeySprite.getHeight2(0),
                          0, 0);

        BitmapFont.drawMessage(gw,
                               GameCanvas.width
                                                     - Camera.softkeySprite
                                                     .getWidth2(0)
                                                     / 2,
                                                     GameCanvas.height
                                                     - Camera.softkeySprite
                                                     .getHeight2(0)
                                                     / 2, 3, 1);
        BitmapFont.setClip(0, 20 + 10,
                               GameCanvas.width, this.viewHeight);

        if (this.subtitle != null) {
            // Texto alineado a la izquierda
            BitmapFont.drawText(gw, 10,
                                   (20 + 10) - this.scrollOffset,
                                   20,
                                   this.text);
        }
        else {
            // Texto centrado
            BitmapFont.drawText(gw,
                                   GameCanvas.width
                                                         / 2,
                                                         (20 + 10)
                                                         - this.scrollOffset,
                                                         this.anchor, this.text);
        }

        BitmapFont.resetClip();

        if (this.texto_excede) {
            this.paintScrollbar(gw);
        }
    }

    private void paintScrollbar(final Graphics gw) {
        gw.setColor(0xFFFFFF);
        gw.fillRect(GameCanvas.width
                            - 4, 20 + 10, 2, this.viewHeight);
        gw.setColor(0xFF, this.thumbColor, this.thumbColor);
        // The value steps 0, 20 … 160, is capped at 170, steps down to 10 and is then set to 0, so
        // the thumb pulses between red and pale red.
        this.thumbColor += this.thumbIncrement;

        // The thumb colour pulses between red and a light tone
        if ((this.thumbIncrement > 0) && (this.thumbColor > 170)) {
            this.thumbColor = 170;
            this.thumbIncrement = -20;
        }
        else if ((this.thumbIncrement < 0) && (this.thumbColor < 5)) {
            this.thumbColor = 0;
            this.thumbIncrement = 20;
        }

        gw.fillRect(GameCanvas.width
                            - 4, this.thumbY + 20 + 10, 2, this.thumbHeight);
    }

    public final void update() {
        if (this.texto_excede) {
            final int previousOffset = this.scrollOffset;
            this.scrollOffset += this.scrollSpeed;

            // Keeps the offset between 0 and textHeight - viewHeight: for text of 500 and a view
            // of 200, that is 0 to 300.
            if (this.scrollOffset < 0) {
                this.scrollOffset = 0;
            }
            else if (this.scrollOffset > (this.textHeight - this.viewHeight)) {
                this.scrollOffset = this.textHeight - this.viewHeight;
            }

            if (previousOffset != this.scrollOffset) {
                // With a view of 200, a thumb of 80 and text of 500, an offset of 150 gives
                // 150*120/300 = 60, and an offset of 300 gives 120, where the thumb reaches the
                // end of the track.
                this.thumbY = (this.scrollOffset * (this.viewHeight - this.thumbHeight))
                                        / (this.textHeight
                                               - this.viewHeight);
            }

            try {
                // Sleeps 150 ms per update while the text overflows, which sets the scroll rate.
                Thread.sleep(150L);
            }
            catch (final Exception exception) {
            }
        }
    }
}
