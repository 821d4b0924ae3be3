/*
 * The player character: its state number picks one of the frame tables built in the constructor,
 * or one from LevelData while alternate is set. The walk and stand setters choose state by posture
 * and facing (side, down, up), and toggleCrouch starts kneel or rise transitions that
 * updateTransitions finishes. updatePhysics moves the player each tick along its direction, and
 * hurt states 27 and 28 lower health and push it. A static sheet is shared by all instances and
 * swapped by toggleMode.
 */
package bin;

/**
 * Player that stands or crouches, with an alternate frame set from LevelData. Each set* method
 * changes state and frames together; updateTransitions moves on from state to state when an
 * animation ends.
 */
public final class Player2 extends DirectionalSprite {
  /**
   * Shared by all instances; loadSprite fills it once, and toggleMode swaps it between
   * defaultSheet and LevelData.sheet.
   */
  public static SpriteSheet sheet = null;
  /**
   * Holds the shared sheet as it was when the last instance was built, so toggleMode can switch
   * back to it.
   */
  public static SpriteSheet defaultSheet = null;
  public byte[] kneelSideFrames;
  public byte[] crouchWalkSideFrames;
  public byte[] kneelDownFrames;
  public byte[] crouchWalkDownFrames;
  public byte[] kneelUpFrames;
  public byte[] crouchWalkUpFrames;
  public byte[] riseUpFrames;
  public byte[] riseDownFrames;
  public byte[] riseSideFrames;
  public byte[] crouchUpFrames;
  public byte[] crouchDownFrames;
  public byte[] crouchSideFrames;
  public byte[] walkSideFrames;
  public byte[] standDownFrames;
  public byte[] standSideFrames;
  public byte[] standUpFrames;
  public byte[] walkDownFrames;
  public byte[] walkUpFrames;
  public ItemCarousel inventory;
  /**
   * In this class it is read only by updateHurt, for the damage and for the point the player is
   * pushed from.
   */
  public LevelData settings;
  public boolean crouched;
  /**
   * Selects LevelData frame tables instead of this instance's own; toggleCrouch does nothing while
   * it is set.
   */
  public boolean alternate;
  
  public Player2(TileMap map, Game game, ItemCarousel carousel, String sheetPath, int x, int y) {
    super(map, game, sheetPath, x, y);
    // The standing tables repeat each frame four times, so each pose holds for four ticks.
    this.standDownFrames = new byte[] { 0, 0, 0, 0, 71, 71, 71, 71, 0, 0, 0, 0, 72, 72, 72, 72 };
    this.standSideFrames = new byte[] { 40, 40, 40, 40, 75, 75, 75, 75, 40, 40, 40, 40, 76, 76, 76, 76 };
    this.standUpFrames = new byte[] { 25, 25, 25, 25, 73, 73, 73, 73, 25, 25, 25, 25, 74, 74, 74, 74 };
    this.kneelSideFrames = new byte[] { 1, 2 };
    this.crouchWalkSideFrames = new byte[] { 3, 4, 5, 6, 7, 8, 9, 10, 11 };
    this.kneelDownFrames = new byte[] { 0, 12, 13, 14};
    this.crouchWalkDownFrames = new byte[] { 15, 16, 17, 18, 19, 20, 21, 22, 23, 24 };
    this.kneelUpFrames = new byte[] { 25, 26, 27, 28 };
    this.crouchWalkUpFrames = new byte[] { 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39 };
    // Each rise table is its kneel table reversed, and each crouch table holds the last kneel
    // frame, so kneel, crouch and rise join without a jump; the up and down rise tables end on the
    // first standing frame.
    this.riseUpFrames = new byte[] { 28, 27, 26, 25 };
    this.riseDownFrames = new byte[] { 14, 13, 12, 0};
    this.riseSideFrames = new byte[] { 2, 1 };
    this.crouchUpFrames = new byte[] { 28 };
    this.crouchDownFrames = new byte[] { 14 };
    this.crouchSideFrames = new byte[] { 2 };
    this.walkSideFrames = new byte[] { 41, 42, 43, 44, 45, 46, 47, 48 };
    this.walkDownFrames = new byte[] { 50, 51, 52, 53, 54, 55, 56, 57, 58, 59 };
    this.walkUpFrames = new byte[] { 61, 62, 63, 64, 65, 66, 67, 68, 69, 70 };
    this.crouched = false;
    this.alternate = false;
    this.frames = this.standDownFrames;
    this.inventory = carousel;
    this.health = 50;
    this.power = 5;
    // Read after the super constructor, so it holds the shared sheet as the player is built, for
    // toggleMode to restore.
    defaultSheet = sheet;
  }
  
  public final void useSelectedItem() {
    // State 24 blocks item use.
    if (this.state != 24) {
      this.inventory.getSelected().activate();
    }
  }
  
