package game;

import game.selnoVo.GameCanvas;
import game.selnoVo.TerrainMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
 * The room (board) screen: the eight seats of a board, its owner, bet, map and name, the chat of
 * the players in it, and the owner's settings. Also the static holder of the lobby images, of the
 * map pictures from data pack 1 and of the item slots the player takes into battle.
 *
 * Pages (currentTab): 0 seats, 1 item slots, 2 character. Soft keys: left the room menu
 * (MainMenu), centre selects, right is ready / start on the seat page and next page (or cancel a
 * choice) on the others; '*' and '#' turn the pages. Digits type a chat line, which the centre or
 * left key sends and the right key erases.
 */
public final class Assets extends BaseScreen {

   public Vector players;
   public Vector bosses;
   public int[] itemSlots;
   public Scene textInput;
   public int delay;
   public int selectedIndex;
   public int ownId;
   public int popupX;
   public int popupY;
   public OptionPopup owner;
   private int bet;
   private int slotIndex;
   private boolean choosingItem;
   private boolean choosingOption;
   private int option;
   private String[] chatText;
   private int[] chatTimer;
   private Vector leftIds;
   private Button menuButton;
   private Button seatButton;
   private Button choiceButton;
   private Button readyButton;
   private Button startButton;
   private Button nextButton;
   private Button sendButton;
   private Button eraseButton;
   private Action prevAction;

   public static Image[] icons;
   public static Image[] itemImages;
   public static Image[] layerImages;
   public static Image[] statusIcons;
   public static Image groundTile;
   public static Image frameImage;
   public static Image mapImage;
   public static Image backgroundImage;
   public static String[] itemNames;
   public static byte[] iconData;
   public static byte[] bossMaps;
   public static byte[] bossMapTypes;
   public static int slotCount;
   public static Carousel slotCarousel;
   public static byte roomId;
   public static byte mapId;
   public static byte roomMode;
   public static int currentLevel;
   public static byte currentTab;

   public Assets() {
      this.players = new Vector();
      this.bosses = new Vector();
      this.leftIds = new Vector();
      this.itemSlots = new int[slotCount];
      for (int i = 0; i < slotCount; ++i) {
         this.itemSlots[i] = -1;
      }

      this.chatText = new String[8];
      this.chatTimer = new int[8];
      this.owner = new OptionPopup();
      this.textInput = new Scene();
      this.textInput.x = 10;
      this.textInput.y = GameCanvas.screenHeight - 2 * BaseScreen.barHeight - 8;
      this.textInput.width = GameCanvas.screenWidth - 20;
      this.textInput.height = BaseScreen.barHeight + 2;
      this.textInput.active = true;
      this.menuButton = new Button("Menu", new MainMenu(this));
      this.seatButton = new Button(Strings.selectLabel(), new SelectItemAction(this));
      this.choiceButton = new Button(Strings.selectLabel(), new ItemSelectAction(this));
      this.readyButton = new Button(Strings.readyLabel(), new AssetsConfirmAction(this));
      this.startButton = new Button(Strings.startLabel(), new SaveCommand(this));
      this.nextButton = new Button(Strings.nextLabel(), new NextIndexAction(this));
      this.sendButton = new Button(Strings.sendLabel(), new ProcessAction(this));
      this.eraseButton = new Button(Strings.clearLabel(), new EraseAction(this));
      this.prevAction = new PrevIndexAction(this);
   }

   // ---------------------------------------------------------------- board state (Sync, ServerLink)

   public final void setBoard(int ownerId, int money, Vector seats) {
      this.ownId = ownerId;
      this.bet = money;
      this.players = seats;
      this.leftIds.removeAllElements();
      this.selectedIndex = 0;

      for (int i = 0; i < seats.size(); ++i) {
         if (((PlayerInfo) seats.elementAt(i)).id == TerrainMidlet.player.id) {
            this.selectedIndex = i;
         }
      }

      for (int i = 0; i < 8; ++i) {
         this.chatTimer[i] = 0;
      }

      currentTab = 0;
      this.closeChoices();
      this.textInput.setText("");
      this.reload();
   }

   public final void addPlayer(byte seat, PlayerInfo player) {
      if (seat >= 0 && seat < this.players.size()) {
         this.players.setElementAt(player, seat);
         this.chatTimer[seat] = 0;
      }
   }

