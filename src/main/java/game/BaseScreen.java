package game;

import game.selnoVo.GameCanvas;

import javax.microedition.lcdui.Graphics;

/**
 * Base of every full screen. GameCanvas keeps one of them as currentScene and each frame calls
 * update() (only while no overlay panel is open), then lateUpdate(), paint(g) and, for every key
 * event, keyPressed(key).
 *
 * update() runs handleInput() and then tick(): subclasses put their key handling in handleInput()
 * and their animation in tick(), or override update() itself and call super.update(). The base
 * handleInput() fires the three soft-key buttons: leftButton on the left soft key (keyDown[12])
 * or a tap on the left of the bottom bar, rightButton on the right soft key (keyDown[13]) and
 * centerButton on the fire key (keyDown[5]) or a tap in the middle. lateUpdate() ends the frame
 * by dropping the key presses that the frame's update could see. paint(g) draws the soft-key labels; subclasses
 * draw their content first and call super.paint(g).
 *
 * The statics hold the layout values (set up for a 240 x 320 screen until GameCanvas stores the
 * real size in screenWidth / screenHeight) and the shared drawing helpers.
 */
public class BaseScreen {
    // screen size; GameCanvas stores the real size before it creates the first screen
    public static int screenWidth;
    public static int screenHeight;
    // view size used by the camera and the lists; every new screen copies the screen size here
    public static int width;
    public static int height;
    public static int viewWidth;
    public static int viewHeight;
    // row and bar heights of lists, headers and the soft-key bar
    public static int lineHeight;
    public static int rowHeight;
    public static int barHeight;
    public static int headerHeight;
    public static int footerHeight;
    public static int topMargin;
    public static int bottomBar;
    // direction keys pressed in this frame; a screen clears the flag when it consumes the key
    public static boolean upPressed;
    public static boolean downPressed;
    public static boolean leftPressed;
    public static boolean rightPressed;
    // the battle controls: alternative key layout, camera not moved by the direction keys
    public static boolean altControls;
    public static boolean cameraLocked;
    // the screen a screen returns to (set by the screen that opens it)
    public static BaseScreen current;
    // GameCanvas.keyDown as the frame's update found it, and whether an update has run this frame
    private static boolean[] seenKeys;
    private static boolean seenTaken;

    // colours of the frames drawn by the helpers
    private static final int FRAME_FILL = 0xFFF3C8;
    private static final int FRAME_BORDER = 0x7A4A12;
    private static final int FRAME_LIGHT = 0xE8B860;
    private static final int SKY = 0x77D2FF;

    public boolean active;
    public boolean visible;
    public Button leftButton;
    public Button centerButton;
    public Button rightButton;

    static {
        Static.regClass(2);
        cinitclone();
    }

    public static void cinitclone() {
        screenWidth = 240;
        screenHeight = 320;
        width = 240;
        height = 320;
        viewWidth = 240;
        viewHeight = 320;
        lineHeight = 20;
        rowHeight = 18;
        barHeight = 18;
        headerHeight = 18;
        footerHeight = 20;
        topMargin = 24;
        bottomBar = 20;
        seenKeys = new boolean[14];
    }

    public static void clears() {
        screenWidth = 0;
        screenHeight = 0;
        width = 0;
        height = 0;
        viewWidth = 0;
        viewHeight = 0;
        lineHeight = 0;
        rowHeight = 0;
        barHeight = 0;
        headerHeight = 0;
        footerHeight = 0;
        topMargin = 0;
        bottomBar = 0;
        upPressed = false;
        downPressed = false;
        leftPressed = false;
        rightPressed = false;
        altControls = false;
        cameraLocked = false;
        current = null;
        seenKeys = null;
        seenTaken = false;
    }

    public BaseScreen() {
        width = screenWidth;
        height = screenHeight;
        viewWidth = screenWidth;
        viewHeight = screenHeight;
    }

    /** Makes this screen the one GameCanvas updates and paints. */
    public void show() {
        GameCanvas.currentScene = this;
        consumeKey();
    }

    /** Whether this screen is the one on show. */
    public boolean isOpen() {
        return GameCanvas.currentScene == this;
    }

    public void update() {
        // the key presses this update can see; lateUpdate drops these
        boolean[] keys = GameCanvas.keyDown;
        for (int i = 0; i < keys.length; ++i) {
            seenKeys[i] = keys[i];
        }
        seenTaken = true;
        this.handleInput();
        this.tick();
    }

    /** Per-frame animation; empty here. */
    public void tick() {
    }

    /**
     * End of the frame: the key presses the frame's update has seen are dropped. A press made
     * later in the frame (a touch that a screen turns into a key, a button of the touch pad, a key
     * event) is kept for the next frame. A frame with no update drops every press.
     */
    public void lateUpdate() {
        if (!seenTaken) {
            consumeKey();
            return;
        }
        seenTaken = false;
        boolean[] keys = GameCanvas.keyDown;
        for (int i = 0; i < keys.length; ++i) {
            if (seenKeys[i]) {
                keys[i] = false;
            }
        }
        upPressed = false;
        downPressed = false;
        leftPressed = false;
        rightPressed = false;
    }

    public void handleInput() {
        boolean[] keys = GameCanvas.keyDown;
        if (keys[2]) {
            upPressed = true;
        }
        if (keys[8]) {
            downPressed = true;
        }
        if (keys[4]) {
            leftPressed = true;
        }
        if (keys[6]) {
            rightPressed = true;
        }
        Button button = null;
        int key = -1;
        if (keys[12] || isHeld((byte)0)) {
            button = this.leftButton;
            key = 12;
        } else if (keys[13] || isHeld((byte)1)) {
            button = this.rightButton;
            key = 13;
        } else if (keys[5] || isHeld((byte)2)) {
            button = this.centerButton;
            key = 5;
        }
        if (button != null && button.action != null) {
            keys[key] = false;
            button.action.run();
        }
    }

