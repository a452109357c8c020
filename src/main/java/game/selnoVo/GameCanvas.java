/*
 * Runs a full-screen MIDP canvas whose own thread drives a game loop at about one frame per 60 ms.
 * Each frame it handles the open popup menu, updates the overlay or current scene, the widgets in
 * sprites and the touch pad, then repaints synchronously and sleeps out the rest of the frame. Key
 * and pointer callbacks write into the shared keyDown, keyHeld and keyReleasedFlags arrays and
 * pointer fields, which scenes read during their updates. Static fields hold one instance of each
 * scene and service. The static initializer must run before the constructor, and initGameObjects
 * and loadSavedData fill in scenes, stored versions and cached data packs. Helpers show the shared
 * dialog as an overlay, test touch rectangles, and cut frames from or rotate images.
 */
package game.selnoVo;

import game.Static;
import game.ListScreen;
import game.LuckyWheel;
import game.BaseScreen;
import game.Screen;
import game.PlayerSlot;
import game.ListScreen2;
import game.Assets;
import game.Unit;
import game.LevelRecord;
import game.PlayerInfo;
import game.Button;
import game.StatsScreen;
import game.Config;
import game.SoundManager;
import game.Fonts;
import game.MenuModel;
import game.Session;
import game.MapData;
import game.MenuScreen;
import game.Action;
import game.ItemStats;
import game.EquipmentSet;
import game.ScrollMenu;
import game.LevelSelectScreen;
import game.WorldEntry;
import game.Level;
import game.ItemSlots;
import game.ItemListScreen;
import game.BattleScreen;
import game.PacketBuffer;
import game.Sync;
import game.SoundPlayer;
import game.BoardState;
import game.Widget;
import game.Log;
import game.SpriteSheet;
import game.Chat;
import game.TextStore;
import game.LoadingScreen;
import game.ScoreBadge;
import game.ItemMenu;
import game.Strings;
import game.GameContext;
import game.LoginScreen;
import game.PanelScreen;
import game.Resources;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import javax.microedition.lcdui.Canvas;

/**
 * The constructor starts its own thread on this Runnable, so the loop begins as soon as the canvas
 * is built.
 */
public final class GameCanvas extends Canvas implements Runnable {
   public static GameCanvas instance;
   boolean running = true;
   /**
    * Increased at the top of every frame and reset to 0 once it passes 10000, so it always stays
    * in 0..10000.
    */
   public static int frameCounter;
   public static int screenWidth;
   public static int screenHeight;
   /**
    * Both centers use integer division; a 175-pixel height gives centerY = 87.
    */
   public static int centerY;
   public static int centerX;
   /**
    * Updated and painted every frame, so it must be non-null from the loop's first iteration.
    */
   public static BaseScreen currentScene;
   private static LoadingScreen loadingScene;
   public static MenuScreen dataStore;
   public static BattleScreen mapManager;
   public static LoginScreen menuScene;
   public static PanelScreen panelScene;
   public static LevelSelectScreen battleScene;
   public static ItemListScreen shopScene;
   public static ListScreen2 inventory;
   public static Assets iconStore;
   public static MenuModel playerStore;
   public static ItemSlots levelManager;
   public static LuckyWheel audio;
   public static MapData timer;
   public static boolean loaded;
   private Thread gameThread;
   public static Chat resources;
   public static ScrollMenu menuView;
   public static ItemMenu listMenu;
   /**
    * Switched by tapping the top-centre square on the loading or login scene (see
    * pointerReleased).
    */
   private static boolean pointerEnabled;
   /**
    * True when the FIRE game action's key code is -20; key handlers then route input by game
    * action.
    */
   private static boolean softKeyMode;
   public static boolean isRimPlatform;
   public static ListScreen dialog;
   /**
    * While non-null this screen gets the frame's update and the first look at each key press
    * instead of currentScene, and it is painted above the scene.
    */
   public static Screen overlayScreen;
   /**
    * Widgets updated after the scene each frame and painted after the menus; ScoreBadge entries
    * are painted last.
    */
   public static Vector sprites;
   public static ScoreBadge hudScene;
   public static GameContext context;
   /**
    * Counts down by one per frame until it reaches zero.
    */
   public static int delayTicks;
   public static SoundManager soundManager;
   public static TextStore textStore;
   public static StatsScreen homeScene;
   public static SpriteSheet assets;
   public static Config config;
   public static BoardState saveGame;
   /**
    * Slots follow a keypad layout: 2 up, 4 left, 6 right, 8 down, 5 fire, 12 and 13 the soft keys,
    * 10 star, 11 pound. Set on press and not cleared by this class.
    */
   public static boolean[] keyDown;
   /**
    * Set only on release of fire, the soft keys, star and pound; direction releases never set it.
    */
   private static boolean[] keyReleasedFlags;
   /**
    * True from press until release of the matching key.
    */
   public static boolean[] keyHeld;
   public static int pointerX;
   public static int pointerY;
   /**
    * Where the current touch started, kept apart from pointerX/pointerY so drags do not move it.
    */
   private static int pressX;
   public static int pressY;
   public static boolean pointerDown;
   /**
    * True only on the frame after a release; run() clears it once that frame has been painted.
    */
   public static boolean pointerUp;
   private TouchControls touchPad;
   public static Image backgroundImage;
   /**
    * While set, saveTicks counts frames, and after 20 of them (about 1.2 s at 60 ms per frame) a
    * thread waiting on Sync.lock is woken.
    */
   public static boolean saving;
   public static int saveTicks;
   /**
    * The six versions are loaded in loadSavedData, and a stored -1 becomes 0.
    */
   public static byte tileVersion;
   public static byte iconVersion;
   public static byte valuesVersion;
   public static byte playerVersion;
   public static byte equipVersion;
   public static byte levelVersion;
   private static Random random;

