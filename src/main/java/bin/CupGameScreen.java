/*
 * Runs the cup-shuffle minigame as a stage machine shared by update, handleKey and paint. Stage 1
 * lifts the middle, marked cup, stage 2 waits for select, stages 3 and 4 pick and animate random
 * swaps, stage 5 lets the player choose a position, stage 0 pauses on the result and stage 6 waits
 * for a soft key. The cups array is indexed by screen position and its entries are exchanged after
 * each swap, so the marked Cup object moves with the shuffle. Wins and losses change inventory
 * slot 1 by one, and that count gates retrying and leaving.
 */
package bin;

import javax.microedition.lcdui.Graphics;

/**
 * Cup-shuffle minigame: three cups are swapped around and the player
 * has to pick the marked one.
 */
public final class CupGameScreen implements Scene {

    /**
     * Cleared by reset and by stage 6 once inventory slot 1 holds zero or less; after construction
     * nothing in this class sets it back to true.
     */
    public boolean                     active;

    /** Step of the lift animation of the middle cup, -1 when idle. */
    private byte                       revealStep;

    /**
     * Per-level amount at or above which the screen may be left.
     */
    private int[]                      leaveThreshold   = { 4, 0, 3, 3, 6, 0 };

    /**
     * Milliseconds waited, measured from the last markTime, after a swap is chosen and between
     * path steps; the pause after the final swap is five times this.
     */
    private short                      swapTime;

    /**
     * Distance in pixels between neighbouring cup positions, 35; half of it, 17 by integer
     * division, is the x offset of each path's midpoint.
     */
    private short                      j_horizontal_offset;

    /**
     * Set by the first pick and not cleared by reset; both soft keys require it in stage 6.
     */
    private boolean                    picked;

    /**
     * Supplies the player's inventory, the level index for leaveThreshold and the mode that the
     * soft keys set to 1.
     */
    private Camera game;

    /**
     * The two Cup objects moving in the current swap, taken by position from swaps[swapIndex];
     * firstCup follows path 0 above the row and secondCup follows path 1 below it.
     */
    Cup firstCup;
    Cup secondCup;

    /** Movement paths of both cups for each kind of swap. */
    private short[][][]                swapPaths;

    /**
     * Index 0 is the left position, 1 the middle and 2 the right; because finished swaps exchange
     * entries, an index always names the cup now standing there.
     */
    private Cup[]                      cups;

    private SpriteSheet sprites;

    /** Positions of the middle cup while it is lifted at the start. */
    private short[][]                  moveCups;

    /**
     * Swaps per round, set by configure; with 0, stage 3 goes straight to stage 5.
     */
    private byte                       totalSwaps;

    /**
     * Index into a six-element path, advanced by 2 so x is read at pathStep and y at pathStep + 1;
     * the value 6 means the swap is finished.
     */
    private byte                       pathStep;

    private byte                       swapsDone;

    /**
     * Whether the lifted cup was marked; it chooses the result message and whether stage 6 lifts
     * every cup.
     */
    private boolean                    won;

    /**
     * Pairs of positions exchanged by each kind of swap; the first index of swapPaths uses the
     * same order.
     */
    private byte[][]                   swaps      = { { 0, 1 }, { 1, 2 },
                                                      { 0, 2 } };

    /**
     * Current row of swaps and swapPaths; stage 3 draws each new value so that it differs from the
     * last.
     */
    private int                        swapIndex;

    /**
     * Position 0 to 2 marked by the arrow and lifted by the select key.
     */
    byte selected;

    private byte                       stage;

    /**
     * MediaHelper timer slot; each wait in update counts from the latest markTime on it, so time
     * already spent since the previous step is deducted.
     */
    private int                        timerId;

    /**
     * How far, 35 pixels, above or below the row the swap paths pass.
     */
    private short                      j_vertical_offset;

