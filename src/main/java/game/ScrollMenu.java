/*
 * Popup list of Buttons driven by keys and pointer drag. setOptions sizes and places the box and
 * resets the selection and scroll. update runs once per frame: it moves the selection with
 * wraparound, runs or cancels, and computes a clamped scroll offset in scrollTarget. The scroll
 * fields are static, so every ScrollMenu shares a single scroll state.
 */
package game;

import java.util.Vector;

import game.selnoVo.GameCanvas;

public final class ScrollMenu {
  public Vector options;
  public int selected;
  public boolean active;
  public int menuX;
  public int menuY;
  public int menuWidth;
  public int menuHeight;
  public int hintY;
  public static int scrollTarget;
  public static int scrollSaved;
  public static int scrollUnused;
  public static int scrollLimit;
  public static int scrollMax;
  private int savedScroll = 0;
  private boolean hasSavedScroll = false;

  static {
    Static.regClass(26);
    cinitclone();
  }

  /**
   * Width is the widest label plus 10, with a minimum of 115; height is one row per option plus 4.
   * With more than seven options, the box is capped at seven rows and the rest scrolls, so 10
   * options give scrollMax of 3 rows. align 0 places the box left, 1 right, and anything else
   * centered.
   */
  public final void setOptions(Vector options, int align) {
    this.options = options;
    menuWidth = 0;
    menuHeight = 0;
    for (int i = 0; i < options.size(); i++) {
      Button button = (Button) options.elementAt(i);
      int width;
      if ((width = Fonts.body.stringWidth(button.label)) > menuWidth) {
        menuWidth = width;
      }
      menuHeight += BaseScreen.rowHeight;
    }
    menuWidth += 10;
    if (menuWidth < 115) {
      menuWidth = 115;
    }
    menuHeight += 4;
    if (align == 0) {
      menuX = 2;
    } else if (align == 1) {
      menuX = GameCanvas.screenWidth - menuWidth - 2;
    } else {
      menuX = (GameCanvas.screenWidth >> 1) - (menuWidth >> 1);
    }
    // Places the bottom of the box 27 px above the screen bottom. Screens shorter than 200 px move
    // it 10 px lower.
    menuY = GameCanvas.screenHeight - 21 - menuHeight - 6;
    hintY = GameCanvas.screenHeight - BaseScreen.rowHeight;
    if (options.size() > 7) {
      menuY = GameCanvas.screenHeight - BaseScreen.rowHeight * 7 - 31;
      menuHeight = BaseScreen.rowHeight * 7 + 4;
    }
    if (GameCanvas.screenHeight < 200) {
      menuY += 10;
    }
    active = true;
    selected = 0;
    if ((scrollMax = this.options.size() * BaseScreen.rowHeight - BaseScreen.rowHeight * 7) < 0) {
      scrollMax = 0;
    }
    scrollTarget = 0;
    scrollSaved = 0;
  }

  public final void update() {
    if (GameCanvas.keyDown[2]) {
      selected--;
      if (selected < 0) {
        selected = options.size() - 1;
      }
    } else if (GameCanvas.keyDown[8]) {
      selected++;
      if (selected > options.size() - 1) {
        selected = 0;
      }
    } else if (GameCanvas.keyDown[5] || GameCanvas.keyDown[12]
    		|| BaseScreen.isHeld((byte) 2)
    		|| BaseScreen.isHeld((byte) 0)) {
      // active is cleared before the action runs, so an action that calls setOptions leaves the
      // menu active again.
      active = false;
      if (options.size() > 0) {
        ((Button) options.elementAt(selected)).action
    		  .run();
      }
    } else if (GameCanvas.keyDown[13]
    		|| BaseScreen.isHeld((byte) 1)) {
      active = false;
    }

    // A drag scrolls relative to the offset saved when the press began. For example, dragging up
    // 30 px from a saved 0 gives 30, clamped to the range 0 to scrollMax.
    if (GameCanvas.pointerDown) {
      if (!hasSavedScroll) {
        savedScroll = scrollSaved;
        hasSavedScroll = true;
      }
      scrollTarget = savedScroll + (GameCanvas.pressY - GameCanvas.pointerY);
      if (scrollTarget > scrollMax) {
        scrollTarget = scrollMax;
      }
      if (scrollTarget < 0) {
        scrollTarget = 0;
      }
    } else {
      hasSavedScroll = false;
    }

    if (GameCanvas.keyDown[2] || GameCanvas.keyDown[8]) {
      // A key move keeps the selection two rows below the top. For example, selected 5 with a row
      // height of 20 gives an offset of 60 before clamping.
      scrollTarget = selected * BaseScreen.rowHeight - 2 * BaseScreen.rowHeight;
      if (scrollTarget > scrollMax) {
        scrollTarget = scrollMax;
      }
      if (scrollTarget < 0) {
        scrollTarget = 0;
      }
    }

    // The saved offset is refreshed only at either end of the list, which is where wraparound
    // lands.
    if (selected == options.size() - 1 || selected == 0) {
      scrollSaved = scrollTarget;
    }
    BaseScreen.consumeKey();
  }

  public static void cinitclone() {
  }

  public static void clears() {
    scrollTarget = 0;
    scrollSaved = 0;
    scrollUnused = 0;
    scrollLimit = 0;
    scrollMax = 0;
  }
}
