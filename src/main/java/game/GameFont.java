package game;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * One text style of the font bank: a MIDP font drawn in one colour, with an optional one-pixel
 * shadow in a second colour so light text stays readable over pictures.
 *
 * align: 0 = x is the left end of the text, 1 = the right end, 2 and 3 = the centre; y is the top.
 */
public final class GameFont {
    private final Font font;
    private final int color;
    private final int shadow;

    public GameFont(int style, int size, int color, int shadow) {
        this.font = Font.getFont(Font.FACE_SYSTEM, style, size);
        this.color = color;
        this.shadow = shadow;
    }

    public final void drawString(Graphics g, String text, int x, int y, int align) {
        if (text == null) {
            return;
        }
        int anchor;
        if (align == 1) {
            anchor = Graphics.TOP | Graphics.RIGHT;
        } else if (align == 2 || align == 3) {
            anchor = Graphics.TOP | Graphics.HCENTER;
        } else {
            anchor = Graphics.TOP | Graphics.LEFT;
        }
        g.setFont(this.font);
        if (this.shadow >= 0) {
            g.setColor(this.shadow);
            g.drawString(text, x + 1, y + 1, anchor);
        }
        g.setColor(this.color);
        g.drawString(text, x, y, anchor);
    }

    public final int getHeight() {
        return this.font.getHeight();
    }

    public final int stringWidth(String text) {
        return text == null ? 0 : this.font.stringWidth(text);
    }

    /** Breaks the text into lines no wider than maxWidth, at spaces where it can and at '\n'. */
    public final String[] wrap(String text, int maxWidth) {
        Vector lines = new Vector();
        if (text == null) {
            text = "";
        }
        int start = 0;
        int length = text.length();
        while (start <= length) {
            int newline = text.indexOf('\n', start);
            int end = newline < 0 ? length : newline;
            this.wrapLine(text.substring(start, end), maxWidth, lines);
            start = end + 1;
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    private void wrapLine(String line, int maxWidth, Vector lines) {
        while (this.font.stringWidth(line) > maxWidth && line.length() > 1) {
            int cut = line.length();
            while (cut > 1 && this.font.substringWidth(line, 0, cut) > maxWidth) {
                --cut;
            }
            int space = line.lastIndexOf(' ', cut);
            if (space > 0) {
                lines.addElement(line.substring(0, space));
                line = line.substring(space + 1);
            } else {
                lines.addElement(line.substring(0, cut));
                line = line.substring(cut);
            }
        }
        lines.addElement(line);
    }
}
