package game;

import game.selnoVo.GameCanvas;

import javax.microedition.lcdui.Graphics;

/**
 * A one-line text field typed on the phone keypad. A digit key cycles through its letters while
 * it is pressed again within a short time (multi-tap), otherwise it starts the next character;
 * '*' switches between small and capital letters, '#' between letters and digits, and the clear
 * key (-8) or the field's soft key deletes the last character.
 *
 * setAlign sets the input mode: 0 = any text, 1 = digits only, 2 = password (shown as '*'),
 * 3 = user name (small letters, digits and '_', no spaces).
 * The field takes keys only while focused and is drawn only while enabled.
 */
public final class Scene {
    public int x;
    public int y;
    public int width;
    public int height;
    public boolean focused;
    public boolean enabled = true;
    // the field's own soft key: deletes the last character
    public Button softKey;

    private static String[] letters;
    private static final int TAP_FRAMES = 12;

    private StringBuffer text = new StringBuffer();
    private int mode;
    private boolean upperCase;
    private boolean digits;
    private int lastKey = -1;
    private int tapIndex;
    private int tapTimer;
    private int blink;

    static {
        Static.regClass(23);
        cinitclone();
    }

    public static void cinitclone() {
        letters = new String[]{" 0", ".,?!@_-'1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"};
    }

    public static void clears() {
        letters = null;
    }

    public Scene() {
        this.softKey = new Button(Strings.clearLabel(), new ForwardAction(this));
    }

    public final void setText(String s) {
        this.text = new StringBuffer(s == null ? "" : s);
        this.lastKey = -1;
    }

    public final String getText() {
        return this.text.toString();
    }

    public final void setAlign(int inputMode) {
        this.mode = inputMode;
        this.digits = inputMode == 1;
        this.upperCase = false;
        this.lastKey = -1;
    }

    /** Deletes the last character and ends a pending multi-tap. */
    public final void backspace() {
        if (this.text.length() > 0) {
            this.text.setLength(this.text.length() - 1);
        }
        this.lastKey = -1;
    }

    public final void keyPressed(int key) {
        if (!this.focused) {
            return;
        }
        if (key >= 48 && key <= 57) {
            this.typeKey(key - 48);
        } else if (key == 42) {
            if (this.mode != 1 && this.mode != 3) {
                this.upperCase = !this.upperCase;
            }
            this.lastKey = -1;
        } else if (key == 35) {
            if (this.mode != 1) {
                this.digits = !this.digits;
            }
            this.lastKey = -1;
        } else if (key == -8) {
            this.backspace();
        }
    }

    private void typeKey(int digit) {
        if (this.digits) {
            this.text.append((char)('0' + digit));
            this.lastKey = -1;
            return;
        }
        String chars = letters[digit];
        if (this.mode == 3) {
            chars = digit == 0 ? "0" : (digit == 1 ? "_1" : chars);
        }
        if (digit == this.lastKey && this.tapTimer > 0 && this.text.length() > 0) {
            this.tapIndex = (this.tapIndex + 1) % chars.length();
            this.text.setCharAt(this.text.length() - 1, this.caseOf(chars.charAt(this.tapIndex)));
        } else {
            this.tapIndex = 0;
            this.text.append(this.caseOf(chars.charAt(0)));
        }
        this.lastKey = digit;
        this.tapTimer = TAP_FRAMES;
    }

    private char caseOf(char c) {
        if (this.upperCase && c >= 'a' && c <= 'z') {
            return (char)(c - 'a' + 'A');
        }
        return c;
    }

    /** Ends a multi-tap when its key has not been pressed again in time; blinks the cursor. */
    public final void update() {
        if (this.tapTimer > 0 && --this.tapTimer == 0) {
            this.lastKey = -1;
        }
        ++this.blink;
    }

    public final void paint(Graphics g) {
        if (!this.enabled) {
            return;
        }
        g.setColor(this.focused ? 0xFF9900 : 0x7A4A12);
        g.drawRect(this.x - 1, this.y - 1, this.width + 1, this.height + 1);
        g.setColor(0xFFFFFF);
        g.fillRect(this.x, this.y, this.width, this.height);
        String shown = this.getText();
        if (this.mode == 2) {
            StringBuffer stars = new StringBuffer();
            for (int i = 0; i < shown.length(); ++i) {
                stars.append('*');
            }
            shown = stars.toString();
        }
        GameFont font = Fonts.normal;
        int textY = this.y + (this.height - font.getHeight()) / 2;
        int textWidth = font.stringWidth(shown);
        int textX = this.x + 3;
        if (textWidth > this.width - 8) {
            // keep the end of the text in view
            textX = this.x + this.width - 5 - textWidth;
        }
        g.setClip(this.x, this.y, this.width, this.height);
        font.drawString(g, shown, textX, textY, 0);
        if (this.focused && (this.lastKey >= 0 || this.blink / 5 % 2 == 0)) {
            g.setColor(0);
            g.drawLine(textX + textWidth + 1, this.y + 2, textX + textWidth + 1, this.y + this.height - 3);
        }
        if (this.focused) {
            String modeText = this.digits ? "123" : (this.upperCase ? "ABC" : "abc");
            Fonts.infoFont.drawString(g, modeText, this.x + this.width - 2, this.y + 1, 1);
        }
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }
}
