/*
 * Shows a scrollable list of levels grouped under header rows, lets up and down keys move the
 * highlight, and opens the chosen level. setRooms has to run first, because items stays null until
 * it builds the rows, resets the selection and computes maxScroll. After that, handleInput sets
 * targetScroll from the selection, tick calls animateScroll to ease scrollPos toward it, and paint
 * uses scrollPos as a vertical offset. The three static images are taken from BattleScreen's
 * images in cinitclone and dropped again by clears.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import game.selnoVo.GameCanvas;

public final class LevelSelectScreen extends BaseScreen {
  /**
   * Pixel offset the list eases toward; handleInput clamps it to 0..maxScroll.
   */
  private int targetScroll;
  
  private int scrollPos;
  
  /**
   * Carries the low 4 fraction bits between animateScroll calls.
   */
  private int velocity;
  
  private int drift;
  
  /**
   * Largest scroll offset, computed in setRooms from the row count and never negative.
   */
  private int maxScroll;
  
  private int prevIndex = 0;
  
  /**
   * Index into items of the highlighted row; key navigation steps over header rows.
   */
  public int selected;
  
  /**
   * Header captions, indexed by a header row's group value.
   */
  public static String[] levelNames;

  
  public final void show() {
    super.show();
  }

  
  
  static {
    Static.regClass(27);
    cinitclone();
  }
  
  /**
   * Clears levelNames and points the images at whatever BattleScreen holds at the moment of the
   * call.
   */
  public static void cinitclone() {
    levelNames = null;
    states = BattleScreen.statImage;
    headers = BattleScreen.trsImage;
    icons = BattleScreen.iconImage;
  }
  
  public final void paint(Graphics g) {
    BaseScreen.drawBackground(g);
    ParallaxBackground.drawLayers(g);
    // Tiles the ground image every 32 pixels across the width, 62 pixels above the bottom edge.
    for (int x = 0; x <= GameCanvas.screenWidth; x += 32)
      g.drawImage(Assets.groundTile, x, GameCanvas.screenHeight - 43 - 19, 0); 
    Graphics graphics = g;
    graphics.translate(0, 5);
    // Clips the list above the button bar. Screens narrower than 150 pixels get 10 extra pixels of
    // list.
    graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight - 15 - rowHeight + ((GameCanvas.screenWidth < 150) ? 10 : 0));
    // Shifting up by scrollPos lets row y values be written as offsets from the top of the list.
    graphics.translate(0, -scrollPos);
    // Running y of the current row. Header rows advance it by rowHeight + 3 and level rows by
    // rowHeight.
    int i = 0;
    for (int index = 0; index < items.size(); index++) {
      LevelItem item;
      if (index == selected) {
        graphics.setColor(16767817);
        graphics.fillRect(1, i + 3, GameCanvas.screenWidth - 2, rowHeight);
      } 
      // A number of -1 marks a header row: the header image is tiled across the width and the
      // group's name is printed over it.
      if ((item = (LevelItem)items.elementAt(index)).number == -1) {
        for (int k = 0; k <= GameCanvas.screenWidth / headers.getWidth(); k++)
          graphics.drawImage(headers, k * headers.getWidth(), i + 2, 0); 
        Fonts.headerFont.drawString(graphics, levelNames[item.group], 10, i + 3, 0);
        i += rowHeight + 3;
        continue;
      } 
      graphics.drawImage(icons, 10, i + 6, 0);
      Fonts.itemFont.drawString(graphics, Strings.levelText() + " " + item.number, 30, i + 5, 0);
      // States 0 to 2 pick a 7x7 cell from a vertical strip, for example state 2 reads from y 14.
      // Other values draw no marker.
      if (item.state >= 0 && item.state <= 2)
        graphics.drawRegion(states, 0, 7 * item.state, 7, 7, 0, GameCanvas.screenWidth - 20, i + 9, 0); 
      i += rowHeight;
    } 
    super.paint(g);
  }
  
  private static Image states;
  
  private static Image headers;
  
  private static Image icons;
  
  public Vector items;
  
  public LevelSelectScreen() {
    this.leftButton = new Button(Strings.enterText(), new SelectListener(this));
    this.rightButton = new Button(Strings.backText(), new BackListener(this));
    this.centerButton = new Button(Strings.resumeText(), new ResumeListener(this));
  }
  
  protected final void enterLevel() {
    byte number;
    // Nothing happens when the list is empty or the selection is a header.
    if (this.items.isEmpty())
      return; 
    if ((number = ((LevelItem)this.items.elementAt(this.selected)).number) == -1)
      return; 
    // Requests this level's boards, then resets ItemListScreen's scroll and selection so the next
    // list opens at the top.
    Session.getInstance().requestBoardList(number);
    GameCanvas.showCancelDialog(Strings.confirmText());
    ItemListScreen.scrollPos = 0;
    ItemListScreen.scrollTarget = 0;
    ItemListScreen.selected = 0;
    Assets.currentLevel = ((LevelItem)this.items.elementAt(this.selected)).group;
    Log.d("CURR LEVEL= " + Assets.currentLevel);
  }
  
  public final void handleInput() {
    super.handleInput();
    boolean moved = false;
    // Key 8 moves down, and clearing its flag makes one press move one row.
    if (GameCanvas.keyDown[8]) {
      GameCanvas.keyDown[8] = false;
      downPressed = false;
      if (this.items.isEmpty())
        return; 
      this.selected++;
      // Wrapping goes to index 1, past the header setRooms puts first.
      if (this.selected >= this.items.size())
        this.selected = 1; 
      // Steps over one header. The check after it wraps again if that step ran past the end.
      if (((LevelItem)this.items.elementAt(this.selected)).number == -1)
        this.selected++; 
      if (this.selected >= this.items.size())
        this.selected = 1; 
      moved = true;
    } else if (GameCanvas.keyDown[2]) {
      GameCanvas.keyDown[2] = false;
      upPressed = false;
      if (this.items.isEmpty())
        return; 
      this.selected--;
      if (this.selected < 0)
        this.selected = this.items.size() - 1; 
      if (((LevelItem)this.items.elementAt(this.selected)).number == -1)
        this.selected--; 
      if (this.selected < 0)
        this.selected = this.items.size() - 1; 
      moved = true;
    } 
    if (moved) {
      // Centres the selected row. For example, selected 6, rowHeight 20 and screenHeight 175 give
      // 120 - (175 - 35 - 20) / 2 = 60.
      this.targetScroll = this.selected * rowHeight - (GameCanvas.screenHeight - 35 - rowHeight) / 2;
      if (this.targetScroll > this.maxScroll)
        this.targetScroll = this.maxScroll; 
      if (this.targetScroll < 0)
        this.targetScroll = 0; 
      // At the first or last row the scroll jumps at once, so a wrap does not ease through the
      // whole list.
      if (this.selected == this.items.size() - 1 || this.selected == 0)
        this.scrollPos = this.targetScroll; 
    } 
  }
  
  // Eases scrollPos toward targetScroll, keeping a 4-bit fractional remainder in velocity.
  public final void animateScroll() {
    if (this.scrollPos != this.targetScroll) {
      // Shift binds looser than minus, so this is the gap times 4, a fixed-point step of a quarter
      // gap. For a gap of 40, velocity becomes 160, scrollPos moves 10 and the remainder is 0.
      this.drift = this.targetScroll - this.scrollPos << 2;
      this.velocity += this.drift;
      this.scrollPos += this.velocity >> 4;
      this.velocity &= 0xF;
    } 
  }
  
  public final void tick() {
    super.tick();
    ParallaxBackground.updateScroll();
    animateScroll();
    // Once scrollPos is within 15 of the target while below 0, or within 10 while above maxScroll,
    // the target snaps to that bound.
    if (Math.abs(this.targetScroll - this.scrollPos) < 15 && this.scrollPos < 0)
      this.targetScroll = 0; 
    if (Math.abs(this.targetScroll - this.scrollPos) < 10 && this.scrollPos > this.maxScroll)
      this.targetScroll = this.maxScroll; 
  }
  
  // Sorts the entries by group, adds a header row before each new group and keeps entries ordered by number within it.
  public final void setRooms(Vector vector) {
    // Rebuilds items from scratch. The group sort reorders the passed vector in place.
    this.items = new Vector();
    byte lastGroup = -1;
    int index;
    int i = vector.size() - 1;
    quickSort(vector, 0, i);
    nextItem: for (index = 0; index < vector.size(); ) {
      byte group;
      LevelItem item;
      // Because the input is now sorted by group, a header with number -1 appears once, each time
      // the group rises.
      if (lastGroup < (group = (item = (LevelItem)vector.elementAt(index)).group)) {
        this.items.addElement(new LevelItem((byte)-1, (byte)0, (byte)0, (byte)group));
        lastGroup = group;
      } 
      // Walks back past rows with larger numbers, stopping at a header or at index 0, then inserts
      // the item. For rows [H, 3, 7] and number 5, the walk stops at 3 and the result is [H, 3, 5,
      // 7].
      i = this.items.size() - 1;
      while (true) {
        if (i > 0 && ((LevelItem)this.items.elementAt(i)).number != -1 && ((LevelItem)this.items.elementAt(i)).number > item.number) {
          i--;
          continue;
        } 
        this.items.insertElementAt(item, i + 1);
        index++;
        continue nextItem;
      } 
    } 
    this.targetScroll = 0;
    this.scrollPos = 0;
    // Selects the first level row, after the opening header.
    this.selected = 1;
    // List height minus the viewport. For example, 12 rows of 20 on a 180 pixel screen give 240 -
    // 120 = 120.
    this.maxScroll = this.items.size() * rowHeight - (GameCanvas.screenHeight - 60);
    if (this.maxScroll < 0)
      this.maxScroll = 0; 
  }
  
  /**
   * Sorts the vector in place by ascending group, using the last element as pivot. The sort is not
   * stable, so setRooms restores number order afterwards. The left scan needs no bound because the
   * pivot's own group stops it; the right scan stops at index 0.
   */
  private static void quickSort(Vector vector, int low, int high) {
    if (high - low <= 0)
      return; 
    byte pivot = ((LevelItem)vector.elementAt(high)).group;
    int left = low - 1;
    int right = high;
    while (true) {
      while (((LevelItem)vector.elementAt(++left)).group < pivot);
      while (right > 0 && ((LevelItem)vector.elementAt(--right)).group > pivot);
      if (left >= right) {
        // Moves the pivot to its final index, left, before each side is sorted.
        swap(vector, left, high);
        break;
      } 
      swap(vector, left, right);
    } 
    quickSort(vector, low, left - 1);
    quickSort(vector, left + 1, high);
  }
  
  private static void swap(Vector vector, int first, int second) {
    Object object = vector.elementAt(second);
    vector.setElementAt(vector.elementAt(first), second);
    vector.setElementAt(object, first);
  }
  
  static void goBack(LevelSelectScreen screen) {
    Session.getInstance().sendRefresh();
    GameCanvas.showCancelDialog(Strings.confirmText());
  }
  
  /**
   * Drops the shared names and images; paint relies on them being set again.
   */
  public static void clears() {
    levelNames = null;
    states = null;
    headers = null;
    icons = null;
  }
}
