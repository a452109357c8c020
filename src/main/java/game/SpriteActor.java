/*
 * Gives units of types 11 to 22 their own drawing and per-frame behaviour on top of Unit. The
 * constructor sets per-type flags and, for type 22, marker positions. paint branches on gunType:
 * most branches end with the health bar and damage text, type 14 and the remaining types end in
 * Unit.paint, and type 17 draws neither. update runs Unit.update and then advances the timers,
 * frames and movement for the type. paint also writes fields such as frame, the hit offsets, flap,
 * blink and beam width, so drawing and updating share state. A type 17 unit's update writes the
 * static scrollY and repositions units of types 18 to 21 in TurnManager.players, and those types
 * add scrollY when drawn.
 */
package game;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

import game.selnoVo.GameCanvas;

/**
 * Unit with type-specific rendering and per-frame behaviour for the
 * special unit types 11 to 22.
 */
public final class SpriteActor extends Unit {

    /**
     * Marker positions used only by type 22; the constructor fills all six, but paint draws only
     * indices 0 to 2.
     */
    private int[] slotX = new int[6];
    private int[] slotY = new int[6];
    /**
     * Makes update choose fire frame 4 for types 11 and 12; it is set only for type 12 while
     * launched and is cleared whenever launched is false.
     */
    private boolean fireHeld    = false;
    /**
     * Row 0 or 1 of fan1Image for type 17, toggled on each paint call rather than in update.
     */
    private int     flapFrame;
    /**
     * Shared vertical offset for type 17 and the parts of types 18 to 21: a type 17 update sets it
     * to 0 while moving and to TurnManager.frameStep otherwise, and those types add it to posY
     * when drawn.
     */
    private static int  scrollY;
    public  static int targetX2;
    /**
     * Wobble added to the type 16 body, thruster and beam origin, and to the health bar of every
     * type; only the type 16 branch of update changes it, so for other types it stays 0.
     */
    private int     shakeX;
    private int     shakeY;
    /**
     * Phase counters for the type 16 wobble: shakeTimer cycles 0 to 19 and drives shakeX, and
     * shakeTick cycles 0 to 9 and drives shakeY.
     */
    private int     shakeTimer;
    private int     shakeTick;
    /**
     * Type 16 beam width in pixels, moving between 8 and 0; while beamShrinking is true the width
     * increases.
     */
    private int     beamWidth    = 8;
    private boolean beamShrinking;
    /**
     * Idle bob of 0 or 1 pixel for types 13 and 15, set from bobTimer in update and added to their
     * drawn y.
     */
    private int     bobOffset;
    private int     bobTimer;
    /**
     * Per-frame x and y offsets for the type 13 sprite frame, set in paint from direction and
     * frame; type 15 reuses hitOffsetX for its own frame offset.
     */
    private int     hitOffsetX   = 0;
    private int     hitOffsetY   = 0;
    /**
     * Type 13 body shift, +4 when direction is 2 and -4 otherwise, subtracted from posX.
     */
    private int     facingOffset = 0;
    /**
     * Blink state for types 14 and 15: paint runs blinkTimer through 0 to 9, and blinkFrame picks
     * the 10 pixel row of blinkImage.
     */
    private int     blinkFrame;
    private int     blinkTimer;
    /**
     * Shared by clampAngle, the idle animation of types 11 and 12, and the type 22 segment
     * animation; each wraps it at its own limit (10, 10 and 4).
     */
    private int     animTimer;
    private Random random = new Random();
    /**
     * Upward speed for the hidden jump of types 14 and 15; it starts at 18 and drops by one per
     * update.
     */
    private int     jumpSpeed;
    /**
     * Extra y for the cursor target while a moving type 17 unit has ammoType 43; it grows by 2 per
     * update and returns to 0 once the unit stops moving.
     */
    public static int dropOffset;

    static {
        // Registers the class with Static under id 4 when the class is initialised, before any
        // constructor runs, then calls cinitclone.
        Static.regClass(4);
        cinitclone();
    }

