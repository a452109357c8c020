/*
 * Draws a scrolling grid of item icons with a blinking cursor cell and optional counts, and moves
 * the cursor from key state. moveCursor runs on input and sets a target scroll offset,
 * animateScroll eases the offset toward that target each frame, and drawGrid paints with the
 * result. The offset, the target and the velocity are static, so every grid instance shares one
 * scroll position, and clears sets it back to zero.
 */
package unnamed;

import selnoVo.GameView;
import javax.microedition.lcdui.Graphics;

public final class ItemGridView {
    /**
     * Shared scroll state in pixels: scrollPos is what is drawn, scrollTarget is where moveCursor
     * wants it, and scrollVel carries the sub-pixel remainder of the easing.
     */
    private static int scrollPos;
    private static int scrollTarget;
    private static int scrollVel;
    private static int scrollDelta;
    public int cursor;
    private int[] items;
    private int itemCount;
    private boolean scrollable;
    private int columns;
    public int viewWidth;
    private int viewHeight;
    private int cellPad;
    private int halfPad;
    private int cellStep;
    private int cellSize;
    private int doubleCell;

    /**
     * Cells are 16 pixels plus 4 of padding, so one step is 20. The view is colCount steps wide
     * and three rows tall, and doubleCell (40) is how far below scrollPos the cursor row may sit
     * before the grid scrolls.
     */
    public ItemGridView(int[] items,
            int a,
            int colCount,
            int b)
    {

        this.items = items;
        this.cellPad = 4;
        this.itemCount = this.items.length;
        this.halfPad = this.cellPad / 2;
        this.cellSize = 16;
        this.cellStep = this.cellPad + this.cellSize;

        this.columns = colCount;
        this.viewWidth = this.columns * (this.cellPad + this.cellSize);
        this.viewHeight = 3 * (this.cellPad + this.cellSize);
        this.doubleCell = (this.cellPad + this.cellSize) << 1;
        this.scrollable = true;
    }

    /**
     * Up and down move a whole row and stop at the first or last item, while left and right move
     * one cell and wrap around the ends; each clears its matching Screen held flag.
     */
    public final void moveCursor() {
        if (GameView.keyDown[2]) {
            Screen.upHeld = false;
            this.cursor -= this.columns;
            if (this.cursor < 0) {
                this.cursor = 0;
            }
        }
        if (GameView.keyDown[8]) {
            Screen.downHeld = false;
            this.cursor += this.columns;
            if (this.cursor > this.items.length - 1) {
                this.cursor = this.items.length - 1;
            }
        }
        if (GameView.keyDown[4]) {
            Screen.leftHeld = false;
            this.cursor -= 1;
            if (this.cursor < 0) {
                this.cursor = this.items.length - 1;
            }
        }
        if (GameView.keyDown[6]) {
            Screen.rightHeld = false;
            this.cursor += 1;
            if (this.cursor > this.items.length - 1) {
                this.cursor = 0;
            }
        }

        if (!this.scrollable) {
            return;
        }

        // Keeps the cursor row inside the three visible rows. Cursor row 5 gives targetY 100; from
        // scrollPos 0 that is past 0 + 40, so scrollTarget becomes 60 and row 5 ends up as the
        // bottom row.
        int row = this.cursor / this.columns;
        int targetY = row * this.cellStep;
        if (targetY > scrollPos + this.doubleCell) {
            scrollTarget = targetY - this.doubleCell;
        } else if (targetY < scrollPos) {
            scrollTarget = targetY;
        }
    }

    public final void animateScroll() {
        if (!this.scrollable) {
            return;
        }
        if (scrollPos != scrollTarget) {
            // Shift binds looser than subtraction, so this is four times the gap, and each step
            // covers about a quarter of what remains. From 0 toward 60, delta is 240 and the move
            // is 15 pixels. The next delta is 180, which moves 11 pixels and leaves 4 in
            // scrollVel, because masking with 0xF keeps the low four bits as a carry.
            scrollDelta = scrollTarget - scrollPos << 2;
            scrollVel += scrollDelta;
            scrollPos += scrollVel >> 4;
            scrollVel &= 0xF;
        }
    }

    /**
     * Paints the items left to right and starts a new row after columns cells. When scrollable, it
     * draws the background panel and shifts the origin up by scrollPos; at the end it undoes the
     * shift and resets the clip to the full screen.
     */
    public final void drawGrid(int x, int y, Graphics g, boolean highlight, int[] counts) {
        if (this.scrollable) {
            g.setClip(x - 2, y - 2, this.viewWidth + 4, this.viewHeight + 18);
            g.setColor(0x3F6C9B);
            g.fillRoundRect(x - 2, y - 2, this.viewWidth + 4, this.viewHeight + 6, 6, 7);
            g.translate(0, -scrollPos);
        }

        int col = 0;
        int row = 0;
        int pixelX;
        int pixelY;
        // The cursor fill alternates colour: it is white on frames where frameCount % 5 is 3 or 4,
        // and black on the other three.
        if (GameView.frameCount % 5 > 2) {
            g.setColor(0xFFFFFF);
        } else {
            g.setColor(0);
        }

        for (int i = 0; i < this.itemCount; ++i) {
            pixelX = x + col * this.cellStep + this.halfPad;
            pixelY = y + row * this.cellStep + this.halfPad;
            if (this.cursor == i) {
                g.fillRect(pixelX - 1, pixelY - 1, this.cellSize + this.halfPad, this.cellSize + this.halfPad);
            }

            // The Graphics is translated by -scrollPos, so adding scrollPos here keeps the icon
            // clip on the fixed on-screen window while the icons scroll.
            g.setClip(x, y + scrollPos, this.viewWidth, this.viewHeight);
            Item.drawIcon(g, this.items[i], pixelX, pixelY);

            // Vẽ số lượng nếu có
            if (i <= counts.length - 1 && counts[i] >= 0) {
                // A cell gets a number only if its index is inside counts and the value is zero or
                // more, so a negative entry hides the count for that cell.
                FontBank.numberFont.drawString(g, counts[i] + "", pixelX + 9, pixelY + 10, 0);
            }

            ++col;
            if (col > this.columns - 1) {
                col = 0;
                ++row;
            }
        }

        if (this.scrollable) {
            g.translate(0, scrollPos);
            g.setClip(0, 0, Screen.screenWidth, Screen.screenHeight);
        }
    }

    public static void cinitclone() {
    }

    /**
     * Zeroes the shared scroll state, so the next grid drawn starts unscrolled.
     */
    public static void clears() {
        scrollTarget = 0;
        scrollPos = 0;
        scrollVel = 0;
        scrollDelta = 0;
    }


    static {
        // When the class loads, it registers with Static under 11 and then runs cinitclone.
        Static.regClass(11);
        cinitclone();
    }
}
