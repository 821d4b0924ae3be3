/*
 * Loads image frames and draws them by index. A name ending in .mbi is read through MediaHelper as
 * a packed sheet, and any other name loads one PNG. Packed sheets come in three kinds. Format 1
 * holds 8-bit indices into the shared palette and is converted to images at once. Formats 2 and 3
 * hold 4-bit or 2-bit indices through a small per-sheet colour map; they stay packed and are
 * unpacked into a shared int buffer on every draw. Format 4 holds embedded encoded images. Formats
 * 2 and 3 register their largest frame with adjustBuffer so the shared buffer fits every live
 * sheet, and dispose unregisters it.
 */
package bin;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteSheet
{
  private Image[] images = null;
  private byte[][] pixelData = null;

  /**
   * The largest frame area in pixels, rounded up to whole bytes, plus one once load has registered
   * it.
   */
  private int maxArea;
  private int format;
  private int[] colorMap = null;
  private short[] widths = null;
  private short[] heights = null;
  private int frameCount;
  /**
   * 256 ARGB colours shared by all sheets, at index r*32 + g*4 + b, where r and g run from 0 to 7
   * and b from 0 to 3.
   */
  private static final int[] palette = new int[256];

  /**
   * The decode buffer for formats 2 and 3, at least as long as the largest registered area.
   */
  private static int[] scratch;
  /**
   * The areas registered by live sheets, with 0 marking a free entry.
   */
  private static int[] bufferSizes;
  /**
   * When true, decoded frames of formats 2 and 3 are cached in images.
   */
  private boolean keepImages = false;

  private SpriteSheet(DataInputStream stream, int flags)
    throws Exception
  {
    load(stream);
  }

  public SpriteSheet(DataInputStream stream)
    throws Exception
  {
    this(stream, 0);
  }
  public SpriteSheet(String name) throws Exception {
    this(name, 0);
  }

  public SpriteSheet(String name, int flags) throws Exception {
    if (name.endsWith(".mbi")) {
      DataInputStream stream = MediaHelper.openResource(name);
      load(stream);
      stream.close();
    } else {
      // Format 0 marks a single PNG frame, drawn through images like formats 1 and 4.
      this.format = 0;
      this.images = new Image[1];
      this.images[0] = Image.createImage("/" + name + ".png");
      this.widths = new short[1];
      this.widths[0] = ((short)this.images[0].getWidth());
      this.heights = new short[1];
      this.heights[0] = ((short)this.images[0].getHeight());
    }
  }

  private void releaseImages() {
    if (this.keepImages)
      for (int i = 0; i < this.frameCount; i++)
        this.images[i] = null;
  }

  public final void dispose()
  {
    this.images = null;
    this.pixelData = null;
    this.widths = null;
    this.heights = null;
    this.colorMap = null;
    // Only formats 2 and 3 registered an area, so only they unregister it, using the same value
    // that load passed.
    if ((this.format == 3) || (this.format == 2))
      adjustBuffer(-this.maxArea);
  }

  public final int getHeight2(int frame)
  {
    return this.heights[frame];
  }

  public final int getBaseHeight() {
    return getHeight2(0);
  }

  public final int getFrameCount() {
    return this.frameCount;
  }

  public final int getWidth2(int frame)
  {
    return this.widths[frame];
  }

  public final int getBaseWidth() {
    return getWidth2(0);
  }

  private void load(DataInputStream stream)
    throws Exception
  {
    int pixelsPerByte = 0;
    int index = 0;
    int frame = 0;
    int area = 0;
    byte[] bytes = null;
    int[] pixels = null;
    this.format = stream.readByte();
    this.frameCount = stream.readShort();
    this.widths = new short[this.frameCount];
    this.heights = new short[this.frameCount];
    switch (this.format) {
    case 1:
      this.images = new Image[this.frameCount];
      for (frame = 0; frame < this.frameCount; frame++) {
        this.widths[frame] = stream.readShort();
        this.heights[frame] = stream.readShort();
      }

      for (frame = 0; frame < this.frameCount; frame++) {
        // Format 1 stores one palette index byte per pixel, so a 10x4 frame reads 40 bytes.
        area = this.widths[frame] * this.heights[frame];
        pixels = new int[area];
        bytes = new byte[area];
        stream.readFully(bytes);
        index = area;
        while (--index >= 0) {
          pixels[index] = palette[(bytes[index] & 0xFF)];
        }
        // Passing true for processAlpha keeps transparent palette pixels transparent.
        this.images[frame] = Image.createRGBImage(pixels, this.widths[frame], this.heights[frame], true);
      }
      break;
    case 2:
    case 3:
      // The colour-map header holds 4 palette indices for 2-bit pixels or 16 for 4-bit ones.
      bytes = new byte[this.format == 3 ? 4 : 16];
      stream.readFully(bytes);
      buildPalette(bytes);

      this.pixelData = new byte[this.frameCount][];

      for (frame = 0; frame < this.frameCount; frame++) {
        this.widths[frame] = stream.readShort();
        this.heights[frame] = stream.readShort();
      }

      pixelsPerByte = this.format == 3 ? 4 : 2;

      for (frame = 0; frame < this.frameCount; frame++) {
        // The area is rounded up to whole bytes, as many entries as unpacking writes: a 5x5 frame
        // in format 3 gives 28, so 7 bytes.
        if ((area = (this.widths[frame] * this.heights[frame] + pixelsPerByte - 1) / pixelsPerByte * pixelsPerByte) > this.maxArea)
          this.maxArea = area;
        this.pixelData[frame] = new byte[area / pixelsPerByte + (area % pixelsPerByte == 0 ? 0 : 1)];
        stream.readFully(this.pixelData[frame]);
      }
      // The area registered is one more than the largest rounded frame; dispose unregisters the
      // same incremented value.
      adjustBuffer(++this.maxArea);
      break;
    case 4:
      this.images = new Image[this.frameCount];

      int[] sizes = new int[this.frameCount];

      for (frame = 0; frame < this.frameCount; frame++) {
        // Format 4 lists each frame's byte length first, then the encoded image data.
        sizes[frame] = stream.readShort();
      }

      for (frame = 0; frame < this.frameCount; frame++) {
        bytes = new byte[sizes[frame]];
        stream.readFully(bytes);
        this.images[frame] = Image.createImage(bytes, 0, bytes.length);
        // Frame sizes come from the decoded image, not from the file.
        this.widths[frame] = ((short)this.images[frame].getWidth());
        this.heights[frame] = ((short)this.images[frame].getHeight());
      }
    }
  }

  public final void drawFrame(Graphics graphics, int frame, int x, int y, int anchor, int transform)
  {
    Image image = null;

    // Formats other than 2 and 3 already hold ready images.
    if ((this.format != 2) && (this.format != 3)) {
      image = this.images[frame];
    } else if ((this.keepImages) && (this.images[frame] != null)) {
      image = this.images[frame];
    }
    else {
      // Unpack the palette indices (2 or 4 per byte) into the shared ARGB buffer
      byte[] packed = this.pixelData[frame];
      int dst;
      int src;
      int value;
      if (this.format == 2) {
        // Writing from the end with dst = bytes*2 means the high nibble of each byte is the left
        // pixel of its pair.
        dst = (src = packed.length) * 2;
        while (--src >= 0) {
          scratch[(--dst)] = this.colorMap[((value = packed[src]) & 0xF)];
          scratch[(--dst)] = this.colorMap[(value >> 4 & 0xF)];
        }
      } else {
        // In 2-bit data the top two bits hold the first of the byte's four pixels.
        dst = (src = packed.length) * 4;
        while (--src >= 0) {
          scratch[(--dst)] = this.colorMap[((value = packed[src]) & 0x3)];
          scratch[(--dst)] = this.colorMap[(value >> 2 & 0x3)];
          scratch[(--dst)] = this.colorMap[(value >> 4 & 0x3)];
          scratch[(--dst)] = this.colorMap[(value >> 6 & 0x3)];
        }
      }

      // Only the first width*height entries of the buffer are read, so a buffer sized by a larger
      // sheet does no harm. Unless caching is on, the image is rebuilt on every draw.
      image = Image.createRGBImage(scratch, this.widths[frame], this.heights[frame], true);

      if (this.keepImages) {
        this.images[frame] = image;
      }
    }

    // Transform 0 draws directly; any other value draws the whole frame through drawRegion with
    // that transform.
    if (transform == 0)
      graphics.drawImage(image, x, y, anchor);
    else
      graphics.drawRegion(image, 0, 0, this.widths[frame], this.heights[frame], transform, x, y, anchor);
  }

  public final void drawAt(Graphics graphics, int x, int y, int anchor, int transform)
  {
    drawFrame(graphics, 0, x, y, anchor, transform);
  }

  private void buildPalette(byte[] indices)
  {
    if ((this.format == 3) || (this.format == 2)) {
      // Cached frames were decoded with the old map, so they are dropped before it changes.
      releaseImages();
      this.colorMap = new int[indices.length];
      int i = indices.length;
      while (--i >= 0)
        this.colorMap[i] = palette[(indices[i] & 0xFF)];
    }
  }

  // Registers (positive size) or unregisters (negative size) a frame area and
  // keeps the shared decode buffer large enough for the biggest one
  private static void adjustBuffer(int size)
  {
    int i;
    int j;
    if (size > 0) {
      i = 0;
      j = size;
      // Registration takes the first free entry.
      while (bufferSizes[i] != 0) {
        i++;
      }
      bufferSizes[i] = j;
      // The buffer only grows here.
      if ((scratch == null) || (scratch.length < j)) scratch = new int[j]; 
      return;
    }
    else
    {
      for (i = 0; true; 
        i++)
      {
        j = -size;

        // This finds the first entry holding this area; equal areas from different sheets are
        // interchangeable.
        if (bufferSizes[i] == j) break;
      }
      bufferSizes[i] = 0;
      j = 0;
      for (i = 0; i < bufferSizes.length; i++)
        if (bufferSizes[i] > j) j = bufferSizes[i];
      // With no sheet left registered, the buffer is dropped.
      if (j == 0) {
        scratch = null;
        return;
      }
    }
    // Otherwise the buffer shrinks to the largest remaining area. With sheets of 101 and 401
    // registered, disposing the 401 sheet leaves a 101-entry buffer.
    if (j < scratch.length)
    {
      scratch = new int[j];
    }
  }

  // 3-3-2 bit RGB palette; entry 192 is transparent
  static
  {
    int i = 0;
    // -16777216 is 0xFF000000, full alpha, and each channel scales its level to the 0 to 255
    // range, so index 255 (r 7, g 7, b 3) is opaque white.
    for (int j = 0; j < 8; j++)
      for (int k = 0; k < 8; k++)
        for (int m = 0; m < 4; m++)
          palette[(i++)] = ((j == 6) && (k == 0) && (m == 0) ? 0 : 
            -16777216 | j * 255 / 7 << 16 | k * 255 / 7 << 8 | m * 255 / 3);
    bufferSizes = new int[256];
  }
}