   // During a battle the leaver keeps its seat until the room is back (Sync still looks the
   // leaver up by id to mark its unit).
   public final void removePlayer(int id) {
      if (GameCanvas.currentScene == GameCanvas.mapManager) {
         this.leftIds.addElement(new Integer(id));
         return;
      }

      int seat = this.seatOf(id);
      if (seat >= 0) {
         PlayerInfo empty = new PlayerInfo();
         empty.name = "";
         this.players.setElementAt(empty, seat);
         this.chatTimer[seat] = 0;
      }
   }

   public final void setOwner(int id) {
      this.ownId = id;
      int seat = this.seatOf(id);
      if (seat >= 0) {
         ((PlayerInfo) this.players.elementAt(seat)).ready = true;
      }
   }

   public final void setBet(int money) {
      this.bet = money;
   }

   public final void setPlayerState(int id, boolean ready) {
      int seat = this.seatOf(id);
      if (seat >= 0) {
         ((PlayerInfo) this.players.elementAt(seat)).ready = ready;
      }
   }

   // 71: a player of the board took another character (the answer to the character page's 69).
   public final void setPlayerMode(int id, byte mode) {
      int seat = this.seatOf(id);
      if (seat >= 0) {
         PlayerInfo player = (PlayerInfo) this.players.elementAt(seat);
         player.gunType = mode;
         player.refreshEquips();
      }
   }

   public final void showChat(int id, String text, int duration) {
      int seat = this.seatOf(id);
      if (seat >= 0 && seat < 8) {
         this.chatText[seat] = text;
         this.chatTimer[seat] = duration;
      }
   }

   public final String playerName(int id) {
      int seat = this.seatOf(id);
      return seat >= 0 ? ((PlayerInfo) this.players.elementAt(seat)).name : "";
   }

   public final boolean isOpen() {
      return GameCanvas.currentScene == this;
   }

   // After login (3): every slot free, the extra slots as far as the player owns their items.
   public final void reset() {
      for (int i = 0; i < this.itemSlots.length; ++i) {
         this.itemSlots[i] = -2;
      }

      ItemSlots.updateSlots(this.itemSlots);
      currentTab = 0;
      this.slotIndex = 0;
      this.closeChoices();
   }

   // After a battle (50) and a map change (75): the slots follow the items left, the map picture
   // follows mapId, and everybody but the owner has to get ready again.
   public final void reload() {
      ItemSlots.updateSlots(this.itemSlots);
      mapImage = itemImages != null && mapId >= 0 && mapId < itemImages.length ? itemImages[mapId] : null;

      for (int i = 0; i < this.players.size(); ++i) {
         PlayerInfo player = (PlayerInfo) this.players.elementAt(i);
         player.ready = player.id != -1 && player.id == this.ownId;
      }

      this.closeChoices();
   }

   // The battle result was dismissed: back to the room.
   public final void clearPrompt() {
      for (int i = 0; i < this.leftIds.size(); ++i) {
         int id = ((Integer) this.leftIds.elementAt(i)).intValue();
         this.leftIds.removeElementAt(i--);
         this.removePlayer(id);
      }

      this.textInput.setText("");
      this.show();
   }

   public static int[] createSlots() {
      int[] slots = new int[slotCount];
      System.arraycopy(GameCanvas.iconStore.itemSlots, 0, slots, 0, slotCount);
      return slots;
   }

   private int seatOf(int id) {
      for (int i = 0; i < this.players.size(); ++i) {
         if (((PlayerInfo) this.players.elementAt(i)).id == id) {
            return i;
         }
      }

      return -1;
   }

   private boolean isOwner() {
      return this.ownId == TerrainMidlet.player.id;
   }

   private void closeChoices() {
      this.choosingItem = false;
      this.choosingOption = false;
      this.owner.resume();
   }

   // ---------------------------------------------------------------- accessors of the room's actions

   static int getMode(Assets room) {
      return currentTab - 1;
   }

   static int getSlotIndex(Assets room) {
      return room.slotIndex;
   }

   static boolean isChoosingItem(Assets room) {
      return room.choosingItem;
   }

   static void setChoosingItem(Assets room, boolean choosing) {
      room.choosingItem = choosing;
   }

   static boolean isChoosingOption(Assets room) {
      return room.choosingOption;
   }