    /**
     * Places the three cups 35 pixels apart on the centre row and precomputes every swap path and
     * the lift positions. Any exception is caught and dropped, so fields after the failing step
     * stay unset.
     */
    public CupGameScreen(final Camera game, final String spritePath) {
        this.cups = new Cup[3];
        this.pathStep = 0;
        this.selected = 0;
        this.j_horizontal_offset = 35;
        this.j_vertical_offset = 35;
        this.won = false;
        this.picked = false;
        this.active = true;
        // Stage 1 expects -1 here: its first update only advances this to 0.
        this.revealStep = -1;

        try {
            this.game = game;
            this.timerId = MediaHelper.allocTimer();
            this.sprites = new SpriteSheet(spritePath,
                    7);
            this.cups[0] = new Cup(this,
                this.sprites, false,
                (short) (GameCanvas.centerX
                         - j_horizontal_offset),
                (short) (GameCanvas.centerY),
                0xFF, 0, 0);
            this.cups[1] = new Cup(this,
                this.sprites, false,
                (short) (GameCanvas.centerX),
                (short) (GameCanvas.centerY),
                0, 0xFF, 0);
            this.cups[2] = new Cup(this,
                this.sprites, false,
                (short) (GameCanvas.centerX
                         + j_horizontal_offset),
                (short) (GameCanvas.centerY),
                0, 0, 0xFF);

            // Plan swaps: x/y pairs of three steps for each of both cups
            this.swapPaths = new short[swaps.length][2][6];

            // Swap 0 exchanges positions 0 and 1: the left cup rises to (centerX - 17, centerY -
            // 35) and lands on centerX, while the middle cup dips to (centerX - 17, centerY + 35)
            // and lands on centerX - 35. The third point repeats the second, so each move takes
            // three steps.
            swapPaths[0][0][0] = (short) (GameCanvas.centerX
                                        - j_horizontal_offset / 2);
            swapPaths[0][0][1] = (short) (GameCanvas.centerY
                                        - j_vertical_offset);
            swapPaths[0][0][2] = (short) (GameCanvas.centerX);
            swapPaths[0][0][3] = (short) (GameCanvas.centerY);
            swapPaths[0][0][4] = (short) (GameCanvas.centerX);
            swapPaths[0][0][5] = (short) (GameCanvas.centerY);
            swapPaths[0][1][0] = (short) (GameCanvas.centerX
                                        - j_horizontal_offset / 2);
            swapPaths[0][1][1] = (short) (GameCanvas.centerY
                                        + j_vertical_offset);
            swapPaths[0][1][2] = (short) (GameCanvas.centerX
                                        - j_horizontal_offset);
            swapPaths[0][1][3] = (short) (GameCanvas.centerY);
            swapPaths[0][1][4] = (short) (GameCanvas.centerX
                                        - j_horizontal_offset);
            swapPaths[0][1][5] = (short) (GameCanvas.centerY);

            // Swap 1 exchanges positions 1 and 2 in the same way on the right: the middle cup goes
            // over, through centerX + 17, to centerX + 35, and the right cup goes under it to
            // centerX.
            swapPaths[1][0][0] = (short) (GameCanvas.centerX
                                      + j_horizontal_offset / 2);
            swapPaths[1][0][1] = (short) (GameCanvas.centerY
                                      - j_vertical_offset);
            swapPaths[1][0][2] = (short) (GameCanvas.centerX
                                      + j_horizontal_offset);
            swapPaths[1][0][3] = (short) (GameCanvas.centerY);
            swapPaths[1][0][4] = (short) (GameCanvas.centerX
                                      + j_horizontal_offset);
            swapPaths[1][0][5] = (short) (GameCanvas.centerY);

            swapPaths[1][1][0] = (short) (GameCanvas.centerX
                                      + j_horizontal_offset / 2);
            swapPaths[1][1][1] = (short) (GameCanvas.centerY
                                      + j_vertical_offset);
            swapPaths[1][1][2] = (short) (GameCanvas.centerX);
            swapPaths[1][1][3] = (short) (GameCanvas.centerY);
            swapPaths[1][1][4] = (short) (GameCanvas.centerX);
            swapPaths[1][1][5] = (short) (GameCanvas.centerY);

            // Swap 2 exchanges the outer positions across 70 pixels; each cup passes both
            // half-offset points, one at centerY - 35 and the other at centerY + 35, going around
            // the middle cup.
            swapPaths[2][0][0] = (short) (GameCanvas.centerX
                                      - j_horizontal_offset / 2);
            swapPaths[2][0][1] = (short) (GameCanvas.centerY
                                      - j_vertical_offset);
            swapPaths[2][0][2] = (short) (GameCanvas.centerX
                                      + j_horizontal_offset / 2);
            swapPaths[2][0][3] = (short) (GameCanvas.centerY
                                      - j_vertical_offset);
            swapPaths[2][0][4] = (short) (GameCanvas.centerX
                                      + j_horizontal_offset);
            swapPaths[2][0][5] = (short) (GameCanvas.centerY);

            swapPaths[2][1][0] = (short) (GameCanvas.centerX
                                      + j_horizontal_offset / 2);
            swapPaths[2][1][1] = (short) (GameCanvas.centerY
                                      + j_vertical_offset);
            swapPaths[2][1][2] = (short) (GameCanvas.centerX
                                      - j_horizontal_offset / 2);
            swapPaths[2][1][3] = (short) (GameCanvas.centerY
                                      + j_vertical_offset);
            swapPaths[2][1][4] = (short) (GameCanvas.centerX
                                      - j_horizontal_offset);
            swapPaths[2][1][5] = (short) (GameCanvas.centerY);

            // The middle cup's resting point, then raised by the height of frame 0, then resting
            // again; stage 1 visits one point per update.
            this.moveCups = new short[3][2];
            moveCups[0][0] = (short) (GameCanvas.centerX);
            moveCups[0][1] = (short) (GameCanvas.centerY);
            moveCups[1][0] = (short) (GameCanvas.centerX);
            moveCups[1][1] = (short) (GameCanvas.centerY
                                          - sprites.getHeight2(0));
            moveCups[2][0] = (short) (GameCanvas.centerX);
            moveCups[2][1] = (short) (GameCanvas.centerY);
        }
        catch (final Exception exception) {
        }
    }

