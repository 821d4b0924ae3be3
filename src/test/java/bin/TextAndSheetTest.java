/*
 * Checks how BitmapFont wraps and measures text and how SpriteSheet reads and draws frames, both
 * from the game's resources and from small sheets built byte by byte. Phone.start brings the
 * emulator up first, and every test here uses the res/fuente font, whose advances the width helper
 * reads.
 */
package bin;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class TextAndSheetTest {
  @BeforeClass
  public static void start() throws Exception {
    Phone.start();
    BitmapFont.selectFont("res/fuente");
  }

  /**
   * Sums each character's advance in the current font plus one pixel; for example, three
   * characters of advance 4 give 15.
   */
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
    // '~' is a break the text gives, '^' one wrapText makes; turning every '^' back into a space
    // must give the text again, so only spaces become breaks.
    String text = "one two three four five six~seven eight nine ten eleven";
    String wrapped = BitmapFont.wrapText(text, 60);
    assertEquals(text, wrapped.replace('^', ' '));
    assertTrue(wrapped.indexOf('^') > 0);
    assertTrue(wrapped.indexOf('~') == text.indexOf('~'));
    for (String line : wrapped.split("[\\^~]")) {
      // A line with no space cannot be broken, so only lines that contain a space must fit within
      // 60 pixels.
      assertTrue(line, line.indexOf(' ') < 0 || width(line) <= 60);
    }
    assertEquals("short", BitmapFont.wrapText("short", 60));
  }

  @Test
  public void measureCountsTheLinesOfAText() {
    int line = BitmapFont.measureHeight("one line");
    // 10 pixels a line; '^' and '~' each start a new line, so three lines make 30.
    assertEquals(10, line);
    assertEquals(3 * line, BitmapFont.measureHeight("one^two~three"));
  }

  @Test
  public void sheetsReadTheirFramesAndClearPixels() throws Exception {
    SpriteSheet tiles = new SpriteSheet("res/tiles.mbi");
    assertEquals(44, tiles.getFrameCount());
    assertEquals(16, tiles.getBaseWidth());
    assertEquals(16, tiles.getHeight2(43));

    SpriteSheet cups = new SpriteSheet("res/cups.mbi");
    Image image = Image.createImage(40, 40);
    // Pixel (5, 5) lies inside frame 2 drawn at the origin and must be pure yellow.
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

  /** A sheet from a stream that hands over at most two bytes a read, as a packed file's may. */
  private static SpriteSheet sheet(int... bytes) throws Exception {
    byte[] data = new byte[bytes.length];
    for (int i = 0; i < bytes.length; i++) {
      data[i] = (byte) bytes[i];
    }
    return new SpriteSheet(new DataInputStream(new FilterInputStream(new ByteArrayInputStream(data)) {
      public int read(byte[] b, int off, int len) throws IOException {
        // Caps each read at two bytes, so SpriteSheet must keep reading until each block is full.
        return super.read(b, off, Math.min(len, 2));
      }
    }));
  }

  private static int pixel(SpriteSheet sheet, int frame, int x, int y) {
    Image image = Image.createImage(8, 8);
    sheet.drawFrame(image.getGraphics(), frame, 0, 0, 0, 0);
    int[] pixel = new int[1];
    image.getRGB(pixel, 0, 1, x, y, 1, 1);
    return pixel[0] & 0xFFFFFF;
  }

  @Test
  public void sheetsReadInPiecesKeepEveryFrameAndPackedOnesDrawOddSizes() throws Exception {
    // format 1: two 3x1 frames, a palette entry a pixel (224 red, 28 green, 3 blue)
    SpriteSheet plain = sheet(1, 0, 2, 0, 3, 0, 1, 0, 3, 0, 1, 224, 224, 224, 28, 28, 3);
    // Frame 1's bytes 28, 28, 3 give green at x 0 and blue at x 2.
    assertEquals(0x00FF00, pixel(plain, 1, 0, 0));
    assertEquals(0x0000FF, pixel(plain, 1, 2, 0));

    // format 3: four palette entries, two 5x5 frames of 7 bytes, four pixels a byte
    SpriteSheet packed = sheet(3, 0, 2, 192, 224, 28, 3, 0, 5, 0, 5, 0, 5, 0, 5,
        0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0x55, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF);
    // Pixel (4, 4) is the 25th, in the seventh byte, so the odd size reaches the last byte; 0x55
    // is index 1 in every 2-bit slot (palette 224, red) and 0xFF is index 3 (palette 3, blue).
    assertEquals(0xFF0000, pixel(packed, 0, 4, 4));
    assertEquals(0x0000FF, pixel(packed, 1, 4, 4));
  }
}
