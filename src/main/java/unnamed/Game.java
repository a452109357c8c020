/*
 * Runs the animated title menu: a list panel that opens, takes up and down selection, closes, and
 * then either acts on the chosen row or steps back one level. Static mt picks the level (0 is the
 * mItems list, 1 is mCmd row mp, 2 is mCmd row 5), and paint and update both read it. startOpen
 * and startClose only set flags. update grows or shrinks the panel height fx each frame, and once
 * the panel is fully closed it dispatches the selection through Sender or another view. emScroll
 * sets a scroll target, updateScroll eases toward it, and paint clips and translates by the
 * result.
 */
package unnamed;

import selnoVo.TerrainMidlet;

import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;

public final class Game extends Screen {

    public static String Name;
    public static String nickName;
    /**
     * hx is the panel top, set by computeLayout; fx is the panel height as it animates; gx is the
     * fully open height, capped at 154.
     */
    private int hx = 0;
    private int fx = 0;
    private int gx = 0;
    /**
     * Only rows 0, 3 and 5 are filled. setMenu(1, n) reads row n, which is why only top-level rows
     * 0 and 3 descend, and level 2 always reads row 5.
     */
    private static String[][] mCmd;
    /**
     * mt is the current menu level. mp is the sub-list row used at level 1, and it is also the row
     * reselected when going back to level 0.
     */
    private static int mt = 0;
    private static int mp = 0;
    /**
     * Set when a reward claim is sent from the level-1 menu; cleared only by clears.
     */
    public static boolean opw = false;
    public static String[] mItems;
    /**
     * Holds the x centre of each row. Its length is the row count of the current menu, which
     * drives wraparound, scroll limits and drawing.
     */
    private static int[] itemX = null;
    private ActionCommand bt = null;
    private ActionCommand cm = null;
    /**
     * ef marks the opening animation and sf the closing one. pw decides whether a finished close
     * acts on the selected row (true) or goes back a level (false).
     */
    private boolean ef = false;
    private boolean sf = false;
    private boolean pw = false;
    /**
     * While true, paint draws only the background, and a finished close does not reopen the panel,
     * so another view or dialog owns the screen.
     */
    public boolean isWaiting = false;
    public static boolean done = false;
    /**
     * mx is the drawn scroll offset and my the target. vx carries the fractional remainder between
     * frames, and smx is the scaled gap for the current frame.
     */
    private int mx;
    private int my;
    private int vx;
    private int smx;
    private int clipHeight;
    private int itemWidth;
    private int selected = 0;

    // Eases the current scroll offset toward the target offset.
    public void updateScroll() {
        if (mx != my) {
            // Moves about a quarter of the gap per frame in 1/16 units and keeps the low 4 bits in
            // vx. Example: mx=0, my=40 gives vx=160 and mx=10, then vx=0; the next frame gives
            // vx=120, mx=17 and vx=8. The remainder makes mx land exactly on my.
            smx = (my - mx) << 2;
            vx += smx;
            mx += vx >> 4;
            vx &= 15;
        }
    }

    static {
        // Runs once at class load, so the menu tables exist before the constructor calls setMenu.
        Static.regClass(22);
        cinitclone();
    }

    /**
     * Fills the menu string tables read by setMenu and paint. After clears() nulls them, this must
     * run again before a Game is built, or setMenu fails on the null tables.
     */
    public static void cinitclone() {
        Name = "SỰ KIỆN";
        mCmd = new String[8][];
        mCmd[0] = new String[]{Strings.mainMenu0(), Strings.mainMenu1(), Strings.mainMenu2(),
            Strings.mainMenu3(), Strings.mainMenu4(), "NÂNG CẤP",
            Strings.mainMenu6(), Strings.mainMenu7()
        };
        mCmd[3] = new String[]{Strings.battleMenu0(), Strings.battleMenu1(), Strings.battleMenu2(),
            Strings.battleMenu3(), Strings.battleMenu4()
        };
        mCmd[5] = new String[]{Strings.versusMenu0(), Strings.versusMenu1(), "1 VS 1",
            "2 VS 2", "3 VS 3", "4 VS 4", Strings.versusMenu6()
        };
        mItems = new String[]{Strings.modeLabel0(), Strings.modeLabel1(), Strings.modeLabel2(),
            Strings.modeLabel3(), Strings.modeLabel4()
        };
        new Vector();
        done = false;
    }

