/*
 * Shows a scrollable list of board entries for one world, with a selection highlight, status text
 * and three command buttons. setRows must run first: it stores the entry Vector and derives
 * maxScroll, which show and handleInput use to clamp the scroll target they compute from the
 * selected index. Each tick eases scrollPos toward scrollTarget through updateScroll and shrinks
 * timer, which paint passes to paintRows as a horizontal offset, so the rows slide in from the
 * right after show. Selecting a row either opens a purchase prompt for a locked entry or sends the
 * world id and entry type through Session and shows a wait alert.
 */
package game;

import game.selnoVo.GameCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemListScreen extends BaseScreen {

    private static Image spriteSheet;
    private static Image iconSheet;
    public static String statusText;
    private int rowHeight;
    public static Vector rows;
    public static int selected;
    public static int scrollTarget;
    public static int scrollPos;
    private static int scrollVelocity;
    private static int scrollDelta;
    private static int maxScroll;
    public byte worldId;
    private int timer;
    private int startHeight;
    static boolean scrolling;
    private static boolean showList;
    private static Vector labels;

    /**
     * Fixed-point easing: each call adds four times the remaining distance to scrollVelocity,
     * moves by velocity/16 and keeps only the low four bits as a carried fraction, so each tick
     * covers about a quarter of the gap. From pos 0 to target 100: velocity 400, pos becomes 25,
     * remainder 0; the next tick adds 300, pos becomes 43, remainder 12.
     */
    public final void updateScroll() {
        if (scrollPos != scrollTarget) {
            scrollDelta = scrollTarget - scrollPos << 2;
            scrollVelocity += scrollDelta;
            scrollPos += scrollVelocity >> 4;
            scrollVelocity &= 0xf;
        }

    }

    public ItemListScreen() {
        this.rowHeight = GameCanvas.screenWidth / 55;
        this.centerButton = new Button(Strings.resetLabel(), new ResetPanelAction(this));
        this.leftButton = new Button(Strings.startLabel(), new StartAction(this));
        this.rightButton = new Button(Strings.clearLabel(), new ClearDialogAction(this));
        this.startHeight = BaseScreen.width;
    }

    /**
     * The entry's label wins when it is non-empty; otherwise the board number is used, e.g. number
     * 7 with an empty label gives the board label, ": " and 7.
     */
    public static void setStatus(int number, String label) {
        if (label != null && !label.equals("")) {
            statusText = (new StringBuffer(String.valueOf(Strings.boardLabel()))).append(": ").append(label).toString();
        } else {
            statusText = (new StringBuffer(String.valueOf(Strings.boardLabel()))).append(": ").append(number).toString();
        }

    }

    protected final void onSelect() {
        DataEntry entry;
        setStatus((entry = (DataEntry) rows.elementAt(selected)).type, entry.label);
        // Locked entries open the purchase prompt in the shared resources overlay, with BuyAction
        // and CloseMenuAction as its two choices.
        if (entry.locked) {
            GameCanvas.resources.show((new StringBuffer(String.valueOf(Strings.lockedPrompt()))).append(":").toString(), new BuyAction(this, entry), new CloseMenuAction(this), 0);
            GameCanvas.overlayScreen = GameCanvas.resources;
        } else {
            // Stores the world as the room id before sending the world id and entry type, then
            // shows the wait alert.
            Assets.roomId = this.worldId;
            Session.getInstance().send(this.worldId, entry.type, "");
            GameCanvas.showAlert(Strings.waitMessage());
        }

    }

    public final void show() {
        super.show();
        // Starts the slide-in offset at the full width; tick then halves it each frame, e.g. 240,
        // 120, 60, 30, 15, 8, 4, 2, 1, 0.
        this.timer = BaseScreen.width;
        scrolling = true;
        // Keeps the selected row about two lines above the vertical centre: with lineHeight 20 and
        // centerY 160, row 10 gives 200 - 120 = 80. The max clamp runs first, so a list shorter
        // than the view, where maxScroll is negative, ends at 0.
        scrollTarget = selected * BaseScreen.lineHeight - (GameCanvas.centerY - 2 * BaseScreen.lineHeight);
        if (scrollTarget > maxScroll) {
            scrollTarget = maxScroll;
        }

        if (scrollTarget < 0) {
            scrollTarget = 0;
        }

        // Jumping to the first or last row snaps instead of easing, so a wraparound does not
        // animate across the whole list.
        if (selected == rows.size() - 1 || selected == 0) {
            scrollPos = scrollTarget;
        }

    }

    public final void tick() {
        ParallaxBackground.updateScroll();
        this.updateScroll();
        if (scrolling && this.timer > 0) {
            // Subtracting at least 1 makes the offset reach exactly 0 instead of stalling at 1.
            this.timer -= Math.max(this.timer / 2, 1);
        }

    }

    public final void paint(Graphics g) {
        BaseScreen.drawBackground(g);
        ParallaxBackground.drawLayers(g);
        int i = 0;

        // Tiles the 32-pixel ground strip from x 0 up to and including screenWidth, 62 pixels
        // above the bottom edge.
        while (i <= GameCanvas.screenWidth) {
            g.drawImage(Assets.groundTile, i, GameCanvas.screenHeight - 62, 0);
            i += 32;
        }

        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        labels.elementAt(GameCanvas.battleScene.selected);
        Fonts.title.drawString(g, new StringBuffer(String.valueOf(Strings.worldLabel())).append(" ").append(this.worldId).toString(), 10, 3, 0);
        g.setColor(2378093);
        g.fillRect(0, 25, GameCanvas.screenWidth, BaseScreen.lineHeight);
        Fonts.small.drawString(g, Strings.listHeader(), 10, 28, 0);
        if (showList) {
            paintRows(this.timer, 0, g);
        }

        super.paint(g);
    }

    private static void paintRows(int offsetX, int offsetY, Graphics g) {
        // Moves the origin below the title and header band (25 plus one line) and clips to the
        // area above the footer, with the clip's left edge following the slide-in offset.
        g.translate(0, 0 + BaseScreen.lineHeight + 25);
        g.setClip(offsetX, 1, GameCanvas.screenWidth, GameCanvas.screenHeight - 25 - 23 - BaseScreen.lineHeight);
        g.translate(0, 0 - scrollPos);
        // Starts one line above zero so the first increment puts row 0 at y 0; the earlier shift
        // by scrollPos makes these list coordinates.
        int yPos = 0 - BaseScreen.lineHeight;

        for (int i = 0; i < rows.size(); ++i) {
            yPos += BaseScreen.lineHeight;
            // Draws only rows from one line above the scroll position to one screen below it;
            // skipped rows still advance yPos.
            if (yPos >= scrollPos - BaseScreen.lineHeight && yPos <= scrollPos + GameCanvas.screenHeight) {
                if (i == selected) {
                    g.setColor(16767817);
                    g.fillRect(offsetX, yPos, GameCanvas.screenWidth, BaseScreen.lineHeight);
                }

                DataEntry board;
                // Falls back to the board label and type number when the entry has no label.
                String name = (new StringBuffer(String.valueOf(Strings.boardLabel()))).append(" ").append((board = (DataEntry) rows.elementAt(i)).type).toString();
                if (!board.label.equals("")) {
                    name = board.label;
                }

                // Picks an 18 by 17 cell from the sprite sheet, one row of cells per flags value.
                g.drawRegion(spriteSheet, 0, board.flags * 17, 18, 17, 0, offsetX + 8, yPos + 1, 0);
                Fonts.medium.drawString(g, name, offsetX + 30, yPos + 2, 0);
                Fonts.medium.drawString(g, new StringBuffer(String.valueOf(board.state)).append("/").append(board.rank).toString(), offsetX + GameCanvas.screenWidth - 3, yPos + 2, 1);
                Fonts.medium.drawString(g, new StringBuffer(String.valueOf(board.score)).append("~").toString(), offsetX + GameCanvas.screenWidth - 30, yPos + 2, 1);
                if (((DataEntry) rows.elementAt(i)).locked) {
                    // Anchor 24 is TOP|RIGHT, so the lock's right edge sits at screenWidth - 30
                    // minus the score text width minus 5.
                    g.drawImage(iconSheet, offsetX + GameCanvas.screenWidth - 30 - Fonts.medium.stringWidth(new StringBuffer(String.valueOf(board.score)).append("~").toString()) - 5, yPos + 1, 24);
                }
            }
        }

        // Undoes every translation so later drawing by the caller starts from the origin again.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
    }

    public final void handleInput() {
        super.handleInput();
        boolean moved = false;
        // Keys 8 and 2 move the selection down and up with wraparound; clearing the key and
        // pressed flags makes each press move exactly one row.
        if (GameCanvas.keyDown[8]) {
            GameCanvas.keyDown[8] = false;
            BaseScreen.downPressed = false;
            ++selected;
            if (selected >= rows.size()) {
                selected = 0;
            }

            moved = true;
        } else if (GameCanvas.keyDown[2]) {
            GameCanvas.keyDown[2] = false;
            BaseScreen.upPressed = false;
            --selected;
            if (selected < 0) {
                selected = rows.size() - 1;
            }

            moved = true;
        }

        // Same target rule, clamps and end-row snapping as show.
        if (moved) {
            scrollTarget = selected * BaseScreen.lineHeight - (GameCanvas.centerY - 2 * BaseScreen.lineHeight);
            if (scrollTarget > maxScroll) {
                scrollTarget = maxScroll;
            }

            if (scrollTarget < 0) {
                scrollTarget = 0;
            }

            if (selected == rows.size() - 1 || selected == 0) {
                scrollPos = scrollTarget;
            }
        }
    }

    public static void setRows(Vector list) {
        // labels is taken from battleScene.items at the same time the rows change.
        labels = GameCanvas.battleScene.items;
        rows = list;
        // Content height minus the visible area, e.g. 20 rows of 20 pixels on a 320-pixel screen:
        // 400 - 240 = 160. Negative when every row fits.
        maxScroll = list.size() * BaseScreen.lineHeight - (GameCanvas.screenHeight - 4 * BaseScreen.lineHeight);
    }

    static void confirm(ItemListScreen screen) {
        // Shows the wait alert first, then asks the session for the board list of this screen's
        // world.
        GameCanvas.showAlert(Strings.waitMessage());
        Session.getInstance().requestBoardList(screen.worldId);
    }

    static void cancel(ItemListScreen screen) {
        // Sends a refresh, then shows the wait message through showCancelDialog.
        Session.getInstance().sendRefresh();
        GameCanvas.showCancelDialog(Strings.waitMessage());
    }

    static {
        // Passes 31 to Static.regClass, then cinitclone copies the sheet images from
        // BattleScreen's static fields as they stand at that moment.
        Static.regClass(31);
        cinitclone();
    }

    public static void cinitclone() {
        spriteSheet = BattleScreen.modeImage;
        iconSheet = BattleScreen.lock2Image;
        showList = true;
    }

    /**
     * After this, showList is false and rows is null, so cinitclone and setRows must run again
     * before the list is painted.
     */
    public static void clears() {
        spriteSheet = null;
        iconSheet = null;
        statusText = null;
        rows = null;
        selected = 0;
        scrollTarget = 0;
        scrollPos = 0;
        scrollVelocity = 0;
        scrollDelta = 0;
        maxScroll = 0;
        scrolling = false;
        showList = false;
        labels = null;
    }
}