   public GameCanvas() {
      instance = this;
      // MIDP's FIRE game action is 8, so this compares the device's fire key code with -20.
      softKeyMode = this.getKeyCode(8) == -20;
      // Checks whether the platform string starts with "RIM"; a match selects raw key-code mapping
      // in the key handlers.
      isRimPlatform = System.getProperty("microedition.platform").indexOf("RIM") == 0;
      if (this.hasPointerEvents()) {
         pointerEnabled = true;
         this.setupScreen(true);
      } else {
         pointerEnabled = false;
         this.setupScreen(false);
      }

      // The thread starts last, so setupScreen has already set the screen size and loading scene
      // that run() and paint() rely on.
      SoundPlayer.start2();
      this.gameThread = new Thread(this);
      this.gameThread.start();
   }

   /**
    * Also called from pointerReleased to switch touch mode, and each call builds and shows a new
    * LoadingScreen.
    */
   private void setupScreen(boolean isPointerEnabled) {
      this.setFullScreenMode(true);
      screenWidth = this.getWidth();
      // BaseScreen keeps its own copy of the size, so both must be updated together whenever the
      // screen is set up again.
      BaseScreen.screenWidth = GameCanvas.screenWidth;
      screenHeight = this.getHeight();
      BaseScreen.screenHeight = GameCanvas.screenHeight;
      if (isPointerEnabled) {
         // With no touch pad, run() and paint() skip its update and drawing.
         this.touchPad = new TouchControls();
      } else {
         this.touchPad = null;
      }

      centerY = screenHeight / 2;
      centerX = screenWidth / 2;
      // pointerReleased compares currentScene with this instance, so replacing it here changes
      // which scene counts as loading.
      loadingScene = new LoadingScreen();
      loadingScene.show();
   }

   /**
    * Builds one instance of each scene and service into the static fields. The Resources object is
    * built only for what its constructor does, because its reference is not kept.
    */
   public static void initGameObjects() {
      menuScene = new LoginScreen();
      shopScene = new ItemListScreen();
      inventory = new ListScreen2();
      iconStore = new Assets();
      soundManager = new SoundManager();
      textStore = new TextStore();
      playerStore = new MenuModel();
      context = new GameContext();
      levelManager = new ItemSlots();
      audio = new LuckyWheel();
      mapManager = new BattleScreen();
      resources = new Chat();
      hudScene = new ScoreBadge();
      homeScene = new StatsScreen();
      assets = new SpriteSheet();
      config = new Config();
      saveGame = new BoardState();
      new Resources((byte)0);
   }

   /**
    * Only calls the Canvas implementation; the key handlers use it to turn key codes into game
    * actions.
    */
   public final int getGameAction(int keyCode) {
      return super.getGameAction(keyCode);
   }

