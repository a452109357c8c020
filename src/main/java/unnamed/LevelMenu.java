/*
 * Scrolling level-selection screen: setLevels sorts incoming ItemStats by grade, adds a header row
 * before each grade and resets selection and scroll bounds. handleInput moves the selection with
 * wrap-around, skipping header rows, and sets scrollTarget; update eases scrollPos toward it each
 * frame, and paint draws the rows shifted by scrollPos. The select command ends in startLevel,
 * which requests the board list for the chosen row's type and records its grade as the current
 * level. The images are shared from BattleScreen by cinitclone and dropped by clears; levels is
 * null until setLevels runs, so that call must come before paint, input or startLevel.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LevelMenu extends Screen {
   /**
    * Desired scroll offset in pixels, clamped to 0..maxScroll whenever the selection moves.
    */
   private int scrollTarget;
   private int scrollPos;
   /**
    * Sub-pixel carry in sixteenths; updateScroll keeps only its low four bits after each step.
    */
   private int scrollVel;
   private int scrollDelta;
   /**
    * Largest scroll offset, set by setLevels from the row count and screen height and never below
    * 0.
    */
   private int maxScroll;
   private int reserved = 0;
   /**
    * Index into levels of the highlighted row; setLevels starts it at 1, the first row after the
    * leading header.
    */
   public int selected;
   public Vector levels;
   /**
    * Header titles indexed by a header row's grade; paint reads labels[grade], so it must cover
    * every grade shown.
    */
   public static String[] labels = null;
   private static Image iconStrip;
   private static Image headerImage;
   private static Image itemImage;

   static {
      Static.regClass(27);
      // Runs once at class load; it can be called again to re-read the shared images after clears.
      cinitclone();
   }

   public static void cinitclone() {
      labels = null;
      iconStrip = BattleScreen.imgStat;
      headerImage = BattleScreen.imgTrs;
      itemImage = BattleScreen.imgIcon;
   }

   /**
    * Select ends in startLevel, back in onBack, and menu shows the title screen.
    */
   public LevelMenu() {
      this.selectCommand = new ActionCommand(Strings.selectLabel(), new StartLevelListener(this));
      this.backCommand = new ActionCommand(Strings.backLabel(), new BackListener(this));
      this.menuCommand = new ActionCommand(Strings.menuLabel(), new RefreshListener(this));
   }

   protected final void startLevel() {
      byte type;
      if (this.levels.isEmpty()) {
         return;
      }

      // header rows carry type -1 and cannot be started
      if ((type = ((ItemStats)this.levels.elementAt(this.selected)).type) == -1) {
         return;
      }

      // Requests boards for the row's type, shows a cancellable wait dialog and zeroes the round
      // counters for the new level.
      MessageSender.getInstance().sendRequestBoardList(type);
      selnoVo.gameView.showCancelDialog(Strings.cancelDialogText());
      RoundCounters.third = 0;
      RoundCounters.second = 0;
      RoundCounters.first = 0;
      // The current level is the row's grade, not its type.
      Constants.currentLevel = ((ItemStats)this.levels.elementAt(this.selected)).grade;
      MathUtil.debug(new StringBuffer("CURR LEVEL= ").append(Constants.currentLevel).toString());
   }

   public final void onEnter() {
      super.onEnter();
   }

   public final void paint(Graphics graphics) {
      Screen.paintBackground(graphics);
      Background.paint(graphics);

      // Tiles the bottom strip at 32-pixel steps across the whole width, 62 pixels above the
      // bottom edge.
      for(int x = 0; x <= selnoVo.gameView.screenWidth; x += 32) {
         graphics.drawImage(Constants.bottomTile, x, selnoVo.gameView.screenHeight - 62, 0);
      }

      // Shift down 5, clip the list above the bottom bar (10 pixels taller on screens under 150
      // wide), then shift up by scrollPos so rows scroll.
      graphics.translate(0, 5);
      graphics.setClip(0, 0, selnoVo.gameView.screenWidth, selnoVo.gameView.screenHeight - 15 - Screen.lineHeight + (selnoVo.gameView.screenWidth < 150 ? 10 : 0));
      graphics.translate(0, -this.scrollPos);
      int y = 0;

      for(int index = 0; index < this.levels.size(); ++index) {
         if (index == this.selected) {
            graphics.setColor(16767817);
            graphics.fillRect(1, y + 3, selnoVo.gameView.screenWidth - 2, Screen.lineHeight);
         }

         ItemStats item;
         // Header rows tile headerImage across the width, print labels[grade] and take lineHeight
         // + 3 pixels instead of lineHeight.
         if ((item = (ItemStats)this.levels.elementAt(index)).type == -1) {
            for(int tile = 0; tile <= selnoVo.gameView.screenWidth / headerImage.getWidth(); ++tile) {
               graphics.drawImage(headerImage, tile * headerImage.getWidth(), y + 2, 0);
            }

            FontBank.titleFont.drawString(graphics, labels[item.grade], 10, y + 3, 0);
            y += Screen.lineHeight + 3;
         } else {
            graphics.drawImage(itemImage, 10, y + 6, 0);
            FontBank.textFont.drawString(graphics, new StringBuffer(String.valueOf(Strings.levelLabel())).append(" ").append(item.type).toString(), 30, y + 5, 0);
            // The rank icon is a 7x7 cell of iconStrip picked at row rank * 7, drawn only for
            // ranks 0 to 2.
            if (item.rank >= 0 && item.rank <= 2) {
               graphics.drawRegion(iconStrip, 0, item.rank * 7, 7, 7, 0, selnoVo.gameView.screenWidth - 20, y + 9, 0);
            }

            y += Screen.lineHeight;
         }
      }

      super.paint(graphics);
   }

   public final void handleInput() {
      super.handleInput();
      int moved = 0;
      if (selnoVo.gameView.keyDown[8]) {
         // Clearing the key means one press moves one row.
         selnoVo.gameView.keyDown[8] = false;
         Screen.downPressed = false;
         // Wrap goes to 1, past the leading header, and one header is stepped over; e.g. rows [H,
         // a, b, H, c]: from 2 down lands on 4, from 4 wraps to 1.
         ++this.selected;
         if (this.selected >= this.levels.size()) {
            this.selected = 1;
         }

         if (this.selected < this.levels.size() && ((ItemStats)this.levels.elementAt(this.selected)).type == -1) {
            ++this.selected;
         }

         if (this.selected >= this.levels.size()) {
            this.selected = 1;
         }

         moved = 1;
      } else if (selnoVo.gameView.keyDown[2]) {
         selnoVo.gameView.keyDown[2] = false;
         Screen.upPressed = false;
         // From 1 this reaches header 0, steps to -1 and wraps to the last row; from 4 in [H, a,
         // b, H, c] it skips header 3 and lands on 2.
         --this.selected;
         if (this.selected < 0) {
            this.selected = this.levels.size() - 1;
         }

         if (this.selected >= 0 && this.selected < this.levels.size() && ((ItemStats)this.levels.elementAt(this.selected)).type == -1) {
            --this.selected;
         }

         if (this.selected < 0) {
            this.selected = this.levels.size() - 1;
         }

         moved = 1;
      }

      if (moved != 0) {
         // Centres the selected row in the visible height; e.g. selected 6, lineHeight 20,
         // screenHeight 215: 120 - (215 - 35 - 20) / 2 = 40.
         this.scrollTarget = this.selected * Screen.lineHeight - (selnoVo.gameView.screenHeight - 35 - Screen.lineHeight) / 2;
         if (this.scrollTarget > this.maxScroll) {
            this.scrollTarget = this.maxScroll;
         }

         if (this.scrollTarget < 0) {
            this.scrollTarget = 0;
         }

         // Landing on the first or last row snaps scrollPos at once, so a wrap does not animate
         // across the whole list.
         if (this.selected == this.levels.size() - 1 || this.selected == 0) {
            this.scrollPos = this.scrollTarget;
         }
      }

   }

   // eases scrollPos toward scrollTarget, keeping the fractional part in scrollVel
   public final void updateScroll() {
      if (this.scrollPos != this.scrollTarget) {
         // Shift binds looser than minus, so delta is four times the remaining distance and >> 4
         // moves about a quarter of it; e.g. pos 0, target 10: pos goes 2, 4, 6 while vel keeps 8,
         // 8, 0.
         this.scrollDelta = this.scrollTarget - this.scrollPos << 2;
         this.scrollVel += this.scrollDelta;
         this.scrollPos += this.scrollVel >> 4;
         this.scrollVel &= 15;
      }

   }

   public final void update() {
      super.update();
      Background.update();
      this.updateScroll();
      // Once an overshoot below 0 or past maxScroll is near its target, the target is reset to
      // that bound.
      if (Math.abs(this.scrollTarget - this.scrollPos) < 15 && this.scrollPos < 0) {
         this.scrollTarget = 0;
      }

      if (Math.abs(this.scrollTarget - this.scrollPos) < 10 && this.scrollPos > this.maxScroll) {
         this.scrollTarget = this.maxScroll;
      }

   }

   // sorts by grade, adds a header row (type -1) before each grade and keeps the items of a grade ordered by type
   public final void setLevels(Vector source) {
      this.levels = new Vector();
      byte lastGrade = -1;
      // Sorts the caller's Vector in place by grade.
      quickSort(source, 0, source.size() - 1);

      for(int index = 0; index < source.size(); ++index) {
         ItemStats item;
         byte grade = (item = (ItemStats)source.elementAt(index)).grade;
         // Grades arrive ascending, so a rise in grade starts a new section with a header row
         // carrying that grade.
         if (lastGrade < grade) {
            this.levels.addElement(new ItemStats((byte)-1, (byte)0, (byte)0, grade));
            lastGrade = grade;
         }

         int position;
         ItemStats other;
         // Walks back past items of larger type, stopping at the section header or index 0, then
         // inserts after; e.g. types 5 then 2 in one grade end as header, 2, 5, and equal types
         // keep arrival order.
         for(position = this.levels.size() - 1; position > 0 && ((other = (ItemStats)this.levels.elementAt(position)).type != -1 && other.type > item.type); --position) {
         }

         this.levels.insertElementAt(item, position + 1);
      }

      this.scrollTarget = 0;
      this.scrollPos = 0;
      this.selected = 1;
      // E.g. 10 rows of 20 pixels on a 160-high screen: 200 - 100 = 100.
      this.maxScroll = this.levels.size() * Screen.lineHeight - (selnoVo.gameView.screenHeight - 60);
      if (this.maxScroll < 0) {
         this.maxScroll = 0;
      }

   }

   /**
    * Partitions around the last element's grade: left scans up for grade >= pivot, right scans
    * down for grade <= pivot, and crossed pointers swap the pivot into left before both halves
    * recurse; equal grades may be reordered, and setLevels re-sorts within each grade by type.
    */
   private static void quickSort(Vector list, int low, int high) {
      if (high - low > 0) {
         byte pivot = ((ItemStats)list.elementAt(high)).grade;
         int left = low - 1;
         int right = high;

         while(true) {
            ++left;
            if (((ItemStats)list.elementAt(left)).grade >= pivot) {
               // right > 0 keeps the down scan inside the list; the up scan needs no bound because
               // the pivot at high stops it.
               while(right > 0) {
                  --right;
                  if (((ItemStats)list.elementAt(right)).grade <= pivot) {
                     break;
                  }
               }

               if (left >= right) {
                  swap(list, left, high);
                  quickSort(list, low, left - 1);
                  quickSort(list, left + 1, high);
                  return;
               }

               swap(list, left, right);
            }
         }
      }
   }

   private static void swap(Vector list, int first, int second) {
      Object held = list.elementAt(second);
      list.setElementAt(list.elementAt(first), second);
      list.setElementAt(held, first);
   }

   /**
    * Back asks for a refresh through MessageSender and shows the cancel dialog while waiting.
    */
   static void onBack(LevelMenu menu) {
      MessageSender.getInstance().sendRefresh();
      selnoVo.gameView.showCancelDialog(Strings.cancelDialogText());
   }

   /**
    * Releases the static references; paint uses these images, so cinitclone must run again before
    * the menu is painted.
    */
   public static void clears() {
      labels = null;
      iconStrip = null;
      headerImage = null;
      itemImage = null;
   }
}
