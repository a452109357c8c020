/*
 * Drives a player's shot in battle. initShoot loads the shot type, path tables and shot count.
 * update, called each frame, moves the bullets and starts each shot once the previous shot's
 * bullets are gone; it also fires timed or position-triggered follow-up bullets and runs camera
 * sweeps, flashes, trails and chain lightning. CreateBullet turns a type into Bullet objects
 * placed from the path tables, and onBulletRemoved counts down nBull, records impact slots and
 * calls endShoot after the last shot. Much of the state is static, so a flag set by a static start
 * method is consumed by whichever instance updates next.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ShotController
{

    /**
     * Allocates the shared static state: four slot arrays of 20 entries, a sweep speed of 20,
     * empty effect and chain-target vectors, and the sweep image taken from BattleScreen. It runs
     * from the static initializer and must run again after clears, which nulls these arrays and
     * vectors.
     */
    public static void cinitclone()
    {
        sweepImage = BattleScreen.sweepImage;
        isShooting = false;
        slotCount = 20;
        boomCount = 0;
        slotX = new int[slotCount];
        slotY = new int[slotCount];
        slotZ = new int[slotCount];
        slotW = new int[slotCount];
        stepSize = 20;
        effects = new Vector();
        finished = false;
        chainTargets = new Vector();
    }

    /**
     * Also clears the static isShooting flag, so constructing any controller marks shooting as
     * stopped for all of them.
     */
    public ShotController()
    {
        isShooting = false;
        nBull = 0;
        nShoot = 0;
    }

    /**
     * Loads a sequence of shootCount shots of the given type, whose start points are read from the
     * path tables starting at row 0. lastX and lastY are saved here so that a type 19 shot can
     * restore them after impact. Type 43 sets the static delaySpecial flag, which switches the
     * burst to position-triggered firing. No bullet is created here: update creates the first one
     * on a frame where burstDone is set, bullets is empty, nBull <= 0 and nShoot > 0.
     */
    public final void initShoot(byte mode, byte player, byte type, short xPaths[][], short yPaths[][], byte shootCount, byte id, short zPaths[][], short wPaths[][], int param)
    {
        nType = type;
        pathX = xPaths;
        pathY = yPaths;
        pathZ = zPaths;
        pathW = wPaths;
        shotMode = mode;
        bulletParam = param;
        savedX = lastX;
        savedY = lastY;
        playerIndex = player;
        shootId = id;
        isShooting = true;
        nShoot = shootCount;
        shotIndex = 1;
        pathIndex = 0;
        finished = false;
        ended = false;
        delaySpecial = false;
        if(nType == 43)
            delaySpecial = true;
    }

    /**
     * Adds the bullets for one firing of a type. Every type that reads row pathIndex, except 22,
     * advances it by the rows it used, so successive firings walk down the tables; type 9 takes
     * four rows per call, so two calls read rows 0 to 7. Types fixed to row 0 or 1 reuse that row
     * each time. Types 38, 39, 46 and 53 and any unlisted value add nothing.
     */
    private void CreateBullet(byte type)
    {
        switch(type)
        {
        case 0: // '\0'
        case 1: // '\001'
        case 49: // '1'
            bullets.addElement(new Bullet(type, pathX[pathIndex], pathY[pathIndex], playerIndex, bulletParam));
            pathIndex++;
            break;

        // Fires three rows per call in shotMode 0 and seven in any other mode. update sets nBull
        // to match: 3 for mode 0, 7 for mode 1.
        case 2: // '\002'
            int i = 3;
            if(shotMode != 0)
                i = 7;
            for(int j = 0; j < i; j++)
                bullets.addElement(new Bullet(type, pathX[j + pathIndex], pathY[j + pathIndex], playerIndex, bulletParam));

            pathIndex += i;
            break;

        // Type 3 also turns BattleScreen.fogOn off; the camera sweep in update creates this type
        // once the sweep nears lastX.
        case 3: // '\003'
            bullets.addElement(new Bullet(type, pathX[1], pathY[1], playerIndex));
            BattleScreen.fogOn = false;
            break;

        case 4: // '\004'
            bullets.addElement(new Bullet(type, pathX[0], pathY[0], playerIndex));
            break;

        case 5: // '\005'
            bullets.addElement(new Bullet(type, pathX[0], pathY[0], playerIndex));
            break;

        case 7: // '\007'
            bullets.addElement(new Bullet(type, pathX[0], pathY[0], playerIndex));
            break;

        case 8: // '\b'
            bullets.addElement(new Bullet(type, pathX[0], pathY[0], playerIndex));
            break;

        case 9: // '\t'
            for(int j = 0; j < 4; j++)
                bullets.addElement(new Bullet(type, pathX[j + pathIndex], pathY[j + pathIndex], playerIndex, bulletParam));

            pathIndex += 4;
            break;

        case 10: // '\n'
            bullets.addElement(new Bullet(type, pathX[pathIndex], pathY[pathIndex], playerIndex, bulletParam));
            pathIndex++;
            break;

        case 11: // '\013'
            bullets.addElement(new Bullet(type, pathX[pathIndex], pathY[pathIndex], playerIndex, bulletParam));
            pathIndex++;
            break;

        case 13: // '\r'
            bullets.addElement(new Bullet(type, pathX[pathIndex], pathY[pathIndex], playerIndex, bulletParam));
            pathIndex++;
            break;

        case 14: // '\016'
            bullets.addElement(new Bullet(type, pathX[0], pathY[0], playerIndex));
            break;

        case 15: // '\017'
            bullets.addElement(new Bullet(type, pathX[1], pathY[1], playerIndex));
            break;

        case 16: // '\020'
            bullets.addElement(new Bullet((byte)16, pathX[0], pathY[0], playerIndex));
            break;

        case 17: // '\021'
            bullets.addElement(new Bullet(type, pathX[pathIndex], pathY[pathIndex], playerIndex, bulletParam));
            pathIndex++;
            break;

        case 19: // '\023'
            bullets.addElement(new Bullet(type, pathX[pathIndex], pathY[pathIndex], playerIndex, bulletParam));
            pathIndex++;
            break;

        case 22: // '\026'
            bullets.addElement(new Bullet(type, pathX[pathIndex], pathY[pathIndex], playerIndex));
            break;

        case 23: // '\027'
            bullets.addElement(new Bullet(type, pathX[0], pathY[0], playerIndex));
            break;

        case 25: // '\031'
            bullets.addElement(new Bullet(type, pathX[0], pathY[0], playerIndex));
            break;

        case 26: // '\032'
            bullets.addElement(new Bullet(type, pathX[0], pathY[0], playerIndex));
            break;

        case 28: // '\034'
            bullets.addElement(new Bullet(type, pathX[0], pathY[0], playerIndex));
            break;

        case 30: // '\036'
            bullets.addElement(new Bullet(type, pathX[0], pathY[0], playerIndex));
            break;

        case 31: // '\037'
            bullets.addElement(new Bullet(type, pathX[0], pathY[0], playerIndex));
            break;

        case 40: // '('
            bullets.addElement(new Bullet(type, pathX[0], pathY[0], playerIndex));
            break;

        // Types 12, 24, 27 and 29 read fixed rows starting at 1, ignoring pathIndex, so their
        // tables need at least 7, 8, 5 and 14 rows.
        case 12: // '\f'
            for(int j = 1; j <= 6; j++)
                bullets.addElement(new Bullet(type, pathX[j], pathY[j], playerIndex));

            break;

        case 24: // '\030'
            for(int j = 1; j <= 7; j++)
                bullets.addElement(new Bullet(type, pathX[j], pathY[j], playerIndex));

            break;

        case 27: // '\033'
            for(int j = 1; j <= 4; j++)
                bullets.addElement(new Bullet(type, pathX[j], pathY[j], playerIndex));

            break;

        case 29: // '\035'
            for(int j = 1; j <= 13; j++)
                bullets.addElement(new Bullet(type, pathX[j], pathY[j], playerIndex));

            break;

        // Always fires rows 0 to 2, whatever pathIndex is.
        case 6: // '\006'
            for(int j = 0; j < 3; j++)
                bullets.addElement(new Bullet(type, pathX[j], pathY[j], playerIndex, bulletParam));

            break;

        case 56: // '8'
            for(int j = 0; j < 3; j++)
                bullets.addElement(new Bullet(type, pathX[j + pathIndex], pathY[j + pathIndex], playerIndex));

            pathIndex += 3;
            break;

        // Adds three bullets from consecutive rows, unless endShoot has set ended since the last
        // initShoot.
        case 18: // '\022'
            if(!ended)
            {
                for(int j = 0; j < 3; j++)
                {
                    bullets.addElement(new Bullet(type, pathX[pathIndex], pathY[pathIndex], playerIndex, bulletParam));
                    pathIndex++;
                }

            }
            break;

        // The only type that also passes its pathZ and pathW rows to Bullet.
        case 48: // '0'
            bullets.addElement(new Bullet(type, pathX[pathIndex], pathY[pathIndex], playerIndex, pathZ[pathIndex], pathW[pathIndex]));
            pathIndex++;
            break;

        // Each tower bullet raises nBull, so onBulletRemoved must see one removal per tower before
        // the shot can end.
        case 20: // '\024'
            bullets.addElement(new Bullet(type, pathX[pathIndex], pathY[pathIndex], playerIndex));
            nBull++;
            pathIndex++;
            break;

        case 21: // '\025'
            bullets.addElement(new Bullet(type, pathX[pathIndex], pathY[pathIndex], playerIndex, bulletParam));
            pathIndex++;
            break;

        case 32: // ' '
        case 33: // '!'
        case 34: // '"'
        case 35: // '#'
        case 37: // '%'
        case 41: // ')'
        case 42: // '*'
        case 43: // '+'
        case 44: // ','
        case 45: // '-'
        case 47: // '/'
        case 50: // '2'
        case 51: // '3'
        case 52: // '4'
        case 54: // '6'
        case 55: // '7'
        case 57: // '9'
            bullets.addElement(new Bullet(type, pathX[pathIndex], pathY[pathIndex], playerIndex));
            pathIndex++;
            break;

        case 36: // '$'
            bullets.addElement(new Bullet(type, pathX[0], pathY[0], playerIndex));
            break;

        case 38: // '&'
        case 39: // '\''
        case 46: // '.'
        case 53: // '5'
        default:
            break;
        }
    }

    /**
     * One frame of the shot, in a fixed order: existing bullets move first, then the burst or
     * new-shot step may add bullets, then pending static triggers are served. Any exception is
     * printed and ends the shot through endShoot instead of propagating.
     */
    public final void update()
    {
        try {

        int i = 0;
        for(i = 0; i < bullets.size(); i++)
            ((Bullet)bullets.elementAt(i)).update();

        // Burst phase: after the first bullet of a shot has been fired, the remaining nBull - 1
        // bullets come from here.
        if(!burstDone)
        {
            if(!delaySpecial)
            {
                // stepCounter starts at nStep and a bullet fires when it reaches 0. For type 1 in
                // shotMode 0, nBull is 2 and nStep is 5: the second bullet appears 5 frames after
                // the first, burstLeft drops to 1 and the burst ends. The <= 1 test accounts for
                // the bullet fired when the shot started.
                stepCounter--;
                if(stepCounter == 0 && burstLeft > 0)
                {
                    CreateBullet(nType);
                    stepCounter = nStep;
                    burstLeft--;
                    if(burstLeft <= 1)
                        burstDone = true;
                }
            } else
            {
                // fire the next bullet once the shooter is close to the next path point
                Soldier character = PlayerManager.players[playerIndex];
                // Close means within 10 pixels of the shooter's x, compared with the first value
                // of the next path row. With x at 200, a row starting at 195 fires and a row
                // starting at 215 waits, so the shooter's movement sets the pace rather than a
                // timer.
                if(pathX[pathIndex][0] <= character.x + 10 && pathX[pathIndex][0] >= character.x - 10)
                {
                    CreateBullet(nType);
                    burstLeft--;
                    if(burstLeft <= 1)
                        burstDone = true;
                }
            }
        } else
        if((bullets.size() == 0) && (nBull <= 0)&& nShoot > 0 && !finished)
        {
            System.out.println((new StringBuffer("CReateBullet nShoot: ")).append(nShoot).toString());
            burstDone = true;
            boomCount = 0;
            for(int j = 0; j < slotCount; j++)
            {
                slotX[j] = -1;
                slotY[j] = -1;
                slotZ[j] = -1;
                slotW[j] = -1;
            }

            CreateBullet(nType);
            int iBull = 0;
            // Burst types set here: 1 (2 or 6 bullets, every 5 frames), 11 (5 every 5), 44 (15
            // every 3), 43 (10, position-triggered), 47 (5 every 2), 33 (5 every 5), and 10 in
            // shotMode 0 or 1 (3 every 3).
            switch(nType)
            {
            default:
                break;

            case 0: // '\0'
                nBull = 1;
                break;

            case 13: // '\r'
                nBull = 1;
                break;

            case 1: // '\001'
                nStep = 5;
                burstDone = false;
                nBull = 2;
                if(shotMode != 0)
                    nBull = 6;
                break;

            case 2: // '\002'
                // iBull 1 makes the camera follow the second bullet of the volley instead of the
                // first.
                iBull = 1;
                if(shotMode == 0)
                    nBull = 3;
                if(shotMode == 1)
                    nBull = 7;
                break;

            case 14: // '\016'
                nBull = 2;
                break;

            case 15: // '\017'
            case 3: // '\003'
                break;

            // Clears bMoveCam and isLoadedCam, so a sweep started later by startSweep creates its
            // type 3 bullet once.
            case 4: // '\004'
                bMoveCam = false;
                isLoadedCam = false;
                camX_temp = 400;
                camY_temp = stepSize;
                nBull = 2;
                break;

            case 5: // '\005'
                nBull = 1;
                break;

            case 7: // '\007'
                nBull = 1;
                break;

            case 40: // '('
                nBull = 1;
                break;

            case 41: // ')'
                nBull = 1;
                break;

            case 8: // '\b'
                nBull = 1;
                break;

            case 23: // '\027'
                nBull = 8;
                break;

            case 9: // '\t'
                nBull = 4;
                break;

            case 25: // '\031'
                nBull = 1;
                break;

            case 11: // '\013'
                nStep = 5;
                burstDone = false;
                nBull = 5;
                break;

            case 52: // '4'
                nBull = 1;
                break;

            case 56: // '8'
                nBull = 3;
                break;

            case 6: // '\006'
                iBull = 1;
                nBull = 3;
                break;

            case 31: // '\037'
                nBull = 1;
                break;

            case 26: // '\032'
                nBull = 5;
                break;

            case 28: // '\034'
                nBull = 14;
                break;

            case 30: // '\036'
                nBull = 1;
                break;

            case 50: // '2'
                nBull = 1;
                break;

            case 49: // '1'
                nBull = 1;
                break;

            case 51: // '3'
                nBull = 1;
                break;

            case 48: // '0'
                nBull = 1;
                break;

            case 16: // '\020'
                nBull = 7;
                break;

            case 54: // '6'
                nBull = 1;
                break;

            case 55: // '7'
                nBull = 1;
                break;

            case 17: // '\021'
                nBull = 1;
                break;

            case 44: // ','
                nStep = 3;
                burstDone = false;
                nBull = 15;
                break;

            case 43: // '+'
                nStep = 11;
                burstDone = false;
                nBull = 10;
                break;

            case 21: // '\025'
                nBull = 1;
                break;

            case 36: // '$'
                nBull = 1;
                break;

            case 37: // '%'
                nBull = 1;
                break;

            case 34: // '"'
                nBull = 1;
                break;

            case 22: // '\026'
                nBull = 1;
                break;

            case 35: // '#'
                nBull = 1;
                break;

            case 32: // ' '
                nBull = 1;
                break;

            case 47: // '/'
                nStep = 2;
                burstDone = false;
                nBull = 5;
                break;

            case 33: // '!'
                nStep = 5;
                burstDone = false;
                nBull = 5;
                break;

            case 45: // '-'
                nBull = 1;
                break;

            case 42: // '*'
                nBull = 1;
                break;

            case 19: // '\023'
                nBull = 1;
                break;

            case 10: // '\n'
                if(shotMode == 0 || shotMode == 1)
                {
                    nStep = 3;
                    burstDone = false;
                    nBull = 3;
                }
                break;

            case 57: // '9'
                nBull = 1;
                break;

            }
            // Type 43 leaves the camera where it is; every other type makes the camera follow
            // bullet iBull of the new volley.
            if(nType != 43)
                BattleScreen.camera.followSprite((Bullet)bullets.elementAt(iBull));
            // burstLeft counts this shot's bullets, including the one just fired. nShoot drops as
            // each shot starts, so it reaches 0 while the last shot's bullets are still in flight,
            // which is the state onBulletRemoved checks for.
            burstLeft = nBull;
            stepCounter = nStep;
            nShoot--;
            shotIndex++;
            if(shotIndex == nShoot)
                shotIndex = 0;
        }
        // The sweep from startSweep moves camX_temp by stepSize, 20 pixels per frame. The first
        // time it reaches lastX - 165, a type 3 bullet is made and followed. For example,
        // startSweep at x 1000 puts camX_temp at 600; with lastX at 900 the threshold is 735,
        // reached at 740 on the seventh frame. The sweep stops at the map width.
        if(bMoveCam)
        {
            camX_temp += stepSize;
            if(!isLoadedCam && camX_temp >= lastX - 165)
            {
                CreateBullet((byte)3);
                BattleScreen.camera.followSprite((Bullet)bullets.elementAt(0));
                isLoadedCam = true;
            }
            if(camX_temp >= MapInfo.width)
                bMoveCam = false;
        }
        // The miss flash from startFlash lasts 20 frames. At frame 10 the camera target moves to
        // (flashX, 100), and at frame 20 the flash ends and a type 15 bullet is made and followed
        // from the side.
        if(bCamMiss)
        {
            camCount++;
            if(camCount == 10)
                BattleScreen.camera.setFixedTarget(flashX, 100);
            if(camCount == 20)
            {
                camCount = 0;
                bCamMiss = false;
                CreateBullet((byte)15);
                BattleScreen.camera.followSpriteSide((Bullet)bullets.elementAt(0));
            }
        }
        // bTrailEffect records whether any trail effect exists; render and endShoot test this flag
        // instead of the vector.
        if(effects.size() != 0)
        {
            bTrailEffect = true;
            for(i = 0; i < effects.size(); i++)
                ((ScrollingBackdrop)effects.elementAt(i)).update();

        } else
        {
            bTrailEffect = false;
        }
        // Pending triggers set by the static start methods are consumed here on the next frame.
        // Each creates its bullet type and points the camera at it. The flags are static, so the
        // first instance to update takes them.
        if(isShootLaser)
        {
            isShootLaser = false;
            CreateBullet((byte)18);
            BattleScreen.camera.followSprite((Bullet)bullets.elementAt(0));
        }
        if(isShootTowers)
        {
            isShootTowers = false;
            CreateBullet((byte)20);
            // The camera follows the newest tower bullet only when both coordinates passed to
            // startSpecial are above -500.
            if(camX_Tower > -500 && camY_Tower > -500)
                BattleScreen.camera.followSprite((Bullet)bullets.elementAt(bullets.size() - 1));
        }
        if(isShootArrowRain)
        {
            // Arrow rain waits 20 frames after startDelay, counted per instance in countTimeDelay,
            // before firing type 24.
            countTimeDelay++;
            if(countTimeDelay == 20)
            {
                countTimeDelay = 0;
                isShootArrowRain = false;
                CreateBullet((byte)24);
                BattleScreen.camera.followSpriteAlt((Bullet)bullets.elementAt(0));
            }
        }
        if(isShootHeavyBall)
        {
            isShootHeavyBall = false;
            CreateBullet((byte)27);
            BattleScreen.camera.followSprite((Bullet)bullets.elementAt(0));
        }
        if(isShootUnitBoss)
        {
            isShootUnitBoss = false;
            CreateBullet((byte)29);
            BattleScreen.camera.followBoss((Bullet)bullets.elementAt(0));
        }
        // Chain lightning handles one target every third frame. Each step draws a bolt to the
        // first Point in chainTargets, constructs three type 9 Effects (one at the target and two
        // scattered randomly near it), and removes that point. Four targets therefore take four
        // qualifying frames, and an empty vector turns the flag off.
        if(isCreateChainLightning && selnoVo.instance.frameCount % 3 == 0)
            if(chainTargets.size() != 0)
            {
                Point point = (Point)chainTargets.elementAt(0);

                BattleScreen.weatherFx.addLightning(point.fromX, point.fromY, point.toX, point.toY, 1);
                int x = point.toX + MathUtil.random(-35, 35);
                int y = point.toY + MathUtil.random(-10, 10);

                new Effect(point.toX, point.toY, (byte)9);
                new Effect(x, y, (byte)9);
                new Effect(x+MathUtil.random(-30, 30), y+MathUtil.random(-10, 10), (byte)9);
                chainTargets.removeElement(point);
            } else
            {
                isCreateChainLightning = false;
            }
        } catch(Exception ex){
        	ex.printStackTrace();
        	endShoot();
        }
    }

    /**
     * Draws the bullets, then the sweep image centered on the sweep position with a 0 to 2 pixel
     * vertical jitter from frameCount. Next comes the flash beam during frames 6 to 19: 4 pixels
     * wide, centered on flashX, running from y -100 down to flashY. Trail effects are drawn last.
     */
    public final void render(Graphics g)
    {
        for(int i = 0; i < bullets.size(); i++)
            ((Bullet)bullets.elementAt(i)).paint(g);

        if(bMoveCam)
            g.drawImage(sweepImage, camX_temp, camY_temp + selnoVo.instance.frameCount % 3, 3);
        if(bCamMiss && camCount > 5 && camCount < 20)
        {
            g.setColor(16771821);
            g.fillRect(flashX - 2, -100, 4, flashY + 100);
        }
        if(bTrailEffect)
        {
            for(int i = 0; i < effects.size(); i++)
                ((ScrollingBackdrop)effects.elementAt(i)).draw(g);

        }
    }

    /**
     * Handles a bullet leaving play. It removes the bullet and points the camera at the first
     * remaining bullet; types 19 and 43 are skipped and type 29 uses followBoss. It then fills an
     * impact slot or moves lastX/lastY, and decrements nBull. When nBull and nShoot are both 0,
     * the shot ends and boomCount, slotZ and slotW are sent through MessageSender.
     */
    public final void onBulletRemoved(Bullet bullet, boolean check, int posX, int posY, int posZ, int posW, byte unit)
    {
        bullets.removeElement(bullet);
        // Type 45 ends the whole shot at once, without recording a slot and without the final
        // send.
        if(bullet.type == 45)
        {
            endShoot();
            return;
        }
        if(bullets.size() > 0)
        {
            Bullet bullet1 = (Bullet)bullets.elementAt(0);
            if(bullet1.type != 19 && bullet1.type != 43)
                if(bullet1.type == 29)
                    BattleScreen.camera.followBoss(bullet1);
                else
                    BattleScreen.camera.followSprite(bullet1);
        }

        // Non-piercing bullets, and every bullet of a type 14 shot, take the next slot. boomCount
        // is reset when a shot starts, so the third such impact fills slot 2. With check false,
        // all four arrays hold -1 for that slot.
        if(!Bullet.isPiercing((int) (bullet.type)) || nType == 14) {
        	boomCount++;
            int i = boomCount - 1;
        if(check)
        {
            slotX[i] = posX;
            slotY[i] = posY;
            slotZ[i] = posZ;
            slotW[i] = posW;
        } else
        {
            slotX[i] = -1;
            slotY[i] = -1;
            slotZ[i] = -1;
            slotW[i] = -1;
        } 	}
        // For piercing bullets a recorded impact moves lastX/lastY. With check false, nBull is
        // forced to 1, so the decrement below brings it to 0 and lets the shot finish.
        if(Bullet.isPiercing((int) (bullet.type)))
            if(check)
            {
                lastX = posX;
                lastY = posY;
            } else
            {
                nBull = 1;
            }
        // Type 19 shots put lastX/lastY back to the values saved by initShoot on every removal.
        if(nType == 19)
        {
            lastX = savedX;
            lastY = savedY;
        }
        nBull--;
        // finished is set only when the bullet belongs to BattleScreen.currentUnit. While it is
        // set, update starts no further shot until initShoot clears it.
        if(nBull == 0 && nShoot == 0)
        {
            if(unit == BattleScreen.currentUnit)
                finished = true;
            if(nShoot == 0)
                endShoot();
            MessageSender.getInstance().sendPositions((byte)boomCount, slotZ, slotW);
        }
        MathUtil.log((new StringBuffer("REMOVE ")).append(bullets.size()).append(" nBull= ").append(nBull).append(" nBoom= ").append(boomCount).toString());
    }

    /**
     * Empties the shared trail list; bTrailEffect turns off on the next update.
     */
    public static void clearEffects()
    {
        effects.removeAllElements();
    }

    /**
     * Stops the shot: zeroes the counts, sets ended so type 18 adds no more bullets, and shortens
     * each trail's lifetime by one. It also sets selnoVo to wait for sync and tells Soldier the
     * shot is over. Bullets still in the vector keep updating and painting.
     */
    private void endShoot()
    {
        isShooting = false;
        nBull = 0;
        nShoot = 0;
        ended = true;
        if(bTrailEffect)
        {
            for(int i = 0; i < effects.size(); i++)
            {
                ScrollingBackdrop trailEffect = (ScrollingBackdrop)effects.elementAt(i);
                trailEffect.lifetime--;
            }

        }
        MathUtil.log("END SHOOT");
        selnoVo.instance.waitingSync = true;
        selnoVo.instance.syncCounter = 0;
        Soldier.shotFinished = true;
    }

    /**
     * Places the sweep start 400 pixels left of and 320 above the target, fixes the camera 180
     * left of and 320 above it, and turns fog off; update then advances the sweep.
     */
    public static void startSweep(int targetX, int targetY)
    {
        bMoveCam = true;
        camX_temp = targetX - 400;
        camY_temp = targetY - 320;
        BattleScreen.camera.setFixedTarget(targetX - 180, targetY - 320);
        BattleScreen.fogOn = false;
    }

    /**
     * Starts the 20-frame miss flash at (x, y) with the camera fixed on that point; update and
     * render drive the rest.
     */
    public static void startFlash(int x, int y)
    {
        bCamMiss = true;
        flashX = x;
        flashY = y;
        BattleScreen.camera.setFixedTarget(x, y);
    }

    /**
     * Adds a trail effect at (x, y) to the shared list that update and render walk.
     */
    public static void addEffect(int x, int y)
    {
        effects.addElement(new ScrollingBackdrop(x, y, 3));
    }

    /**
     * Queues a type 18 volley for the next update.
     */
    public final void shootAt(int x, int y, int targetX, int targetY)
    {
        isShootLaser = true;
        MathUtil.computeAngle(lastX - x, lastY - y);
    }

    /**
     * Queues the tower volley and stores the point that update compares against -500 before
     * following it.
     */
    public static void startSpecial(int targetX, int targetY)
    {
        isShootTowers = true;
        camX_Tower = targetX;
        camY_Tower = targetY;
    }

    /**
     * Sets lastX to x and lastY to y - 500, then immediately adds the six type 12 bullets from
     * rows 1 to 6 of the current tables.
     */
    public final void moveTo(int x, int y)
    {
        lastX = x;
        lastY = y - 500;
        CreateBullet((byte)12);
    }

    /**
     * Queues arrow rain, which fires 20 frames later in update.
     */
    public static void startDelay(int targetX, int targetY)
    {
        isShootArrowRain = true;
    }

    /**
     * Queues the heavy ball and sets MBData from the static angle: -1 when angle is 90 or more or
     * -90 or less, otherwise 1. So 120 gives -1 and 45 gives 1.
     */
    public static void startHeavy(int x1, int y1, int x2, int y2)
    {
        isShootHeavyBall = true;
        MBData = angle >= 90 || angle <= -90 ? -1 : 1;
    }

    /**
     * Queues the type 29 volley, which update follows with followBoss.
     */
    public static void startPending(int x, int y)
    {
        isShootUnitBoss = true;
    }

    /**
     * Resets all static state and drops the slot arrays, the image and the vectors; cinitclone
     * must run before the controller is used again.
     */
    public static void clears()
    {
        sweepImage = null;
        angle = 0;
        isShooting = false;
        bMoveCam = false;
        isLoadedCam = false;
        bCamMiss = false;
        bTrailEffect = false;
        isShootLaser = false;
        isShootTowers = false;
        isShootArrowRain = false;
        isShootHeavyBall = false;
        isShootUnitBoss = false;
        slotCount = 0;
        boomCount = 0;
        slotX = null;
        slotY = null;
        slotZ = null;
        slotW = null;
        stepSize = 0;
        camX_temp = 0;
        camY_temp = 0;
        flashX = 0;
        flashY = 0;
        effects = null;
        finished = false;
        camX_Tower = 0;
        camY_Tower = 0;
        MBData = 0;
        savedX = 0;
        savedY = 0;
        stat = 0;
        isCreateChainLightning = false;
        chainTargets = null;
        shootId = (byte)0;
        delaySpecial = false;
    }

    /**
     * Runs once when the class loads: registers the class through Static.regClass and sets up the
     * shared state with cinitclone.
     */
    static
    {
        Static.regClass(8);
        cinitclone();
    }

    private static Image sweepImage;
    public static int angle;
    public static boolean isShooting;

    private static boolean bMoveCam;

    private static boolean isLoadedCam;
    private static boolean bCamMiss;

    public static boolean bTrailEffect;
    private static boolean isShootLaser;

    private static boolean isShootTowers;

    private static boolean isShootArrowRain;

    private static boolean isShootHeavyBall;
    private static boolean isShootUnitBoss;

    /**
     * Size of each slot array, 20 after cinitclone; onBulletRemoved indexes the arrays with
     * boomCount - 1, so a shot has room for that many impacts.
     */
    private static int slotCount;

    /**
     * Impacts recorded in the current shot; reset when each shot starts and sent with the slots
     * when the sequence ends.
     */
    public static int boomCount;
    private static int slotX[];
    private static int slotY[];
    private static int slotZ[];
    private static int slotW[];

    /**
     * Sweep speed in pixels per frame.
     */
    private static int stepSize;

    public static int camX_temp;
    public static int camY_temp;

    private static int flashX;
    private static int flashY;

    private static int camX_Tower;
    private static int camY_Tower;

    private static int MBData;

    private static int savedX;

    private static int savedY;

    public static int stat;

    /**
     * Point targets that update consumes in order while isCreateChainLightning is set.
     */
    public static boolean isCreateChainLightning;
    public static Vector chainTargets;
    public static byte shootId;

    private static boolean delaySpecial;

    private int countTimeDelay = 0;

    /**
     * This controller's live bullets; index 0 is the one the camera usually follows after a
     * removal.
     */
    public Vector bullets = new Vector();

    private byte nType;
    /**
     * Shots not yet started; decremented as each shot starts.
     */
    private byte nShoot = 0;

    /**
     * Frames between burst bullets; -1 until a burst type sets it.
     */
    private byte nStep = -1;

    private byte stepCounter = -1;

    /**
     * Set to nBull when a shot starts; burstLeft - 1 burst bullets remain to fire.
     */
    private int burstLeft = 1;

    private short pathX[][];

    private short pathY[][];

    private short pathZ[][];

    private short pathW[][];
    private int lastX;
    private int lastY;
    /**
     * Next unread row of the path tables for the types that consume rows; reset to 0 by initShoot.
     */
    private int pathIndex = 0;

    private int shotIndex;

    private int bulletParam;

    private byte playerIndex;

    public byte shotMode;

    /**
     * True when no burst is pending; it starts true so that update goes straight to starting a
     * shot.
     */
    private boolean burstDone = true;

    private boolean ended;

    /**
     * Bullet removals still expected in the current shot.
     */
    public int nBull;

    private int camCount = 0;

    public static Vector effects;

    /**
     * Shared by all instances; set when the acting unit's last bullet ends a sequence, and cleared
     * by initShoot.
     */
    public static boolean finished;

}
