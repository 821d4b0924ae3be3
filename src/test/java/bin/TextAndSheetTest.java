package bin;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class TextAndSheetTest {
  @BeforeClass
  public static void start() throws Exception {
    Phone.start();
    BitmapFont.selectFont("res/fuente");
  }

  private static int width(String line) {
    int width = 0;
    for (int i = 0; i < line.length(); i++) {
      int font = Phone.<Integer>getUnchecked(BitmapFont.class, "current");
      width += Phone.<byte[][]>getUnchecked(BitmapFont.class, "advances")[font][line.charAt(i)] + 1;
    }
    return width;
  }

  @Test
  public void wrapTurnsTheLastSpaceThatFitsIntoABreakAndKeepsGivenBreaks() throws Exception {
    String text = "one two three four five six~seven eight nine ten eleven";
    String wrapped = BitmapFont.wrapText(text, 60);
    assertEquals(text, wrapped.replace('^', ' '));
    assertTrue(wrapped.indexOf('^') > 0);
    assertTrue(wrapped.indexOf('~') == text.indexOf('~'));
    for (String line : wrapped.split("[\\^~]")) {
      assertTrue(line, line.indexOf(' ') < 0 || width(line) <= 60);
    }
    assertEquals("short", BitmapFont.wrapText("short", 60));
  }

  @Test
  public void measureCountsTheLinesOfAText() {
    int line = BitmapFont.measureWidth("one line");
    assertEquals(10, line);
    assertEquals(3 * line, BitmapFont.measureWidth("one^two~three"));
  }

  @Test
  public void sheetsReadTheirFramesAndClearPixels() throws Exception {
    SpriteSheet tiles = new SpriteSheet("res/tiles.mbi");
    assertEquals(44, tiles.getFrameCount());
    assertEquals(16, tiles.getBaseWidth());
    assertEquals(16, tiles.getHeight2(43));

    SpriteSheet cups = new SpriteSheet("res/cups.mbi");
    Image image = Image.createImage(40, 40);
    cups.drawFrame(image.getGraphics(), 2, 0, 0, 0, 0);
    int[] pixel = new int[1];
    image.getRGB(pixel, 0, 1, 5, 5, 1, 1);
    assertEquals(0xFFFF00, pixel[0] & 0xFFFFFF);

    // A glyph's background is the clear palette entry: what lies under it shows through.
    image.getGraphics().fillRect(0, 0, 40, 40);
    BitmapFont.drawText(image.getGraphics(), 0, 0, 20, ".");
    image.getRGB(pixel, 0, 1, 0, 0, 1, 1);
    assertEquals(0, pixel[0] & 0xFFFFFF);
  }
}
