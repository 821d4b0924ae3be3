import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.TreeMap;

/**
 * Writes the game's placeholder resources into src/main/resources/res: the two fonts (glyphs of a
 * plain system font), the strings file from tools/strings.txt, the sheets as plain colour blocks
 * and a silent tune. Run from the project's root: java tools/MakeResources.java
 */
public class MakeResources {
  static final String OUT = "src/main/resources/res/";
  /**
   * Glyph backgrounds use this palette index; drawn, it lets what lies under it show through.
   */
  static final int CLEAR = 192;

  public static void main(String[] args) throws Exception {
    // Height 16 with a 2-pixel gap between lines.
    font("menu", new Font(Font.SANS_SERIF, Font.BOLD, 13), colour(255, 255, 0), 16, 2);
    // The dialog box fits five lines of this font in 50 pixels.
    font("fuente", new Font(Font.SANS_SERIF, Font.PLAIN, 9), colour(255, 255, 255), 10, 0);
    strings();

    sheet("softkey.mbi", new int[][] { { 56, 18, colour(0, 0, 170) } });

    // Frames 0 to 2 are 8x8 pieces, and 3 to 8 are 44x44 faces.
    int[][] dialog = new int[9][];
    dialog[0] = new int[] { 8, 8, colour(255, 218, 0) };
    dialog[1] = new int[] { 8, 8, colour(146, 72, 0) };
    dialog[2] = new int[] { 8, 8, colour(255, 218, 0) };
    int[] faces = { colour(255, 146, 85), colour(0, 72, 255), colour(0, 182, 0),
        colour(182, 0, 170), colour(255, 255, 255), colour(109, 109, 85) };
    for (int i = 0; i < faces.length; i++) {
      dialog[3 + i] = new int[] { 44, 44, faces[i] };
    }
    sheet("dialog.mbi", dialog);

    sheet("cups.mbi", new int[][] { { 28, 32, colour(146, 36, 0) }, { 28, 32, colour(219, 109, 0) },
        { 10, 10, colour(255, 255, 0) }, { 12, 12, colour(0, 255, 0) } });

    int[][] tiles = new int[44][];
    for (int i = 0; i < tiles.length; i++) {
      // Tile 0 is the floor, 1 to 39 share a wall colour, 40 is green and 41 to 43 are grey.
      tiles[i] = new int[] { 16, 16, i == 0 ? colour(73, 73, 85) : i < 40 ? colour(36, 72, 170)
          : i == 40 ? colour(0, 145, 0) : colour(109, 109, 85) };
    }
    sheet("tiles.mbi", tiles);

    sheet("actors.mbi", new int[][] { { 24, 20, colour(219, 109, 0) }, { 8, 28, colour(146, 146, 170) },
        { 8, 20, colour(146, 0, 0) }, { 8, 60, colour(146, 146, 170) }, { 27, 40, colour(182, 182, 170) } });

    // The player's frames: the crouched ones are lower, those between crouching and standing half
    // way; every other frame a shade darker.
    int[][] player = new int[77][];
    for (int i = 0; i < player.length; i++) {
      boolean crouched = i == 2 || i == 14 || i == 28 || (i >= 3 && i <= 11) || (i >= 15 && i <= 24) || (i >= 29 && i <= 39);
      boolean between = i == 1 || i == 12 || i == 13 || i == 26 || i == 27;
      player[i] = new int[] { 12, crouched ? 14 : between ? 19 : 24, i % 2 == 0 ? colour(255, 145, 0) : colour(219, 109, 0) };
    }
    sheet("player.mbi", player);

    int[][] look = new int[7][];
    for (int i = 0; i < look.length; i++) {
      look[i] = new int[] { 12, 24, i % 2 == 0 ? colour(0, 72, 255) : colour(0, 36, 170) };
    }
    sheet("look.mbi", look);

    int[] things = { colour(73, 73, 85), colour(255, 255, 255), colour(255, 218, 0), colour(0, 182, 255),
        colour(255, 0, 255), colour(255, 255, 0), colour(0, 255, 0), colour(255, 0, 0), colour(146, 72, 0) };
    int[][] items = new int[things.length][];
    for (int i = 0; i < things.length; i++) {
      items[i] = new int[] { 24, 24, things[i] };
    }
    sheet("items.mbi", items);

    // A silent tune: one track that only waits four bars before it ends.
    DataOutputStream out = new DataOutputStream(new FileOutputStream(OUT + "alcatraz_1_1.ms"));
    out.writeBytes("MThd");
    out.writeInt(6);
    out.writeShort(0);
    out.writeShort(1);
    out.writeShort(96);
    out.writeBytes("MTrk");
    out.writeInt(5);
    // The delta 0x8C 0x00 is (12 << 7) = 1536 ticks, or 16 quarter notes at 96 a beat, four 4/4
    // bars; FF 2F 00 ends the track.
    out.write(new byte[] { (byte) 0x8C, 0x00, (byte) 0xFF, 0x2F, 0x00 });
    out.close();
  }

