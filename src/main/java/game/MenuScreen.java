/*
 * Draws and drives a three-level list menu over a moving background: mode 0 lists menuLabels, mode
 * 1 a submenu from menuItems picked by submenuIndex, and mode 2 the match list menuItems[5]. Keys
 * move selectedIndex with wrap-around, clampScroll sets targetScroll, and updateScrollPhysics
 * eases currentScroll toward it so paint can offset the rows. Entering or leaving a level first
 * animates the panel shut in tick. It then runs the choice or steps back a mode, and animates open
 * again unless the chosen action set active. Mode, submenu index and the row array are static,
 * shared by every instance.
 */
package game;

import game.selnoVo.GameCanvas;
import game.selnoVo.TerrainMidlet;

import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;

public final class MenuScreen extends BaseScreen {

   /**
    * Highlighted row, kept within 0 to itemX.length - 1 by the wrap in handleInput.
    */
   private int selectedIndex = 0;

   public static String title;

   public static String helpUrl;

   /**
    * Set in layoutMenu to 25 above the list top and passed to drawPanel.
    */
   private int menuX;

   /**
    * Animated panel extent passed to drawPanel; it rises from 50 toward scrollMax when opening and
    * falls to 38 when closing.
    */
   private int scrollPos;

   /**
    * Fully open panel extent computed by layoutMenu, never above 154.
    */
   private int scrollMax;

   /**
    * Item tables indexed by submenu; only slots 0, 3 and 5 are filled, matching the two top-level
    * entries that open submenus and the match list.
    */
   private static String[][] menuItems;

   /**
    * 0 is the top level, 1 a submenu and 2 the match list; tick, paint and setMenuMode all branch
    * on it.
    */
   private static int menuMode;

   private static int submenuIndex;

   /**
    * Set when the upgrade request is sent from submenu 0.
    */
   public static boolean pendingExit;

   public static String[] menuLabels;

   /**
    * One x per row, all at half the screen width; its length is the row count used by input,
    * scrolling and painting.
    */
   private static int[] itemX;

   /**
    * rightButton switches between these two: rightCommand at the top level, leftCommand inside a
    * submenu.
    */
   private Button leftCommand;

   private Button rightCommand;

   private boolean scrollingOut = false;

   private boolean scrollingIn = false;

   /**
    * True when the finished close should run the highlighted entry, false when it should step back
    * one mode.
    */
   private boolean returnOnClose;

   public static boolean initialized;

   private int targetScroll;

   private int currentScroll;

   /**
    * Carry for updateScrollPhysics; only its low four bits survive each step.
    */
   private int scrollVelocity;

   private int scrollDelta;

   /**
    * Visible list height used as the clip; it follows scrollPos while opening and drops to 0 once
    * closed.
    */
   private int clipHeight;

   private int itemWidth;

   /**
    * Fills the static text tables. The static initializer calls it, and it must run again after
    * clears before a new MenuScreen is built, since setMenuMode reads menuLabels.length.
    */
   public static void cinitclone() {
      title = "S\u1ef0 KI\u1ec6N";
      menuItems = new String[8][];
      menuItems[0] = new String[]{Strings.gameMenuItem0(), Strings.gameMenuItem1(), Strings.gameMenuItem2(), Strings.gameMenuItem3(), Strings.gameMenuItem4(), "NÂNG CẤP", Strings.gameMenuItem6(), Strings.gameMenuItem7()};
      menuItems[3] = new String[]{Strings.optionsMenuItem0(), Strings.optionsMenuItem1(), Strings.optionsMenuItem2(), Strings.optionsMenuItem3(), Strings.optionsMenuItem4()};
      menuItems[5] = new String[]{Strings.modeMenuItem0(), Strings.modeMenuItem1(), "1 VS 1", "2 VS 2", "3 VS 3", "4 VS 4", Strings.modeMenuItem6()};
      menuLabels = new String[]{Strings.mainMenuItem0(), Strings.mainMenuItem1(), Strings.mainMenuItem2(), Strings.mainMenuItem3(), Strings.mainMenuItem4(), Strings.mainMenuItem5()};
      new Vector();
      initialized = false;
   }

