/*
 * Simulates flakes falling over the map in parallel arrays indexed by flake. initFlakes() must run
 * first, since it sizes and seeds the arrays; updateFlakes() then moves each flake once per frame
 * with a drift taken from BattleScreen.aimX and respawns those that leave the area, and the draw
 * methods render the flakes by kind. Mode 0 gives slow flakes drawn as an image or dots, mode 1
 * fast streaks slanted with the wind.
 */
package unnamed;

import java.io.IOException;

import selnoVo.GameView;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SnowEffect {

    private int[] xs;
    private int[] ys;
    private int[] driftX;
    private int[] fallSpeeds;   // tốc rơi mỗi hạt
    private static Image flakeImage;
    private int[] flakeKinds; // loại bông tuyết
    private boolean[] heavyFlags; // cờ bông tuyết lớn/nặng
    private int flakeCount;   // số bông tuyết đang hiệu lực
    /**
     * Only 0 and 1 are handled; another value keeps the previous flake count and leaves all speeds
     * at 0.
     */
    private int mode;
    public int bottomMargin = 0;
    /**
     * In mode 1 these two bound the random flake count rather than any size.
     */
    public int areaWidth = 99;
    public int areaHeight = 100;
    public int minSpeed = 15;
    public int maxSpeed = 20;
    public int windSpeed = 7;

    public final void initFlakes(int newMode) {
        this.mode = newMode;
        if (this.mode == 0) {
            this.flakeCount = GameView.randomInt(150, 200);
        }

        if (this.mode == 1) {
            this.flakeCount = GameView.randomInt(this.areaWidth, this.areaHeight);
        }

        // The image is shared and loaded once; after a failed load it stays null and the next call
        // tries again.
        if (flakeImage == null) {
            try {
                flakeImage = Image.createImage("/tuyet.png");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Fresh arrays on each call discard any flakes from before.
        this.xs = new int[this.flakeCount];
        this.ys = new int[this.flakeCount];
        this.driftX = new int[this.flakeCount];
        this.fallSpeeds = new int[this.flakeCount];
        this.flakeKinds = new int[this.flakeCount];
        this.heavyFlags = new boolean[this.flakeCount];

        for (int i = 0; i < this.flakeCount; ++i) {
            this.xs[i] = GameView.randomInt(-10, MapInfo.width);
            this.ys[i] = GameView.randomInt(-100, MapInfo.height - this.bottomMargin);
            this.driftX[i] = 0;
            if (this.mode == 0) {
                this.fallSpeeds[i] = GameView.randomInt(1, 3);
            }

            if (this.mode == 1) {
                this.fallSpeeds[i] = GameView.randomInt(this.minSpeed, this.maxSpeed);
            }

            // Kind 2 flakes are the ones drawBigFlakes renders; the others go to drawSmallFlakes.
            this.flakeKinds[i] = GameView.randomInt(1, 3);
            if (this.flakeKinds[i] == 2 && i % 2 == 0) {
                this.heavyFlags[i] = true;
            }
        }

    }

    public final void updateFlakes() {
        for (int i = 0; i < this.flakeCount; ++i) {
            this.ys[i] += this.fallSpeeds[i];
            if (this.mode == 0) {
                // Mode 0 drift is aimX divided by 16 and rounded down: 48 gives 3 pixels, -5 gives
                // -1.
                this.driftX[i] = BattleScreen.aimX >> 4;
            }

            if (this.mode == 1) {
                // Mode 1 drifts by windSpeed toward the sign of aimX, or 1 pixel right when it is
                // 0.
                this.driftX[i] = BattleScreen.aimX == 0 ? 1 : (BattleScreen.aimX > 0 ? this.windSpeed : -this.windSpeed);
            }

            this.xs[i] += this.driftX[i];
            // A flake leaving the band from 200 pixels above the map down to the bottom margin, or
            // past its sides, is reused; only one landing at the bottom leaves an Effect there,
            // and it respawns at a random point, not at the top.
            if (this.ys[i] < -200 || this.ys[i] > MapInfo.height - this.bottomMargin || this.xs[i] > MapInfo.width || this.xs[i] < -10) {
                if (this.ys[i] > MapInfo.height - this.bottomMargin) {
                    new Effect(this.xs[i], this.ys[i], (byte) 6);
                }

                this.xs[i] = GameView.randomInt(-10, MapInfo.width);
                this.ys[i] = GameView.randomInt(-100, MapInfo.height - this.bottomMargin);
            }
        }

    }

    public final void drawBigFlakes(Graphics g) {
        for (int i = 0; i < this.flakeCount; ++i) {
            if (this.flakeKinds[i] == 2) {
                if (this.mode == 0) {
                    g.drawImage(flakeImage, this.xs[i], this.ys[i], 0);
                }

                if (this.mode == 1) {
                    g.setColor(15987699);
                    int absWind = Math.abs(BattleScreen.aimX);
                    int wind = BattleScreen.aimX;
                    if (absWind == 0) {
                        g.drawLine(this.xs[i], this.ys[i], this.xs[i] + 1, this.ys[i] + 4);
                    }

                    if (absWind > 0) {
                        // Two strokes 4 and 3 pixels across give a thicker streak slanting the way
                        // the wind blows.
                        g.drawLine(this.xs[i], this.ys[i], this.xs[i] + (wind > 0 ? 4 : -4), this.ys[i] + 4);
                        g.drawLine(this.xs[i], this.ys[i], this.xs[i] + (wind > 0 ? 3 : -3), this.ys[i] + 4);
                    }
                }
            }
        }

    }

    /**
     * In mode 1 draws a short streak for every flake, whatever its kind; in mode 0 nothing is
     * drawn.
     */
    public final void drawWindLines(Graphics g) {
        for (int i = 0; i < this.flakeCount; ++i) {
            if (this.mode == 1) {
                g.setColor(10921638);
                int absWind = Math.abs(BattleScreen.aimX);
                int wind = BattleScreen.aimX;
                if (absWind == 0) {
                    g.drawLine(this.xs[i], this.ys[i], this.xs[i] + 1, this.ys[i] + 2);
                }

                if (absWind > 0) {
                    g.drawLine(this.xs[i], this.ys[i], this.xs[i] + (wind > 0 ? 2 : -2), this.ys[i] + 2);
                }
            }
        }

    }

    /**
     * The colour set here only serves mode 0, since mode 1 sets its own for each flake.
     */
    public final void drawSmallFlakes(Graphics g) {
        g.setColor(10742731);

        for (int i = 0; i < this.flakeCount; ++i) {
            if (this.flakeKinds[i] != 2) {
                if (this.mode == 0) {
                    g.fillRect(this.xs[i], this.ys[i], 2, 2);
                }

                if (this.mode == 1) {
                    g.setColor(11908790);
                    int absWind = Math.abs(BattleScreen.aimX);
                    int wind = BattleScreen.aimX;
                    if (absWind == 0) {
                        g.drawLine(this.xs[i], this.ys[i], this.xs[i] + 1, this.ys[i] + 2);
                    }

                    if (absWind > 0) {
                        g.drawLine(this.xs[i], this.ys[i], this.xs[i] + (wind > 0 ? 2 : -2), this.ys[i] + 2);
                    }
                }
            }
        }

    }

    public SnowEffect() {
    }

    static {
        Static.regClass(47);
        cinitclone();
    }

    public static void cinitclone() {
    }

    /**
     * Drops the shared image; the next initFlakes() reloads it.
     */
    public static void clears() {
        flakeImage = null;
    }
}
