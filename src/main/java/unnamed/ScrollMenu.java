/*
 * Pop-up list of ActionCommand entries, sized from the widest label and placed near the bottom of
 * the screen. setItems lays the menu out and opens it. update is called each frame to move the
 * selection, run or dismiss the menu, and keep the visible window on the selection. The scroll
 * fields are static, so all instances share one window, and clears resets them.
 */
package unnamed;

import selnoVo.GameView;

import java.util.Vector;

public final class ScrollMenu {

    public Vector items;
    public int selected;
    public boolean active;
    public int left;
    public int top;
    public int width;
    public int height;
    public static int scrollPos;
    private boolean scrollStarted = false;
    public static int savedScroll;
    private int savedScrollPos = 0;
    public int footerY;
    public static int extraA;
    public static int extraB;
    public static int maxScroll;

    public final void setItems(Vector items, int align) {
        this.items = items;
        this.width = 0;
        this.height = 0;

        // The width is the widest label plus 10, with a minimum of 115; the height is one row per
        // entry plus 4.
        for (int i = 0; i < items.size(); i++) {
            ActionCommand item = (ActionCommand) items.elementAt(i);
            int w = FontBank.menuFont.measureText(item.label);
            if (w > this.width) {
                this.width = w;
            }

            this.height += Screen.rowHeight;
        }

        this.width += 10;
        if (this.width < 115) {
            this.width = 115;
        }

        this.height += 4;

        // align 0 places the menu 2 px from the left, 1 places it 2 px from the right, and any
        // other value centres it.
        if (align == 0) {
            this.left = 2;
        } else if (align == 1) {
            this.left = GameView.screenWidth - this.width - 2;
        } else {
            this.left = (GameView.screenWidth >> 1) - (this.width >> 1);
        }

        // The bottom edge sits 27 px above the bottom of the screen: 21 plus a 6 px gap.
        this.top = GameView.screenHeight - 21 - this.height - 6;
        this.footerY = GameView.screenHeight - Screen.rowHeight;

        // With more than seven entries, only seven rows show and the rest scroll.
        if (items.size() > 7) {
            this.top = GameView.screenHeight - Screen.rowHeight * 7 - 31;
            this.height = Screen.rowHeight * 7 + 4;
        }

        if (GameView.screenHeight < 200) {
            this.top += 10;
        }

        this.active = true;
        this.selected = 0;
        // The scroll range is the overflow past seven rows: 10 entries at rowHeight 20 give 200 -
        // 140 = 60, and seven or fewer give 0.
        maxScroll = this.items.size() * Screen.rowHeight - Screen.rowHeight * 7;
        if (maxScroll < 0) {
            maxScroll = 0;
        }

        scrollPos = 0;
        savedScroll = 0;
    }

    public final void update() {
        int i;
        int prevSelected = this.selected;
        // Key 2 moves the selection back and key 8 moves it forward, both wrapping. Key 13 or
        // Screen key 1 closes the menu without running anything.
        if (GameView.keyDown[2]) {
            --this.selected;
            if (this.selected < 0) {
                this.selected = this.items.size() - 1;
            }
        } else if (GameView.keyDown[8]) {
            ++this.selected;
            if (this.selected > this.items.size() - 1) {
                this.selected = 0;
            }
        } else if (!GameView.keyDown[5] && !GameView.keyDown[12] && !Screen.isKeyDown((byte) 2) && !Screen.isKeyDown((byte) 0)) {
            if (GameView.keyDown[13] || Screen.isKeyDown((byte) 1)) {
                this.active = false;
            }
        } else {
            // active is cleared before the command runs, so a command that calls setItems again,
            // as MainMenuAction does, leaves the menu open with the new list. An empty list only
            // closes.
            this.active = false;
            if (this.items.size() > 0) {
                ((ActionCommand) this.items.elementAt(this.selected)).action.execute();
            }
        }

        if (GameView.pointerDown) {
            if (!this.scrollStarted) {
                this.savedScrollPos = savedScroll;
                this.scrollStarted = true;
            }

            // While the pointer is held, the offset is the drag distance from the press point plus
            // the value saved when the drag began, clamped to 0..maxScroll.
            i = this.savedScrollPos + (GameView.pressY - GameView.pointerY);
            scrollPos = i;
            if (i > maxScroll) {
                scrollPos = maxScroll;
            }

            if (scrollPos < 0) {
                scrollPos = 0;
            }
        } else if (this.scrollStarted) {
            this.scrollStarted = false;
            savedScroll = scrollPos;
        }

        // When the selection moves, the window is placed so the selection sits two rows from the
        // top. For example, selected 5 at rowHeight 20 gives 100 - 40 = 60, clamped to 0..maxScroll.
        if (this.selected != prevSelected) {
            scrollPos = this.selected * Screen.rowHeight - 2 * Screen.rowHeight;
            if (scrollPos > maxScroll) {
                scrollPos = maxScroll;
            }

            if (scrollPos < 0) {
                scrollPos = 0;
            }

            // The position is saved at either end of the list, and when a drag ends, as the
            // starting point for the next drag.
            if (this.selected == this.items.size() - 1 || this.selected == 0) {
                savedScroll = scrollPos;
            }
        }

        Screen.refresh();
    }

    public static void clears() {
        scrollPos = 0;
        savedScroll = 0;
        extraA = 0;
        extraB = 0;
        maxScroll = 0;
    }

    public static void cinitclone() {
    }

    static {
        Static.regClass(26);
        cinitclone();
    }
}