   public final void run() {
      while (this.running) {
         // For example, at 10000 the increment gives 10001, which resets to 0.
         if (++frameCounter > 10000) {
            frameCounter = 0;
         }

         long startTime = System.currentTimeMillis();

         try {
            int ticks;
            // The scroll menu takes priority over the list menu. Either menu takes the input, but
            // the overlay or scene below still updates every frame.
            if (menuView.active) {
               menuView.update();
            } else if (listMenu.ready) {
               ItemMenu menu = listMenu;
               // Navigation wraps: with 3 items, up from 0 gives 2 and down from 2 gives 0.
               if (keyDown[2]) {
                  --menu.selectedIndex;
                  if (menu.selectedIndex < 0) {
                     menu.selectedIndex = menu.items.size() - 1;
                  }
               } else if (keyDown[8]) {
                  ++menu.selectedIndex;
                  if (menu.selectedIndex > menu.items.size() - 1) {
                     menu.selectedIndex = 0;
                  }
               } else if (keyDown[5] || keyDown[12] || keyDown[13] || BaseScreen.isHeld((byte)2) || BaseScreen.isHeld((byte)0) || BaseScreen.isHeld((byte)1)) {
                  menu.ready = false;
                  if (menu.items.size() > 0) {
                     ((Button)menu.items.elementAt(menu.selectedIndex)).action.run();
                  }
               }

               // Runs on every frame the list menu is open, whether or not a key was handled
               // above.
               BaseScreen.consumeKey();
            }

            if (overlayScreen != null) {
               overlayScreen.update();
            } else {
               currentScene.update();
            }

            if (delayTicks > 0) {
               --delayTicks;
            }

            for(ticks = 0; ticks < sprites.size(); ++ticks) {
               ((Widget)sprites.elementAt(ticks)).update();
            }

            if (menuView.active) {
               ScrollMenu menu = menuView;
               if (ScrollMenu.scrollSaved != ScrollMenu.scrollTarget) {
                  // ease the scroll position toward its target in 1/16 steps
                  ScrollMenu.scrollUnused = ScrollMenu.scrollTarget - ScrollMenu.scrollSaved << 2;
                  // The gap, times 4, is added to an accumulator, and the position moves by
                  // accumulator/16 with the low 4 bits kept as a fraction. Example: saved 0,
                  // target 100, accumulator 0 gives 400 and a move of 25; next the gap of 75 gives
                  // 300 and a move of 18, with 12 carried over.
                  ScrollMenu.scrollLimit += ScrollMenu.scrollUnused;
                  ScrollMenu.scrollSaved += ScrollMenu.scrollLimit >> 4;
                  ScrollMenu.scrollLimit &= 15;
               }

               // The hint slides up to menuY by half the remaining gap each frame, at least one
               // pixel: a gap of 40 closes as 20, 10, 5, 3, 1, 1. This is why it always stops.
               if (menu.hintY > menu.menuY) {
                  int step = menu.hintY - menu.menuY >> 1;
                  if (step < 1) {
                     step = 1;
                  }

                  menu.hintY -= step;
               } else {
                  menu.hintY = menu.menuY;
               }

               // Once the scroll has nearly settled (within 15) above the top, the target is
               // pulled back to 0; within 10 past scrollMax it is pulled back to scrollMax. This
               // gives the list a bounce back from its ends.
               if (Math.abs(ScrollMenu.scrollTarget - ScrollMenu.scrollSaved) < 15 && ScrollMenu.scrollSaved < 0) {
                  ScrollMenu.scrollTarget = 0;
               }

               if (Math.abs(ScrollMenu.scrollTarget - ScrollMenu.scrollSaved) < 10 && ScrollMenu.scrollSaved > ScrollMenu.scrollMax) {
                  ScrollMenu.scrollTarget = ScrollMenu.scrollMax;
               }
            } else if (listMenu.ready) {
               ItemMenu menu = listMenu;
               // Same halving slide as the scroll menu hint, moving drawTop toward top.
               if (menu.drawTop > menu.top) {
                  int step = menu.drawTop - menu.top >> 1;
                  if (step < 1) {
                     step = 1;
                  }

                  menu.drawTop -= step;
               } else {
                  menu.drawTop = menu.top;
               }
            }

            if (this.touchPad != null) {
               this.touchPad.update();
            }

            // Runs after widgets and the touch pad so the scene sees their state for this frame.
            currentScene.lateUpdate();
            if (saving) {
               ++saveTicks;
               if (saveTicks == 20) {
                  saveTicks = 0;
                  saving = false;
                  // notify must be called while holding the lock's monitor, or it throws
                  // IllegalMonitorStateException.
                  synchronized(Sync.lock) {
                     Sync.lock.notify();
                  }
               }
            }

            this.repaint();
            // serviceRepaints blocks until paint has run. This keeps drawing in step with the
            // frame, and pointerUp is therefore seen by exactly one update and one paint before it
            // is cleared.
            this.serviceRepaints();
            pointerUp = false;
         } catch (Exception ex) {
            ex.printStackTrace();
         }

         long frameTime = System.currentTimeMillis() - startTime;

         try {
            // Sleeps to fill a 60 ms frame: 25 ms of work gives a 35 ms sleep. An overrun still
            // sleeps 1 ms so other threads can run.
            if (frameTime >= 60L) {
               Thread.sleep(1L);
            } else {
               Thread.sleep(60L - frameTime);
            }
         } catch (InterruptedException ignored) {
         }
      }

   }

