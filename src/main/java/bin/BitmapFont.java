/*
 * Draws text with bitmap fonts. loadFont reads a glyph list, spacing and line gap, plus a
 * SpriteSheet of glyph frames, into one of five static slots. selectFont picks the slot that every
 * other call uses, and drawText lays out and paints strings inside a clip rectangle. Text uses '~'
 * and '^' as line breaks: wrapText inserts '^' so that lines fit a width, and measureHeight counts
 * lines the same way drawText does. Glyph tables are indexed by character code, so only codes 0 to
 * 255 can be measured or drawn.
 */
package bin;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public final class BitmapFont
{
  /**
   * The slot used by all measuring and drawing; selectFont changes it.
   */
  private static int current = 0;

  private static int lineHeight;
  private static String[] strings = { "muestra" };
  private static String[] names = new String[5];
  private static SpriteSheet[] sheets = new SpriteSheet[5];

  private static char[][] chars = new char[5][];

  /**
   * For each slot, the pixel advance of each character code, taken from its glyph frame width.
   * Characters the font lacks keep 0.
   */
  private static byte[][] advances = new byte[5][];

  /**
   * For each slot, the frame index of each character code in the glyph sheet, or -1 when the font
   * has no glyph for it.
   */
  private static short[][] glyphIndex = new short[5][];

  private static int[] charSpacing = new int[5];
  private static int[] lineGaps = new int[5];
  private static int[] colors = new int[5];
  /**
   * drawText copies its string here so that drawGlyphs reads the same characters.
   */
  private static char[] text;
  private static int textLength;
  /**
   * Until setClip or resetClip runs, drawText starts with a full-screen clip.
   */
  private static boolean clipSet = false;
  private static int clipLeft;
  private static int clipRight;
  private static int clipTop;
  private static int clipBottom;

  // '~' and '^' mark line breaks; spaces are turned into '^' where a line gets too wide
  public static final String wrapText(String source, int maxWidth)
  {
    int lineWidth = 0;
    char[] buffer = source.toCharArray();

    int lastSpace = -1;

    int spacing = charSpacing[current];

    for (int pos = 0; pos < buffer.length; pos++) {
      char c;
      if (((c = buffer[pos]) == '~') || (c == '^'))
      {
        lineWidth = 0;
        lastSpace = -1;
      } else if (c == ' ') {
        lastSpace = pos;
      }lineWidth += advances[current][c] + spacing;
      if ((lineWidth > maxWidth) && (lastSpace != -1)) {
        buffer[lastSpace] = '^';
        // Setting pos to the space makes the loop resume at the character after it, so the new
        // line is measured from there. With every character 6 wide and maxWidth 30, "ab cd ef"
        // overflows at the second space (width 36), which becomes '^' and gives "ab cd^ef". A word
        // with no earlier space on its line is never broken.
        pos = lastSpace;
        lineWidth = 0;
        lastSpace = -1;
      }
    }

    return new String(buffer);
  }

  public static final void drawText(Graphics graphics, int x, int y, int anchor, String str)
  {
    // A string is drawn only when the current slot holds a loaded font, so drawing after that font
    // is unloaded does nothing.
    if ((str == null) || (str.length() == 0) || (names[current] == null))
    {
      return;
    }if (!clipSet) {
      resetClip();
    }
    text = str.toCharArray();
    textLength = text.length;
    lineHeight = getLineHeight();

    int lineY = y;

    int gap = lineGaps[current];

    // Vertical centre or bottom anchors move the start upward by half or all of the block height.
    if (((anchor & Graphics.VCENTER) == Graphics.VCENTER) || ((anchor & Graphics.BOTTOM) == Graphics.BOTTOM)) {
      int lines = 0;

      // Lines are the break characters plus one for a final character that is not a break, so
      // "a~b" gives 2 and "a~" gives 1.
      for (int pos = 0; pos < textLength; pos++) {
        if ((text[pos] == '~') || (text[pos] == '^'))
          lines++;
        else if (pos == textLength - 1) {
          lines++;
        }
      }
      if ((anchor & Graphics.VCENTER) == Graphics.VCENTER)
        lineY -= lines * (lineHeight + gap) / 2;
      else {
        lineY -= lines * (lineHeight + gap);
      }
    }
    if (colors[current] >= 0) {
      graphics.setColor(colors[current]);
    }
    graphics.setClip(clipLeft, clipTop, clipRight - clipLeft, clipBottom - clipTop);
    int start = 0;
    int last = 0;
    // Line widths are summed only when a horizontal alignment needs them.
    int aligned = ((anchor & Graphics.HCENTER) == Graphics.HCENTER) || ((anchor & Graphics.RIGHT) == Graphics.RIGHT) ? 1 : 0;

    int spacing = charSpacing[current];

    // The loop stops once the next line would start below the clip, or after the last character.
    while (lineY <= clipBottom)
    {
      int count = 0;
      int lineWidth = 0;
      while (true) {
        // This gathers one line: count is the number of characters before the next break, and last
        // marks that the string's final character has been reached.
        char c = text[(start + count)];

        if (start + count == textLength - 1) {
          last = 1;
        }
        if ((c == '~') || (c == '^')) break;
        if (aligned != 0) {
          lineWidth += advances[current][c] + spacing;
        }
        count++;
        if (last != 0) break;
      }

      // Lines lying wholly above clipTop are not drawn but still advance lineY.
      if ((count > 0) && (lineY + lineHeight >= clipTop))
      {
        int lineX = x;
        // This removes the spacing that was added after the line's final glyph, before aligning.
        lineWidth -= spacing;

        if ((anchor & Graphics.HCENTER) == Graphics.HCENTER)
          lineX -= lineWidth / 2;
        else if ((anchor & Graphics.RIGHT) == Graphics.RIGHT) {
          lineX -= lineWidth;
        }

        drawGlyphs(graphics, lineX, lineY, start, count);
      }

      // The extra 1 steps past the break character.
      start += count + 1;

      lineY += lineHeight + gap;

      if (last != 0) {
        break;
      }
    }

    // The clip is restored to the full screen, not to whatever the caller had set.
    graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
  }

  public static final void drawMessage(Graphics graphics, int x, int y, int anchor, int id)
  {
    drawText(graphics, x, y, anchor, getString(id));
  }

  private static final void drawGlyphs(Graphics graphics, int x, int y, int start, int count)
  {
    SpriteSheet sheet = sheets[current];
    int spacing = charSpacing[current];
    int color = colors[current];
    int height = getLineHeight();

    for (int pos = start; pos < start + count; pos++)
    {
      char c = text[pos];

      int advance = advances[current][c];

      // Glyphs that start left of clipLeft are skipped but still advance x. The first glyph that
      // would cross clipRight ends the line.
      if (x >= clipLeft)
      {
        if (x + advance > clipRight) {
          return;
        }short glyph;
        if ((glyph = glyphIndex[current][c]) >= 0)
        {
          if (color >= 0) {
            // With a font colour set, each glyph cell is first filled in the colour drawText
            // selected, which gives the text a background.
            graphics.fillRect(x, y, advance, height);
          }
          sheet.drawFrame(graphics, glyph, x, y, 0, 0);
        }
      }

      x += advance + spacing;
    }
  }

  public static final int getLineHeight() {
    // The height of glyph frame 0 serves as the line height.
    return sheets[current].getHeight2(0);
  }
  public static final String getString(int id) {
    return strings[id];
  }
  public static final int measureHeight(String str) {
    int lines = 0;

    int length = str.length();
    for (int pos = 0; pos < length; pos++) {
      char c;
      if (((c = str.charAt(pos)) == '~') || (c == '^'))
        lines++;
      else if (pos == length - 1) {
        lines++;
      }
    }
    // Each line takes the line height plus the line gap.
    return lines * (getLineHeight() + lineGaps[current]);
  }
  public static void loadFont(String name)
    throws Exception
  {
    int slot = -1;
    int n;

    // Loading needs a free slot among the five, and a null name marks a free one.
    for (n = 0; n < 5; n++) {
      if (names[n] == null) {
        slot = n;
        break;
      }
    }

    // Font file layout: the glyph count as a short, spacing and line gap as signed bytes, the
    // glyph characters, then the glyph SpriteSheet read from the same stream.
    DataInputStream stream = MediaHelper.openResource(name + ".fnt");

    chars[slot] = new char[stream.readShort()];
    charSpacing[slot] = stream.readByte();
    lineGaps[slot] = stream.readByte();
    for (n = 0; n < chars[slot].length; n++) {
      chars[slot][n] = stream.readChar();
    }
    sheets[slot] = new SpriteSheet(stream);
    stream.close();
    advances[slot] = new byte[256];
    glyphIndex[slot] = new short[256];

    for (n = 0; n < 256; n++) { 
      glyphIndex[slot][n] = -1;
    }
    // Walking backwards means a character listed twice ends up with its lowest index.
    for (n = chars[slot].length; --n >= 0; ) {
      char c = chars[slot][n];

      advances[slot][c] = ((byte)sheets[slot].getWidth2(n));
      glyphIndex[slot][c] = ((short)n);
    }

    // A value of -1 turns off both the text colour and the glyph background fill.
    colors[slot] = -1;
    names[slot] = name;
  }
  public static final void loadStrings(String path) throws Exception
  {
    DataInputStream stream = MediaHelper.openResource(path);

    // String table layout: a short count, then that many modified-UTF-8 strings. The new table
    // replaces the old one, including its default single entry.
    strings = new String[stream.readShort()];

    int remaining = strings.length;
    int index = 0;
    while (--remaining >= 0) {
      strings[(index++)] = stream.readUTF();
    }

    stream.close();
  }

  public static void resetClip()
  {
    setClip(0, 0, GameCanvas.width, GameCanvas.height);
  }
  public static void selectFont(String name) {
    for (int i = 0; i < 5; i++)
      if ((names[i] != null) && (names[i].equals(name))) {
        // An unknown name leaves the current slot unchanged.
        current = i;
        break;
      }
  }

  public static void setClip(int left, int top, int width, int height)
  {
    clipLeft = left;
    clipTop = top;
    // The clip is stored as right and bottom edges; drawText turns them back into a width and
    // height for Graphics.setClip.
    clipRight = (left + width);
    clipBottom = (top + height);
    clipSet = true;
  }
  public static void unloadFont(String name) {
    for (int i = 0; i < 5; i++)
      if ((names[i] != null) && (names[i].equals(name))) {
        // This frees the slot for a later loadFont; current is not changed.
        sheets[i].dispose();
        sheets[i] = null;
        chars[i] = null;
        advances[i] = null;
        glyphIndex[i] = null;
        names[i] = null;

        break;
      }
  }
}
