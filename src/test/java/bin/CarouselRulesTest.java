/*
 * Unit tests of ItemCarousel on a game started through Phone: how adding fills slots and
 * overflows, how reset drops emptied removable items and closes gaps, and how the centre wraps.
 * Each test builds its own carousel.
 */
package bin;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class CarouselRulesTest {
  private static Game game;

  @BeforeClass
  public static void start() throws Exception {
    game = Phone.start();
  }

  private static Item item(int count, boolean removable) {
    return new Item(game, null, "res/items.mbi", "test", count, 1, 16, 16, -1, -1, removable);
  }

  /**
   * Adding the counted item twice raises its count to 2 in one slot, while the uncounted one stays
   * -1 in slot 1. Four more fill slots 2 to 5, so six fit without overflow.
   */
  @Test
  public void addingCountsAgainFillsFreeSlotsThenEmptiedOnesThenOverflows() throws Exception {
    ItemCarousel carousel = new ItemCarousel(game);
    Item counted = item(1, false);
    Item uncounted = item(-1, false);
    carousel.addItem(counted);
    carousel.addItem(counted);
    carousel.addItem(uncounted);
    carousel.addItem(uncounted);
    assertEquals(2, counted.count);
    assertEquals(-1, uncounted.count);
    assertSame(uncounted, carousel.slots[1]);
    for (int i = 2; i < 6; i++) {
      carousel.addItem(item(1, false));
    }
    assertFalse(carousel.overflowPending);

    // Emptying the first slot's item lets a new item take that slot, and the selection moves with
    // it.
    counted.count = 0;
    Item first = item(1, false);
    carousel.addItem(first);
    assertSame(first, carousel.slots[0]);
    assertSame(first, carousel.getSelected());
    assertFalse(carousel.overflowPending);

    // With every slot in use again, the next item is held as overflowItem.
    Item second = item(1, false);
    carousel.addItem(second);
    assertTrue(carousel.overflowPending);
    assertSame(second, carousel.overflowItem);
  }

  /**
   * reset keeps the emptied item that is not removable, drops the two emptied removable ones and
   * moves last up to slot 1.
   */
  @Test
  public void emptiedRemovableItemsAreDroppedAndTheCentreWraps() throws Exception {
    ItemCarousel carousel = new ItemCarousel(game);
    Item kept = item(0, false);
    Item dropped = item(0, true);
    Item last = item(1, true);
    carousel.addItem(kept);
    carousel.addItem(dropped);
    carousel.addItem(item(0, true));
    carousel.addItem(last);
    carousel.reset();
    assertSame(kept, carousel.slots[0]);
    assertSame(last, carousel.slots[1]);
    assertSame(kept, carousel.getSelected());

    // centred on the first slot, left wraps to the last one that can be centred, right back
    carousel.reset();
    // Code 2 moves left and 3 moves right; the private centerIndex is read through Phone.get.
    carousel.handleKey(500, 2);
    assertEquals(5, (int) Phone.<Integer>get(carousel, "centerIndex"));
    carousel.handleKey(500, 3);
    assertEquals(0, (int) Phone.<Integer>get(carousel, "centerIndex"));

    // the next item goes straight after the last one left, with no gap
    Item added = item(1, false);
    carousel.addItem(added);
    assertSame(added, carousel.slots[2]);
  }
}
