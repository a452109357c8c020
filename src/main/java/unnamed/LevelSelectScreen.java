/*
 * Shows levels as a grid of thumbnails under a title bar, moves a selection with the arrow keys,
 * and on select sends the chosen map index through MessageSender. enter sizes the grid from the
 * screen and the level count. handleInput moves the static selected index and calls clampScroll to
 * set a scroll target, tick eases scrollY toward that target, and paint draws from scrollY. When
 * locked, only the last Constants.levelIds.length maps are listed, otherwise all the rest; select
 * and paint use the same offset to turn a grid index into a map index.
 */
package unnamed;

import selnoVo.GameView;
import javax.microedition.lcdui.Graphics;

public final class LevelSelectScreen extends Screen {

    public boolean locked;
    private int gridGap;
    private int rows;
    private int columns;
    private int originX;
    private int panX;
    private int rowIndex;
    private int maxScroll;
    private int scrollY;
    private int scrollVel;
    private int visibleCount;
    /**
     * The selection and the grid sizes are static, so they carry over between uses of the screen
     * until clears runs.
     */
    private static int selected;
    private static int levelCount;
    private static int[] cellX;
    private static int panMax;
    private static int cellW;
    private static int thumbW;
    private static int thumbH;
    private static int[] cellOffsets;

    /**
     * Uses the same easing as the item grid. gridGap is reused as the step, four times the gap to
     * rowIndex; scrollY moves by scrollVel / 16 and the low four bits carry over.
     */
    @Override
    public final void updateScroll() {
        if (this.scrollY != this.rowIndex) {
            this.gridGap = this.rowIndex - this.scrollY << 2;
            this.scrollVel += this.gridGap;
            this.scrollY += this.scrollVel >> 4;
            this.scrollVel &= 0xF;
        }
    }

    @Override
    public final void enter() {
        // With MapInfo.count 10 and three levelIds, 3 levels are visible when locked and 7
        // otherwise.
        this.visibleCount = !this.locked ? MapInfo.count - Constants.levelIds.length : Constants.levelIds.length;
        levelCount = this.visibleCount;
        // Cells are 90 wide. A 240-wide screen gives 2 columns, and originX is (240 - 180) / 2 +
        // 40 = 70, the x at which the first column's thumbnails are centred.
        this.columns = GameView.screenWidth / 90;
        this.originX = (GameView.screenWidth - this.columns * 90 >> 1) + 40;
        BattleScreen.camera = new Camera();
        // cinitclone sizes cellX from MapInfo.count, so levelCount must not exceed it.
        for (int i = 0; i < levelCount; ++i) {
            cellX[i] = i * cellW;
        }
        panMax = Screen.screenWidth >> 1;
        // The selection starts on the middle level.
        selected = levelCount / 2;
        this.panX = (panMax - cellX[selected]) / 2;
        if (cellOffsets == null) {
            int[] cellFlags = {0, 1, 1};
            cellOffsets = new int[]{-50, 100, 190};
            int[] cellY = {-20, 0, 130};
        }
        this.leftCommand = new ActionCommand(Strings.getStartLabel(), new LevelEnterAction(this));
        this.rightCommand = new ActionCommand(Strings.getBackLabel(), new LevelBackAction(this));
        // From here on, panX holds the height left below the title bar, which maxScroll compares
        // against the grid height.
        this.panX = GameView.screenHeight - (5 + Screen.titleHeight);
        // rows rounds up. With 7 levels in 2 columns that is 4 rows, and 4 * 57 + 40 = 268; with
        // 295 pixels visible, maxScroll is -27 and is clamped to 0.
        this.rows = this.visibleCount / this.columns;
        if (this.visibleCount % this.columns != 0) {
            ++this.rows;
        }
        this.maxScroll = this.rows * 57 + 40 - this.panX;
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        // clampScroll reads columns and maxScroll, so it must come after both are set.
        this.clampScroll();
        super.enter();
    }

    @Override
    protected final void select() {
        GameView.showCancelDialog(Strings.getSelectPrompt());
        // The grid index plus this offset gives the map index. When locked, with MapInfo.count 10
        // and three levelIds, the offset is 7, so selected 1 sends map 8.
        int offset = this.locked ? MapInfo.count - Constants.levelIds.length : 0;
        if (selected >= this.visibleCount) {
            return;
        }
        byte mapId;
        // The map index is narrowed to a byte, and a result of -1 returns without sending.
        if ((mapId = (byte)(selected + offset)) == -1) {
            return;
        }
        MessageSender.getInstance().sendBuyItem(mapId);
        GameView.showWait(Strings.getMessageText());
    }