   public MenuScreen() {
      super();
      viewWidth = GameCanvas.screenWidth;
      viewHeight = GameCanvas.screenHeight;
      // Starts at the top level with row 0 highlighted.
      menuMode = 0;
      submenuIndex = 0;
      this.setMenuMode(menuMode, submenuIndex);
      // The left and centre buttons share one SelectCommandAction, so both select the current row.
      SelectCommandAction selectAction = new SelectCommandAction(this);
      this.leftCommand = new Button(Strings.leftCommandLabel(), new LeftCommandAction(this));
      this.rightCommand = new Button(Strings.rightCommandLabel(), new RightCommandAction(this));
      this.leftButton = new Button(Strings.selectCommandLabel(), selectAction);
      this.centerButton = new Button("", selectAction);
      this.rightButton = this.rightCommand;
      TerrainMidlet.player.refreshEquips();
      visible = true;
   }

   /**
    * Recomputes the open extent for the current rows: scrollMax = listTop + rows*20 + 10 -
    * (listTop - 25) = rows*20 + 35. rows is capped by (centerY - 20)/20 and by itemX.length. For
    * example, 5 rows give 135, and 6 rows give 155, capped to 154. Must follow setMenuMode, which
    * sizes itemX.
    */
   private void layoutMenu() {
      int listTop = (viewHeight >> 1) - 10;
      this.menuX = listTop - 25;
      int rows;
      if ((rows = (GameCanvas.centerY - 20) / 20) >= itemX.length) {
         rows = itemX.length;
      }

      this.scrollMax = listTop + rows * 20 + 10 - this.menuX;
      if (this.scrollMax > 154) {
         this.scrollMax = 154;
      }

   }

   /**
    * Clears active so paint draws the menu, sizes the panel and starts the open animation before
    * the base show.
    */
   public final void show() {
      this.active = false;
      this.layoutMenu();
      this.beginScrollIn();
      super.show();
   }

   /**
    * Allocates itemX for the new mode's row count and centres every row. In mode 0 index becomes
    * the highlighted row; in mode 1 it names the submenu and the highlight resets to 0. Mode 2
    * keeps selectedIndex and the old scroll target.
    */
   private void setMenuMode(int mode, int index) {
      if (mode == 0) {
         itemX = new int[menuLabels.length];
      } else if (mode == 1) {
         itemX = new int[menuItems[index].length];
      } else if (mode == 2) {
         itemX = new int[menuItems[5].length];
      }

      menuMode = mode;

      for(int i = 0; i < itemX.length; ++i) {
         itemX[i] = GameCanvas.screenWidth >> 1;
      }

      if (mode == 0) {
         this.selectedIndex = index;
         this.clampScroll(index, itemX.length);
         this.rightButton = this.rightCommand;
      } else if (mode == 1) {
         submenuIndex = index;
         this.selectedIndex = 0;
         // Inside a submenu two extra rows of scroll room are allowed.
         this.clampScroll(0, itemX.length + 2);
         this.rightButton = this.leftCommand;
      }

   }

   public final void beginScrollIn() {
      this.active = false;
      this.scrollingIn = true;
      // Opening always starts from extent 50.
      this.scrollPos = 50;
   }

   /**
    * Closing runs from the current extent; tick acts on the choice once it finishes.
    */
   public final void beginScrollOut(boolean returnOnClose) {
      this.active = false;
      this.scrollingOut = true;
      this.returnOnClose = returnOnClose;
   }

   /**
    * Shows a yes/no quit prompt with yes bound to both the left and the blank centre button, then
    * makes the dialog the canvas overlay screen.
    */
   protected final void registerCommands() {
      QuitConfirmAction confirmAction = new QuitConfirmAction(this);
      GameCanvas.dialog.show(Strings.quitPrompt(), new Button(Strings.yesLabel(), confirmAction), new Button("", confirmAction), new Button(Strings.noLabel(), new QuitCancelAction(this)));
      GameCanvas.overlayScreen = GameCanvas.dialog;
   }

