package game;

import javax.microedition.lcdui.Graphics;

import game.selnoVo.GameCanvas;

/**
 * The text page the server pushes with reply 46 (ServerLink.sendCommand): setText takes the text
 * and show() opens the page as a panel over the current screen. Up and down scroll the lines,
 * the right soft key closes the page (run() below).
 */
public final class GameContext extends Screen implements Action {
    private String text = "";
    private String[] lines = new String[0];
    private int firstLine;

    public GameContext() {
        this.rightButton = new Button(Strings.closeLabel(), this);
    }

    public final void setText(String text) {
        this.text = text;
    }

    /** Opens the page at its first line over whatever screen is showing. */
    public final void show() {
        this.panelX = 10;
        this.panelY = 10;
        this.panelWidth = screenWidth - 20;
        this.panelHeight = screenHeight - footerHeight - 20;
        this.lines = Fonts.normal.wrap(this.text, this.panelWidth - 12);
        this.firstLine = 0;
        this.show(GameCanvas.currentScene);
    }

    /** The right soft key: closes the page. */
    public final void run() {
        GameCanvas.hideDialog();
    }

    private int visibleLines() {
        int rows = (this.panelHeight - 8) / Fonts.normal.getHeight();
        return rows < 1 ? 1 : rows;
    }

    public final void handleInput() {
        if (GameCanvas.keyDown[2]) {
            GameCanvas.keyDown[2] = false;
            if (this.firstLine > 0) {
                --this.firstLine;
            }
        } else if (GameCanvas.keyDown[8]) {
            GameCanvas.keyDown[8] = false;
            if (this.firstLine + this.visibleLines() < this.lines.length) {
                ++this.firstLine;
            }
        }
        super.handleInput();
    }

    public final void paint(Graphics g) {
        super.paint(g);
        int step = Fonts.normal.getHeight();
        int y = this.panelY + 4;
        int last = this.firstLine + this.visibleLines();
        if (last > this.lines.length) {
            last = this.lines.length;
        }
        for (int i = this.firstLine; i < last; ++i) {
            Fonts.normal.drawString(g, this.lines[i], this.panelX + 6, y, 0);
            y += step;
        }
        this.drawCommands(g);
    }
}