   static void setChoosingOption(Assets room, boolean choosing) {
      room.choosingOption = choosing;
   }

   static int getOption(Assets room) {
      return room.option;
   }

   static int tabCount(Assets room) {
      return 3;
   }

   // An item went into a slot: items no longer owned free their slots again.
   static void applyItems(Assets room) {
      ItemSlots.updateSlots(room.itemSlots);
   }

   static void showOptions(Assets room, int x, int y) {
      int seat = room.seatOf(TerrainMidlet.player.id);
      room.option = seat >= 0 ? ((PlayerInfo) room.players.elementAt(seat)).gunType : 0;
      room.owner.open(x, y);
   }

   // Seat command: a menu for the selected player.
   static void performSelection() {
      Assets room = GameCanvas.iconStore;
      PlayerInfo player = (PlayerInfo) room.players.elementAt(room.selectedIndex);
      if (player.id == -1 || player.id == TerrainMidlet.player.id) {
         return;
      }

      Vector items = new Vector();
      items.addElement(new Button(Strings.infoLabel(), new ClearSelectionAction(room, player)));
      items.addElement(new Button(Strings.addFriendLabel(), new ItemPurchaseAction(room, player)));
      if (room.isOwner()) {
         items.addElement(new Button(Strings.kickLabel(), new ResetSessionAction(room, player)));
      }

      GameCanvas.menuView.setOptions(items, 0);
   }

   // Ready toggle of a player who does not own the board.
   static void confirm(Assets room) {
      int seat = room.seatOf(TerrainMidlet.player.id);
      if (seat < 0) {
         return;
      }

      Session.getInstance().sendReady(!((PlayerInfo) room.players.elementAt(seat)).ready);
      GameCanvas.showCancelDialog(Strings.waitText());
   }

   // Start of the battle by the owner.
   static void save() {
      Session.getInstance().sendStartBoard();
      GameCanvas.showCancelDialog(Strings.waitText());
   }

   // Owner settings: bet.
   static void refresh(Assets room) {
      GameCanvas.resources.show(Strings.betPrompt(), new ParseLevelAction(room), new ReturnAction(room), 1);
      GameCanvas.overlayScreen = GameCanvas.resources;
   }

   // Owner settings: board size.
   static void reset(Assets room) {
      Vector items = new Vector();
      items.addElement(new Button("1 VS 1", new StartModeTwoAction(room)));
      items.addElement(new Button("2 VS 2", new StartModeFourAction(room)));
      items.addElement(new Button("3 VS 3", new StartModeSixAction(room)));
      items.addElement(new Button("4 VS 4", new StartModeEightAction(room)));
      GameCanvas.menuView.setOptions(items, 0);
   }

   // Owner settings: board name.
   public final void pause() {
      GameCanvas.resources.show(Strings.boardNamePrompt(), new SaveNameAction(this), new CloseScreenAction(this), 0);
      GameCanvas.overlayScreen = GameCanvas.resources;
   }

   // Owner settings: board password.
   public final void stop() {
      GameCanvas.resources.show(Strings.boardPasswordPrompt(), new SaveProfileAction(this), new CloseScreenAction(this), 0);
      GameCanvas.overlayScreen = GameCanvas.resources;
   }

   // Owner settings: map (the chooser answers with 75).
   static void openDetail(Assets room) {
      ItemGridScreen chooser = new ItemGridScreen();
      chooser.active = roomMode != 0;
      chooser.init();
      chooser.show();
   }

   // Invite: the list of players who can be invited (78).
   static void openList(Assets room) {
      Session.getInstance().sendToggle(true, -1);
      GameCanvas.showCancelDialog(Strings.waitText());
   }

   static void openHelp(Assets room) {
      GameCanvas.showMessage(Strings.helpText());
   }

   // Leave the board (15) and go back to the board list of the room.
   static void closeScreen() {
      Session.getInstance().leaveBoard();
      GameCanvas.shopScene.show();
      ItemListScreen.confirm(GameCanvas.shopScene);
   }

