package bin;

import org.junit.Before;
import org.junit.BeforeClass;

/** Tests that each start in level 0, freshly restarted from the pause menu. */
abstract class LevelFixture {
  static Game game;

  @BeforeClass
  public static void startPlaying() throws Exception {
    game = Phone.start();
    // FIRE on the first entry, New game, starts level 0. Each test then restarts it so nothing
    // carries over.
    Phone.press(Phone.FIRE);
  }

  @Before
  public void restart() throws Exception {
    Phone.restartLevel();
  }
}