   public final void tick() {
      // At most six 20 px rows are visible, so maxClip never exceeds 120.
      int maxClip = (GameCanvas.centerY - 20) / 20;
      if (maxClip > 6) {
         maxClip = 6;
      }

      byte rowHeight = 20;
      Camera.camX += 3;
      BattleScreen.particles.updateAll();
      this.updateScrollPhysics();
      ParallaxBackground.updateScroll();
      ParallaxBackground.updateClouds();
      maxClip *= rowHeight;
      // Opening adds scrollMax/4 per tick: with scrollMax 135 the extent goes 50, 83, 116, then
      // 149, which is snapped to 135, and the clip follows at extent - 30 up to maxClip.
      if (this.scrollingIn) {
         this.scrollPos += this.scrollMax / 4;
         this.clipHeight = this.scrollPos - 30;
         if (this.clipHeight > maxClip) {
            this.clipHeight = maxClip;
         }

         if (this.scrollPos > this.scrollMax) {
            this.scrollPos = this.scrollMax;
            this.clipHeight = maxClip;
            this.scrollingIn = false;
         }
      }

      // Closing subtracts the same step: 135, 102, 69 (clip 39, under 40 so 0), 36, clamped to 38,
      // which ends the close.
      if (this.scrollingOut) {
         this.scrollPos -= this.scrollMax / 4;
         this.clipHeight = this.scrollPos - 30;
         if (this.clipHeight < 40) {
            this.clipHeight = 0;
         }

         if (this.scrollPos < 38) {
            this.scrollPos = 38;
            this.clipHeight = 0;
            if (this.returnOnClose) {
               // The menu has closed on a selection: run the chosen entry.
               if (menuMode == 0) {
                  // Top-level entries 0 and 3 open their menuItems table as a submenu and leave
                  // active false so the menu reopens; the other entries hand off to another screen
                  // or dialog and set active.
                  switch(this.selectedIndex) {
                  case 0:
                     this.active = false;
                     this.setMenuMode(1, this.selectedIndex);
                     break;
                  case 1:
                     this.active = true;
                     GameCanvas.showPrompt(Strings.mainMenuPrompt(), new MainMenuPromptAction(this));
                     break;
                  case 2:
                     this.active = true;
                     Session.getInstance().requestEvents();
                     GameCanvas.showCancelDialog(Strings.waitText());
                     break;
                  case 3:
                     this.setMenuMode(1, this.selectedIndex);
                     break;
                  case 4:
                     this.active = true;
                     GameCanvas.textStore.show();
                     break;
                  case 5:
                     this.active = true;
                     this.openScreen();
                  }
               } else if (menuMode == 1) {
                  // Submenu 0 sets active first; only entry 0, which opens the match list, clears
                  // it again so the menu stays visible.
                  if (submenuIndex == 0) {
                     this.active = true;
                     switch(this.selectedIndex) {
                     case 0:
                        this.active = false;
                        this.setMenuMode(2, this.selectedIndex);
                        break;
                     case 1:
                        Session.getInstance().sendRefresh();
                        GameCanvas.showCancelDialog(Strings.waitText());
                        break;
                     case 2:
                        GameCanvas.timer.open(this);
                        break;
                     case 3:
                        this.active = true;
                        ItemSlots.resetCounts();
                        GameCanvas.levelManager.show(this);
                        break;
                     case 4:
                        this.active = true;
                        Session.getInstance().requestRanking();
                        GameCanvas.showMessage(Strings.waitText());
                        break;
                     case 5:
                        this.active = true;
                        pendingExit = true;
                        Session.getInstance().requestUpgrade();
                        GameCanvas.showMessage(Strings.waitText());
                        break;
                     case 6:
                        this.active = true;
                        GameCanvas.assets.openPreviousScreen();
                        GameCanvas.assets.show(this);
                        break;
                     case 7:
                        BattleScreen.itemMode = true;
                        Session.getInstance().requestMode((byte)0);
                        break;
                     case 8:
                        GameCanvas.config.show(GameCanvas.dataStore);
                     }
                  } else if (submenuIndex == 3) {
                     this.active = true;
                     switch(this.selectedIndex) {
                     case 0:
                        GameCanvas.showCancelDialog(Strings.waitText());
                        Session.getInstance().requestListPage(0);
                        break;
                     case 1:
                        Session.getInstance().reset();
                        GameCanvas.showCancelDialog(Strings.waitText());
                        break;
                     case 2:
                        Session.getInstance().sendSetTarget(TerrainMidlet.player.id);
                        GameCanvas.showCancelDialog(Strings.waitText());
                        break;
                     case 3:
                        GameCanvas.playerStore.show(this);
                        break;
                     case 4:
                        String[] inputValues = new String[3];
                        String[] inputTexts = new String[]{Strings.inputDialogText0(), Strings.inputDialogText1(), Strings.inputDialogText2()};
                        GameCanvas.resources.show(inputTexts[0], new BagScreen(this, inputValues, inputTexts), new InputCancelAction(this), 2);
                        GameCanvas.overlayScreen = GameCanvas.resources;
                     }
                  }
               } else if (menuMode == 2) {
                  this.active = true;
                  // Sends the row minus one: row 2 ("1 VS 1") sends 1, row 5 ("4 VS 4") sends 4,
                  // and row 0 sends -1.
                  byte mode = (byte)(this.selectedIndex - 1);
                  Session.getInstance().joinMode(mode);
                  GameCanvas.showCancelDialog(Strings.waitText());
               }

               // The row count may have changed with the mode, so the panel size is recomputed.
               this.layoutMenu();
            } else {
               // Going back steps down one mode, never below 0. Passing submenuIndex makes mode 0
               // re-highlight the entry that opened the submenu.
               int previousMode = menuMode - 1;
               if (previousMode < 0) {
                  previousMode = 0;
               }

               this.setMenuMode(previousMode, submenuIndex);
               this.layoutMenu();
            }

            this.scrollingOut = false;
            // When the menu stays visible it reopens from extent 38, not 50; a handed-off action
            // leaves it closed.
            if (!this.active) {
               this.scrollingIn = true;
            }
         }
      }

      super.tick();
   }