    public Game() {
        // Starts at the top level with row 0 selected. bt is the default command at level 0 and cm
        // at level 1, and both soft keys share one BackAction.
        super();
        Screen.width = selnoVo.GameView.screenWidth;
        Screen.height = selnoVo.GameView.screenHeight;
        mt = 0;
        mp = 0;
        this.setMenu(mt, mp);
        BackAction backAction = new BackAction(this);
        this.cm = new ActionCommand(Strings.subMenuLabel(), new OpenSubMenuAction(this));
        this.bt = new ActionCommand(Strings.mainMenuLabel(), new OpenMainMenuAction(this));
        this.leftCommand = new ActionCommand(Strings.backLabel(), backAction);
        this.rightCommand = new ActionCommand("", backAction);
        this.defaultCommand = this.bt;
        FriendEntry c;
        (c = TerrainMidlet.config).buildFrames();
        this.initialized = true;
    }

    // Computes the panel top and the fully opened panel height for the current menu.
    private void computeLayout() {
        int top;
        // Example: height 320 gives a row top of 150 and a panel top hx of 125.
        this.hx = (top = (Screen.height >> 1) - 10) - 25;
        int count;
        // Visible rows are how many 20-pixel rows fit below centerY, but never more than the menu
        // has. Example: centerY 160 gives 7, clamped to 5 rows.
        if ((count = (selnoVo.GameView.centerY - 20) / 20) >= itemX.length) {
            count = itemX.length;
        }
        // Continuing the example: 150 + 100 + 10 - 125 = 135 for the open height.
        this.gx = top + 20 * count + 10 - this.hx;
        if (this.gx > 154) {
            this.gx = 154;
        }
    }

    public final void onEnter() {
        // The layout is computed before startOpen because the opening animation grows fx toward
        // gx.
        this.isWaiting = false;
        this.computeLayout();
        this.startOpen();
        super.onEnter();
    }

    private void setMenu(int mainMenu, int subMenu) {
        // A mainMenu value other than 0, 1 or 2 keeps the previous itemX array while still
        // changing mt.
        if (mainMenu == 0) {
            itemX = new int[mItems.length];
        } else if (mainMenu == 1) {
            itemX = new int[mCmd[subMenu].length];
        } else if (mainMenu == 2) {
            itemX = new int[mCmd[5].length];
        }
        mt = mainMenu;
        for (int i = 0; i < itemX.length; i++) {
            itemX[i] = selnoVo.GameView.screenWidth >> 1;
        }
        // Level 2 leaves selected and defaultCommand unchanged. Level 1 resets the selection to 0
        // and scrolls with two extra rows of slack.
        if (mainMenu == 0) {
            this.selected = subMenu;
            this.emScroll(subMenu, itemX.length);
            this.defaultCommand = this.bt;
        } else if (mainMenu == 1) {
            mp = subMenu;
            this.selected = 0;
            this.emScroll(this.selected, itemX.length + 2);
            this.defaultCommand = this.cm;
        }
    }

    public final void startOpen() {
        this.isWaiting = false;
        this.ef = true;
        // Opening always starts from height 50, even if the panel was closed at 38.
        this.fx = 50;
    }

    public final void startClose(boolean select) {
        this.isWaiting = false;
        this.sf = true;
        // Only flags are set here; update performs the close and the dispatch on later frames.
        this.pw = select;
    }

    protected final void buildUi() {
        ConfirmAction confirmAction = new ConfirmAction(this);
        selnoVo.GameView.dialog.show(Strings.dialogTitle(),
                new ActionCommand(Strings.yesLabel(), confirmAction),
                new ActionCommand("", confirmAction),
                new ActionCommand(Strings.noLabel(), new ExitAction(this)));
        // Setting overlay makes the yes/no dialog draw and take input above this screen.
        selnoVo.GameView.overlay = selnoVo.GameView.dialog;
    }

