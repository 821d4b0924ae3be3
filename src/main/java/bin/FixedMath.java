package bin;

/**
 * Sine and cosine of whole degrees in 16.16 fixed point; 0 degrees points right, 90 up.
 */
public final class FixedMath {
  public static int sin(int degrees) {
    // The cast truncates toward zero: sin(90) gives 65536, but sin(30) gives 32767, not 32768.
    return (int) (Math.sin(Math.toRadians(degrees)) * 65536);
  }

  public static int cos(int degrees) {
    return (int) (Math.cos(Math.toRadians(degrees)) * 65536);
  }
}