  /** Index of the nearest colour in the game's 3-3-2 palette. */
  static int colour(int r, int g, int b) {
    // Three bits of red, three of green and two of blue; colour(255, 255, 0) = 7 << 5 | 7 << 2 =
    // 252, and pure red, green and blue give 224, 28 and 3.
    return (r * 7 / 255) << 5 | (g * 7 / 255) << 2 | (b * 3 / 255);
  }

  /** A format 1 sheet (one palette byte a pixel) of plain blocks: {width, height, colour} each. */
  static void sheet(String name, int[][] frames) throws Exception {
    DataOutputStream out = new DataOutputStream(new FileOutputStream(OUT + name));
    writeSheet(out, frames, null);
    out.close();
  }

  static void writeSheet(DataOutputStream out, int[][] frames, byte[][] pixels) throws Exception {
    // Format byte, frame count, each frame's width and height, then the pixels frame by frame.
    out.writeByte(1);
    out.writeShort(frames.length);
    for (int[] frame : frames) {
      out.writeShort(frame[0]);
      out.writeShort(frame[1]);
    }
    for (int i = 0; i < frames.length; i++) {
      if (pixels != null) {
        out.write(pixels[i]);
      } else {
        // One byte a pixel, width times height bytes for each frame.
        for (int p = frames[i][0] * frames[i][1]; p > 0; p--) {
          out.writeByte(frames[i][2]);
        }
      }
    }
  }

  /**
   * A font file: the characters, then a sheet with one glyph frame each, all of the given height
   * with the baseline two pixels above the bottom; lines stand gap pixels apart.
   */
  static void font(String name, Font font, int ink, int height, int gap) throws Exception {
    BufferedImage probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
    FontMetrics metrics = probe.getGraphics().getFontMetrics(font);
    StringBuilder chars = new StringBuilder();
    for (char c = 32; c < 127; c++) {
      // Text uses '^' and '~' as line breaks, so they get no glyph; glyph i belongs to chars[i].
      if (c != '^' && c != '~') {
        chars.append(c);
      }
    }
    int[][] frames = new int[chars.length()][];
    byte[][] pixels = new byte[chars.length()][];
    for (int i = 0; i < chars.length(); i++) {
      // BufferedImage rejects a width of 0, so characters without width still get a 1-pixel frame.
      int width = Math.max(1, metrics.charWidth(chars.charAt(i)));
      BufferedImage glyph = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
      Graphics2D g = glyph.createGraphics();
      // Without antialiasing, a pixel is either inked or left transparent.
      g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
      g.setFont(font);
      g.drawString(String.valueOf(chars.charAt(i)), 0, height - 2);
      frames[i] = new int[] { width, height };
      pixels[i] = new byte[width * height];
      for (int p = 0; p < pixels[i].length; p++) {
        // Alpha above 128 takes the ink colour; anything else is clear.
        pixels[i][p] = (byte) ((glyph.getRGB(p % width, p / width) >>> 24) > 128 ? ink : CLEAR);
      }
    }
    DataOutputStream out = new DataOutputStream(new FileOutputStream(OUT + name + ".fnt"));
    out.writeShort(chars.length());
    out.writeByte(1);
    out.writeByte(gap);
    for (int i = 0; i < chars.length(); i++) {
      // writeChar writes two bytes a character.
      out.writeChar(chars.charAt(i));
    }
    writeSheet(out, frames, pixels);
    out.close();
  }

  /** strings.dat from tools/strings.txt, whose lines are "id text"; ids not given stay empty. */
  static void strings() throws Exception {
    TreeMap<Integer, String> texts = new TreeMap<>();
    BufferedReader in = new BufferedReader(new FileReader("tools/strings.txt"));
    for (String line; (line = in.readLine()) != null; ) {
      int space = line.indexOf(' ');
      // Lines without a space, or starting with one, are skipped; a later line with the same id
      // replaces an earlier one, and an id that is not a number throws.
      if (space > 0) {
        texts.put(Integer.parseInt(line.substring(0, space)), line.substring(space + 1));
      }
    }
    in.close();
    DataOutputStream out = new DataOutputStream(new FileOutputStream(OUT + "strings.dat"));
    // The count is the highest id plus one, so an id of 7 writes 8 strings; with no lines read,
    // lastKey throws.
    out.writeShort(texts.lastKey() + 1);
    for (int id = 0; id <= texts.lastKey(); id++) {
      // writeUTF writes a 2-byte length before the modified UTF-8 text.
      out.writeUTF(texts.getOrDefault(id, ""));
    }
    out.close();
  }
}
