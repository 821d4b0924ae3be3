/*
 * Chooses Exit by pressing UP from the first main-menu item, which wraps to the last. It then
 * checks that the loop ended, that cleanup released the carousel slots and that GameCanvas has no
 * panels left.
 */
package bin;

import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
  @Test
  public void exitFreesWhatTheGameLoadedEndsTheLoopAndTheMidlet() throws Exception {
    Game game = Phone.start();
    Phone.press(Phone.UP);
    Phone.press(Phone.FIRE);
    Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != AppControl.instance);
    assertTrue(game.finished && game.exiting);
    assertNull(game.carousel.slots);
    assertEquals(0, (int) Phone.<Integer>get(GameCanvas.class, "panelCount"));
  }
}