    public SpriteActor(int gunType, byte mode, int x, int y, boolean flipped, int player, byte direction) {
        super(gunType, mode, x, y, flipped, player, direction, null);
        int slotCount = 6;
        int slotGap   = 5;
        int jitter    = 5 + random.nextInt(1);
        jumpSpeed = 18;

        // Type 11 spawns an Effect2 of kind 1 at its starting position as soon as it is created.
        if (this.gunType == 11) {
            new Effect2(posX, posY, (byte) 1);
        }
        // Types 13 and 14 start stopped, and types 16 to 22 all start airborne.
        if (this.gunType == 13 || this.gunType == 14) {
            stopped = true;
        }
        if (this.gunType == 16 || this.gunType == 17 || this.gunType == 19
                || this.gunType == 18 || this.gunType == 21 || this.gunType == 20
                || this.gunType == 22) {
            airborne = true;
        }
        if (this.gunType == 22) {
            // Scatter the slot markers left to right above the unit.
            for (int slot = 0; slot < 6; slot++) {
                if (slot == 0) {
                    // Slot 0 takes x from Log.randomRange between 20 and a third of the screen
                    // width; every slot takes y from the 44 pixels up to posY.
                    slotX[slot] = Log.randomRange(20, GameCanvas.screenWidth / 3);
                    slotY[slot] = Log.randomRange(posY - 44, posY);
                } else {
                    // Each later slot lies 25 pixels plus a random step further right than the
                    // previous one, and that step is bounded by a third of the map width minus 20.
                    slotX[slot] = slotX[slot - 1] + 25
                            + Log.randomRange(0, Level.mapWidth / 3 - 20);
                    slotY[slot] = Log.randomRange(posY - 44, posY);
                }
            }
        }
    }

    @Override
    public final void handleInput() {
        super.handleInput();
    }

    /** Draws the health bar {@code yOffset} pixels above the unit. */
    private void drawHealthBar(Graphics graphics, int yOffset) {
        // The bar is 25 by 4 pixels, with its left edge 15 pixels left of posX and its top yOffset
        // above posY + 5, both shifted by the wobble. A negative yOffset puts the bar below the
        // unit: -7 gives a top at posY + 12.
        int centreX = posX - 15 + shakeX;
        int top     = posY + 5 - yOffset + shakeY;
        int width   = 25;
        int height  = 4;
        // Nothing is drawn in state 5 or when hp is 0 or less.
        if (state != 5 && hp > 0) {
            graphics.setColor(0xFFFFFF);
            graphics.fillRect(centreX, top, width, height);
            // The fill colour follows hpBarWidth: above 16 is green, 9 to 16 is orange, and 8 or
            // less is red. For example, 12 fills 12 of the 25 pixels in orange.
            if (hpBarWidth > 16) {
                graphics.setColor(0x00FF00);
            } else if (hpBarWidth > 8) {
                graphics.setColor(0xFF8040);
            } else {
                graphics.setColor(0xFF0000);
            }
            // Clamps the shared hpBarWidth field itself, not just a local copy, so the fill never
            // extends past the 25 pixel frame.
            if (hpBarWidth > 25) {
                hpBarWidth = 25;
            }
            graphics.fillRect(centreX, top, hpBarWidth, height);
            graphics.setColor(0x000000);
            graphics.drawRect(centreX, top, width, height);
        }
    }

