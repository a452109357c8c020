/*
 * Models one projectile in flight, from launch to impact. The constructor chooses the sprite,
 * image, trail flags and launch side effects from the type byte and from
 * BattleScreen.actionQueue.side. Each update() call copies the next point of the precomputed xs/ys
 * path into x and y, emits particles and runs type-specific rules. When the path ends or a type's
 * trigger fires, update() calls explode(), which carves terrain, spawns effects and reports
 * through BattleScreen.actionQueue.onBulletEnd. draw() renders whatever setup chose. Shared images
 * are static: class initialisation loads them, and clears() drops them.
 */
package game;

import game.selnoVo.GameCanvas;
import game.selnoVo.TerrainMidlet;

public final class Ammo {

    /**
     * Current position. Each update reassigns it from xs/ys at pathIndex, so changes made to it
     * only last until the next update.
     */
    private int x;
    private int y;
    /**
     * Only the out-of-bounds branch of update sets these, just before they are passed to
     * onBulletEnd along with x and y.
     */
    private int lastX;
    private int lastY;
    /**
     * Endpoints of the pair of particle arms that updateSpin places on opposite sides of the
     * projectile.
     */
    private int arm1X;
    private int arm2X;
    private int arm1Y;
    private int arm2Y;
    /**
     * Size of the box centred on x,y that the end-of-path stun check tests against player boxes.
     * It comes from the sprite, then the image, and is otherwise 2x2.
     */
    private int width;
    private int height;
    /**
     * Counts updates while the type 15 beam is on. Draw uses it to narrow the beam in stages,
     * ticks 5 and 8 trigger hits, and tick 26 ends the shot.
     */
    private int beamTicks;
    /**
     * Transform index passed to drawFrame. faceOwner sets it to 0 or 2, and type 37 sets it to 0
     * or 3 from its direction of travel.
     */
    private int facing = 0;

    /**
     * Type 26 only. Set at the end of the path when ShotController.reserved is not 1, so that
     * explode calls startRotate. resetDelay clears it.
     */
    private boolean rotateOnHit = false;
    /**
     * Type 17 only. Set when the second-shot tick arrives, so that explode also calls splitAt.
     */
    private boolean splitOnHit = false;
    /**
     * Type 28 only. Set when the path runs out, and starts the 20-update countdown to its
     * explosion.
     */
    private boolean landed = false;

    /**
     * Index into TurnManager.players of the shooter. explode moves this player for types 5 and 36
     * and uses its position for type 45.
     */
    private byte owner;
    /**
     * Colour of the type 49 laser, read from a pixel of the flash image in setup.
     */
    private int laserColor;
    /**
     * When true, each update recomputes frame and rotation from the direction of travel.
     */
    private boolean rotates = false;
    /**
     * When true, facing is re-evaluated against the current player on every update.
     */
    private boolean facesOwner = false;

    /**
     * Plain image drawn when there is no static image or sprite. For types 0 to 8 only one square
     * cell, chosen by id, is drawn.
     */
    private javax.microedition.lcdui.Image image = null;
    private AnimatedSprite sprite = null;
    /**
     * Index of the sprite frame. For rotating types it is a direction bucket, and for type 48 a
     * waypoint-driven frame.
     */
    private int frame = 0;

    /**
     * Counter for emitTrail, which emits only on every fourth call.
     */
    private int trailTicks = 0;

    private boolean smokeTrail = false;
    private boolean sparkTrail = false;
    private boolean fireTrail = false;
    private boolean dustTrail = false;
    private boolean animateForward = false;

    private boolean spinning = false;

    /**
     * Set by chooseAnimDirection when the projectile starts at or left of the current player, so
     * its frames run in reverse.
     */
    private boolean animateBackward = false;
    /**
     * Stops Level.placeTower from being called again after it has once returned true.
     */
    private boolean towerPlaced;

    /**
     * Pending beam hit, consumed by the next type 15 update. It is true from setup, then set again
     * at beamTicks 5 and 8.
     */
    private boolean beamHit = false;
    /**
     * False only for type 15. While false, draw paints the vertical beam instead of an image.
     */
    private boolean beamOff = true;
    private boolean puffTrail = false;
    private boolean eggTrail = false;

    /**
     * Movement angle from Log.atan2, updated by type 37 while it animates. explode passes it to
     * splitAt for type 17.
     */
    public int angle;
    private static javax.microedition.lcdui.Image bombImage;

    private static javax.microedition.lcdui.Image specialImage;

    private static javax.microedition.lcdui.Image grenadeImage;

    private static javax.microedition.lcdui.Image webImage;

    private static javax.microedition.lcdui.Image chuoiImage;

    public static javax.microedition.lcdui.Image rocketImage;

    private static javax.microedition.lcdui.Image gaBullImage;

    private static javax.microedition.lcdui.Image trungVangImage;

    private static javax.microedition.lcdui.Image trungImage;

    private static javax.microedition.lcdui.Image chuotImage;

    private static javax.microedition.lcdui.Image thienThachImage;

    private static javax.microedition.lcdui.Image missileImage;

    private static javax.microedition.lcdui.Image khoangImage;

    private static javax.microedition.lcdui.Image daoDatImage;

    private static javax.microedition.lcdui.Image daoDat2Image;

    private static javax.microedition.lcdui.Image saoBangImage;

    private static javax.microedition.lcdui.Image chatLongImage;

    private static javax.microedition.lcdui.Image danImage;

    private static javax.microedition.lcdui.Image boomerangImage;

    public static javax.microedition.lcdui.Image gunIcon;

    private static javax.microedition.lcdui.Image bigMissileImage;

    private static javax.microedition.lcdui.Image laserImage;

    private static javax.microedition.lcdui.Image axitImage;

    private static javax.microedition.lcdui.Image cannonImage;

    private static javax.microedition.lcdui.Image balloonImage;
    /**
     * Non-null only while cinitclone is reading the item archive.
     */
    private static ResourceArchive loader;

    /**
     * Selects every type-specific rule in setup, update, explode and draw.
     */
    public byte type;
    public static byte[] rawData;
    /**
     * Precomputed path points. Index 0 is the launch point, and the last index is where the path
     * ends and the shot resolves.
     */
    public short[] xs;
    public short[] ys;
    /**
     * Index into xs/ys for the current update. It stays 0 for the first update, then advances by
     * one per update and is clamped to the last index.
     */
    public int pathIndex = 0;

    /**
     * Waypoints for type 48. Its frame is bumped as each one is reached.
     */
    private java.util.Vector path;

    /**
     * Image drawn rotated by rotation. When set, it takes precedence over sprite and image in
     * draw.
     */
    private javax.microedition.lcdui.Image staticImage;

    /**
     * Frame or colour index. Only the five-argument constructor sets it, and it does so before
     * setup, which reads it to pick frames from icon strips.
     */
    private int id;

    /**
     * Type 49 aim point: the first path point with the smallest y.
     */
    private int targetX;
    private int targetY;
    /**
     * Number of parallel one-pixel lines that make up the laser, which is therefore 10 pixels
     * wide.
     */
    private int segments = 10;

    /**
     * Becomes true in draw once the projectile sits exactly on the target. From then on, a second
     * laser band is drawn.
     */
    private boolean reached;
    /**
     * Top-left corner of the 24x24 player box used in the end-of-path stun test.
     */
    private int hitBoxX;
    private int hitBoxY;

    /**
     * The spin radius grows or shrinks by spinStep and reverses direction every 3 updates.
     * spinStep is 4 for the first call and 2 after that.
     */
    private boolean spinGrowing = false;
    private int spinRadius = 0;
    private int spinTicks = 0;
    private int spinStep = 4;

    /**
     * Second pair of spin points used by type 40. It is placed at twice the arm offset, because
     * the shift is 9 instead of 10.
     */
    private int outer1X;
    private int outer1Y;
    private int outer2X;
    private int outer2Y;

