package game;

import javax.microedition.lcdui.Graphics;

import game.selnoVo.GameCanvas;

/**
 * The scratch-card top-up menu (B names it PaymentMenu, the class is in neither tree). It
 * opens as a panel over the service list (OpenPaymentAction) and lists the card types. Up and down
 * choose a type, the left soft key or fire (run() below) asks for the card's serial
 * (CardInputStep1), then for its PIN (CardInputStep2), which sends 77 (type, serial, PIN). The
 * right soft key closes the panel.
 */
public final class PaymentMenu extends Screen implements Action {
    private final String[] cards;
    private int selected;

    public PaymentMenu() {
        this.cards = Strings.cardTypes();
        this.title = Strings.cardTopUpLabel();
        this.leftButton = new Button(Strings.selectLabel(), this);
        this.centerButton = new Button("", this);
        this.rightButton = new Button(Strings.closeLabel(), null);
    }

    public final void show(BaseScreen parent) {
        this.panelX = 20;
        this.panelY = 40;
        this.panelWidth = screenWidth - 40;
        this.panelHeight = headerHeight + 12 + this.cards.length * lineHeight;
        this.selected = 0;
        super.show(parent);
    }

    /** A card type chosen: asks for the serial; its two labels are the prompts of the two inputs. */
    public final void run() {
        String[] values = new String[2];
        String[] labels = new String[]{Strings.cardSerialPrompt(), Strings.cardPinPrompt()};
        CardInputStep1 step = new CardInputStep1(this, values, labels, this.cards[this.selected]);
        GameCanvas.resources.show(labels[0], step, new CardInputFail(step), 1);
        GameCanvas.overlayScreen = GameCanvas.resources;
    }

    public final void handleInput() {
        boolean[] keys = GameCanvas.keyDown;
        if (keys[2]) {
            keys[2] = false;
            this.selected = this.selected > 0 ? this.selected - 1 : this.cards.length - 1;
            this.playClick();
        } else if (keys[8]) {
            keys[8] = false;
            this.selected = this.selected < this.cards.length - 1 ? this.selected + 1 : 0;
            this.playClick();
        } else if (keys[13] || isHeld((byte)1)) {
            keys[13] = false;
            GameCanvas.hideDialog();
            return;
        }
        super.handleInput();
    }

    public final void paint(Graphics g) {
        super.paint(g);
        int x = this.panelX + 4;
        int y = this.panelY + headerHeight + 6;
        for (int i = 0; i < this.cards.length; ++i) {
            if (i == this.selected) {
                g.setColor(0xFFD200);
                g.fillRect(x, y - 1, this.panelWidth - 8, lineHeight);
            }
            Fonts.normal.drawString(g, this.cards[i], x + 4, y, 0);
            y += lineHeight;
        }
        this.drawCommands(g);
    }
}
