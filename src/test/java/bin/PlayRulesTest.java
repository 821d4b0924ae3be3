/*
 * Checks collision probes, map bounds, door movement and save replacement by calling the objects
 * directly, with no key presses; Phone.start only supplies the Game they are built with. Every
 * test reads the 3 x 3 map set up in start, and none changes it.
 */
package bin;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class PlayRulesTest {
  private static Game game;
  private static TileMap map;

  @BeforeClass
  public static void start() throws Exception {
    game = Phone.start();
    // A 3 x 3 room of 16-pixel tiles: a wall in the middle, floor around it.
    map = new TileMap("res/tiles.mbi");
    map.tiles = new byte[][] { { 0, 0, 0 }, { 0, 5, 0 }, { 0, 0, 0 } };
    // Follows the tile swap so the map's size matches the 3 x 3 tiles, 48 pixels a side, that the
    // bounds checks below expect.
    map.computeSize();
  }

  private static DirectionalSprite sprite(int direction) {
    DirectionalSprite sprite = new DirectionalSprite(map, game, "res/look.mbi", 0, 0);
    sprite.direction = direction;
    return sprite;
  }

  @Test
  public void probesGiveThePushOutOfAWallForTheDirection() {
    // the point (19, 21) lies 3 and 5 pixels into the wall tile at (16, 16)
    assertArrayEquals(new int[] { 4, 11 }, sprite(0).probeTiles(19, 21));
    // On x, 4 is 3 + 1 and 13 is 16 - 3; on y, 6 is 5 + 1 and 11 is 16 - 5; each direction picks
    // one of the two values per axis.
    assertArrayEquals(new int[] { 13, 11 }, sprite(90).probeTiles(19, 21));
    assertArrayEquals(new int[] { 13, 6 }, sprite(180).probeTiles(19, 21));
    assertArrayEquals(new int[] { 4, 6 }, sprite(270).probeTiles(19, 21));
    assertArrayEquals(new int[] { 0, 0 }, sprite(0).probeTiles(5, 5));
  }

  @Test
  public void tilesOutsideTheMapAreMinusOne() {
    assertEquals(5, map.tileAt(20, 20));
    // 48 is the first pixel past three 16-pixel tiles, and negative coordinates are outside as
    // well.
    assertEquals(-1, map.tileAt(48, 10));
    assertEquals(-1, map.tileAt(10, 48));
    assertEquals(-1, map.tileAt(-20, 10));
  }

  @Test
  public void spritesAreKeptInsideTheMap() {
    DirectionalSprite sprite = sprite(0);
    sprite.posX = 2;
    sprite.posY = 60;
    // x 2 is pulled in to half the frame width and y 60 back to the 48-pixel edge; true means
    // something moved, and the final call moves nothing and returns false.
    assertTrue(sprite.clampToMap());
    assertEquals(sprite.frameWidth() / 2, sprite.posX);
    assertEquals(48, sprite.posY);
    sprite.posY = 5;
    assertTrue(sprite.clampToMap());
    assertEquals(sprite.frameHeight(), sprite.posY);
    assertFalse(sprite.clampToMap());
  }

  @Test
  public void doorsSlideOpenAndBackOnlyFromRestOrFullyOpen() {
    Actor door = new Actor(map, game, "res/actors.mbi", 0, 20, 30);
    door.setPosition(20, 30);
    int width = door.baseSheet.getBaseWidth();
    assertEquals(2 * width, door.getBodyWidth());
    door.release();
    assertEquals(0, door.state);
    door.startMove();
    assertEquals(2, door.state);
    // Starting from x 20, width updates carry the door to 20 + width, where it rests in state 1
    // with its body down to one width.
    door.startMove();
    for (int i = 0; i < width; i++) {
      door.update();
    }
    assertEquals(1, door.state);
    assertEquals(20 + width, door.posX);
    assertEquals(width, door.getBodyWidth());
    door.release();
    for (int i = 0; i < width; i++) {
      door.update();
    }
    assertEquals(0, door.state);
    assertEquals(20, door.posX);

    // Kind 2 rises instead: 40 updates take it from y 30 to -10, leaving no body height to block.
    Actor gate = new Actor(map, game, "res/actors.mbi", 2, 20, 30);
    gate.setPosition(20, 30);
    gate.startMove();
    for (int i = 0; i < 40; i++) {
      gate.update();
    }
    assertEquals(1, gate.state);
    assertEquals(-10, gate.posY);
    assertEquals(0, gate.getBodyHeight());
  }

  @Test
  public void aNewSaveTakesThePlaceOfTheOldOne() throws Exception {
    SaveData.save(0, new byte[] { 1, 2 });
    SaveData.save(0, new byte[] { 3, 4 });
    assertEquals(1, SaveData.count());
    assertArrayEquals(new byte[] { 3, 4 }, SaveData.load(0));
  }
}
