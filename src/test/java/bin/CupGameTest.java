package bin;

import static org.junit.Assert.*;

import org.junit.Test;

public class CupGameTest {
  private static Game game;

  private static byte stage() throws Exception {
    return Phone.<Byte>get(game.cups, "stage");
  }

  private static Cup[] cups() throws Exception {
    return Phone.get(game.cups, "cups");
  }

  /** Starts a round and lifts the marked cup, or one beside it. */
  private static void playRound(boolean findIt) throws Exception {
    // The test polls the stage, so it follows the screen frame by frame whatever the timing.
    Phone.waitFor(() -> stage() == 2);
    Phone.press(Phone.FIRE);
    Phone.waitFor(() -> stage() == 5);
    int marked = 0;
    while (!Cup.isMarked(cups()[marked])) {
      marked++;
    }
    // A wrong pick is the cup to the right of the marked one, wrapping over the three cups.
    int pick = findIt ? marked : (marked + 1) % 3;
    while (game.cups.selected != pick) {
      Phone.press(Phone.RIGHT);
    }
    Phone.press(Phone.FIRE);
    Phone.waitFor(() -> stage() == 6);
  }

  @Test
  public void winLoseAndLeaveByTheStake() throws Exception {
    game = Phone.start();
    // This starts a new game, closes level 0's first dialog, opens the inventory, scrolls to the
    // stake and uses it. That opens dialog 1, whose right soft key leads to the cups.
    Phone.press(Phone.FIRE);
    Phone.closeDialog();
    Item stake = game.itemPool[4];
    Phone.press(Phone.SOFT_RIGHT);
    Phone.scroll(Phone.LEFT);
    Phone.press(Phone.FIRE);
    Phone.waitFor(() -> game.mode == 1);
    Phone.press(Phone.FIRE);
    Phone.waitFor(() -> game.mode == 3 && Phone.<Byte>get(game.dialog, "state") == 2);
    Phone.press(Phone.SOFT_RIGHT);
    Phone.waitFor(() -> game.mode == 6 && game.currentScene == game.cups);

    // a win adds a token; at the level's threshold of 4 the right soft key may leave, the left
    // one plays again
    playRound(true);
    // The stake starts level 0 at 3, so one win reaches the threshold of 4.
    assertEquals(4, stake.count);
    Phone.press(Phone.SOFT_LEFT);
    Phone.waitFor(() -> stage() == 1);

    // a loss takes one and lifts every cup; below the threshold the right soft key stays
    stake.count = 2;
    playRound(false);
    assertEquals(1, stake.count);
    // the update after the one that ends the round lifts them
    Phone.waitFor(() -> Cup.getFrame(cups()[0]) + Cup.getFrame(cups()[1])
        + Cup.getFrame(cups()[2]) == 3);
    Phone.press(Phone.SOFT_RIGHT);
    assertEquals(6, game.mode);

    // with nothing left the game ends and cannot be started again
    Phone.press(Phone.SOFT_LEFT);
    playRound(false);
    assertEquals(0, stake.count);
    Phone.press(Phone.SOFT_RIGHT);
    Phone.waitFor(() -> game.mode == 1);
    // the empty stake gives way to the first item, the map
    Phone.press(Phone.FIRE);
    Phone.waitFor(() -> game.mode == 5);
    assertSame(game.itemPool[0], game.carousel.getSelected());
  }
}
