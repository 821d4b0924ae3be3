package bin;

/**
 * What a level's file tells beside its map: the goal point and the power of its guards, and its
 * dialogs. The frame tables of the second look, in which the guards are drawn, are the same for
 * every level.
 */
public final class LevelData {
  /** The second look's sheet. */
  public static SpriteSheet sheet;
  public static byte[] standFrames = { 0 };
  /**
   * Each frame is held for four ticks, so a walk cycle takes eight ticks; guards step one entry a
   * tick.
   */
  public static byte[] walkDownFrames = { 1, 1, 1, 1, 2, 2, 2, 2 };
  public static byte[] walkSideFrames = { 3, 3, 3, 3, 4, 4, 4, 4 };
  public static byte[] walkUpFrames = { 5, 5, 5, 5, 6, 6, 6, 6 };

  /** The goal point. */
  public int worldX, worldY;
  /** Harm a guard does. */
  public int power;
  /** String ids and portrait frames of each dialog's pages' texts: [dialog][page][text]. */
  public short[][][] dialogTexts;
  /**
   * This table matches dialogTexts entry for entry, with a portrait frame for each text.
   */
  public short[][][] portraitIds;
  /** Items each page gives, until it has given them: [dialog][page][item]. */
  public Item[][][] rewards;
  /** The page the dialog shown is at. */
  public int page;
}