  /**
   * Does nothing in alternate mode. Crouching halves the speed from 10 to 5; a state in the middle
   * of an animation is switched to its kneel or rise transition, which then continues from
   * updateTransitions.
   */
  public final void toggleCrouch() {
    if (!this.alternate) {
      this.crouched = !this.crouched;
      if (this.crouched) {
        this.speedX = 5;
        this.speedY = 5;
      } else {
        this.speedX = 10;
        this.speedY = 10;
      }
      this.animationDone = false;
      this.frameIndex = 0;
      // Stand states 7 to 9 and walk states 30 to 32 start kneeling (12, 10, 11); crouched states
      // 19 to 21 start rising (16, 17, 18). Any other state keeps its frames and only restarts at
      // frame 0, though the speed still changes.
      switch (this.state) {
      case 7 :
      case 30 :
        this.updateLayer();
        this.frames = this.kneelSideFrames;
        this.state = 12;
        break;
      case 8 :
      case 31 :
        this.frames = this.kneelDownFrames;
        this.state = 10;
        break;
      case 9 :
      case 32 :
        this.frames = this.kneelUpFrames;
        this.state = 11;
        break;
      case 19 :
        this.frames = this.riseSideFrames;
        this.state = 16;
        break;
      case 20 :
        this.frames = this.riseDownFrames;
        this.state = 17;
        break;
      case 21 :
        this.frames = this.riseUpFrames;
        this.state = 18;
        break;
      default :
        break;
      }
    }
  }
  
  /**
   * State 14 when crouched, 31 when already in one of walk states 30 to 32, else 5. frameIndex is
   * reset on every call, even when the state is unchanged.
   */
  public final void setWalkDown() {
    this.frameIndex = 0;
    if (this.crouched) {
      if (this.state != 14) {
        this.state = 14;
        this.frames = this.crouchWalkDownFrames;
      }
      return;
    }
    if (this.state == 30 || this.state == 31 || this.state == 32) {
      this.state = 31;
      if (this.alternate) {
        this.frames = LevelData.walkDownFrames;
        return;
      }
      this.frames = this.walkDownFrames;
      return;
    } else if (this.state != 5) {
      this.state = 5;
      if (!this.alternate) {
        this.frames = this.walkDownFrames;
        return;
      }
      this.frames = LevelData.walkDownFrames;
      return;
    } else {
      return;
    }
  }
  
  public final void toggleMode() {
    // Leaving crouch here means the pose always ends standing, facing down.
    this.crouched = false;
    if (this.alternate) {
      this.alternate = false;
      // The shared static sheet is assigned too, so other instances and later loadSprite calls use
      // the same sheet.
      this.baseSheet = sheet = defaultSheet;
    } else {
      this.alternate = true;
      this.baseSheet = sheet = LevelData.sheet;
    }
    this.setStandDown();
  }
  
  /**
   * The sheet is loaded only once and shared by all players through the static sheet field.
   */
  protected final void loadSprite(String fileName) {
    try {
      if (sheet == null) {
        sheet = new SpriteSheet(fileName, 2);
      }
      this.baseSheet = sheet;
    } catch (Exception e) {
      System.out.println("error load Character " + e);
    }
  }
  
  /**
   * Same choice as setWalkDown with states 13, 30 and 4; side states also call updateLayer and
   * clear animationDone.
   */
  public final void setWalkSide() {
    this.frameIndex = 0;
    if (this.crouched) {
      if (this.state != 13) {
        this.state = 13;
        this.frames = this.crouchWalkSideFrames;
        this.updateLayer();
        this.animationDone = false;
      }
      return;
    }
    if (this.state == 30 || this.state == 31 || this.state == 32) {
      this.state = 30;
      if (!this.alternate) {
        this.updateLayer();
        this.frames = this.walkSideFrames;
      } else {
        this.updateLayer();
        this.frames = LevelData.walkSideFrames;
      }
      this.animationDone = false;
      return;
    } else if (this.state != 4) {
      this.state = 4;
      if (this.alternate) {
        this.updateLayer();
        this.frames = LevelData.walkSideFrames;
      } else {
        this.updateLayer();
        this.frames = this.walkSideFrames;
      }
      this.animationDone = false;
    }
  }
  
  /**
   * Ends a walk: walk states 4 to 6 go to their stand pose and crouch-walk states 13 to 15 to
   * their crouched pose; any other state is left alone.
   */
  public final void restoreAnimation() {
    switch (this.state) {
    case 4 :
      this.setStandSide();
      return;
    case 5 :
      this.setStandDown();
      return;
    case 6 :
      this.setStandUp();
      break;
    case 13 :
      this.setCrouchSide();
      return;
    case 14 :
      this.setCrouchDown();
      return;
    case 15 :
      this.setCrouchUp();
      return;
    }
  }
  
