/*
 * Tests of the main menu on one game shared by every test: its items and drawing, wrapping
 * selection, the music toggle, and the Help and About pages. The selection carries over from one
 * test to the next, so choose presses DOWN until the wanted item is reached, and each page test
 * returns to the menu.
 */
package bin;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class MainMenuTest {
  private static Game game;

  @BeforeClass
  public static void start() throws Exception {
    game = Phone.start();
  }

  private static int selected() throws Exception {
    return Phone.<Byte>get(game.menu, "selected");
  }

  /** How many pixels of the picture have the colour. */
  static int count(Image image, int colour) {
    int[] pixels = new int[image.getWidth() * image.getHeight()];
    image.getRGB(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
    int n = 0;
    for (int pixel : pixels) {
      if ((pixel & 0xFFFFFF) == colour) {
        n++;
      }
    }
    return n;
  }

  @Test
  public void showsTheMenuItemsInTheMenuFontInsideTheBorder() throws Exception {
    assertEquals(0, game.mode);
    String[] items = Phone.get(game.menu, "items");
    assertArrayEquals(new String[] { "New game", "Continue", "Music off", "Help", "About", "Exit" }, items);
    Image shot = Phone.paint();
    // More than 200 yellow pixels are taken as the menu text drawn; the top-left pixel must be the
    // border colour.
    assertTrue(count(shot, 0xFFFF00) > 200);
    int[] corner = new int[1];
    shot.getRGB(corner, 0, 1, 0, 0, 1, 1);
    assertEquals(0xFFB600, corner[0] & 0xFFFFFF);
  }

  @Test
  public void selectionWrapsAtBothEnds() throws Exception {
    int start = selected();
    Phone.press(Phone.UP);
    // One step up with wrap: from 0, (0 + 5) % 6 is 5, the last item.
    Phone.waitFor(() -> selected() == (start + 5) % 6);
    Phone.press(Phone.DOWN);
    Phone.waitFor(() -> selected() == start);
    while (selected() != 5) {
      Phone.press(Phone.DOWN);
    }
    Phone.press(Phone.DOWN);
    Phone.waitFor(() -> selected() == 0);
  }

  private void choose(int item) throws Exception {
    while (selected() != item) {
      Phone.press(Phone.DOWN);
    }
    Phone.press(Phone.FIRE);
  }

  @Test
  public void musicTogglesItsLabel() throws Exception {
    choose(2);
    Phone.waitFor(() -> "Music on".equals(Phone.<String[]>get(game.menu, "items")[2]));
    Phone.press(Phone.FIRE);
    Phone.waitFor(() -> "Music off".equals(Phone.<String[]>get(game.menu, "items")[2]));
  }

  @Test
  public void helpScrollsWithinItsTextAndGoesBack() throws Exception {
    choose(3);
    Phone.waitFor(() -> game.mode == 7 && game.currentScene == game.scrollScene);
    assertEquals("Help", Phone.get(game.scrollScene, "title"));
    // The largest scroll offset; it is positive only when the text is taller than the view.
    int range = Phone.<Integer>get(game.scrollScene, "textHeight") - Phone.<Integer>get(game.scrollScene, "viewHeight");
    assertTrue(range > 0);
    Image page = Phone.paint();
    assertTrue(MainMenuTest.count(page, 0xFFFFFF) > 200);

    // Holding UP at the top leaves the offset at 0, four DOWN steps move it partway, and holding
    // DOWN range times stops it exactly at range.
    Phone.hold(Phone.UP, 3);
    assertEquals(0, (int) Phone.<Integer>get(game.scrollScene, "scrollOffset"));
    Phone.hold(Phone.DOWN, 4);
    int part = Phone.<Integer>get(game.scrollScene, "scrollOffset");
    assertTrue(part > 0 && part < range);
    Phone.hold(Phone.DOWN, range);
    assertEquals(range, (int) Phone.<Integer>get(game.scrollScene, "scrollOffset"));

    Phone.press(Phone.SOFT_RIGHT);
    Phone.waitFor(() -> game.mode == 0 && game.currentScene == game.menu);
  }

  @Test
  public void aboutOpensItsPage() throws Exception {
    choose(4);
    Phone.waitFor(() -> game.mode == 7);
    assertEquals("About", Phone.get(game.scrollScene, "title"));
    Phone.press(Phone.SOFT_RIGHT);
    Phone.waitFor(() -> game.mode == 0);
  }
}
