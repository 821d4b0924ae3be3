package bin;

import javax.microedition.lcdui.Graphics;

/**
 * One cup of the cup-shuffle minigame.
 */
final class Cup {

    private boolean              b_marcado          = false;

    private SpriteSheet sprites;

    private byte                 n_index;

    /**
     * Swap highlight: 0 none, 1 first cup, 2 second cup.
     */
    public byte                  state              = 0;

    private short                n_x,
     o_y;

    /**
     * The cup screen reference and the three colour arguments are not stored.
     */
    Cup(final CupGameScreen cupAnimation,
                  final SpriteSheet sprites,
                  final boolean marcado,
                  final short x,
                  final short y,
                  final int c_sombra,
                  final int c_primario,
                  final int c_sonbrearon) {
        this.b_marcado = marcado;
        this.sprites = sprites;
        this.n_x = x;
        this.o_y = y;
    }

    static boolean isMarked(final Cup palGat) {
        return palGat.b_marcado;
    }

    static boolean setMarked(final Cup palGat,
                             final boolean marcado) {
        palGat.b_marcado = marcado;

        return marcado;
    }

    static byte getFrame(final Cup palGat) {
        return palGat.n_index;
    }

    static byte setFrame(final Cup palGat, final byte index) {
        palGat.n_index = index;

        return index;
    }

    static short setX(final Cup palGat, final short i_x) {
        palGat.n_x = i_x;

        return i_x;
    }

    static short setY(final Cup palGat, final short j_y) {
        palGat.o_y = j_y;

        return j_y;
    }

    public final void paint(final Graphics gw) {
        // The cup, raised when its frame is 1
        sprites.drawFrame(gw, this.n_index, this.n_x,
            o_y - 32 * n_index, 3, 0);

        // What is under a lifted marked cup
        if (b_marcado && n_index == 1) {
            sprites.drawFrame(gw, 2, this.n_x, this.o_y, 3,
                0);
        }

        switch (state) {
        case 0:
            return;

        case 1:
            sprites.drawFrame(gw, 3, this.n_x + 5,
                o_y - 16 + 4, 24, 0);

            return;

        case 2:
            sprites.drawFrame(gw, 3, this.n_x - 5,
                o_y - 16 + 4, 20, 2);

            break;

        default:
            break;
        }
    }
}
