/*
 * Shows a grid of map cards, lets the player move a selection with the direction keys, and passes
 * the chosen map index to Session.selectMap. show sizes the grid from the screen width and picks
 * which slice of the level list to show. paint and onSelect add the same offset n to reach
 * Assets.itemImages and Level.names. update moves selectedIndex and calls scrollToSelection to set
 * targetScroll, and tick eases scroll toward it. selectedIndex and the layout values are static,
 * so they outlive the instance until clears runs.
 */
package game;

import game.selnoVo.GameCanvas;
import javax.microedition.lcdui.Graphics;

public final class ItemGridScreen extends BaseScreen {
    private int targetScroll;
    private int scroll;
    private int scrollVel;
    private int scrollDelta;
    private int maxScroll;
    private int columns;
    private int startX;
    private int rows;
    private int totalItems;
    public boolean active;
    private static int selectedIndex;
    private int offsetX;
    private static int itemX[];
    private static int count;
    private static int centerX;
    private static int spacing;
    private static int cardWidth;
    private static int cardHeight;
    private static int[] unusedOffsets;

    public final void updateScroll() {
        // eases scroll toward targetScroll
        if (this.scroll != this.targetScroll) {
            this.scrollDelta = this.targetScroll - this.scroll << 2;
            this.scrollVel += this.scrollDelta;
            this.scroll += this.scrollVel >> 4;
            this.scrollVel &= 15;
        }
    }

    public final void show() {
        ItemGridScreen itemGridScreen;
        // When active, the grid shows the last bossMaps.length levels; otherwise it shows the
        // first Level.mode - bossMaps.length. Example: Level.mode 12 with 4 boss maps gives 4
        // items at offset 8, or 8 items at offset 0.
        this.totalItems = (itemGridScreen = this).active ? Assets.bossMaps.length : (Level.mode - Assets.bossMaps.length);
        count = this.totalItems;
        // One column fits per 90 px; startX centres the block of columns and adds 40 to reach a
        // card's centre. Example: a width of 240 gives 2 columns and 60 px left over, so startX =
        // 30 + 40 = 70.
        this.columns = GameCanvas.screenWidth / 90;
        this.startX = (GameCanvas.screenWidth - this.columns * 90 >> 1) + 40;
        BattleScreen.cursor = new Camera();
        // itemX was sized to Level.mode in cinitclone, so count must not exceed that.
        for (int i = 0; i < count; ++i) {
            itemX[i] = i * spacing;
        }
        centerX = BaseScreen.screenWidth >> 1;
        // The selection starts on the middle item.
        selectedIndex = count / 2;
        this.offsetX = (centerX - itemX[selectedIndex]) / 2;
        if (unusedOffsets == null) {
            int[] array = new int[3];
            array[1] = 1;
            array[2] = 1;
            unusedOffsets = new int[]{ -20 - 30, 80 + 20, 130 + 60};
            int[] unusedOffsets2;
            (unusedOffsets2 = new int[3])[0] = -20;
            unusedOffsets2[2] = 130;
        }
        this.leftButton = new Button(Strings.leftCommandText(), new ItemGridLeftAction(itemGridScreen));
        this.rightButton = new Button(Strings.rightCommandText(), new ItemGridRightAction(itemGridScreen));
        // offsetX is reused here to hold the visible height below the top margin.
        this.offsetX = GameCanvas.screenHeight - (5 + BaseScreen.topMargin);
        // Rows round up, so a partly filled last row still counts.
        this.rows = this.totalItems / this.columns;
        if (this.totalItems % this.columns != 0) {
            ++this.rows;
        }
        // maxScroll is the content height (57 px per row plus 40) minus the visible height,
        // floored at 0. Example: 7 items in 2 columns make 4 rows and 268 px; with 295 px visible
        // it clamps to 0.
        this.maxScroll = this.rows * 57 + 40 - this.offsetX;
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        this.scrollToSelection();
        super.show();
    }

    protected final void onSelect() {
        int selected;
        GameCanvas.showCancelDialog(Strings.loadingText());
        // n converts a grid index into an index in the full level list, the same way paint does.
        int n = this.active ? (Level.mode - Assets.bossMaps.length) : 0;
        if ((selected = selectedIndex) >= this.totalItems) {
            return;
        }
        byte b;
        // The sum is sent as a byte, so it must fit in -128..127; a result of -1 is not sent.
        if ((b = (byte)(selected + n)) == -1) {
            return;
        }
        Session.getInstance().selectMap(b);
        GameCanvas.showAlert(Strings.waitingText());
    }

