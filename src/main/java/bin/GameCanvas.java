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
   * Fixed stack of 10 panels; pushing an 11th overruns it, and popping when empty drives the count
   * negative.
   */
  private static Panel[] panels;
  private static int panelCount;
  private static Image background;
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

    // Negative codes are folded to positive first, then ASCII digits map to direction and action
    // indices.
    switch (i = keyCode < 0 ? -keyCode : keyCode)
    {
    case KEY_NUM2:
      i = 0;
      break;
    case KEY_NUM7:
      i = 6;
      break;
    case KEY_NUM9:
      i = 7;
      break;
    case KEY_NUM5:
      i = 8;
      break;
    case KEY_NUM8:
      i = 1;
      break;
    case KEY_NUM4:
      i = 2;
      break;
    case KEY_NUM6:
      i = 3;
      break;
    case KEY_NUM1:
      i = 4;
      break;
    case KEY_NUM3:
      i = 5;
      break;
    // 0, # and * return their own character code unchanged.
    case KEY_NUM0: break;
    case KEY_POUND: break;
    case KEY_STAR: break;
    default:
      // Codes that are not digits fall back to game actions; any of the fire and game A-D actions
      // becomes index 8.
      switch (getGameAction(keyCode))
      {
      case UP:
        i = 0;
        break;
      case DOWN:
        i = 1;
        break;
      case LEFT:
        i = 2;
        break;
      case RIGHT:
        i = 3;
        break;
      case FIRE:
      case GAME_A:
      case GAME_B:
      case GAME_C:
      case GAME_D:
        i = 8;
      }
    }
    return i;
  }
  
  // Number keys pass through; other keys become their game action, or 500
  private int keyToAction(int keyCode)
  {
    int i;

    // Codes 20-22, the digits, * and # pass through unchanged; anything else becomes its game
    // action, or 500 if unknown.
    switch (i = keyCode < 0 ? -keyCode : keyCode)
    {
    case 20:
    case 21:
    case 22: break;
    case KEY_NUM9: break;
    case KEY_NUM5: break;
    case KEY_NUM1: break;
    case KEY_NUM8: break;
    case KEY_NUM6: break;
    case KEY_NUM0: break;
    case KEY_NUM4: break;
    case KEY_NUM2: break;
    case KEY_NUM3: break;
    case KEY_NUM7: break;
    case KEY_STAR: break;
    case KEY_POUND: break;
    default:
      switch (getGameAction(keyCode))
      {
      case UP:
        i = UP;
        break;
      case DOWN:
        i = DOWN;
        break;
      case LEFT:
        i = LEFT;
        break;
      case RIGHT:
        i = RIGHT;
        break;
      default:
        i = 500;
      }
    }

    return i;
  }
  
  public final void keyPressed(int keyCode)
  {
    // Keys go only to the top panel, and only while it is active.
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
    try {
      // The background is drawn only while skipBackground is zero; panels then paint bottom to
      // top.
      if ((background != null) && (skipBackground == 0)) {
        graphics.drawImage(background, 0, 0, 20);
      }
      for (int i = 0; i < panelCount; i++)
        if (panels[i].isActive())
          panels[i].paint(graphics);
    }
    catch (Exception ex) {
    }
    // Set even if painting threw, since exceptions are swallowed above.
    hidden = false;
  }

  public final void sizeChanged(int w, int h) {
    width = w;
    centerX = (w / 2);
    height = h;
    centerY = (h / 2);
  }
}
