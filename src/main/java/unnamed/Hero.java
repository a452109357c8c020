/*
 * Gives unit types 11 to 22 their own drawing and per-tick behaviour on top of Soldier, choosing a
 * branch by unitType in both update() and render(). The constructor marks types 13 and 14 immobile
 * and types 16 to 22 as boss units, spawns an Effect for type 11, and lays out six random slots
 * for type 22. update() calls Soldier's update first and then advances per-type counters for
 * recoil, bob, sway, jump and animation; render() reads those fields to place sprites. Several
 * render branches also flip frame fields, so every draw changes state. Type 17's update moves
 * other players of types 18 to 21 beside it and sets the static yOffset that those types draw
 * with.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

import selnoVo.GameView;

public final class Hero extends Soldier {
    /**
     * Six positions, filled only for type 22; render draws just the first three.
     */
    private int[] slotX = new int[6];
    private int[] slotY = new int[6];
    /**
     * Set while attacking only for type 12 and cleared whenever not attacking; while set, update()
     * pins frame to 4.
     */
    private boolean shooting2 = false;
    /**
     * Toggled between 0 and 1 on every type 17 render call and used as the row index into the
     * 23-pixel-tall flap strip.
     */
    private int flapFrame;
    /**
     * Shared by every Hero: type 17's update sets it to 0 while moving and to PlayerManager.tickB
     * while idle, and types 17 to 21 add it to their drawn y. Types 18, 19 and 20 ignore it once
     * dead (state 5).
     */
    private static int yOffset;
    /**
     * Read only by the type 18 branch of render, which compares it with this unit's x to choose
     * facing and frame.
     */
    public static int playerX;
    /**
     * Hover offsets that only type 16's update changes; drawHealthBar adds them for every type,
     * and for other types they stay 0.
     */
    private int swayX;
    private int swayY;
    /**
     * Counts 0 to 19 on even frames only; swayX grows for the first ten values and shrinks for the
     * last ten, so it returns to its start every 40 frames.
     */
    private int swayTimer;
    private int bobTimer;
    /**
     * Beam thickness in pixels for type 16, bouncing between 8 and 0.
     */
    private int beamWidth = 8;
    private boolean beamGrowing;
    /**
     * Either 0 or 1; adds a one-pixel bob to the upper sprites of types 13 and 15.
     */
    private int bobOffset;
    private int bobCounter;
    /**
     * Offset of the animated part from x,y; type 13 sets it by frame and facing, type 15 by frame
     * only.
     */
    private int handX = 0;
    private int handY = 0;
    private int handOffset = 0;
    /**
     * Row of the 5x10 flame strip: 0 while blinkCounter is 0 to 5, 1 while it is 6 to 9.
     */
    private int blinkFrame;
    private int blinkCounter;
    /**
     * One counter shared by clampAngle, the type 11/12 idle cycle and the type 22 walk cycle, so
     * switching between them keeps the phase instead of restarting it.
     */
    private int animCounter;
    private Random random = new Random();
    /**
     * Upward step per tick while jumping; it starts at 18 and falls by one each tick.
     */
    private int jumpVelocity;
    /**
     * Grows by 2 per tick while type 17 moves with skillId 43, pushing the camera focus further
     * below the body; reset to 0 once it stops moving.
     */
    public static int dropOffset;

    public Hero(int id, byte kind, int startX, int startY, boolean enabled, int value, byte side) {
        super(id, kind, startX, startY, enabled, value, side, null);
        // nextInt(1) can only return 0.
        int spawnRoll = 5 + this.random.nextInt(1);
        this.jumpVelocity = 18;
        if (this.unitType == 11) {
            new Effect(this.x, this.y, (byte) 1);
        }
        if (this.unitType == 13 || this.unitType == 14) {
            this.immobile = true;
        }
        // The seven boss types, 16 through 22, match the types drawn by the custom render branches
        // after type 15.
        if (this.unitType == 16 || this.unitType == 17 || this.unitType == 19 || this.unitType == 18 || this.unitType == 21 || this.unitType == 20 || this.unitType == 22) {
            this.bossUnit = true;
        }
        if (this.unitType == 22) {
            // Slot 0 gets a random x between 20 and a third of the screen width. Each later slot
            // lies at least 25 pixels right of the one before, plus randomRange(0, MapInfo.width /
            // 3 - 20); with the previous slot at 40, the next starts at 65 plus that random
            // amount. Every y lies between 44 above this.y and this.y.
            for (int i = 0; i < 6; ++i) {
                if (i == 0) {
                    this.slotX[i] = MathUtil.randomRange(20, GameView.screenWidth / 3);
                    this.slotY[i] = MathUtil.randomRange(this.y - 44, this.y);
                } else {
                    this.slotX[i] = this.slotX[i - 1] + 25 + MathUtil.randomRange(0, MapInfo.width / 3 - 20);
                    this.slotY[i] = MathUtil.randomRange(this.y - 44, this.y);
                }
            }
        }

    }

    /**
     * Adds nothing to Soldier's input handling.
     */
    public final void handleInput() {
        super.handleInput();

    }

    /**
     * Skipped while state is 5 or hp is at or below 0. The parameter hides the static yOffset, and
     * a larger value lifts the bar higher. A 25x4 white back is drawn, then a fill of hpBarWidth
     * pixels, then a black outline. The fill is green above 16, orange above 8 and red otherwise;
     * hpBarWidth 12 gives a 12-pixel orange fill.
     */
    private void drawHealthBar(Graphics g, int yOffset) {
        if (this.state != 5) {
            if (this.hp > 0) {
                g.setColor(0xFFFFFF);
                g.fillRect(this.x - 15 + this.swayX, this.y + 5 - yOffset + this.swayY, 25, 4);
                if (this.hpBarWidth > 16) {
                    g.setColor(0xFF00);
                } else if (this.hpBarWidth > 8) {
                    g.setColor(0xFF8040);
                } else {
                    g.setColor(0xFF0000);
                }

                // Writes the clamp back into the field, so a width over 25 stays at 25 on later
                // frames too.
                if (this.hpBarWidth > 25) {
                    this.hpBarWidth = 25;
                }

                g.fillRect(this.x - 15 + this.swayX, this.y + 5 - yOffset + this.swayY, this.hpBarWidth, 4);
                g.setColor(0);
                g.drawRect(this.x - 15 + this.swayX, this.y + 5 - yOffset + this.swayY, 25, 4);
            }

        }
    }

    public final void render(Graphics g) {
        if (this.visible) {
            // Type 13 draws a base sprite, a top sprite and an animated part whose offsets depend
            // on frame and facing.
            if (this.unitType == 13) {
                int transform;
                // Facing 2 draws unflipped; any other facing uses Sprite.TRANS_MIRROR (2), and the
                // hand offsets are negated to match.
                if (this.facing == 2) {
                    transform = 0;
                    if (this.frame == 1) {
                        this.handX = 15;
                        this.handY = 0;
                    }

                    if (this.frame == 2) {
                        this.handX = 15;
                        this.handY = -5;
                    }

                    if (this.frame == 3) {
                        this.handX = 7;
                        this.handY = -12;
                    }

                    this.handOffset = 4;
                } else {
                    transform = 2;
                    if (this.frame == 1) {
                        this.handX = -15;
                        this.handY = 0;
                    }

                    if (this.frame == 2) {
                        this.handX = -15;
                        this.handY = -5;
                    }

                    if (this.frame == 3) {
                        this.handX = -7;
                        this.handY = -12;
                    }

                    this.handOffset = -4;
                }

                // Facing 0 negates recoilX so the kick goes the same way on screen for either
                // facing.
                int recoilDrawX = this.recoilX;
                if (this.facing == 0) {
                    recoilDrawX = -this.recoilX;
                }

                // hand position is taken from the frame before it gets reset below
                int handDrawX = this.x + this.handX + (this.frame != 1 && this.frame != 2 ? 0 : recoilDrawX);
                // The horizontal recoil applies only on frames 1 and 2, the vertical recoil only
                // on frames 2 and 3.
                int handDrawY = this.y - 15 + this.bobOffset + this.handY + (this.frame != 2 && this.frame != 3 ? 0 : this.recoilY);
                // The 42x30 top sheet is indexed by topFrame and drawn 10 pixels above the base.
                // Anchor 33 is Graphics.BOTTOM | HCENTER.
                g.drawRegion(imgTopSheet, 0, 30 * this.topFrame, 42, 30, transform, this.x + (this.frame != 1 && this.frame != 2 ? 0 : recoilDrawX) - this.handOffset, this.y - 10 + this.bobOffset + (this.frame != 2 && this.frame != 3 ? 0 : this.recoilY), 33);
                g.drawRegion(imgBaseSheet, 0, 25 * this.bodyFrame, 44, 25, transform, this.x, this.y, 33);
                // Frames 0 and 6 have no animation pose here, so they are drawn as frame 1; the
                // hand offsets kept from the last matched frame still apply.
                if (this.frame == 0 || this.frame == 6) {
                    this.frame = 1;
                }

                this.animation.draw(this.frame, handDrawX, handDrawY, this.facing, 33, g);
                this.drawHealthBar(g, 50);
                this.drawHitText(g);
            } else if (this.unitType == 15) {
                if (this.state == 5) {
                    g.drawImage(imgType15Dead, this.x, this.y, 33);
                } else {
                    // Frames beyond 3 wrap back to 1, since this type only uses frames 1 to 3.
                    if (this.frame > 3) {
                        this.frame = 1;
                    }

                    g.drawImage(imgType15Body, this.x, this.y, 33);
                    // Frame 3 anchors bottom-centre (33); the other frames anchor at the centre
                    // (3, HCENTER | VCENTER).
                    int anchor = this.frame != 3 ? 3 : 33;
                    if (this.frame == 2 || this.frame == 3) {
                        this.handX = -15;
                    }

                    if (this.frame != 2 && this.frame != 3) {
                        this.handX = -20;
                    }

                    // The animation is drawn twice: once shifted by handX and 22 pixels up, and
                    // again centred 20 pixels up after the top image.
                    this.animation.draw(this.frame, this.x + this.handX, this.y - 22 + this.bobOffset, 0, anchor, g);
                    g.drawImage(imgType15Top, this.x - 1, this.y - 10 + this.bobOffset, 33);
                    this.animation.draw(this.frame, this.x, this.y - 20 + this.bobOffset, 0, anchor, g);
                    // Because blinkCounter counts 1 to 9 and then wraps to 0, the flame shows row
                    // 0 for six ticks and row 1 for four. Four jets are drawn at 10 and 15 pixels
                    // either side of x.
                    if (this.jumping) {
                        ++this.blinkCounter;
                        if (this.blinkCounter == 10) {
                            this.blinkCounter = 0;
                        }

                        if (this.blinkCounter <= 5) {
                            this.blinkFrame = 0;
                        } else {
                            this.blinkFrame = 1;
                        }

                        g.drawRegion(imgFlame, 0, 10 * this.blinkFrame, 5, 10, 0, this.x - 10, this.y, 17);
                        g.drawRegion(imgFlame, 0, 10 * this.blinkFrame, 5, 10, 0, this.x + 10, this.y, 17);
                        g.drawRegion(imgFlame, 0, 10 * this.blinkFrame, 5, 10, 0, this.x - 15, this.y, 17);
                        g.drawRegion(imgFlame, 0, 10 * this.blinkFrame, 5, 10, 0, this.x + 15, this.y, 17);
                    }
                }

                this.drawHealthBar(g, 60);
                this.drawHitText(g);
            } else if (this.unitType == 16) {
                // Rows of the 51x46 sheet: row 1 for state 8, row 2 when dead, row 0 otherwise.
                if (this.state == 8) {
                    g.drawRegion(imgType16, 0, 46, 51, 46, 0, this.x + this.swayX, this.y + this.swayY, 33);
                } else if (this.state == 5) {
                    g.drawRegion(imgType16, 0, 92, 51, 46, 0, this.x + this.swayX, this.y + this.swayY, 33);
                } else {
                    g.drawRegion(imgType16, 0, 0, 51, 46, 0, this.x + this.swayX, this.y + this.swayY, 33);
                }

                if (this.state != 5) {
                    // The light shows its first row on one frame in three and its second row on
                    // the other two.
                    if (GameView.frameCount % 3 == 0) {
                        g.drawRegion(imgType16Light, 0, 0, 16, 11, 0, this.x + this.swayX, this.y + this.swayY - 5, 17);
                    } else {
                        g.drawRegion(imgType16Light, 0, 11, 16, 11, 0, this.x + this.swayX, this.y + this.swayY - 5, 17);
                    }

                    if (this.beamActive) {
                        g.setColor(149905);

                        // One vertical line per column, running from the body down to beamEndY.
                        // Columns at or beyond width/2 ± width/3 get the edge colour and the rest
                        // are white. With width 8 the bounds are 6 and 2, so columns 0 to 2 and 6
                        // to 7 are edge and 3 to 5 are white.
                        for (int i = 0; i < this.beamWidth; ++i) {
                            if (i >= this.beamWidth / 2 + this.beamWidth / 3 || i <= this.beamWidth / 2 - this.beamWidth / 3) {
                                g.setColor(5880763);
                            } else {
                                g.setColor(0xFFFFFF);
                            }

                            g.drawLine(this.x - this.beamWidth / 2 + i + this.swayX, this.y + this.swayY, this.x - this.beamWidth / 2 + i + this.swayX, this.beamEndY);
                        }

                        // The direction flips at the ends before stepping, and a step happens only
                        // every second frame, so the width runs 8 to 0 and back over 32 frames.
                        if (this.beamWidth == 0) {
                            this.beamGrowing = true;
                        }

                        if (this.beamWidth == 8) {
                            this.beamGrowing = false;
                        }

                        if (GameView.frameCount % 2 == 0) {
                            if (!this.beamGrowing) {
                                --this.beamWidth;
                            } else {
                                ++this.beamWidth;
                            }
                        }
                    }
                }

                this.drawHealthBar(g, 55);
                this.drawHitText(g);
            } else if (this.unitType == 17) {
                g.drawImage(imgType17Body, this.x, this.y + yOffset, 33);
                g.drawRegion(imgType17Flap, 0, 23 * this.flapFrame, 4, 23, 0, this.x - 8, this.y - 18 + yOffset, 33);
                // The flap toggles once per render, independent of the update rate.
                if (this.flapFrame == 0) {
                    this.flapFrame = 1;
                } else if (this.flapFrame == 1) {
                    this.flapFrame = 0;
                }

                // Both exhausts show only on even frames, which makes them flicker.
                if (GameView.frameCount % 2 == 0) {
                    g.drawImage(imgType17Exhaust, this.x + 10, this.y - 35 + yOffset, 33);
                    g.drawImage(imgType17Exhaust, this.x + 34, this.y - 35 + yOffset, 33);
                }

                g.drawImage(imgType17Top, this.x - 5, this.y - 43 + yOffset, 33);
                g.drawRegion(imgType17Flap, 0, 23 * this.flapFrame, 4, 23, 0, this.x, this.y - 46 + yOffset, 33);
                // Three fixed debris spots around the body; they are drawn only after death.
                int[] debrisX = new int[]{this.x, this.x - 30, this.x + 20};
                int[] debrisY = new int[]{this.y - 20, this.y - 35, this.y - 25};
                if (this.state == 5) {
                    for (int i = 0; i < 3; ++i) {
                        g.drawRegion(imgType17Debris, 0, 12 * i, 14, 12, 0, debrisX[i], debrisY[i] + yOffset, 0);
                    }

                }
            } else if (this.unitType == 18) {
                // Within 50 pixels of playerX the unit uses frame 1. Beyond that it uses frame 0
                // and faces 0 when playerX is to the right, or 2 when it is to the left.
                if (playerX <= this.x + 50 && playerX >= this.x - 50) {
                    this.frame = 1;
                } else if (playerX > this.x + 50) {
                    this.frame = 0;
                    this.facing = 0;
                } else if (playerX < this.x - 50) {
                    this.frame = 0;
                    this.facing = 2;
                }

                if (this.frame > 1) {
                    this.frame = 0;
                }

                // A dead part stays where it is drawn instead of following the bob of type 17.
                int drawOffset = this.state == 5 ? 0 : yOffset;

                g.drawImage(imgType18, this.x, this.y - 7 + drawOffset, 33);
                this.animation.draw(this.frame, this.x + 2, this.y + drawOffset - 7, this.facing, 3, g);
                this.drawHealthBar(g, -7);
                this.drawHitText(g);
            } else if (this.unitType == 21) {
                // Animation frame 2 is the dead pose; while alive, frames 0 and 1 alternate every
                // frame.
                if (this.state == 5) {
                    this.animation.draw(2, this.x + 2, this.y + yOffset - 1, 0, 33, g);
                } else if (GameView.frameCount % 2 == 0) {
                    this.animation.draw(0, this.x + 2, this.y + yOffset - 1, 0, 33, g);
                } else {
                    this.animation.draw(1, this.x + 2, this.y + yOffset - 1, 0, 33, g);
                }

                this.drawHealthBar(g, 15);
                this.drawHitText(g);
            } else if (this.unitType == 19) {
                int drawOffset = this.state == 5 ? 0 : yOffset;

                g.drawImage(imgType19, this.x, this.y + drawOffset, 33);
                this.drawHealthBar(g, -7);
                this.drawHitText(g);
            } else if (this.unitType == 20) {
                int drawOffset = this.state == 5 ? 0 : yOffset;

                g.drawImage(imgType20, this.x, this.y + drawOffset, 33);
                this.drawHealthBar(g, 30);
                this.drawHitText(g);
            } else if (this.unitType == 22) {
                g.setColor(8026746);

                // Three rails, 22 pixels apart, span the map width, with the lowest at dropY.
                for (int i = 0; i < 3; ++i) {
                    g.drawLine(0, this.dropY + i * 22 - 44, MapInfo.width, this.dropY + i * 22 - 44);
                }

                for (int i = 0; i < 3; ++i) {
                    g.drawImage(imgType22Block, this.slotX[i], this.slotY[i], 3);
                }

                // Poses 0 and 1 stack two 41x22 halves vertically with bottom-centre anchors.
                // Poses 2 and 3 place them side by side, 22 pixels apart, with Graphics.BOTTOM |
                // RIGHT (40). Each pose uses a different pair of Sprite transforms: 1/0, 3/2, 4/5
                // and 6/7.
                if (this.pose == 0) {
                    g.drawRegion(imgType22, 0, 22 * this.spriteFrame, 41, 22, 1, this.x + 1, this.y, 33);
                    g.drawRegion(imgType22, 0, 22 * this.spriteFrame, 41, 22, 0, this.x, this.y - 22, 33);
                }

                if (this.pose == 1) {
                    g.drawRegion(imgType22, 0, 22 * this.spriteFrame, 41, 22, 3, this.x, this.y, 33);
                    g.drawRegion(imgType22, 0, 22 * this.spriteFrame, 41, 22, 2, this.x, this.y - 22, 33);
                }

                if (this.pose == 2) {
                    g.drawRegion(imgType22, 0, 22 * this.spriteFrame, 41, 22, 4, this.x, this.y, 40);
                    g.drawRegion(imgType22, 0, 22 * this.spriteFrame, 41, 22, 5, this.x + 22, this.y, 40);
                }

                if (this.pose == 3) {
                    g.drawRegion(imgType22, 0, 22 * this.spriteFrame, 41, 22, 6, this.x, this.y, 40);
                    g.drawRegion(imgType22, 0, 22 * this.spriteFrame, 41, 22, 7, this.x + 22, this.y, 40);
                }

                // A one-pixel-wide line that starts 41 pixels above dropY and is y - dropY tall.
                if (this.dropActive) {
                    g.setColor(5395026);
                    g.fillRect(this.dropX, this.dropY - 41, 1, this.y - this.dropY);
                }

                this.drawHealthBar(g, 48);
                this.drawHitText(g);
            } else {
                // Type 14 adds two flames under its feet while flying or jumping, using the same
                // blink timing as type 15; everything else is drawn by Soldier.
                if (this.unitType == 14 && (this.flying || this.jumping)) {
                    ++this.blinkCounter;
                    if (this.blinkCounter == 10) {
                        this.blinkCounter = 0;
                    }

                    if (this.blinkCounter <= 5) {
                        this.blinkFrame = 0;
                    } else {
                        this.blinkFrame = 1;
                    }

                    g.drawRegion(imgFlame, 0, 10 * this.blinkFrame, 5, 10, 0, this.x - 5, this.y + 2, 17);
                    g.drawRegion(imgFlame, 0, 10 * this.blinkFrame, 5, 10, 0, this.x + 5, this.y + 2, 17);
                }

                super.render(g);
            }
        }
    }

    /**
     * Cycles frame between 1 and 2 with a ten-tick period: frame 1 while animCounter is 0 to 4,
     * frame 2 while it is 5 to 9. The moving branches of types 11 and 12 call it.
     */
    private void clampAngle() {
        ++this.animCounter;
        if (this.animCounter == 10) {
            this.animCounter = 0;
        }

        if (this.animCounter < 5) {
            this.frame = 1;
        } else {
            this.frame = 2;
        }

    }

    public final void update() {
        // Runs first, so the per-type code below sees any state or position change that Soldier
        // makes this tick.
        super.update();
        switch(this.unitType) {
            case 11:
            case 12:
                // Dead units hold frame 3 and skip everything below.
                if (this.state == 5) {
                    this.frame = 3;
                    return;
                }

                // move(0) runs when the target x is smaller and move(2) when it is larger; each
                // returns early, so the idle and attack frames run only once x has reached
                // targetX. At that point, in state 0 and not falling, y snaps straight to targetY.
                if (this.hasTarget && !this.immobile) {
                    if (this.targetX < this.x && !this.falling) {
                        this.move(0);
                        this.clampAngle();
                        return;
                    }

                    if (this.targetX > this.x && !this.falling) {
                        this.move(2);
                        this.clampAngle();
                        return;
                    }

                    if (this.targetX == this.x && this.targetY != this.y && this.state == 0 && !this.falling) {
                        this.y = this.targetY;
                    }
                }

                // Only type 12 gets the shooting frame; a type 11 that is attacking keeps its idle
                // cycle.
                if (this.attacking) {
                    if (this.unitType == 12) {
                        this.shooting2 = true;
                    }
                } else {
                    this.shooting2 = false;
                }

                if (this.shooting2) {
                    this.frame = 4;
                } else {
                    // Idle cycle: frame 0 for five ticks, then frame 1 for five.
                    ++this.animCounter;
                    if (this.animCounter == 10) {
                        this.animCounter = 0;
                    }

                    if (this.animCounter < 5) {
                        this.frame = 0;
                    } else {
                        this.frame = 1;
                    }
                }
                break;
            case 13:
                // A dead type 13 shows fixed body, top and hand frames and skips the recoil and
                // bob handling below.
                if (this.state == 5) {
                    this.bodyFrame = 2;
                    this.topFrame = 1;
                    this.frame = 0;
                    return;
                }

                // Horizontal recoil rises by 2 toward 0, and an overshoot is clamped. For example,
                // -5 goes to -3, then -1, then 1, which is clamped to 0. Vertical recoil falls by
                // 1 and is floored at 0.
                if (this.recoilX < 0) {
                    this.recoilX += 2;
                }

                if (this.recoilX > 0) {
                    this.recoilX = 0;
                }

                if (this.recoilY > 0) {
                    --this.recoilY;
                }

                if (this.recoilY < 0) {
                    this.recoilY = 0;
                }

                // Outside state 4, bobOffset becomes 1 when the counter reaches 5 and 0 when it
                // wraps to 0, so each value lasts five ticks. State 4 holds both at 0.
                if (this.state != 4) {
                    ++this.bobCounter;
                    if (this.bobCounter == 10) {
                        this.bobCounter = 0;
                    }

                    if (this.bobCounter == 5) {
                        this.bobOffset = 1;
                    }

                    if (this.bobCounter == 0) {
                        this.bobOffset = 0;
                    }
                }

                if (this.state == 4) {
                    this.bobCounter = 0;
                    this.bobOffset = 0;
                }

                // While bodyFrame is not 0, the unit faces toward aimX: facing 2 when aimX is
                // right of x, otherwise 0.
                if (this.bodyFrame != 0) {
                    if (this.x < this.aimX) {
                        this.facing = 2;
                    } else {
                        this.facing = 0;
                    }
                }
                break;
            case 14:
                // The ascent lifts y by 18, 17, down to 1, which is 171 pixels over 18 ticks. Then
                // the unit switches to falling and the velocity resets for the next jump.
                if (this.jumping) {
                    this.y -= this.jumpVelocity;
                    --this.jumpVelocity;
                    if (this.jumpVelocity == 0) {
                        this.jumping = false;
                        this.jumpVelocity = 18;
                        this.falling = true;
                    }
                }
                break;
            case 15:
                if (this.state != 4) {
                    ++this.bobCounter;
                    if (this.bobCounter == 10) {
                        this.bobCounter = 0;
                    }

                    if (this.bobCounter == 5) {
                        this.bobOffset = 1;
                    }

                    if (this.bobCounter == 0) {
                        this.bobOffset = 0;
                    }
                }

                // Unlike type 14, jumping stays set when the velocity reaches 0. It then goes
                // negative, so y grows and the unit comes back down until the battlefield reports
                // solid ground at x,y.
                if (this.jumping) {
                    this.y -= this.jumpVelocity;
                    --this.jumpVelocity;
                    if (this.jumpVelocity == 0) {
                        this.falling = true;
                    }
                }

                // Landing resets the jump, and the justLanded check runs in the same tick.
                if (this.jumping && BattleScreen.battleField.isSolid(this.x, this.y)) {
                    this.justLanded = true;
                    this.jumpVelocity = 18;
                    this.jumping = false;
                }

                if (this.justLanded) {
                    this.justLanded = false;

                    // Eight particles are spawned in mirrored pairs 0, 20, 40 and 60 pixels either
                    // side of x, so i = 0 puts two on the same spot. Their ranges widen with power
                    // / 3; power 9 gives randomTo(7) and randomRange(-11, -8). A shake level of 3
                    // follows.
                    for (int i = 0; i < 4; ++i) {
                        BattleScreen.weatherFx.spawn(this.x - i * 20, this.y, MathUtil.randomTo(4 + this.power / 3), MathUtil.randomRange(-8 - this.power / 3, -5 - this.power / 3), (byte) 3);
                        BattleScreen.weatherFx.spawn(this.x + i * 20, this.y, MathUtil.randomTo(4 + this.power / 3), MathUtil.randomRange(-8 - this.power / 3, -5 - this.power / 3), (byte) 3);
                    }

                    ScreenShake.level = 3;
                }
                break;
            case 16:
                // While moving, the unit goes toward its target at speed 10 and keeps its current
                // sway. When idle and not in state 4 or 5, it sways on even frames only. In state
                // 4 or 5 while idle, both offsets return to 0.
                if (this.isMoving) {
                    this.moveTowardTarget(10);
                } else if (this.state != 4 && this.state != 5) {
                    if (GameView.frameCount % 2 == 0) {
                        ++this.swayTimer;
                        if (this.swayTimer == 20) {
                            this.swayTimer = 0;
                        }

                        if (this.swayTimer < 10) {
                            ++this.swayX;
                        } else {
                            --this.swayX;
                        }

                        // The vertical bob runs on a ten-value cycle: five steps up, then five
                        // down.
                        ++this.bobTimer;
                        if (this.bobTimer == 10) {
                            this.bobTimer = 0;
                        }

                        if (this.bobTimer < 5) {
                            --this.swayY;
                        } else {
                            ++this.swayY;
                        }
                    }
                } else {
                    this.swayX = 0;
                    this.swayY = 0;
                }
                break;
            case 17:
                // A dead type 17 sinks one pixel per tick. On every fifth frame it spawns an
                // Effect within 50 pixels either side and up to 40 above.
                if (this.state == 5) {
                    ++this.y;
                    this.falling = false;
                    if (GameView.frameCount % 5 == 0) {
                        new Effect(MathUtil.randomRange(this.x - 50, this.x + 50), MathUtil.randomRange(this.y - 40, this.y), (byte) 0);
                    }
                }

                // While moving, yOffset is zeroed so the attached parts stop bobbing; when idle,
                // they all bob by PlayerManager.tickB.
                if (this.isMoving) {
                    this.moveTowardTarget(10);
                    yOffset = 0;
                    if (this.skillId == 43) {
                        dropOffset += 2;
                        BattleScreen.camera.focusOn(this.x, this.y + dropOffset);
                    }
                } else {
                    dropOffset = 0;
                    yOffset = PlayerManager.tickB;
                }

                // attached parts follow the main body
                for (int i = 0; i < PlayerManager.players.length; ++i) {
                    // Each live part of types 18, 19 and 20 is placed at a fixed offset from this
                    // body. Null slots are skipped, and a dead part stays where it fell.
                    Soldier part = PlayerManager.players[i];
                    if (part != null) {
                        if (part.state != 5) {
                            if (part.unitType == 18) {
                                part.x = this.x + 51;
                                part.y = this.y + 10;
                            }

                            if (part.unitType == 19) {
                                part.x = this.x - 10;
                                part.y = this.y + 30;
                            }

                            if (part.unitType == 20) {
                                part.x = this.x - 60;
                                part.y = this.y - 13;
                            }
                        }

                        // Type 21 is placed outside the state check, so it follows the body even
                        // when dead.
                        if (part.unitType == 21) {
                            part.x = this.x + 53;
                            part.y = this.y - 24;
                        }
                    }
                }
                break;
            case 18:
            case 19:
            case 20:
            case 21:
            // Types 18 to 21 and any unlisted type get no extra tick logic; type 17 positions the
            // attached types.
            default:
                break;
            case 22:
                // Reassigned every tick, so any other value set for this type does not last past
                // the next update.
                this.moveSpeed = 5;
                if (this.isMoving) {
                    // Walking alternates sprite frames 0 and 1 every two ticks. Otherwise frame 3
                    // is used when dead, 2 in state 8 and 0 at rest.
                    ++this.animCounter;
                    if (this.animCounter == 4) {
                        this.animCounter = 0;
                    }

                    if (this.animCounter >= 2) {
                        this.spriteFrame = 1;
                    } else {
                        this.spriteFrame = 0;
                    }
                } else if (this.state == 5) {
                    this.spriteFrame = 3;
                } else if (this.state == 8) {
                    this.spriteFrame = 2;
                } else {
                    this.spriteFrame = 0;
                }

                if (this.isMoving) {
                    this.moveTowardTarget(8);
                }

                if (this.dropActive) {
                    this.updateDrop();
                }
                break;
        }

    }

    /**
     * Empty; the static initializer calls it after registration.
     */
    public static void cinitclone() {}

    /**
     * Resets the three shared statics so that values set by type 17 and the player x do not carry
     * over.
     */
    public static void clears() {
        yOffset = 0;
        playerX = 0;
        dropOffset = 0;
    }

    static {
        // Passes 4 to Static.regClass before running cinitclone.
        Static.regClass(4);
        cinitclone();
    }
}
