package game;

import game.selnoVo.GameCanvas;

import javax.microedition.lcdui.Graphics;

/**
 * Base of the panels and dialogs that open over a full screen as GameCanvas.overlayScreen.
 * While a panel is open GameCanvas updates it instead of the screen below, so its update() runs
 * the inherited handleInput() / tick() with the panel's own soft-key buttons.
 *
 * The panel box is panelX, panelY, panelWidth, panelHeight; a width or height left at 0 is taken
 * so that the box is centred on the screen. paint(g) draws the box with its title and the
 * soft-key labels; panels that draw over the whole box call drawCommands(g) again at the end.
 */
public class Screen extends BaseScreen {
    public int panelX;
    public int panelY;
    public int panelWidth;
    public int panelHeight;
    // frame colour: 0..3
    public int style;
    public int screenId;
    public String title;
    // set by a panel whose content changed since it was last saved
    public boolean dirty;
    // the screen the panel was opened over
    public BaseScreen parent;

    private static final int[] FRAME_COLORS = {0x7A4A12, 0x1F5C99, 0x2E7D32, 0x8E2424};

    /** Opens the panel over the given screen. */
    public void show(BaseScreen parent) {
        this.parent = parent;
        GameCanvas.overlayScreen = this;
        consumeKey();
    }

    /** Gives a width or height left at 0 the value that centres the box on the screen. */
    public void layout() {
        if (this.panelWidth <= 0) {
            this.panelWidth = screenWidth - 2 * this.panelX;
        }
        if (this.panelHeight <= 0) {
            this.panelHeight = screenHeight - 2 * this.panelY;
        }
    }

    public void update() {
        super.update();
        if (GameCanvas.overlayScreen != this) {
            // the key that closed the panel, still held, must not reach the screen below
            // (the fire key that answers a battle hint would charge a shot)
            reset();
            this.onExit();
        }
    }

    /** Called once the panel's own input has closed it. */
    public void onExit() {
    }

    public void paint(Graphics g) {
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, screenWidth, screenHeight);
        if (this.panelWidth > 0 || this.panelHeight > 0) {
            int w = this.panelWidth > 0 ? this.panelWidth : screenWidth - 2 * this.panelX;
            int h = this.panelHeight > 0 ? this.panelHeight : screenHeight - 2 * this.panelY;
            g.setColor(FRAME_COLORS[(this.style & 0x7FFFFFFF) % FRAME_COLORS.length]);
            g.fillRoundRect(this.panelX - 3, this.panelY - 3, w + 6, h + 6, 12, 12);
            g.setColor(0xFFF3C8);
            g.fillRoundRect(this.panelX, this.panelY, w, h, 10, 10);
            if (this.title != null && this.title.length() > 0) {
                g.setColor(FRAME_COLORS[(this.style & 0x7FFFFFFF) % FRAME_COLORS.length]);
                g.fillRect(this.panelX, this.panelY, w, headerHeight + 2);
                Fonts.font.drawString(g, this.title, this.panelX + w / 2, this.panelY + 2, 2);
            }
        }
        this.drawCommands(g);
    }
}