    public final void update() {
        int camX = Camera.camX;
        // The camera pans 3 pixels every frame, so the background keeps scrolling behind the menu.
        Camera.camX = camX + 3;
        BattleScreen.weatherFx.update();
        this.updateScroll();
        Background.scroll();
        Background.tick();
        Game context = this;
        if (context.ef) {
            int d;
            // Visible rows are capped at 6, and ld is their pixel height. Example: centerY 160
            // gives 7, capped to 6, so ld = 120.
            if ((d = (selnoVo.GameView.centerY - 20) / 20) > 6) {
                d = 6;
            }
            int ld = 20 * d;
            // With gx = 135, fx grows by 33 per frame: 50, 83, 116, then 149, which is clamped to
            // 135. The clip trails fx by 30 until the last frame sets it to ld.
            context.fx += context.gx / 4;
            context.clipHeight = context.fx - 30;
            if (context.clipHeight > ld) {
                context.clipHeight = ld;
            }
            if (context.fx > context.gx) {
                context.fx = context.gx;
                context.clipHeight = ld;
                context.ef = false;
            }
        }
        Game self = this;
        if (self.sf) {
            // Closing shrinks fx by the same step, hides the rows once the clip falls below 40,
            // and stops at 38.
            self.fx -= self.gx / 4;
            self.clipHeight = self.fx - 30;
            if (self.clipHeight < 40) {
                self.clipHeight = 0;
            }
            if (self.fx < 38) {
                self.fx = 38;
                self.clipHeight = 0;
                if (self.pw) {
                    Game g = self;
                    // At the top level, rows 0 and 3 descend to level 1 using their own mCmd row.
                    // The other rows hand control to a dialog, a request or the audio toggle, and
                    // set isWaiting so the panel stays shut.
                    if (mt == 0) {
                        switch (g.selected) {
                            case 0:
                                g.isWaiting = false;
                                g.setMenu(1, g.selected);
                                break;
                            case 1:
                                g.isWaiting = true;
                                selnoVo.GameView.showConfirm(Strings.startConfirmText(), new ConfirmStartAction(g));
                                break;
                            case 2:
                                g.isWaiting = true;
                                Sender m6 = Sender.getInstance();
                                m6.sendHeartbeat();
                                selnoVo.GameView.showCancelDialog(Strings.loadingText());
                                break;
                            case 3:
                                g.setMenu(1, g.selected);
                                break;
                            case 4:
                                g.isWaiting = true;
                                selnoVo.GameView.audioState.toggleAudio();
                                break;
                        }
                    } else if (mt == 1) {
                        if (mp == 0) {
                            // Every row here keeps the panel closed except row 0, which clears
                            // isWaiting and descends to the level-2 list.
                            g.isWaiting = true;
                            switch (g.selected) {
                                case 0:
                                    g.isWaiting = false;
                                    g.setMenu(2, g.selected);
                                    break;
                                case 1:
                                    Sender m9 = Sender.getInstance();
                                    m9.sendRefresh();
                                    selnoVo.GameView.showCancelDialog(Strings.loadingText());
                                    break;
                                case 2:
                                    selnoVo.GameView.textBox.open(g);
                                    break;
                                case 3:
                                    g.isWaiting = true;
                                    Game value = g;
                                    ItemTable.resetCounts();
                                    selnoVo.GameView.mapScreen.open(value);
                                    break;
                                case 4:
                                    g.isWaiting = true;
                                    Sender m16 = Sender.getInstance();
                                    m16.sendRequestEquip();
                                    selnoVo.GameView.showMessage(Strings.loadingText());
                                    break;
                                case 5:
                                    g.isWaiting = true;
                                    opw = true;
                                    Sender m17 = Sender.getInstance();
                                    m17.sendClaimReward();
                                    selnoVo.GameView.showMessage(Strings.loadingText());
                                    break;
                                case 6:
                                    g.isWaiting = true;
                                    Game value2 = g;
                                    selnoVo.GameView.gameStats.reset();
                                    selnoVo.GameView.gameStats.open(value2);
                                    break;
                                case 7:
                                    // Training mode is entered with sendTraining(0);
                                    // ResetStateAction later sends sendTraining(1) and clears
                                    // isTrain.
                                    BattleScreen.isTrain = true;
                                    Sender m23 = Sender.getInstance();
                                    m23.sendTraining((byte) 0);
                                    break;
                                case 8:
                                    selnoVo.GameView.itemList.open(selnoVo.GameView.titleScreen);
                                    break;
                            }
                        } else if (mp == 3) {
                            g.isWaiting = true;
                            switch (g.selected) {
                                case 0:
                                    selnoVo.GameView.showCancelDialog(Strings.loadingText());
                                    Sender m30 = Sender.getInstance();
                                    m30.sendRequestListPage(0);
                                    break;
                                case 1:
                                    Sender m33 = Sender.getInstance();
                                    m33.sendStartGame();
                                    selnoVo.GameView.showCancelDialog(Strings.loadingText());
                                    break;
                                case 2:
                                    Sender m36 = Sender.getInstance();
                                    m36.sendChooseGun(TerrainMidlet.config.id);
                                    selnoVo.GameView.showCancelDialog(Strings.loadingText());
                                    break;
                                case 3:
                                    selnoVo.GameView.soundBank.open(g);
                                    break;
                                case 4:
                                    Game value3 = g;
                                    String[] subMenuValues = new String[3];
                                    String[] stringValue = new String[3];
                                    stringValue[0] = Strings.optionLabel0();
                                    stringValue[1] = Strings.optionLabel1();
                                    stringValue[2] = Strings.optionLabel2();
                                    selnoVo.GameView.effects.showOptions(
                                        stringValue[0],
                                        new SubOptionAction(value3, subMenuValues, stringValue),
                                        new SaveAction(value3),
                                        2);
                                    Profile value4 = selnoVo.GameView.effects;
                                    selnoVo.GameView.overlay = value4;
                                    break;
                            }
                        }
                    } else if (mt == 2) {
                        g.isWaiting = true;
                        // The row index is shifted by one before it is sent, so row 0 sends -1 and
                        // row 2 ("1 VS 1") sends 1.
                        byte choice = (byte) (g.selected - 1);
                        Sender m40 = Sender.getInstance();
                        m40.sendChooseSlot(choice);
                        selnoVo.GameView.showCancelDialog(Strings.loadingText());
                    }
                    // The layout is recomputed because the row count may have changed with the new
                    // menu.
                    g.computeLayout();
                } else {
                    // Going back drops one level, floored at 0. At level 0, setMenu treats mp as
                    // the selected row, so the entry that was opened is highlighted again.
                    int key = mt - 1;
                    if (key < 0) {
                        key = 0;
                    }
                    self.setMenu(key, mp);
                    self.computeLayout();
                }
                self.sf = false;
                // The panel reopens only when the action left no other view waiting.
                if (!self.isWaiting) {
                    self.ef = true;
                }
            }
        }
        super.update();
    }