   public final void openSettings() {
      Vector items = new Vector();
      items.addElement(new Button(Strings.betLabel(), new RefreshCommand(this)));
      items.addElement(new Button(Strings.sizeLabel(), new ResetCommand(this)));
      items.addElement(new Button(Strings.mapLabel(), new OpenDetailAction(this)));
      items.addElement(new Button(Strings.boardNameLabel(), new PauseCommand(this)));
      items.addElement(new Button(Strings.passLabel(), new StopCommand(this)));
      items.addElement(new Button(Strings.inviteWord(), new OpenListAction(this)));
      items.addElement(new Button(Strings.leaveLabel(), new MenuCloseAction(this)));
      GameCanvas.menuView.setOptions(items, 0);
   }

   public final void openShop() {
      GameCanvas.levelManager.show(this);
   }

   public final void closeMenu() {
      GameCanvas.showChoice(Strings.quitPrompt(), new CloseAction2(this), new ReturnAction(this));
   }

   // Sends the typed chat line (9) and shows it over the own seat.
   public final void process() {
      String text = this.textInput.getText();
      this.textInput.setText("");
      if (!text.equals("")) {
         Session.getInstance().sendChat(text);
         this.showChat(TerrainMidlet.player.id, text, 90);
      }
   }

   // ---------------------------------------------------------------- screen

   public final void update() {
      this.textInput.update();

      for (int i = 0; i < 8; ++i) {
         if (this.chatTimer[i] > 0) {
            --this.chatTimer[i];
         }
      }

      if (slotCarousel != null) {
         slotCarousel.updateScroll();
      }

      if (this.delay > 0) {
         --this.delay;
         BaseScreen.clearKeys();
         return;
      }

      if (GameCanvas.menuView.active) {
         return;
      }

      this.setButtons();
      if (this.textInput.getText().equals("")) {
         this.handleKeys();
      }

      super.update();
   }

   private void setButtons() {
      this.leftButton = this.menuButton;
      if (!this.textInput.getText().equals("")) {
         this.leftButton = this.sendButton;
         this.centerButton = this.sendButton;
         this.rightButton = this.eraseButton;
      } else if (currentTab == 0) {
         this.centerButton = this.seatButton;
         this.rightButton = this.isOwner() ? this.startButton : this.readyButton;
      } else {
         this.centerButton = this.choiceButton;
         this.rightButton = this.nextButton;
      }
   }

   private void handleKeys() {
      if (GameCanvas.keyDown[10]) {
         GameCanvas.keyDown[10] = false;
         this.closeChoices();
         this.prevAction.run();
         return;
      }

      if (GameCanvas.keyDown[11]) {
         GameCanvas.keyDown[11] = false;
         this.nextButton.action.run();
         return;
      }

      int count = this.players.size();
      if (currentTab == 0 && count > 0) {
         if (GameCanvas.keyDown[2]) {
            GameCanvas.keyDown[2] = false;
            this.selectedIndex = (this.selectedIndex + count - 2) % count;
         } else if (GameCanvas.keyDown[8]) {
            GameCanvas.keyDown[8] = false;
            this.selectedIndex = (this.selectedIndex + 2) % count;
         } else if (GameCanvas.keyDown[4] || GameCanvas.keyDown[6]) {
            GameCanvas.keyDown[4] = false;
            GameCanvas.keyDown[6] = false;
            this.selectedIndex ^= 1;
            if (this.selectedIndex >= count) {
               this.selectedIndex = count - 1;
            }
         }
      } else if (currentTab == 1) {
         if (this.choosingItem) {
            if (slotCarousel != null) {
               slotCarousel.handleInput();
            }
         } else if (GameCanvas.keyDown[4]) {
            GameCanvas.keyDown[4] = false;
            this.slotIndex = (this.slotIndex + slotCount - 1) % slotCount;
         } else if (GameCanvas.keyDown[6]) {
            GameCanvas.keyDown[6] = false;
            this.slotIndex = (this.slotIndex + 1) % slotCount;
         }
      } else if (currentTab == 2 && this.choosingOption) {
         if (GameCanvas.keyDown[2] || GameCanvas.keyDown[4]) {
            GameCanvas.keyDown[2] = false;
            GameCanvas.keyDown[4] = false;
            this.option = (this.option + itemNames.length - 1) % itemNames.length;
         } else if (GameCanvas.keyDown[8] || GameCanvas.keyDown[6]) {
            GameCanvas.keyDown[8] = false;
            GameCanvas.keyDown[6] = false;
            this.option = (this.option + 1) % itemNames.length;
         }
      }
   }