    /** Raw key event from GameCanvas; screens with a text field forward it there. */
    public void keyPressed(int key) {
    }

    public void paint(Graphics g) {
        this.drawCommands(g);
    }

    /** Draws the labels of the three soft-key buttons on the bottom bar. */
    public void drawCommands(Graphics g) {
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, screenWidth, screenHeight);
        drawCommand(g, this.leftButton, 0);
        drawCommand(g, this.centerButton, 2);
        drawCommand(g, this.rightButton, 1);
    }

    private static void drawCommand(Graphics g, Button button, int side) {
        if (button == null || button.label == null || button.label.length() == 0) {
            return;
        }
        GameFont font = Fonts.normal;
        int w = font.stringWidth(button.label) + 8;
        int h = font.getHeight() + 2;
        int y = screenHeight - h - 1;
        int x;
        if (side == 0) {
            x = 1;
        } else if (side == 1) {
            x = screenWidth - w - 1;
        } else {
            x = (screenWidth - w) / 2;
        }
        g.setColor(FRAME_BORDER);
        g.fillRoundRect(x, y, w, h, 6, 6);
        g.setColor(FRAME_FILL);
        g.fillRoundRect(x + 1, y + 1, w - 2, h - 2, 6, 6);
        font.drawString(g, button.label, x + w / 2, y + 1, 2);
    }

    /** Plays the short feedback sound of a selection change. */
    public void playClick() {
        SoundPlayer.setPending(2);
    }

    /**
     * Drops the key presses of this frame and releases the held keys: a key that a screen has
     * taken (the fire key that sends a chat, picks an item or a battle-menu entry, or brings the
     * free camera back) must not go on, held, to the battle unit, where a held fire charges a shot.
     * Only the battle reads the held keys.
     */
    public static void consumeKey() {
        boolean[] keys = GameCanvas.keyDown;
        if (keys != null) {
            for (int i = 0; i < keys.length; ++i) {
                keys[i] = false;
            }
        }
        boolean[] held = GameCanvas.keyHeld;
        if (held != null) {
            for (int i = 0; i < held.length; ++i) {
                held[i] = false;
            }
        }
        upPressed = false;
        downPressed = false;
        leftPressed = false;
        rightPressed = false;
    }

    /** Drops the key presses and releases the held keys, so a held key must be pressed again. */
    public static void reset() {
        consumeKey();
    }

    /**
     * Whether the pointer was just released on a soft key of the bottom bar:
     * 0 = left, 1 = right, 2 = centre.
     */
    public static boolean isHeld(byte command) {
        if (!GameCanvas.pointerUp) {
            return false;
        }
        int w = screenWidth / 3;
        int x;
        if (command == 0) {
            x = 0;
        } else if (command == 1) {
            x = screenWidth - w;
        } else {
            x = w;
        }
        int y = screenHeight - footerHeight;
        return GameCanvas.isTouchInRect(x, y, w, footerHeight) && GameCanvas.wasTouchedInRect(x, y, w, footerHeight);
    }

    /** Framed box with a light fill and a dark border. */
    public static void drawBox(int x, int y, int w, int h, Graphics g) {
        g.setColor(FRAME_BORDER);
        g.fillRoundRect(x, y, w, h, 10, 10);
        g.setColor(FRAME_LIGHT);
        g.fillRoundRect(x + 2, y + 2, w - 4, h - 4, 8, 8);
        g.setColor(FRAME_FILL);
        g.fillRoundRect(x + 4, y + 4, w - 8, h - 8, 6, 6);
    }

    /** Fills the whole screen with the sky colour. */
    public static void drawBackground(Graphics g) {
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(SKY);
        g.fillRect(0, 0, screenWidth, screenHeight);
    }

    /** The framed box in the middle of the screen that a heading and a value are written into. */
    public static void drawHeader(Graphics g) {
        int w = 150;
        if (w > screenWidth - 10) {
            w = screenWidth - 10;
        }
        drawBox((screenWidth - w) / 2, screenHeight / 2 - 48, w, 86, g);
    }

    /**
     * Panel across the screen from y with the given height and border width; a title, when
     * given, is written on a bar at its top.
     */
    public static void drawPanel(Graphics g, int y, int border, int h, String title) {
        int x = 10;
        int w = screenWidth - 20;
        g.setColor(FRAME_BORDER);
        g.fillRoundRect(x, y, w, h, 12, 12);
        g.setColor(FRAME_FILL);
        g.fillRoundRect(x + border, y + border, w - 2 * border, h - 2 * border, 10, 10);
        if (title != null && title.length() > 0) {
            g.setColor(FRAME_LIGHT);
            g.fillRect(x + border, y + border, w - 2 * border, headerHeight);
            Fonts.normal.drawString(g, title, screenWidth / 2, y + border + 2, 2);
        }
    }

    /** Blinking "!" badge beside row `row` of the 20-pixel rows listed from the screen centre. */
    public static void drawAlert(Graphics g, int row) {
        if (GameCanvas.frameCounter % 6 > 2) {
            return;
        }
        int x = screenWidth / 2 + 62;
        int y = (viewHeight >> 1) - 10 + row * 20 + 2;
        g.setColor(0xD00000);
        g.fillArc(x, y, 14, 14, 0, 360);
        Fonts.font.drawString(g, "!", x + 7, y, 2);
    }

    /** Darkens the screen behind an open dialog by covering every other line. */
    public static void drawDialog(Graphics g) {
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0);
        for (int y = 0; y < screenHeight; y += 2) {
            g.drawLine(0, y, screenWidth, y);
        }
    }
}
