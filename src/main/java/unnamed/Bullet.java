/*
 * Models one projectile from launch to impact. The constructor reads the full flight path from the
 * xs/ys arrays and picks, by type and the command queue's mode, what to draw and which trail and
 * animation flags to set. Each game tick, update() moves the bullet to xs/ys[pathStep], spawns
 * particles, and calls explode() at the end of the path or on a type-specific trigger. explode()
 * carves terrain, spawns effects and reports to BattleScreen.commandQueue through notifyBullet.
 * paint() draws the current state. The images are static and shared by every bullet; cinitclone()
 * loads them and clears() drops them.
 */
package unnamed;

import selnoVo.GameView;
import selnoVo.TerrainMidlet;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Bullet {
    /**
     * Current position; update() reloads it from xs/ys at pathStep every tick, so it follows the
     * precomputed path.
     */
    private int posX, posY;
    /**
     * Only written when the bullet leaves the map, then passed to notifyBullet along with the
     * current position.
     */
    private int lastX, lastY;
    /**
     * Mirrored particle points on either side of the bullet, computed each tick by animateRing()
     * for the ring-trail types.
     */
    private int swirlX1, swirlX2;
    private int swirlY1, swirlY2;
    /**
     * Box size taken from the sprite frame, the image, or 2x2 by default; used by the end-of-path
     * overlap test against players.
     */
    private int width, height;
    /**
     * Tick counter for the non-solid type 15 beam. update() triggers blasts and the final notify
     * from it, and paint() narrows the beam as it grows.
     */
    private int fadeStep;
    /**
     * Row or direction passed to sprite.draw: 0 or 2 from updateTimer(), and 0 or 3 for type 37 by
     * travel angle.
     */
    private int dirIndex = 0;
    /**
     * Set for type 26 at the end of the path when ShotController.stat is not 1; explode() then
     * calls startHeavy.
     */
    private boolean reverseFlag = false;
    /**
     * Set for type 17 when its age matches ShotController.shootId; explode() then queues a strike.
     */
    private boolean returnFlag = false;
    /**
     * Set for type 28 once it reaches the end of its path; update() then counts age to 20 and
     * explodes.
     */
    private boolean vanishFlag = false;
    /**
     * Index into PlayerManager.players of the shooter; the teleport and link branches of explode()
     * move or read that player.
     */
    private byte ownerIndex;
    /**
     * When set, update() derives frame and aimAngle from the direction moved since the last tick.
     */
    private boolean rotates = false;
    /**
     * When set, update() recomputes dirIndex every tick from the bullet's side relative to the
     * current player.
     */
    private boolean spins = false;
    private Image image = null;
    private SpriteAnimation sprite = null;
    private int frame = 0;
    private int smokeTick = 0;
    /**
     * Emits particle 0 every fourth tick through emitSmoke().
     */
    private boolean animated = false;
    /**
     * Spawns particle 19 near the bullet each tick, plus a midpoint particle when the bullet
     * jumped 10 or more pixels.
     */
    private boolean glowing = false;
    /**
     * Spawns particle 21 at a random offset of up to 7 pixels each tick, and at the midpoint of
     * long jumps.
     */
    private boolean shaking = false;
    /**
     * Emits particle 1 every fourth tick through emitSmoke(), sharing smokeTick with the animated
     * trail.
     */
    private boolean heavy = false;
    /**
     * Runs sprite frames forward each tick; type 28 only gets it after landing.
     */
    private boolean visible = false;
    private boolean sineMotion = false;
    /**
     * Runs sprite frames backwards; set by markVisibility() when the bullet starts at or left of
     * the current player.
     */
    private boolean groundFlag = false;
    /**
     * Set once MapInfo.checkGround returns true, after which the ground check is skipped for the
     * rest of the flight.
     */
    private boolean landed;
    /**
     * For type 15, a pending blast: the next type-15 step in update() clears it and calls
     * explode().
     */
    private boolean hidden = false;
    /**
     * False only for type 15, which paint() draws as a vertical beam instead of an image.
     */
    private boolean solid = true;
    /**
     * Spawns particle 1 at the bullet's position every tick.
     */
    private boolean stuck = false;
    private boolean trailing = false;
    /**
     * Travel angle for type 37, also forwarded to queueStrike for a returning type 17.
     */
    public int angle;
    private static Image bombImage;
    private static Image bulletImage;
    private static Image grenadeImage;
    private static Image webImage;
    private static Image chuoiImage;
    private static Image gaBullImage;
    public static Image rocketImage;
    private static Image trungvangImage;
    private static Image trungImage;
    private static Image chuotBullImage;
    private static Image thienthachImage;
    private static Image danImage;
    private static Image missileImage;
    private static Image khoangImage;
    private static Image daodatImage;
    private static Image daodat2Image;
    private static Image saobangImage;
    public static Image gunIconImage;
    private static Image bigMissileImage;
    private static Image laserImage;
    private static Image cannonImage;
    private static Image balloonImage;
    private static Image chatlongImage;
    private static Image boomerangImage;

    private static ImageLoader imgMgr;

    /**
     * Selects appearance in init(), per-tick behaviour in update(), and impact behaviour in
     * explode().
     */
    public byte type;
    /**
     * Reset to null both by cinitclone() and by clears().
     */
    public static byte[] data;
    /**
     * Precomputed path: xs[0]/ys[0] is the start and the last entry is where the end-of-path
     * handling fires; both arrays are indexed with the same pathStep.
     */
    public short[] xs;
    public short[] ys;
    /**
     * Index into xs/ys; it stays 0 for one tick, then grows by one per tick and is clamped to the
     * last index.
     */
    public int pathStep = 0;
    /**
     * Turning points used only by type 48; setPath() leaves it empty for other types.
     */
    private Vector pathPoints;
    /**
     * Image drawn rotated by aimAngle; when set, paint() uses it ahead of the sprite and the plain
     * image.
     */
    private Image pathImage;
    /**
     * Frame index within the shop image strips, chosen by the five-argument constructor before
     * init() reads it.
     */
    private int variant;
    /**
     * For type 49, the path point with the smallest y, which the aim marker eases toward and the
     * beam is drawn to.
     */
    private int targetX;
    private int targetY;
    /**
     * Number of one-pixel lines drawn side by side to form the type 49 beam.
     */
    private int lineWidth = 10;
    /**
     * Set by paint() once the type 49 bullet sits exactly on its target; after that a second beam
     * is drawn from the target.
     */
    private boolean lineReached;
    private int hitX, hitY;
    private static Image axitImage;
    /**
     * Oscillation state for animateRing(): direction, current offset, tick count, and the step
     * size, which is 4 on the first call and 2 afterwards.
     */
    private boolean swingDir = false;
    private int swingAngle = 0;
    private int swingTick = 0;
    private int swingStep = 4;
    private int ringX1, ringY1;
    private int ringX2, ringY2;
    /**
     * Colour read from the type 49 shop image, used for the beam in mode 0.
     */
    private int sampleColor;
    /**
     * Tick counter shared by several types: returning bullets, the type 25 digger, the type 28
     * countdown and type 30.
     */
    private int age = 0;
    /**
     * Type 48 state: the next pathPoints index, frame offset gained per point reached (4 each),
     * and a three-tick turn animation driven by moving, frameTick and speedX/speedY.
     */
    private int pathIndex;
    private int travelled;
    private int frameTick;
    private boolean moving = false;
    private int speedX;
    private int speedY;
    /**
     * When set, paint() draws nothing; used for type 36 when the current player rides or holds the
     * shot.
     */
    private boolean hiddenFlag = false;
    /**
     * Travel angle in degrees from the last tick's movement, used to rotate pathImage.
     */
    private int aimAngle;

    static {
        Static.regClass(3);
        // Runs once on class load, so every Bullet shares the same images from then on.
        cinitclone();
    }

    /**
     * Loads every shared bullet image through an ImageLoader rooted at the item prefix, then loads
     * two more directly with Image.createImage.
     */
    public static void cinitclone() {
        imgMgr = new ImageLoader("/item/item");

        bombImage = imgMgr.load("bomb.png");
        bulletImage = imgMgr.load("specialbullet.png");
        grenadeImage = imgMgr.load("grenade.png");
        webImage = imgMgr.load("web.png");
        chuoiImage = imgMgr.load("chuoi2.png");
        gaBullImage = imgMgr.load("gaBull2.png");
        rocketImage = imgMgr.load("rocket2.png");
        trungvangImage = imgMgr.load("trungvang.png");
        trungImage = imgMgr.load("trung2.png");
        chuotBullImage = imgMgr.load("chuotBull.png");
        thienthachImage = imgMgr.load("thienthach.png");
        danImage = imgMgr.load("dan.png");
        missileImage = imgMgr.load("13Missile.png");
        khoangImage = imgMgr.load("khoang.png");
        daodatImage = imgMgr.load("daodat.png");
        daodat2Image = imgMgr.load("daodat2.png");
        saobangImage = imgMgr.load("saobang.png");
        gunIconImage = imgMgr.load("gunIcon.png");
        bigMissileImage = imgMgr.load("bigMissile.png");
        laserImage = imgMgr.load("laser.png");
        cannonImage = imgMgr.load("cannon.png");
        chatlongImage = imgMgr.load("chatlong.png");
        boomerangImage = imgMgr.load("boomerang-big.png");

        // Only the loader reference is dropped; the loaded images stay in the static fields.
        imgMgr = null;

        // If the first direct load throws, the second is skipped and both fields keep their
        // previous value; the exception is only printed.
        try {
            axitImage = Image.createImage("/item/axit.png");
            balloonImage = Image.createImage("/item/balloonBull.png");
        } catch (IOException ex) {
            IOException ioe = ex;
            ioe.printStackTrace();
        }
        data = null;
    }

    /**
     * All constructors route through init(), which needs xs and ys to hold at least one element.
     */
    public Bullet(byte type, short[] xs, short[] ys, byte owner) {
        init(type, xs, ys, owner);
    }

    public Bullet(byte type, short[] xs, short[] ys, byte owner, int variant) {
        // Must be assigned before init(), which reads variant to pick frames from the shop image
        // strips.
        this.variant = variant;
        init(type, xs, ys, owner);
    }

    public Bullet(byte type, short[] xs, short[] ys, byte owner, short[] pathX, short[] pathY) {
        init(type, xs, ys, owner);
        // Runs after init() because setPath() checks the type that init() stores.
        setPath(pathX, pathY);
    }

    /**
     * Sets up drawing and flags for the bullet's type, sizes its box, and applies launch side
     * effects: aim marker, immediate explosion, player state, launch effect and sound.
     */
    private void init(byte byType, short[] xs, short[] ys, byte owner) {
        this.type = byType;
        this.ownerIndex = owner;
        this.xs = xs;
        this.ys = ys;
        // Start position is the first path element; an empty xs or ys array throws here.
        this.posX = this.xs[0];
        this.posY = this.ys[0];
        this.pathImage = null;

        byte by = byType;
        Bullet bullet = this;

        // Cases test mode 0 and mode 1 separately, so any other mode value leaves only the
        // settings outside those tests.
        byte mode = BattleScreen.commandQueue.mode;
        // Types with no case here keep all defaults: no sprite, no image, and a 2x2 box.
        switch (by) {
            case 0:
                if (mode == 0) {
                    bullet.image = ShopItem.images[0];
                    bullet.glowing = true;
                    bullet.sprite = null;
                }
                if (mode == 1) {
                    bullet.shaking = true;
                    bullet.sprite = new SpriteAnimation(cannonImage, 14, 14);
                    bullet.visible = true;
                    bullet.image = null;
                }
                break;
            case 1:
                // Picks one frame of the shop strip by variant and draws it rotated, with a smoke
                // trail.
                bullet.pathImage = GameView.extractFrame(ShopItem.images[1], bullet.variant);
                bullet.rotates = true;
                bullet.animated = true;
                break;
            case 2:
                if (mode == 0) {
                    bullet.sprite = new SpriteAnimation(ShopItem.images[2], 16, 16);
                    bullet.sprite.frameCount = 2;
                    bullet.visible = true;
                }
                if (mode == 1) {
                    bullet.sprite = new SpriteAnimation(ShopItem.images[2], 16, 16);
                    bullet.sprite.frameCount = 2;

                    bullet.visible = true;
                }
                break;
            case 3:
                bullet.sprite = new SpriteAnimation(bombImage, 24, 24);
                bullet.visible = true;
                bullet.heavy = true;
                break;
            case 4:
            case 16:
                bullet.sprite = new SpriteAnimation(bulletImage, 32, 32);
                bullet.animated = true;
                bullet.visible = true;
                break;
            case 5:
            case 36:
                bullet.sprite = new SpriteAnimation(bulletImage, 32, 32);
                // The sprite is set without visible, so its frame never advances; the smoke trail
                // is added only when the current player is not heavy.
                if (!PlayerManager.players[PlayerManager.currentPlayer].heavy) {
                    bullet.animated = true;
                }
                break;
            case 6:
                bullet.sprite = new SpriteAnimation(ShopItem.images[5], 16, 16);
                bullet.sprite.frameCount = 4;
                bullet.visible = true;
                break;
            case 7:
            case 31:
                bullet.sprite = new SpriteAnimation(grenadeImage, 8);
                // Plays the sprite forward if the bullet starts right of the current player,
                // otherwise backwards.
                bullet.markVisibility();
                bullet.animated = true;
                break;
            case 8:
            case 56:
                bullet.sprite = new SpriteAnimation(webImage, 12, 12);
                bullet.markVisibility();
                bullet.animated = true;
                break;
            case 9:
                if (mode == 0) {
                    Image img = GameView.extractFrame(ShopItem.images[3], bullet.variant);
                    bullet.sprite = new SpriteAnimation(img, 4);
                }
                if (mode == 1) {
                    bullet.sprite = new SpriteAnimation(chuoiImage, 4);
                }
                // Sets dirIndex once from which side of the current player the bullet starts on.
                bullet.updateTimer();
                bullet.visible = true;
                break;
            case 10:
                if (mode == 0) {
                    bullet.pathImage = GameView.extractFrame(ShopItem.images[4], bullet.variant);
                    bullet.rotates = true;
                }
                if (mode == 1) {
                    bullet.pathImage = GameView.extractFrame(ShopItem.images[4], bullet.variant);
                    bullet.rotates = true;
                    bullet.shaking = true;
                }
                break;
            case 11:
                if (mode == 0) {
                    bullet.sprite = new SpriteAnimation(ShopItem.images[5], 20, 20);
                    bullet.sprite.frameCount = 4;
                    bullet.heavy = true;
                    bullet.visible = true;
                }
                if (mode == 1) {
                    bullet.variant = 0;
                    bullet.sprite = new SpriteAnimation(danImage, 18, 18);
                    bullet.animated = true;
                    bullet.visible = true;
                }
                break;
            case 12:
                bullet.sprite = new SpriteAnimation(ShopItem.images[5], 20, 20);
                bullet.sprite.frameCount = 4;
                bullet.heavy = true;
                bullet.visible = true;
                break;
            case 13:
                bullet.stuck = true;
                break;
            case 14:
            case 40:
                bullet.sineMotion = true;
                break;
            case 15:
                bullet.hidden = true;
                bullet.solid = false;
                break;
            case 17:
            case 18:
                if (mode == 0) {
                    Image img = GameView.extractFrame(ShopItem.images[8], bullet.variant);
                    bullet.sprite = new SpriteAnimation(img, 8);
                }
                if (mode == 1) {
                    Image img = GameView.extractFrame(ShopItem.images[8], bullet.variant);
                    bullet.sprite = new SpriteAnimation(img, 8);
                    bullet.shaking = true;
                }
                bullet.visible = true;
                bullet.spins = true;
                break;
            case 19:
                if (mode == 0) {
                    bullet.pathImage = GameView.extractFrame(ShopItem.images[6], bullet.variant);
                }
                if (mode == 1) {
                    bullet.pathImage = gaBullImage;
                    bullet.trailing = true;
                    bullet.glowing = true;
                }
                bullet.rotates = true;
                break;
            case 20:
                if (mode == 0) {
                    bullet.sprite = new SpriteAnimation(trungvangImage, 12, 11);
                }
                if (mode == 1) {
                    bullet.sprite = new SpriteAnimation(trungImage, 20, 20);
                }
                bullet.visible = true;
                break;
            case 21:
                if (mode == 0) {
                    Image img = GameView.extractFrame(ShopItem.images[7], bullet.variant);
                    bullet.sprite = new SpriteAnimation(img, 4);
                    bullet.visible = true;
                }
                if (mode == 1) {
                    bullet.sprite = new SpriteAnimation(boomerangImage, 4);
                    bullet.visible = true;
                    bullet.shaking = true;
                }
                break;
            case 22:
                bullet.sprite = new SpriteAnimation(chuotBullImage, 25, 13);
                bullet.visible = true;
                bullet.spins = true;
                break;
            case 23:
                bullet.sprite = new SpriteAnimation(saobangImage, 15, 15);
                bullet.visible = true;
                bullet.rotates = true;
                break;
            case 24:
                bullet.sprite = new SpriteAnimation(thienthachImage, 27, 28);
                bullet.visible = true;
                break;
            case 25:
                bullet.sprite = new SpriteAnimation(daodatImage, 16, 16);
                bullet.visible = true;
                break;
            case 26:
            case 27:
            case 33:
                bullet.pathImage = rocketImage;
                bullet.rotates = true;
                bullet.animated = true;
                break;
            case 28:
                bullet.sprite = new SpriteAnimation(missileImage, 23, 23);
                // Hidden until the end of its path, where update() makes it visible and starts the
                // countdown to explode().
                bullet.visible = false;
                break;
            case 29:
                bullet.pathImage = rocketImage;
                bullet.rotates = true;
                break;
            case 30:
                bullet.sprite = new SpriteAnimation(khoangImage, 32, 32);
                bullet.visible = true;
                break;
            case 32:
            case 41:
                bullet.image = null;
                bullet.animated = true;
                break;
            case 34:
                bullet.stuck = true;
                break;
            case 37:
                bullet.sprite = new SpriteAnimation(bigMissileImage, 18, 39);
                bullet.visible = true;
                break;
            case 43:
                bullet.image = Soldier.fallbackImage;
                break;
            case 44:
                bullet.sprite = new SpriteAnimation(laserImage, 19, 19);
                bullet.rotates = true;
                break;
            case 47:
                bullet.sprite = new SpriteAnimation(axitImage, 15, 15);
                bullet.rotates = true;
                break;
            case 48:
                bullet.sprite = new SpriteAnimation(balloonImage, 14, 14);
                break;
            case 49: {
                MathUtil.log(new StringBuffer().append("ID BULLET= ").append(bullet.variant).toString());
                // Stores the selected frame in Soldier.sampleImage and takes the sixth pixel in
                // row-major order as the beam colour; the image must have at least six pixels.
                Soldier.sampleImage = GameView.extractFrame(ShopItem.images[9], bullet.variant);
                Image sample = Soldier.sampleImage;
                int w = sample.getWidth();
                int h = sample.getHeight();
                int[] pixels = new int[w * h];
                sample.getRGB(pixels, 0, w, 0, 0, w, h);
                bullet.sampleColor = pixels[5];
                break;
            }
            case 51:
            case 53:
                bullet.glowing = true;
                break;
            case 52:
                bullet.sprite = new SpriteAnimation(daodat2Image, 24, 24);
                bullet.visible = true;
                break;
            case 54:
                bullet.sprite = new SpriteAnimation(saobangImage, 15, 15);
                bullet.visible = true;
                bullet.rotates = true;
                break;
            case 55:
                bullet.sprite = new SpriteAnimation(chatlongImage, 20, 20);
                bullet.visible = true;
                bullet.image = null;
                break;
            case 57:
                bullet.stuck = true;
                break;
            default:
                break;
        }
        // Box size priority: sprite frame, then plain image, then 2x2.
        if (bullet.sprite != null) {
            bullet.width = bullet.sprite.width;
            bullet.height = bullet.sprite.height;
        } else if (bullet.image != null) {
            bullet.width = bullet.image.getWidth();
            bullet.height = bullet.image.getHeight();
        } else {
            bullet.width = 2;
            bullet.height = 2;
        }

        // Publishes the highest point of the path, meaning the smallest y, as Soldier's aim
        // target.
        if (byType == 49) {
            this.targetX = findLowestIndex(xs, ys)[0];
            this.targetY = findLowestIndex(xs, ys)[1];
            Soldier.aimTargetX = this.targetX;
            Soldier.aimTargetY = this.targetY;
            Soldier.aimTargetSet = true;
        }
        // Each new bullet resets shake. Types 31, 32 and 35 explode at once at their start point,
        // with shake unless the current player is kind 15.
        Camera.shakeLevel = 0;
        Bullet self = this;
        if (this.type == 31 || self.type == 32 || self.type == 35) {
            self.explode();
            if (PlayerManager.players[PlayerManager.currentPlayer].kind != 15) {
                Camera.shakeLevel = 2;
            }
        }
        // A kind-13 shooter gets jump velocities of -5 and 5. With type 36 it also enters phase 1,
        // stores the final xs entry in holdY, and the bullet itself is hidden.
        if (PlayerManager.players[PlayerManager.currentPlayer].kind == 13) {
            Bullet other = self;
            PlayerManager.players[PlayerManager.currentPlayer].jumpX = -5;
            PlayerManager.players[PlayerManager.currentPlayer].jumpY = 5;
            if (other.type == 36) {
                PlayerManager.players[PlayerManager.currentPlayer].phase = 1;
                PlayerManager.players[PlayerManager.currentPlayer].holdY = other.xs[other.xs.length - 1];
                other.hiddenFlag = true;
            }
        }
        // A kind-14 shooter holds a type 36 shot: holding is set, the final xs entry goes to
        // holdY, and the bullet is not painted.
        if (PlayerManager.players[PlayerManager.currentPlayer].kind == 14 && self.type == 36) {
            PlayerManager.players[PlayerManager.currentPlayer].holdY = self.xs[self.xs.length - 1];
            PlayerManager.players[PlayerManager.currentPlayer].holding = true;
            self.hiddenFlag = true;
        }
        // Launch effect at the start point: in mode 1 an Effect except for types 11 and 18,
        // otherwise a weather particle except for types 42 and 47.
        if (BattleScreen.commandQueue.mode == 1) {
            if (self.type != 11 && self.type != 18) {
                new Effect(self.xs[0], self.ys[0], (byte) 0);
            }
        } else if (self.type != 42 && self.type != 47) {
            BattleScreen.weatherFx.spawn(self.xs[0], self.ys[0], (byte) 0);
        }
        // Type 45 makes GameView wait for a sync and restarts its counter.
        if (self.type == 45) {
            GameView.waitingSync = true;
            GameView.syncCounter = 0;
        }
        // Selects sound 1 at launch; the main impact branch of explode() selects sound 0.
        SoundPlayer.setCurrent(1);
    }

    /**
     * Copies the turning points for type 48 only; pathY must be at least as long as pathX.
     */
    private void setPath(short[] pathX, short[] pathY) {
        this.pathPoints = new Vector();
        if (this.type == 48) {
            for (int i = 0; i < pathX.length; i++) {
                this.pathPoints.addElement(new Point(pathX[i], pathY[i]));
            }
        }
        MathUtil.log(new StringBuffer().append("POSTION LENGHT= ").append(this.pathPoints.size()).toString());
    }

    // returns the point with the smallest y value
    private static int[] findLowestIndex(short[] xs, short[] ys) {
        // The first pass finds the minimum y and the second returns the first index holding it, so
        // ties go to the earliest point. For ys {50, 30, 30}, it returns {xs[1], 30}.
        int lowest = ys[0];
        for (int i = 1; i < ys.length; i++) {
            if (ys[i] < lowest) {
                lowest = ys[i];
            }
        }
        for (int i = 0; i < ys.length; i++) {
            if (ys[i] == lowest) {
                return new int[]{xs[i], ys[i]};
            }
        }
        return null;
    }

    /**
     * Maps a shop slot index to a bullet type, for example 3 to 9 and 9 to 49. Unlisted indices
     * such as 11 to 13 return 0, the same as slot 0.
     */
    public static byte mapType(byte index) {
        switch (index) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 9;
            case 4:
                return 10;
            case 5:
                return 11;
            case 6:
                return 19;
            case 7:
                return 21;
            case 8:
                return 17;
            case 9:
                return 49;
            case 10:
                return 48;
            case 14:
                return 33;
            case 15:
                return 37;
        }
        return 0;
    }


    /**
     * dirIndex is 0 when the bullet is strictly right of the current player, otherwise 2, so an
     * equal x counts as left.
     */
    private void updateTimer() {
        if (this.posX > PlayerManager.players[PlayerManager.currentPlayer].x) {
            this.dirIndex = 0;
            return;
        }
        this.dirIndex = 2;
    }

    /**
     * Called once from init(): strictly right of the current player gives forward frames
     * (visible); otherwise backward frames (groundFlag).
     */
    private void markVisibility() {
        if (this.posX > PlayerManager.players[PlayerManager.currentPlayer].x) {
            this.visible = true;
            return;
        }
        this.groundFlag = true;
    }

    /**
     * Spawns two particles mirrored about the bullet along ShotController.angle at distance
     * swingAngle, scaled down by 1024 via >> 10. Mode 1 adds a second pair twice as far out, via
     * >> 9.
     */
    private void animateRing(int ringMode) {
        // The offset swings: from 0 it goes -4, -6, -8, then reverses to -6, -4, -2, then back to
        // -4 and so on. The direction flips every third call.
        if (this.swingDir) {
            this.swingAngle += this.swingStep;
        } else {
            this.swingAngle -= this.swingStep;
        }
        this.swingStep = 2;
        this.swirlX1 = this.posX + (MathUtil.cosFix(MathUtil.tableIndex(ShotController.angle)) * this.swingAngle >> 10);
        this.swirlY1 = this.posY - (MathUtil.sinFix(MathUtil.tableIndex(ShotController.angle)) * this.swingAngle >> 10);
        this.swirlX2 = this.posX - (MathUtil.cosFix(MathUtil.tableIndex(ShotController.angle)) * this.swingAngle >> 10);
        // The second point negates both offsets of the first, placing it on the opposite side of
        // the bullet.
        this.swirlY2 = this.posY - -(MathUtil.sinFix(MathUtil.tableIndex(ShotController.angle)) * this.swingAngle >> 10);
        BattleScreen.weatherFx.spawn(this.swirlX1, this.swirlY1, ringMode == 0 ? (byte) 7 : (byte) 13);
        BattleScreen.weatherFx.spawn(this.swirlX2, this.swirlY2, ringMode == 0 ? (byte) 7 : (byte) 13);
        if (ringMode == 1) {
            this.ringX1 = this.posX + (MathUtil.cosFix(MathUtil.tableIndex(ShotController.angle)) * this.swingAngle >> 9);
            this.ringY1 = this.posY - (MathUtil.sinFix(MathUtil.tableIndex(ShotController.angle)) * this.swingAngle >> 9);
            this.ringX2 = this.posX - (MathUtil.cosFix(MathUtil.tableIndex(ShotController.angle)) * this.swingAngle >> 9);
            this.ringY2 = this.posY - -(MathUtil.sinFix(MathUtil.tableIndex(ShotController.angle)) * this.swingAngle >> 9);
            BattleScreen.weatherFx.spawn(this.ringX1, this.ringY1, (byte) 7);
            BattleScreen.weatherFx.spawn(this.ringX2, this.ringY2, (byte) 7);
        }
        this.swingTick++;
        if (this.swingTick == 3) {
            this.swingTick = 0;
            this.swingDir = (!this.swingDir);
        }
    }

    /**
     * Clears the type 26 and type 17 flags and sets queue state 1. update() may set reverseFlag
     * again right after, before calling explode().
     */
    private void resetFlags() {
        if (this.type == 26) {
            this.reverseFlag = false;
            BattleScreen.commandQueue.state = 1;
        }
        if (this.type == 17) {
            this.returnFlag = false;
            BattleScreen.commandQueue.state = 1;
        }
    }

    /**
     * Advances the bullet one tick. It eases the type 49 aim marker, steps along the path, handles
     * the end of the path and player freezing, spawns trails, runs type-specific behaviour,
     * animates frames, and reports the bullet once it leaves the map.
     */
    public final void update() {
        int k;
        // Moves the shared aim marker halfway to the target each tick and snaps when the previous
        // value is within 5. Starting at 100 with a target of 140, it goes 120, 130, 135, 137,
        // then 140.
        if (this.type == 49) {
            int i = Soldier.aimTargetX;
            int j = Soldier.aimTargetY;
            k = this.targetX;
            Soldier.aimTargetX = (i + k) / 2;
            Soldier.aimTargetY = (j + this.targetY) / 2;
            if ((i <= k + 5) && (i > k - 5) && (j <= this.targetY + 5) && (j > this.targetY - 5)) {
                Soldier.aimTargetX = this.targetX;
                Soldier.aimTargetY = this.targetY;
            }
        }
        if (this.glowing) {
            BattleScreen.weatherFx.spawn(this.posX + MathUtil.randomRange(-3, 3), this.posY + MathUtil.randomRange(-3, 3), (byte) 19);
        }
        // Once past 0, pathStep grows by one per tick; single-point paths never move. The step
        // from 0 to 1 happens near the end of update(), so the start point lasts one tick.
        if ((this.pathStep > 0) && (this.xs.length > 1)) {
            this.pathStep += 1;
        }
        // Type 36 never sits at index 0. A heavy current player is placed on the previous path
        // point, so the player rides the shot.
        if (this.type == 36) {
            if (this.pathStep < 1) {
                this.pathStep = 1;
            }
            if (PlayerManager.players[PlayerManager.currentPlayer].heavy) {
                PlayerManager.players[PlayerManager.currentPlayer].x = this.xs[(this.pathStep - 1)];
                PlayerManager.players[PlayerManager.currentPlayer].y = this.ys[(this.pathStep - 1)];
            }
        }
        int j;
        // Runs whenever pathStep has passed the last index. Clamping keeps xs[pathStep] valid, and
        // the bullet is pinned to the final point.
        if (this.pathStep > this.xs.length - 1) {
            this.pathStep = (this.xs.length - 1);
            if (this.type == 27) {
                new Effect(this.posX, this.posY, (byte) 0);
            }
            resetFlags();
            this.posX = this.xs[this.pathStep];
            this.posY = this.ys[this.pathStep];
            // Every type but 28 explodes here. Type 26 decides reverseFlag and the queue state
            // first, so explode() sees the updated flag.
            if (this.type != 28) {
                if (this.type == 26) {
                    if (ShotController.stat != 1) {
                        this.reverseFlag = true;
                        BattleScreen.commandQueue.state = 4;
                    } else {
                        BattleScreen.commandQueue.state = 1;
                    }
                }
                explode();
            }
            // Type 28 instead turns visible and starts its 20-tick countdown, handled further down
            // in update().
            if (this.type == 28) {
                this.vanishFlag = true;
                this.visible = true;
            }
            // Except for types 5, 6, 22 and 30, the first player whose 24x24 box overlaps the
            // bullet's centred box is frozen, facing 0 or 2. A player at (200, 300) has a box from
            // (188, 276).
            if ((this.type != 6) && (this.type != 5) && (this.type != 22) && (this.type != 30)) {
                for (int i = 0; i < PlayerManager.players.length; i++) {
                    if (PlayerManager.players[i] != null) {
                        this.hitX = (PlayerManager.players[i].x - 12);
                        this.hitY = (PlayerManager.players[i].y - 24);
                        if (MathUtil.overlaps(this.posX - this.width / 2, this.posY - this.height / 2, this.width, this.height, this.hitX, this.hitY, 24, 24)) {
                            PlayerManager.players[i].setFrozen(PlayerManager.players[i].facing == 0 ? 0 : 2);
                            break;
                        }
                    }
                }
            }
        }
        if (animated) {
            emitSmoke((byte) 0);
        }
        if (heavy) {
            emitSmoke((byte) 1);
        }
        if (shaking) {
            k = MathUtil.randomRange(-7, 7);
            j = MathUtil.randomRange(-7, 7);
            BattleScreen.weatherFx.spawn(this.posX + k, this.posY + j, (byte) 21);
        }
        // i and j keep the previous position; later steps use them for direction, angle and
        // midpoints of long jumps.
        int i = this.posX;
        j = this.posY;
        this.posX = this.xs[this.pathStep];
        this.posY = this.ys[this.pathStep];
        // Type 48 starts a turn animation when it lands exactly on its next turning point. Moving
        // in direction 0 or 1 gives speedY 3, otherwise 1, and each point reached adds 4 to
        // travelled.
        if (this.type == 48) {
            if (this.pathIndex < this.pathPoints.size()) {
                Point point = (Point) this.pathPoints.elementAt(this.pathIndex);
                int pointX = point.x;
                int pointY = point.y;
                int moveDir = GameUtil.directionOf(i, j, this.posX, this.posY);
                int nextDir;
                if ((moveDir == 0) || (moveDir == 1)) {
                    nextDir = 3;
                } else {
                    nextDir = 1;
                }
                if (this.posX == pointX) {
                    if (this.posY == pointY) {
                        int turnDir = nextDir;
                        int spare = 0;
                        Bullet bullet = this;
                        this.speedX = spare;
                        bullet.speedY = turnDir;
                        this.moving = true;
                        this.pathIndex += 1;
                        this.travelled += 4;
                    }
                }
            }
        }
        // Frame is speedX + speedY + travelled while turning. On the third tick it settles on
        // travelled, so after the first point with speedY 3, the frames are 7, 7, then 4.
        if (this.moving) {
            this.frame = (this.speedX + this.speedY + this.travelled);
            this.frameTick += 1;
            if (this.frameTick == 3) {
                this.frameTick = 0;
                this.moving = false;
                this.frame = this.travelled;
            }
            MathUtil.log(new StringBuffer().append("CURR FRAME= ").append(this.frame).toString());
        }
        // Fills the visual gap when the bullet jumped 10 or more pixels on either axis, using the
        // midpoint of the old and new positions.
        if (this.glowing) {
            if ((Math.abs(this.posX - i) >= 10) || (Math.abs(this.posY - j) >= 10)) {
                BattleScreen.weatherFx.spawn((this.posX + i) / 2 + MathUtil.randomRange(-3, 3), (this.posY + j) / 2 + MathUtil.randomRange(-3, 3), (byte) 19);
            }
        }
        // Only every tenth GameView frame, so the trail is sparse.
        if ((this.trailing) && (GameView.frameCount % 10 == 0)) {
            BattleScreen.weatherFx.spawnParticle(this.posX, this.posY, MathUtil.randomUpTo(4), MathUtil.randomRange(-8, -5), (byte) 8);
        }
        if (this.shaking) {
            k = MathUtil.randomRange(-7, 7);
            int offsetY = MathUtil.randomRange(-7, 7);
            if ((Math.abs(this.posX - i) >= 10) || (Math.abs(this.posY - j) >= 10)) {
                BattleScreen.weatherFx.spawn((this.posX + i) / 2 + k, (this.posY + j) / 2 + offsetY, (byte) 21);
            }
        }
        // Types 17 and 19 count ticks. When ShotController.stat exceeds 1 and the count equals
        // shootId, type 17 bursts mid-flight and adds 3 to the queue state, while type 19 starts
        // ShotController's special at its position.
        if (isReturning(this.type)) {
            this.age += 1;
            if (ShotController.stat > 1) {
                if ((this.age == ShotController.shootId) && (this.type == 17)) {
                    this.returnFlag = true;
                    BattleScreen.commandQueue.state += 3;
                    explode();
                }
                if ((this.age == ShotController.shootId) && (this.type == 19)) {
                    ShotController.startSpecial(this.posX, this.posY);
                }
            }
        }
        if (this.sineMotion) {
            if (this.type == 14) {
                animateRing(0);
            }
            if (this.type == 40) {
                animateRing(1);
            }
        }
        // The type 25 digger carves terrain each tick while inside solid ground. It explodes once
        // it leaves the map sideways, goes below its height, or rises above y 100.
        if (this.type == 25) {
            Bullet bullet = this;
            this.age += 1;
            if (BattleScreen.battleField.isSolid(bullet.posX, bullet.posY)) {
                BattleScreen.weatherFx.spawnParticle(bullet.posX, bullet.posY, MathUtil.randomUpTo(4), MathUtil.randomRange(-8, -5), (byte) 2);
                BattleScreen.battleField.carve(bullet.posX, bullet.posY, bullet.type);
            }
            if ((bullet.posX < 0) || (bullet.posX > MapInfo.width) || (bullet.posY > MapInfo.height) || (bullet.posY < 100)) {
                bullet.explode();
            }
        }
        // Type 52 carves and spawns an effect on each tick inside solid ground, without exploding
        // here.
        if (this.type == 52) {
            if (BattleScreen.battleField.isSolid(this.posX, this.posY)) {
                BattleScreen.weatherFx.spawnParticle(this.posX, this.posY, MathUtil.randomUpTo(4), MathUtil.randomRange(-8, -5), (byte) 2);
                new Effect(this.posX, this.posY, (byte) 0);
                BattleScreen.battleField.carve(this.posX, this.posY, this.type);
            }
        }
        // After landing, type 28 waits 20 ticks, then explodes and resets age.
        if ((this.type == 28) && (this.vanishFlag)) {
            Bullet bullet = this;
            this.age += 1;
            if (bullet.age == 20) {
                bullet.age = 0;
                bullet.explode();
            }
        }
        // The +2 probe does not accumulate, because posY is reloaded from ys each tick. Carving
        // happens 5 pixels above the probe, 3 above the path point.
        if (this.type == 30) {
            Bullet bullet = this;
            this.posY += 2;
            if (BattleScreen.battleField.isSolid(bullet.posX, bullet.posY)) {
                BattleScreen.battleField.carve(bullet.posX, bullet.posY - 5, bullet.type);
                BattleScreen.weatherFx.spawnParticle(bullet.posX, bullet.posY, MathUtil.randomUpTo(5), MathUtil.randomUpTo(5), (byte) 2);
                BattleScreen.weatherFx.spawnParticle(bullet.posX, bullet.posY, -MathUtil.randomUpTo(5), MathUtil.randomUpTo(5), (byte) 2);
            }
            bullet.age += 1;
            if (bullet.age == 0) {
                bullet.explode();
            }
        }
        if (this.stuck) {
            Bullet bullet = this;
            BattleScreen.weatherFx.spawn(bullet.posX, bullet.posY, (byte) 1);
        }
        // Frame = angle * 2 / 45, giving 16 steps of 22.5 degrees; an angle of 90 gives frame 4.
        // Type 44 mirrors frames above 7 as 15 - frame, so 10 becomes 5.
        if (this.rotates) {
            int angleStep = MathUtil.angleOf(this.posX - i, this.posY - j);
            this.frame = (angleStep << 1) / 45;
            this.aimAngle = angleStep;
            if ((this.type == 44) && (this.frame > 7)) {
                this.frame = (15 - this.frame);
            }
        }
        if (this.spins) {
            updateTimer();
        }
        // Type 37 picks dirIndex by travel angle: 0 at -90 or 270, 3 at 90. On even frames it
        // spawns particle 15 fifteen pixels below or above the bullet, respectively.
        if (this.visible) {
            if (this.type == 37) {
                this.angle = MathUtil.angleOf(this.posX - i, this.posY - j);
                if ((this.angle == -90) || (this.angle == 270)) {
                    this.dirIndex = 0;
                    if (GameView.frameCount % 2 == 0) {
                        BattleScreen.weatherFx.spawn(this.posX, this.posY + 15, (byte) 15);
                    }
                }
                if (this.angle == 90) {
                    this.dirIndex = 3;
                    if (GameView.frameCount % 2 == 0) {
                        BattleScreen.weatherFx.spawn(this.posX, this.posY - 15, (byte) 15);
                    }
                }
            }
            animateFrame(false);
        } else if (this.groundFlag) {
            animateFrame(true);
        }
        // Fog stays on until a bullet leaves the map, where the map-exit handling at the end of
        // update() turns it off.
        if ((this.type == 4) && (BattleScreen.mode == 0)) {
            BattleScreen.fogOn = true;
        }
        if ((this.type == 23) || (this.type == 54)) {
            BattleScreen.weatherFx.spawn(this.posX - MathUtil.randomUpTo(5), this.posY - MathUtil.randomUpTo(5), (byte) 11);
            BattleScreen.weatherFx.spawn(this.posX + MathUtil.randomUpTo(5), this.posY + MathUtil.randomUpTo(5), (byte) 11);
            BattleScreen.weatherFx.spawn(this.posX + MathUtil.randomUpTo(5), this.posY - MathUtil.randomUpTo(5), (byte) 11);
        }
        // Type 15 starts with hidden set, so it blasts on tick 1, again at fadeStep 5 and 8, and
        // reports to the queue at 26. explode() skips the notify for this type.
        if (this.type == 15) {
            if (!this.solid) {
                this.fadeStep += 1;
                if (this.fadeStep == 26) {
                    BattleScreen.commandQueue.notifyBullet(this, true, this.posX, this.posY, this.lastX, this.lastY, this.ownerIndex);
                    return;
                }
                if ((this.fadeStep == 5) || (this.fadeStep == 8)) {
                    this.hidden = true;
                }
            }
            if (this.hidden) {
                this.hidden = false;
                explode();
            }
        }
        // Deferred first step, so the start point is used for exactly one tick before the path
        // begins advancing.
        if ((this.pathStep == 0) && (this.xs.length > 1)) {
            this.pathStep += 1;
        }
        // Type 0 checks the ground with mode 1, the others with mode 0; after the first hit,
        // landed stops further checks.
        if ((MapInfo.groundCheck) && (!this.landed)) {
            int groundMode = 0;
            if (this.type == 0) {
                groundMode = 1;
            }
            if (MapInfo.checkGround(this.posX, this.posY, (byte) groundMode)) {
                this.landed = true;
            }
        }
        // The side margin is 100 pixels, or 500 for type 19. Only the sides and the bottom are
        // checked; there is no upper bound.
        int margin = this.type != 19 ? 100 : 500;
        if ((this.posX < -margin) || (this.posX > MapInfo.width + margin) || (this.posY > MapInfo.height + 100)) {
            if (BattleScreen.fogOn) {
                BattleScreen.fogOn = false;
            }
            this.lastX = this.posX;
            this.lastY = this.posY;
            resetFlags();
            BattleScreen.commandQueue.notifyBullet(this, false, this.posX, this.posY, this.lastX, this.lastY, this.ownerIndex);
        }
    }

    /**
     * Applies impact behaviour by type, then notifies the command queue of the hit, except for
     * type 15, and syncs player positions if Soldier asked for it.
     */
    private void explode() {
        if (this.type == 34) {
            new Effect(this.posX, this.posY, (byte) 1);
        } else if (this.type == 4) {
            ShotController.startSweep(this.posX, this.posY);
        } else if (this.type == 14) {
            ShotController.startFlash(this.posX, this.posY);
        } else if (this.type == 13) {
            ShotController.addEffect(this.posX, this.posY);
        } else if (this.type == 23) {
            ShotController.startDelay(this.posX, this.posY);
        } else if (this.type == 16) {
            new Effect(this.posX, this.posY, (byte) 0);
            BattleScreen.commandQueue.queueSplash(this.posX, this.posY);
        } else if (this.type == 17) {
            if (this.returnFlag) {
                BattleScreen.commandQueue.queueStrike(this.posX, this.posY, 0, this.angle);
            }
            new Effect(this.posX, this.posY, (byte) 0);
            BattleScreen.battleField.carve(this.posX, this.posY, this.type);
        } else if (this.type == 26) {
            // The printed value is the constant 0.
            System.out.println(new StringBuffer().append("VY= ").append(0).toString());
            if (this.reverseFlag) {
                ShotController.startHeavy(0, 0, 0, 0);
            }
            new Effect(this.posX, this.posY, (byte) 0);
            BattleScreen.battleField.carve(this.posX, this.posY, this.type);
        } else if (this.type == 28) {
            ShotController.startPending(this.posX, this.posY);
            new Effect(this.posX, this.posY, (byte) 0);
        } else if (this.type == 30) {
            new Effect(this.posX, this.posY, (byte) 1);
        } else if ((this.type != 5) && (this.type != 36)) {
            if ((this.type != 8) && (this.type != 56)) {
                if (this.type == 57) {
                    new Effect(this.posX, this.posY, (byte) 1);
                } else if (this.type != 53) {
                    if (this.type != 47) {
                        MathUtil.log(new StringBuffer().append("x Last= ").append(this.posX).append(" y Last= ").append(this.posY).toString());
                        BattleScreen.battleField.carve(this.posX, this.posY, this.type);
                        // range sets the debris mix: nextInt(range) < 1 picks particle 3, with a
                        // one-in-three chance normally and one-in-two for types 0, 3, 7, 31 and
                        // 32. Type 19 always uses particle 8.
                        int range = 3;
                        if ((this.type == 0) || (this.type == 7) || (this.type == 3) || (this.type == 31) || (this.type == 32)) {
                            // Types 31 and 32 end the current player's pending drop.
                            if ((this.type == 31) || (this.type == 32)) {
                                PlayerManager.players[PlayerManager.currentPlayer].pendingDrop = false;
                            }
                            range = 2;
                        }
                        // Type 31 blasts at three points 30 pixels apart, the side ones 5 pixels
                        // lower, plus three extra particles.
                        if (this.type == 31) {
                            new Effect(this.posX - 30, this.posY + 5, (byte) 0);
                            new Effect(this.posX, this.posY, (byte) 0);
                            new Effect(this.posX + 30, this.posY + 5, (byte) 0);
                            BattleScreen.weatherFx.spawn(this.posX - 30, this.posY + 5, (byte) 4);
                            BattleScreen.weatherFx.spawn(this.posX, this.posY, (byte) 4);
                            BattleScreen.weatherFx.spawn(this.posX + 30, this.posY + 5, (byte) 4);

                            BattleScreen.weatherFx.spawnParticle(this.posX, this.posY, MathUtil.randomUpTo(4), MathUtil.randomRange(-8, -5), (byte) 3);
                            BattleScreen.weatherFx.spawnParticle(this.posX, this.posY, MathUtil.randomUpTo(3), MathUtil.randomRange(-8, -4), (byte) 3);
                            BattleScreen.weatherFx.spawnParticle(this.posX, this.posY, MathUtil.randomUpTo(2), MathUtil.randomRange(-8, -4), (byte) 3);
                        }
                        int spare = 0;
                        for (int i = 0; i < 2; i++) {
                            byte part = MathUtil.random.nextInt(range) < 1 ? (byte) 3 : (byte) 2;
                            if (this.type == 19) {
                                part = (byte) 8;
                            }
                            BattleScreen.weatherFx.spawnParticle(this.posX, this.posY, MathUtil.randomUpTo(4), MathUtil.randomRange(-8, -5), part);
                            BattleScreen.weatherFx.spawnParticle(this.posX, this.posY, MathUtil.randomUpTo(3), MathUtil.randomRange(-8, -4), part);
                        }
                        // Extra effects per type; type 13 falls through with only the carve and
                        // debris.
                        if (this.type == 3) {
                            new Effect(this.posX - 30, this.posY + 5, (byte) 0);
                            new Effect(this.posX, this.posY, (byte) 0);
                            new Effect(this.posX + 30, this.posY + 5, (byte) 0);
                            BattleScreen.weatherFx.spawn(this.posX - 30, this.posY + 5, (byte) 4);
                            BattleScreen.weatherFx.spawn(this.posX, this.posY, (byte) 4);
                            BattleScreen.weatherFx.spawn(this.posX + 30, this.posY + 5, (byte) 4);
                        } else if (this.type == 15) {
                            new Effect(this.posX, this.posY + 20, (byte) 0);
                            BattleScreen.weatherFx.spawn(this.posX, this.posY, (byte) 4);
                        } else if (this.type != 13) {
                            if (this.type == 19) {
                                BattleScreen.weatherFx.spawnParticle(this.posX, this.posY, MathUtil.randomUpTo(4), MathUtil.randomRange(-8, -5), (byte) 10);
                            } else if (this.type == 22) {
                                new Effect(this.posX - 30, this.posY + 5, (byte) 0);
                                new Effect(this.posX, this.posY, (byte) 0);
                                new Effect(this.posX + 30, this.posY + 5, (byte) 0);
                                BattleScreen.weatherFx.spawnParticle(this.posX, this.posY, MathUtil.randomUpTo(4), MathUtil.randomRange(-8, -5), (byte) 9);
                            } else if (this.type == 35) {
                                if (PlayerManager.players[PlayerManager.currentPlayer].kind != 15) {
                                    new Effect(this.posX - 15, this.posY + 15, (byte) 0);
                                    new Effect(this.posX + 15, this.posY + 15, (byte) 0);
                                }
                            } else if (this.type == 37) {
                                // These types record the impact point in BattleScreen fields with
                                // an active flag for their follow-up effect.
                                BattleScreen.blastActive = true;
                                BattleScreen.blastX = this.posX;
                                BattleScreen.blastY = this.posY;
                            } else if (this.type == 40) {
                                BattleScreen.sparkActive = true;
                                BattleScreen.sparkX = this.posX;
                                BattleScreen.sparkY = this.posY;
                            } else if (this.type == 54) {
                                BattleScreen.smokeActive = true;
                                BattleScreen.smokeX = this.posX;
                                BattleScreen.smokeY = this.posY;
                                new Effect(this.posX, this.posY, (byte) 14);
                            } else if (this.type == 50) {
                                BattleScreen.fireActive = true;
                                BattleScreen.fireX = this.posX;
                                BattleScreen.fireY = this.posY;
                                Camera.shakeLevel = 2;
                            } else if (this.type == 55) {
                                BattleScreen.iceActive = true;
                                BattleScreen.iceX = this.posX;
                                BattleScreen.iceY = this.posY;
                                new Effect(this.posX, this.posY, (byte) 15);
                            } else if (this.type == 55) {
                                new Effect(this.posX, this.posY, (byte) 15);
                            } else if (this.type == 54) {
                                new Effect(this.posX, this.posY, (byte) 14);
                            } else if (this.type == 42) {
                                Soldier p;

                                // Each player of kind 16 not in state 5 gets a chain segment from
                                // itself to the impact point.
                                for (int j = 0; j < PlayerManager.players.length; j++) {
                                    if ((p = PlayerManager.players[j]) != null) {
                                        if ((p.kind == 16) && (p.state != 5)) {
                                            ShotController.chainTargets.addElement(new Point(p.x, p.y, this.posX, this.posY));
                                        }
                                    }
                                }
                                ShotController.chainActive = true;
                            } else if (this.type == 45) {
                                // Draws a link from the owner to the impact point and records it
                                // like type 40.
                                BattleScreen.weatherFx.spawnLink(PlayerManager.players[this.ownerIndex].x, PlayerManager.players[this.ownerIndex].y, this.posX, this.posY, 0);
                                BattleScreen.sparkActive = true;
                                BattleScreen.sparkX = this.posX;
                                BattleScreen.sparkY = this.posY;
                            } else if (this.type == 43) {
                                new Effect(this.posX, this.posY, (byte) 7);
                            } else if (this.type == 44) {
                                new Effect(this.posX, this.posY, (byte) 9);
                            } else if (this.type == 48) {
                                new Effect(this.posX, this.posY, (byte) 7);
                            } else if (this.type == 51) {
                                new Effect(this.posX, this.posY, (byte) 12);
                            } else if (this.type != 53) {
                                // Default blast: mode 0 adds only Effect 9 for type 49, or Effect
                                // 0 plus particle 4; mode 1 varies by type and always shakes the
                                // camera.
                                if (BattleScreen.commandQueue.mode == 0) {
                                    if (this.type == 49) {
                                        new Effect(this.posX, this.posY, (byte) 9);
                                    } else {
                                        new Effect(this.posX, this.posY, (byte) 0);
                                        BattleScreen.weatherFx.spawn(this.posX, this.posY, (byte) 4);
                                    }
                                } else {
                                    if (this.type == 0) {
                                        new Effect(this.posX, this.posY, (byte) 0);
                                        new Effect(this.posX - 35, this.posY, (byte) 0);
                                        new Effect(this.posX + 35, this.posY, (byte) 0);
                                    } else if (this.type == 10) {
                                        new Effect(this.posX, this.posY, (byte) 7);
                                    } else if (this.type == 49) {
                                        for (int i = 0; i < 3; i++) {
                                            // Three chain segments start at random x positions
                                            // across the visible screen at y 0 and end at the
                                            // impact.
                                            ShotController.chainTargets.addElement(new Point(MathUtil.randomRange(Camera.offsetX, GameView.screenWidth + Camera.offsetX), 0, this.posX, this.posY));
                                        }
                                        ShotController.chainActive = true;
                                        new Effect(this.posX, this.posY, (byte) 0);
                                    } else if ((this.type != 20) && (this.type != 9)) {
                                        new Effect(this.posX, this.posY, (byte) 0);
                                        BattleScreen.weatherFx.spawn(this.posX, this.posY, (byte) 4);
                                    } else {
                                        new Effect(this.posX, this.posY, (byte) 7);
                                    }
                                    Camera.shakeLevel = 2;
                                }
                            }
                        }
                        if (ShotController.hasEffects) {
                            System.out.println("voi rong ");
                            Vector effects = ShotController.effects;
                            for (int i = 0; i < effects.size(); i++) {
                                ScrollingBackdrop backdrop = (ScrollingBackdrop) effects.elementAt(i);
                                if (this.posX < backdrop.x + 10) {
                                    // nothing is done for backdrops near the impact
                                }
                            }
                        }
                        // Only this main impact branch selects sound 0 and vibrates.
                        SoundPlayer.setCurrent(0);
                        TerrainMidlet.vibrate(100);
                    } else {
                        new Effect(this.posX, this.posY, (byte) 10);
                        BattleScreen.battleField.carve(this.posX, this.posY, this.type);
                    }
                }
            } else {
                // Centres the web sprite roughly on the impact by offsetting 21 and 20 pixels.
                MapInfo.addSprite(new Sprite(this.posX - 21, this.posY - 20, Sprite.webImage, true));
                new Effect(this.posX, this.posY, (byte) 1);
            }
        } else {
            // Teleport: the owner moves to the impact point with unused set and released cleared.
            // A heavy current player of kind 13 resets to phase 0 with jumpY 8 and dust; kind 14
            // lets go.
            PlayerManager.setPlayerPosition(this.ownerIndex, (short) this.posX, (short) this.posY);
            PlayerManager.players[this.ownerIndex].unused = true;
            PlayerManager.players[this.ownerIndex].released = false;
            if (!PlayerManager.players[PlayerManager.currentPlayer].heavy) {
                new Effect(this.posX, this.posY, (byte) 1);
            } else {
                if (PlayerManager.players[PlayerManager.currentPlayer].kind == 13) {
                    PlayerManager.players[PlayerManager.currentPlayer].phase = 0;
                    PlayerManager.players[PlayerManager.currentPlayer].jumpY = 8;
                    BattleScreen.weatherFx.spawnParticle(this.posX, this.posY, MathUtil.randomUpTo(4), MathUtil.randomRange(-8, -5), (byte) 3);
                    BattleScreen.weatherFx.spawnParticle(this.posX, this.posY, MathUtil.randomUpTo(3), MathUtil.randomRange(-8, -4), (byte) 3);
                    BattleScreen.weatherFx.spawnParticle(this.posX, this.posY, MathUtil.randomUpTo(2), MathUtil.randomRange(-8, -4), (byte) 3);
                }
                if (PlayerManager.players[PlayerManager.currentPlayer].kind == 14) {
                    PlayerManager.players[PlayerManager.currentPlayer].latched = false;
                    PlayerManager.players[PlayerManager.currentPlayer].holding = false;
                }
            }
        }

        if (this.type != 15) {
            BattleScreen.commandQueue.notifyBullet(this, true, this.posX, this.posY, this.lastX, this.lastY, this.ownerIndex);
        }
        // Runs after every branch, including the teleport, so a pending position sync follows the
        // impact.
        if (Soldier.syncPending) {
            PlayerManager.syncPositions();
            Soldier.syncPending = false;
        }
    }

    /**
     * True only for types 4, 14, 16, 23 and 28.
     */
    public static boolean isPiercing(int bulletType) {
        if ((bulletType != 4) && (bulletType != 14) && (bulletType != 16) && (bulletType != 23) && (bulletType != 28)) {
            return false;
        }
        return true;
    }

    /**
     * True only for types 17 and 19; update() uses it to run their age counter.
     */
    public static boolean isReturning(int bulletType) {
        if ((bulletType != 17) && (bulletType != 19)) {
            return false;
        }
        return true;
    }

    /**
     * Forward: types 3, 4 and 20 alternate frames 0 and 1, switching every two BattleScreen
     * frames; type 55 advances only on even GameView frames; others step one frame per tick.
     * Backward steps down and wraps to the last frame. Both directions need a sprite.
     */
    private void animateFrame(boolean backwards) {
        if (!backwards) {
            if (this.type == 3) {
                this.frame = (BattleScreen.frameCount / 2 % 2);
            } else if (this.type == 4) {
                this.frame = (BattleScreen.frameCount / 2 % 2);
            } else if (this.type == 20) {
                this.frame = (BattleScreen.frameCount / 2 % 2);
            } else if (this.type != 55 || GameView.frameCount % 2 == 0) {
                this.frame += 1;
            }
            // Wraps on equality, so with 4 frames the forward sequence is 0, 1, 2, 3, 0.
            if (this.frame == this.sprite.frameCount) {
                this.frame = 0;
            }
        } else if (this.frame < 0) {
            this.frame = (this.sprite.frameCount - 1);
        } else if (this.type == 4) {
            this.frame = (BattleScreen.frameCount / 2 % 2);
        } else {
            this.frame -= 1;
            if (this.frame < 0) {
                this.frame = (this.sprite.frameCount - 1);
            }
        }
    }

    /**
     * One particle every fourth call. animated and heavy share smokeTick, so a bullet with both
     * would spawn twice as often.
     */
    private void emitSmoke(byte particle) {
        this.smokeTick += 1;
        if (this.smokeTick > 3) {
            BattleScreen.weatherFx.spawn(this.posX, this.posY, particle);
            this.smokeTick = 0;
        }
    }

    /**
     * Draw priority: nothing when hiddenFlag is set or for type 31, then pathImage rotated, then
     * sprite frame, then plain image, then the beam shapes. Anchor 3 is HCENTER | VCENTER, so the
     * position is the centre.
     */
    public final void paint(Graphics graphics) {
        if (this.hiddenFlag) {
            return;
        }
        if (this.type == 31) {
            return;
        }
        if (this.pathImage != null) {
            GameView.drawRotated(this.pathImage, this.aimAngle, graphics, this.posX, this.posY, true);
            return;
        }
        if (this.sprite != null) {
            // Types 2 and 11 pick the strip section by variant, with row 0.
            if ((this.type == 2) || (this.type == 11)) {
                if (this.type == 2) {
                    this.sprite.drawVariant(this.frame, this.posX, this.posY, 0, 3, graphics, this.variant);
                } else if (this.type == 11) {
                    this.sprite.drawVariant(this.frame, this.posX, this.posY, 0, 3, graphics, this.variant);
                }
            } else {
                this.sprite.draw(this.frame, this.posX, this.posY, this.dirIndex, 3, graphics);
            }
            return;
        }
        if (this.image != null) {
            // Types 0 to 8 treat the image as a vertical strip of squares and draw the square at
            // row variant.
            if ((this.type >= 0) && (this.type <= 8)) {
                graphics.drawRegion(this.image, 0, this.variant * this.image.getWidth(), this.image.getWidth(), this.image.getWidth(), 0, this.posX, this.posY, 3);
            } else {
                graphics.drawImage(this.image, this.posX, this.posY, 3);
            }
            return;
        }
        // Vertical beam from y -500 down to 20 below the bullet, centred on posX. Below fadeStep
        // 15 it has four nested bars 20, 16, 10 and 4 wide; at 15 to 16 three bars; at 17 to 19
        // two; at 20 to 22 one 4-wide bar; from 23 nothing.
        if (!this.solid) {
            Graphics g = graphics;
            Bullet bullet = this;
            int lineX = this.posX - 10;
            if (bullet.fadeStep < 15) {
                g.setColor(16771821);
                g.fillRect(lineX, -500, 20, bullet.posY + 20 - -500);
                g.setColor(16756407);
                g.fillRect(lineX + 2, -500, 16, bullet.posY + 20 - -500);
                g.setColor(16737907);
                g.fillRect(lineX + 5, -500, 10, bullet.posY + 20 - -500);
                g.setColor(15745615);
                g.fillRect(lineX + 8, -500, 4, bullet.posY + 20 - -500);
            }
            if ((bullet.fadeStep >= 15) && (bullet.fadeStep < 17)) {
                g.setColor(16771821);
                g.fillRect(lineX + 3, -500, 14, bullet.posY + 20 - -500);
                g.setColor(16737907);
                g.fillRect(lineX + 5, -500, 10, bullet.posY + 20 - -500);
                g.setColor(15745615);
                g.fillRect(lineX + 8, -500, 4, bullet.posY + 20 - -500);
            }
            if ((bullet.fadeStep >= 17) && (bullet.fadeStep < 20)) {
                g.setColor(16771821);
                g.fillRect(lineX + 6, -500, 8, bullet.posY + 20 - -500);
                g.setColor(15745615);
                g.fillRect(lineX + 8, -500, 4, bullet.posY + 20 - -500);
            }
            if ((bullet.fadeStep >= 20) && (bullet.fadeStep < 23)) {
                g.setColor(16771821);
                g.fillRect(lineX + 8, -500, 4, bullet.posY + 20 - -500);
            }
        } else if (this.type == 49) {
            Graphics g = graphics;
            Bullet bullet = this;
            g.setColor(16731212);
            int lineStartX = PlayerManager.players[PlayerManager.currentPlayer].x + PlayerManager.players[PlayerManager.currentPlayer].anchorX;
            int lineStartY = PlayerManager.players[PlayerManager.currentPlayer].y - PlayerManager.players[PlayerManager.currentPlayer].anchorY - 11;
            int lineEndX = bullet.posX;
            int lineEndY = bullet.posY;
            int lineColor = BattleScreen.commandQueue.mode == 1 ? 718162 : bullet.sampleColor;
            // After the bullet has sat on its target, the first beam ends at the target and a
            // second one runs from the target to the bullet. The flag is set during painting, so
            // this starts one frame after arrival.
            if (bullet.lineReached) {
                lineEndX = bullet.targetX;
                lineEndY = bullet.targetY;
                for (int k = 0; k < bullet.lineWidth; k++) {
                    if ((k < bullet.lineWidth / 2 + bullet.lineWidth / 4) && (k > bullet.lineWidth / 2 - bullet.lineWidth / 4)) {
                        g.setColor(16777215);
                    } else {
                        g.setColor(lineColor);
                    }
                    g.drawLine(bullet.targetX - bullet.lineWidth / 2 + k, bullet.targetY, bullet.posX - bullet.lineWidth / 2 + k, bullet.posY);
                }
            } else if ((bullet.posX == bullet.targetX) && (bullet.posY == bullet.targetY)) {
                bullet.lineReached = true;
            }
            for (int k = 0; k < bullet.lineWidth; k++) {
                if ((k < bullet.lineWidth / 2 + bullet.lineWidth / 4) && (k > bullet.lineWidth / 2 - bullet.lineWidth / 4)) {
                    g.setColor(16777215);
                } else {
                    g.setColor(lineColor);
                }
                g.drawLine(lineStartX - bullet.lineWidth / 2 + k, lineStartY, lineEndX - bullet.lineWidth / 2 + k, lineEndY);
            }

        }
    }

    // walks the line from (x1, y1) to (x2, y2) and returns the first solid point, or null
    public static int[] traceLine(int x1, int y1, int x2, int y2) {
        // Steps along the longer axis, with ties going to y, and moves diagonally whenever the
        // accumulator n, started at half the long length, reaches the long length. It checks
        // long+1 points including both ends. From (0,0) to (4,2) it checks (0,0), (1,1), (2,1),
        // (3,2), (4,2).
        int xStep = 0;
        int yStep = 0;
        int dirX = 0;
        int dirY = 0;
        int dx = x2 - x1;
        int dy = y2 - y1;
        if (dx < 0) {
            xStep = -1;
            dirX = -1;
        } else if (dx > 0) {
            xStep = 1;
            dirX = 1;
        }
        if (dy < 0) {
            dirY = -1;
        } else if (dy > 0) {
            dirY = 1;
        }
        int longDx = Math.abs(dx);
        int shortDy = Math.abs(dy);
        if (longDx <= shortDy) {
            longDx = Math.abs(dy);
            shortDy = Math.abs(dx);
            if (dy < 0) {
                yStep = -1;
            } else if (dy > 0) {
                yStep = 1;
            }
            xStep = 0;
        }
        int n = longDx >> 1;
        for (int i = 0; i <= longDx; i++) {
            if (BattleScreen.battleField.isSolid(x1, y1)) {
                return new int[]{x1, y1};
            }
            n += shortDy;
            if (n >= longDx) {
                n -= longDx;
                x1 += dirX;
                y1 += dirY;
            } else {
                x1 += xStep;
                y1 += yStep;
            }
        }
        return null;
    }

    /**
     * Drops every shared image, including the public rocketImage and gunIconImage. cinitclone()
     * must run again before bullets of image-using types are constructed, since init() reads these
     * fields.
     */
    public static void clears() {
        bombImage = null;
        bulletImage = null;
        grenadeImage = null;
        webImage = null;
        chuoiImage = null;
        rocketImage = null;
        gaBullImage = null;
        trungvangImage = null;
        trungImage = null;
        chuotBullImage = null;
        thienthachImage = null;
        missileImage = null;
        khoangImage = null;
        daodatImage = null;
        daodat2Image = null;
        saobangImage = null;
        chatlongImage = null;
        danImage = null;
        boomerangImage = null;
        gunIconImage = null;
        bigMissileImage = null;
        laserImage = null;
        axitImage = null;
        cannonImage = null;
        balloonImage = null;
        imgMgr = null;
        data = null;
    }
}
