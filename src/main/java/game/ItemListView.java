package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The item grid of the chest panel (BoardState): the icons of a list of ItemStats, eight to a row
 * and three rows high. The rows scroll so that the selected item stays in view; setCount tells
 * the grid how many items the list holds. Items marked for sending (equipped) get a frame.
 */
public final class ItemListView {
    // eight columns, as BoardState moves the selection by 8 for one row up or down
    private static final int COLUMNS = 8;
    private static final int VISIBLE_ROWS = 3;
    private static final int CELL = 19;
    private static final int ICON = 16;

    private static int count;
    private static int firstRow;

    public static void setCount(int itemCount) {
        count = itemCount;
        int rows = (count + COLUMNS - 1) / COLUMNS;
        if (firstRow > rows - VISIBLE_ROWS) {
            firstRow = rows - VISIBLE_ROWS;
        }
        if (firstRow < 0) {
            firstRow = 0;
        }
    }

    public static void draw(Graphics g, int x, int y, Vector items, int selected) {
        int selectedRow = selected / COLUMNS;
        if (selectedRow < firstRow) {
            firstRow = selectedRow;
        } else if (selectedRow >= firstRow + VISIBLE_ROWS) {
            firstRow = selectedRow - VISIBLE_ROWS + 1;
        }
        int first = firstRow * COLUMNS;
        int last = first + COLUMNS * VISIBLE_ROWS;
        if (last > items.size()) {
            last = items.size();
        }
        for (int i = first; i < last; ++i) {
            int cx = x + (i % COLUMNS) * CELL;
            int cy = y + (i / COLUMNS - firstRow) * CELL;
            ItemStats item = (ItemStats)items.elementAt(i);
            if (i == selected) {
                g.setColor(0xFFD200);
                g.fillRect(cx - 1, cy - 1, ICON + 2, ICON + 2);
            }
            if (item != null) {
                item.drawIcon(g, cx, cy);
                if (item.equipped) {
                    g.setColor(0xFF0000);
                    g.drawRect(cx - 1, cy - 1, ICON + 1, ICON + 1);
                }
            }
        }
    }
}
