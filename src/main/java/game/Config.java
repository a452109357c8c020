package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import game.selnoVo.GameCanvas;

/**
 * The equipment shop, a full screen drawn over the main menu (the reply that opens it
 * closes the waiting message right after). Reply 103 hands over the items on
 * sale (setItems); up and down choose one (entry()), the left soft key buys it (SelectSourceAction:
 * 104 with type 0, the item's place in the list and 1; reply 104 reports the result) and the right
 * soft key closes the panel (run() below).
 */
public final class Config extends BaseScreen implements Action {
    private Vector items = new Vector();
    private int selected;
    private int scroll;
    private Button buyButton;
    private int panelHeight = screenHeight - footerHeight - 20;

    public Config() {
        this.buyButton = new Button(Strings.buyLabel(), new SelectSourceAction(this));
        this.rightButton = new Button(Strings.closeLabel(), this);
    }

    public final void setItems(Vector items) {
        this.items = items;
        this.selected = 0;
        this.scroll = 0;
        this.leftButton = items.size() > 0 ? this.buyButton : null;
    }

    /** The item chosen in the list. */
    final ItemStats entry() {
        return (ItemStats)this.items.elementAt(this.selected);
    }

    public final void show(BaseScreen parent) {
        current = parent;
        super.show();
    }

    /** The right soft key: closes the shop. */
    public final void run() {
        current.show();
    }

    private int visibleRows() {
        int rows = (this.panelHeight - headerHeight - 8) / 22;
        return rows < 1 ? 1 : rows;
    }

    public final void handleInput() {
        int count = this.items.size();
        if (count > 0) {
            if (GameCanvas.keyDown[2]) {
                GameCanvas.keyDown[2] = false;
                this.selected = this.selected > 0 ? this.selected - 1 : count - 1;
                this.playClick();
            } else if (GameCanvas.keyDown[8]) {
                GameCanvas.keyDown[8] = false;
                this.selected = this.selected < count - 1 ? this.selected + 1 : 0;
                this.playClick();
            }
            int visible = this.visibleRows();
            if (this.selected < this.scroll) {
                this.scroll = this.selected;
            } else if (this.selected >= this.scroll + visible) {
                this.scroll = this.selected - visible + 1;
            }
        }
        super.handleInput();
    }

    public final void paint(Graphics g) {
        current.paint(g);
        drawPanel(g, 10, 3, this.panelHeight, Strings.shopLabel());
        int x = 14;
        int w = screenWidth - 28;
        int rowY = 10 + headerHeight + 6;
        int last = this.scroll + this.visibleRows();
        if (last > this.items.size()) {
            last = this.items.size();
        }
        for (int i = this.scroll; i < last; ++i) {
            ItemStats item = (ItemStats)this.items.elementAt(i);
            if (i == this.selected) {
                g.setColor(0xFFD200);
                g.fillRect(x, rowY - 1, w, 22);
            }
            item.drawIcon(g, x + 3, rowY + 2);
            Fonts.normal.drawString(g, item.description, x + 24, rowY + 2, 0);
            Fonts.normal.drawString(g, new StringBuffer(String.valueOf(item.buyPrice)).append("~").toString(), x + w - 4, rowY + 2, 1);
            rowY += 22;
        }
        this.drawCommands(g);
    }
}