    @Override
    public final void paint(Graphics graphics) {
        if (!this.visible) {
            return;
        }

        if (gunType == 13) {
            // Gun and body frames; offsets depend on facing and the current frame.
            Graphics g = graphics;
            SpriteActor actor = this;
            int gunAnchor;
            // Direction 2 draws body and legs untransformed (transform 0) with offsets to the
            // right; any other direction mirrors them (transform 2, TRANS_MIRROR) and negates the
            // offsets. Only frames 1 to 3 set offsets, so other frames keep the previous values.
            if (actor.direction == 2) {
                gunAnchor = 0;
                if (actor.frame == 1) { actor.hitOffsetX = 15; actor.hitOffsetY = 0; }
                if (actor.frame == 2) { actor.hitOffsetX = 15; actor.hitOffsetY = -5; }
                if (actor.frame == 3) { actor.hitOffsetX = 7;  actor.hitOffsetY = -12; }
                actor.facingOffset = 4;
            } else {
                gunAnchor = 2;
                if (actor.frame == 1) { actor.hitOffsetX = -15; actor.hitOffsetY = 0; }
                if (actor.frame == 2) { actor.hitOffsetX = -15; actor.hitOffsetY = -5; }
                if (actor.frame == 3) { actor.hitOffsetX = -7;  actor.hitOffsetY = -12; }
                actor.facingOffset = -4;
            }
            // recoilX is negated when direction is 0, so the same recoil pushes the other way; for
            // example, -4 becomes +4.
            int recoil = actor.recoilX;
            if (actor.direction == 0) {
                recoil = -actor.recoilX;
            }

            // Recoil moves x only on frames 1 and 2 and moves y only on frames 2 and 3. Example:
            // direction 2, frame 2, bobOffset 1, recoilX -2 and recoilY 3 give gunX = posX - 4 - 2
            // and bulletY = posY - 15 + 1 - 5 + 3.
            int gunX    = actor.posX - actor.facingOffset + (actor.frame == 1 || actor.frame == 2 ? recoil : 0);
            int gunY    = actor.posY - 10 + actor.bobOffset + (actor.frame == 2 || actor.frame == 3 ? actor.recoilY : 0);
            int bulletX = actor.posX + actor.hitOffsetX + (actor.frame == 1 || actor.frame == 2 ? recoil : 0);
            int bulletY = actor.posY - 15 + actor.bobOffset + actor.hitOffsetY + (actor.frame == 2 || actor.frame == 3 ? actor.recoilY : 0);

            // The body row comes from tick (30 pixel rows) and the leg row from timer (25 pixel
            // rows), both anchored HCENTER|BOTTOM (33); in state 5, update fixes tick at 1 and
            // timer at 2.
            g.drawRegion(Unit.bugBodyImage, 0, 30 * actor.tick, 42, 30, gunAnchor, gunX, gunY, 33);
            g.drawRegion(Unit.bugLegImage, 0, 25 * actor.timer, 44, 25, gunAnchor, actor.posX, actor.posY, 33);
            // Frames 0 and 6 are drawn as frame 1, and the change is written back to frame after
            // the offsets were already computed from the old value.
            if (actor.frame == 0 || actor.frame == 6) {
                actor.frame = 1;
            }
            actor.sprite.drawFrame(actor.frame, bulletX, bulletY, actor.direction, 33, g);
            drawHealthBar(graphics, 50);
            drawDamageText(graphics);
            return;
        }
        if (gunType == 15) {
            // Wreck when dead, otherwise the layered body and, while hidden, blinking marks.
            Graphics g = graphics;
            SpriteActor actor = this;
            // State 5 draws only injuredBodyImage, with no legs, weapon frames or blink marks.
            if (state == 5) {
                g.drawImage(Unit.injuredBodyImage, actor.posX, actor.posY, 33);
            } else {
                // Frames above 3 wrap to 1, and the wrapped value is stored in the field.
                if (actor.frame > 3) {
                    actor.frame = 1;
                }
                g.drawImage(Unit.legImage, actor.posX, actor.posY, 33);
                // Frame 3 anchors the weapon frames HCENTER|BOTTOM (33) and other frames use
                // HCENTER|VCENTER (3); hitOffsetX is -15 for frames 2 and 3 and -20 otherwise.
                int weaponLayer = actor.frame == 3 ? 33 : 3;
                if (actor.frame != 2 && actor.frame != 3) {
                    actor.hitOffsetX = -20;
                } else {
                    actor.hitOffsetX = -15;
                }
                // Draws the legs, then an offset weapon frame, then the body, then the same frame
                // centred on posX on top.
                actor.sprite.drawFrame(actor.frame, actor.posX + actor.hitOffsetX, actor.posY - 22 + actor.bobOffset, 0, weaponLayer, g);
                g.drawImage(Unit.bodyImage, actor.posX - 1, actor.posY - 10 + actor.bobOffset, 33);
                actor.sprite.drawFrame(actor.frame, actor.posX, actor.posY - 20 + actor.bobOffset, 0, weaponLayer, g);

                // Each paint while hidden advances blinkTimer through 0 to 9; values 0 to 5 show
                // row 0 and values 6 to 9 show row 1, so row 0 lasts six calls and row 1 lasts
                // four.
                if (actor.hidden) {
                    actor.blinkTimer++;
                    if (actor.blinkTimer == 10) {
                        actor.blinkTimer = 0;
                    }
                    if (actor.blinkTimer <= 5) {
                        actor.blinkFrame = 0;
                    } else {
                        actor.blinkFrame = 1;
                    }
                    // Four marks at -15, -10, +10 and +15 pixels from posX, anchored HCENTER|TOP
                    // (17) at posY.
                    g.drawRegion(Unit.blinkImage, 0, 10 * actor.blinkFrame, 5, 10, 0, actor.posX - 10, actor.posY, 17);
                    g.drawRegion(Unit.blinkImage, 0, 10 * actor.blinkFrame, 5, 10, 0, actor.posX + 10, actor.posY, 17);
                    g.drawRegion(Unit.blinkImage, 0, 10 * actor.blinkFrame, 5, 10, 0, actor.posX - 15, actor.posY, 17);
                    g.drawRegion(Unit.blinkImage, 0, 10 * actor.blinkFrame, 5, 10, 0, actor.posX + 15, actor.posY, 17);
                }
            }
            drawHealthBar(graphics, 60);
            drawDamageText(graphics);
            return;
        }
        if (gunType == 16) {
            // Body frame by state, thruster flicker and the pulsing beam down to landY.
            Graphics g = graphics;
            SpriteActor actor = this;
            // The body row follows state: row 0 normally, row 46 in state 8 and row 92 in state 5,
            // with the whole sprite offset by the wobble.
            if (state == 8) {
                g.drawRegion(Unit.ufoImage, 0, 46, 51, 46, 0, actor.posX + actor.shakeX, actor.posY + actor.shakeY, 33);
            } else if (actor.state == 5) {
                g.drawRegion(Unit.ufoImage, 0, 92, 51, 46, 0, actor.posX + actor.shakeX, actor.posY + actor.shakeY, 33);
            } else {
                g.drawRegion(Unit.ufoImage, 0, 0, 51, 46, 0, actor.posX + actor.shakeX, actor.posY + actor.shakeY, 33);
            }
            if (actor.state != 5) {
                // The thruster shows row 0 when frameCounter is a multiple of 3 and row 11
                // otherwise; it is not drawn in state 5.
                if (GameCanvas.frameCounter % 3 == 0) {
                    g.drawRegion(Unit.ufoFireImage, 0, 0, 16, 11, 0, actor.posX + actor.shakeX, actor.posY + actor.shakeY - 5, 17);
                } else {
                    g.drawRegion(Unit.ufoFireImage, 0, 11, 16, 11, 0, actor.posX + actor.shakeX, actor.posY + actor.shakeY - 5, 17);
                }
                // While hitTarget is set, beamWidth vertical lines run from the unit down to
                // landY, so a width of 0 draws none.
                if (actor.hitTarget) {
                    g.setColor(0x24991);
                    for (int i = 0; i < actor.beamWidth; i++) {
                        // Columns strictly between beamWidth/2 - beamWidth/3 and beamWidth/2 +
                        // beamWidth/3 are white and the rest are cyan. Width 8 gives bounds 2 and
                        // 6, so columns 3 to 5 are white; widths 1 and 2 have no white column.
                        if (i < actor.beamWidth / 2 + actor.beamWidth / 3 && i > actor.beamWidth / 2 - actor.beamWidth / 3) {
                            g.setColor(0xFFFFFF);
                        } else {
                            g.setColor(0x59BBBB);
                        }
                        g.drawLine(actor.posX - actor.beamWidth / 2 + i + actor.shakeX, actor.posY + actor.shakeY,
                                actor.posX - actor.beamWidth / 2 + i + actor.shakeX, actor.landY);
                    }
                    // The direction flips only at the ends and is checked before each step, so the
                    // width runs 8, 7, ..., 0, 1, ..., 8 and repeats.
                    if (actor.beamWidth == 0) {
                        actor.beamShrinking = true;
                    }
                    if (actor.beamWidth == 8) {
                        actor.beamShrinking = false;
                    }
                    // The width changes only on even frameCounter values, and only while the beam
                    // is being drawn.
                    if (GameCanvas.frameCounter % 2 == 0) {
                        if (!actor.beamShrinking) {
                            actor.beamWidth--;
                        } else {
                            actor.beamWidth++;
                        }
                    }
                }
            }
            drawHealthBar(graphics, 55);
            drawDamageText(graphics);
            return;
        }
        if (gunType == 17) {
            // Layered body with flapping parts; scattered pieces when dead.
            Graphics g = graphics;
            SpriteActor actor = this;
            // Every piece is shifted by the shared scrollY, which a type 17 update sets.
            g.drawImage(Resources.hoverImage, actor.posX, actor.posY + scrollY, 33);
            g.drawRegion(Unit.fan1Image, 0, actor.flapFrame * 23, 4, 23, 0, actor.posX - 8, actor.posY - 18 + scrollY, 33);
            // The lower fan is drawn with the old flapFrame and the upper fan with the toggled
            // one, so the two fans show opposite rows on each call.
            if (actor.flapFrame == 0) {
                actor.flapFrame = 1;
            } else if (actor.flapFrame == 1) {
                actor.flapFrame = 0;
            }
            // Both flashes appear only on even frameCounter values.
            if (GameCanvas.frameCounter % 2 == 0) {
                g.drawImage(Unit.flashImage, actor.posX + 10, actor.posY - 35 + scrollY, 33);
                g.drawImage(Unit.flashImage, actor.posX + 34, actor.posY - 35 + scrollY, 33);
            }
            g.drawImage(Unit.beamImage, actor.posX - 5, actor.posY - 43 + scrollY, 33);
            g.drawRegion(Unit.fan1Image, 0, actor.flapFrame * 23, 4, 23, 0, actor.posX, actor.posY - 46 + scrollY, 33);

            // In state 5, three 12 pixel rows of injuredImage are drawn at fixed offsets, anchored
            // at the top-left (anchor 0) and shifted by scrollY.
            int[] bulletX = new int[]{actor.posX, actor.posX - 30, actor.posX + 20};
            int[] bulletY = new int[]{actor.posY - 20, actor.posY - 35, actor.posY - 25};
            if (actor.state == 5) {
                for (int i = 0; i < 3; i++) {
                    g.drawRegion(Unit.injuredImage, 0, i * 12, 14, 12, 0, bulletX[i], bulletY[i] + scrollY, 0);
                }
            }
            // Type 17 returns without a health bar, damage text or Unit.paint.
            return;
        }
        if (gunType == 18) {
            // Facing follows targetX2 outside a 50 pixel dead zone.
            Graphics g = graphics;
            Unit unit = this;
            Unit unit2 = this;
            // Within 50 pixels either side of targetX2 the gun shows frame 1; further away it
            // shows frame 0, with direction 0 for a target to the right and 2 for a target to the
            // left. With posX 100: targetX2 140 gives frame 1, 180 gives direction 0 and 40 gives
            // direction 2.
            if (targetX2 <= unit2.posX + 50 && targetX2 >= unit2.posX - 50) {
                unit2.frame = 1;
            } else if (targetX2 > unit2.posX + 50) {
                unit2.frame = 0;
                unit2.direction = 0;
            } else if (targetX2 < unit2.posX - 50) {
                unit2.frame = 0;
                unit2.direction = 2;
            }
            if (unit.frame > 1) {
                unit.frame = 0;
            }
            // In state 5 the gun no longer follows scrollY.
            int yOffset = unit.state == 5 ? 0 : scrollY;
            g.drawImage(Unit.bigGunImage, unit.posX, unit.posY - 7 + yOffset, 33);
            unit.sprite.drawFrame(unit.frame, unit.posX + 2, unit.posY + yOffset - 7, unit.direction, 3, g);
            // The negative offset puts the bar 12 pixels below posY.
            drawHealthBar(graphics, -7);
            drawDamageText(graphics);
            return;
        }
        if (gunType == 21) {
            // Frame 2 when dead, otherwise alternating frames 0 and 1.
            Graphics g = graphics;
            Unit unit = this;
            // Unlike types 18 to 20, type 21 keeps adding scrollY in state 5.
            if (state == 5) {
                unit.sprite.drawFrame(2, unit.posX + 2, unit.posY + scrollY - 1, 0, 33, g);
            } else if (GameCanvas.frameCounter % 2 == 0) {
                unit.sprite.drawFrame(0, unit.posX + 2, unit.posY + scrollY - 1, 0, 33, g);
            } else {
                unit.sprite.drawFrame(1, unit.posX + 2, unit.posY + scrollY - 1, 0, 33, g);
            }
            drawHealthBar(graphics, 15);
            drawDamageText(graphics);
            return;
        }
        if (gunType == 19) {
            Graphics g = graphics;
            Unit unit = this;
            // Like type 18, types 19 and 20 drop the scrollY offset in state 5.
            int yOffset = state == 5 ? 0 : scrollY;
            g.drawImage(Unit.backFanImage, unit.posX, unit.posY + yOffset, 33);
            drawHealthBar(graphics, -7);
            drawDamageText(graphics);
            return;
        }
        if (gunType == 20) {
            Graphics g = graphics;
            Unit unit = this;
            int yOffset = state == 5 ? 0 : scrollY;
            g.drawImage(Unit.frontFanImage, unit.posX, unit.posY + yOffset, 33);
            drawHealthBar(graphics, 30);
            drawDamageText(graphics);
            return;
        }
        if (gunType == 22) {
            // Guide lines, slot markers, the two segments oriented by mode and the optional return line.
            Graphics g = graphics;
            SpriteActor actor = this;
            g.setColor(0x7A7A7A);
            // Three grey lines at returnY - 44, returnY - 22 and returnY, spanning the full map
            // width.
            for (int i = 0; i < 3; i++) {
                g.drawLine(0, actor.returnY + i * 22 - 44, Level.mapWidth, actor.returnY + i * 22 - 44);
            }
            // Only the first three of the six slots are drawn, centred (anchor 3) on their stored
            // positions.
            for (int i = 0; i < 3; i++) {
                g.drawImage(Unit.gunImage, actor.slotX[i], actor.slotY[i], 3);
            }
            // spare * 22 picks the frame row set by update. Modes 0 and 1 stack the segments
            // vertically, using transforms 1/0 (TRANS_MIRROR_ROT180, TRANS_NONE) and 3/2
            // (TRANS_ROT180, TRANS_MIRROR). Modes 2 and 3 place them side by side 22 pixels apart
            // with transforms 4/5 and 6/7, anchored BOTTOM|RIGHT (40).
            if (actor.mode == 0) {
                g.drawRegion(Unit.segmentFramesImage, 0, actor.spare * 22, 41, 22, 1, actor.posX + 1, actor.posY, 33);
                g.drawRegion(Unit.segmentFramesImage, 0, actor.spare * 22, 41, 22, 0, actor.posX, actor.posY - 22, 33);
            }
            if (actor.mode == 1) {
                g.drawRegion(Unit.segmentFramesImage, 0, actor.spare * 22, 41, 22, 3, actor.posX, actor.posY, 33);
                g.drawRegion(Unit.segmentFramesImage, 0, actor.spare * 22, 41, 22, 2, actor.posX, actor.posY - 22, 33);
            }
            if (actor.mode == 2) {
                g.drawRegion(Unit.segmentFramesImage, 0, actor.spare * 22, 41, 22, 4, actor.posX, actor.posY, 40);
                g.drawRegion(Unit.segmentFramesImage, 0, actor.spare * 22, 41, 22, 5, actor.posX + 22, actor.posY, 40);
            }
            if (actor.mode == 3) {
                g.drawRegion(Unit.segmentFramesImage, 0, actor.spare * 22, 41, 22, 6, actor.posX, actor.posY, 40);
                g.drawRegion(Unit.segmentFramesImage, 0, actor.spare * 22, 41, 22, 7, actor.posX + 22, actor.posY, 40);
            }
            // While retracting, a one pixel line starts at returnY - 41 with height posY -
            // returnY; if posY is less than returnY the height is negative and fillRect draws
            // nothing.
            if (actor.retracting) {
                g.setColor(0x525252);
                g.fillRect(actor.returnX, actor.returnY - 41, 1, actor.posY - actor.returnY);
            }
            drawHealthBar(graphics, 48);
            drawDamageText(graphics);
            return;
        }
        if (gunType == 14) {
            // Blinking marks while disabled or hidden, then the default Unit paint.
            if (disabled || hidden) {
                // Uses the same ten-call blink cycle as type 15, but with two marks at ±5 pixels,
                // drawn before Unit.paint.
                blinkTimer++;
                if (blinkTimer == 10) {
                    blinkTimer = 0;
                }
                if (blinkTimer <= 5) {
                    blinkFrame = 0;
                } else {
                    blinkFrame = 1;
                }
                graphics.drawRegion(Unit.blinkImage, 0, 10 * blinkFrame, 5, 10, 0, posX - 5, posY + 2, 17);
                graphics.drawRegion(Unit.blinkImage, 0, 10 * blinkFrame, 5, 10, 0, posX + 5, posY + 2, 17);
            }
            super.paint(graphics);
            return;
        }
        // Types 11 and 12, and any gunType without its own branch, use Unit's drawing.
        super.paint(graphics);
    }