    /**
     * Shared counter. Types 17 and 19 time the second shot with it, type 25 counts its digging
     * updates, type 28 times its fuse and type 30 counts updates.
     */
    private int ticks = 0;

    /**
     * Type 48: pathStep is the next waypoint in path, pathAcc is the frame base, raised by 4 per
     * waypoint reached, and bumpTicks times the 3-update frame bump.
     */
    private int pathStep;
    private int pathAcc;
    private int bumpTicks;

    private boolean bumping = false;
    private int bumpBase;
    private int bumpOffset;

    /**
     * When true, draw paints nothing. Set for type 36 when the current player's gunType is 13 or
     * 14.
     */
    private boolean hidden = false;
    /**
     * Angle from Log.atan2 of the last move, passed to rotateImage for the static image.
     */
    private int rotation;

    static
    {
        Static.regClass(3);
        // Loads the shared images once, when the class is first initialised.
        cinitclone();
    }

    /**
     * Reads the item archive into the static image fields and then drops the loader. Two images
     * are read as separate resources. If either read throws, the exception is printed and that
     * image, plus any not yet read, stays null. It is public so the images can be reloaded after
     * clears().
     */
    public static void cinitclone()
    {
        loader = new ResourceArchive("/item/item");
        bombImage = loader.getImage("bomb.png");
        specialImage = loader.getImage("specialbullet.png");
        grenadeImage = loader.getImage("grenade.png");
        webImage = loader.getImage("web.png");
        chuoiImage = loader.getImage("chuoi2.png");
        gaBullImage = loader.getImage("gaBull2.png");
        rocketImage = loader.getImage("rocket2.png");
        trungVangImage = loader.getImage("trungvang.png");
        trungImage = loader.getImage("trung2.png");
        chuotImage = loader.getImage("chuotBull.png");
        thienThachImage = loader.getImage("thienthach.png");
        danImage = loader.getImage("dan.png");
        missileImage = loader.getImage("13Missile.png");
        khoangImage = loader.getImage("khoang.png");
        daoDatImage = loader.getImage("daodat.png");
        daoDat2Image = loader.getImage("daodat2.png");
        saoBangImage = loader.getImage("saobang.png");
        gunIcon = loader.getImage("gunIcon.png");
        bigMissileImage = loader.getImage("bigMissile.png");
        laserImage = loader.getImage("laser.png");
        cannonImage = loader.getImage("cannon.png");
        chatLongImage = loader.getImage("chatlong.png");
        boomerangImage = loader.getImage("boomerang-big.png");
        loader = null;
        try
        {
            axitImage = javax.microedition.lcdui.Image.createImage("/item/axit.png");
            balloonImage = javax.microedition.lcdui.Image.createImage("/item/balloonBull.png");
        }
        catch(java.io.IOException ex)
        {
            ex.printStackTrace();
        }
        rawData = null;
    }

    public Ammo(byte b, short[] xArray, short[] yArray, byte ownerIndex)
    {
        setup(b, xArray, yArray, ownerIndex);
    }

    /**
     * id is assigned before setup because setup extracts frames by id.
     */
    public Ammo(byte b, short[] xArray, short[] yArray, byte ownerIndex, int id)
    {
        this.id = id;
        setup(b, xArray, yArray, ownerIndex);
    }

    /**
     * initPath runs after setup because it tests the type that setup stores.
     */
    public Ammo(byte b, short[] xArray, short[] yArray, byte ownerIndex, short[] pathX, short[] pathY)
    {
        setup(b, xArray, yArray, ownerIndex);
        initPath(pathX, pathY);
    }