    /**
     * Configure the movements
     * @param swaps
     *            number of swaps
     * @param time
     *            time between the swaps
     */
    public final void configure(final byte swaps, final short time) {
        // The constructor leaves stage, totalSwaps and swapTime at zero, so this call, through
        // reset, is what sets up stage 1 with real values.
        this.totalSwaps = swaps;
        this.swapTime = time;
        reset();
    }

    /**
     * Reset all the settings
     */
    public final void reset() {
        // With nothing left in slot 1 the screen goes inactive, but the round below is still
        // reset.
        if (game.player.inventory.slots[1].count <= 0) {
            this.active = false;
        }

        // Only the middle cup is marked
        Cup.setMarked(this.cups[0], false);
        // After earlier rounds the array is shuffled, so this marks whichever Cup object now
        // stands in the middle. Positions need no reset, because every finished swap leaves each
        // cup at its own index's place.
        Cup.setMarked(this.cups[1], true);
        Cup.setMarked(this.cups[2], false);

        // Reset the sprites
        for (int i = 0; i < this.cups.length; i++) {
            Cup.setFrame(this.cups[i], (byte) 0);
        }

        // Initialize the variables
        this.won = false;
        // Stage 1 replays the lift of the middle cup before the player can start the shuffle.
        this.stage = 1;
        this.selected = 0;
        this.swapsDone = 0;
        this.pathStep = 0;

        // Reset the timer
        MediaHelper.markTime(this.timerId);
    }

