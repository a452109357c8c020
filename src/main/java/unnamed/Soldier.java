/*
 * Models one battlefield unit and everything it does frame by frame: it falls under gravity,
 * walks, aims, charges and sends shots, plays server-driven actions and draws itself. Static
 * images are shared by every instance. The statics must be ready before any instance is built:
 * cinitclone allocates sprites, loadImages fills it from resourceData, and angleLimit must be
 * assigned, since the constructor indexes both. The state byte links the methods: move sets 1
 * (walking), aimUp and aimDown set 2 (aiming), handleInput sets 3 (charging), startAction sets 4,
 * die sets 5 (dead), setExploding sets 7 and setFrozen sets 8. update, handleInput and render all
 * read and change that byte. Several statics (aimLocked, shooting, the flash fields and the boss
 * animation counters) are shared across all soldiers, and clears releases them.
 */
package unnamed;

import java.io.IOException;

import selnoVo.GameView;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Lớp đại diện cho một nhân vật/quân lính trên chiến trường.
 * Chịu trách nhiệm về hiển thị (sprite), vật lý (rơi), thanh máu (HP) và điều khiển cơ bản.
 */
public class Soldier {

    // ===========================================================================
    // KHAI BÁO BIẾN
    // ===========================================================================
    public boolean teamA;             // Thuộc phe chẵn (team % 2 == 0)
    /**
     * Set once a falling unit touches MapInfo with code 2; nothing in this class clears it again.
     */
    private boolean stuck;
    /**
     * Taken from BattleScreen.imgHongTam in loadImages; render draws it at the aim offset for the
     * unit whose turn it is.
     */
    private static Image shadowImage; // Ảnh tâm ngắm
    /**
     * Static and shared by all soldiers: fireWeapon and startAction set it, and a unit falling off
     * the map or clears() resets it.
     */
    public static boolean aimLocked;
    public boolean ready;
    /**
     * Static flag set by fireWeapon; cinitclone and clears reset it to false.
     */
    public static boolean shooting;
    public boolean exploding;
    /**
     * Indexed by weaponIndex. cinitclone allocates 25 slots, and loadImages fills slots 0 to 15,
     * 18 and 21.
     */
    public static Image[] sprites;    // Mảng chứa ảnh dạng sprite-sheet
    public boolean visible = true;    // Có hiển thị không
    public boolean dead = false;
    public boolean airborne = false;
    private static ImageLoader loader;
    /**
     * Must be assigned before loadImages, which wraps it in an ImageLoader; clears drops the
     * reference.
     */
    public static byte[] resourceData;
    /**
     * When true, update skips walking toward groundX and skips gravity unless the unit is dead
     * (state 5); die makes it fall unless weaponIndex is 17 or 21.
     */
    public boolean passive;
    public boolean detonated;
    public int spareCount;
    private static Image armImage;        // Ảnh tay
    public static Image legImage;         // Ảnh chân
    public static Image bodyImage;        // Ảnh thân mình
    public static Image bodyInjuredImage; // Ảnh thân mình khi bị thương
    public static Image khicauImage;      // Ảnh khí cầu
    public static Image gunImage;
    public static Image bombImage;
    public static Image fan1Image;
    public static Image fan2Image;
    public static Image gunBigImage;
    private static Image eyeImage;
    public static Image backFanImage;
    public static Image frontFanImage;
    public static Image injuredImage;
    public static Image flashImage;
    public static Image fireImage;
    public static Image ufoImage;
    public static Image ufoFireImage;
    public static Image spiderImage;
    public static Image spareImage;
    /**
     * Stays 0 when no ShopItem is given; startAction passes it with every command it enqueues.
     */
    private int bulletId;                 // ID loại đạn của vật phẩm trang bị
    /**
     * Chosen in the constructor by frame size; it stays null for weaponIndex 16, 17, 19, 20 and
     * 22.
     */
    SpriteAnimation animation;
    public boolean paused;
    int frame = 0;
    public int extraCount = 0;
    public int x;                         // Tọa độ hiện tại trên bản đồ
    public int y;
    public boolean falling;               // Đang rơi
    /**
     * Sized Const.itemCount; useItem writes -1 into the used slot when it sends the request.
     */
    public int[] appliedItems;
    public int pendingItem = -1;          // Item đang sử dụng (-1: không có)
    public boolean itemUsed;              // Đã dùng item trong lượt này
    private boolean charging;
    /**
     * sendState snapshots chargeTicks and releaseTicks here after every shot is sent.
     */
    public int lastChargeTicks = 0;
    public int lastReleaseTicks = 0;
    public int moveCount = 0;             // Số bước đã đi (giới hạn khi không phải isLocal)
    /**
     * Serves both as side and as unit index: it is compared with BattleScreen.currentUnit and
     * PlayerManager.currentPlayer, and teamA is its parity.
     */
    private byte team;
    /**
     * Selects the sprite sheet, the frame size, the angle limit and the default bullet type
     * through Bullet.mapType.
     */
    public byte weaponIndex = 0;
    public boolean landed;
    public boolean wasFalling;
    public boolean pendingFall;
    public boolean canFire;
    /**
     * Used by the two-phase shot: after chargeTicks reaches chargeMax it becomes true, and
     * releaseTicks then counts toward the actual fire.
     */
    private boolean holding = false;
    /**
     * True means the shot uses the two-phase charge-then-release sequence in handleInput; false
     * means a single charge that fires on release or when full.
     */
    public boolean readyToShoot = false;
    public byte chargeTicks = 0;
    public byte releaseTicks = 0;
    /**
     * The count both chargeTicks and releaseTicks climb to before a shot fires automatically.
     */
    private int chargeMax = 30;
    /**
     * offsetX and offsetY are radius times MathUtil.cos and sin shifted right by 10, which puts
     * the aim marker about this many pixels from the unit.
     */
    private int radius = 30;              // Khoảng cách tâm ngắm
    public int angle = 0;                 // Góc bắn hiện tại (độ)
    /**
     * Degrees added or removed per aim call. Starting from the reset value 1, a held key moves the
     * angle by 1, 3, 5, ... 13 and then 15 each call, because it grows by 2 while below 15.
     */
    private int aimSpeed = 0;
    public int offsetX;                   // Độ lệch tâm ngắm theo góc bắn
    public int offsetY;
    /**
     * Row in the sprite sheet: 0 to 3 are aim directions picked by updateFrame, 4 and 5 are the
     * walk cycle, 6 is frozen, 7 is dead, and 8 and 9 loop while exploding.
     */
    int frameIndex = 5;                   // Khung hình animation hiện tại
    private int stateTimer;
    /**
     * Also passed as the transform to drawRegion in drawSprite, where 2 is Sprite.TRANS_MIRROR and
     * 0 is no transform.
     */
    public int facing = 2;                // Hướng mặt (0: Trái, 2: Phải)
    /**
     * The facing drawn while frozen (state 8), set by setFrozen in place of the live facing.
     */
    private int defaultFacing = this.facing;
    public byte state = 0;
    int descendY;
    /**
     * moveTo sets it to 1 when the target is to the right and to 0 otherwise, updateDrop forces 3,
     * and startAction sets it from GameUtil.direction for bullet type 47.
     */
    public int moveMode = 1;
    /**
     * Together with !isLocal this enables handleInput; fireWeapon and startAction clear it, which
     * ends control through that path after a shot.
     */
    public boolean moveToTarget = false;
    /**
     * Keeps sendCursor to one call per instance when the unit falls off the map; nothing here
     * resets it.
     */
    private boolean sentRequest = false;
    public int hp;                        // Máu hiện tại
    public int maxHp;                     // Máu tối đa
    private String hpText;
    private String expText;
    public byte bulletType = 0;
    /**
     * Each shot starts at 1; item 2 doubles it to 2 before sending.
     */
    private byte chargeLevel;
    public byte gauge;
    /**
     * update raises it by 2 per call toward gauge and snaps it down when it overshoots. For
     * example, with gauge 5 it shows 2, 4, 6 and then 5.
     */
    public byte displayedGauge;
    public boolean showRegion;            // Bật khi thanh lực đầy (100)
    /**
     * Set by item 4; while set, render hides the unit's body, bar and name from the opposing side
     * unless BattleScreen.statusText is non-empty.
     */
    public boolean shielded;
    /**
     * Set by item 3; move then uses speed 2 instead of moveSpeed.
     */
    public boolean slowed;
    public boolean hitFlash;
    public boolean hitEffect;
    private int hitEffectTicks;
    /**
     * Units with this set walk toward groundX on their own in update. handleInput accepts keys
     * only when it is false and moveToTarget is set, or while BattleScreen.selectingTarget.
     */
    public boolean isLocal;
    /**
     * handleInput sends a move to the server only when x differs from this value, then stores x
     * here.
     */
    short lastInputX;                     // Tọa độ X cuối cùng đã gửi đi
    private int homeX;
    private int homeY;
    public String name;                   // Tên nhân vật (hiện trên đầu)
    /**
     * Falling accelerates: each update adds fallStep to fallOffset, so a drop scans 2, 3, 4 ...
     * pixels per frame until ground resets it to 0.
     */
    private int fallOffset = 0;
    private int fallStep = 1;
    /**
     * Ground target position; update walks local units toward groundX and snaps y to groundY once
     * x matches.
     */
    int groundX;
    int groundY;
    boolean returning = false;
    private static Image bodyRegionImage;
    /**
     * Minimum angle per weaponIndex when facing right; facing left mirrors it to 180 minus the
     * entry. fireWeapon copies the angleLimitBackup entry back after each shot.
     */
    public static short[] angleLimit;
    public static short[] angleLimitBackup;
    private static Image bugGunImage;     // Súng
    public static Image bugBodyImage;     // Thân
    public static Image bugLegImage;      // Chân
    private ShopItem shopItem;
    /**
     * While dead (state 5), update counts this down one per call and spawns a weather effect every
     * 100 calls.
     */
    private int itemCooldown = 100;
    boolean dropping = false;
    /**
     * Index into PlayerManager.players of the unit being lifted; -1 until beginDrop runs.
     */
    private byte dropTarget = -1;
    private boolean rising;
    private boolean descending;
    /**
     * Point where the drop began; the lift phase of updateDrop stops when y gets back to savedY.
     */
    int savedX;
    int savedY;
    private int targetX;
    private int targetY;
    private int originX;
    private int originY;
    boolean travelling = false;
    private int stepX;
    private int stepY;
    boolean arrived;
    /**
     * Filled by updateMoveTo with the first solid y at or below the arrival point, or the map
     * height if none is found.
     */
    public int landY;
    private int spareTimer = 0;
    public int desiredX;
    public int desiredY;
    /**
     * Stored from startAction for bullet type 43 and read back by the type 47 branch.
     */
    private short[][] pathA;
    private short[][] pathB;
    /**
     * Static and shared: every constructor overwrites these with its own spawn point, 50 px higher
     * on y.
     */
    public static int flashX;
    public static int flashY;
    private int blinkTick;
    /**
     * drawBody draws flashImage while this is set; when flashOverride is also set, both are
     * cleared after 10 drawBody calls counted by the static flashTimer.
     */
    public static boolean flashActive;
    public static boolean flashOverride;
    private static int flashTimer;
    private int animTick;
    private int animFrame;
    /**
     * Width in pixels of the coloured part of the 25 px HP bar, given by takeDamage and capped at
     * 25 when drawn.
     */
    int hpBarWidth = 25;
    private boolean showHpText = false;
    private boolean showExpText = false;
    private int hpDelta = 0;
    /**
     * Rises by one per frame from 25; at 50 the damage text is hidden and emptied.
     */
    private int hpTextY;
    private int expTextY;
    public byte icon;                     // Icon trạng thái trên đầu
    byte moveSpeed = 1;
    /**
     * Vertical bob (0 or 1) shared by the composite drawings of types 13 and 15 in drawSprite.
     */
    private static int boxAnimOffset;
    private static int bossAnimTick;
    private static int armDrop;
    private static int spaceTick;
    private static int spaceOffset;

