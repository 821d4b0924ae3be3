/*
 * Exercises the secondary scenes on the level LevelFixture sets up: the inventory carousel, its
 * overflow swap, using items, dialog pages with their rewards, and the zoomable map. Private
 * fields such as centerIndex, itemCount, state, dialogIndex, zoomLevel and originX are read by
 * name through Phone.get, so renaming any of them makes these tests fail at run time.
 */
package bin;

import static org.junit.Assert.*;

import org.junit.Test;

public class ScenesTest extends LevelFixture {
  /**
   * The slot the carousel centres; each LEFT scroll lowers it by one, taking it from 2 to 0 in two
   * steps.
   */
  private static int center() throws Exception {
    return Phone.<Integer>get(game.carousel, "centerIndex");
  }

  @Test
  public void theInventoryCentresTheChosenItemAndFireTakesTheCentredOne() throws Exception {
    Phone.press(Phone.SOFT_RIGHT);
    Phone.waitFor(() -> game.mode == 4 && game.currentScene == game.carousel);
    assertEquals(2, center());
    // More than 100 white pixels in a painted frame show that the inventory is drawn.
    assertTrue(MainMenuTest.count(Phone.paint(), 0xFFFFFF) > 100);
    Phone.scroll(Phone.LEFT);
    Phone.scroll(Phone.LEFT);
    assertEquals(0, center());
    Phone.press(Phone.FIRE);
    Phone.waitFor(() -> game.mode == 1);
    assertSame(game.itemPool[0], game.carousel.getSelected());

    // SOFT_RIGHT leaves without choosing, so scrolling right first still leaves itemPool[0]
    // selected.
    Phone.press(Phone.SOFT_RIGHT);
    Phone.waitFor(() -> game.mode == 4);
    Phone.scroll(Phone.RIGHT);
    Phone.press(Phone.SOFT_RIGHT);
    Phone.waitFor(() -> game.mode == 1);
    assertSame(game.itemPool[0], game.carousel.getSelected());
  }

  @Test
  public void aFullInventoryOpensToSwapOrLeaveWhatIsPickedUp() throws Exception {
    // level 3's first dialog fills the sixth slot, and an item lies on the floor
    Phone.playLevel(3);
    // An item count of 6 makes the inventory full, so touching itemPool[6] must open the overflow
    // choice instead of adding the item.
    assertEquals(6, Phone.<Integer>get(game.carousel, "itemCount").intValue());
    Item found = game.itemPool[6];
    // Starting 30 pixels left of the item's anchor, three frames to the right walk onto it.
    game.player.posX = found.anchorX - 30;
    game.player.posY = found.anchorY;
    Phone.hold(Phone.RIGHT, 3);
    Phone.waitFor(() -> game.mode == 4 && game.carousel.overflowPending);
    assertSame(found, game.carousel.overflowItem);

    // the right soft key leaves it lying where it was
    Phone.press(Phone.SOFT_RIGHT);
    Phone.waitFor(() -> game.mode == 1);
    // The item turns inactive once it is left, and two frames later play is still in mode 1, so
    // standing on it does not reopen the choice at once.
    assertFalse(found.active);
    Phone.frames(2);
    assertEquals(1, game.mode);

    // stepping onto it again offers it again; fire swaps it with the centred item
    Phone.hold(Phone.LEFT, 3);
    Phone.hold(Phone.RIGHT, 3);
    Phone.waitFor(() -> game.mode == 4);
    // The centred item is the one fire gives away: it becomes inactive and takes the found item's
    // place at its anchorX.
    Item given = game.carousel.slots[center()];
    Phone.press(Phone.FIRE);
    Phone.waitFor(() -> game.mode == 1);
    assertSame(found, game.carousel.getSelected());
    assertFalse(given.active);
    assertEquals(found.anchorX, given.anchorX);
  }

  @Test
  public void itemsDoNothingWithACountOfZeroAndTheUniformChangesTheLook() throws Exception {
    // Set to zero again after addItem, so the selected item has a count of zero when fire is
    // pressed, and the mode stays 1.
    game.carousel.slots[1].count = 0;
    game.carousel.addItem(game.carousel.slots[1]);
    game.carousel.slots[1].count = 0;
    Phone.press(Phone.FIRE);
    assertEquals(1, game.mode);

    // itemPool[5] toggles alternate: while it is on, the player draws from LevelData.sheet, and a
    // guard on the same spot stays at status 0 with health still 50.
    game.carousel.addItem(game.itemPool[5]);
    Phone.press(Phone.FIRE);
    Phone.waitFor(() -> game.player.alternate);
    assertSame(LevelData.sheet, game.player.baseSheet);
    Unit guard = game.units[0];
    game.player.posY = guard.posY;
    game.player.posX = guard.posX;
    Phone.frames(3);
    assertEquals(0, guard.status);
    assertEquals(50, game.player.health);
    Phone.press(Phone.FIRE);
    Phone.waitFor(() -> !game.player.alternate);
    assertNotSame(LevelData.sheet, game.player.baseSheet);
  }

