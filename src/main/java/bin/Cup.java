/*
 * Keeps one cup's screen position, lift frame, marked flag and swap highlight, and paints it from
 * the SpriteSheet it is given. CupGameScreen changes these through the static setters and the
 * public state field, then calls paint, which draws everything from them.
 */
package bin;

import javax.microedition.lcdui.Graphics;

/**
 * One cup of the cup-shuffle minigame.
 */
final class Cup {

    private boolean              marked          = false;

    private SpriteSheet sprites;

    /**
     * 0 draws the cup resting and 1 lifted; paint uses the value both as the sprite frame and as
     * the lift multiplier.
     */
    private byte                 frame;

    /**
     * Swap highlight: 0 none, 1 first cup, 2 second cup.
     */
    public byte                  state              = 0;

    private short                x,
     y;

    Cup(final CupGameScreen screen,
                  final SpriteSheet sprites,
                  final boolean marked,
                  final short x,
                  final short y,
                  final int shadowColor,
                  final int primaryColor,
                  final int shadingColor) {
        this.marked = marked;
        this.sprites = sprites;
        this.x = x;
        this.y = y;
    }

    static boolean isMarked(final Cup cup) {
        return cup.marked;
    }

    static boolean setMarked(final Cup cup,
                             final boolean marked) {
        cup.marked = marked;

        return marked;
    }

    static byte getFrame(final Cup cup) {
        return cup.frame;
    }

    static byte setFrame(final Cup cup, final byte index) {
        cup.frame = index;

        return index;
    }

    static short setX(final Cup cup, final short x) {
        cup.x = x;

        return x;
    }

    static short setY(final Cup cup, final short y) {
        cup.y = y;

        return y;
    }

    /**
     * Frame 1 draws the cup 32 pixels higher, so a cup at y 100 is drawn at y 68, and a marked
     * lifted cup also shows frame 2 at its resting point. State 1 or 2 adds frame 3 beside the
     * cup, 5 pixels to the right or left, with transform 0 or 2.
     */
    public final void paint(final Graphics gw) {
        // The cup, raised when its frame is 1
        sprites.drawFrame(gw, this.frame, this.x,
            y - 32 * frame, 3, 0);

        // What is under a lifted marked cup
        if (marked && frame == 1) {
            sprites.drawFrame(gw, 2, this.x, this.y, 3,
                0);
        }

        switch (state) {
        case 0:
            return;

        case 1:
            sprites.drawFrame(gw, 3, this.x + 5,
                y - 16 + 4, 24, 0);

            return;

        case 2:
            sprites.drawFrame(gw, 3, this.x - 5,
                y - 16 + 4, 20, 2);

            break;

        default:
            break;
        }
    }
}