    /**
     * Shared by all constructors. It records type and owner, starts at the first path point and
     * picks visuals by type, with side deciding between two looks for many types. It then derives
     * the box size, seeds the type 49 target, runs immediate explosions and launch effects, and
     * queues sound 1.
     */
    private void setup(byte b, short[] xArray, short[] yArray, byte ownerIndex)
    {
        type = b;
        owner = ownerIndex;
        xs = xArray;
        ys = yArray;
        // Position must be set before the switch, because faceOwner and chooseAnimDirection
        // compare x with the shooter.
        x = this.xs[0];
        y = this.ys[0];
        staticImage = null;
        // Side value that selects between two visual sets. With a side other than 0 or 1, the
        // side-dependent cases assign nothing.
        byte mode = BattleScreen.actionQueue.side;
        switch(b)
        {
        case 0: // '\0'
            if(mode == 0)
            {
                image = EquipmentSet.iconImages[0];
                sparkTrail = true;
                sprite = null;
            }
            if(mode == 1)
            {
                fireTrail = true;
                sprite = new AnimatedSprite(cannonImage, 14, 14);
                animateForward = true;
                image = null;
            }
            break;

        case 4: // '\004'
        case 16: // '\020'
            sprite = new AnimatedSprite(specialImage, 32, 32);
            smokeTrail = true;
            animateForward = true;
            break;

        case 5: // '\005'
        case 36: // '$'
            sprite = new AnimatedSprite(specialImage, 32, 32);
            // Smoke is left off while the current player is stopped.
            if(!TurnManager.players[TurnManager.currentPlayer].stopped)
            {
                smokeTrail = true;
            }
            break;

        case 1: // '\001'
            // id picks one frame of the icon strip, and the frame is then drawn rotated toward the
            // direction of travel.
            staticImage = GameCanvas.extractFrame(EquipmentSet.iconImages[1], id);
            rotates = true;
            smokeTrail = true;
            break;

        case 2: // '\002'
            if(mode == 0)
            {
                sprite = new AnimatedSprite(EquipmentSet.iconImages[2], 16, 16);
                sprite.frameCount = 2;
                animateForward = true;
            }
            if(mode == 1)
            {
                sprite = new AnimatedSprite(EquipmentSet.iconImages[2], 16, 16);
                sprite.frameCount = 2;
                animateForward = true;
            }
            break;

        case 3: // '\003'
            sprite = new AnimatedSprite(bombImage, 24, 24);
            animateForward = true;
            dustTrail = true;
            break;

        case 6: // '\006'
            sprite = new AnimatedSprite(EquipmentSet.iconImages[5], 16, 16);
            sprite.frameCount = 4;
            animateForward = true;
            break;

        case 7: // '\007'
        case 31: // '\037'
            sprite = new AnimatedSprite(grenadeImage, 8);
            // The spin direction depends on which side of the current player the launch point
            // lies.
            chooseAnimDirection();
            smokeTrail = true;
            break;

        case 8: // '\b'
        case 56: // '8'
            sprite = new AnimatedSprite(webImage, 12, 12);
            chooseAnimDirection();
            smokeTrail = true;
            break;

        case 9: // '\t'
            if(mode == 0)
            {
                javax.microedition.lcdui.Image frameImage = GameCanvas.extractFrame(EquipmentSet.iconImages[3], id);
                sprite = new AnimatedSprite(frameImage, 4);
            }
            if(mode == 1)
                sprite = new AnimatedSprite(chuoiImage, 4);
            faceOwner();
            animateForward = true;
            break;

        case 10: // '\n'
            if(mode == 0)
            {
                staticImage = GameCanvas.extractFrame(EquipmentSet.iconImages[4], id);
                rotates = true;
            }
            if(mode == 1)
            {
                staticImage = GameCanvas.extractFrame(EquipmentSet.iconImages[4], id);
                rotates = true;
                fireTrail = true;
            }
            break;

        case 11: // '\013'
            if(mode == 0)
            {
                sprite = new AnimatedSprite(EquipmentSet.iconImages[5], 20, 20);
                sprite.frameCount = 4;
                dustTrail = true;
                animateForward = true;
            }
            if(mode == 1)
            {
                // id is forced to 0 here, and draw passes it to drawColored for this type.
                id = 0;
                sprite = new AnimatedSprite(danImage, 18, 18);
                smokeTrail = true;
                animateForward = true;
            }
            break;

        case 12: // '\f'
            sprite = new AnimatedSprite(EquipmentSet.iconImages[5], 20, 20);
            sprite.frameCount = 4;
            dustTrail = true;
            animateForward = true;
            break;

        case 13: // '\r'
        case 34: // '"'
        case 57: // '9'
            // These types get no image or sprite, so draw paints nothing for them and only the
            // puff trail shows.
            puffTrail = true;
            break;

        case 40: // '('
        case 14: // '\016'
            // Also drawn as nothing. Only the spin particles from updateSpin show.
            spinning = true;
            break;

        case 15: // '\017'
            // Starting with beamHit true makes the first update explode at once.
            beamHit = true;
            beamOff = false;
            break;

        case 17: // '\021'
            if(mode == 0)
            {
                javax.microedition.lcdui.Image frameImage = GameCanvas.extractFrame(EquipmentSet.iconImages[8], id);
                sprite = new AnimatedSprite(frameImage, 8);
            }
            if(mode == 1)
            {
                javax.microedition.lcdui.Image frameImage = GameCanvas.extractFrame(EquipmentSet.iconImages[8], id);
                sprite = new AnimatedSprite(frameImage, 8);
                fireTrail = true;
            }
            animateForward = true;
            facesOwner = true;
            break;

        case 18: // '\022'
            if(mode == 0)
            {
                javax.microedition.lcdui.Image frameImage = GameCanvas.extractFrame(EquipmentSet.iconImages[8], id);
                sprite = new AnimatedSprite(frameImage, 8);
            }
            if(mode == 1)
            {
                javax.microedition.lcdui.Image frameImage = GameCanvas.extractFrame(EquipmentSet.iconImages[8], id);
                sprite = new AnimatedSprite(frameImage, 8);
                fireTrail = true;
            }
            animateForward = true;
            facesOwner = true;
            break;

        case 19: // '\023'
            if(mode == 0)
                staticImage = GameCanvas.extractFrame(EquipmentSet.iconImages[6], id);
            if(mode == 1)
            {
                staticImage = gaBullImage;
                eggTrail = true;
                sparkTrail = true;
            }
            rotates = true;
            break;

        case 20: // '\024'
            if(mode == 0)
            {
                sprite = new AnimatedSprite(trungVangImage, 12, 11);
            }
            if(mode == 1)
            {
                sprite = new AnimatedSprite(trungImage, 20, 20);
            }
            animateForward = true;
            break;

        case 21: // '\025'
            if(mode == 0)
            {
                javax.microedition.lcdui.Image frameImage = GameCanvas.extractFrame(EquipmentSet.iconImages[7], id);
                sprite = new AnimatedSprite(frameImage, 4);
                animateForward = true;
            }
            if(mode == 1)
            {
                javax.microedition.lcdui.Image frameImage = boomerangImage;
                sprite = new AnimatedSprite(frameImage, 4);
                animateForward = true;
                fireTrail = true;
            }
            break;

        case 22: // '\026'
            sprite = new AnimatedSprite(chuotImage, 25, 13);
            animateForward = true;
            facesOwner = true;
            break;

        case 23: // '\027'
        case 54: // '6'
            sprite = new AnimatedSprite(saoBangImage, 15, 15);
            animateForward = true;
            rotates = true;
            break;

        case 24: // '\030'
            sprite = new AnimatedSprite(thienThachImage, 27, 28);
            animateForward = true;
            break;

        case 25: // '\031'
            sprite = new AnimatedSprite(daoDatImage, 16, 16);
            animateForward = true;
            break;

        case 26: // '\032'
        case 33: // '!'
        case 27: // '\033'
            staticImage = rocketImage;
            rotates = true;
            smokeTrail = true;
            break;

        case 28: // '\034'
            sprite = new AnimatedSprite(missileImage, 23, 23);
            animateForward = false;
            break;

        case 29: // '\035'
            staticImage = rocketImage;
            rotates = true;
            break;

        case 30: // '\036'
            sprite = new AnimatedSprite(khoangImage, 32, 32);
            animateForward = true;
            break;

        case 41: // ')'
        case 32: // ' '
            image = null;
            smokeTrail = true;
            break;

        case 37: // '%'
            sprite = new AnimatedSprite(bigMissileImage, 18, 39);
            animateForward = true;
            break;

        case 43: // '+'
            // Shares the image held in Unit.bombImage.
            image = Unit.bombImage;
            break;

        case 44: // ','
            sprite = new AnimatedSprite(laserImage, 19, 19);
            rotates = true;
            break;

        case 47: // '/'
            sprite = new AnimatedSprite(axitImage, 15, 15);
            rotates = true;
            break;

        case 48: // '0'
            sprite = new AnimatedSprite(balloonImage, 14, 14);
            break;

        case 49: // '1'
            Log.d("ID BULLET= " + id);
            // Stores the frame chosen by id in Unit.flashImage, so the draw code there and the
            // laser colour come from the same frame.
            Unit.flashImage = GameCanvas.extractFrame(EquipmentSet.iconImages[9], id);
            {
                // getRGB fills a row-major ARGB array, so index 5 is row 0, column 5 when the
                // image is at least 6 pixels wide.
                int imgWidth = Unit.flashImage.getWidth();
                int imgHeight = Unit.flashImage.getHeight();
                int[] pixels = new int[imgWidth * imgHeight];
                Unit.flashImage.getRGB(pixels, 0, imgWidth, 0, 0, imgWidth, imgHeight);
                // the laser takes its colour from a pixel of the flash image
                laserColor = pixels[5];
            }
            break;

        case 51: // '3'
        case 53: // '5'
            sparkTrail = true;
            break;

        case 52: // '4'
            sprite = new AnimatedSprite(daoDat2Image, 24, 24);
            animateForward = true;
            break;

        case 55: // '7'
            sprite = new AnimatedSprite(chatLongImage, 20, 20);
            animateForward = true;
            image = null;
            break;
        }
        // Box size example: a bomb sprite built with 24x24 cells gives width 24 and height 24.
        // Types with no visuals fall back to 2x2.
        if(sprite != null)
        {
            width = sprite.width;
            height = sprite.height;
        }
        else if(image != null)
        {
            width = image.getWidth();
            height = image.getHeight();
        }
        else
        {
            width = 2;
            height = 2;
        }
        // The aim point is the first path point with the smallest y. Seeding Unit.lastShotX/Y with
        // it starts the flash at the target, and update then keeps it there.
        if(b == 49)
        {
            targetX = findLowestPoint(xArray, yArray)[0];
            targetY = findLowestPoint(xArray, yArray)[1];
            Unit.lastShotX = targetX;
            Unit.lastShotY = targetY;
            Unit.showFlash = true;
        }
        // Every new projectile resets the shake. Types 31, 32 and 35 explode at the launch point
        // from within the constructor.
        Camera.shakeMode = 0;
        if(type == 31 || type == 32 || type == 35)
        {
            explode();
            if(TurnManager.players[TurnManager.currentPlayer].gunType != 15)
                Camera.shakeMode = 2;
        }
        // gunType 13 always sets a recoil offset. For type 36 it also stores the path's final x in
        // count and hides the projectile.
        if(TurnManager.players[TurnManager.currentPlayer].gunType == 13)
        {
            TurnManager.players[TurnManager.currentPlayer].recoilX = -5;
            TurnManager.players[TurnManager.currentPlayer].recoilY = 5;
            if(type == 36)
            {
                TurnManager.players[TurnManager.currentPlayer].timer = 1;
                TurnManager.players[TurnManager.currentPlayer].count = this.xs[xs.length - 1];
                hidden = true;
            }
        }
        // gunType 14 with type 36 also stores the final x, disables the player and hides the
        // projectile.
        if(TurnManager.players[TurnManager.currentPlayer].gunType == 14 && type == 36)
        {
            TurnManager.players[TurnManager.currentPlayer].count = this.xs[xs.length - 1];
            TurnManager.players[TurnManager.currentPlayer].disabled = true;
            hidden = true;
        }
        // Launch puff at the first path point: an Effect2 on side 1 except for types 11 and 18,
        // otherwise a particle except for types 42 and 47.
        if(BattleScreen.actionQueue.side == 1)
        {
            if(type != 11 && type != 18)
                new Effect2(xs[0], ys[0], (byte) 0);
        }
        else if(type != 42 && type != 47)
            BattleScreen.particles.spawn(xs[0], ys[0], (byte) 0);
        if(type == 45)
        {
            GameCanvas.saving = true;
            GameCanvas.saveTicks = 0;
        }
        // Queues sound 1. explode queues sound 0.
        SoundPlayer.setPending(1);
    }