   /**
    * Draws in this order: scene, overlay, the open popup menu, widgets, ScoreBadge, then the touch
    * pad on top.
    */
   protected final void paint(Graphics graphics) {
      currentScene.paint(graphics);
      if (overlayScreen != null) {
         overlayScreen.paint(graphics);
      }

      int i;
      if (menuView.active) {
         ScrollMenu menu = menuView;
         // Undoes any translation left by the scene so the menu box is placed in screen
         // coordinates.
         graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
         BaseScreen.drawBox(menu.menuX - 2, menu.menuY - 6, menu.menuWidth, menu.menuHeight + 12, graphics);
         // Moves the origin to the menu content and clips to the box, then shifts by the scroll
         // position so rows scroll under the clip.
         graphics.translate(menu.menuX + 5, menu.hintY + 2);
         graphics.setClip(-5, 0, menu.menuWidth, menu.menuHeight);
         graphics.translate(0, -ScrollMenu.scrollSaved);

         for (int row = 0; row < menu.options.size(); ++row) {
            graphics.setColor(0);
            // The selected row gets a filled bar one line high behind its label.
            if (row == menu.selected) {
               graphics.setColor(16767817);
               graphics.fillRect(0, row * BaseScreen.lineHeight, menu.menuWidth - 14, BaseScreen.lineHeight);
            }

            Fonts.normal.drawString(graphics, ((Button)menu.options.elementAt(row)).label, 5, 3 + row * BaseScreen.lineHeight, 0);
         }

         // Resets the translation and sets a wide clip so the footer labels can be drawn outside
         // the menu box.
         graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
         graphics.setClip(-1000, -1000, 2000, 2000);
         // Select and cancel labels sit 3 pixels above the bottom edge, at x = 5 and at x =
         // screenWidth - 5.
         Fonts.normal.drawString(graphics, Strings.selectText(), 5, screenHeight - Fonts.normal.getHeight() - 3, 0);
         Fonts.normal.drawString(graphics, Strings.cancelText(), screenWidth - 5, screenHeight - Fonts.normal.getHeight() - 3, 1);
      } else if (listMenu.ready) {
         ItemMenu menu = listMenu;
         graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
         graphics.setClip(0, 0, screenWidth, screenHeight);

         // Rows are 24 pixels apart starting at menu.top. Labels are drawn at centerX, and the
         // highlight starts one pixel above the text.
         for (int row = 0; row < menu.items.size(); ++row) {
            graphics.setColor(0);
            if (row == menu.selectedIndex) {
               graphics.setColor(16767817);
               graphics.fillRect(0, menu.top + row * 24 - 1, screenWidth, 24);
            }

            Fonts.large.drawString(graphics, ((Button)menu.items.elementAt(row)).label, centerX, menu.top + row * 24, 2);
         }
      }

      // The first pass skips ScoreBadge entries so the badge can be drawn above every other
      // widget.
      for(i = 0; i < sprites.size(); ++i) {
         Widget widget = (Widget)sprites.elementAt(i);
         if (!(widget instanceof ScoreBadge)) {
            ((Widget)sprites.elementAt(i)).paint(graphics);
         }
      }

      // Only the first ScoreBadge found is painted, because the loop breaks after it.
      for(i = 0; i < sprites.size(); ++i) {
         Widget w = (Widget)sprites.elementAt(i);
         if (w instanceof ScoreBadge) {
            ((Widget)sprites.elementAt(i)).paint(graphics);
            break;
         }
      }

      if (this.touchPad != null) {
         this.touchPad.paint(graphics);
      }

   }

   public final void keyPressed(int key) {
      // Direction and fire game actions only set key slots and return, so scenes never receive
      // those presses. Other keys have -21 and -22 remapped to -6 and -7 before scenes see them.
      if (softKeyMode) {
         switch (this.getGameAction(key)) {
            case 1:
               keyHeld[2] = true;
               keyDown[2] = true;
               return;
            case 2:
               keyHeld[4] = true;
               keyDown[4] = true;
               return;
            case 5:
               keyHeld[6] = true;
               keyDown[6] = true;
               return;
            case 6:
               keyHeld[8] = true;
               keyDown[8] = true;
               return;
            case 8:
               keyHeld[5] = true;
               keyDown[5] = true;
               return;
            default:
               if (key == -21) {
                  key = -6;
               } else if (key == -22) {
                  key = -7;
               }
               break;
         }
      } else if (isRimPlatform) {
         // RIM keys are matched by raw code: 1, 2, 5 and 6 map like the UP, LEFT, RIGHT and DOWN
         // game actions, and -8 acts as fire.
         switch (key) {
            case -8:
               keyHeld[5] = true;
               keyDown[5] = true;
               return;
            case 1:
               keyHeld[2] = true;
               keyDown[2] = true;
               return;
            case 2:
               keyHeld[4] = true;
               keyDown[4] = true;
               return;
            case 5:
               keyHeld[6] = true;
               keyDown[6] = true;
               return;
            case 6:
               keyHeld[8] = true;
               keyDown[8] = true;
               return;
         }
      }

      // The overlay gets the key first, and currentScene then gets it too, even while an overlay
      // is shown.
      if (overlayScreen != null) {
         overlayScreen.keyPressed(key);
      } else {
         menuView.getClass();
      }

      currentScene.keyPressed(key);
      // Runs after the scenes have handled the key. Each pair of codes sets the same slot, so
      // either code for a key counts.
      switch (key) {
         case -39:
         case -2:
            keyHeld[8] = true;
            keyDown[8] = true;
            return;
         case -38:
         case -1:
            keyHeld[2] = true;
            keyDown[2] = true;
            return;
         case -22:
         case -7:
            keyHeld[13] = true;
            keyDown[13] = true;
            return;
         case -21:
         case -6:
            keyHeld[12] = true;
            keyDown[12] = true;
            return;
         case -5:
         case 10:
            keyHeld[5] = true;
            keyDown[5] = true;
            return;
         case -4:
            keyHeld[6] = true;
            keyDown[6] = true;
            return;
         case -3:
            keyHeld[4] = true;
            keyDown[4] = true;
            return;
         case 35:
            keyHeld[11] = true;
            keyDown[11] = true;
            return;
         case 42:
            keyHeld[10] = true;
            keyDown[10] = true;
            return;
         default:
            return;
      }
   }