    /** Alternates the walk frame between 1 and 2 every five ticks. */
    private void clampAngle() {
        // animTimer counts 1 to 9 and then wraps to 0; values 0 to 4 give frame 1 and values 5 to
        // 9 give frame 2, so each frame lasts five calls.
        animTimer++;
        if (animTimer == 10) {
            animTimer = 0;
        }
        if (animTimer < 5) {
            frame = 1;
        } else {
            frame = 2;
        }
    }

    /** Per-frame update for the type-specific behaviour. */
    @Override
    public final void update() {
        // Unit.update runs before the per-type logic below on every call.
        super.update();

        switch (gunType) {
            case 12:
            case 11:
                // State 5 holds frame 3 and skips walking and animation.
                if (state == 5) {
                    frame = 3;
                    break;
                }
                // A player unit that is not stopped or falling steps toward startX: move(0) when
                // startX is smaller than posX and move(2) when it is larger, with walk frames in
                // place of the fire and idle frames.
                if (player && !stopped) {
                    if (startX < posX && !falling) {
                        move(0);
                        clampAngle();
                        break;
                    }
                    if (startX > posX && !falling) {
                        move(2);
                        clampAngle();
                        break;
                    }
                    // Once x matches startX, a unit in state 0 that is not falling snaps directly
                    // to startY.
                    if (startX == posX && startY != posY && state == 0 && !falling) {
                        posY = startY;
                    }
                }

                // Only type 12 reaches the fire frame while launched; for type 11, fireHeld never
                // becomes true.
                if (launched) {
                    if (gunType == 12) {
                        fireHeld = true;
                    }
                } else {
                    fireHeld = false;
                }

                // Fire frame while held, otherwise alternate idle frames 0 and 1.
                if (fireHeld) {
                    frame = 4;
                } else {
                    // The idle cycle is 10 calls: animTimer values 0 to 4 show frame 0 and values
                    // 5 to 9 show frame 1.
                    animTimer++;
                    if (animTimer == 10) {
                        animTimer = 0;
                    }
                    if (animTimer < 5) {
                        frame = 0;
                    } else {
                        frame = 1;
                    }
                }
                break;

            case 13:
                // In state 5, timer 2 and tick 1 select the leg and body rows in paint, and frame
                // 0 is drawn as frame 1.
                if (state == 5) {
                    timer = 2;
                    tick = 1;
                    frame = 0;
                    break;
                }
                // Recoil returns to 0. A negative recoilX rises by 2 per update and is clamped if
                // it overshoots, a positive one is cleared at once, and recoilY falls by 1. For
                // example, recoilX -5 goes to -3, then -1, then +1, which is clamped to 0.
                if (recoilX < 0) {
                    recoilX += 2;
                }
                if (recoilX > 0) {
                    recoilX = 0;
                }
                if (recoilY > 0) {
                    recoilY--;
                }
                if (recoilY < 0) {
                    recoilY = 0;
                }

                // bobTimer cycles 0 to 9; the offset becomes 1 at 5 and 0 when the timer wraps, so
                // the body sits one pixel lower for half of each cycle, and state 4 holds it at 0.
                if (state != 4) {
                    // idle bob
                    bobTimer++;
                    if (bobTimer == 10) {
                        bobTimer = 0;
                    }
                    if (bobTimer == 5) {
                        bobOffset = 1;
                    }
                    if (bobTimer == 0) {
                        bobOffset = 0;
                    }
                }
                if (state == 4) {
                    bobTimer = 0;
                    bobOffset = 0;
                }
                // While timer is nonzero the unit faces direction 2 if posX is below count and 0
                // otherwise; when timer is 0 the direction is left unchanged.
                if (timer != 0) {
                    if (posX < count) {
                        direction = 2;
                        break;
                    }
                    direction = 0;
                    break;
                }
                break;

            case 14:
                // While hidden, posY drops by jumpSpeed, which goes 18, 17, ..., 1, so the unit
                // rises 171 pixels over 18 updates; at zero it is unhidden, the speed resets and
                // falling is set.
                if (hidden) {
                    posY -= jumpSpeed;
                    jumpSpeed--;
                    if (jumpSpeed == 0) {
                        hidden = false;
                        jumpSpeed = 18;
                        falling = true;
                        break;
                    }
                }
                break;

            case 15: {
                if (state != 4) {
                    bobTimer++;
                    if (bobTimer == 10) {
                        bobTimer = 0;
                    }
                    if (bobTimer == 5) {
                        bobOffset = 1;
                    }
                    if (bobTimer == 0) {
                        bobOffset = 0;
                    }
                }

                // Unlike type 14, jumpSpeed is not reset at 0 and goes negative, so posY grows
                // again until the unit meets solid map.
                if (hidden) {
                    posY -= jumpSpeed;
                    jumpSpeed--;
                    if (jumpSpeed == 0) {
                        falling = true;
                    }
                }

                // Reaching a solid cell at (posX, posY) while hidden ends the jump and sets
                // triggered.
                if (hidden && BattleScreen.mapData.isSolid(posX, posY)) {
                    triggered = true;
                    jumpSpeed = 18;
                    hidden = false;
                }

                // triggered is consumed on first use: eight particles are spawned, four on each
                // side at 0, 20, 40 and 60 pixels, with arguments scaled by count/3. For count 9
                // they are Log.randomInt(7) and Log.randomRange(-11, -8).
                if (triggered) {
                    triggered = false;
                    for (int i = 0; i < 4; i++) {
                        BattleScreen.particles.spawnMoving(posX - i * 20, posY,
                                Log.randomInt(4 + count / 3),
                                Log.randomRange(-8 - count / 3, -5 - count / 3),
                                (byte) 3);
                        BattleScreen.particles.spawnMoving(posX + i * 20, posY,
                                Log.randomInt(4 + count / 3),
                                Log.randomRange(-8 - count / 3, -5 - count / 3),
                                (byte) 3);
                    }
                    Camera.shakeMode = 3;
                    break;
                }
                break;
            }

            case 22:
                // Type 22 resets moveSpeed to 5 on every update.
                moveSpeed = 5;
                // While moving, animTimer cycles 0 to 3, giving spare 0 for values 0 and 1 and
                // spare 1 for values 2 and 3.
                if (moving) {
                    animTimer++;
                    if (animTimer == 4) {
                        animTimer = 0;
                    }
                    if (animTimer < 2) {
                        spare = 0;
                    } else {
                        spare = 1;
                    }
                } else if (state == 5) {
                    spare = 3;
                } else if (state == 8) {
                    spare = 2;
                } else {
                    spare = 0;
                }
                // Movement goes through homeToward, with 8 for type 22 and 10 for types 16 and 17;
                // retracting then runs updateRetract on the same update.
                if (moving) {
                    homeToward(8);
                }
                if (retracting) {
                    updateRetract();
                }
                break;

            case 16:
                // A moving type 16 only homes in, and its wobble stays at its current value.
                if (moving) {
                    homeToward(10);
                    break;
                }
                // States 4 and 5 zero the wobble, so the body, beam origin and health bar sit
                // exactly on posX and posY.
                if (state == 4 || state == 5) {
                    shakeX = 0;
                    shakeY = 0;
                    break;
                }
                // On even frameCounter values, shakeX climbs for ten steps and falls for ten while
                // shakeY falls for five and rises for five, so both come back to their starting
                // values each cycle.
                if (GameCanvas.frameCounter % 2 == 0) {
                    shakeTimer++;
                    if (shakeTimer == 20) {
                        shakeTimer = 0;
                    }
                    if (shakeTimer < 10) {
                        shakeX++;
                    } else {
                        shakeX--;
                    }

                    shakeTick++;
                    if (shakeTick == 10) {
                        shakeTick = 0;
                    }
                    if (shakeTick < 5) {
                        shakeY--;
                    } else {
                        shakeY++;
                    }
                }
                break;

            case 17:
                // In state 5 the unit sinks one pixel per update with falling cleared, and on
                // every fifth frameCounter value it spawns an Effect2 within 50 pixels either side
                // and up to 40 pixels above.
                if (state == 5) {
                    posY++;
                    falling = false;
                    if (GameCanvas.frameCounter % 5 == 0) {
                        new Effect2(Log.randomRange(posX - 50, posX + 50),
                                Log.randomRange(posY - 40, posY), (byte) 0);
                    }
                }
                // While moving, scrollY is zeroed for all parts; with ammoType 43 the cursor looks
                // at a point that moves 2 pixels further down each update.
                if (moving) {
                    homeToward(10);
                    scrollY = 0;
                    if (ammoType == 43) {
                        dropOffset += 2;
                        BattleScreen.cursor.lookAt(posX, posY + dropOffset);
                    }
                } else {
                    // When not moving, dropOffset resets and scrollY takes TurnManager.frameStep,
                    // which types 17 to 21 add when drawn.
                    dropOffset = 0;
                    scrollY = TurnManager.frameStep;
                }
                // Keep the attached parts (types 18 to 21) at fixed offsets from this unit.
                for (int i = 0; i < TurnManager.players.length; i++) {
                    if (TurnManager.players[i] == null) {
                        continue;
                    }
                    // Each type 17 update pins living units of types 18, 19 and 20 at (+51, +10),
                    // (-10, +30) and (-60, -13) from itself, and pins every type 21 at (+53, -24)
                    // even in state 5.
                    if (TurnManager.players[i].state != 5) {
                        if (TurnManager.players[i].gunType == 18) {
                            TurnManager.players[i].posX = posX + 51;
                            TurnManager.players[i].posY = posY + 10;
                        }
                        if (TurnManager.players[i].gunType == 19) {
                            TurnManager.players[i].posX = posX - 10;
                            TurnManager.players[i].posY = posY + 30;
                        }
                        if (TurnManager.players[i].gunType == 20) {
                            TurnManager.players[i].posX = posX - 60;
                            TurnManager.players[i].posY = posY - 13;
                        }
                    }
                    if (TurnManager.players[i].gunType == 21) {
                        TurnManager.players[i].posX = posX + 53;
                        TurnManager.players[i].posY = posY - 24;
                    }
                }
                break;

            default:
                break;
        }
    }

    /** Resets the class statics. */
    public static void clears() {
        // These three statics are shared by all instances and keep their values until reset here.
        scrollY = 0;
        targetX2 = 0;
        dropOffset = 0;
    }

    public static void cinitclone() {

    }
}
