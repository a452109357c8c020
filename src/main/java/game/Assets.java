package game;

import game.selnoVo.GameCanvas;
import game.selnoVo.TerrainMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
 * The room (board) screen: the eight seats of a board with their players, the owner, the bet,
 * the map and the board name, the chat of the players, and the commands of the board. Also the
 * static holder of the lobby pictures, of the map pictures of data pack 1 and of the item slots
 * the player takes into battle.
 *
 * Pages (currentTab): 0 the seats, 1 the item slots, 2 the character. Soft keys: left the room
 * menu (MainMenu); centre selects (the seat's player menu, or a slot / the character); right
 * is ready or, for the owner, start on the seat page, and the next page (or the end of a choice)
 * on the others; '*' and '#' turn the pages. The digit keys type a chat line, which the centre or
 * left key sends and the right key shortens.
 */
public final class Assets extends BaseScreen {

   // the 8 seats (PlayerInfo, id -1 = empty), in the order of the battle slots
   public Vector players;
   // boss units of the next battle (89)
   public Vector bosses;
   // items taken into battle: item kind, -2 = free slot, -1 = slot not open
   public int[] itemSlots;
   // the chat line, shared with the battle screen
   public Scene textInput;
   // frames in which the room takes no keys (after a battle result)
   public int delay;
   // selected seat
   public int selectedIndex;
   // id of the board owner
   public int ownId;
   // where the character list opens
   public int popupX;
   public int popupY;
   // the character list of page 2
   public OptionPopup owner;
   private int bet;
   private int slotIndex;
   private boolean choosingItem;
   private boolean choosingOption;
   private int option;
   private String[] chatText;
   private int[] chatTimer;
   // players who left during a battle; their seats are emptied when the room is back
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
   // character names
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
      this.textInput.y = GameCanvas.screenHeight - 2 * BaseScreen.barHeight - 10;
      this.textInput.width = GameCanvas.screenWidth - 20;
      this.textInput.height = BaseScreen.barHeight + 2;
      this.textInput.focused = true;
      this.menuButton = new Button("Menu", new MainMenu(this));
      this.seatButton = new Button(Strings.selectLabel(), new SelectItemAction(this));
      this.choiceButton = new Button(Strings.selectLabel(), new ItemSelectAction(this));
      this.readyButton = new Button(Strings.readyLabel(), new AssetsConfirmAction(this));
      this.startButton = new Button(Strings.startGameLabel(), new SaveCommand(this));
      this.nextButton = new Button(Strings.nextLabel(), new NextIndexAction(this));
      this.sendButton = new Button(Strings.sendLabel(), null);
      this.eraseButton = new Button(Strings.clearLabel(), null);
      this.prevAction = new PrevIndexAction(this);
   }

   // ------------------------------------------------------------------ the board (Sync, ServerLink)

   public final void setBoard(int ownerId, int money, Vector seats) {
      this.ownId = ownerId;
      this.bet = money;
      this.players = seats;
      this.leftIds.removeAllElements();
      this.init();
      ItemSlots.updateSlots(this.itemSlots);
      this.showMap();
   }

   // A new board: the own seat selected, the first page, no chat.
   public final void init() {
      this.selectedIndex = 0;
      int seat = this.seatOf(TerrainMidlet.player.id);
      if (seat >= 0) {
         this.selectedIndex = seat;
      }

      for (int i = 0; i < 8; ++i) {
         this.chatTimer[i] = 0;
      }

      currentTab = 0;
      this.textInput.setText("");
      this.closeChoices();
   }

   public final void addPlayer(byte seat, PlayerInfo player) {
      if (seat >= 0 && seat < this.players.size()) {
         this.players.setElementAt(player, seat);
         this.chatTimer[seat] = 0;
      }
   }

   // A player who leaves during the battle keeps the seat until the room is back: the battle
   // still looks the leaver up by id to put its unit out.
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

   // A new bet has to be accepted again: only the owner stays ready (as ParseLevelAction does on
   // the owner's side).
   public final void setBet(int money) {
      this.bet = money;
      this.unready();
   }

   public final void setPlayerState(int id, boolean ready) {
      int seat = this.seatOf(id);
      if (seat >= 0) {
         ((PlayerInfo) this.players.elementAt(seat)).ready = ready;
      }
   }

   // 71: a player of the board took another character (the answer to the 69 of page 2).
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

   // After a battle (50) and after a map change (75): the slots follow the items that are left,
   // the map picture follows mapId.
   public final void reload() {
      ItemSlots.updateSlots(this.itemSlots);
      this.showMap();
      this.closeChoices();
   }

   // The battle result was dismissed: back to the room, where everybody but the owner has to get
   // ready again.
   public final void clearPrompt() {
      this.show();
      while (this.leftIds.size() > 0) {
         int id = ((Integer) this.leftIds.elementAt(0)).intValue();
         this.leftIds.removeElementAt(0);
         this.removePlayer(id);
      }

      this.unready();
      this.textInput.setText("");
   }

   // The items the own unit carries into the battle.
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

   private void unready() {
      for (int i = 0; i < this.players.size(); ++i) {
         PlayerInfo player = (PlayerInfo) this.players.elementAt(i);
         player.ready = player.id != -1 && player.id == this.ownId;
      }
   }

   private void showMap() {
      mapImage = itemImages != null && mapId >= 0 && mapId < itemImages.length ? itemImages[mapId] : null;
   }

   private boolean isOwner() {
      return this.ownId == TerrainMidlet.player.id;
   }

   private void closeChoices() {
      this.choosingItem = false;
      this.choosingOption = false;
      this.owner.resume();
   }

   // ------------------------------------------------------------------ what the room's actions use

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

   // An item went into a slot: slots holding items that are no longer owned are free again.
   static void applyItems(Assets room) {
      ItemSlots.updateSlots(room.itemSlots);
   }

   // Opens the character list on the own character. The answer to the choice (69) leaves the
   // character shop for the screen that opened it, which is the room here.
   static void showOptions(Assets room, int x, int y) {
      GameCanvas.timer.parent = room;
      room.option = TerrainMidlet.player.gunType;
      room.owner.open(x, y);
   }

   // The seat command: the menu of the selected player.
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

   // Ready, or no longer ready (16); the answer 16 closes the dialog.
   static void confirm(Assets room) {
      int seat = room.seatOf(TerrainMidlet.player.id);
      if (seat < 0) {
         return;
      }

      Session.getInstance().sendReady(!((PlayerInfo) room.players.elementAt(seat)).ready);
      GameCanvas.showCancelDialog(Strings.waitText());
   }

   // The owner starts the battle (20); the answer 20 opens the battle.
   static void save() {
      Session.getInstance().sendStartBoard();
      GameCanvas.showCancelDialog(Strings.waitText());
   }

   // Settings: the bet (19).
   static void refresh(Assets room) {
      GameCanvas.resources.show(Strings.betPrompt(), new ParseLevelAction(room), new ReturnAction(room), 1);
      GameCanvas.overlayScreen = GameCanvas.resources;
   }

   // After login (3) and from the settings: every open slot empty again.
   static void reset(Assets room) {
      for (int i = 0; i < room.itemSlots.length; ++i) {
         room.itemSlots[i] = -2;
      }

      ItemSlots.updateSlots(room.itemSlots);
      room.slotIndex = 0;
      room.closeChoices();
   }

   // Settings: the board size (56).
   public final void process() {
      Vector items = new Vector();
      items.addElement(new Button("1 VS 1", new StartModeTwoAction(this)));
      items.addElement(new Button("2 VS 2", new StartModeFourAction(this)));
      items.addElement(new Button("3 VS 3", new StartModeSixAction(this)));
      items.addElement(new Button("4 VS 4", new StartModeEightAction(this)));
      GameCanvas.menuView.setOptions(items, 0);
   }

   // Settings: the board name (54).
   public final void pause() {
      GameCanvas.resources.show(Strings.boardNamePrompt(), new SaveNameAction(this), new CloseScreenAction(this), 0);
      GameCanvas.overlayScreen = GameCanvas.resources;
   }

   // Settings: the board password (18).
   public final void stop() {
      GameCanvas.resources.show(Strings.boardPasswordPrompt(), new SaveProfileAction(this), new CloseScreenAction(this), 0);
      GameCanvas.overlayScreen = GameCanvas.resources;
   }

   // Settings: the map; the chooser sends 75, whose answer brings the room back.
   static void openDetail(Assets room) {
      ItemGridScreen chooser = new ItemGridScreen();
      chooser.active = roomMode != 0;
      chooser.show();
   }

   // Settings: invite; asks for the players who can be invited (78).
   static void openList(Assets room) {
      Session.getInstance().sendToggle(true, -1);
      GameCanvas.showCancelDialog(Strings.waitText());
   }

   // The room menu's help: the help page with its web link.
   static void openHelp(Assets room) {
      new ParentRef().show();
   }

   // Leaves the board (15) and goes back to the board list of the room.
   static void closeScreen() {
      Session.getInstance().leaveBoard();
      ItemListScreen boards = GameCanvas.shopScene;
      boards.worldId = roomId;
      if (ItemListScreen.rows == null) {
         // the board was joined by an invitation: no list has been shown yet
         ItemListScreen.setRows(new Vector());
      }

      boards.show();
      ItemListScreen.confirm(boards);
   }

   // Settings: leave, after a question.
   public final void closeMenu() {
      GameCanvas.showChoice(Strings.leavePrompt(), new CloseAction2(this), new ReturnAction(this));
   }

   public final void openSettings() {
      Vector items = new Vector();
      if (this.isOwner()) {
         items.addElement(new Button(Strings.betLabel(), new RefreshCommand(this)));
         items.addElement(new Button(Strings.sizeLabel(), new ProcessAction(this)));
         items.addElement(new Button(Strings.mapLabel(), new OpenDetailAction(this)));
         items.addElement(new Button(Strings.boardNameLabel(), new PauseCommand(this)));
         items.addElement(new Button(Strings.passLabel(), new StopCommand(this)));
      }

      items.addElement(new Button(Strings.inviteWord(), new OpenListAction(this)));
      items.addElement(new Button(Strings.clearItemsLabel(), new ResetCommand(this)));
      items.addElement(new Button(Strings.leaveLabel(), new MenuCloseAction(this)));
      GameCanvas.menuView.setOptions(items, 0);
   }

   public final void openShop() {
      GameCanvas.levelManager.show(this);
   }

   // ------------------------------------------------------------------ screen

   public final void update() {
      if (this.delay > 0) {
         --this.delay;
         this.tick();
         BaseScreen.consumeKey();
         return;
      }

      super.update();
   }

   public final void tick() {
      this.textInput.update();

      for (int i = 0; i < 8; ++i) {
         if (this.chatTimer[i] > 0) {
            --this.chatTimer[i];
         }
      }

      if (slotCarousel != null) {
         slotCarousel.updateScroll();
      }
   }

   public final void handleInput() {
      boolean[] keys = GameCanvas.keyDown;
      if (!this.textInput.getText().equals("")) {
         this.leftButton = this.sendButton;
         this.centerButton = this.sendButton;
         this.rightButton = this.eraseButton;
         if (keys[5] || keys[12]) {
            String text = this.textInput.getText();
            this.textInput.setText("");
            Session.getInstance().sendChat(text);
            this.showChat(TerrainMidlet.player.id, text, 90);
         } else if (keys[13]) {
            this.textInput.backspace();
         }

         BaseScreen.consumeKey();
         return;
      }

      this.leftButton = this.menuButton;
      if (currentTab == 0) {
         this.centerButton = this.seatButton;
         this.rightButton = this.isOwner() ? this.startButton : this.readyButton;
      } else {
         this.centerButton = this.choiceButton;
         this.rightButton = this.nextButton;
      }

      if (keys[10]) {
         keys[10] = false;
         this.closeChoices();
         this.prevAction.run();
      } else if (keys[11]) {
         keys[11] = false;
         this.nextButton.action.run();
      } else if (currentTab == 0) {
         this.moveSeat(keys);
      } else if (currentTab == 1) {
         if (this.choosingItem) {
            if (slotCarousel != null) {
               slotCarousel.handleInput();
            }
         } else if (keys[4]) {
            this.slotIndex = (this.slotIndex + slotCount - 1) % slotCount;
         } else if (keys[6]) {
            this.slotIndex = (this.slotIndex + 1) % slotCount;
         }
      } else if (this.choosingOption) {
         if (keys[2] || keys[4]) {
            this.option = (this.option + itemNames.length - 1) % itemNames.length;
         } else if (keys[8] || keys[6]) {
            this.option = (this.option + 1) % itemNames.length;
         }
      }

      super.handleInput();
   }

   // Seats are two columns: even seats on the left, odd seats on the right.
   private void moveSeat(boolean[] keys) {
      int count = this.players.size();
      if (count == 0) {
         return;
      }

      if (keys[2]) {
         this.selectedIndex = (this.selectedIndex + count - 2) % count;
      } else if (keys[8]) {
         this.selectedIndex = (this.selectedIndex + 2) % count;
      } else if (keys[4] || keys[6]) {
         this.selectedIndex ^= 1;
         if (this.selectedIndex >= count) {
            this.selectedIndex = count - 1;
         }
      }
   }

   public final void keyPressed(int key) {
      if (GameCanvas.overlayScreen == null && !GameCanvas.menuView.active
            && (key >= 48 && key <= 57 || !this.textInput.getText().equals(""))) {
         this.textInput.keyPressed(key);
      }
   }

   public final void paint(Graphics g) {
      BaseScreen.drawBackground(g);
      ParallaxBackground.drawLayers(g);
      for (int x = 0; x <= GameCanvas.screenWidth; x += 32) {
         g.drawImage(groundTile, x, GameCanvas.screenHeight - 62, 0);
      }

      int width = GameCanvas.screenWidth;
      Fonts.title.drawString(g, ItemListScreen.statusText != null ? ItemListScreen.statusText : Strings.boardLabel(), 5, 3, 0);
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
         Unit.drawItem(player.gunType, GameCanvas.frameCounter % 5 > 2 ? 5 : 4, x + 18, y + h - 6, seat % 2 == 0 ? 2 : 0, player.equipment, g);
      } catch (Exception e) {
         // the character pictures come with data pack 3
      }

      g.setClip(x, y, w, h);
      Fonts.small.drawString(g, player.name, x + 34, y + 4, 0);
      Fonts.small.drawString(g, new StringBuffer("Level: ").append(player.level).toString(), x + 34, y + 4 + Fonts.small.getHeight(), 0);
      if (player.id == this.ownId) {
         g.drawImage(icons[4], x + w - 6, y + 5, 24);
      } else if (player.ready) {
         g.drawImage(icons[2], x + w - 6, y + 5, 24);
      }

      if (this.chatTimer[seat] > 0) {
         g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
         int lineHeight = Fonts.small.getHeight();
         int textWidth = Fonts.small.stringWidth(this.chatText[seat]) + 6;
         int bubbleX = x + 30;
         if (bubbleX + textWidth > GameCanvas.screenWidth - 2) {
            bubbleX = GameCanvas.screenWidth - 2 - textWidth;
         }

         g.setColor(16777215);
         g.fillRoundRect(bubbleX, y + h - lineHeight - 6, textWidth, lineHeight + 2, 6, 6);
         g.setColor(0);
         g.drawRoundRect(bubbleX, y + h - lineHeight - 6, textWidth, lineHeight + 2, 6, 6);
         Fonts.small.drawString(g, this.chatText[seat], bubbleX + 3, y + h - lineHeight - 5, 0);
      }
   }

   // The bottom panel: the map (page 0), the item slots (page 1) or the character (page 2).
   private void paintPanel(Graphics g, int y, int height) {
      int width = GameCanvas.screenWidth;
      g.setColor(2378093);
      g.fillRect(0, y, width, height);

      for (int i = 0; i < 3; ++i) {
         g.setColor(i == currentTab ? 16767817 : 4156571);
         g.fillArc(width - 30 + i * 9, y + height - 8, 6, 6, 0, 360);
      }

      if (currentTab == 0) {
         if (mapImage != null) {
            g.drawImage(mapImage, 4, y + height / 2, 6);
         }

         String mapName = Level.names != null && mapId >= 0 && mapId < Level.names.length ? Level.names[mapId] : "";
         Fonts.small.drawString(g, mapName, width - 5, y + 4, 1);
      } else if (currentTab == 1) {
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
      } else {
         int character = TerrainMidlet.player.gunType;
         this.popupX = width / 2;
         this.popupY = y + 22;
         if (character >= 0 && character < itemNames.length) {
            Fonts.small.drawString(g, itemNames[character], width / 2, y + 14, 2);
         }

         this.owner.paint(g, itemNames, this.option);
      }
   }

   // ------------------------------------------------------------------ pictures

   // Data pack 1: an image archive with the picture of every map of pack 2, "<index>.png".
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

   // A picture of the jar, or a blank one of the given size when it is missing.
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
      bossMaps = new byte[0];
      bossMapTypes = new byte[0];
      itemNames = Strings.characterNames();
      // 0 / 1 read / unread message (0 is also drawIcon's mark beside a player), 2 ready,
      // 3 arrow (13 x 11), 4 board owner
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