  /**
   * Crouched poses 19 to 21 use one-frame tables, so they hold a single frame.
   */
  private void setCrouchDown() {
    this.state = 20;
    this.frames = this.crouchDownFrames;
    this.frameIndex = 0;
  }
  
  private void setCrouchSide() {
    this.updateLayer();
    this.state = 19;
    this.frames = this.crouchSideFrames;
    this.frameIndex = 0;
  }
  
  private void setCrouchUp(){
    this.state = 21;
    this.frames = this.crouchUpFrames;
    this.frameIndex = 0;
  }
  
  /**
   * In alternate mode all three facings share LevelData.standFrames.
   */
  public final void setStandDown() {
    this.state = 8;
    if (!this.alternate) {
      this.frames = this.standDownFrames;
    } else {
      this.frames = LevelData.standFrames;
    }
    this.frameIndex = 0;
  }
  
  private void setStandSide() {
    this.state = 7;
    if (!this.alternate) {
      this.updateLayer();
      this.frames = this.standSideFrames;
    } else {
      this.frames = LevelData.standFrames;
    }
    this.frameIndex = 0;
  }
  
  private void setStandUp() {
    this.state = 9;
    if (!this.alternate) {
      this.frames = this.standUpFrames;
    } else {
      this.frames = LevelData.standFrames;
    }
    this.frameIndex = 0;
  }
  
  public final void setWalkUp() {
    this.frameIndex = 0;
    if (this.crouched) {
      if (this.state != 15) {
        this.state = 15;
        this.frames = this.crouchWalkUpFrames;
      }
      return;
    }
    if (this.state == 30 || this.state == 31 || this.state == 32) {
      this.state = 32;
      if (this.alternate) {
        this.frames = LevelData.walkUpFrames;
      } else {
        this.frames = this.walkUpFrames;
      }
      return;
    } else if (this.state != 6) {
      this.state = 6;
      if (!this.alternate) {
        this.frames = this.walkUpFrames;
        return;
      }
      this.frames = LevelData.walkUpFrames;
      return;
    } else {
      return;
    }
  }
  
  /**
   * Each tick: finished transitions advance first, then hurt knockback, then movement while
   * Game.running. The shift by 16 removes the fixed-point scale of FixedMath.cos and sin, and y is
   * negated; for a value of 32768 and speed 10 the step is 5.
   */
  public final void updatePhysics() {
    this.updateTransitions();
    this.updateHurt();
    if (Game.running) {
      int qx = this.speedX * FixedMath.cos(this.direction) >> 16;
      int qy = -(this.speedY * FixedMath.sin(this.direction) >> 16);
      // only moving states advance, and only when the step is not blocked
      if (!(this.state == 30 || this.state == 31 || this.state == 32 
          || this.state == 13 || this.state == 14 || this.state == 15 
          || this.state == 4 || this.state == 5 || this.state == 6 || this.state == 33) 
          || this.collider.collides(this, qx, qy)) {
      } else {
        this.slideAlongWall(qx, qy);
      }
      
      // Runs on every running tick, whether or not the player moved.
      this.clampToMap();
    }
  }
  
  /**
   * Each tick in state 27 takes the full settings.power, and each tick in state 28 takes half
   * (power 5 gives 2). Damage applies only while health is above 0, so health can end below 0 by
   * up to one hit. Both recompute the direction from Game.angleBetween of the settings position
   * and the player's, and then slide the player along it at its own speed.
   */
  private void updateHurt(){
    switch (this.state) {
    case 27 :
    case 28 :
      if (this.state == 28) {
        if (this.health > 0) {
          this.health -= this.settings.power / 2;
        }
      } else if (this.health > 0) {
        this.health -= this.settings.power;
      }
      this.direction = this.neutralIndex(Game.angleBetween(this.settings.worldX, this.settings.worldY, this.posX, this.posY));
      this.slideAlongWall(this.speedX * FixedMath.cos(this.direction) >> 16, -(this.speedY * FixedMath.sin(this.direction) >> 16));
      break;
    }
  }
  
  /**
   * Once animationDone is set, each transition moves on: kneel 10, 11 and 12 to crouched 20, 21
   * and 19; rise 16, 17 and 18 to stand 8, 7 and 9; states 1 to 3 to the walk setter for their
   * facing. The next states have no case here, so nothing repeats.
   */
  private void updateTransitions() {
    if (this.animationDone) {
      switch (this.state) {
      case 17 :
        this.setStandDown();
        return;
      case 16 :
        this.setStandSide();
        return;
      case 10 :
        this.setCrouchDown();
        return;
      case 12:
        this.setCrouchSide();
        break;
      case 1 :
        this.setWalkSide();
        return;   
      case 3 :
        this.setWalkUp();
        return;
      case 2 :
        this.setWalkDown();
        return;
      case 11:
        this.setCrouchUp();
        return;
      case 18:
        this.setStandUp();
        return;
      }
    }
  }
}
