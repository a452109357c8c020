/*
 * An item chest screen: it shows the shared list SpriteSheet.allItems, moves a selection through
 * it with the direction keys and prints the chosen item's name, expiry and bonuses under the list.
 * handleInput() changes selected and calls selectItem(), which caches the texts that paint()
 * draws. update() rereads the list and its count each frame. enter() must run before the screen is
 * used, since it builds the three soft-key buttons and fills the cached texts for the first item.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import game.selnoVo.GameCanvas;
import game.selnoVo.TerrainMidlet;

public final class BoardState extends Screen {
   private int itemCount = 0;
   /**
    * Number of rows the up and down keys jump at once.
    */
   private int pageSize = 8;
   Vector items;
   /**
    * Set back to 0 by confirm() when its prompt opens.
    */
   int selectedCount;
   /**
    * Index into items of the highlighted entry.
    */
   int selected;
   /**
    * Its x is the horizontal shift of the scrolling detail line; selectItem() puts it back to 0.
    */
   private Vector2 pulse;
   private ItemStats selectedItem;
   /**
    * Texts of the selected item, cached by selectItem() so paint() does not rebuild them every
    * frame.
    */
   private String detail;
   private String name;
   private String expiry;

   public BoardState() {
      this.items = new Vector<>();
      this.pulse = new Vector2(0, 1);
      this.panelX = GameCanvas.screenWidth / 2 - 75;
      // On a 320-pixel screen with 20-pixel lines this gives (320 - 20) / 2 - 85 = 65.
      this.panelY = (GameCanvas.screenHeight - BaseScreen.lineHeight) / 2 - 85;
      this.panelWidth = 170;
      this.layout();
      this.title = "Rương đồ";
   }

   public final void paint(Graphics g) {
      super.paint(g);
      g.setColor(3832504);
      g.fillRoundRect(GameCanvas.screenWidth / 2 - 85, this.panelY + 23, 170, 68, 6, 6);
      // An empty list draws only the background box and the soft keys.
      if (this.items.size() != 0) {
         ItemListView.draw(g, GameCanvas.screenWidth / 2 - 78, this.panelY + 29, this.items, this.selected);
         int x = GameCanvas.screenWidth / 2 - 85;
         int y = this.panelY + 93;
         int infoScroll = 0;
         int offset = 0;
         PlayerInfo info = TerrainMidlet.player;
         String playerInfo = "" + Strings.assetsLabel() + ": " + info.money + Strings.coinUnit() + "-" + info.maxHp + Strings.gemUnit();
         // scroll the detail line back and forth when it is wider than the box
         if ((offset = Fonts.value.stringWidth(this.detail)) > 155) {
            // The overflow (detail width minus the 155-pixel box) goes to Log.bounce as the range
            // for pulse; a shorter line keeps the 0 shift that selectItem() set.
            Log.bounce(this.pulse, offset - 155);
         }
         infoScroll = this.pulse.x;
         Fonts.title.drawString(g, playerInfo, GameCanvas.screenWidth / 2, y - 1, 3);
         g.setColor(2378093);
         g.fillRoundRect(x, y + 14, 170, 16, 6, 6);
         g.fillRoundRect(x, y + 34, 170, 16, 6, 6);
         g.fillRoundRect(x, y + 54, 170, 16, 6, 6);
         Fonts.label.drawString(g, this.name, x + 6, y + 15, 0);
         Fonts.value.drawString(g, this.expiry, x + 6, y + 35, 0);
         // Keeps the shifted detail text inside the box's 170-pixel width.
         g.setClip(x, y, 170, this.panelWidth);
         Fonts.value.drawString(g, this.detail, x + 6 + infoScroll, y + 55, 0);
      }

      // drawCommands() resets the translation and clip, so the clip set above does not cut off the
      // soft-key labels.
      this.drawCommands(g);
   }

   public final void confirm(String question) {
      // The prompt's confirm is a SendResetAction bound to this screen.
      GameCanvas.showPrompt(question, new SendResetAction(this));
      this.selectedCount = 0;
   }

   private void selectItem() {
      // Needs a non-empty list; enter() and handleInput() check the size before calling this.
      this.selectedItem = (ItemStats)this.items.elementAt(this.selected);
      this.detail = this.selectedItem.describeBonuses();
      Log.d("equip Detail= " + this.detail);
      this.name = this.selectedItem.description;
      this.expiry = "Ngày hết hạn: " + this.selectedItem.amount;
      // The detail scroll starts again from the left edge for the new item.
      this.pulse.x = 0;
   }

   public final void update() {
      super.update();
      // Reread every frame, so a list replaced in SpriteSheet shows up without entering the screen
      // again.
      this.items = SpriteSheet.allItems;
      this.itemCount = this.items.size();
      if (this.itemCount == 0) {
         return;
      } else {
         // Passes the count to ItemListView, which draws the list in paint().
         ItemListView.setCount(this.itemCount);
      }
   }

   public final void enter(BaseScreen parent) {
      super.show(parent);
      this.active = false;
      this.items = SpriteSheet.allItems;
      this.selected = 0;
      this.leftButton = new Button(Strings.selectLabel(), new ToggleSelectAction(this));
      this.centerButton = new Button(Strings.sendLabel(), new SendSelectionAction(this));
      this.rightButton = new Button(Strings.closeLabel(), new ResetStateAction2(this));
      // elementAt(0) would throw on an empty list, so the cached texts stay unset then; paint()
      // skips them for an empty list.
      if (this.items.size() == 0) {
         return;
      } else {
         this.selectItem();
      }
   }

   public final void handleInput() {
      super.handleInput();
      if (this.items.size() == 0) {
         return;
      } else {
         // Left and right step one entry and wrap: left from 0 goes to itemCount - 1, right from
         // the last entry goes to 0. Each handled key is cleared so it acts only once.
         if (GameCanvas.keyDown[4]) {
            GameCanvas.keyDown[4] = false;
            this.selected--;
            if (this.selected < 0) {
               this.selected = this.itemCount - 1;
            }

            this.selectItem();
         }

         if (GameCanvas.keyDown[6]) {
            GameCanvas.keyDown[6] = false;
            this.selected++;
            if (this.selected > this.itemCount - 1) {
               this.selected = 0;
            }

            this.selectItem();
         }

         // Down and up jump pageSize rows and stop at the ends instead of wrapping: with 5 items
         // and selected 3, down gives 11, which is clamped to 4.
         if (GameCanvas.keyDown[8]) {
            GameCanvas.keyDown[8] = false;
            this.selected += this.pageSize;
            if (this.selected > this.itemCount - 1) {
               this.selected = this.itemCount - 1;
            }

            this.selectItem();
         }

         if (GameCanvas.keyDown[2]) {
            GameCanvas.keyDown[2] = false;
            this.selected -= this.pageSize;
            if (this.selected < 0) {
               this.selected = 0;
            }

            this.selectItem();
         }
      }
   }
}
