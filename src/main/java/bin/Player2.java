package bin;

/**
 * Player with two sizes and an alternate frame set from LevelData. Each set* method changes state
 * and frames together; updateTimers moves on from state to state when an animation ends.
 */
public final class Player2 extends DirectionalSprite {
  public static SpriteSheet font = null;
  public static SpriteSheet defaultFont = null;
  public byte[] walkFrames;
  public byte[] deathFrames;
  public byte[] attackFrames;
  public byte[] hurtFrames;
  public byte[] hitFrames;
  public byte[] fallFrames;
  public byte[] liftFrames;
  public byte[] crouchFrames;
  public byte[] standFrames;
  public byte[] waitFrames;
  public byte[] landFrames;
  public byte[] sleepFrames;
  public byte[] climbFrames;
  public byte[] idleFrames;
  public byte[] runFrames;
  public byte[] jumpFrames;
  public byte[] flyFrames;
  public byte[] airFrames;
  public ItemCarousel world;
  public LevelData settings;
  public boolean shrunk;
  public boolean alternate;
  
  public Player2(TileMap map, Game game, ItemCarousel carousel, String controls, int x, int y) {
    super(map, game, controls, x, y);
    // The idle, run and jump tables repeat each frame four times, so each pose holds for four
    // ticks.
    this.idleFrames = new byte[] { 0, 0, 0, 0, 71, 71, 71, 71, 0, 0, 0, 0, 72, 72, 72, 72 };
    this.runFrames = new byte[] { 40, 40, 40, 40, 75, 75, 75, 75, 40, 40, 40, 40, 76, 76, 76, 76 };
    this.jumpFrames = new byte[] { 25, 25, 25, 25, 73, 73, 73, 73, 25, 25, 25, 25, 74, 74, 74, 74 };
    this.walkFrames = new byte[] { 1, 2 };
    this.deathFrames = new byte[] { 3, 4, 5, 6, 7, 8, 9, 10, 11 };
    this.attackFrames = new byte[] { 0, 12, 13, 14};
    this.hurtFrames = new byte[] { 15, 16, 17, 18, 19, 20, 21, 22, 23, 24 };
    this.hitFrames = new byte[] { 25, 26, 27, 28 };
    this.fallFrames = new byte[] { 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39 };
    this.liftFrames = new byte[] { 28, 27, 26, 25 };
    this.crouchFrames = new byte[] { 14, 13, 12, 0};
    this.standFrames = new byte[] { 2, 1 };
    this.waitFrames = new byte[] { 28 };
    this.landFrames = new byte[] { 14 };
    this.sleepFrames = new byte[] { 2 };
    this.climbFrames = new byte[] { 41, 42, 43, 44, 45, 46, 47, 48 };
    this.flyFrames = new byte[] { 50, 51, 52, 53, 54, 55, 56, 57, 58, 59 };
    this.airFrames = new byte[] { 61, 62, 63, 64, 65, 66, 67, 68, 69, 70 };
    this.shrunk = false;
    this.alternate = false;
    this.frames = this.idleFrames;
    this.world = carousel;
    this.health = 50;
    this.power = 5;
    // Keeps the first loaded sheet, so toggleMode can switch back from LevelData.sheet.
    defaultFont = font;
  }
  
  public final void refreshWorld() {
    if (this.state != 24) {
      this.world.getSelected().activate();
    }
  }
  
  /**
   * Does nothing in alternate mode. Shrinking halves the speed from 10 to 5; a state in the middle
   * of an animation is switched to its resize transition, which then continues from updateTimers.
   */
  public final void toggleSize() {
    if (!this.alternate) {
      this.shrunk = !this.shrunk;
      if (this.shrunk) {
        this.speedX = 5;
        this.speedY = 5;
      } else {
        this.speedX = 10;
        this.speedY = 10;
      }
      this.animationDone = false;
      this.frameIndex = 0;
      switch (this.state) {
      case 7 :
      case 30 :
        this.updateLayer();
        this.frames = this.walkFrames;
        this.state = 12;
        break;
      case 8 :
      case 31 :
        this.frames = this.attackFrames;
        this.state = 10;
        break;
      case 9 :
      case 32 :
        this.frames = this.hitFrames;
        this.state = 11;
        break;
      case 19 :
        this.frames = this.standFrames;
        this.state = 16;
        break;
      case 20 :
        this.frames = this.crouchFrames;
        this.state = 17;
        break;
      case 21 :
        this.frames = this.liftFrames;
        this.state = 18;
        break;
      default :
        break;
      }
    }
  }
  
  public final void setStanding() {
    this.frameIndex = 0;
    if (this.shrunk) {
      if (this.state != 14) {
        this.state = 14;
        this.frames = this.hurtFrames;
      }
      return;
    }
    // States 30 to 32 are the second group of move states; they stay in that group and only the
    // motion frames change.
    if (this.state == 30 || this.state == 31 || this.state == 32) {
      this.state = 31;
      if (this.alternate) {
        this.frames = LevelData.standingFrames;
        return;
      }
      this.frames = this.flyFrames;
      return;
    } else if (this.state != 5) {
      this.state = 5;
      if (!this.alternate) {
        this.frames = this.flyFrames;
        return;
      }
      this.frames = LevelData.standingFrames;
      return;
    } else {
      return;
    }
  }
  