    // ===========================================================================
    // KHỐI KHỞI TẠO STATIC (Chạy 1 lần khi class load)
    // ===========================================================================
    static {
        Static.regClass(10);
        cinitclone();
    }

    /**
     * Resets the static defaults. It runs from the static initializer, and it must run again after
     * clears(), which nulls sprites, before loadImages can fill the array.
     */
    public static void cinitclone() {
        shooting = false;
        sprites = new Image[25];
        // Captures the image GameUtil.fullGaugeImage refers to at the moment this runs; later
        // changes to that field are not seen.
        bodyRegionImage = GameUtil.fullGaugeImage;
        angleLimit = null;
        angleLimitBackup = null;
    }

    // ===========================================================================
    // HÀM LOAD ẢNH (Resource Logic)
    // ===========================================================================
    public static void loadImages() {
        // Load các ảnh cơ bản
        loader = new ImageLoader(resourceData);
        // The loader exists only inside this method and is nulled at the end, so only the loaded
        // images stay referenced.
        shadowImage = BattleScreen.imgHongTam;
        sprites[0] = loader.load("yellowP.png");
        sprites[1] = loader.load("cuteGirl.png");
        sprites[2] = loader.load("greenP.png");
        sprites[3] = loader.load("conKhiP.png");
        sprites[4] = loader.load("rocketer.png");
        sprites[5] = loader.load("robot.png");
        sprites[6] = loader.load("ga.png");
        sprites[7] = loader.load("tazz.png");
        sprites[8] = loader.load("apache.png");
        sprites[9] = loader.load("cowg.png");
        sprites[10] = loader.load("magenta.png");
        sprites[11] = loader.load("bosssmall.png");
        sprites[12] = loader.load("bossbig.png");
        bugGunImage = loader.load("bug_gun.png");
        bugBodyImage = loader.load("bug_body.png");
        bugLegImage = loader.load("bug_leg.png");

        fireImage = loader.load("fire.png");
        armImage = loader.load("arm.png");
        legImage = loader.load("leg.png");
        bodyImage = loader.load("body.png");
        bodyInjuredImage = loader.load("body_injured.png");
        // Slot 14 is filled here; slots 13 and 15 are filled further down with the bug gun and arm
        // images.
        sprites[14] = loader.load("bossrobot.png");

        ufoImage = loader.load("UFO.png");
        ufoFireImage = loader.load("UFOFire.png");
        khicauImage = loader.load("khicau.png");
        gunImage = loader.load("gun.png");
        bombImage = loader.load("bomb.png");
        fan1Image = loader.load("fan1.png");
        fan2Image = loader.load("fan2.png");
        gunBigImage = loader.load("gunbig.png");
        loader.load("mainGun.png");

        // Load ảnh mắt trực tiếp từ path
        try {
            // Loaded from the classpath rather than through the loader. If it fails, the stack
            // trace is printed and eyeImage stays null, so sprites[21] is null too.
            eyeImage = Image.createImage("/player/eye.png");
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        backFanImage = loader.load("back_fan.png");
        frontFanImage = loader.load("front_fan.png");
        loader.load("miniballoon.png");
        injuredImage = loader.load("injured.png");
        spiderImage = loader.load("spider.png");
        loader.load("diamond.png");

        // Gán vào mảng sprites
        sprites[18] = loader.load("mainGun.png");
        sprites[21] = eyeImage;
        // The constructor frames slot 13 as 15x15 and slot 15 as 35x40, matching the regions
        // drawSprite cuts from bugGunImage and armImage.
        sprites[13] = bugGunImage;
        sprites[15] = armImage;

        try {
            Image.createImage("/player/criticalEff.png");
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        loader = null;
    }

    // ===========================================================================
    // HÀM KHỞI TẠO CHÍNH (Constructor)
    // ===========================================================================
    public Soldier(int id, byte team, int x, int y,
            boolean isLocal, int facing, byte weaponType, ShopItem shopItem) {

        // The constructor needs sprites filled and angleLimit assigned, because both are indexed
        // by weaponType.
        this.team = team;
        this.isLocal = isLocal;
        this.facing = facing;
        this.weaponIndex = weaponType;
        this.shopItem = shopItem;
        this.returning = false;

        // Xử lý góc bắn mặc định
        if (weaponType < 11) {
            // Only types below 11 take the limit. Facing right uses the limit floored at 0, and
            // facing left mirrors it: a limit of 20 gives 20 facing right and 160 facing left.
            if (facing == 2) {
                this.angle = angleLimit[weaponIndex] < 0 ? 0 : angleLimit[weaponIndex];
            } else {
                this.angle = 180 - angleLimit[weaponIndex];
            }
        } else {
            this.angle = 0;
        }

        // Even team values are side A, so 0, 2, 4 play together against 1, 3, 5.
        this.teamA = (this.team % 2 == 0);

        if (shopItem != null) {
            this.bulletId = shopItem.info.bulletId;
        }
        MathUtil.log("ID BULLET = " + bulletId);

        // Khởi tạo Animation theo kích thước frame của từng loại quân
        if (weaponIndex == 3) {
            // Each type gets its own frame width and height; unknown types fall back to 24x24. For
            // 16, 17, 19, 20 and 22, animation stays null and drawBody draws nothing from it.
            animation = new SpriteAnimation(sprites[weaponIndex], 30, 32);
        } else if (weaponIndex == 6) {
            animation = new SpriteAnimation(sprites[weaponIndex], 29, 24);
        } else if (weaponIndex == 7) {
            animation = new SpriteAnimation(sprites[weaponIndex], 32, 32);
        } else if (weaponIndex == 11) {
            animation = new SpriteAnimation(sprites[weaponIndex], 18, 19);
        } else if (weaponIndex == 12) {
            animation = new SpriteAnimation(sprites[weaponIndex], 30, 28);
        } else if (weaponIndex == 14) {
            animation = new SpriteAnimation(sprites[weaponIndex], 24, 30);
        } else if (weaponIndex == 13) {
            animation = new SpriteAnimation(sprites[weaponIndex], 15, 15);
        } else if (weaponIndex == 15) {
            animation = new SpriteAnimation(sprites[weaponIndex], 35, 40);
        } else if (weaponIndex == 9) {
            animation = new SpriteAnimation(sprites[weaponIndex], 24, 24);
        } else if (weaponIndex == 10) {
            animation = new SpriteAnimation(sprites[weaponIndex], 32, 32);
        } else if (weaponIndex == 16) {
            // Không tạo animation
        } else if (weaponIndex == 18) {
            animation = new SpriteAnimation(sprites[weaponIndex], 21, 20);
        } else if (weaponIndex == 17 || weaponIndex == 19) {
            // Không tạo animation
        } else if (weaponIndex == 21) {
            animation = new SpriteAnimation(sprites[weaponIndex], 12, 12);
        } else if (weaponIndex == 20 || weaponIndex == 22) {
            // Không tạo animation
        } else {
            animation = new SpriteAnimation(sprites[weaponIndex], 24, 24);
        }

        // Starting in the falling state lets the first update drop the unit onto the terrain below
        // its spawn point.
        this.falling = true;
        this.pendingFall = false;
        this.canFire = true;

        this.x = x;
        this.y = y;
        flashX = this.x;
        flashY = this.y - 50; // Flash hiển thị hơi cao lên
        // The saved, home and ground positions all start at the spawn point, so the unit does not
        // walk or snap anywhere on its first updates.
        this.savedX = x;
        this.savedY = y;
        this.homeX = x;
        this.homeY = y;
        this.groundX = this.x;
        this.groundY = this.y;
        this.lastInputX = (short) this.x;

        this.pendingItem = -1;
        this.appliedItems = new int[Const.itemCount];
        // hp is copied from maxHp, so it only holds a real value if maxHp was set first.
        this.hp = maxHp;
        this.hitFlash = false;
    }

    /**
     * Bắt đầu hạ xuống người chơi mục tiêu rồi kéo lên
     * @param target Chỉ số người chơi mục tiêu
     */
    public final void beginDrop(byte target) {
        // target must be a valid index into PlayerManager.players, because updateDrop dereferences
        // it every call.
        this.dropping = true;
        this.dropTarget = target;
        this.descending = true;
        this.savedX = x;
        this.savedY = y;
    }

    /**
     * The unit moves 6 px per call down to 24 px above the target, then 6 px per call back up,
     * pulling the target along, until it is back at savedY. The lift starts in the same call the
     * descent ends, so the target is first placed 18 px below the clamped point. When the lift
     * ends, GameView.waitingSync is set.
     */
    public final void updateDrop() {
        if (dropping) {
            // Gravity is switched off while dropping, so update does not pull the unit back down.
            falling = false;
            moveMode = 3;
            if (descending) {
                y += 6;
                if (y >= PlayerManager.players[dropTarget].y - 24) {
                    y = PlayerManager.players[dropTarget].y - 24;
                    descending = false;
                    rising = true;
                }
            }
            if (rising) {
                // Kéo người chơi mục tiêu lên theo
                y -= 6;
                PlayerManager.players[dropTarget].y = y + 24;
                PlayerManager.players[dropTarget].groundY = y + 24;
                if (y <= savedY) {
                    y = savedY;
                    groundY = savedY;
                    rising = false;
                    dropping = false;
                    GameView.waitingSync = true;
                }
            }
        }
    }

    // Vector di chuyển theo góc và độ dài (fixed-point >> 10)
    private static IntPoint velocity(int angle, int speed) {
        // The shift by 10 scales the MathUtil product back down. vy is negated because screen y
        // grows downward while angles are measured with up as positive.
        int vx = speed * MathUtil.cos(MathUtil.normalizeAngle(angle)) >> 10;
        int vy = -(speed * MathUtil.sin(MathUtil.normalizeAngle(angle))) >> 10;
        return new IntPoint(vx, vy);
    }

    /**
     * moveTo only sets the destination and the sprite direction; updateMoveTo must then be called
     * each frame to move.
     */
    public final void moveTo(int targetX, int targetY) {
        travelling = true;
        this.targetX = targetX;
        this.targetY = targetY;
        originX = x;
        originY = y;
        if (this.targetX > originX) {
            moveMode = 1;
            return;
        }
        moveMode = 0;
    }

    /**
     * Steps toward the target by speed along the current heading, recomputed every call. Arrival
     * needs a speed of at least 2: speed / 2 is 0 below that, which leaves the arrival window
     * empty.
     */
    public final void updateMoveTo(int speed) {
        // Reaching the right map edge wraps the unit to x = -100, sends it back toward its origin
        // and resets Hero.stepIndex.
        if (x >= MapInfo.width) {
            x = -100;
            targetX = originX;
            targetY = originY;
            Hero.stepIndex = 0;
        }
        // y - targetY puts up on the positive axis, matching the sign convention in velocity.
        int heading = MathUtil.angleTo(targetX - x, y - targetY);
        stepX = velocity(heading, speed).x;
        stepY = velocity(heading, speed).y;
        x += stepX;
        y += stepY;
        // The arrival window is half a step on each side. With speed 8, x must be in targetX-4 to
        // targetX+3, and y likewise.
        if (x < targetX + speed / 2 && x >= targetX - speed / 2 && y < targetY + speed / 2 && y >= targetY - speed / 2) {
            x = targetX;
            y = targetY;
            landY = targetY;
            // Tìm mặt đất bên dưới điểm đến
            while (!BattleScreen.battleField.isSolid(x, landY) && landY < MapInfo.height) {
                landY++;
            }
            bulletType = -1;
            arrived = true;
            travelling = false;
            GameView.waitingSync = true;
        }
    }

    // ===========================================================================
    // HÀM CẬP NHẬT (Logic Game)
    // ===========================================================================

    public void update() {
        // Only the unit whose turn it is animates its gauge display.
        if (PlayerManager.currentPlayer == BattleScreen.currentUnit) {
            if (displayedGauge < gauge) {
                displayedGauge += 2;
            }
            if (displayedGauge > gauge) {
                displayedGauge = gauge;
            }
        }

        // Xử lý state dựa trên trạng thái hiện tại
        switch (state) {
            // Dead units count itemCooldown down and spawn a type 5 weather effect above
            // themselves every 100 updates.
            case 5:
                if (itemCooldown <= 0) {
                    BattleScreen.weatherFx.spawn(x, y - 8, (byte) 5);
                    itemCooldown = 100;
                    break;
                }
                itemCooldown--;
                break;
            // Exploding units alternate frames 8 and 9, advancing every fifth update.
            case 7:
                stateTimer++;
                if (stateTimer > 4) {
                    frameIndex++;
                    if (frameIndex == 10) {
                        frameIndex = 8;
                    }
                    stateTimer = 0;
                }
                break;
            // A frozen or hit unit stays in state 8 for 26 updates; then it dies if hp is 0 or
            // less, or returns to idle with its aim frame restored.
            case 8:
                stateTimer++;
                if (stateTimer > 25) {
                    if (hp <= 0) {
                        die();
                        break;
                    }
                    state = 0;
                    updateFrame();
                    stateTimer = 0;
                }
                break;
            default:
                break;
        }

        // Cập nhật vị trí tâm ngắm
        offsetX = radius * MathUtil.cos(angle) >> 10;
        offsetY = radius * MathUtil.sin(angle) >> 10;

        // Local units walk one move step per update toward groundX while on the ground, then snap
        // vertically once x matches.
        if (isLocal && !passive && !paused) {
            if (groundX < x && !falling) {
                move(0); // Đi sang trái
            } else if (groundX > x && !falling) {
                move(2); // Đi sang phải
            }

            if (groundX == x && groundY != y && state == 0 && !falling) {
                y = groundY;
            }
        }

        // A deferred fall waits until ShotController is inactive, so the unit does not drop while
        // a shot is still in flight.
        if (pendingFall && !ShotController.active) {
            falling = true;
            pendingFall = false;
            wasFalling = true;
        }

        // Xử lý rơi (trọng lực)
        landing:
        {
            // The labelled block lets the per-pixel ground scan leave both the loop and the
            // gravity code at once when it lands.
            if (falling) {
                // By Java precedence this reads (!passive && !dropping) || state == 5, so dead
                // units fall even when passive or being lifted.
                if (!passive && !dropping || state == 5) {
                    if (this.y <= MapInfo.height + 200) {
                        fallOffset += fallStep;
                        int lastY = y;
                        // Moving one pixel at a time and testing each one keeps fast falls from
                        // passing through thin ground. With fallOffset 3, up to four pixels are
                        // tested this frame.
                        int targetY = y + fallOffset;
                        int steps = Math.abs(targetY - lastY);

                        for (int i = 0; i <= steps; i++) {
                            if (BattleScreen.battleField.isSolid(x, y)) {
                                fallOffset = 0;
                                falling = false;
                                if (wasFalling) {
                                    landed = true;
                                    wasFalling = false;
                                    // Landing sets detonated when the unit whose turn it is uses
                                    // weaponIndex 15.
                                    if (PlayerManager.players[PlayerManager.currentPlayer].weaponIndex == 15) {
                                        detonated = true;
                                    }
                                }
                                groundY = y;
                                // Home is not updated while walking (state 1), so it keeps the
                                // last resting point.
                                if (state != 1) {
                                    setHome(x, y);
                                }
                                // Under item 23, the current unit reports its landing spot through
                                // PlayerManager once no shot is active.
                                if (team == BattleScreen.currentUnit && state != 1 && !ShotController.active && canFire && pendingItem == 23) {
                                    PlayerManager.setPlayerPosition(team, (short) x, (short) y);
                                }
                                break landing;
                            }
                            y++;
                        }
                    } else {
                        // Rơi ra khỏi bản đồ
                        aimLocked = false;

                        if (wasFalling) {
                            landed = true;
                            wasFalling = false;
                            if (state != 5 && BattleScreen.currentUnit == team && !sentRequest) {
                                MessageSender.getInstance().sendCursor((short) x, (short) y);
                                sentRequest = true;
                            }

                            falling = false;
                        }

                        groundY = y;
                        if (state != 1) {
                            setHome(x, y);
                        }
                    }

                    // Touch code 2 is tested on each falling frame until stuck latches.
                    if (MapInfo.active && !stuck && MapInfo.touch(x, y, (byte) 2)) {
                        stuck = true;
                    }
                } else {
                    falling = false;
                    wasFalling = false;
                }
            }
        }

        // Giới hạn góc bắn
        if (!itemUsed) {
            // Without an item in use, weapons up to 9 get only the minimum-angle side of the
            // limits here; the 89 and 91 caps live in clampAngle.
            if (weaponIndex <= 9 && weaponIndex != 15 && weaponIndex != 17) {
                if (facing == 0 && angle > 180 - angleLimit[weaponIndex]) {
                    angle = 180 - angleLimit[weaponIndex];
                }
                if (facing == 2 && angle < angleLimit[weaponIndex]) {
                    angle = angleLimit[weaponIndex];
                }
            }
        }

        // Xử lý hiệu ứng bị dính đòn
        if (hitEffect) {
            // The hit effect lasts 20 updates, spawns a particle on every even frame, and requests
            // a sync when it ends.
            hitEffectTicks++;
            if (hitEffectTicks == 20) {
                hitEffectTicks = 0;
                hitEffect = false;
                GameView.waitingSync = true;
            }
            if (GameView.frameCount % 2 == 0) {
                new Effect(MathUtil.randomRange(x - 10, x + 10), MathUtil.randomRange(y - 20, y + 2), (byte) 10);
            }
        }

        // Đã về tới vị trí đứng
        if (state == 1 && x == groundX && y == groundY && returning) {
            returning = false;
            MathUtil.log("DA TOI NOI DA TOI NOI DA TOI NOI");
            synchronized (PacketHandler.lock) {
                PacketHandler.lock.notify();
            }
            return;
        }
    }

    /**
     * Giới hạn góc bắn của người chơi (Clamp angle)
     */
    private void clampAngle() {
        // Facing left keeps the angle in 91 to 180 minus the limit; facing right keeps it in the
        // limit to 89. A limit of 20 gives 91 to 160 and 20 to 89. The floor is applied after the
        // cap, so it wins if the two cross.
        if (facing == 0) {
            if (angle > 180 - angleLimit[weaponIndex]) {
                angle = 180 - angleLimit[weaponIndex];
            }
            if (angle < 91) {
                angle = 91;
            }
        }
        if (facing == 2) {
            if (angle < angleLimit[weaponIndex]) {
                angle = angleLimit[weaponIndex];
            }
            if (angle > 89) {
                angle = 89;
            }
        }
    }

    // Kiểm tra thêm giới hạn cho các item cụ thể
    private void clampAngleForState() {
        // Items 20, 22 and 23 replace the normal limits while itemUsed is set. 20 allows downward
        // shots (180 to 225 facing left, -45 to 0 facing right), 22 fixes the aim straight up at
        // 91 or 89, and 23 fixes it at -269 or -89. Any other item gets clampAngle.
        if (itemUsed) {
            if (facing == 0) {
                if (pendingItem == 20) {
                    if (angle > 225) {
                        angle = 225;
                    }
                    if (angle < 180) {
                        angle = 180;
                    }
                } else if (pendingItem == 22) {
                    if (angle != 91) {
                        angle = 91;
                        frameIndex = 3;
                    }
                } else if (pendingItem == 23) {
                    angle = -269;
                } else {
                    clampAngle();
                }
            }
            // Facing left has been handled by this point; the returns keep the facing-right
            // branches from also running clampAngle after an item override.
            if (facing != 2) {
                return;
            }
            if (pendingItem == 20) {
                if (angle > 0) {
                    angle = 0;
                }
                if (angle < -45) {
                    angle = -45;
                }
                return;
            }
            if (pendingItem == 22) {
                if (angle != 89) {
                    angle = 89;
                    frameIndex = 3;
                }
                return;
            }
            if (pendingItem == 23) {
                angle = -89;
                return;
            }
        }
        clampAngle();
    }

    // ===========================================================================
    // HÀM XỬ LÝ INPUT (Control Input)
    // ===========================================================================

    /**
     * Xử lý các lệnh điều khiển từ người chơi
     */
    public void handleInput() {
        // Nothing is processed while an overlay is shown.
        if (GameView.overlay != null) {
            return;
        }

        // Keys steer this unit only when it is not local and has been granted moveToTarget, or
        // while a target is being selected.
        boolean canControl = (!isLocal && moveToTarget) || BattleScreen.selectingTarget;

        if (canControl && state != 5) { // Không điều khiển khi đã chết

            // Điều khiển góc bắn (phím 2)
            if (!Screen.touchMode) {
                // Key 2 always raises the muzzle: facing right that means adding to the angle
                // toward 89, facing left subtracting toward 91. Key 8 does the reverse.
                if (GameView.keyHeld[2] && !falling) {
                    if (facing == 2) {
                        aimUp();
                    } else {
                        aimDown();
                    }
                } else if (!GameView.keyHeld[8]) {
                    aimSpeed = 1; // Reset tốc độ xoay
                }
            } else {
                // In touch mode the keys do not aim here; only the speed reset is applied.
                if (!GameView.keyHeld[8]) {
                    aimSpeed = 1;
                }
            }

            // Điều khiển góc bắn (phím 8)
            if (!Screen.touchMode) {
                if (GameView.keyHeld[8] && !falling) {
                    if (facing == 0) {
                        aimUp();
                    } else {
                        aimDown();
                    }
                } else if (!GameView.keyHeld[2]) {
                    aimSpeed = 1;
                }
            } else {
                if (!GameView.keyHeld[2]) {
                    aimSpeed = 1;
                }
            }

            // Di chuyển trái
            if (!Screen.touchMode) {
                // On keypads, walking is ignored while the opposite direction or the fire key is
                // also held; in touch mode the Screen press flag is cleared instead.
                if (GameView.keyHeld[4] && !falling && !GameView.keyHeld[6] && !GameView.keyHeld[5]) {
                    move(0);
                }
            } else {
                if (GameView.keyHeld[4] && !falling) {
                    Screen.leftPressed = false;
                    move(0);
                }
            }

            // Di chuyển phải
            if (!Screen.touchMode) {
                if (GameView.keyHeld[6] && !falling && !GameView.keyHeld[4] && !GameView.keyHeld[5]) {
                    move(2);
                }
            } else {
                if (GameView.keyHeld[6] && !falling) {
                    Screen.rightPressed = false;
                    move(2);
                }
            }

            // Bắn (phím 5)
            if (GameView.keyHeld[5] && !falling && !GameView.keyHeld[4] && !GameView.keyHeld[6]) {
                GameView.keyDown[12] = false;
                GameView.keyDown[13] = false;

                // chargeTicks starts at 0, so the first two held frames only count it up through
                // the branches below; on the third frame, with chargeTicks at 2, state becomes 3
                // and the shot type is fixed.
                if (state != 3 && chargeTicks > 1) {
                    state = 3; // Bắt đầu tích lực
                    bulletType = Bullet.mapType(weaponIndex);

                    // A returning bullet type uses the two-phase sequence when no item is in use,
                    // or when the active item set charging; otherwise the shot is single-phase.
                    if (Bullet.isReturning(bulletType) && !itemUsed) {
                        readyToShoot = true;
                    } else if (charging) {
                        readyToShoot = Bullet.isReturning(bulletType);
                    } else {
                        readyToShoot = false;
                    }

                    BattleScreen.clock.start();
                    System.out.println("READY SHOOT");

                } else if (!readyToShoot) {
                    // Đang tích lực
                    chargeTicks++;
                    if (chargeTicks >= chargeMax) {
                        fireWeapon();
                        if (Bullet.isReturning(bulletType)) {
                            readyToShoot = true;
                        }
                        Screen.onFire();
                    }
                } else {
                    // Two-phase: chargeTicks first fills to chargeMax and sets holding, then
                    // releaseTicks fills to chargeMax and fires.
                    if (!holding) {
                        chargeTicks++;
                        if (chargeTicks >= chargeMax) {
                            holding = true;
                        }
                    } else {
                        releaseTicks++;
                        if (releaseTicks >= chargeMax) {
                            fireWeapon();
                            holding = false;
                            Screen.onFire();
                        }
                    }
                }
            } else {
                // Thả phím bắn
                if (!readyToShoot) {
                    if (chargeTicks > 1 && state == 3) {
                        state = 2;
                        fireWeapon();
                        Screen.onFire();
                    } else {
                        chargeTicks = 0;
                    }
                } else {
                    // In two-phase mode, the first release starts holding, and a later release
                    // fires once releaseTicks is above 1.
                    if (state == 3) {
                        if (!holding) {
                            holding = true;
                        } else if (releaseTicks > 1) {
                            state = 2;
                            fireWeapon();
                            holding = false;
                            Screen.onFire();
                        }
                    } else {
                        chargeTicks = 0;
                        releaseTicks = 0;
                    }
                }
            }

            // Thả phím di chuyển
            if (state == 1 && (!GameView.keyHeld[4] && facing == 0 || !GameView.keyHeld[6] && facing == 2)) {
                MathUtil.log("REALESAS");
                state = 0;
                updateFrame();

                // A move is sent only when x changed since the last report. The probe then checks
                // up to 60 pixels below for solid ground, and its result is only logged.
                if (lastInputX != x) {
                    MathUtil.log("INPUT x= " + (short) x + " y= " + (short) y);
                    MessageSender.getInstance().sendMove((short) x, (short) y);

                    // Kiểm tra tối đa 60 điểm bên dưới có còn đất liền không
                    int curX = x, curY = y;
                    boolean allSolid = true;
                    for (int i = 0; i < 60; i++) {
                        if (!BattleScreen.battleField.isSolid(curX, curY)) {
                            allSolid = false;
                            break;
                        }
                        curY++;
                    }
                    MathUtil.log("change location= " + (!allSolid));
                }

                lastInputX = (short) x;
            }
        }
    }

    // ===========================================================================
    // HÀM BẮN (Fire Logic)
    // ===========================================================================

    private void fireWeapon() {
        // Clears moveToTarget, which ends keyboard control through that path, and marks the shot
        // as started for everyone through the static flags.
        moveToTarget = false;
        aimLocked = true;
        ready = true;
        chargeLevel = 1;
        shooting = true;

        MathUtil.log("GUN= " + weaponIndex);
        // Any recognised pendingItem replaces the weapon's own bullet code with a fixed code and
        // charge level 1 and is consumed (reset to -1). With no recognised item, the weapon's type
        // and the current chargeLevel are sent.
        bulletType = Bullet.mapType(weaponIndex);

        // Item đang dùng quyết định loại đạn gửi đi
        if (pendingItem == 2) {
            // Item 2 keeps the weapon's bullet type but doubles the charge level from 1 to 2.
            chargeLevel <<= 1;
            pendingItem = -1;
            sendState(bulletType, chargeLevel);
        } else if (pendingItem == 1) {
            pendingItem = -1;
            sendState((byte) 5, (byte) 1);
        } else if (pendingItem == 8) {
            pendingItem = -1;
            sendState((byte) 4, (byte) 1);
        } else if (pendingItem == 11) {
            pendingItem = -1;
            sendState((byte) 16, (byte) 1);
        } else if (pendingItem == 6) {
            pendingItem = -1;
            sendState((byte) 6, (byte) 1);
        } else if (pendingItem == 7) {
            pendingItem = -1;
            sendState((byte) 7, (byte) 1);
        } else if (pendingItem == 8) {
            pendingItem = -1;
            sendState((byte) 4, (byte) 1);
        } else if (pendingItem == 9) {
            pendingItem = -1;
            sendState((byte) 8, (byte) 1);
        } else if (pendingItem == 30) {
            pendingItem = -1;
            sendState((byte) 56, (byte) 1);
        } else if (pendingItem == 16) {
            pendingItem = -1;
            sendState((byte) 14, (byte) 1);
        } else if (pendingItem == 17) {
            pendingItem = -1;
            sendState((byte) 13, (byte) 1);
        } else if (pendingItem == 18) {
            pendingItem = -1;
            sendState((byte) 22, (byte) 1);
        } else if (pendingItem == 19) {
            pendingItem = -1;
            sendState((byte) 26, (byte) 1);
        } else if (pendingItem == 20) {
            pendingItem = -1;
            sendState((byte) 25, (byte) 1);
        } else if (pendingItem == 21) {
            pendingItem = -1;
            sendState((byte) 23, (byte) 1);
        } else if (pendingItem == 22) {
            pendingItem = -1;
            sendState((byte) 28, (byte) 1);
        } else if (pendingItem == 23) {
            pendingItem = -1;
            sendState((byte) 30, (byte) 1);
        } else if (pendingItem == 24) {
            pendingItem = -1;
            sendState((byte) 50, (byte) 1);
        } else if (pendingItem == 25) {
            pendingItem = -1;
            sendState((byte) 51, (byte) 1);
        } else if (pendingItem == 26) {
            pendingItem = -1;
            sendState((byte) 52, (byte) 1);
        } else if (pendingItem == 27) {
            pendingItem = -1;
            sendState((byte) 53, (byte) 1);
        } else if (pendingItem == 28) {
            pendingItem = -1;
            sendState((byte) 54, (byte) 1);
        } else if (pendingItem == 29) {
            pendingItem = -1;
            sendState((byte) 55, (byte) 1);
        } else if (pendingItem == 31) {
            pendingItem = -1;
            sendState((byte) 57, (byte) 1);
        } else {
            sendState(bulletType, chargeLevel);
        }

        MathUtil.log("EEEE");
        // The per-weapon angle limit is restored from the backup after every shot.
        angleLimit[weaponIndex] = angleLimitBackup[weaponIndex];
    }

    /**
     * Thực hiện phát bắn nhận từ server
     */
    public final void startAction(byte shortCount, byte tick, short posX, short posY,
                                   byte range, short[][] pathA, short[][] pathB,
                                   byte state, byte chargeLevel, short shotAngle,
                                   short[][] vX, short[][] vY) {

        // Replays a shot given by the caller: the unit is moved to posX/posY, turned toward the
        // start of the path, and the shot is queued on BattleScreen.commandQueue with this unit's
        // bulletId; state 4 marks the action.
        this.ready = true;
        aimLocked = true;
        arrived = false;

        if (PlayerManager.isLocalTurn() && team == BattleScreen.currentUnit) {
            moveToTarget = false;
        }

        this.lastInputX = posX;
        this.groundX = posX;
        this.x = posX;
        this.groundY = posY;
        this.y = posY;

        // pathA must be non-null here, and for any type other than 36 it must contain at least one
        // point, because pathA[0][0] is read below.
        MathUtil.log("ASDASDASD=" + pathA.length);

        this.setHome(x, y);

        // Quay mặt về phía đường bay
        if (range != 36) {
            // The unit faces right when the path starts to its right, otherwise left; type 36
            // keeps the current facing.
            if (pathA[0][0] > posX) {
                this.facing = 2;
            } else {
                this.facing = 0;
            }
        }

        this.bulletType = range;
        this.angle = shotAngle;
        this.updateFrame();

        // The command is queued before state changes, so the queue already holds the shot when
        // update next runs.
        BattleScreen.commandQueue.enqueue(shortCount, tick, range, pathA, pathB, state, chargeLevel, vX, vY, this.bulletId);
        this.state = 4;

        // Các logic riêng cho từng loại đạn
        if (range == 35) {
            this.airborne = true;
        }
        if (range == 43) {
            this.pathA = pathA;
            this.pathB = pathB;
            PlayerManager.movePlayer(tick, (short) (MapInfo.width + 100), pathB[0][0]);
        }

        if (range == 44) {
            // Type 44 stores the x of the last point of the first path in Hero.playerX.
            Hero.playerX = pathA[0][pathA[0].length - 1];
        }

        if (range == 47) {
            // This branch reads the pathA and pathB fields stored by an earlier type 43 action,
            // not the parameters. Any exception, for example when those arrays are null or too
            // short, is swallowed and moveMode keeps its value.
            try {
                short tx = this.pathA[2][3];
                short ty = this.pathB[2][3];
                int moveDir = GameUtil.direction(this.x, this.y, tx, ty);

                // Directions 0 to 3 map straight onto moveMode; any other value leaves it
                // unchanged.
                switch (moveDir) {
                    case 0:
                        this.moveMode = 0;
                        break;
                    case 1:
                        this.moveMode = 1;
                        break;
                    case 2:
                        this.moveMode = 2;
                        break;
                    case 3:
                        this.moveMode = 3;
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                // Bỏ qua
            }
        }
    }

    // Tạo hiệu ứng hạt văng ra
    public final void showDamageEffect() {
        // Four particles burst from 12 px above the feet, two drifting right and two left, all
        // with negative vertical speeds; the sync counter is then restarted.
        BattleScreen.weatherFx.spawnParticle(x, y - 12, MathUtil.randomBelow(4), MathUtil.randomRange(-8, -5), (byte) 20);
        BattleScreen.weatherFx.spawnParticle(x, y - 12, MathUtil.randomBelow(3), MathUtil.randomRange(-8, -4), (byte) 20);
        BattleScreen.weatherFx.spawnParticle(x, y - 12, -MathUtil.randomBelow(4), MathUtil.randomRange(-8, -5), (byte) 20);
        BattleScreen.weatherFx.spawnParticle(x, y - 12, -MathUtil.randomBelow(3), MathUtil.randomRange(-8, -4), (byte) 20);
        GameView.syncCounter = 0;
        GameView.waitingSync = true;
    }

    /**
     * Gửi phát bắn lên server
     */
    private void sendState(byte bulletType, byte chargeLevel) {
        // While selecting a target the shot goes through sendFire, otherwise through
        // sendFireWithPos; both carry the current position, angle and tick counts.
        if (BattleScreen.selectingTarget) {
            MessageSender.getInstance().sendFire(bulletType, (short) x, (short) y, (short) angle, chargeTicks, releaseTicks, chargeLevel);
        } else {
            MessageSender.getInstance().sendFireWithPos(bulletType, (short) x, (short) y, (short) angle, chargeTicks, releaseTicks, chargeLevel);
        }

        lastChargeTicks = chargeTicks;
        lastReleaseTicks = releaseTicks;
    }

    // ===========================================================================
    // HÀM DÙNG ITEM (Item Skill Handling)
    // ===========================================================================

    public final void useItem(int itemId, boolean isLocalCharge, int slotIndex) {
        // The two calls form a pair. With isLocalCharge false, the use is only requested, at most
        // once per turn through itemUsed. With it true, the item's effect is applied locally.
        if (!isLocalCharge) {
            // Gửi yêu cầu dùng item
            if (itemUsed) {
                MathUtil.log("ISUSEDITEM");
                return;
            }
            MessageSender.getInstance().sendUseItem((byte) itemId);
            // slotIndex must be within appliedItems, which has Const.itemCount entries.
            appliedItems[slotIndex] = -1; // Xóa khỏi kho đồ sau khi dùng
            itemUsed = true;
        } else {
            // Hiệu ứng khi item được kích hoạt
            switch (itemId) {
                case 0:
                case 2:
                    // Items that set charging make a returning bullet use the two-phase shot in
                    // handleInput; items that clear it make the shot single-phase.
                    charging = true;
                    new Effect(x, y - 12, (byte) 5, team, (byte) itemId);
                    break;
                case 1:
                case 6:
                case 7:
                case 8:
                case 9:
                case 11:
                case 16:
                case 17:
                case 18:
                case 19:
                case 21:
                case 24:
                case 25:
                case 26:
                case 27:
                case 28:
                case 29:
                case 30:
                    MathUtil.log("fly");
                    charging = false;
                    new Effect(x, y - 12, (byte) 5, team, (byte) itemId);
                    break;
                case 3:
                    charging = true;
                    // Item 3 also slows the unit. Its second effect is skipped when a shield is
                    // already up.
                    slowed = true;
                    new Effect(x, y - 12, (byte) 5, team, (byte) itemId);
                    if (!shielded) {
                        new Effect(x, y, (byte) 4, team, (byte) itemId);
                    }
                    break;
                case 4:
                    charging = true;
                    shielded = true;
                    new Effect(x, y - 12, (byte) 5, team, (byte) itemId);
                    new Effect(x, y, (byte) 4, team, (byte) itemId);
                    break;
                case 5:
                    charging = true;
                    new Effect(x, y - 12, (byte) 5, team, (byte) itemId);
                    break;
                case 10:
                    charging = true;
                    new Effect(x, y - 12, (byte) 5, team, (byte) itemId);
                    break;
                case 20:
                    // Item 20 starts the aim level, at 0 facing right or 180 facing left;
                    // clampAngleForState then allows downward angles from there.
                    if (facing == 2) {
                        angle = 0;
                    }
                    if (facing == 0) {
                        angle = 180;
                    }
                    charging = false;
                    new Effect(x, y - 12, (byte) 5, team, (byte) itemId);
                    break;
                case 22:
                    angle = 89;
                    charging = false;
                    new Effect(x, y - 12, (byte) 5, team, (byte) itemId);
                    break;
                case 23:
                    angle = -89;
                    charging = false;
                    new Effect(x, y - 12, (byte) 5, team, (byte) itemId);
                    break;
                case 100:
                    // Item 100 shows effect id 32 instead of its own id and is not deducted from
                    // ItemTable below.
                    new Effect(x, y - 12, (byte) 5, team, (byte) 32);
                    break;
                default:
                    break;
            }

            // fireWeapon later reads pendingItem to choose the bullet code and consumes it.
            pendingItem = itemId;
            MathUtil.log("ITEM USE= " + pendingItem);
            state = 0;
            if (!shielded) {
                new Effect(x, y - 12, (byte) 3, team, (byte) itemId);
            }

            // Only the unit whose turn it is deducts the item from ItemTable; id 100 is never
            // deducted.
            if (team == BattleScreen.currentUnit && itemId != 100) {
                // Giảm số lượng item (trừ item 100)
                ItemTable.get(itemId).count--;
            }

            SoundPlayer.setCurrent(2);
            // Any charge in progress is discarded, and for items other than 100 a held two-phase
            // shot is cancelled too.
            chargeTicks = 0;
            releaseTicks = 0;

            if (pendingItem != 100 && holding) {
                holding = false;
            }
        }
    }

    // ===========================================================================
    // HÀM VẼ (Rendering)
    // ===========================================================================

    public void render(Graphics g) {
        if (!visible) {
            return;
        }

        // Vẽ cơ thể
        if (!BattleScreen.statusText.equals("") || !shielded || team == BattleScreen.currentUnit || teamA == PlayerManager.players[BattleScreen.currentUnit].teamA) {
            drawBody(g);
            drawHealthBar(g);
            drawName(g);
        }

        drawHitText(g);

        // Exp text rises 1 px per frame from 30 and disappears once it passes 200.
        if (showExpText) {
            g.setColor(0xff0000);
            FontBank.expFont.drawString(g, expText, x, y - expTextY, 3);
            expTextY++;
            if (expTextY > 200) {
                showExpText = false;
                expText = "";
            }
        }

        // Vẽ tâm ngắm
        if (PlayerManager.isLocalTurn() && BattleScreen.currentUnit == team && state != 8) {
            if (!(this instanceof Hero)) {
                g.drawImage(shadowImage, x + offsetX, y - offsetY - 11, 3);
            }
        }
    }

    private void drawBody(Graphics g) {
        // With a full gauge (showRegion), living units of type below 11 show a 41x41 aura
        // alternating between two frames every second draw. Anchor 33 is Graphics.HCENTER |
        // BOTTOM, so it sits centred on the feet.
        if (state != 5 && weaponIndex < 11 && showRegion) {
            animTick++;
            if (animTick == 2) {
                animTick = 0;
                animFrame++;
                if (animFrame > 1) {
                    animFrame = 0;
                }
            }
            g.drawRegion(bodyRegionImage, 0, animFrame * 41, 41, 41, 0, x, y, 33);
        }

        int drawFacing = facing;

        // A frozen unit is drawn with the facing given to setFrozen.
        if (state == 8) {
            drawFacing = defaultFacing;
        }

        // These types return before any body is drawn here.
        if (weaponIndex == 15) {
            return;
        } else if (weaponIndex == 16) {
            return;
        } else if (weaponIndex == 17) {
            return;
        } else if (weaponIndex == 19) {
            return;
        } else if (weaponIndex == 21) {
            return;
        } else if (weaponIndex == 22) {
            return;
        }

        // A ShopItem, when present, draws the body instead of the default animation.
        if (shopItem != null) {
            shopItem.paint(g, drawFacing, frameIndex, x, y);
        } else if (animation != null) {
            animation.paint(frameIndex, x, y, drawFacing, 33, g);
        }

        if (flashActive) {
            g.drawImage(flashImage, flashX, flashY, 3);
        }

        // flashTimer is static, so the 10 counts are shared across all soldiers drawn with the
        // override set.
        if (flashOverride && ++flashTimer == 10) {
            flashTimer = 0;
            flashActive = false;
            flashOverride = false;
        }

        if (hitFlash && GameView.frameCount % 5 == 0) {
            new Effect(MathUtil.randomRange(x - 10, x + 10), MathUtil.randomRange(y - 20, y + 2), (byte) 10);
        }

        if (BattleScreen.commandQueue.count == 0 && team == BattleScreen.currentUnit && GameView.frameCount % 2 == 0) {
            blinkTick++;
            if (blinkTick == 2) {
                blinkTick = 0;
            }
        }
    }

    private void drawHealthBar(Graphics g) {
        // The bar is hidden while status text is shown; type 15 never shows one.
        if (!BattleScreen.statusText.equals("")) {
            return;
        }
        if (weaponIndex == 15) {
            return;
        }

        if (state != 5 && hp > 0) {
            // The bar sits 40 px above the feet, or 46 for type 10, which is drawn taller.
            int barY = weaponIndex != 10 ? 40 : 46;

            g.setColor(0xffffff);
            g.fillRect(x - 15, y + 5 - barY, 25, 4);

            // The colour comes from width: above 16 is green, 9 to 16 orange, 8 or less red. A
            // width of 12 shows orange. The cap to 25 is applied only after the colour is chosen.
            if (hpBarWidth > 16) {
                g.setColor(0x00ff00); // Green
            } else if (hpBarWidth > 8) {
                g.setColor(0xff8040); // Orange
            } else {
                g.setColor(0xff0000); // Red
            }

            if (hpBarWidth > 25) {
                hpBarWidth = 25;
            }
            g.fillRect(x - 15, y + 5 - barY, hpBarWidth, 4);

            g.setColor(0);
            g.drawRect(x - 15, y + 5 - barY, 25, 4);
        }
    }

    private void drawName(Graphics g) {
        if (!BattleScreen.statusText.equals("")) {
            return;
        }
        if (this instanceof Hero) {
            return;
        }

        // The name of the unit whose turn it is blinks: it is drawn only when frameCount % 10 is 6
        // to 9, four frames out of ten.
        if (PlayerManager.currentPlayer == team) {
            // Nhấp nháy tên của người chơi hiện tại
            if (GameView.frameCount % 10 > 5) {
                (teamA ? FontBank.teamAFont : FontBank.teamBFont).drawString(g, name, x, y - 44, 2);
            }
        } else {
            (teamA ? FontBank.teamAFont : FontBank.teamBFont).drawString(g, name, x, y - 44, 2);
        }

        // The status icon sits 27 px above the feet, or 35 px for type 10.
        int iconY = weaponIndex != 10 ? 27 : 35;
        Const.drawIcon(icon, x, y - iconY, 3, g);
    }

    public final void setCharge(byte gauge) {
        // showRegion is true only at exactly 100; every other value turns the aura off.
        this.gauge = gauge;

        if (this.gauge == 100) {
            showRegion = true;
        }
        if (this.gauge != 100) {
            showRegion = false;
        }
    }

    // Cập nhật máu và chữ hiển thị lượng thay đổi
    public final void takeDamage(int targetHp, byte barWidth) {
        // targetHp is the new absolute value, not a delta; barWidth comes in already computed.
        MathUtil.log("UPDATE HP");
        boolean isHeal = false;

        showHpText = true;
        hpBarWidth = barWidth;

        // An equal value counts as a heal and shows "+0". Going from 100 to 70 shows "-30" and
        // focuses the camera on the unit.
        if (targetHp < hp) {
            // Giảm máu
            hpDelta = hp - targetHp;
            BattleScreen.camera.focus(x, y);
        } else {
            // Hồi máu
            hpDelta = targetHp - hp;
            isHeal = true;
        }

        // While an earlier number is still floating, the new one is appended: "-30" followed by a
        // heal of 10 reads "-30+10".
        if (hpText == null || hpText.equals("")) {
            if (isHeal) {
                hpText = ("+" + hpDelta);
            } else {
                hpText = ("-" + hpDelta);
            }
        } else {
            hpText += ((isHeal ? "+" : "-") + hpDelta);
        }

        hpTextY = 25;
        hp = targetHp;

        // A value of 0 or less kills the unit even on the heal path.
        if (targetHp <= 0) {
            die();
        }

        // Only damage pauses the turn; heals return before BattleScreen.pauseForTurn.
        if (isHeal) {
            return;
        }
        BattleScreen.pauseForTurn();
    }

    /**
     * A negative gain already carries its minus sign, so only non-negative values get "+". The
     * camera focuses on the unit and the turn pauses, as with damage.
     */
    public final void showExpGain(int gainedExp) {
        showExpText = true;
        expTextY = 30;
        if (gainedExp >= 0) {
            expText = "exp: +" + gainedExp;
        } else {
            expText = "exp: " + gainedExp;  // Số âm đã có dấu
        }
        BattleScreen.camera.focus(x, y);
        BattleScreen.pauseForTurn();
    }

    private void die() {
        // Frame 7 is the dead row; the shield and slow effects are dropped with the unit.
        state = 5;
        hp = 0;
        frameIndex = 7;

        if (shielded) {
            shielded = false;
        }

        if (slowed) {
            slowed = false;
        }

        // Passive units of type 21 or 17 return before PacketHandler.lock is notified; other
        // passive units start falling.
        if (passive) {
            if (weaponIndex == 21) {
                return;
            }
            if (weaponIndex == 17) {
                return;
            }
            falling = true;
        }

        // die wakes the thread waiting on PacketHandler.lock; the synchronized block is required
        // for Object.notify.
        synchronized (PacketHandler.lock) {
            PacketHandler.lock.notify();
        }
    }

    final void drawHitText(Graphics g) {
        // The damage text rises from 25 to 50, so it stays visible for 26 frames.
        if (showHpText) {
            g.setColor(0xff0000);
            FontBank.damageFont.drawString(g, hpText, x, y - hpTextY, 3);
            hpTextY++;
            if (hpTextY > 50) {
                showHpText = false;
                hpText = "";
            }
        }
    }

    // ===========================================================================
    // HÀM DI CHUYỂN (Movement Logic)
    // ===========================================================================

    /**
     * @param dir 0: Trái, 2: Phải
     */
    public final void move(int dir) {
        // Idle, aiming or frozen units switch to walking on the first move call; dead, charging,
        // exploding and action states are left as they are.
        if (state == 0 || state == 2 || state == 8) {
            state = 1;
            frameIndex = 4;
        }

        // Turning mirrors the angle across the vertical, so 30 facing right becomes 150 facing
        // left. Turning is blocked while charging.
        if (state != 3) {
            if (dir == 0) {
                if (facing != 0) {
                    this.angle = 180 - this.angle;
                }
                facing = 0;
            } else if (dir == 2) {
                if (facing != 2) {
                    angle = 180 - angle;
                }
                facing = 2;
            }
        }

        // An exploding unit can still turn but never moves.
        if (exploding) {
            return;
        }

        if (state == 1) {
            if (!wasFalling) {
                wasFalling = true;
            }

            if (MapInfo.active && BattleScreen.sprites.size() == 0) {
                MapInfo.touch(x, y, (byte) 0);
            }

            // slowed overrides moveSpeed with 2.
            byte speed = moveSpeed;
            if (slowed) {
                speed = 2;
            }

            // Non-local units get 61 steps per turn (moveCount 0 through 60); a step blocked by a
            // wall is refunded below.
            if (!isLocal) {
                if (moveCount > 60) { // Giới hạn số bước
                    return;
                }
                moveCount++;
            }

            // The walk cycle alternates frames 4 and 5, advancing every third call.
            stateTimer++;
            if (stateTimer > 2) {
                frameIndex++;
                if (frameIndex == 6) {
                    frameIndex = 4;
                }
                stateTimer = 0;
            }

            if (dir == 0) {
                x -= speed;
            } else if (dir == 2) {
                x += speed;
            }

            // Set falling by default so an unsupported step drops the unit in update.
            falling = true;

            // Đi lên dốc tối đa 4 pixel
            if (!BattleScreen.battleField.isSolid(x, y - 5)) {
                for (int i = 4; i >= 0; i--) {
                    if (BattleScreen.battleField.isSolid(x, y - i)) {
                        y -= i;
                        groundY = y;
                        falling = false;
                        if (isLocal && x == groundX && y != groundY) {
                            y = groundY;
                        }
                        return;
                    }
                }
                return;
            }

            // Dốc quá cao => lùi lại
            if (!isLocal) {
                moveCount--;
            }

            if (dir == 0) {
                x += speed;
            } else if (dir == 2) {
                x -= speed;
            }

            falling = false;

            if (isLocal && x == groundX && y != groundY) {
                y = groundY;
                return;
            }
        }
    }

    /**
     * aimUp: Tăng góc bắn
     */
    private void aimUp() {
        // Aiming from idle or walking switches to state 2. In other states (charging, dead,
        // frozen) the call does nothing.
        if (state == 0 || state == 1) {
            state = 2;
        }

        if (state == 2) {
            angle += aimSpeed;

            if (aimSpeed < 15) {
                aimSpeed += 2;
            }

            clampAngleForState();
            updateFrame();
        }
    }

    /**
     * Mirror of aimUp with the same speed ramp and clamping; which key calls it depends on facing.
     */
    private void aimDown() {
        if (state == 0 || state == 1) {
            state = 2;
        }

        if (state == 2) {
            angle -= aimSpeed;

            if (aimSpeed < 15) {
                aimSpeed += 2;
            }

            clampAngleForState();
            updateFrame();
        }
    }

    // Cập nhật hướng mặt và khung hình theo góc bắn
    public final void updateFrame() {
        // Angles of 90 or less, or 255 and above, face right; the rest face left. The bucket sets
        // the aim frame: 40 gives right frame 2, 120 gives left frame 2, and 200 gives left frame
        // 0.
        if (angle >= 255 || angle <= 90) {
            facing = 2; // Phải
            if (angle > 65) {
                frameIndex = 3;
            } else if (angle > 15) {
                frameIndex = 2;
            } else if (angle > -15) {
                frameIndex = 1;
            } else {
                frameIndex = 0;
            }
        } else {
            facing = 0; // Trái
            if (angle > 195) {
                frameIndex = 0;
            } else if (angle > 165) {
                frameIndex = 1;
            } else if (angle > 115) {
                frameIndex = 2;
            } else {
                frameIndex = 3;
            }
        }
    }

    /**
     * setFrozen: Đóng băng nhân vật
     */
    public final void setFrozen(int defaultFacing) {
        // Frozen or dead units ignore a new freeze, so the 26-update timer in update is not
        // restarted.
        if (state == 8) {
            return;
        }
        if (state == 5) {
            return;
        }

        state = 8;
        stateTimer = 0;
        frameIndex = 6;
        this.defaultFacing = defaultFacing;
    }

    public final void setExploding() {
        // update then loops frames 8 and 9 for as long as state stays 7.
        frameIndex = 8;
        state = 7;
    }

    // ===========================================================================
    // STATIC HELPER METHODS
    // ===========================================================================

    public static void drawSprite(int weaponType, int frame, int x, int y, int facing, ShopItem shopItem, Graphics g) {
        // Height of one frame row per type; width is the whole sheet. Type 14 always draws its
        // first row.
        int frameHeight = weaponType == 3 ? 32 : 24;
        if (weaponType == 7) {
            frameHeight = 32;
        }
        if (weaponType == 12) {
            frameHeight = 28;
        }
        if (weaponType == 14) {
            frameHeight = 30;
            frame = 0;
        }
        if (weaponType == 10) {
            frameHeight = 22;
        }

        if (weaponType == 13) {
            // Boss Bug
            bossAnimTick++;
            // The counter runs 0 to 9 and the bob is 1 for ticks 5 to 9. Types 13 and 15 share the
            // counter, so drawing both in one frame advances it twice.
            if (bossAnimTick == 10) bossAnimTick = 0;
            if (bossAnimTick == 5) boxAnimOffset = 1;
            if (bossAnimTick == 0) boxAnimOffset = 0;

            int bodyX = x + 4;
            int bodyY = y - 10 + boxAnimOffset;
            int gunX = x - 15;
            int gunY = y - 15 + boxAnimOffset;

            // The bug body and legs are drawn with transform 2 (mirrored); the gun region is taken
            // from the second 15 px row of its image.
            g.drawRegion(bugBodyImage, 0, 0, 42, 30, 2, bodyX, bodyY, 33);
            g.drawRegion(bugLegImage, 0, 0, 44, 25, 2, x, y, 33);
            g.drawRegion(bugGunImage, 0, 15, 15, 15, 0, gunX, gunY, 33);
            return;
        }

        if (weaponType == 15) {
            bossAnimTick++;
            if (bossAnimTick == 10) bossAnimTick = 0;
            if (bossAnimTick == 5) boxAnimOffset = 1;
            if (bossAnimTick == 0) boxAnimOffset = 0;

            g.drawImage(legImage, x, y, 33);
            // The back arm is drawn 20 px left of centre, before the body, and the front arm is
            // drawn after it.
            armDrop = -20;
            g.drawRegion(armImage, 0, 0, 35, 40, 0, x + armDrop, y - 22 + boxAnimOffset, 3);
            g.drawImage(bodyImage, x - 1, y - 10 + boxAnimOffset, 33);
            g.drawRegion(armImage, 0, 0, 35, 40, 0, x, y - 20 + boxAnimOffset, 3);
            return;
        }

        if (weaponType == 16) {
            // UFO
            g.drawRegion(ufoImage, 0, 0, 51, 46, 0, x, y, 33);
            // The UFO flame shows its first row one frame in three and its second row otherwise.
            if (GameView.frameCount % 3 == 0) {
                g.drawRegion(ufoFireImage, 0, 0, 16, 11, 0, x, y - 5, 17);
            } else {
                g.drawRegion(ufoFireImage, 0, 11, 16, 11, 0, x, y - 5, 17);
            }
            return;
        }

        if (weaponType == 17) {
            // The hover image sits 1 px higher for ticks 0 to 10, eleven of every twenty calls.
            spaceTick++;
            if (spaceTick == 20) spaceTick = 0;
            if (spaceTick <= 10) spaceOffset = -1;
            else spaceOffset = 0;
            g.drawImage(SharedImages.hoverImage, x, y + spaceOffset, 33);
            return;
        }

        if (shopItem != null) {
            shopItem.paint(g, facing, frame, x, y);
        } else {
            // Needs sprites[weaponType] to be loaded; facing doubles as the drawRegion transform.
            g.drawRegion(sprites[weaponType], 0, frame * frameHeight, sprites[weaponType].getWidth(), frameHeight, facing, x, y, 33);
        }
    }

    // Lưu vị trí gốc (chỉ cho người chơi hiện tại)
    public final void setHome(int homeX, int homeY) {
        // Only the unit whose turn it is records a home position; calls for other units are
        // ignored.
        if (team == BattleScreen.currentUnit) {
            this.homeX = homeX;
            this.homeY = homeY;
        }
    }

    /**
     * Teleports back to the last home recorded by setHome, with no animation.
     */
    public final void returnHome() {
        if (x != homeX) {
            x = homeX;
        }

        if (y != homeY) {
            y = homeY;
        }
    }

    /**
     * Releases all shared images and resets the shared counters and flags. Before new soldiers are
     * built, cinitclone must re-allocate sprites, resourceData must be set and loadImages run
     * again, and angleLimit must be reassigned.
     */
    public static void clears() {
        shadowImage = null;
        aimLocked = false;
        shooting = false;

        sprites = null;
        loader = null;
        resourceData = null;

        armImage = null;
        legImage = null;
        bodyImage = null;
        bodyInjuredImage = null;
        khicauImage = null;

        gunImage = null;
        bombImage = null;
        fan1Image = null;
        fan2Image = null;
        gunBigImage = null;
        eyeImage = null;
        backFanImage = null;
        frontFanImage = null;

        injuredImage = null;
        flashImage = null;
        fireImage = null;
        ufoImage = null;
        ufoFireImage = null;
        spiderImage = null;
        spareImage = null;

        bodyRegionImage = null;

        angleLimit = null;
        angleLimitBackup = null;

        bugGunImage = null;
        bugBodyImage = null;
        bugLegImage = null;

        flashX = 0;
        flashY = 0;
        flashActive = false;
        flashOverride = false;
        flashTimer = 0;

        boxAnimOffset = 0;
        bossAnimTick = 0;
        armDrop = 0;
        spaceTick = 0;
        spaceOffset = 0;
    }
}
