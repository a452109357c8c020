/*
 * Keeps one shared camera position in static camX and camY, which update() advances once per frame
 * and applyTranslation() applies to a Graphics. The setter methods pick a target rule through the
 * static mode and keep the followed object on the instance. update() then records the previous
 * position, eases toward the target, adds any shake and clamps to the map.
 */
package unnamed;

import selnoVo.GameView;
import javax.microedition.lcdui.Graphics;

public final class Camera {

    // 0: không rung, 1: rung nhẹ, 2: rung mạnh, 3: nảy theo chiều dọc
    public static int shakeType;
    public static int camX;
    public static int camY;
    public static int prevCamX;
    public static int prevCamY;
    private int shakeCount = 0;
    private int lastDx;
    private int lastDy;
    private int targetX;
    private int targetY;
    private int fixedX;
    private int fixedY;
    /**
     * Bounce height for shake type 3; it starts at 20, shrinks during the bounce and is set back
     * to 20 when the shake ends.
     */
    private int shakeAmp = 20;
    private int followIndex;
    private Bullet followedBullet;
    public static byte mode;
    public static int velX;
    public static int velY;

    public static void resetState() {
        mode = 0;
        velX = 0;
        velY = 0;
    }

    public final void setFollowIndex(int index) {
        mode = 1;
        this.followIndex = index;
    }

    public final void followSprite(Bullet bullet) {
        mode = 2;
        this.followedBullet = bullet;
    }

    public final void followSpriteAlt(Bullet bullet) {
        mode = 7;
        this.followedBullet = bullet;
    }

    public final void followSpriteSide(Bullet bullet) {
        mode = 6;
        this.followedBullet = bullet;
    }

    public final void followBoss(Bullet bullet) {
        mode = 8;
        this.followedBullet = bullet;
    }

    public final void setFixedTarget(int x, int y) {
        mode = 4;
        // Stores the top-left corner that centres the given point; with x 500 and a screen 240
        // wide, fixedX is 380.
        this.fixedX = x - Screen.width / 2;
        this.fixedY = y - Screen.height / 2;
    }

