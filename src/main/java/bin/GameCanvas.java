/*
 * Provides the single full-screen canvas. init creates it and records its size, show makes it the
 * current display, and refresh repaints it and waits for the paint to finish. Panels sit on a
 * stack: paint draws the optional background and then every active panel from the bottom up. Key
 * presses and releases go only to the top panel, and only while it is active, each key passed in
 * two translations, an action value and a code index.
 */
package bin;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas
  extends Canvas
{
  public static int width;
  public static int height;
  public static int centerX;
  public static int centerY;
  private static GameCanvas instance;
  /**
   * The panel stack has room for ten entries. A push past that throws
   * ArrayIndexOutOfBoundsException, and popPanel only lowers the count.
   */
  private static Panel[] panels;
  private static int panelCount;
  private static Image background;
  /**
   * Any nonzero value stops the background from being drawn.
   */
  private static int skipBackground;
  private static boolean hidden;
  
  public static void init()
    throws Exception
  {
    instance = new GameCanvas();
    instance.setFullScreenMode(true);
    width = instance.getWidth();
    centerX = width / 2;
    height = instance.getHeight();
    centerY = height / 2;

    panels = new Panel[10];
    panelCount = 0;
    background = null;
    hidden = true;
  }
  
  public static void show()
  {
    Display.getDisplay(AppControl.instance).setCurrent(instance);
  }

  public static void refresh()
  {
    instance.repaint();
    // serviceRepaints blocks until the pending paint has run.
    instance.serviceRepaints();
  }
  
  public static void pushPanel(Panel panel)
  {
    panels[(panelCount++)] = panel;
  }

  public static void popPanel()
  {
    panelCount -= 1;
  }
  
  // Maps number keys and game actions to the game's key indices
  private int keyToCode(int keyCode)
  {
    int i;

    // Negative key codes are made positive before matching. The values 48 to 57 are the Canvas
    // number-key codes, 35 is '#' and 42 is '*'.
    switch (i = keyCode < 0 ? -keyCode : keyCode)
    {
    // Number keys follow a keypad layout. 2, 8, 4 and 6 become 0 to 3, matching UP, DOWN, LEFT and
    // RIGHT below; 1, 3, 7 and 9 become 4 to 7; and 5 becomes 8, like FIRE.
    case 50:
      i = 0;
      break;
    case 55:
      i = 6;
      break;
    case 57:
      i = 7;
      break;
    case 53:
      i = 8;
      break;
    case 56:
      i = 1;
      break;
    case 52:
      i = 2;
      break;
    case 54:
      i = 3;
      break;
    case 49:
      i = 4;
      break;
    case 51:
      i = 5;
      break;
    // 0, '#' and '*' keep their own code.
    case 48: break;
    case 35: break;
    case 42: break;
    default:
      // getGameAction receives the original key code. UP, DOWN, LEFT and RIGHT give 0 to 3, FIRE
      // and GAME_A to GAME_D give 8, and any other key keeps its absolute code.
      switch (getGameAction(keyCode))
      {
      case 1:
        i = 0;
        break;
      case 6:
        i = 1;
        break;
      case 2:
        i = 2;
        break;
      case 5:
        i = 3;
        break;
      case 8:
      case 9:
      case 10:
      case 11:
      case 12:
        i = 8;
      }
    }
    return i;
  }
  
  // Number keys pass through; other keys become their game action, or 500
  private int keyToAction(int keyCode)
  {
    int i;

    switch (i = keyCode < 0 ? -keyCode : keyCode)
    {
    // Codes 20 to 22, the number keys, '#' and '*' pass through unchanged.
    case 20:
    case 21:
    case 22: break;
    case 57: break;
    case 53: break;
    case 49: break;
    case 56: break;
    case 54: break;
    case 48: break;
    case 52: break;
    case 50: break;
    case 51: break;
    case 55: break;
    case 42: break;
    case 35: break;
    default:
      // Other keys become their game action value, so UP gives 1, DOWN 6, LEFT 2 and RIGHT 5,
      // while FIRE and everything else give 500. Pressing 5 thus yields action 53 with code 8, and
      // a separate FIRE key yields action 500 with code 8.
      switch (getGameAction(keyCode))
      {
      case 1:
        i = 1;
        break;
      case 6:
        i = 6;
        break;
      case 2:
        i = 2;
        break;
      case 5:
        i = 5;
        break;
      default:
        i = 500;
      }
    }

    return i;
  }
  
  public final void keyPressed(int keyCode)
  {
    if ((panelCount > 0) && (panels[(panelCount - 1)].isActive()))
      panels[(panelCount - 1)].handleKey(keyToAction(keyCode), keyToCode(keyCode));
  }

  public final void keyReleased(int keyCode)
  {
    if ((panelCount > 0) && (panels[(panelCount - 1)].isActive()))
      panels[(panelCount - 1)].handleKeyReleased(keyToAction(keyCode), keyToCode(keyCode));
  }

  protected final void hideNotify()
  {
     hidden = true;
  }
  
  protected final void showNotify()
  {
  }

  public final void paint(Graphics graphics) {
    // Any exception thrown while painting is swallowed, so hidden is still cleared afterwards.
    try {
      if ((background != null) && (skipBackground == 0)) {
        // Anchor 20 is Graphics.TOP|Graphics.LEFT, which pins the image to the top-left corner.
        graphics.drawImage(background, 0, 0, 20);
      }
      for (int i = 0; i < panelCount; i++)
        if (panels[i].isActive())
          panels[i].paint(graphics);
    }
    catch (Exception ex) {
    }
    hidden = false;
  }

  public final void sizeChanged(int w, int h) {
    width = w;
    centerX = (w / 2);
    height = h;
    centerY = (h / 2);
  }
}
