/*
 * Computes five fixed touch-button squares from the screen size, and each frame turns pointer
 * contact into GameCanvas key flags, while paint() draws the same squares with arrows or a circle.
 * The down array is the state the two share: update() records which buttons are touched, so a key
 * is pressed only on the frame contact begins and its held flag cleared only on the frame contact
 * ends, and paint() highlights those buttons. Calling update() before paint() in a frame keeps the
 * highlight in step with the keys.
 */
package game.selnoVo;

import javax.microedition.lcdui.Graphics;

/**
 * The on-screen key pad of touch phones: a cross of four direction buttons on the left and a fire
 * button on the right, just above the soft-key bar. A button under the pointer holds its key
 * (GameCanvas.keyHeld) and presses it (GameCanvas.keyDown) when the touch begins.
 */
final class TouchControls {
    private static final int SIZE = 26;
    // GameCanvas key indexes of the buttons: up, left, right, down, fire
    private static final int[] KEYS = {2, 4, 6, 8, 5};
    private final boolean[] down = new boolean[KEYS.length];

    TouchControls() {
    }

    /**
     * Indexes follow KEYS: up and down share the middle column, left takes the first, right the
     * third, and fire sits near the right edge. With SIZE 26 the cross columns start at x 4, 30
     * and 56, and on a 240-pixel screen fire starts at 240 - 39 - 6 = 195.
     */
    private static int buttonX(int i) {
        switch (i) {
            case 0:
            case 3:
                return 4 + SIZE;
            case 1:
                return 4;
            case 2:
                return 4 + 2 * SIZE;
            default:
                return GameCanvas.screenWidth - SIZE * 3 / 2 - 6;
        }
    }

    private static int buttonY(int i) {
        // bottom is the top of the up button: the cross is three SIZE rows tall and ends 24 pixels
        // above the screen's lower edge.
        int bottom = GameCanvas.screenHeight - 24 - 3 * SIZE;
        switch (i) {
            case 0:
                return bottom;
            case 3:
                return bottom + 2 * SIZE;
            case 4:
                return bottom + SIZE / 2;
            default:
                return bottom + SIZE;
        }
    }

    private static int buttonSize(int i) {
        return i == 4 ? SIZE * 3 / 2 : SIZE;
    }

    public final void update() {
        for (int i = 0; i < KEYS.length; ++i) {
            boolean touched = GameCanvas.pointerDown
                    && GameCanvas.isTouchInRect(buttonX(i), buttonY(i), buttonSize(i), buttonSize(i));
            int key = KEYS[i];
            if (touched) {
                // Only the first touched frame sets keyDown, so a finger held on a button presses
                // it once.
                if (!this.down[i]) {
                    GameCanvas.keyDown[key] = true;
                }
                GameCanvas.keyHeld[key] = true;
            } else if (this.down[i]) {
                GameCanvas.keyHeld[key] = false;
            }
            this.down[i] = touched;
        }
    }

    public final void paint(Graphics g) {
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        for (int i = 0; i < KEYS.length; ++i) {
            int x = buttonX(i);
            int y = buttonY(i);
            int s = buttonSize(i);
            g.setColor(this.down[i] ? 0xFFD800 : 0xE0E0E0);
            // Drawing s - 1 keeps the outline inside the s-by-s square that update() tests.
            g.drawRoundRect(x, y, s - 1, s - 1, 8, 8);
            int cx = x + s / 2;
            int cy = y + s / 2;
            // a is a quarter of the button, so each arrow spans half of it: for SIZE 26, a is 6
            // and the arrow 12 pixels wide.
            int a = s / 4;
            switch (i) {
                case 0:
                    g.fillTriangle(cx, cy - a, cx - a, cy + a, cx + a, cy + a);
                    break;
                case 1:
                    g.fillTriangle(cx - a, cy, cx + a, cy - a, cx + a, cy + a);
                    break;
                case 2:
                    g.fillTriangle(cx + a, cy, cx - a, cy - a, cx - a, cy + a);
                    break;
                case 3:
                    g.fillTriangle(cx, cy + a, cx - a, cy - a, cx + a, cy - a);
                    break;
                default:
                    g.fillArc(cx - a, cy - a, 2 * a, 2 * a, 0, 360);
                    break;
            }
        }
    }
}
