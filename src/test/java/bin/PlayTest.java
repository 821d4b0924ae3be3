/*
 * Plays level 0 with key presses on the game that LevelFixture supplies, and judges walls, the
 * door and gate, the guard, crouching and the goal by positions, states and the saved record. The
 * first test shows the starting point: the player at (40, 232), one unit, and the key already
 * given by the opening dialog.
 */
package bin;

import static org.junit.Assert.*;

import org.junit.Test;

public class PlayTest extends LevelFixture {
  @Test
  public void newGameLoadsTheFirstLevelAndOpensItsDialog() throws Exception {
    assertEquals(40, game.player.posX);
    assertEquals(232, game.player.posY);
    assertEquals(20, game.map.tiles[0].length);
    assertEquals(1, game.units.length);
    assertSame(game.player, game.objects[0]);
    assertEquals(0, ((Actor) game.objects[1]).kind);
    assertEquals(280, game.target.worldX);
    assertEquals(3, game.carousel.slots[1].count);
    // the dialog gave the key, which is now the item chosen
    assertSame(game.itemPool[1], game.carousel.getSelected());
  }

  @Test
  public void wallsStopTheWalk() throws Exception {
    // Twelve frames of UP carry the player from 232 until the wall stops it at 144, 88 pixels up,
    // so the stop sets where the walk ends, not how long the key is held.
    Phone.hold(Phone.UP, 12);
    assertEquals(144, game.player.posY);
    // the feet stand on the floor just below the wall
    assertTrue(game.map.tileAt(game.player.posX, game.player.posY - 1) > 0);
    assertEquals(0, game.map.tileAt(game.player.posX, game.player.posY));
    Phone.hold(Phone.LEFT, 6);
    assertEquals(16 + game.player.frameWidth() / 2, game.player.posX);
  }

  @Test
  public void aClosedDoorBlocksUntilTheKeyOpensIt() throws Exception {
    // From (140, 190), eight frames of UP end below 144 while the door is closed; fire uses the
    // selected key, and once the door reaches state 1 the same walk gets above 130.
    game.player.posX = 140;
    game.player.posY = 190;
    Phone.hold(Phone.UP, 8);
    assertTrue(game.player.posY > 144);
    Actor door = (Actor) game.objects[1];
    Phone.press(Phone.FIRE);
    Phone.waitFor(() -> door.state == 1);
    Phone.hold(Phone.UP, 8);
    assertTrue(game.player.posY < 130);

    // level 1's gate, once open, lets the player through its gap at any height
    Phone.playLevel(1);
    Actor gate = (Actor) game.objects[1];
    // Fire in mode 4 takes whichever item the scroll left centred, here itemPool[1], which opens
    // the gate.
    Phone.press(Phone.SOFT_RIGHT);
    Phone.waitFor(() -> game.mode == 4 && game.currentScene == game.carousel);
    // the tokens, none yet, are passed over
    Phone.scroll(Phone.RIGHT);
    Phone.press(Phone.FIRE);
    Phone.waitFor(() -> game.mode == 1 && game.carousel.getSelected() == game.itemPool[1]);
    game.player.posX = 140;
    game.player.posY = 110;
    // While closed, the gate keeps x under 150 after three frames right; once open, it lets the
    // player past 180 from y 105.
    Phone.hold(Phone.RIGHT, 3);
    assertTrue(game.player.posX < 150);
    Phone.press(Phone.FIRE);
    Phone.waitFor(() -> gate.state == 1);
    game.player.posY = 105;
    Phone.hold(Phone.RIGHT, 5);
    assertTrue(game.player.posX > 180);
  }

  @Test
  public void aGuardHurtsOnceAndLeaves() throws Exception {
    Unit guard = game.units[0];
    game.player.posY = guard.posY;
    // Puts the player at the guard's height, 30 pixels to the side chosen by the guard's
    // direction: +30 for 0, -30 otherwise.
    game.player.posX = guard.posX + (guard.direction == 0 ? 30 : -30);
    Phone.waitFor(() -> guard.status == 1);
    // Health is 40 when status turns 1 and still 40 three frames later, so only one hit lands, and
    // the player is back in state 8.
    assertEquals(40, game.player.health);
    Phone.frames(3);
    assertEquals(40, game.player.health);
    assertEquals(8, game.player.state);
  }

  @Test
  public void crouchingHalvesTheSpeedUntilStandingUp() throws Exception {
    int standing = game.player.frameHeight();
    // POUND toggles crouching: state 20 brings speedX from 10 down to 5 with a lower frame, and a
    // second POUND restores state 8, speed 10 and the full height.
    Phone.press(Phone.POUND);
    Phone.waitFor(() -> game.player.state == 20);
    assertEquals(5, game.player.speedX);
    assertTrue(game.player.frameHeight() < standing);
    Phone.press(Phone.POUND);
    Phone.waitFor(() -> game.player.state == 8);
    assertEquals(10, game.player.speedX);
    assertEquals(standing, game.player.frameHeight());
  }

  @Test
  public void theGoalSavesAndLoadsTheNextLevel() throws Exception {
    // The save stores the next level and this count, as {1, 5} below shows, and the count carries
    // into level 1.
    game.carousel.slots[1].count = 5;
    game.player.posX = game.target.worldX;
    game.player.posY = game.target.worldY;
    Phone.waitFor(() -> game.levelIndex == 1 && game.mode == 3);
    assertArrayEquals(new byte[] { 1, 5 }, SaveData.load(0));
    assertEquals(5, game.carousel.slots[1].count);
  }
}