   /**
    * Closes with returnOnClose true, so the highlighted entry runs once the close finishes.
    */
   protected final void onBack() {
      this.beginScrollOut(true);
   }

   /**
    * Builds a local two-player battle. Clearing the icon store list makes the blank-named self and
    * "Enemy" entries 0 and 1. Both use the local player's gun type and the first five partIds, so
    * they are equipped identically and partIds needs at least five values. The map is then set up
    * and shown, and cursor, turn, slots, hp 70 and win state are set around player 0.
    */
   public static void startBattle(byte mapId, byte mapMode, short[] xs, short[] ys, short[] extras, short[] partIds) {
      GameCanvas.iconStore.players.removeAllElements();
      PlayerInfo self;
      (self = new PlayerInfo()).name = "";
      self.gunType = TerrainMidlet.player.gunType;

      int i;
      for(i = 0; i < 5; ++i) {
         self.equips[self.gunType][i] = partIds[i];
      }

      self.refreshEquips();
      GameCanvas.iconStore.players.addElement(self);
      PlayerInfo enemy;
      (enemy = new PlayerInfo()).name = "Enemy";
      enemy.gunType = TerrainMidlet.player.gunType;

      for(i = 0; i < 5; ++i) {
         enemy.equips[enemy.gunType][i] = partIds[i];
      }

      enemy.refreshEquips();
      GameCanvas.iconStore.players.addElement(enemy);
      GameCanvas.mapManager.initBattle(mapId, mapMode, xs, ys, extras, 0);
      GameCanvas.mapManager.show();
      BattleScreen.itemMode = true;
      BattleScreen.cursor.followIndex(0);
      TurnManager.setNextPlayer((byte)0);
      TurnManager.players[0].player = false;
      TurnManager.players[0].slots = Assets.createSlots();
      BattleScreen.winState = 0;
      TurnManager.players[0].hp = 70;
      BattleScreen.currentUnit = 0;
   }