    protected final void onBack() {
        this.startClose(true);
    }

    public static void startBattle(byte arena, byte kind, short[] positions, short[] opponents, short[] bonuses, short[] levels) {
        // Builds two roster entries, an unnamed one and "Enemy", both with the config's rarity and
        // the same five levels, so levels needs at least 5 elements.
        selnoVo.GameView.iconSet.roster.removeAllElements();
        FriendEntry accessor;
        (accessor = new FriendEntry()).name = "";
        accessor.rarity = TerrainMidlet.config.rarity;
        for (int j = 0; j < 5; j++) {
            accessor.grid[accessor.rarity][j] = levels[j];
        }
        accessor.buildFrames();
        selnoVo.GameView.iconSet.roster.addElement(accessor);
        FriendEntry enemy;
        (enemy = new FriendEntry()).name = "Enemy";
        enemy.rarity = TerrainMidlet.config.rarity;
        for (int k = 0; k < 5; k++) {
            enemy.grid[enemy.rarity][k] = levels[k];
        }
        enemy.buildFrames();
        selnoVo.GameView.iconSet.roster.addElement(enemy);
        selnoVo.GameView.worldScreen.setup(arena, kind, positions, opponents, bonuses, 0);
        selnoVo.GameView.worldScreen.start();
        // Sets up a training match with the camera on player 0, player 0 as next, and player 0 at
        // 70 hp and a fresh spawn point.
        BattleScreen.isTrain = true;
        BattleScreen.camera.setFollowIndex(0);
        BulletManager.setNextPlayer((byte) 0);
        BulletManager.players[0].alive = false;
        BulletManager.players[0].spawnPoint = Constants.spawnPoint();
        BattleScreen.state = 0;
        BulletManager.players[0].hp = 70;
        BattleScreen.currentUnit = 0;
    }

    public final void showPanel() {
        selnoVo.GameView.menuBar.open(this);
    }