    @Override
    public final void paint(Graphics g) {
        Screen.drawBackground(g);
        g.setClip(0, Screen.titleHeight, GameView.screenWidth, GameView.screenHeight - Screen.titleHeight);
        g.translate(0, -this.scrollY);
        int offset = this.locked ? MapInfo.count - Constants.levelIds.length : 0;
        // Rows are 57 apart starting at y 60 and columns are 90 apart starting at originX; anchor
        // 3 (HCENTER | VCENTER) centres each image on that point.
        for (int i = 0; i < this.visibleCount; ++i) {
            int col = i % this.columns;
            int row = i / this.columns;
            int x = col * 90 + this.originX;
            int y = row * 57 + 60;
            // The selected cell gets a blue frame 5 pixels wider on each side, drawn before the
            // white fill that sits 1 pixel inside the thumbnail size.
            if (i == selected) {
                g.setColor(0x3838C2);
                g.fillRect(x - (thumbW >> 1) - 5, y - (thumbH >> 1) - 5, thumbW + 10, thumbH + 10);
            }
            g.setColor(0xFFFFFF);
            g.fillRect(x - (thumbW >> 1) + 1, y - (thumbH >> 1) + 1, thumbW - 2, thumbH - 2);
            // The lock image is drawn over each thumbnail that is present. Any exception, such as
            // an index past the thumbs array, is ignored so that the remaining cells still draw.
            try {
                if (Constants.thumbs[i + offset] != null) {
                    g.drawImage(Constants.thumbs[i + offset], x, y, 3);
                    g.drawImage(Constants.lockImage, x, y, 3);
                }
            } catch (Exception e) {
            }
        }
        g.setClip(0, 0, 1000, 1000);
        // Translating by minus the current translation puts the origin back at 0,0, whatever the
        // scroll was, before the title bar is drawn.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setColor(0x114CBB);
        g.fillRect(0, 0, GameView.screenWidth, Screen.titleHeight + 1);
        // The title shows the 1-based position, then ". ", then the map name at selected + offset.
        FontBank.titleFont.drawString(g, (new StringBuffer(String.valueOf(selected + 1))).append(". ").append(MapInfo.names[selected + offset]).toString(), Screen.screenWidth >> 1, 2, 2);
        super.paint(g);
    }

    /**
     * Sets rowIndex so the selected row sits near mid-screen: its y minus (screenHeight / 2 -
     * titleHeight), kept within 0..maxScroll. With height 320 and title 20, row 3 gives 231 - 140
     * = 91. When the selection lands on the first or last level, scrollY jumps straight to the
     * target instead of easing all the way.
     */
    private void clampScroll() {
        int row = selected / this.columns;
        this.rowIndex = row * 57 + 60 - (GameView.screenHeight / 2 - Screen.titleHeight);
        if (this.rowIndex > this.maxScroll) {
            this.rowIndex = this.maxScroll;
        }
        if (this.rowIndex < 0) {
            this.rowIndex = 0;
        }
        if (selected == this.visibleCount - 1 || selected == 0) {
            this.scrollY = this.rowIndex;
        }
    }

    /**
     * Up and down step by one row and wrap to the last or first level rather than staying in the
     * same column. Left and right step by one and wrap using levelCount, which enter makes equal
     * to visibleCount. Screen.clearKeys runs after all four checks.
     */
    @Override
    public final void handleInput() {
        super.handleInput();
        if (GameView.keyDown[2]) {
            selected -= this.columns;
            if (selected < 0) {
                selected = this.visibleCount - 1;
            }
            this.clampScroll();
        }
        if (GameView.keyDown[8]) {
            selected += this.columns;
            if (selected > this.visibleCount - 1) {
                selected = 0;
            }
            this.clampScroll();
        }
        if (GameView.keyDown[4]) {
            --selected;
            if (selected < 0) {
                selected = levelCount - 1;
            }
            this.panX = (panMax - cellX[selected]) / 2;
            this.clampScroll();
        }
        if (GameView.keyDown[6]) {
            ++selected;
            if (selected >= levelCount) {
                selected = 0;
            }
            this.panX = (panMax - cellX[selected]) / 2;
            this.clampScroll();
        }
        Screen.clearKeys();
    }

    @Override
    public final void tick() {
        this.updateScroll();
    }

    /**
     * Reads MapInfo.count when the class loads, so that count must already be set; thumbnails are
     * 80 by 50.
     */
    public static void cinitclone() {
        levelCount = MapInfo.count;
        selected = 0;
        cellX = new int[MapInfo.count];
        cellW = 100;
        thumbW = 80;
        thumbH = 50;
    }

    /**
     * Nulls cellX, so enter throws for any visible level until cinitclone runs again.
     */
    public static void clears() {
        levelCount = 0;
        selected = 0;
        cellX = null;
        panMax = 0;
        cellW = 0;
        thumbW = 0;
        thumbH = 0;
        cellOffsets = null;
    }


    static {
        // When the class loads, it registers with Static under 16 and then runs cinitclone.
        Static.regClass(16);
        cinitclone();
    }
}
