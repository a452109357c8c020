package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import game.selnoVo.GameCanvas;
import game.selnoVo.TerrainMidlet;

/**
 * The upgrade screen ("NÂNG CẤP"). Reply 99 opens it over the main menu with the player's
 * level, percent, free stat points and five abilities. Up and down choose an ability, right or fire
 * puts a free point on it and left takes one back. The menu (left soft key, run() below) offers
 * confirm (GameOverAction: confirm() asks, ResetCounterAction sends 98) and reset (CloseAction);
 * the right soft key (ReloadAction) drops the points put down and goes back to the menu. resetPoints
 * is the reset the actions call: BaseScreen.reset() is the static key reset.
 *
 * A point put down is taken off the player's free points (TerrainMidlet.player.statPoints) at once;
 * freePoints is the count a reset gives back, as ResetCounterAction takes the player's count as the
 * new one once the points are sent. addedPoints[i] is the number of points put on ability i,
 * previewPoints[i] the gain shown beside it and plusEnabled[i] 1 while a point can still be put on it.
 */
public final class StatsScreen extends BaseScreen implements Action {
    private static final String[] ABILITY_NAMES = {"Sinh l\u1ef1c", "S\u1ee9c m\u1ea1nh", "Ph\u00f2ng th\u1ee7", "May m\u1eafn", "\u0110\u1ed3ng \u0111\u1ed9i"};

    public byte[] addedPoints = new byte[5];
    public int[] previewPoints = new int[5];
    public int[] plusEnabled = new int[5];
    public int freePoints;
    private int selected;
    private MenuScreen parent;

    public StatsScreen() {
        this.leftButton = new Button("Menu", this);
        this.rightButton = new Button(Strings.backText(), new ReloadAction(this));
    }

    /** Opens the screen over the main menu with the values of the last reply 99. */
    public final void open(MenuScreen parent) {
        this.parent = parent;
        this.selected = 0;
        this.freePoints = TerrainMidlet.player.statPoints;
        this.resetPoints();
        this.show();
    }

    /** Drops the points put down: every free point is free again. */
    public final void resetPoints() {
        TerrainMidlet.player.statPoints = (short)this.freePoints;
        for (int i = 0; i < 5; ++i) {
            this.addedPoints[i] = 0;
            this.previewPoints[i] = 0;
            this.plusEnabled[i] = this.freePoints > 0 ? 1 : 0;
        }
    }

    /** Asks whether to spend the points put down; yes sends them (98), no drops them. */
    public final void confirm() {
        GameCanvas.showChoice(Strings.confirmPromptText(), new ResetCounterAction(this), new ResetAction(this));
    }

    /** Goes back to the main menu. */
    public final void reload() {
        this.parent.show();
    }

    /** The left soft key: the menu of the screen. */
    public final void run() {
        Vector items = new Vector();
        items.addElement(new Button(Strings.confirmLabel(), new GameOverAction(this)));
        items.addElement(new Button(Strings.resetLabel(), new CloseAction(this)));
        GameCanvas.menuView.setOptions(items, 0);
    }

    public final void handleInput() {
        super.handleInput();
        if (GameCanvas.keyDown[2]) {
            GameCanvas.keyDown[2] = false;
            if (--this.selected < 0) {
                this.selected = 4;
            }
        } else if (GameCanvas.keyDown[8]) {
            GameCanvas.keyDown[8] = false;
            if (++this.selected > 4) {
                this.selected = 0;
            }
        } else if (GameCanvas.keyDown[6] || GameCanvas.keyDown[5]) {
            GameCanvas.keyDown[6] = false;
            GameCanvas.keyDown[5] = false;
            this.addPoint(this.selected, 1);
        } else if (GameCanvas.keyDown[4]) {
            GameCanvas.keyDown[4] = false;
            this.addPoint(this.selected, -1);
        }
    }

    private void addPoint(int ability, int step) {
        PlayerInfo player = TerrainMidlet.player;
        if (step > 0 && (player.statPoints <= 0 || this.plusEnabled[ability] == 0)) {
            return;
        }
        if (step < 0 && this.addedPoints[ability] <= 0) {
            return;
        }
        this.addedPoints[ability] += step;
        player.statPoints -= step;
        this.previewPoints[ability] = this.addedPoints[ability];
        for (int i = 0; i < 5; ++i) {
            this.plusEnabled[i] = player.statPoints > 0 ? 1 : 0;
        }
        this.playClick();
    }

    public final void paint(Graphics g) {
        this.parent.paint(g);
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, screenWidth, screenHeight);
        int w = 190;
        if (w > screenWidth - 10) {
            w = screenWidth - 10;
        }
        int h = 46 + 5 * lineHeight;
        int x = (screenWidth - w) / 2;
        int y = (screenHeight - footerHeight - h) / 2;
        drawBox(x, y, w, h, g);
        Fonts.large.drawString(g, "N\u00c2NG C\u1ea4P", screenWidth / 2, y + 6, 2);
        PlayerInfo player = TerrainMidlet.player;
        Fonts.normal.drawString(g, new StringBuffer(String.valueOf(Strings.levelText())).append(" ").append(player.level).append(" (").append(player.percent).append("%)").toString(), x + 10, y + 24, 0);
        Fonts.normal.drawString(g, String.valueOf(player.statPoints), x + w - 10, y + 24, 1);
        int rowY = y + 42;
        for (int i = 0; i < 5; ++i) {
            if (i == this.selected) {
                g.setColor(0xFFD200);
                g.fillRect(x + 6, rowY - 1, w - 12, lineHeight);
            }
            Fonts.normal.drawString(g, ABILITY_NAMES[i], x + 10, rowY, 0);
            StringBuffer value = new StringBuffer(String.valueOf(player.baseHp[i]));
            if (this.previewPoints[i] > 0) {
                value.append(" +").append(this.previewPoints[i]);
            }
            Fonts.normal.drawString(g, value.toString(), x + w - 28, rowY, 1);
            if (this.plusEnabled[i] == 1) {
                Fonts.normal.drawString(g, "+", x + w - 14, rowY, 2);
            }
            rowY += lineHeight;
        }
        super.paint(g);
    }
}