    public final void paint(Graphics graphics) {
        Screen.drawFrame(graphics);
        Assets.drawOverlay(graphics);
        Background.drawForeground(graphics);
        super.paint(graphics);
        // While another view owns the screen, only the background layers are drawn.
        if (this.isWaiting) {
            return;
        }
        Screen.drawPanel(graphics, this.hx, 3, this.fx, null);
        FontBank.versionFont.drawText(graphics, "2.0.1", selnoVo.GameView.screenWidth - 2, 2, 1);
        // Sub-levels show the title mItems[mp]. The player card with name, level and weight
        // appears only when mp is 0.
        if (mt == 1 || mt == 2) {
            int aty = Screen.height / 2 - 80;
            int atx = Screen.width >> 1;
            if (mp == 0) {
                Constants.drawIcon((byte) 0, atx - 50, aty + 5, 17, graphics);
                FriendEntry c;
                // The sprite alternates frames: frame 4 for frameCount mod 5 in 0..2 and frame 5
                // for 3..4.
                Soldier.drawSprite((c = TerrainMidlet.config).rarity, selnoVo.GameView.frameCount % 5 > 2 ? 5 : 4, atx - 50, aty + 40, 0, c.effects, graphics);
                FontBank.labelFont.drawText(graphics, Strings.nameLabel() + ": " + TerrainMidlet.config.name, atx - 30, aty, 0);
                FontBank.labelFont.drawText(graphics, "Level: " + TerrainMidlet.config.count, atx - 30, aty + 14, 0);
                FontBank.labelFont.drawText(graphics, Strings.weightLabel() + ": " + TerrainMidlet.config.weight + "~", atx - 30, aty + 28, 0);
            }
            FontBank.menuFont.drawText(graphics, mItems[mp], Screen.width >> 1, 5, 2);
        }
        int ay = (Screen.height >> 1) - 10;
        // Clipping to the animated height reveals rows as the panel opens. Translating by -mx
        // scrolls rows laid out at ay + 20*i.
        graphics.setClip(0, ay, selnoVo.GameView.screenWidth, this.clipHeight);
        graphics.translate(0, -this.mx);
        this.itemWidth = 152;
        int ax = selnoVo.GameView.screenWidth / 2 - this.itemWidth / 2;
        // The highlight bar is hidden during closing so it does not sit on rows that are
        // disappearing.
        if (!this.sf) {
            graphics.setColor(3374591);
            graphics.fillRect(ax, ay + this.selected * 20, this.itemWidth, 22);
            graphics.drawImage(BattleScreen.highlightImage, ax, ay + this.selected * 20, 0);
            // The right cap is the highlight image's first 14x21 region drawn rotated 180 degrees
            // (transform 3), anchored right-top (24) at the bar's right end.
            graphics.drawRegion(BattleScreen.highlightImage, 0, 0, 14, 21, 3, ax + this.itemWidth, ay + this.selected * 20, 24);
        }
        for (int i = 0; i < itemX.length; ++i) {
            if (mt == 0) {
                FontBank.menuFont.drawText(graphics, mItems[i], itemX[i], ay + 20 * i, 2);
            } else if (mt == 1) {
                FontBank.menuFont.drawText(graphics, mCmd[mp][i], itemX[i], ay + 20 * i, 2);
            } else if (mt == 2) {
                FontBank.menuFont.drawText(graphics, mCmd[5][i], itemX[i], ay + 20 * i, 2);
            }
        }
        if (TerrainMidlet.config.kind != 0) {
            Screen.drawEdge(graphics, 5);
        }
    }

    public final void handleInput() {
        // Input is ignored while the panel animates, so the selection cannot change under a
        // pending dispatch.
        if (this.ef || this.sf) {
            return;
        }
        int moved = 0;
        if (selnoVo.GameView.keyPressed[2]) {
            selnoVo.GameView.keyPressed[2] = false;
            moved = 1;
            this.selected = this.selected - 1 < 0 ? itemX.length - 1 : this.selected - 1;
        } else if (selnoVo.GameView.keyPressed[8]) {
            moved = 1;
            selnoVo.GameView.keyPressed[8] = false;
            // Both directions wrap. Example: with 5 rows, down from row 4 goes to row 0 and up
            // from row 0 goes to row 4.
            this.selected = this.selected + 1 > itemX.length - 1 ? 0 : this.selected + 1;
        }
        if (moved != 0) {
            this.emScroll(this.selected, itemX.length);
        }
        super.handleInput();
        Screen.clearKeys();
    }

    public static void clears() {
        // Resets every static field, including the menu tables. cinitclone must run before the
        // next Game is constructed.
        Name = null;
        nickName = null;
        mCmd = null;
        mt = 0;
        mp = 0;
        opw = false;
        mItems = null;
        itemX = null;
        done = false;
    }

    // Sets the scroll target so that the given row stays visible.
    private void emScroll(int index, int count) {
        // The target is the row top minus half the clip height, which centres the row. Example:
        // row 5 with clip 120, 7 rows and 6 visible gives 100 - 60 = 40, clamped to 140 - 120 =
        // 20.
        this.my = (index * 20 - this.clipHeight / 2);
        int rows;
        if ((rows = (selnoVo.GameView.centerY - 20) / 20) > 6) {
            rows = 6;
        }
        if (this.my > count * 20 - 20 * rows) {
            this.my = count * 20 - 20 * rows;
        }
        if (this.my < 0) {
            this.my = 0;
        }
    }

    static void openUrl(Game self, String url) {
        String target = url;
        try {
            // The app is closed only after platformRequest returns. If it throws
            // ConnectionNotFoundException, the exception is swallowed and the app keeps running.
            TerrainMidlet.instance.platformRequest(target);
            TerrainMidlet.instance.notifyDestroyed();
        } catch (ConnectionNotFoundException ex) {
        }
    }
}