   public final void openScreen() {
      GameCanvas.audio.show(this);
   }

   public final void refreshShop() {
      GameCanvas.config.show(this);
   }

   /**
    * Eases currentScroll toward targetScroll in fixed point: four times the gap is added to
    * scrollVelocity, currentScroll moves by velocity/16, and the low four bits carry over. For
    * example, a gap of 60 gives 240, a step of 15 and carry 0; a gap of 45 then gives 180, a step
    * of 11 and carry 4. Each tick covers about a quarter of the remaining gap.
    */
   public final void updateScrollPhysics() {
      if (this.currentScroll != this.targetScroll) {
         this.scrollDelta = this.targetScroll - this.currentScroll << 2;
         this.scrollVelocity += this.scrollDelta;
         this.currentScroll += this.scrollVelocity >> 4;
         this.scrollVelocity &= 15;
      }

   }

   public final void paint(Graphics graphics) {
      BaseScreen.drawBackground(graphics);
      Resources.draw(graphics);
      ParallaxBackground.drawForeground(graphics);
      super.paint(graphics);
      // The panel, header and rows are drawn only while active is false, so a handed-off screen
      // hides the menu.
      if (!this.active) {
         BaseScreen.drawPanel(graphics, this.menuX, 3, this.scrollPos, null);
         Fonts.smallFont.drawString(graphics, "2.0.1", GameCanvas.screenWidth - 2, 2, 1);
         if (menuMode == 1 || menuMode == 2) {
            int infoTop = viewHeight / 2 - 80;
            int centerX = viewWidth >> 1;
            if (submenuIndex == 0) {
               Assets.drawIcon((byte)0, centerX - 50, infoTop + 5, 17, graphics);
               PlayerInfo player = TerrainMidlet.player;
               // The frame is 5 for two of every five frames and 4 otherwise, which animates the
               // item.
               Unit.drawItem(player.gunType, GameCanvas.frameCounter % 5 > 2 ? 5 : 4, centerX - 50, infoTop + 40, 0, player.equipment, graphics);
               int textX = centerX - 30;
               Fonts.infoFont.drawString(graphics, new StringBuffer(String.valueOf(Strings.nameLabel())).append(": ").append(TerrainMidlet.player.name).toString(), textX, infoTop, 0);
               Fonts.infoFont.drawString(graphics, new StringBuffer("Level: ").append(TerrainMidlet.player.level).toString(), textX, infoTop + 14, 0);
               Fonts.infoFont.drawString(graphics, new StringBuffer(String.valueOf(Strings.moneyLabel())).append(": ").append(TerrainMidlet.player.money).append("~").toString(), textX, infoTop + 28, 0);
            }

            Fonts.menuFont.drawString(graphics, menuLabels[submenuIndex], viewWidth >> 1, 5, 2);
         }

         int listTop = (viewHeight >> 1) - 10;
         // Clipping to clipHeight reveals the rows gradually during the open and close animations;
         // the translate shifts all later drawing up by currentScroll.
         graphics.setClip(0, listTop, GameCanvas.screenWidth, this.clipHeight);
         graphics.translate(0, -this.currentScroll);
         int rowHeight = 20;
         this.itemWidth = 152;
         int highlightX = GameCanvas.screenWidth / 2 - this.itemWidth / 2;
         // The highlight bar is hidden while closing.
         if (!this.scrollingOut) {
            graphics.setColor(3374591);
            graphics.fillRect(highlightX, listTop + selectedIndex * rowHeight, this.itemWidth, 22);
            int highlightY = listTop + selectedIndex * rowHeight;
            graphics.drawImage(BattleScreen.arrowMenuImage, highlightX, highlightY, 0);
            // The same arrow image, rotated 180 degrees (transform 3) and anchored by its
            // top-right corner (TOP|RIGHT = 24), caps the bar's right end.
            graphics.drawRegion(BattleScreen.arrowMenuImage, 0, 0, 14, 21, 3, highlightX + this.itemWidth, highlightY, 24);
         }

         for(int i = 0; i < itemX.length; ++i) {
            if (menuMode == 0) {
               Fonts.menuFont.drawString(graphics, menuLabels[i], itemX[i], listTop + i * rowHeight, 2);
            } else if (menuMode == 1) {
               Fonts.menuFont.drawString(graphics, menuItems[submenuIndex][i], itemX[i], listTop + i * rowHeight, 2);
            } else if (menuMode == 2) {
               Fonts.menuFont.drawString(graphics, menuItems[5][i], itemX[i], listTop + i * rowHeight, 2);
            }
         }

         // An alert is drawn while the player has unspent stat points.
         if (TerrainMidlet.player.statPoints != 0) {
            BaseScreen.drawAlert(graphics, 5);
         }
      }

   }