   public final void keyPressed(int key) {
      if (GameCanvas.overlayScreen == null && !GameCanvas.menuView.active
            && (key >= 48 && key <= 57 || !this.textInput.getText().equals(""))) {
         this.textInput.keyPressed(key);
      }

      super.keyPressed(key);
   }

   public final void paint(Graphics g) {
      BaseScreen.drawBackground(g);
      ParallaxBackground.drawLayers(g);
      for (int x = 0; x <= GameCanvas.screenWidth; x += 32) {
         g.drawImage(groundTile, x, GameCanvas.screenHeight - 62, 0);
      }

      int width = GameCanvas.screenWidth;
      String boardText = ItemListScreen.statusText != null ? ItemListScreen.statusText : Strings.boardLabel();
      Fonts.title.drawString(g, boardText, 5, 3, 0);
      Fonts.small.drawString(g, new StringBuffer(String.valueOf(this.bet)).append("~").toString(), width - 5, 5, 1);
      int top = 25;
      int panelHeight = 44;
      int bottom = GameCanvas.screenHeight - BaseScreen.barHeight - panelHeight - 4;
      int cellWidth = width / 2;
      int cellHeight = (bottom - top) / 4;

      for (int i = 0; i < this.players.size() && i < 8; ++i) {
         this.paintSeat(g, i, (i % 2) * cellWidth, top + (i / 2) * cellHeight, cellWidth, cellHeight);
      }

      g.setClip(0, 0, width, GameCanvas.screenHeight);
      this.paintPanel(g, bottom + 2, panelHeight);
      if (!this.textInput.getText().equals("")) {
         this.textInput.paint(g);
      }

      super.paint(g);
   }

   private void paintSeat(Graphics g, int seat, int x, int y, int w, int h) {
      PlayerInfo player = (PlayerInfo) this.players.elementAt(seat);
      g.setClip(x, y, w, h);
      g.setColor(seat == this.selectedIndex && currentTab == 0 ? 16767817 : 14348031);
      g.fillRoundRect(x + 2, y + 2, w - 4, h - 4, 8, 8);
      g.setColor(seat % 2 == 0 ? 2378093 : 11801366);
      g.drawRoundRect(x + 2, y + 2, w - 4, h - 4, 8, 8);
      if (player.id == -1) {
         return;
      }

      try {
         Unit.drawItem(player.gunType, GameCanvas.frameCounter % 5 > 2 ? 5 : 4, x + 18, y + h - 4, seat % 2 == 0 ? 2 : 0, player.equipment, g);
      } catch (Exception e) {
         // character pictures arrive with data pack 3
      }

      Fonts.small.drawString(g, player.name, x + 34, y + 4, 0);
      Fonts.small.drawString(g, new StringBuffer("Level: ").append(player.level).toString(), x + 34, y + 4 + Fonts.small.getHeight(), 0);
      if (player.id == this.ownId) {
         g.drawImage(icons[4], x + w - 6, y + 5, 24);
      } else if (player.ready) {
         g.drawImage(icons[2], x + w - 6, y + 5, 24);
      }

      if (this.chatTimer[seat] > 0) {
         g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
         int textWidth = Fonts.small.stringWidth(this.chatText[seat]) + 6;
         int bubbleX = x + 30;
         if (bubbleX + textWidth > GameCanvas.screenWidth - 2) {
            bubbleX = GameCanvas.screenWidth - 2 - textWidth;
         }

         g.setColor(16777215);
         g.fillRoundRect(bubbleX, y + h - Fonts.small.getHeight() - 6, textWidth, Fonts.small.getHeight() + 2, 6, 6);
         g.setColor(0);
         g.drawRoundRect(bubbleX, y + h - Fonts.small.getHeight() - 6, textWidth, Fonts.small.getHeight() + 2, 6, 6);
         Fonts.small.drawString(g, this.chatText[seat], bubbleX + 3, y + h - Fonts.small.getHeight() - 5, 0);
      }
   }