    /**
     * Copies the waypoint arrays into Vector2 entries, but only for type 48. Every other type gets
     * an empty vector, which update never reads.
     */
    private void initPath(short[] xArray, short[] yArray)
    {
        path = new java.util.Vector();
        if(this.type == 48)
        {
            for(int i = 0; i < xArray.length; i++)
                path.addElement(new Vector2(xArray[i], yArray[i]));
        }
        Log.d("POSTION LENGHT= " + path.size());
    }

    // Returns the first point with the smallest y value, or null.
    private static int[] findLowestPoint(short[] xArray, short[] yArray)
    {
        // Two passes. The first finds the minimum y, and the second returns the first index
        // holding it. Example: ys {50, 20, 30, 20} gives minY 20, and the point at index 1 is
        // returned. Because minY comes from the array itself, the second pass finds a match
        // whenever the array has at least one element.
        short minY = yArray[0];
        for(int i = 1; i < yArray.length; i++)
        {
            if(yArray[i] < minY)
                minY = yArray[i];
        }
        short lowest = minY;
        for(int i = 0; i < yArray.length; i++)
        {
            if(yArray[i] == lowest)
                return (new int[] {xArray[i],yArray[i]});
        }
        return null;
    }

    /**
     * Maps a gun index to the projectile type for setup. Example: gun 6 gives type 19 and gun 9
     * gives type 49. Any gun without its own case maps to type 0.
     */
    public static byte typeForGun(byte b)
    {
        switch(b)
        {
        default:
            return 0;

        case 0: // '\0'
            return 0;

        case 1: // '\001'
            return 1;

        case 2: // '\002'
            return 2;

        case 6: // '\006'
            return 19;

        case 7: // '\007'
            return 21;

        case 8: // '\b'
            return 17;

        case 14: // '\016'
            return 33;

        case 15: // '\017'
            return 37;

        case 3: // '\003'
            return 9;

        case 9: // '\t'
            return 49;

        case 10: // '\n'
            return 48;

        case 4: // '\004'
            return 10;

        case 5: // '\005'
            return 11;
        }
    }

    /**
     * Compares against the current player, not the owner. facing is 0 when the projectile is
     * strictly to the right, and 2 when it is level with or left of the player.
     */
    private void faceOwner()
    {
        if(x > TurnManager.players[TurnManager.currentPlayer].posX)
        {
            facing = 0;
            return;
        } else
        {
            facing = 2;
            return;
        }
    }

    /**
     * Only one flag is set here, and advanceFrame checks animateForward first.
     */
    private void chooseAnimDirection()
    {
        if(x > TurnManager.players[TurnManager.currentPlayer].posX)
        {
            animateForward = true;
            return;
        } else
        {
            animateBackward = true;
            return;
        }
    }

    /**
     * Moves the two particle arms along the line set by ShotController.angle. kind 0 spawns
     * particle 7 at the arms, while kind 1 spawns particle 13 there plus particle 7 at the outer
     * pair. Worked run from the initial state (shrinking, radius 0): -4, -6, -8, reversal, -6, -4,
     * -2, reversal, -4. The radius therefore swings through negative values, which only swaps
     * which side each arm is on.
     */
    private void updateSpin(int kind)
    {
        if(spinGrowing)
            spinRadius += spinStep;
        else
            spinRadius -= spinStep;
        spinStep = 2;
        // Multiplying by the radius and shifting right by 10 divides by 1024. arm2 subtracts the
        // same offsets, so it mirrors arm1 through x,y.
        arm1X = x + (Log.cos(Log.normalizeAngle(ShotController.angle)) * spinRadius >> 10);
        arm1Y = y - (Log.sin(Log.normalizeAngle(ShotController.angle)) * spinRadius >> 10);
        arm2X = x - (Log.cos(Log.normalizeAngle(ShotController.angle)) * spinRadius >> 10);
        arm2Y = y - -(Log.sin(Log.normalizeAngle(ShotController.angle)) * spinRadius >> 10);
        BattleScreen.particles.spawn(arm1X, arm1Y, kind == 0 ? (byte) 7 : (byte) 13);
        BattleScreen.particles.spawn(arm2X, arm2Y, kind == 0 ? (byte) 7 : (byte) 13);
        if(kind == 1)
        {
            outer1X = x + (Log.cos(Log.normalizeAngle(ShotController.angle)) * spinRadius >> 9);
            outer1Y = y - (Log.sin(Log.normalizeAngle(ShotController.angle)) * spinRadius >> 9);
            outer2X = x - (Log.cos(Log.normalizeAngle(ShotController.angle)) * spinRadius >> 9);
            outer2Y = y - -(Log.sin(Log.normalizeAngle(ShotController.angle)) * spinRadius >> 9);
            BattleScreen.particles.spawn(outer1X, outer1Y, (byte) 7);
            BattleScreen.particles.spawn(outer2X, outer2Y, (byte) 7);
        }
        spinTicks++;
        if(spinTicks == 3)
        {
            spinTicks = 0;
            spinGrowing = !spinGrowing;
        }
    }

    /**
     * Clears the type 26 and type 17 flags and sets the action queue delay to 1. Callers then
     * raise the delay again where a follow-up applies.
     */
    private void resetDelay()
    {
        if(type == 26)
        {
            rotateOnHit = false;
            BattleScreen.actionQueue.delay = 1;
        }
        if(type == 17)
        {
            splitOnHit = false;
            BattleScreen.actionQueue.delay = 1;
        }
    }