   public final void handleInput() {
      // Keys are ignored during either animation. Key 2 moves back and key 8 forward, wrapping at
      // both ends, and clearing each flag makes one press move one row.
      if (!this.scrollingIn && !this.scrollingOut) {
         byte moved = 0;
         if (GameCanvas.keyDown[2]) {
            GameCanvas.keyDown[2] = false;
            moved = 1;
            selectedIndex = selectedIndex - 1 < 0 ? itemX.length - 1 : selectedIndex - 1;
         } else if (GameCanvas.keyDown[8]) {
            moved = 1;
            GameCanvas.keyDown[8] = false;
            selectedIndex = selectedIndex + 1 > itemX.length - 1 ? 0 : selectedIndex + 1;
         }

         if (moved != 0) {
            this.clampScroll(selectedIndex, itemX.length);
         }

         super.handleInput();
         BaseScreen.consumeKey();
      }
   }

   /**
    * Aims to centre the row: target = index*20 - clipHeight/2, limited to count*20 minus the
    * visible height and to at least 0. Example: index 7 of 8 with clipHeight 120 gives 140 - 60 =
    * 80, capped to 160 - 120 = 40.
    */
   private void clampScroll(int index, int count) {
      byte rowHeight = 20;
      this.targetScroll = index * rowHeight - this.clipHeight / 2;
      int visibleHeight = (GameCanvas.centerY - 20) / rowHeight;
      if (visibleHeight > 6) {
         visibleHeight = 6;
      }

      visibleHeight *= rowHeight;
      if (this.targetScroll > count * rowHeight - visibleHeight) {
         this.targetScroll = count * rowHeight - visibleHeight;
      }

      if (this.targetScroll < 0) {
         this.targetScroll = 0;
      }

   }

   /**
    * Asks the platform to open url, then ends the midlet; if the request throws
    * ConnectionNotFoundException, the midlet keeps running and nothing is shown.
    */
   static void openUrl(MenuScreen screen, String url) {
      String target = url;

      try {
         TerrainMidlet.midlet.platformRequest(target);
         TerrainMidlet.midlet.notifyDestroyed();
      } catch (ConnectionNotFoundException e) {
         ;
      }

   }

   /**
    * Resets every static to null or its default; cinitclone must refill the tables before reuse.
    */
   public static void clears() {
      title = null;
      helpUrl = null;
      menuItems = null;
      menuMode = 0;
      submenuIndex = 0;
      pendingExit = false;
      menuLabels = null;
      itemX = null;
      initialized = false;
   }

   static {
      Static.regClass(22);
      // Fills the static tables when the class loads.
      cinitclone();
   }
}