    /**
     * key carries soft keys 21 and 22, and code carries actions 8 (select), 3 (next) and 2
     * (previous). A soft key never reaches the action switch, even when its own condition fails.
     */
    public final void handleKey(final int key, final int code) {
        boolean softKey = false;

        switch (key) {
        case 21:

            // Play again while there is something left, else leave
            softKey = true;

            // Retrying only needs a count above zero; leaveThreshold decides only which soft keys
            // paint shows.
            if ((this.picked) && (this.stage == 6)) {
                if (this.game.player.inventory.slots[1].count > 0) {
                    reset();
                    break;
                }

                this.game.mode = 1;
            }

        break;

        case 22:

            // Leave the screen
            softKey = true;

            // Leaving needs the count to reach the level's threshold or to be exactly zero: on
            // level 0 (threshold 4) a count of 3 keeps the player here. paint draws the right soft
            // key under the same test.
            if ((this.picked) && (this.stage == 6)
                    && ((this.game.player.inventory.slots[1].count
                         >= this.leaveThreshold[this.game.levelIndex])
                         || (this.game.player.inventory.slots[1].count == 0))) {
                this.game.mode = 1;
            }

        break;

        default:
            break;
        }

        if (!softKey) {
            switch (code) {
            case 8:

                // Select action
                if (this.stage == 5) {
                    // Lift the chosen cup
                    Cup.setFrame(this.cups[this.selected],
                        (byte) 1);

                    // The marked flag is read from the Cup object now at the chosen position, so
                    // it follows the shuffle.
                    if (Cup.isMarked(this.cups[this.selected])) {
                        // Victory
                        this.won = true;
                        this.game.player.inventory.slots[1].count++;
                    }
                    else {
                        // Defeat
                        this.game.player.inventory.slots[1].count--;
                    }

                    this.picked = true;
                } // Start game
                else if (stage == 2) {
                    // The swapIndex drawn here is never used for a move; it only serves as the
                    // previous value that the first swap must differ from.
                    stage = 3;
                    this.swapIndex = MediaHelper
                                 .randomInt(0, swaps.length - 1);
                }

            break;

            case 3:

                // Next option
                if (this.stage == 5) {
                    // Wraps 2 to 0.
                    this.selected = (byte) (++this.selected <= 2
                                          ? this.selected
                                          : 0);
                }

            break;

            case 2:

                // Previous option
                if (this.stage == 5) {
                    // Wraps 0 to 2.
                    this.selected = (byte) (--selected < 0 ? 2
                                              : this.selected);
                }

            break;

            default:
                break;
            }
        }
    }

    public final void keyReleased() {
    }