    /**
     * One simulation step, in this order: type 49 target tracking, path index advance, end-of-path
     * resolution, trails from the old position, the move to the new point, then rules per type,
     * animation, beam ticks and the bounds check. The old position is kept so that direction and
     * midpoints can be computed after the move.
     */
    public final void update()
    {
        if(type == 49)
        {
            // Pulls the flash point halfway toward the target each update, snapping once the old
            // value was inside (target-5, target+5] on both axes. Example: shotX 116 with target
            // 120 becomes 118, then snaps to 120 because 116 > 115.
            int shotX = Unit.lastShotX;
            int shotY = Unit.lastShotY;
            Unit.lastShotX = (shotX + targetX) / 2;
            Unit.lastShotY = (shotY + targetY) / 2;
            if(shotX <= targetX + 5 && shotX > targetX - 5 && shotY <= targetY + 5 && shotY > targetY - 5)
            {
                Unit.lastShotX = targetX;
                Unit.lastShotY = targetY;
            }
        }
        if(sparkTrail)
            BattleScreen.particles.spawn(x + Log.randomRange(-3, 3), y + Log.randomRange(-3, 3), (byte) 19);
        // The step from 0 to 1 happens at the end of the first update, so this increment only
        // applies from the second update on.
        if(pathIndex > 0 && xs.length > 1)
            pathIndex++;
        // Type 36 keeps the index at 1 or more so that pathIndex-1 is valid. While the current
        // player is stopped, it moves that player along the previous path point.
        if(type == 36)
        {
            if(pathIndex < 1)
                pathIndex = 1;
            if(TurnManager.players[TurnManager.currentPlayer].stopped)
            {
                TurnManager.players[TurnManager.currentPlayer].posX = (int) xs[pathIndex - 1];
                TurnManager.players[TurnManager.currentPlayer].posY = (int) ys[pathIndex - 1];
            }
        }
        // End of path: the index is clamped to the last point and the shot resolves. Type 28 lands
        // and waits instead of exploding. Update continues after this block.
        if(pathIndex > xs.length - 1)
        {
            pathIndex = xs.length - 1;
            if(type == 27)
                new Effect2(x, y, (byte) 0);
            // resetDelay runs first so that the type 26 branch below can re-set rotateOnHit and
            // the longer delay.
            resetDelay();
            x = xs[pathIndex];
            y = ys[pathIndex];
            if(type != 28)
            {
                if(type == 26)
                {
                    if(ShotController.reserved != 1)
                    {
                        rotateOnHit = true;
                        BattleScreen.actionQueue.delay = 4;
                    }
                    else
                    {
                        BattleScreen.actionQueue.delay = 1;
                    }
                }
                explode();
            }
            if(type == 28)
            {
                landed = true;
                animateForward = true;
            }
            // Stuns only the first player, by index, whose 24x24 box (posX-12..posX+12,
            // posY-24..posY) overlaps the projectile's box. The stun is 0 or 2, depending on
            // whether that player's direction is 0.
            if(type != 6 && type != 5 && type != 22 && type != 30)
            {
                for(int i = 0; i < TurnManager.players.length; i++)
                {
                    if(TurnManager.players[i] != null)
                    {
                        hitBoxX = TurnManager.players[i].posX - 12;
                        hitBoxY = TurnManager.players[i].posY - 24;
                        if(Log.overlaps(x - width / 2, y - height / 2, width, height, hitBoxX, hitBoxY, 24, 24))
                        {
                            TurnManager.players[i].setStunned(TurnManager.players[i].direction == 0 ? 0 : 2);
                            break;
                        }
                    }
                }
            }
        }
        if(smokeTrail)
        {
            emitTrail((byte) 0);
        }
        if(dustTrail)
            emitTrail((byte) 1);
        // Fire particles jitter by up to 7 pixels around the position before the move.
        if(fireTrail)
        {
            int offsetX = Log.randomRange(-7, 7);
            int offsetY = Log.randomRange(-7, 7);
            BattleScreen.particles.spawn(x + offsetX, y + offsetY, (byte) 21);
        }
        int oldX = x;
        int oldY = y;
        x = xs[pathIndex];
        y = ys[pathIndex];
        // When the projectile lands exactly on the next waypoint, a 3-update frame bump starts.
        // Example: first waypoint while moving in direction 0: pathAcc becomes 4 and offset 3, so
        // frame is 7 for three updates and then settles at 4.
        if(type == 48 && pathStep < path.size())
        {
            int pointX;
            int pointY;
            {
                Vector2 point = (Vector2) path.elementAt(pathStep);
                pointX = point.x;
                pointY = point.y;
            }
            int dir = GameUtil.direction(oldX, oldY, x, y);
            int offset;
            if(dir == 0 || dir == 1)
                offset = 3;
            else
                offset = 1;
            if(x == pointX && y == pointY)
            {
                bumpBase = 0;
                bumpOffset = offset;
                bumping = true;
                pathStep++;
                pathAcc += 4;
            }
        }
        if(bumping)
        {
            frame = bumpBase + bumpOffset + pathAcc;
            bumpTicks++;
            if(bumpTicks == 3)
            {
                bumpTicks = 0;
                bumping = false;
                frame = pathAcc;
            }
            Log.d("CURR FRAME= " + frame);
        }
        // When a move covers 10 or more pixels on either axis, an extra spark is placed near the
        // midpoint to fill the gap.
        if(sparkTrail && (Math.abs(x - oldX) >= 10 || Math.abs(y - oldY) >= 10))
            BattleScreen.particles.spawn((x + oldX) / 2 + Log.randomRange(-3, 3), (y + oldY) / 2 + Log.randomRange(-3, 3), (byte) 19);
        // Emits an egg particle only when the global frame counter is a multiple of 10.
        if(eggTrail && GameCanvas.frameCounter % 10 == 0)
            BattleScreen.particles.spawnMoving(x, y, Log.randomInt(4), Log.randomRange(-8, -5), (byte) 8);
        if(fireTrail)
        {
            int offsetX = Log.randomRange(-7, 7);
            int offsetY = Log.randomRange(-7, 7);
            if(Math.abs(x - oldX) >= 10 || Math.abs(y - oldY) >= 10)
                BattleScreen.particles.spawn((x + oldX) / 2 + offsetX, (y + oldY) / 2 + offsetY, (byte) 21);
        }
        // Types 17 and 19 count updates. When more than one shot is reserved and the count reaches
        // ShotController.stageId, type 17 splits and explodes in flight with 3 extra delay, and
        // type 19 queues a hit at its position.
        if(hasSecondShot((int) type))
        {
            ticks++;
            if(ShotController.reserved > 1)
            {
                if(ticks == ShotController.stageId && type == 17)
                {
                    splitOnHit = true;
                    BattleScreen.actionQueue.delay += 3;
                    explode();
                }
                if(ticks == ShotController.stageId && type == 19)
                    ShotController.queueHit(x, y);
            }
        }
        if(spinning)
        {
            if(type == 14)
                updateSpin(0);
            if(type == 40)
                updateSpin(1);
        }
        // Type 25 digs a hole at every solid point it passes. It explodes once x leaves
        // 0..mapWidth, or y goes below mapHeight or above 100.
        if(type == 25)
        {
            ticks++;
            if(BattleScreen.mapData.isSolid(x, y))
            {
                BattleScreen.particles.spawnMoving(x, y, Log.randomInt(4), Log.randomRange(-8, -5), (byte) 2);
                BattleScreen.mapData.makeHole(x, y, type);
            }
            if(x < 0 || x > Level.mapWidth || y > Level.mapHeight || y < 100)
                explode();
        }
        if(type == 52)
            if(BattleScreen.mapData.isSolid(x, y))
            {
                BattleScreen.particles.spawnMoving(x, y, Log.randomInt(4), Log.randomRange(-8, -5), (byte) 2);
                new Effect2(x, y, (byte) 0);
                BattleScreen.mapData.makeHole(x, y, type);
            }
        // Type 28 explodes 20 updates after landing, and ticks is reset for reuse.
        if(type == 28)
        {
            if(landed)
            {
                ticks++;
                if(ticks == 20)
                {
                    ticks = 0;
                    explode();
                }
            }
        }
        // The 2-pixel drop is added after the path assignment above, so it shifts each point by 2
        // and does not accumulate.
        if(type == 30)
        {
            y += 2;
            if(BattleScreen.mapData.isSolid(x, y))
            {
                BattleScreen.mapData.makeHole(x, y - 5, type);
                BattleScreen.particles.spawnMoving(x, y, Log.randomInt(5), Log.randomInt(5), (byte) 2);
                BattleScreen.particles.spawnMoving(x, y, -Log.randomInt(5), Log.randomInt(5), (byte) 2);
            }
            ticks++;
            if(ticks == 0)
                explode();
        }
        if(puffTrail)
        {
            BattleScreen.particles.spawn(x, y, (byte) 1);
        }
        // Converts the move angle into one of 16 direction frames. Example: 90 degrees gives
        // 180/45 = 4. Type 44 folds frames 8 to 15 back onto 7 to 0, so frame 10 becomes 5.
        if(rotates)
        {
            int moveAngle = Log.atan2(x - oldX, y - oldY);
            frame = (moveAngle << 1) / 45;
            rotation = moveAngle;
            if(type == 44 && frame > 7)
                frame = 15 - frame;
        }
        if(facesOwner)
            faceOwner();
        // Type 37 faces 0 when moving at -90 or 270 degrees and 3 when moving at 90. On even
        // frames it emits exhaust 15 pixels behind.
        if(animateForward)
        {
            if(type == 37)
            {
                angle = Log.atan2(x - oldX, y - oldY);
                if(angle == -90 || angle == 270)
                {
                    facing = 0;
                    if(GameCanvas.frameCounter % 2 == 0)
                        BattleScreen.particles.spawn(x, y + 15, (byte) 15);
                }
                if(angle == 90)
                {
                    facing = 3;
                    if(GameCanvas.frameCounter % 2 == 0)
                        BattleScreen.particles.spawn(x, y - 15, (byte) 15);
                }
            }
            advanceFrame(false);
        }
        else if(animateBackward)
            advanceFrame(true);
        // Type 4 turns the overlay on while the battle phase is 0. The out-of-bounds branch turns
        // it off.
        if(type == 4)
            if(BattleScreen.phase == 0)
                BattleScreen.overlayActive = true;
        if(type == 23 || type == 54)
        {
            BattleScreen.particles.spawn(x - Log.randomInt(5), y - Log.randomInt(5), (byte) 11);
            BattleScreen.particles.spawn(x + Log.randomInt(5), y + Log.randomInt(5), (byte) 11);
            BattleScreen.particles.spawn(x + Log.randomInt(5), y - Log.randomInt(5), (byte) 11);
        }
        // Beam sequence: hits on the first update (beamHit preset), at tick 5 and at tick 8, which
        // makes three explode calls. At tick 26 the shot ends and the rest of update is skipped.
        // explode does not end type 15 itself.
        if(type == 15)
        {
            if(!beamOff)
            {
                beamTicks++;
                if(beamTicks == 26)
                {
                    BattleScreen.actionQueue.onBulletEnd(this, true, x, y, lastX, lastY, owner);
                    return;
                }
                if(beamTicks == 5 || beamTicks == 8)
                    beamHit = true;
            }
            if(beamHit)
            {
                beamHit = false;
                explode();
            }
        }
        // First advance of the path index. It comes last so the first update draws at the launch
        // point.
        if(pathIndex == 0 && xs.length > 1)
            pathIndex++;
        // Retries placement every update while the level is ready, until placeTower accepts. Type
        // 0 asks for tower type 1, and every other type for 0.
        if(Level.levelReady && !towerPlaced)
        {
            int towerType = 0;
            if(type == 0)
                towerType = 1;
            if(Level.placeTower(x, y, (byte) towerType))
                towerPlaced = true;
        }
        // A shot ends once it is more than the margin beyond the left or right edge or 100 below
        // the bottom. The margin is 500 for type 19 and 100 otherwise. There is no limit above the
        // map.
        int margin = type != 19 ? 100 : 500;
        if(x < -margin || x > Level.mapWidth + margin || y > Level.mapHeight + 100)
        {
            if(BattleScreen.overlayActive)
                BattleScreen.overlayActive = false;
            lastX = x;
            lastY = y;
            resetDelay();
            BattleScreen.actionQueue.onBulletEnd(this, false, x, y, lastX, lastY, owner);
        }
    }