   /**
    * Release mirrors keyPressed's mapping but does not notify any scene, and it leaves keyDown
    * set.
    */
   public final void keyReleased(int i) {
      if (softKeyMode) {
         switch (this.getGameAction(i)) {
            case 1:
               keyHeld[2] = false;
               return;
            case 2:
               keyHeld[4] = false;
               return;
            case 5:
               keyHeld[6] = false;
               return;
            case 6:
               keyHeld[8] = false;
               return;
            case 8:
               keyHeld[5] = false;
               return;
            default:
               if (i == -21) {
                  i = -6;
               } else if (i == -22) {
                  i = -7;
               }
               break;
         }
      } else if (isRimPlatform) {
         switch (i) {
            case -8:
               keyHeld[5] = false;
               return;
            case 1:
               keyHeld[2] = false;
               return;
            case 2:
               keyHeld[4] = false;
               return;
            case 5:
               keyHeld[6] = false;
               return;
            case 6:
               keyHeld[8] = false;
               return;
            default:
               // On RIM, code 27 is treated as the right soft key, slot 13.
               if (i == 27) {
                  i = -7;
               }
         }
      }

      // keyHeld is cleared for every mapped key, but keyReleasedFlags is raised only for fire, the
      // soft keys, star and pound.
      switch (i) {
         case -39:
         case -2:
            keyHeld[8] = false;
            return;
         case -38:
         case -1:
            keyHeld[2] = false;
            return;
         case -22:
         case -7:
            keyHeld[13] = false;
            keyReleasedFlags[13] = true;
            return;
         case -21:
         case -6:
            keyHeld[12] = false;
            keyReleasedFlags[12] = true;
            return;
         case -5:
         case 10:
            keyHeld[5] = false;
            keyReleasedFlags[5] = true;
            return;
         case -4:
            keyHeld[6] = false;
            return;
         case -3:
            keyHeld[4] = false;
            return;
         case 35:
            keyHeld[11] = false;
            keyReleasedFlags[11] = true;
            return;
         case 42:
            keyHeld[10] = false;
            keyReleasedFlags[10] = true;
            return;
         default:
            return;
      }
   }

   /**
    * A drag moves only the current position; pressX/pressY still hold where the touch began.
    */
   protected final void pointerDragged(int x, int y) {
      pointerX = x;
      pointerY = y;
   }

   protected final void pointerPressed(int x, int y) {
      pointerDown = true;
      pointerUp = false;
      pointerX = x;
      pointerY = y;
      pressX = x;
      pressY = y;
   }

   /**
    * Reads each stored version, where -1 means none and becomes 0, and requests pack 2 with the
    * values version. It then applies whichever cached data records exist.
    */
   public static void loadSavedData() {
      tileVersion = (byte)Log.readValue("tileversion2");
      if (tileVersion == -1) {
         tileVersion = 0;
      }

      iconVersion = (byte)Log.readValue("iconversion2");
      if (iconVersion == -1) {
         iconVersion = 0;
      }

      valuesVersion = (byte)Log.readValue("valuesversion2");
      if (valuesVersion == -1) {
         valuesVersion = 0;
      }

      playerVersion = (byte)Log.readValue("playerVersion2");
      if (playerVersion == -1) {
         playerVersion = 0;
      }

      equipVersion = (byte)Log.readValue("equipVersion2");
      if (equipVersion == -1) {
         equipVersion = 0;
      }

      levelVersion = (byte)Log.readValue("levelCVersion2");
      if (levelVersion == -1) {
         levelVersion = 0;
      }

      // The request is sent before cached data is applied, using the version just read.
      Session.getInstance().requestPack((byte)2, valuesVersion);
      if (Log.readBytes("valuesdata2") != null) {
         loadData(Log.readBytes("valuesdata2"), (byte)0);
      } else {
         // When no values record exists, LoginScreen.soundOn is set to true instead of parsing.
         LoginScreen.soundOn = true;
      }

      if (Log.readBytes("icondata2") != null) {
         Assets.iconData = Log.readBytes("icondata2");
         // Icons are built only after Assets.iconData is set, since loadIcons runs right after it.
         Assets.loadIcons();
      }

      if (Log.readBytes("tiledata2") != null) {
         Level.resourceData = Log.readBytes("tiledata2");
      }

      if (Log.readBytes("playerdata2") != null) {
         Unit.imageData = Log.readBytes("playerdata2");
         Unit.loadImages();
      }

      if (Log.readBytes("equipdata2") != null) {
         loadData(Log.readBytes("equipdata2"), (byte)1);
      }

      if (Log.readBytes("levelCData2") != null) {
         loadData(Log.readBytes("levelCData2"), (byte)2);
      }

   }