   private void paintPanel(Graphics g, int y, int height) {
      int width = GameCanvas.screenWidth;
      g.setColor(2378093);
      g.fillRect(0, y, width, height);
      if (currentTab == 0) {
         if (mapImage != null) {
            g.drawImage(mapImage, 4, y + height / 2, 6);
         }

         String mapName = Level.names != null && mapId >= 0 && mapId < Level.names.length ? Level.names[mapId] : "";
         Fonts.small.drawString(g, mapName, width - 5, y + 4, 1);
         return;
      }

      if (currentTab == 1) {
         int slotX = (width - slotCount * 20) / 2;
         int slotY = y + 4;

         for (int i = 0; i < slotCount; ++i) {
            int x = slotX + i * 20;
            g.setColor(i == this.slotIndex ? 16767817 : 4156571);
            g.fillRect(x, slotY, 19, 19);
            if (this.itemSlots[i] >= 0) {
               UnitCard.drawIcon(g, this.itemSlots[i], x + 2, slotY + 2);
            } else if (this.itemSlots[i] == -1) {
               g.setColor(0);
               g.drawLine(x + 3, slotY + 3, x + 15, slotY + 15);
               g.drawLine(x + 15, slotY + 3, x + 3, slotY + 15);
            }
         }

         if (this.choosingItem && slotCarousel != null) {
            int carouselX = (width - slotCarousel.width) / 2;
            int carouselY = y - 70;
            slotCarousel.paint(carouselX, carouselY, g, true, ItemSlots.itemCounts());
            g.setClip(0, 0, width, GameCanvas.screenHeight);
            Fonts.small.drawString(g, ItemSlots.itemAt(slotCarousel.selected).label, width / 2, carouselY + 68, 2);
         } else if (this.itemSlots[this.slotIndex] >= 0) {
            Fonts.small.drawString(g, ItemSlots.itemAt(this.itemSlots[this.slotIndex]).label, width / 2, slotY + 22, 2);
         }

         return;
      }

      int seat = this.seatOf(TerrainMidlet.player.id);
      int gunType = seat >= 0 ? ((PlayerInfo) this.players.elementAt(seat)).gunType : 0;
      this.popupX = width / 2;
      this.popupY = y + 22;
      Fonts.small.drawString(g, itemNames[gunType], width / 2, y + 14, 2);
      this.owner.paint(g, itemNames, this.option);
   }

   // ---------------------------------------------------------------- static images, data pack 1

   public static void loadIcons() {
      ResourceArchive archive = new ResourceArchive(iconData);
      itemImages = new Image[Level.mode];

      for (int i = 0; i < itemImages.length; ++i) {
         itemImages[i] = archive.getImage(new StringBuffer(String.valueOf(i)).append(".png").toString());
      }
   }

   public static void drawIcon(byte id, int x, int y, int anchor, Graphics g) {
      if (id >= 0 && id < icons.length) {
         g.drawImage(icons[id], x, y, anchor);
      }
   }

   private static Image load(String path, int width, int height) {
      try {
         return Image.createImage(path);
      } catch (Exception e) {
         return Image.createImage(width, height);
      }
   }

   static {
      Static.regClass(9);
      cinitclone();
   }

   public static void cinitclone() {
      slotCount = 8;
      currentTab = 0;
      mapId = 0;
      itemImages = new Image[0];
      itemNames = Strings.characterNames();
      icons = new Image[5];

      for (int i = 0; i < icons.length; ++i) {
         icons[i] = load(new StringBuffer("/gui/icon").append(i).append(".png").toString(), 16, 16);
      }

      statusIcons = new Image[]{load("/gui/online.png", 12, 12), load("/gui/offline.png", 12, 12)};
      groundTile = load("/gui/ground.png", 32, 62);
      frameImage = load("/gui/mapframe.png", 80, 50);
      backgroundImage = load("/gui/backdrop.png", 180, 60);
      layerImages = new Image[3];

      for (int i = 0; i < layerImages.length; ++i) {
         layerImages[i] = load(new StringBuffer("/gui/cloud").append(i).append(".png").toString(), 50, 20);
      }
   }

   public static void clears() {
      icons = null;
      itemImages = null;
      layerImages = null;
      statusIcons = null;
      groundTile = null;
      frameImage = null;
      mapImage = null;
      backgroundImage = null;
      itemNames = null;
      iconData = null;
      bossMaps = null;
      bossMapTypes = null;
      slotCount = 0;
      slotCarousel = null;
      roomId = 0;
      mapId = 0;
      roomMode = 0;
      currentLevel = 0;
      currentTab = 0;
   }
}
