package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import game.selnoVo.GameCanvas;

/**
 * The equipment shop (job 26), a panel over the main menu. Reply 103 hands over the items on
 * sale (setItems); up and down choose one, the left soft key buys it (BuyEquipmentAction: 104 with
 * type 0, the item id and 1; reply 104 reports the result) and the right soft key closes the
 * panel (run() below).
 */
public final class Config extends Screen implements Action {
    private Vector items = new Vector();
    private int selected;
    private int scroll;

    public Config() {
        this.leftButton = new Button(Strings.buyLabel(), new BuyEquipmentAction(this));
        this.rightButton = new Button(Strings.closeLabel(), this);
        this.title = Strings.shopLabel();
        this.style = 1;
    }

    public final void setItems(Vector items) {
        this.items = items;
        this.selected = 0;
        this.scroll = 0;
    }

    public final void show(BaseScreen parent) {
        this.panelX = 10;
        this.panelY = 10;
        this.panelWidth = screenWidth - 20;
        this.panelHeight = screenHeight - footerHeight - 20;
        super.show(parent);
    }

    /** The right soft key: closes the shop. */
    public final void run() {
        GameCanvas.hideDialog();
    }

    final void buy() {
        if (this.items.size() == 0) {
            return;
        }
        ItemStats item = (ItemStats)this.items.elementAt(this.selected);
        GameCanvas.showMessage(Strings.requestSentText());
        Session.getInstance().send((byte)0, null, item.itemId, (byte)1);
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
        super.paint(g);
        int x = this.panelX + 4;
        int w = this.panelWidth - 8;
        int rowY = this.panelY + headerHeight + 6;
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
