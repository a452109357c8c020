/*
 * Builds the fixed set of GameFont objects when the class loads. The static block registers the
 * class with Static.regClass, then cinitclone() fills every field. clears() sets them all to null,
 * so cinitclone() must run again before any screen draws text. Each field gets its own object even
 * where the settings match, so changing one style leaves the others as they are. replace() is a
 * separate string helper.
 */
package game;

import javax.microedition.lcdui.Font;

/**
 * The font bank: every text style the screens draw with, as GameFont objects. Dark text is meant
 * for the light boxes and panels, light text (with a shadow) for pictures and coloured bars.
 */
public final class Fonts {
    private static final int BLACK = 0x000000;
    private static final int WHITE = 0xFFFFFF;
    private static final int SHADOW = 0x202020;
    /**
     * Passed as the shadow argument for the fonts that get no shadow.
     */
    private static final int NONE = -1;

    /**
     * Filled by cinitclone() and nulled by clears().
     */
    public static GameFont font;
    public static GameFont boldFont;
    public static GameFont dimFont;
    public static GameFont title;
    public static GameFont titleFont;
    public static GameFont highlightFont;
    public static GameFont warningFont;
    public static GameFont small;
    public static GameFont smallFont;
    public static GameFont normal;
    public static GameFont normalFont;
    public static GameFont number;
    public static GameFont wrapper;
    public static GameFont body;
    public static GameFont regular;
    public static GameFont label;
    public static GameFont value;
    public static GameFont medium;
    public static GameFont mediumFont;
    public static GameFont large;
    public static GameFont headerFont;
    public static GameFont itemFont;
    public static GameFont textFont;
    public static GameFont infoFont;
    public static GameFont menuFont;
    public static GameFont exp;
    public static GameFont teamA;
    public static GameFont teamB;
    public static GameFont damage;

    static {
        Static.regClass(19);
        cinitclone();
    }

    public static void cinitclone() {
        int plain = Font.STYLE_PLAIN;
        int bold = Font.STYLE_BOLD;
        int sSmall = Font.SIZE_SMALL;
        int sMedium = Font.SIZE_MEDIUM;
        int sLarge = Font.SIZE_LARGE;
        font = new GameFont(plain, sMedium, WHITE, SHADOW);
        boldFont = new GameFont(bold, sMedium, WHITE, SHADOW);
        dimFont = new GameFont(plain, sMedium, 0xB4B4B4, SHADOW);
        // title, boldFont and headerFont share their settings (bold, medium, white with shadow)
        // but are separate objects.
        title = new GameFont(bold, sMedium, WHITE, SHADOW);
        titleFont = new GameFont(bold, sLarge, 0xFFE000, SHADOW);
        highlightFont = new GameFont(bold, sMedium, 0xFFD800, SHADOW);
        warningFont = new GameFont(bold, sMedium, 0xFF3030, SHADOW);
        small = new GameFont(plain, sSmall, WHITE, SHADOW);
        smallFont = new GameFont(plain, sSmall, WHITE, SHADOW);
        // normal, regular, medium, mediumFont, itemFont and textFont are all plain, medium, black
        // and without shadow. BaseScreen draws the soft-key labels and panel titles with normal.
        normal = new GameFont(plain, sMedium, BLACK, NONE);
        normalFont = new GameFont(plain, sMedium, WHITE, SHADOW);
        number = new GameFont(bold, sLarge, WHITE, SHADOW);
        // wrapper and body are the small black pair; small and smallFont are the small white pair
        // with shadow.
        wrapper = new GameFont(plain, sSmall, BLACK, NONE);
        body = new GameFont(plain, sSmall, BLACK, NONE);
        regular = new GameFont(plain, sMedium, BLACK, NONE);
        // label and value draw light text with no shadow. BoardState prints the item name with
        // label and the detail line with value, whose width it measures to decide on scrolling.
        label = new GameFont(plain, sMedium, WHITE, NONE);
        value = new GameFont(plain, sMedium, 0xFFF0A0, NONE);
        medium = new GameFont(plain, sMedium, BLACK, NONE);
        mediumFont = new GameFont(plain, sMedium, BLACK, NONE);
        large = new GameFont(bold, sLarge, BLACK, NONE);
        headerFont = new GameFont(bold, sMedium, WHITE, SHADOW);
        itemFont = new GameFont(plain, sMedium, BLACK, NONE);
        textFont = new GameFont(plain, sMedium, BLACK, NONE);
        infoFont = new GameFont(plain, sSmall, BLACK, NONE);
        menuFont = new GameFont(bold, sMedium, BLACK, NONE);
        exp = new GameFont(bold, sSmall, 0x9CFF3C, SHADOW);
        teamA = new GameFont(bold, sSmall, 0x3C8CFF, SHADOW);
        teamB = new GameFont(bold, sSmall, 0xFF4040, SHADOW);
        damage = new GameFont(bold, sMedium, 0xFF2020, SHADOW);
    }

    /**
     * After this every font field is null, and a call through any of them throws
     * NullPointerException until cinitclone() runs again.
     */
    public static void clears() {
        font = null;
        boldFont = null;
        dimFont = null;
        title = null;
        titleFont = null;
        highlightFont = null;
        warningFont = null;
        small = null;
        smallFont = null;
        normal = null;
        normalFont = null;
        number = null;
        wrapper = null;
        body = null;
        regular = null;
        label = null;
        value = null;
        medium = null;
        mediumFont = null;
        large = null;
        headerFont = null;
        itemFont = null;
        textFont = null;
        infoFont = null;
        menuFont = null;
        exp = null;
        teamA = null;
        teamB = null;
        damage = null;
    }

    /** Returns text with every occurrence of key replaced by value. */
    public static String replace(String text, String key, String value) {
        // An empty key is refused because indexOf("", start) returns start every time, so the loop
        // below would never end. A null text or key also returns text unchanged.
        if (text == null || key == null || key.length() == 0) {
            return text;
        }
        // A null value deletes each occurrence of key.
        if (value == null) {
            value = "";
        }
        StringBuffer result = new StringBuffer();
        int start = 0;
        int found;
        // Matches are taken left to right without overlap. For example, replacing "aa" by "b" in
        // "aaa" finds a match at 0, appends "b" and moves start to 2. It then finds nothing more
        // and appends the rest, giving "ba".
        while ((found = text.indexOf(key, start)) >= 0) {
            result.append(text.substring(start, found)).append(value);
            start = found + key.length();
        }
        // The text after the last match, or all of text when nothing matched.
        result.append(text.substring(start));
        return result.toString();
    }
}