    public final void paint(Graphics graphics) {
        BaseScreen.drawBackground(graphics);
        // Clip off the header strip and scroll the grid by translating it up by scroll.
        graphics.setClip(0, BaseScreen.topMargin, GameCanvas.screenWidth, GameCanvas.screenHeight - BaseScreen.topMargin);
        graphics.translate(0, -scroll);
        int n = this.active ? (Level.mode - Assets.bossMaps.length) : 0;
        for (int i = 0; i < totalItems; ++i) {
            int col = i % columns;
            int row = i / columns;
            // ix, iy are the card centre: 90 px per column from startX, and 57 px per row starting
            // at 60.
            int ix = col * 90 + startX;
            int iy = row * 57 + 60;
            // The selected card gets a backing rectangle 5 px larger on every side; every card
            // then gets a white face inset by 1 px.
            if (i == selectedIndex) {
                graphics.setColor(3684546);
                graphics.fillRect(ix - (cardWidth>>1) - 5, iy - (cardHeight >> 1)-5 , cardWidth+10, cardHeight+10);
            }
            graphics.setColor(0x00FFFFFF);
            graphics.fillRect(ix - (cardWidth>>1) + 1, iy - (cardHeight >> 1)+1, cardWidth-2, cardHeight-2);
            // The image and frame are drawn centred on ix, iy (anchor 3 is horizontal plus
            // vertical centre). An index past the end of itemImages throws, the exception is
            // swallowed, and only the white card remains.
            try {
                if (Assets.itemImages[i + n] != null) {
                    graphics.drawImage(Assets.itemImages[i + n], ix, iy, 3);
                    graphics.drawImage(Assets.frameImage, ix, iy, 3);
                }
            } catch (Exception ex) {}
        }
        graphics.setClip(0, 0, 1000, 1000);
        // Undo whatever translation is in effect so that the header is drawn in screen
        // coordinates.
        graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
        graphics.setColor(1133755);
        graphics.fillRect(0, 0, GameCanvas.screenWidth, BaseScreen.topMargin + 1);
        // The title shows the 1-based position in the grid followed by the level name taken from
        // the full list.
        Fonts.titleFont.drawString(graphics, new StringBuffer().append(selectedIndex + 1).append(". ").append(Level.names[selectedIndex + n]).toString(), BaseScreen.screenWidth >> 1, 2, 2);
        super.paint(graphics);
    }

    private void scrollToSelection() {
        int n = selectedIndex / this.columns;
        // Places the selected row's centre at the middle of the visible area, clamped to
        // 0..maxScroll. Example: item 6 in 2 columns is row 3 at y 231; with a screen height of
        // 320 and a top margin of 20, the target is 231 - 140 = 91.
        this.targetScroll = n * 57 + 60 - (GameCanvas.screenHeight / 2 - BaseScreen.topMargin);
        if (this.targetScroll > this.maxScroll) {
            this.targetScroll = this.maxScroll;
        }
        if (this.targetScroll < 0) {
            this.targetScroll = 0;
        }
        // Moves to the first or last item, which are what the wraps in update produce, snap scroll
        // straight to the target instead of easing toward it.
        if (selectedIndex == this.totalItems - 1 || selectedIndex == 0) {
            this.scroll = this.targetScroll;
        }
    }

    public final void update() {
        super.update();
        // Up and down move a row and wrap to the last or first item; left and right move one item
        // and wrap using count, which show set equal to totalItems.
        if (GameCanvas.keyDown[2]) {
            selectedIndex -= this.columns;
            if (selectedIndex < 0) {
                selectedIndex = this.totalItems - 1;
            }
            scrollToSelection();
        }
        if (GameCanvas.keyDown[8]) {
            selectedIndex += this.columns;
            if (selectedIndex > this.totalItems - 1) {
                selectedIndex = 0;
            }
            scrollToSelection();
        }
        if (GameCanvas.keyDown[4]) {
            --selectedIndex;
            if (selectedIndex < 0) {
                selectedIndex = count - 1;
            }
            this.offsetX = (centerX - itemX[selectedIndex]) / 2;
            scrollToSelection();
        }
        if (GameCanvas.keyDown[6]) {
            ++selectedIndex;
            if (selectedIndex >= count) {
                selectedIndex = 0;
            }
            this.offsetX = (centerX - itemX[selectedIndex]) / 2;
            scrollToSelection();
        }
        BaseScreen.consumeKey();
    }

    public final void tick() {
        // Same quarter-distance easing step as Carousel.updateScroll, applied once per tick.
        this.updateScroll();
    }

    static {
        // Registers under 16, then cinitclone sets the defaults: cards of 80 by 50, 100 px
        // spacing, and itemX sized to Level.mode.
        Static.regClass(16);
        cinitclone();
    }

    public static void cinitclone() {
        count = Level.mode;
        selectedIndex = 0;
        itemX = new int[Level.mode];
        spacing = 100;
        cardWidth = 80;
        cardHeight = 50;
    }

    /**
     * itemX is null afterwards, so cinitclone must run again before show is called.
     */
    public static void clears() {
			count=0;
			selectedIndex = 0;
			itemX = null;
			centerX = 0;
			spacing = 0;
			cardWidth =0;
			cardHeight = 0;
			unusedOffsets = null;
    }
}