    public final void update() {
        prevCamX = camX;
        prevCamY = camY;
        this.targetX = 0;
        this.targetY = 0;

        switch(mode) {
        case 0:
            // Velocity in mode 0 is used once and zeroed, so a caller must set it again each frame
            // to keep panning.
            camX += velX;
            if (velX != 0) {
                velX = 0;
            }

            camY += velY;
            if (velY != 0) {
                velY = 0;
            }
            break;
        case 1:
            if (PlayerManager.players[this.followIndex] != null) {
                // Leads 40 pixels ahead for direction 0 or 2; any other direction leaves targetX
                // at the 0 set above.
                if (PlayerManager.players[this.followIndex].direction == 0) {
                    this.targetX = PlayerManager.players[this.followIndex].x - 40 - Screen.width / 2;
                } else if (PlayerManager.players[this.followIndex].direction == 2) {
                    this.targetX = PlayerManager.players[this.followIndex].x + 40 - Screen.width / 2;
                }

                this.targetY = PlayerManager.players[this.followIndex].y - Screen.height / 2 - 12;
                this.smoothMove(3);
            }
            break;
        case 2:
            // A type 37 bullet heading straight up stops being tracked once its current y reaches
            // -300, so the camera holds still; type 37 closes half the gap per frame, other
            // bullets a quarter.
            if (this.followedBullet.type != 37 || this.followedBullet.angle != -90 && this.followedBullet.angle != 270 || this.followedBullet.ys[this.followedBullet.pathStep] > -300) {
                this.targetX = this.followedBullet.xs[this.followedBullet.pathStep] - Screen.width / 2;
                this.targetY = this.followedBullet.ys[this.followedBullet.pathStep] - Screen.height / 2;
                if (this.followedBullet.type == 37) {
                    this.smoothMove(1);
                } else {
                    this.smoothMove(2);
                }
            }
            break;
        case 3:
            this.targetX = ShotController.sweepX - Screen.width / 4;
            this.targetY = ShotController.sweepY - Screen.height / 2;
            this.smoothMove(2);
            break;
        case 4:
            this.targetX = this.fixedX;
            this.targetY = this.fixedY;
            this.smoothMove(2);
            break;
        case 5:
            this.targetX = this.fixedX;
            this.targetY = this.fixedY;
            this.smoothMove(3);
            break;
        case 6:
            this.targetX = this.followedBullet.xs[this.followedBullet.pathStep] - Screen.width / 2;
            // Dividing the height by 3 places the bullet a third of the way down the screen rather
            // than in the middle.
            this.targetY = this.followedBullet.ys[this.followedBullet.pathStep] - Screen.height / 3;
            this.smoothMove(1);
            break;
        case 7:
            this.targetX = this.followedBullet.xs[this.followedBullet.pathStep] - Screen.width / 2;
            this.targetY = this.followedBullet.ys[this.followedBullet.pathStep] - Screen.height / 3;
            this.smoothMove(1);
            break;
        case 8:
            this.targetX = PlayerManager.players[PlayerManager.currentPlayer].x - Screen.width / 2;
            this.targetY = this.followedBullet.ys[this.followedBullet.pathStep] - Screen.height / 2;
            this.smoothMove(2);
        }

        if (shakeType != 0) {
            if (shakeType == 1) {
                camX += MathUtil.randomRange(-5, 5);
                camY += MathUtil.randomRange(-5, 5);
            } else if (shakeType == 2) {
                camX += MathUtil.randomRange(-20, 20);
                camY += MathUtil.randomRange(-20, 20);
            } else if (shakeType == 3) {
                if (GameView.frameCount % 3 == 0) {
                    camY += this.shakeAmp;
                } else {
                    camY -= this.shakeAmp;
                }

                // The height drops on every second count, so during the 31 counts a type 3 shake
                // lasts it falls 16 times, from 20 to 4, before the reset.
                if (this.shakeCount % 2 == 0) {
                    --this.shakeAmp;
                }

                if (this.shakeAmp < 0) {
                    this.shakeAmp = 0;
                }
            }

            ++this.shakeCount;
            // Types 1 and 2 end after 11 updates, when the count passes 10; type 3 ends when it
            // passes 30.
            if (this.shakeCount > (shakeType != 3 ? 10 : 30)) {
                this.shakeAmp = 20;
                shakeType = 0;
                this.shakeCount = 0;
            }
        }

        // giữ camera trong phạm vi bản đồ
        if (mode != 5) {
            // Mode 5 skips these bounds; otherwise the camera may rise up to 1000 pixels above the
            // map top but not past its bottom or sides.
            int mapWidth = MapInfo.width;
            int mapHeight = MapInfo.height;
            if (camY < -1000) {
                camY = -1000;
            }

            if (camY > mapHeight - Screen.height) {
                prevCamY = camY = mapHeight - Screen.height;
            }

            if (camX < 0) {
                camX = 0;
            }

            // This check runs after the left one, so on a map narrower than the screen camX ends
            // negative.
            if (camX > mapWidth - Screen.width) {
                camX = mapWidth - Screen.width;
            }
        }

    }

    /**
     * Moves each axis by the gap shifted right: shift 1 takes half, 2 a quarter, 3 an eighth. With
     * camX 100, target 20 and shift 2, camX becomes 80. The shift rounds down, so a positive gap
     * below 1 << shift stops moving while a negative one still steps.
     */
    private void smoothMove(int shift) {
        if (camX != this.targetX) {
            this.lastDx = camX - this.targetX;
            camX -= this.lastDx >> shift;
        }

        if (camY != this.targetY) {
            this.lastDy = camY - this.targetY;
            camY -= this.lastDy >> shift;
        }

    }

    public static void applyTranslation(Graphics g) {
        g.translate(-camX, -camY);
    }

    /**
     * Resets only the previous position and shake; camX, camY and mode keep their static values.
     */
    public Camera() {
        prevCamX = 0;
        prevCamY = 0;
        shakeType = 0;
    }

    /**
     * Unlike cinitclone, also clears mode and the pending velocities.
     */
    public static void clears() {
        mode = 0;
        shakeType = 0;
        camX = 0;
        camY = 0;
        prevCamX = 0;
        prevCamY = 0;
        velX = 0;
        velY = 0;
    }

    static {
        Static.regClass(49);
        cinitclone();
    }

    public static void cinitclone() {
        shakeType = 0;
        camX = 0;
        camY = 0;
        prevCamX = 0;
        prevCamY = 0;
    }
}