  private static void waitShown() throws Exception {
    // Waits for mode 3 with the dialog's state at 2 before any key is sent to it.
    Phone.waitFor(() -> game.mode == 3 && Phone.<Byte>get(game.dialog, "state") == 2);
  }

  @Test
  public void dialogsStepThroughTextsGiveRewardsAndResumeTheirPage() throws Exception {
    // the level's first dialog: it grows, steps through its texts, gives the key and closes
    Phone.press(Phone.SOFT_LEFT);
    Phone.press(Phone.UP);
    Phone.press(Phone.UP);
    Phone.press(Phone.FIRE);
    waitShown();
    assertEquals(0, (short) Phone.<Short>get(game.dialog, "dialogIndex"));
    // FIRE steps to the next text; STAR then closes the dialog, and only then is the key in slot
    // 2.
    Phone.press(Phone.FIRE);
    assertEquals(1, (short) Phone.<Short>get(game.dialog, "dialogIndex"));
    assertNotSame(game.itemPool[1], game.carousel.slots[2]);
    Phone.press(Phone.STAR);
    Phone.waitFor(() -> game.mode == 1);
    assertSame(game.itemPool[1], game.carousel.slots[2]);

    // the cup game's offer: its first page the first time, then the cup game; after that its
    // second page
    Phone.press(Phone.SOFT_RIGHT);
    // Chooses the item left of the key, then uses it with fire to open the target's dialog.
    Phone.scroll(Phone.LEFT);
    Phone.press(Phone.FIRE);
    Phone.waitFor(() -> game.mode == 1);
    Phone.press(Phone.FIRE);
    waitShown();
    assertEquals(0, game.target.page);
    // On page 0, SOFT_RIGHT starts the cup game in mode 6; setting mode straight back to 1 skips
    // playing it, and the next offer shows page 1.
    Phone.press(Phone.SOFT_RIGHT);
    Phone.waitFor(() -> game.mode == 6 && game.currentScene == game.cups);
    game.mode = 1;
    Phone.press(Phone.FIRE);
    waitShown();
    assertEquals(1, game.target.page);

    // a page that gives something gives it once, however often it is shown again
    int stakes = game.carousel.slots[1].count;
    // Page 1 gets itemPool[4] as its reward; after two showings slots[1].count must have grown by
    // exactly one.
    game.target.rewards[1][1] = new Item[] { game.itemPool[4] };
    for (int shown = 0; shown < 2; shown++) {
      Phone.press(Phone.SOFT_RIGHT);
      Phone.waitFor(() -> game.mode == 6);
      game.mode = 1;
      Phone.press(Phone.FIRE);
      waitShown();
    }
    assertEquals(stakes + 1, game.carousel.slots[1].count);
  }

  @Test
  public void theMapZoomsPansToItsEdgesAndGoesBack() throws Exception {
    Phone.press(Phone.STAR);
    Phone.waitFor(() -> game.mode == 5 && game.currentScene == game.tileView);
    // At the first zoom the whole map fits on the screen.
    assertTrue(Phone.<Integer>get(game.tileView, "width") <= GameCanvas.width);
    assertTrue(Phone.<Integer>get(game.tileView, "height") <= GameCanvas.height);
    Phone.press(Phone.FIRE);
    assertEquals(2, (int) Phone.<Integer>get(game.tileView, "zoomLevel"));
    int width = Phone.<Integer>get(game.tileView, "width");
    int originX = Phone.<Integer>get(game.tileView, "originX");
    Phone.press(Phone.RIGHT);
    // RIGHT pans until the view is within 4 pixels of the map's right edge, and three frames later
    // it must not have gone past that edge.
    Phone.waitFor(() -> game.tileView.offsetX + 4 + GameCanvas.width > width + originX);
    Phone.frames(3);
    assertTrue(game.tileView.offsetX + GameCanvas.width <= width + originX);
    Phone.press(Phone.LEFT);
    // LEFT pans back until offsetX and originX are both 0 and the pan direction is back to 0.
    Phone.waitFor(() -> game.tileView.offsetX == 0 && Phone.<Integer>get(game.tileView, "originX") == 0);
    assertEquals(0, game.tileView.direction);
    // Each FIRE raises zoomLevel by one up to 5, and the next one wraps it to 1.
    for (int zoom = 3; zoom <= 5; zoom++) {
      Phone.press(Phone.FIRE);
      assertEquals(zoom, (int) Phone.<Integer>get(game.tileView, "zoomLevel"));
    }
    Phone.press(Phone.FIRE);
    assertEquals(1, (int) Phone.<Integer>get(game.tileView, "zoomLevel"));
    Phone.press(Phone.SOFT_RIGHT);
    Phone.waitFor(() -> game.mode == 1);
  }
}