   /**
    * Type 0 parses the values record into Level, type 1 the equipment record into EquipmentSet,
    * and type 2 the levelC record into PlayerInfo. Any other type does nothing.
    */
   public static void loadData(byte[] data, byte type) {
      PacketBuffer _pd = new PacketBuffer(type, data);
      switch (type) {
         case 0:
            try {
               // The format is a count byte, then per entry a type byte, a length-prefixed byte
               // block, five shorts and two UTF strings. Any read error is swallowed, leaving
               // entries already read in place.
               Level.mode = _pd.getInput().readByte();
               Level.names = new String[Level.mode];
               Level.labels = new String[Level.mode];

               for (int i = 0; i < Level.mode; ++i) {
                  byte t = _pd.getInput().readByte();
                  byte[] d = new byte[_pd.getInput().readShort()];
                  _pd.getInput().read(d, 0, d.length);
                  short[] s = new short[5];

                  int n;
                  for (n = 0; n < 5; ++n) {
                     s[n] = _pd.getInput().readShort();
                  }

                  Level.names[i] = _pd.getInput().readUTF();
                  Level.labels[i] = _pd.getInput().readUTF();
                  LevelRecord record = new LevelRecord(d, t, s);
                  Level.levelRecords.addElement(record);
               }
            } catch (Exception ignored) {
            }
            break;
         case 1:
            // The item list is replaced before parsing, so a failed parse leaves it empty unless
            // setItems is reached.
            EquipmentSet.items = new Vector();

            try {
               int r = 0;
               Vector world = new Vector();
               // The format is a world count, then per world an id byte, a count short, a
               // length-prefixed image and a slot count. Per slot there is an id byte and an item
               // count.
               r = _pd.getInput().readByte();
               Log.d("NGLASS= " + r);
               byte[] tt = new byte[r];

               for (int t = 0; t < r; ++t) {
                  tt[t] = _pd.getInput().readByte();
                  short c = _pd.getInput().readShort();
                  WorldEntry p = new WorldEntry(tt[t]);
                  p.count = c;
                  byte[] imgData = new byte[_pd.getInput().readShort()];
                  _pd.getInput().read(imgData, 0, imgData.length);
                  EquipmentSet.regionImages[t] = Image.createImage(imgData, 0, imgData.length);

                  byte icons = _pd.getInput().readByte();

                  byte[] ics = new byte[icons];
                  Vector set = new Vector();

                  for (int ik = 0; ik < icons; ++ik) {
                     ics[ik] = _pd.getInput().readByte();
                     PlayerSlot currentSet = new PlayerSlot(ics[ik]);
                     Vector items = new Vector();

                     byte k = _pd.getInput().readByte();

                     short[] imgs = new short[k];
                     short[] cost = new short[k];
                     byte[] descs = new byte[k];
                     byte[] bullets = new byte[k];

                     int t4;
                     for (int lk = 0; lk < k; ++lk) {
                        imgs[lk] = _pd.getInput().readShort();
                        // Only slot id 0 carries a bullet byte per item; other slots keep bullet
                        // 0.
                        if (ics[ik] == 0) {
                           bullets[lk] = _pd.getInput().readByte();
                           Log.d("bullet= " + bullets[lk]);
                        }

                        cost[lk] = _pd.getInput().readShort();
                        descs[lk] = _pd.getInput().readByte();
                        short[] qty = new short[6];
                        short[] dur = new short[6];
                        byte[] rap = new byte[6];
                        byte[] str = new byte[6];
                        byte[] lif = new byte[6];
                        byte[] bal = new byte[6];

                        byte[] sk;
                        // Six tiers, each with two shorts and four bytes, then ten trailing bytes
                        // that feed both loadStats and loadBonuses.
                        for (t4 = 0; t4 < 6; ++t4) {
                           qty[t4] = _pd.getInput().readShort();
                           dur[t4] = _pd.getInput().readShort();
                           rap[t4] = _pd.getInput().readByte();
                           str[t4] = _pd.getInput().readByte();
                           lif[t4] = _pd.getInput().readByte();
                           bal[t4] = _pd.getInput().readByte();
                        }

                        sk = new byte[10];

                        for (t4 = 0; t4 < 10; ++t4) {
                           sk[t4] = _pd.getInput().readByte();
                        }

                        // The 6 passed here matches the six tiers just read. applyGrowth runs
                        // before the trailing bytes are applied.
                        ItemStats item = new ItemStats(imgs[lk], ics[ik], (byte)6, qty, dur, rap, str, lif, bal, cost[lk], bullets[lk]);
                        item.quality = descs[lk];
                        item.applyGrowth();
                        item.loadStats(sk);
                        item.loadBonuses(sk);
                        items.addElement(item);
                     }

                     currentSet.entries = items;
                     set.addElement(currentSet);
                  }

                  p.entries = set;
                  world.addElement(p);
               }

               EquipmentSet.setItems(world);
               // After the worlds come one length-prefixed panel image and ten length-prefixed
               // icon images.
               int len = _pd.getInput().readShort();
               Log.d("LOasidjOJHDUSHAFIUHDBAKFHSOIDH= " + len);
               byte[] img = new byte[len];
               _pd.getInput().read(img, 0, img.length);
               SpriteSheet.panelImage = Image.createImage(img, 0, img.length);

               byte[] imgs;
               for (int mul = 0; mul < 10; ++mul) {
                  r = _pd.getInput().readShort();
                  Log.d("len= " + r);
                  imgs = new byte[r];
                  _pd.getInput().read(imgs, 0, imgs.length);
                  EquipmentSet.iconImages[mul] = Image.createImage(imgs, 0, imgs.length);
               }
            } catch (Exception ex) {
               ex.printStackTrace();
            }
            break;
         case 2:
            try {
               // The format is a count byte, then count pairs of a UTF name and a threshold byte.
               // Only IOException is caught here.
               int count = _pd.getInput().readByte();
               PlayerInfo.names = new String[count];
               PlayerInfo.thresholds = new int[count];

               for(int i = 0; i < count; ++i) {
                  String s = _pd.getInput().readUTF();
                  byte b = _pd.getInput().readByte();
                  PlayerInfo.names[i] = s;
                  PlayerInfo.thresholds[i] = b;
               }
            } catch (IOException ex) {
               ex.printStackTrace();
            }
            break;
      }

   }

