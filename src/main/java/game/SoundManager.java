package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import game.selnoVo.GameCanvas;

/**
 * The service list, opened from main-menu row 2: reply 44 hands over its entries
 * (FriendEntry: name is the row shown, text and hint go into the message LinkCommand builds).
 * Up and down choose an entry, the left soft key shows its message (LinkCommand), the centre one
 * the help text (ShowInfoCommand) and the right one goes back to the main menu (run() below).
 * A last row after the entries opens the scratch-card top-up (OpenPaymentAction, PaymentMenu):
 * the menu that starts CardInputStep1 is in neither tree, and this list of top-up services is
 * the screen the player reaches it from.
 */
public final class SoundManager extends BaseScreen implements Action {
    private Vector entries = new Vector();
    private int selected;
    private int scroll;

    public SoundManager() {
        this.centerButton = new Button(Strings.helpLabel(), new ShowInfoCommand(this));
        this.rightButton = new Button(Strings.backText(), this);
    }

    public final void setEntries(Vector entries) {
        this.entries = entries;
        this.selected = 0;
        this.scroll = 0;
    }

    public final void show() {
        this.select(this.selected);
        super.show();
    }

    /** The right soft key: back to the main menu. */
    public final void run() {
        GameCanvas.dataStore.show();
    }

    private void select(int index) {
        this.selected = index;
        if (index == this.entries.size()) {
            this.leftButton = new Button(Strings.selectLabel(), new OpenPaymentAction(this));
        } else {
            this.leftButton = new Button(Strings.selectLabel(), new LinkCommand(this, (FriendEntry)this.entries.elementAt(index)));
        }
        int visible = this.visibleRows();
        if (index < this.scroll) {
            this.scroll = index;
        } else if (index >= this.scroll + visible) {
            this.scroll = index - visible + 1;
        }
    }

    private int visibleRows() {
        int rows = (screenHeight - headerHeight - footerHeight - 40) / lineHeight;
        return rows < 1 ? 1 : rows;
    }

    public final void handleInput() {
        int count = this.entries.size() + 1;
        if (count > 0) {
            if (GameCanvas.keyDown[2]) {
                GameCanvas.keyDown[2] = false;
                this.select(this.selected > 0 ? this.selected - 1 : count - 1);
                this.playClick();
            } else if (GameCanvas.keyDown[8]) {
                GameCanvas.keyDown[8] = false;
                this.select(this.selected < count - 1 ? this.selected + 1 : 0);
                this.playClick();
            }
        }
        super.handleInput();
    }

    public final void paint(Graphics g) {
        drawBackground(g);
        int x = 10;
        int w = screenWidth - 20;
        int top = 10;
        int h = screenHeight - footerHeight - 20;
        drawPanel(g, top, 3, h, Strings.mainMenuItem2());
        int rowY = top + 3 + headerHeight + 6;
        int last = this.scroll + this.visibleRows();
        if (last > this.entries.size() + 1) {
            last = this.entries.size() + 1;
        }
        for (int i = this.scroll; i < last; ++i) {
            if (i == this.selected) {
                g.setColor(0xFFD200);
                g.fillRect(x + 4, rowY - 1, w - 8, lineHeight);
            }
            String row = i < this.entries.size() ? ((FriendEntry)this.entries.elementAt(i)).name : Strings.cardTopUpLabel();
            Fonts.normal.drawString(g, row, x + 8, rowY, 0);
            rowY += lineHeight;
        }
        super.paint(g);
    }
}