    /**
     * Draws the table, the slot 1 count and the cups, then adds overlays by stage. Stages 3 and 4
     * stop after the cups, stage 1 draws its own markers and returns, and stages 0, 6, 5 and 2 end
     * with frame 3 at both lower sides.
     */
    public final void paint(final Graphics graphics) {
        // Paint background
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
        Camera.drawPanel(graphics, 0,
                (GameCanvas.height / 4), GameCanvas.width,
                (GameCanvas.height
                     / 2),
                2,
                2, 0x5E3808, 0x3D2405, 0, false);
        graphics.setColor(0x5E, 0x38, 0x08);
        // Fills the area 8 pixels inside the panel, which covers the middle half of the screen
        // height.
        graphics.fillRect(8, (GameCanvas.height / 4)
                                     + 8, GameCanvas.width
                                                      - 16,
                ((GameCanvas.height / 2)
                     - 16));

        // Show the current amount
        game.player.inventory.slots[1].draw(graphics,
            (GameCanvas.width - 30), 14);

        BitmapFont.drawText(graphics,
            (GameCanvas.width - 17),
            14 - 3, 0, (game.player.inventory.slots[1].count + ""));

        // Paint the cups, the highlighted one again on top
        int topCup = 0;

        // The cup with state 1 is painted again after the loop so it overlaps its partner during a
        // swap; when no cup has state 1, cups[0] is drawn twice.
        for (int i = 0; i < this.cups.length; i++) {
            cups[i].paint(graphics);

            if (this.cups[i].state == 1) {
                topCup = i;
            }
        }

        cups[topCup].paint(graphics);

        switch (this.stage) {
        case 0:
        case 6:

            {
                // Arrow above the chosen cup
                sprites.drawFrame(graphics, 3,
                    (GameCanvas.centerX
                         - j_horizontal_offset - sprites
                                                      .getWidth2(3)
                         + 10)
                             + (this.selected
                                    * this.j_horizontal_offset),
                    GameCanvas.centerY - 30,
                    36, 1);

                // Result message
                int messageId = 3;

                // Message 3 after a win, 13 after a loss that left slot 1 empty, otherwise 2; only
                // stage 0 shows it.
                if (!this.won) {
                    if (this.game.player.inventory.slots[1].count <= 0) {
                        messageId = 13;
                    }
                    else {
                        messageId = 2;
                    }
                }

                if (this.stage == 0) {
                    BitmapFont.drawText(graphics,
                            GameCanvas.centerX, GameCanvas.centerY, 3,
                    		BitmapFont.getString(messageId));
                }

                // Soft key to leave
                if ((game.player.inventory.slots[1].count
                         >= leaveThreshold[game.levelIndex])
                        || (game.player.inventory.slots[1].count == 0)) {
                    Camera.softkeySprite
                        .drawFrame(
                            graphics,
                            0,
                            GameCanvas.width
                                - Camera.softkeySprite
                                .getWidth2(0),
                            GameCanvas.height
                                - Camera.softkeySprite
                                .getHeight2(0),
                            0, 0);
                    BitmapFont.drawMessage(graphics,
                            (GameCanvas.width
                                     - Camera.softkeySprite
                                     .getWidth2(0) / 2),
                            (GameCanvas.height
                                     - Camera.softkeySprite
                                     .getHeight2(0) / 2), 3,
                            1);
                }

                // Soft key to retry
                if ((game.player.inventory.slots[1].count > 0) &&
                		(game.player.inventory.slots[1].count < leaveThreshold[game.levelIndex])) {
                    // Shown only while the count is above zero and below the level's threshold;
                    // with threshold 3 that means counts 1 and 2.
                    Camera.softkeySprite
                        .drawFrame(
                            graphics,
                            0,
                            0,
                            GameCanvas.height
                                - Camera.softkeySprite
                                .getHeight2(0),
                            0, 0);
                    BitmapFont.drawMessage(graphics,
                            (Camera.softkeySprite.getWidth2(0) / 2),
                            (GameCanvas.height
                                     - Camera.softkeySprite
                                     .getHeight2(0) / 2), 3,
                            5);
                }
            }
            // falls through

        case 5:

            // Stages 0 and 6 fall through to here, so this test limits the lower arrow to stage 5.
            // Its x moves 35 pixels per position, like the cups.
            if ((this.stage != 0) && (this.stage != 6)) {
                // Arrow below the selected cup
                sprites.drawFrame(graphics, 3,
                    (GameCanvas.centerX
                         - j_horizontal_offset
                         - sprites
                               .getWidth2(3)
                         + 10)
                             + (this.selected
                                    * this.j_horizontal_offset),
                    GameCanvas.centerY + 12,
                    36, 1);
            }

            break;

        case 1:

            // The lower-left frame 3 is drawn only on the first lift step, the lower-right one
            // throughout, and frame 2 above the centre until revealStep reaches 2.
            if (this.revealStep == 0) {
                sprites.drawFrame(graphics, 3,
                    GameCanvas.centerX
                        - j_horizontal_offset,
                    GameCanvas.height
                        - sprites.getHeight2(0),
                    24, 0);
            }

            sprites.drawFrame(graphics, 3,
                GameCanvas.centerX
                    + j_horizontal_offset,
                GameCanvas.height
                    - sprites.getHeight2(3),
                20, 2);

            if (this.revealStep < 2) {
                sprites.drawFrame(graphics, 2,
                    GameCanvas.centerX,
                    (GameCanvas.centerY
                         - sprites.getHeight2(1)),
                    3, 0);
            }

            return;

        case 2:
            break;

        default:
            return;
        }

        // Figures at both sides above the soft keys
        sprites.drawFrame(graphics, 3,
            GameCanvas.centerX
                - j_horizontal_offset,
            (GameCanvas.height
                 - sprites.getHeight2(3)
                 - Camera.softkeySprite.getHeight2(0)),
            24, 0);
        sprites.drawFrame(graphics, 3,
            GameCanvas.centerX
                + j_horizontal_offset,
            (GameCanvas.height
                 - sprites.getHeight2(3)
                 - Camera.softkeySprite.getHeight2(0)),
            20, 2);
    }