   /**
    * Takes the name first, then passes it second to Log.writeRecord.
    */
   public static void writeRecord(String name, byte[] data) {
      Log.writeRecord(data, name);
   }

   public static void writeByteRecord(String name, byte v) {
      Log.writeByte(name, v);
   }

   /**
    * Expects a vertical strip of square frames as wide as the sprite: for a 16-pixel sprite, frame
    * 2 is rows 32 to 47. Alpha is kept.
    */
   public static Image extractFrame(Image sprite, int frame) {
      int size = sprite.getWidth();
      int[] pixels = new int[size * size];
      sprite.getRGB(pixels, 0, size, 0, frame * size, size, size);
      return Image.createRGBImage(pixels, size, size, true);
   }

   /**
    * Nearest-neighbour rotation by degrees using 8.8 fixed point. Each destination pixel is mapped
    * back to a source pixel around the centre. At 0 degrees sin is 0 and cos is 256, so sx starts
    * at 0 and sy at row×256, giving a straight copy.
    */
   public static Image rotateImage(Image sprite, float angleDeg, Graphics g, int destX, int destY, boolean draw) {
      int w = sprite.getWidth();
      int h = sprite.getHeight();
      int[] pixels = new int[w * h];
      sprite.getRGB(pixels, 0, w, 0, 0, w, h);
      int[] rotated = new int[w * h];
      float sinA = (float)Math.sin(Math.PI * (double)angleDeg / 180.0D);
      float cosA = (float)Math.cos(Math.PI * (double)angleDeg / 180.0D);
      int sinFP = (int)(sinA * 256.0F);
      int cosFP = (int)(cosA * 256.0F);

      for (int row = 0, y = -(h >> 1); row < h; ++row, ++y) {
         int idx = row * w;
         int sx = y * sinFP - (w >> 1) * cosFP + (w >> 1 << 8);
         int sy = y * cosFP + (w >> 1) * sinFP + (h >> 1 << 8);

         for (int x = 0; x < w; ++x) {
            int sxi = sx >> 8;
            int syi = sy >> 8;
            // Out-of-range source coordinates are clamped, so corners that rotate in from outside
            // repeat edge pixels instead of becoming transparent.
            if (sxi < 0) {
               sxi = 0;
            }

            if (syi < 0) {
               syi = 0;
            }

            if (sxi > w - 1) {
               sxi = w - 1;
            }

            if (syi > h - 1) {
               syi = h - 1;
            }

            rotated[idx++] = pixels[sxi + syi * w];
            sx += cosFP;
            sy -= sinFP;
         }
      }

      // When draw is true the image is drawn centred on (destX, destY) and null is returned;
      // otherwise nothing is drawn and the rotated image is returned.
      if (draw) {
         // an image, not drawRGB: MicroEmulator's drawRGB ignores the translation (the battle camera)
         g.drawImage(Image.createRGBImage(rotated, w, h, true), destX - w / 2, destY - h / 2, 0);
      } else {
         return Image.createRGBImage(rotated, w, h, true);
      }

      return null;
   }

   /**
    * A release inside the 40×40 square at top centre switches touch mode, but only on the loading
    * or login scene. pointerUp is set first so isTouchInRect sees the release.
    */
   protected final void pointerReleased(int x, int y) {
      pointerUp = true;
      pointerDown = false;
      pointerX = x;
      pointerY = y;
      if (isTouchInRect(centerX - 20, 0, 40, 40) && (currentScene == loadingScene || currentScene == menuScene)) {
         if (pointerEnabled) {
            pointerEnabled = false;
            this.setupScreen(false);
         } else {
            pointerEnabled = true;
            this.setupScreen(true);
         }
      }

   }