  public final void toggleMode() {
    this.shrunk = false;
    if (this.alternate) {
      this.alternate = false;
      // The shared static font is assigned too, so other instances and later loadSprite calls use
      // the same sheet.
      this.baseSheet = font = defaultFont;
    } else {
      this.alternate = true;
      this.baseSheet = font = LevelData.sheet;
    }
    this.setStill();
  }
  
  /**
   * The sheet is loaded only once and shared by all players through the static font field.
   */
  protected final void loadSprite(String fileName) {
    try {
      if (font == null) {
        font = new SpriteSheet(fileName, 2);
      }
      this.baseSheet = font;
    } catch (Exception e) {
      System.out.println(new StringBuffer().append("error load Character ").append(e).toString());
    }
  }
  
  public final void setAttack() {
    this.frameIndex = 0;
    if (this.shrunk) {
      if (this.state != 13) {
        this.state = 13;
        this.frames = this.deathFrames;
        this.updateLayer();
        this.animationDone = false;
      }
      return;
    }
    if (this.state == 30 || this.state == 31 || this.state == 32) {
      this.state = 30;
      if (!this.alternate) {
        this.updateLayer();
        this.frames = this.climbFrames;
      } else {
        this.updateLayer();
        this.frames = LevelData.attackFrames;
      }
      this.animationDone = false;
      return;
    } else if (this.state != 4) {
      this.state = 4;
      if (this.alternate) {
        this.updateLayer();
        this.frames = LevelData.attackFrames;
      } else {
        this.updateLayer();
        this.frames = this.climbFrames;
      }
      this.animationDone = false;
    }
  }
  
  public final void restoreAnimation() {
    switch (this.state) {
    case 4 :
      this.setTurning();
      return;
    case 5 :
      this.setStill();
      return;
    case 6 :
      this.setHurt();
      // Unlike the other cases this breaks instead of returning; the effect is the same because
      // nothing follows the switch.
      break;
    case 13 :
      this.setSleeping();
      return;
    case 14 :
      this.setLanding();
      return;
    case 15 :
      this.setLifting();
      return;
    }
  }
  
  private void setLanding() {
    this.state = 20;
    this.frames = this.landFrames;
    this.frameIndex = 0;
  }
  
  private void setSleeping() {
    this.updateLayer();
    this.state = 19;
    this.frames = this.sleepFrames;
    this.frameIndex = 0;
  }
  
  private void setLifting(){
    this.state = 21;
    this.frames = this.waitFrames;
    this.frameIndex = 0;
  }
  
  public final void setStill() {
    this.state = 8;
    if (!this.alternate) {
      this.frames = this.idleFrames;
    } else {
      this.frames = LevelData.stillFrames;
    }
    this.frameIndex = 0;
  }
  
  private void setTurning() {
    this.state = 7;
    if (!this.alternate) {
      this.updateLayer();
      this.frames = this.runFrames;
    } else {
      this.frames = LevelData.stillFrames;
    }
    this.frameIndex = 0;
  }
  
  private void setHurt() {
    this.state = 9;
    if (!this.alternate) {
      this.frames = this.jumpFrames;
    } else {
      this.frames = LevelData.stillFrames;
    }
    this.frameIndex = 0;
  }
  
  public final void setAltAttack() {
    this.frameIndex = 0;
    if (this.shrunk) {
      if (this.state != 15) {
        this.state = 15;
        this.frames = this.fallFrames;
      }
      return;
    }
    if (this.state == 30 || this.state == 31 || this.state == 32) {
      this.state = 32;
      if (this.alternate) {
        this.frames = LevelData.altAttackFrames;
      } else {
        this.frames = this.airFrames;
      }
      return;
    } else if (this.state != 6) {
      this.state = 6;
      if (!this.alternate) {
        this.frames = this.airFrames;
        return;
      }
      this.frames = LevelData.altAttackFrames;
      return;
    } else {
      return;
    }
  }
  
  public final void updatePhysics() {
    this.updateTimers();
    this.updateShot();
    if (Game.running) {
      // The angle is turned into fixed-point steps; >>16 takes the integer part. Y is negated
      // because screen y grows downward.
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
      
      // Runs every update while the game is running, even when no move was made.
      this.clampToMap();
    }
  }
  
  private void updateShot(){
    switch (this.state) {
    case 27 :
    case 28 :
      if (this.state == 28) {
        if (this.health > 0) {
          // In state 28 the damage is half of settings.power; it is only applied while health is
          // positive, but it can still take health below zero.
          this.health -= this.settings.power / 2;
        }
      } else if (this.health > 0) {
        this.health -= this.settings.power;
      }
      // Pushes the player away from the source at settings; settings must be set before states 27
      // and 28 occur, since the constructor never sets it.
      this.direction = this.neutralIndex(Game.angleBetween(this.settings.worldX, this.settings.worldY, this.posX, this.posY));
      this.slideAlongWall(this.speedX * FixedMath.cos(this.direction) >> 16, -(this.speedY * FixedMath.sin(this.direction) >> 16));
      break;
    }
  }
  
  private void updateTimers() {
    // When an animation ends, each resize or transition state moves to the state that follows it.
    if (this.animationDone) {
      switch (this.state) {
      case 17 :
        this.setStill();
        return;
      case 16 :
        this.setTurning();
        return;
      case 10 :
        this.setLanding();
        return;
      case 12:
        this.setSleeping();
        break;
      case 1 :
        this.setAttack();
        return;   
      case 3 :
        this.setAltAttack();
        return;
      case 2 :
        this.setStanding();
        return;
      case 11:
        this.setLifting();
        return;
      case 18:
        this.setHurt();
        return;
      }
    }
  }
}