    /**
     * Resolves an impact at x,y. Several types get a dedicated effect with no general crater.
     * Types not listed before the final else make a hole, throw debris, add visuals per type or
     * side, queue sound 0 and vibrate. Every type except 15 is then reported ended.
     */
    private void explode()
    {
        if(type == 34)
            new Effect2(x, y, (byte) 1);
        else if(type == 4)
            ShotController.startSweep(x, y);
        else if(type == 14)
            ShotController.startFlash(x, y);
        else if(type == 13)
            ShotController.addEffect(x, y);
        else if(type == 23)
            ShotController.startSmoke(x, y);
        else if(type == 16)
        {
            new Effect2(x, y, (byte) 0);
            BattleScreen.actionQueue.burstAt(x, y);
        }
        else if(type == 17)
        {
            if(splitOnHit)
            {
                BattleScreen.actionQueue.splitAt(x, y, 0, angle);
            }
            new Effect2(x, y, (byte) 0);
            BattleScreen.mapData.makeHole(x, y, type);
        }
        else if(type == 26)
        {
            System.out.println("VY= " + 0);
            if(rotateOnHit)
                ShotController.startRotate(0, 0, 0, 0);
            new Effect2(x, y, (byte) 0);
            BattleScreen.mapData.makeHole(x, y, type);
        }
        else if(type == 28)
        {
            ShotController.startBurst(x, y);
            new Effect2(x, y, (byte) 0);
        }
        else if(type == 30)
            new Effect2(x, y, (byte) 1);
        else if(type == 5 || type == 36)
        {
            // Types 5 and 36 teleport the owner to the impact point and delay its fall. The effect
            // shown depends on whether the current player is stopped and on that player's gunType.
            TurnManager.placePlayer(owner, (short) x, (short) y);
            TurnManager.players[owner].fallDelayed = true;
            TurnManager.players[owner].canDrop = false;
            if(!TurnManager.players[TurnManager.currentPlayer].stopped)
            {
                new Effect2(x, y, (byte) 1);
            }
            else
            {
                if(TurnManager.players[TurnManager.currentPlayer].gunType == 13)
                {
                    TurnManager.players[TurnManager.currentPlayer].timer = 0;
                    TurnManager.players[TurnManager.currentPlayer].recoilY = 8;
                    BattleScreen.particles.spawnMoving(x, y, Log.randomInt(4), Log.randomRange(-8, -5), (byte) 3);
                    BattleScreen.particles.spawnMoving(x, y, Log.randomInt(3), Log.randomRange(-8, -4), (byte) 3);
                    BattleScreen.particles.spawnMoving(x, y, Log.randomInt(2), Log.randomRange(-8, -4), (byte) 3);
                }
                if(TurnManager.players[TurnManager.currentPlayer].gunType == 14)
                {
                    TurnManager.players[TurnManager.currentPlayer].hidden = false;
                    TurnManager.players[TurnManager.currentPlayer].disabled = false;
                }
            }
        }
        else if(type == 8 || type == 56)
        {
            // The web sprite is offset by (-21, -20) from the impact point.
            Level.addSprite(new Sprite(x - 21, y - 20, Sprite.webImage, true));
            new Effect2(x, y, (byte) 1);
        }
        else if(type == 57)
        {
            new Effect2(x, y, (byte) 1);
        }
        else if(type == 53);
        else if(type == 47)
        {
            new Effect2(x, y, (byte) 10);
            BattleScreen.mapData.makeHole(x, y, type);
        }
        else
        {
            Log.d("x Last= " + x + " y Last= " + y);
            BattleScreen.mapData.makeHole(x, y, type);
            // Debris type 3 is chosen with probability 1/chance: one in three by default, and one
            // in two for types 0, 7, 3, 31 and 32. Type 19 always uses particle 8. Two rounds each
            // spawn two particles.
            int chance = 3;
            if(type == 0 || type == 7 || type == 3 || type == 31 || type == 32)
            {
                if(type == 31 || type == 32)
                {
                    // Types 31 and 32 also hide the current player.
                    TurnManager.players[TurnManager.currentPlayer].visible = false;
                }
                chance = 2;
            }
            if(type == 31)
            {
                new Effect2(x - 30, y + 5, (byte) 0);
                new Effect2(x, y, (byte) 0);
                new Effect2(x + 30, y + 5, (byte) 0);
                BattleScreen.particles.spawn(x - 30, y + 5, (byte) 4);
                BattleScreen.particles.spawn(x, y, (byte) 4);
                BattleScreen.particles.spawn(x + 30, y + 5, (byte) 4);
                BattleScreen.particles.spawnMoving(x, y, Log.randomInt(4), Log.randomRange(-8, -5), (byte) 3);
                BattleScreen.particles.spawnMoving(x, y, Log.randomInt(3), Log.randomRange(-8, -4), (byte) 3);
                BattleScreen.particles.spawnMoving(x, y, Log.randomInt(2), Log.randomRange(-8, -4), (byte) 3);
            }
            for(int n = 0; n < 2; n++)
            {
                int particleType = Log.random.nextInt(chance) < 1 ? 3 : 2;
                if(type == 19)
                    particleType = 8;
                BattleScreen.particles.spawnMoving(x, y, Log.randomInt(4), Log.randomRange(-8, -5), (byte) particleType);
                BattleScreen.particles.spawnMoving(x, y, Log.randomInt(3), Log.randomRange(-8, -4), (byte) particleType);
            }
            if(type == 3)
            {
                new Effect2(x - 30, y + 5, (byte) 0);
                new Effect2(x, y, (byte) 0);
                new Effect2(x + 30, y + 5, (byte) 0);
                BattleScreen.particles.spawn(x - 30, y + 5, (byte) 4);
                BattleScreen.particles.spawn(x, y, (byte) 4);
                BattleScreen.particles.spawn(x + 30, y + 5, (byte) 4);
            } else if(type == 15)
            {
                new Effect2(x, y + 20, (byte) 0);
                BattleScreen.particles.spawn(x, y, (byte) 4);
            } else if(type == 13)
            {
            } else if(type == 19)
                BattleScreen.particles.spawnMoving(x, y, Log.randomInt(4), Log.randomRange(-8, -5), (byte) 10);
            else if(type == 22)
            {
                new Effect2(x - 30, y + 5, (byte) 0);
                new Effect2(x, y, (byte) 0);
                new Effect2(x + 30, y + 5, (byte) 0);
                BattleScreen.particles.spawnMoving(x, y, Log.randomInt(4), Log.randomRange(-8, -5), (byte) 9);
            } else if(type == 35)
            {
                if(TurnManager.players[TurnManager.currentPlayer].gunType != 15)
                {
                    new Effect2(x - 15, y + 15, (byte) 0);
                    new Effect2(x + 15, y + 15, (byte) 0);
                }
            } else if(type == 37)
            {
                BattleScreen.ringActive = true;
                BattleScreen.ringX = x;
                BattleScreen.ringY = y;
            } else if(type == 40)
            {
                BattleScreen.hitActive = true;
                BattleScreen.hitX = x;
                BattleScreen.hitY = y;
            } else if(type == 54)
            {
                BattleScreen.explosionActive = true;
                BattleScreen.explosionX = x;
                BattleScreen.explosionY = y;
                new Effect2(x, y, (byte) 14);
            } else if(type == 50)
            {
                BattleScreen.smokeActive = true;
                BattleScreen.smokeX = x;
                BattleScreen.smokeY = y;
                Camera.shakeMode = 2;
            } else if(type == 55)
            {
                BattleScreen.sparkActive = true;
                BattleScreen.sparkX = x;
                BattleScreen.sparkY = y;
                new Effect2(x, y, (byte) 15);
            } else if(type == 55)
            {
                new Effect2(x, y, (byte) 15);
            } else if(type == 54)
            {
                new Effect2(x, y, (byte) 14);
            } else if(type == 42)
            {
                for(int i = 0; i < TurnManager.players.length; i++)
                {
                    Unit unit;
                    if((unit = TurnManager.players[i]) != null && unit.gunType == 16 && unit.state != 5)
                        ShotController.pickups.addElement(new Vector2(unit.posX, unit.posY, x, y));
                }
                ShotController.dropping = true;
            } else if(type == 45)
            {
                BattleScreen.particles.addEffect(TurnManager.players[owner].posX, TurnManager.players[owner].posY, x, y, 0);
                BattleScreen.hitActive = true;
                BattleScreen.hitX = x;
                BattleScreen.hitY = y;
            } else if(type == 43)
                new Effect2(x, y, (byte) 7);
            else if(type == 44)
                new Effect2(x, y, (byte) 9);
            else if(type == 48)
                new Effect2(x, y, (byte) 7);
            else if(type == 51)
                new Effect2(x, y, (byte) 12);
            else if(type == 53);
            else if(BattleScreen.actionQueue.side == 0)
            {
                if(type == 49)
                    new Effect2(x, y, (byte) 9);
                else
                {
                    new Effect2(x, y, (byte) 0);
                    BattleScreen.particles.spawn(x, y, (byte) 4);
                }
            }
            else
            {
                if(type == 0)
                {
                    new Effect2(x, y, (byte) 0);
                    new Effect2(x - 35, y, (byte) 0);
                    new Effect2(x + 35, y, (byte) 0);
                }
                else if(type == 10)
                    new Effect2(x, y, (byte) 7);
                else if(type == 49)
                {
                    // Type 49 on side 1 drops three pickups from random x positions across the
                    // visible screen at y 0 toward the impact.
                    for(int i = 0; i < 3; i++)
                        ShotController.pickups.addElement(new Vector2(Log.randomRange(Camera.camX, GameCanvas.screenWidth + Camera.camX), 0, x, y));
                    ShotController.dropping = true;
                    new Effect2(x, y, (byte) 0);
                }
                else if(type != 20 && type != 9)
                {
                    new Effect2(x, y, (byte) 0);
                    BattleScreen.particles.spawn(x, y, (byte) 4);
                }
                else
                    new Effect2(x, y, (byte) 7);
                Camera.shakeMode = 2;
            }
            if(ShotController.hasEffects)
            {
                System.out.println("voi rong ");
                java.util.Vector effects = ShotController.effects;
                for(int i = 0; i < effects.size(); i++)
                {
                    Effect effect = (Effect) effects.elementAt(i);
                    if(x < effect.startX + 10){}
                }
            }
            SoundPlayer.setPending(0);
            TerrainMidlet.vibrate(100);
        }
        // Type 15 is excluded because update reports it itself at beamTicks 26.
        if(type != 15)
            BattleScreen.actionQueue.onBulletEnd(this, true, x, y, lastX, lastY, owner);
        // A pending fire request triggers one position sync and is then cleared.
        if(Unit.fireRequested)
        {
            TurnManager.syncPositions();
            Unit.fireRequested = false;
        }
    }

