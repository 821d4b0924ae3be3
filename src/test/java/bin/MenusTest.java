/*
 * Drives one shared game through its menus in four steps that NAME_ASCENDING runs in letter order.
 * Each step starts where the one before left the game, so renaming or reordering them breaks the
 * chain: a leaves play running on level 0, b pauses and resumes it, c reaches the last goal and
 * lands on the main menu, and d continues from there.
 */
package bin;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Continue, the end of the last level and the pause menu, in this order in one game. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenusTest {
  private static Game game;

  @BeforeClass
  public static void start() throws Exception {
    game = Phone.start();
  }

  /**
   * Counts downward moves from wherever the menu's cursor stands, then fires on the entry reached.
   */
  private static void choose(int item) throws Exception {
    for (int i = 0; i < item; i++) {
      Phone.press(Phone.DOWN);
    }
    Phone.press(Phone.FIRE);
  }

  @Test
  public void a_continueWithoutASaveStartsTheFirstLevel() throws Exception {
    assertEquals(0, SaveData.count());
    choose(1);
    Phone.waitFor(() -> game.mode == 3 && game.levelIndex == 0);
    Phone.closeDialog();
  }

  @Test
  public void b_pauseStopsPlayAndResumeGoesOn() throws Exception {
    // UP stays held across the soft-key press, so the player would keep walking if pause did not
    // stop the loop; posY unchanged over three frames shows it did.
    Phone.canvas.keyPressed(Phone.UP);
    Phone.frames(2);
    Phone.press(Phone.SOFT_LEFT);
    Phone.canvas.keyReleased(Phone.UP);
    Phone.waitFor(() -> game.mode == 2 && !Game.running);
    int y = game.player.posY;
    Phone.frames(3);
    assertEquals(y, game.player.posY);
    choose(1);
    Phone.waitFor(() -> "Music on".equals(Phone.<String[]>get(game.menu, "items")[1]));
    Phone.press(Phone.FIRE);
    Phone.waitFor(() -> "Music off".equals(Phone.<String[]>get(game.menu, "items")[1]));
    Phone.press(Phone.UP);
    Phone.press(Phone.FIRE);
    Phone.waitFor(() -> game.mode == 1 && Game.running);
    Phone.frames(3);
    assertEquals(y, game.player.posY);
  }

  @Test
  public void c_theLastLevelsGoalLeadsToTheMainMenu() throws Exception {
    Phone.playLevel(5);
    game.player.posX = game.target.worldX;
    game.player.posY = game.target.worldY;
    Phone.waitFor(() -> game.mode == 0 && game.currentScene == game.menu);
  }

  @Test
  public void d_continueLoadsTheSavedLevelWithTheSavedTokens() throws Exception {
    SaveData.save(0, new byte[] { 2, 5 });
    choose(1);
    Phone.waitFor(() -> game.mode == 3 && game.levelIndex == 2);
    assertEquals(5, game.carousel.slots[1].count);
    assertEquals(3, game.units.length);
  }
}