   /**
    * Bounds are inclusive, so x = 100 and w = 40 accept 100 to 140. It is false unless a touch is
    * held or was released this frame.
    */
   public static boolean isTouchInRect(int x, int y, int w, int h) {
      if (!pointerDown && !pointerUp) {
         return false;
      } else {
         return pointerX >= x && pointerX <= x + w && pointerY >= y && pointerY <= y + h;
      }
   }

   /**
    * Uses the press point instead of the current one, letting callers check where a tap began.
    */
   public static boolean wasTouchedInRect(int x, int y, int w, int h) {
      if (!pointerDown && !pointerUp) {
         return false;
      } else {
         return pressX >= x && pressX <= x + w && pressY >= y && pressY <= y + h;
      }
   }

   /**
    * Every dialog helper reuses the single shared dialog, so a later call replaces the one shown.
    * Making it the overlay routes frame updates and keys to it.
    */
   public static void showMessage(String message) {
      dialog.show(message, null, new Button("OK", new ClearAudioStopCallback()), null);
      overlayScreen = dialog;
   }

   public static void showDialog(String message, Action callback) {
      dialog.show(message, null, new Button("OK", new ChainedCleanupCallback(callback)), null);
      overlayScreen = dialog;
   }

   public static void showPrompt(String message, Action callback) {
      // OK and the empty-label middle button run the same callback; Cancel gets an
      // AudioStopCallback.
      dialog.show(message, new Button(Strings.okText(), callback), new Button("", callback), new Button(Strings.cancelText(), new AudioStopCallback()));
      overlayScreen = dialog;
   }

   public static void showChoice(String message, Action confirmAction, Action elseAction) {
      dialog.show(message, new Button(Strings.okText(), confirmAction), new Button("", confirmAction), new Button(Strings.cancelText(), elseAction));
      overlayScreen = dialog;
   }

   public static void showCancelDialog(String message) {
      dialog.show(message, null, new Button("Cancel", new AudioStopClearCallback()), null);
      overlayScreen = dialog;
   }

   /**
    * Returns a value from min up to max - 1, so randomInt(3, 7) gives 3 to 6. max must exceed min,
    * since Random.nextInt throws IllegalArgumentException for a bound of zero or less.
    */
   public static int randomInt(int min, int max) {
      return min + random.nextInt(max - min);
   }

   /**
    * With no buttons, this alert stays until hideDialog or another dialog call replaces it.
    */
   public static void showAlert(String message) {
      dialog.show(message, null, null, null);
      overlayScreen = dialog;
   }

   public static void hideDialog() {
      overlayScreen = null;
   }

   /**
    * The loop checks running only at the top, so the current frame finishes first.
    */
   public final void stopGame() {
      this.running = false;
      if (mapManager != null) {
         Session.getInstance().leaveBoard();
      }

   }

   /**
    * Resets every static field to its default. cinitclone must run again before a new canvas is
    * used, because run and paint read menuView, listMenu, sprites and the key arrays without null
    * checks.
    */
   public static void clears() {
      instance = null;
      frameCounter = 0;
      screenWidth = 0;
      screenHeight = 0;
      centerY = 0;
      centerX = 0;
      currentScene = null;
      loadingScene = null;
      dataStore = null;
      mapManager = null;
      menuScene = null;
      panelScene = null;
      battleScene = null;
      shopScene = null;
      inventory = null;
      iconStore = null;
      playerStore = null;
      levelManager = null;
      audio = null;
      timer = null;
      loaded = false;
      pointerEnabled = false;
      resources = null;
      menuView = null;
      listMenu = null;
      softKeyMode = false;
      isRimPlatform = false;
      dialog = null;
      overlayScreen = null;
      sprites = null;
      hudScene = null;
      context = null;
      delayTicks = 0;
      soundManager = null;
      textStore = null;
      homeScene = null;
      assets = null;
      config = null;
      saveGame = null;
      keyDown = null;
      keyReleasedFlags = null;
      keyHeld = null;
      pointerX = 0;
      pointerY = 0;
      pressX = 0;
      pressY = 0;
      pointerDown = false;
      pointerUp = false;
      backgroundImage = null;
      saving = false;
      saveTicks = 0;
      tileVersion = 0;
      iconVersion = 0;
      valuesVersion = 0;
      playerVersion = 0;
      equipVersion = 0;
      levelVersion = 0;
      random = null;
   }

   static {
      // Registers the class, then builds the menus, dialog, key arrays, background image and
      // Random before any constructor runs.
      Static.regClass(13);
      cinitclone();
   }

   public static void cinitclone() {
      menuView = new ScrollMenu();
      listMenu = new ItemMenu();
      dialog = new ListScreen();
      sprites = new Vector();
      // Fourteen slots cover indexes 0 to 13, the highest being 13, the right soft key.
      keyDown = new boolean[14];
      keyReleasedFlags = new boolean[14];
      keyHeld = new boolean[14];

      try {
         // If loading fails, the error is printed and backgroundImage keeps its old value, which
         // is null on the first load.
         backgroundImage = Image.createImage("/bpa.png");
      } catch (IOException e) {
         e.printStackTrace();
      }

      random = new Random();
   }
}