    /**
     * True only for types 4, 14, 16, 23 and 28.
     */
    public static boolean isSpecial(int kind)
    {
        if(kind != 4 && kind != 14 && kind != 16 && kind != 23 && kind != 28)
            return false;
        return true;
    }

    /**
     * True only for types 17 and 19, the types whose in-flight count in update can trigger an
     * early split or a queued hit.
     */
    public static boolean hasSecondShot(int kind)
    {
        if(kind != 17 && kind != 19)
            return false;
        return true;
    }

    /**
     * Requires a sprite, because it reads frameCount. Callers only reach it for types whose
     * animation flags setup paired with a sprite, or type 28 after landing.
     */
    private void advanceFrame(boolean backward)
    {
        if(!backward)
        {
            // Types 3, 4 and 20 blink between frames 0 and 1, switching every 2 ticks of the
            // shared counter. Example: blinkCounter 5 gives 2 % 2 = 0, and 6 gives 3 % 2 = 1.
            if(type == 3)
                frame = BattleScreen.blinkCounter / 2 % 2;
            else if(type == 4)
                frame = BattleScreen.blinkCounter / 2 % 2;
            else if(type == 20)
                frame = BattleScreen.blinkCounter / 2 % 2;
            else if(type != 55 || GameCanvas.frameCounter % 2 == 0)
                frame++;
            // Wraps only on equality, so stepping one past the last frame returns to 0.
            if(frame == sprite.frameCount)
            {
                frame = 0;
                return;
            }
        } else
        {
            if(frame < 0)
            {
                frame = sprite.frameCount - 1;
                return;
            }
            if(type == 4)
            {
                frame = (BattleScreen.blinkCounter / 2) % 2;
                return;
            }
            frame--;
            if(frame < 0)
                frame = sprite.frameCount - 1;
        }
    }

