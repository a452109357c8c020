package game;

import javax.microedition.lcdui.Graphics;

import game.selnoVo.GameCanvas;
import game.selnoVo.TerrainMidlet;

/**
 * The settings screen, opened from main-menu row 4 through GameCanvas.textStore. It
 * changes the three settings the game reads from its records at start-up: the sound volume
 * ("sound", LoginScreen.volume), the graphics level ("graphic", BattleScreen.phase: 0 draws every
 * effect, 2 none) and the RGB drawing flag ("drawRGB", Sprite.drawRgb, stored as 0 when on).
 * Up and down choose a row, fire or left and right change it; the right soft key (run() below)
 * writes the three records and goes back to the main menu.
 */
public final class TextStore extends BaseScreen implements Action {
    // the volume a sound switched back on gets: the default LoginScreen also uses
    private static final int DEFAULT_VOLUME = 50;
    private static final int ROWS = 3;

    private int selected;

    public TextStore() {
        this.rightButton = new Button(Strings.backText(), this);
    }

    /** Opens the screen from the main menu. */
    public final void show() {
        this.selected = 0;
        super.show();
    }

    /** The right soft key: writes the settings and goes back to the main menu. */
    public final void run() {
        AvatarStore.save("sound", LoginScreen.volume);
        AvatarStore.save("graphic", BattleScreen.phase);
        AvatarStore.save("drawRGB", Sprite.drawRgb ? 0 : 1);
        GameCanvas.dataStore.show();
    }

    private void change() {
        if (this.selected == 0) {
            int volume = LoginScreen.volume > 0 ? 0 : DEFAULT_VOLUME;
            LoginScreen.volume = volume;
            TerrainMidlet.setVolume(volume);
            SoundPlayer.setVolume(volume);
        } else if (this.selected == 1) {
            BattleScreen.phase = (byte)((BattleScreen.phase + 1) % 3);
        } else {
            Sprite.drawRgb = !Sprite.drawRgb;
        }
        this.playClick();
    }

    public final void handleInput() {
        boolean[] keys = GameCanvas.keyDown;
        if (keys[2]) {
            keys[2] = false;
            if (--this.selected < 0) {
                this.selected = ROWS - 1;
            }
            this.playClick();
        } else if (keys[8]) {
            keys[8] = false;
            if (++this.selected >= ROWS) {
                this.selected = 0;
            }
            this.playClick();
        } else if (keys[5] || keys[4] || keys[6]) {
            keys[5] = false;
            keys[4] = false;
            keys[6] = false;
            this.change();
        }
        super.handleInput();
    }

    public final void paint(Graphics g) {
        GameCanvas.dataStore.paint(g);
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, screenWidth, screenHeight);
        int w = 160;
        int h = 30 + ROWS * lineHeight;
        int x = (screenWidth - w) / 2;
        int y = (screenHeight - footerHeight - h) / 2;
        drawBox(x, y, w, h, g);
        Fonts.large.drawString(g, Strings.mainMenuItem4(), screenWidth / 2, y + 6, 2);
        int rowY = y + 26;
        for (int row = 0; row < ROWS; ++row) {
            if (row == this.selected) {
                g.setColor(0xFFD200);
                g.fillRect(x + 6, rowY - 1, w - 12, lineHeight);
            }
            int markX = x + w - 20;
            int markY = rowY + (lineHeight - 10) / 2;
            if (row == 0) {
                Fonts.normal.drawString(g, new StringBuffer(String.valueOf(Strings.volumeLabel())).append(" ").append(LoginScreen.volume).append("%").toString(), x + 10, rowY, 0);
                drawMark(g, markX, markY, LoginScreen.volume > 0);
            } else if (row == 1) {
                // three boxes, all filled at level 0 (every effect drawn), one at level 2
                for (int level = 0; level < 3; ++level) {
                    drawMark(g, x + 10 + level * 14, markY, level < 3 - BattleScreen.phase);
                }
            } else {
                drawMark(g, markX, markY, Sprite.drawRgb);
            }
            rowY += lineHeight;
        }
        super.paint(g);
    }

    private static void drawMark(Graphics g, int x, int y, boolean on) {
        g.setColor(0x7A4A12);
        g.drawRect(x, y, 10, 10);
        if (on) {
            g.fillRect(x + 2, y + 2, 7, 7);
        }
    }
}