    /**
     * Advances the stage machine by one step per call. Most branches sleep in waitRemaining until
     * the delay has passed since the last markTime and then mark again, so update sets the game's
     * pace.
     */
    public final void update() {
        switch (this.stage) {
        // The 4000 ms count starts from the markTime made when the shuffle ended; a player who
        // took over 4 seconds to choose gets no further pause.
        case 0:

            // Show the result for a while
            MediaHelper.waitRemaining(this.timerId, 4000L);
            MediaHelper.markTime(this.timerId);
            this.stage = 6;

        break;

        // Starting from revealStep -1, the first call only advances it to 0. The next three calls
        // move the middle cup to moveCups[0], [1] and [2], 400 ms apart. The fifth call finds 3
        // and enters stage 2; state 1 keeps this cup painted on top.
        case 1:

            // Lift the middle cup step by step
            if ((this.revealStep > -1) && (this.revealStep < this.moveCups.length)) {
                this.cups[1].state = 1;
                Cup.setX(this.cups[1], this.moveCups[this.revealStep][0]);
                Cup.setY(this.cups[1], this.moveCups[this.revealStep][1]);
                MediaHelper.waitRemaining(this.timerId, 400);
                MediaHelper.markTime(this.timerId);
            }

            // Post-increment: the test sees the value before adding one, so it fires on the call
            // after the last lift position.
            if ((this.revealStep++) >= this.moveCups.length) {
                // Prepare for next state
                this.cups[1].state = 0;
                this.revealStep = -1;
                this.stage = 2;
                MediaHelper.waitRemaining(this.timerId, 400);
                MediaHelper.markTime(this.timerId);
            }

        break;

        case 3:

            // Still pending swaps
            if (this.swapsDone < this.totalSwaps) {
                // Randomly select a swap, never the same twice in a row
                final int previous = this.swapIndex;

                // Draws again until the value differs from the previous swap; with three kinds,
                // each draw succeeds two times in three.
                while ((this.swapIndex
                            = MediaHelper.randomInt(0,
                        swaps.length - 1)) == previous) {
                }

                // Reset all cups states
                for (int i = 0; i < this.cups.length; i++) {
                    // Clears the highlight of the previous pair before the new pair is set.
                    this.cups[i].state = 0;
                }

                // Set swap visual state
                firstCup = this.cups[this.swaps[this.swapIndex][0]];
                this.secondCup = this.cups[this.swaps[this.swapIndex][1]];
                firstCup.state = 1;
                this.secondCup.state = 2;

                this.pathStep = 0;
                stage = 4;
                MediaHelper.waitRemaining(this.timerId,
                    this.swapTime);
                MediaHelper.markTime(this.timerId);
            }
            else {
                // Swaps finished, ready to select
                this.stage = 5;

                // Reset all cups states
                this.cups[0].state = 0;
                this.cups[1].state = 0;
                this.cups[2].state = 0;
                // The player can choose only five swap intervals after the last swap ended, for
                // example 1500 ms when swapTime is 300.
                MediaHelper.waitRemaining(this.timerId,
                    5 * this.swapTime);
                MediaHelper.markTime(this.timerId);
            }

        break;

        case 4:

            // Move cups along the swap path
            if (this.pathStep < 6) {
                // Each call moves both cups to the next of three path points: for swap 0, pathStep
                // 0 puts the left cup at (centerX - 17, centerY - 35) and the middle one at
                // (centerX - 17, centerY + 35).
                Cup.setX(this.firstCup,
                    this.swapPaths[this.swapIndex][0][this.pathStep]);
                Cup.setY(this.firstCup,
                    this.swapPaths[swapIndex][0][pathStep + 1]);
                Cup.setX(this.secondCup,
                    this.swapPaths[swapIndex][1][pathStep]);
                Cup.setY(this.secondCup,
                    this.swapPaths[swapIndex][1][pathStep + 1]);

                // Next one
                this.pathStep += 2;
                MediaHelper.waitRemaining(this.timerId,
                    this.swapTime);
                MediaHelper.markTime(this.timerId);
            }
            else {
                // At pathStep 6 the cups stand on each other's positions; exchanging the entries
                // keeps cups indexed by position, which selection and the marked check rely on.
                this.swapsDone++;

                // Swap the cups in the array
                final Cup temp
                    = this.cups[swaps[this.swapIndex][0]];

                this.cups[this.swaps[this.swapIndex][0]]
                    = this.cups[this.swaps[this.swapIndex][1]];
                this.cups[this.swaps[this.swapIndex][1]] = temp;

                // Back to swaps loop
                this.stage = 3;
            }

        break;

        case 5:

            // handleKey sets the chosen cup's frame to 1, which ends stage 5 on the next update.
            if (Cup.getFrame(this.cups[this.selected]) == 1) {
                // Finished
                this.stage = 0;
            }

        break;

        case 6:

            // After a miss every cup is lifted so paint shows what the marked one hides. This
            // repeats on each update while stage 6 waits for a soft key.
            if (!this.won) {
                // Wrong selection, reveal all
                for (int i = 0; i < this.cups.length; i++) {
                    Cup.setFrame(this.cups[i], (byte) 1);
                }

                if (this.game.player.inventory.slots[1].count <= 0) {
                    this.active = false;
                }
            }

        break;

        default:
            break;
        }
    }
}
