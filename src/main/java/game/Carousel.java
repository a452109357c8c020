/*
 * Draws a scrollable grid of unit icons and moves a selection through it with the direction keys.
 * handleInput moves selected and, when the selected row leaves the three-row window, sets
 * targetScroll. updateScroll then eases scrollY toward that target a little on each call, and
 * paint draws the icons shifted by whatever scrollY the last update left. The scroll fields are
 * static, so every Carousel shares one scroll position until clears resets it.
 */
package game;

import game.selnoVo.GameCanvas;
import javax.microedition.lcdui.Graphics;

public final class Carousel {
    /**
     * Icon ids, one per cell, laid out row by row; the array length fixes how many cells exist.
     */
    private int[] values;
    private int count;
    public int selected;
    public int width;
    private int halfpad;
    private int pad;
    private int step;
    private int iconSize;
    private int columns;
    private int viewHeight;
    private int doubleGap;
    private boolean visible;
    private static int targetScroll;
    private static int scrollY;
    private static int velocity;
    private static int delta;
    
    public Carousel(int[] values, int start, int columns, int spacing) {
        this.values = values;
        this.count = this.values.length;
        this.pad = 4;
        this.halfpad = this.pad / 2;
        this.iconSize = 16;
        // step is the cell pitch: 4 px of padding plus a 16 px icon gives 20 px per row and per
        // column.
        this.step = this.pad + this.iconSize;
        this.columns = columns;
        this.width = this.columns * this.step;
        // The visible window is three rows high; doubleGap (two rows) is the furthest a selected
        // row may sit below scrollY before scrolling starts.
        this.viewHeight = 3 * this.step;
        this.doubleGap = 2 * this.step;
        this.visible = true;
    }
    
    public final void handleInput() {
        // Up and down move a whole row and clamp at the first and last cell; left and right move
        // one cell and wrap around the ends. Each branch also clears the matching BaseScreen press
        // flag.
        if (GameCanvas.keyDown[2]) {
            BaseScreen.upPressed = false;
            this.selected -= this.columns;
            if (this.selected < 0) {
                this.selected = 0;
            }
        }
        if (GameCanvas.keyDown[8]) {
            BaseScreen.downPressed = false;
            this.selected += this.columns;
            if (this.selected > this.values.length - 1) {
                this.selected = this.values.length - 1;
            }
        }
        if (GameCanvas.keyDown[4]) {
            BaseScreen.leftPressed = false;
            --this.selected;
            if (this.selected < 0) {
                this.selected = this.values.length - 1;
            }
        }
        if (GameCanvas.keyDown[6]) {
            BaseScreen.rightPressed = false;
            ++this.selected;
            if (this.selected > this.values.length - 1) {
                this.selected = 0;
            }
        }
        if (this.visible) {
            int c;
            // c is the top of the selected row in content pixels. Example: with 4 columns,
            // selected 13 is row 3, so c = 60; with scrollY 0 that exceeds 0 + 40, so targetScroll
            // becomes 20 and the row shows as the third visible one.
            if ((c = this.selected / this.columns * (this.pad + this.iconSize)) > scrollY + this.doubleGap) {
                targetScroll = c - this.doubleGap;
                return;
            }
            // When the selected row lies above the window, scroll up so that it becomes the top
            // row.
            if (c < scrollY) {
                targetScroll = c;
            }
        }
    }

    public final void updateScroll() {
        // eases scrollY toward targetScroll
        if (this.visible && scrollY != targetScroll) {
            // Shift binds after the minus, so delta is four times the distance. Adding it to
            // velocity and taking velocity >> 4 moves a quarter of the distance, and & 0xF keeps
            // the low bits as a remainder carried to the next call. Example: from 0 toward 20, the
            // first step reaches 5, then 8 with 12 carried.
            delta = targetScroll - scrollY << 2;
            velocity += delta;
            scrollY += velocity >> 4;
            velocity &= 0xF;
        }
    }
    
    public final void paint(int n, int n2, Graphics graphics, boolean b, int[] array) {
        if (this.visible) {
            // When visible, clip to the frame around the window, fill its background, then shift
            // drawing up by scrollY so the cells below can use content coordinates.
            graphics.setClip(n - 2, n2 - 2, this.width + 4, this.viewHeight + 18);
            graphics.setColor(4156571);
            graphics.fillRoundRect(n - 2, n2 - 2, this.width + 4, this.viewHeight + 6, 6, 7);
            graphics.translate(0, -scrollY);
        }
        int n3 = 0;
        int n4 = 0;
        int n5 = 0;
        int n6 = 0;
        // The highlight blinks with the frame counter: white on 2 of every 5 frames and black on
        // the other 3.
        graphics.setColor(GameCanvas.frameCounter % 5 > 2 ? 16777215 : 0);
        for (int i = 0; i < this.count; ++i) {
            // n4 is the column and n3 the row; each icon starts halfpad inside its 20 px square.
            int n7 = n + n4 * this.step + this.halfpad;
            int n8 = n2 + n3 * this.step + this.halfpad;
            if (this.selected == i) {
                graphics.fillRect(n7 - 1, n8 - 1, this.iconSize + this.halfpad, this.iconSize + this.halfpad);
            }
            // The clip is given in translated coordinates, so adding scrollY cancels the translate
            // and keeps the window fixed on screen.
            graphics.setClip(n, n2 + scrollY, this.width, this.viewHeight);
            UnitCard.drawIcon(graphics, this.values[i], n7, n8);
            // array supplies an optional number per cell; indices past its end and values below
            // zero draw no label.
            if (i <= array.length - 1 && array[i] >= 0) {
                Fonts.smallFont.drawString(graphics, "" + array[i], n7 + 9, n8 + 10, 0);
            }
            // After columns cells, wrap to the start of the next row.
            if (++n4 > this.columns - 1) {
                n4 = 0;
                ++n3;
            }
        }
        // Undo the translate and restore a full-screen clip so that later drawing is unaffected.
        if (this.visible) {
            graphics.translate(0, scrollY);
            graphics.setClip( 0, 0, BaseScreen.screenWidth, BaseScreen.screenHeight);
        }
    }

    	static {
		// Registers the class with Static under 11, then runs cinitclone.
		Static.regClass(11);
		cinitclone();
	}

    public static void cinitclone() {
    }

    /**
     * Returns the scroll state shared by all instances to the top, at rest.
     */
    public static void clears() {
			targetScroll = 0;
			scrollY = 0;
			velocity = 0;
			delta = 0;
    }
}
