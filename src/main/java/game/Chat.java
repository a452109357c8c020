/*
 * A confirm panel that wraps a message, draws it centered in a box near the bottom of the screen,
 * and offers Cancel and OK buttons bound to caller-supplied actions. show must be called before
 * paint, because paint reads the wrapped lines. Key presses and updates go to the inner panel
 * first and then to the base Screen.
 */
package game;

import javax.microedition.lcdui.Graphics;

import game.selnoVo.GameCanvas;

public final class Chat extends Screen
{

    public Chat()
    {
        panel = new Scene();
        panel.x = 20;
        // Places the panel 48 pixels above the bottom bar, with a 20-pixel margin on each side.
        panel.y = GameCanvas.screenHeight - BaseScreen.barHeight - 48;
        panel.width = GameCanvas.screenWidth - 40;
        panel.height = BaseScreen.barHeight + 2;
        panel.focused = true;
        centerButton = panel.softKey;
    }

    public final void show(String s, Action ok, Action cancel, int style)
    {
        panel.setText("");
        panel.setAlign(style);
        lines = Fonts.normal.wrap(s, GameCanvas.screenWidth - 40);
        onOk = ok;
        onCancel = cancel;
        // Both buttons are rebuilt on each show, so Cancel sits on the left and OK on the right
        // with the latest actions.
        leftButton = new Button(Strings.cancel(), onCancel);
        rightButton = new Button("OK", onOk);
    }

    public final void paint(Graphics g)
    {
        BaseScreen.drawBox(8, GameCanvas.screenHeight - 102, GameCanvas.screenWidth - 16, 69, g);
        // Starts half the block height above a fixed line so the text stays centered; with a
        // screen height of 320, 4 lines and a font height of 12, the first line is drawn at
        // 320-35-50-24 = 211.
        int i = (GameCanvas.screenHeight - 35) - 50 - (lines.length >> 1) * Fonts.normal.getHeight();
        int l = 0;
        for(int j = i; l < lines.length; ++l)
        {
            Fonts.normal.drawString(g, lines[l], GameCanvas.centerX, j, 2);
            j += Fonts.normal.getHeight();
        }

        panel.paint(g);
        super.paint(g);
    }

    public final void keyPressed(int k)
    {
        panel.keyPressed(k);
        super.keyPressed(k);
    }

    public final void update()
    {
        panel.update();
        super.update();
    }

    private String lines[];
    private Action onOk;
    private Action onCancel;
    public Scene panel;
}
