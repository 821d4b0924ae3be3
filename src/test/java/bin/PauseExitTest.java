/*
 * Starts a game, closes its first dialog, pauses and fires on the entry above the cursor, then
 * expects the emulator to leave the MIDlet and game.finished to be set.
 */
package bin;

import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class PauseExitTest {
  @Test
  public void exitFromThePauseMenuEndsTheGame() throws Exception {
    Game game = Phone.start();
    Phone.press(Phone.FIRE);
    Phone.waitFor(() -> game.mode == 3);
    Phone.closeDialog();
    Phone.press(Phone.SOFT_LEFT);
    Phone.press(Phone.UP);
    Phone.press(Phone.FIRE);
    Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != AppControl.instance);
    assertTrue(game.finished);
  }
}