    /**
     * Spawns the particle on every fourth call. Calls 1 to 3 only count, call 4 spawns and resets.
     */
    private void emitTrail(byte particle)
    {
        trailTicks++;
        if(trailTicks > 3)
        {
            BattleScreen.particles.spawn(x, y, particle);
            trailTicks = 0;
        }
    }

    /**
     * Picks one form in priority order: nothing if hidden or type 31, the rotated static image,
     * the sprite, the plain image, the beam, and finally the type 49 laser. Anchor 3 is HCENTER |
     * VCENTER, so images are centred on x,y.
     */
    public final void draw(javax.microedition.lcdui.Graphics g)
    {
        if(hidden)
            return;
        if(type == 31)
            return;
        if(staticImage != null)
        {
            GameCanvas.rotateImage(staticImage, rotation, g, x, y, true);
            return;
        }
        if(sprite != null)
        {
            // Types 2 and 11 are drawn through drawColored with id. All other sprites use
            // drawFrame with facing.
            if(type == 2 || type == 11)
            {
                if(type == 2)
                {
                    sprite.drawColored(frame, x, y, 0, 3, g, id);
                    return;
                }
                if(type == 11)
                {
                    sprite.drawColored(frame, x, y, 0, 3, g, id);
                    return;
                }
            } else
            {
                sprite.drawFrame(frame, x, y, facing, 3, g);
                return;
            }
        } else if(image != null)
        {
            if(type >= 0 && type <= 8)
            {
                // The image is a vertical strip of square cells. id selects the cell starting at
                // id * width, and the cell is width pixels tall.
                g.drawRegion(image, 0, id * image.getWidth(),
                                 image.getWidth(), image.getWidth(), 0, x, y, 3);
                return;
            } else
            {
                g.drawImage(image, x, y, 3);
                return;
            }
        } else if(!beamOff)
        {
            // The beam is a 20-pixel-wide column centred on x, running from y -500 down to y + 20.
            // It narrows in steps: four layers before tick 15, three at ticks 15 and 16, two at 17
            // to 19, one at 20 to 22, and none after that.
            int left = this.x - 10;
            if(beamTicks < 15)
            {
                g.setColor(16771821);
                g.fillRect(left, -500, 20, y + 20 - -500);
                g.setColor(16756407);
                g.fillRect(left + 2, -500, 16, y + 20 - -500);
                g.setColor(16737907);
                g.fillRect(left + 5, -500, 10, y + 20 - -500);
                g.setColor(15745615);
                g.fillRect(left + 8, -500, 4, y + 20 - -500);
            }
            if(beamTicks >= 15 && beamTicks < 17)
            {
                g.setColor(16771821);
                g.fillRect(left + 3, -500, 14, y + 20 - -500);
                g.setColor(16737907);
                g.fillRect(left + 5, -500, 10, y + 20 - -500);
                g.setColor(15745615);
                g.fillRect(left + 8, -500, 4, y + 20 - -500);
            }
            if(beamTicks >= 17 && beamTicks < 20)
            {
                g.setColor(16771821);
                g.fillRect(left + 6, -500, 8, y + 20 - -500);
                g.setColor(15745615);
                g.fillRect(left + 8, -500, 4, y + 20 - -500);
            }
            if(beamTicks >= 20 && beamTicks < 23)
            {
                g.setColor(16771821);
                g.fillRect(left + 8, -500, 4, y + 20 - -500);
            }
            return;
        } else if(type == 49)
        {
            g.setColor(16731212);
            // The laser starts at the shooter's muzzle point: posX plus offsetX, and posY minus
            // offsetY minus 11.
            int startX = TurnManager.players[TurnManager.currentPlayer].posX
                        + TurnManager.players[TurnManager.currentPlayer].offsetX;
            int startY = TurnManager.players[TurnManager.currentPlayer].posY
                        - TurnManager.players[TurnManager.currentPlayer].offsetY
                        - 11;
            int endX = x;
            int endY = y;
            int color = laserColor;
            // Side 1 uses a fixed colour instead of the sampled one.
            if(BattleScreen.actionQueue.side == 1)
                color = 718162;
            // Once the target has been reached, the main band ends at the target and a second band
            // joins the target to the current position.
            if(reached)
            {
                endX = targetX;
                endY = targetY;
                for(int s = 0; s < segments; s++)
                {
                    if(s < segments / 2
                            + segments
                            / 4
                            && s > segments / 2 - segments / 4)
                        g.setColor(16777215);
                    else
                        g.setColor(color);
                    g.drawLine(targetX - segments / 2 + s,
                                   targetY,
                                   x - segments / 2 + s,
                                   y);
                }
            }
            else if(x == targetX
                    && y == targetY)
                reached = true;
            for(int s = 0; s < segments; s++)
            {
                if(s < segments / 2 + segments
                        / 4
                        && s > segments / 2 - segments / 4)
                    g.setColor(16777215);
                else
                    g.setColor(color);
                g.drawLine(startX - segments / 2 + s,
                               startY, endX
                               - segments / 2 + s,
                               endY);
            }
        }
    }

    // Walks the line from the start to the end point and returns the first solid map point, or null.
    public static int[] lineHit(int startX, int startY, int endX, int endY)
    {
        // Bresenham walk over longest+1 points, checking the map before each step. An error term
        // decides between a diagonal step and a step along the major axis only. Example, from
        // (0,0) to (4,2): the points checked are (0,0), (1,1), (2,1), (3,2) and (4,2). A
        // zero-length line checks the start point once.
        int dx = endX - startX;
        int dy = endY - startY;
        int minorStepY = 0;
        int minorStepX = 0;
        int diagStepY = 0;
        int diagStepX = 0;
        if(dx < 0)
        {
            minorStepX = -1;
            diagStepX = -1;
        }
        else if(dx > 0)
        {
            minorStepX = 1;
            diagStepX = 1;
        }
        if(dy < 0)
            diagStepY = -1;
        else if(dy > 0)
            diagStepY = 1;
        int longest = Math.abs(dx);
        int shortest = Math.abs(dy);
        // When |dy| is at least |dx|, y becomes the major axis and a non-diagonal step moves only
        // in y.
        if(longest <= shortest)
        {
            longest = Math.abs(dy);
            shortest = Math.abs(dx);
            if(dy < 0)
                minorStepY = -1;
            else if(dy > 0)
                minorStepY = 1;
            minorStepX = 0;
        }
        // Starting the error at half the major length centres the diagonal steps along the line.
        int error = longest >> 1;
        for(int step = 0; step <= longest; step++)
        {
            if(BattleScreen.mapData.isSolid(startX, startY))
                return (new int[] {startX,startY});
            error += shortest;
            if(error >= longest)
            {
                error -= longest;
                startX += diagStepX;
                startY += diagStepY;
            } else
            {
                startX += minorStepX;
                startY += minorStepY;
            }
        }
        return null;
    }

    /**
     * Drops every shared image and the loader. The static initializer does not run again, so
     * cinitclone must be called before any new Ammo is built that depends on these images.
     */
    public static void clears()
    {
        bombImage = null;
        specialImage = null;
        grenadeImage = null;
        webImage = null;
        chuoiImage = null;
        rocketImage = null;
        gaBullImage = null;
        trungVangImage = null;
        trungImage = null;
        chuotImage = null;
        thienThachImage = null;
        missileImage = null;
        khoangImage = null;
        daoDatImage = null;
        daoDat2Image = null;
        saoBangImage = null;
        chatLongImage = null;
        danImage = null;
        boomerangImage = null;
        gunIcon = null;
        bigMissileImage = null;
        laserImage = null;
        axitImage = null;
        cannonImage = null;
        balloonImage = null;
        loader = null;
        rawData = null;
    }
}
