/*
 * Drives the game as a full-screen MIDP canvas: a thread started by the constructor loops about
 * every 60 ms, updating the popup menus, then the modal overlay or the current scene, the widget
 * list and the touch overlay, before repainting synchronously. Key and pointer callbacks from the
 * platform only record state in shared static arrays and fields, which the loop and the scenes
 * read on their next frame. Almost all state is static: cinitclone and initScreens create it and
 * clears wipes it, and other classes reach screens and services through these fields. Static
 * helpers also load cached data from Storage and parse it into map, item and level tables, open
 * dialogs, crop and rotate images, and pick random numbers.
 */
package selnoVo;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import javax.microedition.lcdui.Canvas;

import unnamed.Static;
import unnamed.Dialog;
import unnamed.MenuBar;
import unnamed.Screen;
import unnamed.Overlay;
import unnamed.PlayerGroup;
import unnamed.FriendListScreen;
import unnamed.Constants;
import unnamed.Soldier;
import unnamed.MapEntry;
import unnamed.FriendEntry;
import unnamed.ActionCommand;
import unnamed.ShopState;
import unnamed.ItemList;
import unnamed.PlayerState;
import unnamed.FontBank;
import unnamed.RoomList;
import unnamed.MessageSender;
import unnamed.ShopScreen;
import unnamed.BattleView;
import unnamed.Action;
import unnamed.Item;
import unnamed.ItemFactory;
import unnamed.SideMenu;
import unnamed.LevelMenu;
import unnamed.LevelGroup;
import unnamed.MapInfo;
import unnamed.ItemTable;
import unnamed.StoreScreen;
import unnamed.BattleScreen;
import unnamed.Packet;
import unnamed.PacketHandler;
import unnamed.SoundPlayer;
import unnamed.ResourceCache;
import unnamed.Widget;
import unnamed.Storage;
import unnamed.EquipMenu;
import unnamed.SplashScreen;
import unnamed.AudioState;
import unnamed.EffectManager;
import unnamed.Assets;
import unnamed.ScorePanel;
import unnamed.PopupMenu;
import unnamed.Strings;
import unnamed.Profile;
import unnamed.LoginScreen;
import unnamed.DataScreen;

/**
 * Implements Runnable so the canvas itself is the body of the loop thread; the constructor
 * overwrites the static instance field, so the last GameView built is the one other code reaches.
 */
public final class GameView extends Canvas implements Runnable {

    /**
     * Loop thread, started at the end of the constructor; it runs until stop() clears running.
     */
    private Thread thread;
    public static GameView instance;
    /**
     * Checked once per loop iteration, so after stop() the current frame and its sleep finish
     * before the thread ends.
     */
    boolean running = true;
    /**
     * Incremented at the start of each frame and reset to 0 once it would pass 10000, so it stays
     * within 0..10000.
     */
    public static int frameCount;
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Half the screen height and width, recomputed by layoutScreen; e.g. a 240x320 screen gives
     * centerX 120 and centerY 160.
     */
    public static int centerY;
    public static int centerX;
    /**
     * Scene whose update, lateUpdate and paint run each frame; it also receives every key press
     * that the softKeyMapped or RIM direction mappings do not return early on.
     */
    public static Screen currentScene;
    private static SplashScreen splashScreen;
    public static BattleView titleScreen;
    public static BattleScreen worldScreen;
    public static LoginScreen menuScreen;
    public static DataScreen dataScreen;
    public static LevelMenu infoScreen;
    public static StoreScreen shopScreen;
    public static FriendListScreen battleScreen;
    public static Constants iconSet;
    public static RoomList soundBank;
    public static ItemTable mapScreen;
    public static MenuBar menuBar;
    public static ShopScreen textBox;
    public static boolean soundOn;
    public static EffectManager effects;
    public static SideMenu sideMenu;
    public static PopupMenu listMenu;
    /**
     * True when the microedition.platform property starts with RIM; it selects the raw key-code
     * branch in keyPressed and keyReleased.
     */
    public static boolean rimDevice;
    /**
     * Single dialog reused by every show helper; each helper reconfigures it and installs it as
     * overlay.
     */
    public static Dialog dialog;
    /**
     * Modal layer: when non-null it is updated instead of currentScene, painted over the scene,
     * and gets key presses before the scene does.
     */
    public static Overlay overlay;
    /**
     * Widgets updated every frame after the scene or overlay and painted after the menus, with
     * ScorePanel entries held back for a second pass on top.
     */
    public static Vector overlays;
    public static ScorePanel hud;
    public static Profile profile;
    /**
     * Frame countdown lowered by one per frame until it reaches 0; nothing in this class raises
     * it.
     */
    public static int cooldown;
    public static PlayerState playerState;
    public static AudioState audioState;
    public static ShopState shopState;
    public static EquipMenu gameStats;
    public static ItemList itemList;
    public static ResourceCache resources;

    /**
     * Created by layoutScreen only in touch mode; while it is null the loop and paint skip it.
     */
    private TouchOverlay touchOverlay;

    /**
     * Per-key flags indexed like a phone keypad: 2 up, 8 down, 4 left, 6 right, 5 select, 10 star,
     * 11 pound, with 12 and 13 taking codes -6/-21 and -7/-22; all three arrays have 14 slots.
     * keyDown is set on press and never cleared in this class.
     */
    public static boolean[] keyDown;
    // set when a key is released
    private static boolean[] keyUpPending;
    /**
     * True from press to release of the matching key, so it tells whether a key is still down.
     */
    public static boolean[] keyHeld;

    public static int pointerX;
    public static int pointerY;
    /**
     * Where the current touch started; only pointerPressed sets it and wasPointerInside tests it,
     * while pointerX and pointerY follow drags and the release.
     */
    private static int pressX;
    public static int pressY;
    /**
     * pointerDown is true between press and release; pointerUp is raised on release and cleared at
     * the end of each frame after the synchronous repaint.
     */
    public static boolean pointerDown;
    public static boolean pointerUp;

    /**
     * Loaded from a bundled resource in cinitclone; left null if loading fails.
     */
    public static Image background;

    /**
     * When set, the loop counts 20 frames in syncCounter and then notifies PacketHandler.lock
     * once.
     */
    public static boolean waitingSync;
    public static int syncCounter;

    /**
     * Cached data versions read by loadGameData; a stored value whose low byte is 0xFF becomes -1
     * after the byte cast and is then stored as 0.
     */
    public static byte tileVersion;
    public static byte iconVersion;
    public static byte valuesVersion;
    public static byte playerVersion;
    public static byte equipVersion;
    public static byte levelVersion;

    /**
     * Whether touch mode is active; first taken from hasPointerEvents, then flipped by a
     * top-centre tap on the splash or login screen.
     */
    private static boolean pointerEnabled;
    /**
     * True when Canvas.getKeyCode(FIRE) returns -20; keys are then mapped through getGameAction
     * first.
     */
    private static boolean softKeyMapped;

    private static Random random;

    static {
        Static.regClass(13);
        // cinitclone is public, so the same setup can be repeated after clears() has nulled these
        // fields.
        cinitclone();
    }

    /**
     * Allocates the menus, the dialog, the widget list, the three 14-slot key arrays, the
     * background image and the random source used by the loop, paint and input handlers.
     */
    public static void cinitclone() {
        sideMenu = new SideMenu();
        listMenu = new PopupMenu();
        dialog = new Dialog();
        overlays = new Vector();
        keyDown = new boolean[14];
        keyUpPending = new boolean[14];
        keyHeld = new boolean[14];
        try {
            // A missing or unreadable resource only prints the stack trace and leaves background
            // null.
            background = Image.createImage("/bpa.png");
        } catch (IOException exception) {
            exception.printStackTrace();
        }
        random = new Random();
    }

    public GameView() {
        // Set first, so the static instance exists before the splash screen is built and the loop
        // starts.
        instance = this;

        // getKeyCode(8) asks for the key code of the FIRE game action; comparing it with -20
        // chooses the key-mapping branch that keyPressed and keyReleased use.
        softKeyMapped = getKeyCode(8) == -20;
        // indexOf(...) == 0 tests that the platform string starts with RIM rather than merely
        // containing it.
        rimDevice = System.getProperty("microedition.platform").indexOf("RIM") == 0;

        // Touch mode follows hasPointerEvents at start-up; pointerReleased can toggle it later.
        if (hasPointerEvents()) {
            pointerEnabled = true;
            layoutScreen(true);
        } else {
            pointerEnabled = false;
            layoutScreen(false);
        }

        SoundPlayer.start3();
        // The loop thread starts last, after layout has built the splash screen and
        // SoundPlayer.start3 has run.
        this.thread = new Thread(this);
        this.thread.start();
    }

    /**
     * Switches to full-screen mode before reading the size, so screenWidth and screenHeight
     * describe the full canvas; it then copies the size to Screen, creates or drops the touch
     * overlay and always builds a new SplashScreen and calls its onEnter, so each call, including
     * a touch toggle, makes a fresh splash instance.
     */
    private void layoutScreen(boolean bl) {
        setFullScreenMode(true);

        screenWidth = getWidth();
        screenHeight = getHeight();
        Screen.width = screenWidth;
        Screen.height = screenHeight;

        if (bl) {
            this.touchOverlay = new TouchOverlay();

        } else {
            this.touchOverlay = null;
        }

        GameView.centerY = GameView.screenHeight / 2;
        GameView.centerX = GameView.screenWidth / 2;

        splashScreen = new SplashScreen();
        splashScreen.onEnter();
    }

    /**
     * Builds the remaining screens and game-state objects in a fixed order; the reference to the
     * final Assets object is not kept.
     */
    public static void initScreens() {
        menuScreen = new LoginScreen();
        shopScreen = new StoreScreen();
        battleScreen = new FriendListScreen();
        iconSet = new Constants();
        playerState = new PlayerState();
        audioState = new AudioState();
        soundBank = new RoomList();
        profile = new Profile();
        mapScreen = new ItemTable();
        menuBar = new MenuBar();
        worldScreen = new BattleScreen();
        effects = new EffectManager();
        hud = new ScorePanel();
        shopState = new ShopState();
        gameStats = new EquipMenu();
        itemList = new ItemList();
        resources = new ResourceCache();
        new Assets((byte)0);
    }

    /**
     * Delegates to Canvas.getGameAction; the key handlers use it to map a code to UP, DOWN, LEFT,
     * RIGHT or FIRE when softKeyMapped is set.
     */
    public final int getGameAction(int n) {
        return super.getGameAction(n);
    }

    /**
     * Frame order: popup input, overlay or scene update, cooldown, widgets, menu animation, touch
     * overlay, lateUpdate, sync countdown, then a blocking repaint; an exception aborts only the
     * rest of that frame.
     */
    public final void run() {
        while (this.running) {
            if (++GameView.frameCount > 10000) {
                GameView.frameCount = 0;
            }
            // Start of the frame; the elapsed time is measured after the try block to pace frames
            // at 60 ms.
            long l = System.currentTimeMillis();
            try {
                // Only one popup handles input per frame: the side menu takes precedence and
                // updates itself, while the list menu is driven here.
                if (GameView.sideMenu.visible) {
                    GameView.sideMenu.update();
                } else if (GameView.listMenu.visible) {
                    PopupMenu menu = GameView.listMenu;
                    // Up and down wrap around: with 4 items, up from 0 selects 3 and down from 3
                    // selects 0.
                    if (GameView.keyDown[2]) {
                        menu.selected--;
                        if (menu.selected < 0) {
                            menu.selected = menu.items.size() - 1;
                        }
                    } else if (GameView.keyDown[8]) {
                        menu.selected++;
                        if (menu.selected > menu.items.size() - 1) {
                            menu.selected = 0;
                        }
                    } else if (GameView.keyDown[5] || GameView.keyDown[12] || GameView.keyDown[13]
                            || Screen.isButtonTapped((byte) 2) || Screen.isButtonTapped((byte) 0) || Screen.isButtonTapped((byte) 1)) {
                        // The menu is hidden before the action runs, so an action that reopens a
                        // menu leaves it visible.
                        menu.visible = false;
                        if (menu.items.size() > 0) {
                            ((ActionCommand) menu.items.elementAt(menu.selected)).action.execute();
                        }
                    }
                    // Runs on every frame the list menu is open, after its input is read and
                    // before the overlay or scene update.
                    Screen.clearKeys();
                }
                // The overlay replaces the scene update, so the scene's update is skipped while a
                // dialog is installed, though its lateUpdate below still runs.
                if (GameView.overlay != null) {
                    GameView.overlay.update();
                } else {
                    GameView.currentScene.update();
                }
                if (GameView.cooldown > 0) {
                    GameView.cooldown--;
                }
                for (int i = 0; i < GameView.overlays.size(); ++i) {
                    ((Widget) GameView.overlays.elementAt(i)).update();
                }
                if (GameView.sideMenu.visible) {
                    SideMenu menu = GameView.sideMenu;
                    // eases the scroll offset towards its target
                    if (SideMenu.scroll != SideMenu.targetScroll) {
                        // Moves scroll a quarter of the remaining gap per frame in 4-bit fixed
                        // point, carrying the fraction in scrollAccum; e.g. from 0 to 100: delta
                        // 400 gives a step of 25, then delta 300 gives 18 with 12 carried.
                        SideMenu.scrollDelta = SideMenu.targetScroll - SideMenu.scroll << 2;
                        SideMenu.scrollAccum += SideMenu.scrollDelta;
                        SideMenu.scroll += SideMenu.scrollAccum >> 4;
                        SideMenu.scrollAccum &= 0xf;
                    }
                    // drawY slides towards y by half the gap each frame, at least 1 pixel; a gap
                    // of 40 shrinks as 20, 10, 5, 3, 2, 1, 0.
                    if (menu.drawY > menu.y) {
                        int step = menu.drawY - menu.y >> 1;
                        if (step < 1) {
                            step = 1;
                        }
                        menu.drawY -= step;
                    } else {
                        menu.drawY = menu.y;
                    }
                    // When scroll is close to its target but above the top (negative) or past
                    // maxScroll, the target is reset to that bound, so an overscroll springs back;
                    // the thresholds are 15 and 10 pixels.
                    if (Math.abs(SideMenu.targetScroll - SideMenu.scroll) < 15 && SideMenu.scroll < 0) {
                        SideMenu.targetScroll = 0;
                    }
                    if (Math.abs(SideMenu.targetScroll - SideMenu.scroll) < 10 && SideMenu.scroll > SideMenu.maxScroll) {
                        SideMenu.targetScroll = SideMenu.maxScroll;
                    }
                } else if (GameView.listMenu.visible) {
                    PopupMenu menu = GameView.listMenu;
                    if (menu.drawY > menu.y) {
                        int step = menu.drawY - menu.y >> 1;
                        if (step < 1) {
                            step = 1;
                        }
                        menu.drawY -= step;
                    } else {
                        menu.drawY = menu.y;
                    }
                }
                if (this.touchOverlay != null) {
                    this.touchOverlay.update();
                }
                // lateUpdate runs after every other update of the frame, even when an overlay
                // replaced the scene's update.
                GameView.currentScene.lateUpdate();

                // The notify comes 20 frames after waitingSync is set, about 1.2 seconds at the 60
                // ms frame target, and wakes at most one thread waiting on PacketHandler.lock.
                if (waitingSync) {
                    syncCounter++;
                    if (syncCounter == 20) {
                        syncCounter = 0;
                        waitingSync = false;

                        synchronized (PacketHandler.lock) {
                            PacketHandler.lock.notify();
                        }
                    }
                }

                // serviceRepaints blocks until paint has run, so drawing finishes before pointerUp
                // is cleared and before the frame time is measured.
                repaint();
                serviceRepaints();

                GameView.pointerUp = false;
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            // Pads each frame to 60 ms: work taking 25 ms sleeps 35 ms, and work of 60 ms or more
            // still sleeps 1 ms so other threads get time.
            l = System.currentTimeMillis() - l;
            try {
                if (l < 60L) {
                    Thread.sleep(60L - l);
                } else {
                    Thread.sleep(1L);
                }
            } catch (InterruptedException interruptedException) {
            }
        }
    }

    /**
     * Draws back to front: scene, overlay, one of the popup menus, widgets, the ScorePanel widget,
     * then the touch overlay last.
     */
    protected final void paint(Graphics graphics) {
        GameView.currentScene.paint(graphics);
        if (GameView.overlay != null) {
            GameView.overlay.paint(graphics);
        }
        if (GameView.sideMenu.visible) {
            SideMenu menu = GameView.sideMenu;
            // Clears any translation left by earlier painting so the frame and items use absolute
            // screen coordinates.
            graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
            Screen.drawFrame(menu.x - 2, menu.y - 6, menu.width, menu.height + 12, graphics);
            graphics.translate(menu.x + 5, menu.drawY + 2);
            graphics.setClip(-5, 0, menu.width, menu.height);
            // Shifting by -scroll after clipping scrolls the item rows inside the fixed clip
            // rectangle.
            graphics.translate(0, -SideMenu.scroll);
            for (int i = 0; i < menu.items.size(); ++i) {
                graphics.setColor(0);
                if (i == menu.selected) {
                    graphics.setColor(16767817);
                    // The selected row is filled with a highlight colour across the menu width
                    // minus 14 pixels before its label is drawn.
                    graphics.fillRect(0, i * Screen.lineHeight, menu.width - 14, Screen.lineHeight);
                }
                FontBank.normal.drawString(graphics, ((ActionCommand) menu.items.elementAt(i)).label, 5, 3 + i * Screen.lineHeight, 0);
            }
            // Translation is reset and the clip widened far past the screen so the labels drawn
            // next are not cut by the menu clip.
            graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
            graphics.setClip(-1000, -1000, 2000, 2000);
            FontBank.normal.drawString(graphics, Strings.selectLabel(), 5, GameView.screenHeight - FontBank.normal.getHeight() - 3, 0);
            FontBank.normal.drawString(graphics, Strings.closeLabel(), GameView.screenWidth - 5, GameView.screenHeight - FontBank.normal.getHeight() - 3, 1);
        } else if (GameView.listMenu.visible) {
            PopupMenu menu = GameView.listMenu;
            graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
            // List rows are 24 pixels apart starting at menu.y, e.g. row 2 is drawn at menu.y +
            // 48, and the highlight spans the full screen width.
            graphics.setClip(0, 0, GameView.screenWidth, GameView.screenHeight);
            for (int i = 0; i < menu.items.size(); ++i) {
                graphics.setColor(0);
                if (i == menu.selected) {
                    graphics.setColor(16767817);
                    graphics.fillRect(0, menu.y + i * 24 - 1, GameView.screenWidth, 24);
                }
                FontBank.title.drawString(graphics, ((ActionCommand) menu.items.elementAt(i)).label, GameView.centerX, menu.y + i * 24, 2);
            }
        }
        // First pass draws every widget except ScorePanel, in list order.
        for (int i = 0; i < GameView.overlays.size(); ++i) {
            Object obj = GameView.overlays.elementAt(i);
            if (obj instanceof ScorePanel) continue;
            ((Widget) GameView.overlays.elementAt(i)).paint(graphics);
        }
        // the score panel is drawn on top of the other widgets
        for (int i = 0; i < GameView.overlays.size(); ++i) {
            // Only the first ScorePanel found is drawn, because the loop breaks after it.
            Object obj = GameView.overlays.elementAt(i);
            if (!(obj instanceof ScorePanel)) continue;
            ((Widget) GameView.overlays.elementAt(i)).paint(graphics);
            break;
        }
        if (this.touchOverlay != null) {
            this.touchOverlay.paint(graphics);
        }
    }

    /**
     * Maps a platform key code to the keyDown and keyHeld slots. With softKeyMapped, directions
     * and FIRE go through getGameAction and return early; on RIM devices raw codes 1, 6, 5, 2 and
     * -8 do the same. Any other code goes to the overlay and scene before the generic mapping
     * below.
     */
    public final void keyPressed(int n) {
        int n2;

        if (GameView.softKeyMapped) {
            switch (this.getGameAction(n)) {
                case 1: {
                    GameView.keyHeld[2] = true;
                    GameView.keyDown[2] = true;
                    return;
                }
                case 6: {
                    GameView.keyHeld[8] = true;
                    GameView.keyDown[8] = true;
                    return;
                }
                case 5: {
                    GameView.keyHeld[6] = true;
                    GameView.keyDown[6] = true;
                    return;
                }
                case 2: {
                    GameView.keyHeld[4] = true;
                    GameView.keyDown[4] = true;
                    return;
                }
                case 8: {
                    GameView.keyHeld[5] = true;
                    GameView.keyDown[5] = true;
                    return;
                }
                default: {
                    // Codes -21 and -22 are rewritten to -6 and -7, so the overlay and scene see
                    // one code for each of these keys.
                    if (n == -21) {
                        n = -6;
                    } else if (n == -22) {
                        n = -7;
                    }
                }
            }
        } else if (GameView.rimDevice) {
            switch (n) {
                case 1: {
                    GameView.keyHeld[2] = true;
                    GameView.keyDown[2] = true;
                    return;
                }
                case 6: {
                    GameView.keyHeld[8] = true;
                    GameView.keyDown[8] = true;
                    return;
                }
                case 5: {
                    GameView.keyHeld[6] = true;
                    GameView.keyDown[6] = true;
                    return;
                }
                case 2: {
                    GameView.keyHeld[4] = true;
                    GameView.keyDown[4] = true;
                    return;
                }
                case -8: {
                    GameView.keyHeld[5] = true;
                    GameView.keyDown[5] = true;
                    return;
                }
            }
        }
        // The overlay, if present, gets the key before the scene, and both get it before the flag
        // arrays are updated.
        n2 = n;
        if (GameView.overlay != null) {
            GameView.overlay.keyPressed(n2);
        }
        GameView.currentScene.keyPressed(n2);
        switch (n2) {
            // Generic mapping: -1/-38 up, -2/-39 down, -3 left, -4 right, -5 or 10 select, -6/-21
            // and -7/-22 to slots 12 and 13, 42 (star) and 35 (pound) to 10 and 11; other codes
            // change no flags.
            case -4: {
                GameView.keyHeld[6] = true;
                GameView.keyDown[6] = true;
                break;
            }
            case -3: {
                GameView.keyHeld[4] = true;
                GameView.keyDown[4] = true;
                break;
            }
            case -1: 
            case -38: {
                GameView.keyHeld[2] = true;
                GameView.keyDown[2] = true;
                break;
            }
            case -2: 
            case -39: {
                GameView.keyHeld[8] = true;
                GameView.keyDown[8] = true;
                break;
            }
            case -5: 
            case 10: {
                GameView.keyHeld[5] = true;
                GameView.keyDown[5] = true;
                break;
            }
            case -6: 
            case -21: {
                GameView.keyHeld[12] = true;
                GameView.keyDown[12] = true;
                break;
            }
            case -7: 
            case -22: {
                GameView.keyHeld[13] = true;
                GameView.keyDown[13] = true;
                break;
            }
            case 42: {
                GameView.keyHeld[10] = true;
                GameView.keyDown[10] = true;
                break;
            }
            case 35: {
                GameView.keyHeld[11] = true;
                GameView.keyDown[11] = true;
                break;
            }
        }
    }

    /**
     * Mirrors keyPressed but only clears keyHeld and leaves keyDown set; select, slots 12 and 13,
     * star and pound also raise keyUpPending, while releases handled by the getGameAction or RIM
     * direction branches raise none. Nothing is forwarded to the overlay or scene.
     */
    public final void keyReleased(int n) {
        int n2;
        if (GameView.softKeyMapped) {
            switch (this.getGameAction(n)) {
                case 1: {
                    GameView.keyHeld[2] = false;
                    return;
                }
                case 6: {
                    GameView.keyHeld[8] = false;
                    return;
                }
                case 5: {
                    GameView.keyHeld[6] = false;
                    return;
                }
                case 2: {
                    GameView.keyHeld[4] = false;
                    return;
                }
                case 8: {
                    GameView.keyHeld[5] = false;
                    return;
                }
                default: {
                    if (n == -21) {
                        n = -6;
                    } else if (n == -22) {
                        n = -7;
                    }
                }
            }
        } else if (GameView.rimDevice) {
            switch (n) {
                case 1: {
                    GameView.keyHeld[2] = false;
                    return;
                }
                case 6: {
                    GameView.keyHeld[8] = false;
                    return;
                }
                case 5: {
                    GameView.keyHeld[6] = false;
                    return;
                }
                case 2: {
                    GameView.keyHeld[4] = false;
                    return;
                }
                case -8: {
                    GameView.keyHeld[5] = false;
                    return;
                }
                // Code 27 on RIM devices falls into the -7 case below, so it releases slot 13.
                case 27: {
                    n = -7;
                }
            }
        }
        switch (n2 = n) {
            case -4: {
                GameView.keyHeld[6] = false;
                break;
            }
            case -3: {
                GameView.keyHeld[4] = false;
                break;
            }
            case -1: 
            case -38: {
                GameView.keyHeld[2] = false;
                break;
            }
            case -2: 
            case -39: {
                GameView.keyHeld[8] = false;
                break;
            }
            case -5: 
            case 10: {
                GameView.keyHeld[5] = false;
                GameView.keyUpPending[5] = true;
                break;
            }
            case -6: 
            case -21: {
                GameView.keyHeld[12] = false;
                GameView.keyUpPending[12] = true;
                break;
            }
            case -7: 
            case -22: {
                GameView.keyHeld[13] = false;
                GameView.keyUpPending[13] = true;
                break;
            }
            case 42: {
                GameView.keyHeld[10] = false;
                GameView.keyUpPending[10] = true;
                break;
            }
            case 35: {
                GameView.keyHeld[11] = false;
                GameView.keyUpPending[11] = true;
                break;
            }
        }
    }

    /**
     * Dragging only moves the current pointer position; pressX and pressY keep the start of the
     * touch.
     */
    protected final void pointerDragged(int n, int n2) {
        GameView.pointerX = n;
        GameView.pointerY = n2;
    }

    /**
     * A new touch clears any unconsumed release flag and records the start point for
     * wasPointerInside.
     */
    protected final void pointerPressed(int n, int n2) {
        GameView.pointerDown = true;
        GameView.pointerUp = false;
        GameView.pointerX = n;
        GameView.pointerY = n2;
        GameView.pressX = n;
        GameView.pressY = n2;
    }

    /**
     * Loads cached versions and blobs from Storage, sends the values version through
     * MessageSender, then parses each blob that is present. A missing values blob sets
     * LoginScreen.failed; other missing blobs are skipped and their targets keep what they held.
     */
    public static void loadGameData() {
    	// The int from Storage is cut to a byte, and -1 is mapped to 0 for each version.
    	tileVersion = (byte) Storage.loadInt("tileversion2");
        if (tileVersion == -1) {
        	tileVersion = 0;
        }
        
        iconVersion = (byte) Storage.loadInt("iconversion2");
        if (iconVersion == -1) {
        	iconVersion = 0;
        }
        
        valuesVersion = (byte) Storage.loadInt("valuesversion2");
        if (valuesVersion == -1) {
        	valuesVersion = 0;
        }
        
        playerVersion = (byte) Storage.loadInt("playerVersion2");
        if (playerVersion == -1) {
        	playerVersion = 0;
        }
        
        equipVersion = (byte) Storage.loadInt("equipVersion2");
        if (equipVersion == -1) {
        	equipVersion = 0;
        }
        
        levelVersion = (byte) Storage.loadInt("levelCVersion2");
        if (levelVersion == -1) {
        	levelVersion = 0;
        }
        
        // The values version is sent before any blob is parsed, using key 2 of sendSetPair.
        MessageSender.getInstance().sendSetPair((byte)2, valuesVersion);

        // Each blob is read from Storage twice, once for the null check and once for use; the
        // values blob is parsed as type 0, which fills MapInfo.
        if (Storage.loadBytes("valuesdata2") != null) {
        	parseData(Storage.loadBytes("valuesdata2"), (byte) 0);
        } else {
        	LoginScreen.failed = true;
        }

        if (Storage.loadBytes("icondata2") != null) {
        	// Raw bytes are assigned before loadIcons runs; player data follows the same order
        	// with loadPlayers.
        	Constants.iconData = Storage.loadBytes("icondata2");
        	Constants.loadIcons();
        }

        if (Storage.loadBytes("tiledata2") != null) {
        	MapInfo.tileData = Storage.loadBytes("tiledata2");
        }

        if (Storage.loadBytes("playerdata2") != null) {
        	Soldier.playerData = Storage.loadBytes("playerdata2");
        	Soldier.loadPlayers();
        }

        if (Storage.loadBytes("equipdata2") != null) {
        	parseData(Storage.loadBytes("equipdata2"), (byte) 1);
        }

        if (Storage.loadBytes("levelCData2") != null) {
        	parseData(Storage.loadBytes("levelCData2"), (byte) 2);
        }
    }

    /**
     * Decodes a blob by type: 0 fills MapInfo, 1 rebuilds the item groups and equipment images, 2
     * fills the FriendEntry level tables; other types do nothing. Fields are read in sequence
     * through packet.input(), so their order must match the stored layout exactly.
     */
    public static void parseData(byte[] byArray, byte by) {
        Packet packet = new Packet(by, byArray);
        switch (by) {
            case 0: {
                try {
                    int n;
                    byte by2;
                    // The count is a signed byte, so at most 127 entries, and the name and text
                    // arrays are sized from it.
                    MapInfo.count = by2 = packet.input().readByte();
                    MapInfo.names = new String[by2];
                    MapInfo.texts = new String[by2];
                    for (n = 0; n < by2; ++n) {
                        // Per entry: a byte, a short length followed by that many bytes, five
                        // shorts, then two UTF strings for names and texts.
                        byte n2 = packet.input().readByte();
                        short s = packet.input().readShort();
                        byte[] byArray2 = new byte[s];
                        packet.input().read(byArray2, 0, s);
                        short[] sArray = new short[5];
                        for (int i = 0; i < 5; ++i) {
                            sArray[i] = packet.input().readShort();
                        }
                        MapInfo.names[n] = packet.input().readUTF();
                        MapInfo.texts[n] = packet.input().readUTF();
                        MapEntry entry = new MapEntry(byArray2, n2, sArray);
                        // Entries are appended to MapInfo.entries, which this method does not
                        // clear, while names and texts get fresh arrays.
                        MapInfo.entries.addElement(entry);
                    }
                } catch (Exception exception) {
                }
                // A read error above is swallowed silently, keeping entries parsed before it and
                // leaving later name and text slots null.
                break;
            }
            case 1: {
                // ItemFactory.list is replaced with an empty vector before parsing starts.
                ItemFactory.list = new Vector();
                try {
                    int n;
                    Vector vector = new Vector();
                    // Layout: group count; per group an id byte, an order short, an image with a
                    // short length, then its subgroups; after all groups, a background image and
                    // ten images, each with a short length.
                    byte by3 = packet.input().readByte();
                    Storage.log("NGLASS= " + by3);
                    byte[] byArray3 = new byte[by3];
                    for (int i = 0; i < by3; ++i) {
                        byArray3[i] = packet.input().readByte();
                        short n3 = packet.input().readShort();
                        LevelGroup levelGroup = new LevelGroup(byArray3[i]);
                        levelGroup.order = n3;
                        short s = packet.input().readShort();
                        byte[] byArray4 = new byte[s];
                        packet.input().read(byArray4, 0, s);
                        // Group images go into ItemFactory.groupImages by position i; the array is
                        // not sized here.
                        ItemFactory.groupImages[i] = Image.createImage(byArray4, 0, byArray4.length);
                        byte n4 = packet.input().readByte();
                        byte[] nArray = new byte[n4];
                        Vector vector2 = new Vector();
                        for (n = 0; n < n4; ++n) {
                            nArray[n] = packet.input().readByte();
                            PlayerGroup playerGroup = new PlayerGroup(nArray[n]);
                            Vector vector3 = new Vector();
                            // Per item: a short, an extra byte (byArray6) only when the subgroup
                            // id is 0, a short, a kind byte, six 8-byte records of two shorts and
                            // four bytes, and ten stat bytes, i.e. 63 bytes, or 64 with the extra
                            // byte.
                            int n5 = packet.input().readByte();
                            short[] sArray = new short[n5];
                            short[] sArray2 = new short[n5];
                            byte[] byArray5 = new byte[n5];
                            byte[] byArray6 = new byte[n5];
                            for (int i2 = 0; i2 < n5; ++i2) {
                                sArray[i2] = packet.input().readShort();
                                // Only subgroup 0 carries this byte; for others byArray6 keeps its
                                // default 0.
                                if (nArray[n] == 0) {
                                    byArray6[i2] = packet.input().readByte();
                                    Storage.log("bullet= " + byArray6[i2]);
                                }
                                sArray2[i2] = packet.input().readShort();
                                byArray5[i2] = packet.input().readByte();
                                short[] sArray3 = new short[6];
                                short[] sArray4 = new short[6];
                                byte[] byArray7 = new byte[6];
                                byte[] byArray8 = new byte[6];
                                byte[] byArray9 = new byte[6];
                                byte[] byArray10 = new byte[6];
                                for (int i3 = 0; i3 < 6; ++i3) {
                                    sArray3[i3] = packet.input().readShort();
                                    sArray4[i3] = packet.input().readShort();
                                    byArray7[i3] = packet.input().readByte();
                                    byArray8[i3] = packet.input().readByte();
                                    byArray9[i3] = packet.input().readByte();
                                    byArray10[i3] = packet.input().readByte();
                                }
                                byte[] byArray11 = new byte[10];
                                for (int i3 = 0; i3 < 10; ++i3) {
                                    byArray11[i3] = packet.input().readByte();
                                }
                                // The (byte)6 equals the number of records read above; init runs
                                // before the same ten bytes are applied as stats and as bonuses.
                                Item item = new Item(sArray[i2], nArray[n], (byte)6, sArray3, sArray4, byArray7, byArray8, byArray9, byArray10, sArray2[i2], byArray6[i2]);
                                item.kind = byArray5[i2];
                                item.init();
                                item.setStats(byArray11);
                                item.setBonuses(byArray11);
                                vector3.addElement(item);
                            }
                            playerGroup.items = vector3;
                            vector2.addElement(playerGroup);
                        }
                        levelGroup.groups = vector2;
                        vector.addElement(levelGroup);
                    }
                    // Groups reach ItemFactory only after all have parsed; an error earlier means
                    // setGroups is not called.
                    ItemFactory.setGroups(vector);
                    short s = packet.input().readShort();
                    Storage.log("LOasidjOJHDUSHAFIUHDBAKFHSOIDH= " + s);
                    byte[] byArray12 = new byte[s];
                    packet.input().read(byArray12, 0, s);
                    // The equipment background comes next, then exactly ten images for
                    // ItemFactory.images.
                    EquipMenu.backgroundImage = Image.createImage(byArray12, 0, byArray12.length);
                    for (int i = 0; i < 10; ++i) {
                        int n3 = packet.input().readShort();
                        Storage.log("len= " + n3);
                        byte[] byArray13 = new byte[n3];
                        packet.input().read(byArray13, 0, byArray13.length);
                        ItemFactory.images[i] = Image.createImage(byArray13, 0, byArray13.length);
                    }
                } catch (Exception exception) {
                    // Unlike type 0, errors here are printed, and images already created stay
                    // assigned.
                    exception.printStackTrace();
                }
                break;
            }
            case 2: {
                try {
                    // Level table: a signed-byte count, then per entry a UTF name and a byte value
                    // widened to int.
                    byte by4 = packet.input().readByte();
                    int n = by4;
                    FriendEntry.levelNames = new String[n];
                    FriendEntry.levelValues = new int[n];
                    for (int i = 0; i < n; ++i) {
                        String string4 = packet.input().readUTF();
                        byte by5 = packet.input().readByte();
                        FriendEntry.levelNames[i] = string4;
                        FriendEntry.levelValues[i] = by5;
                    }
                }
                catch (IOException iOException) {
                    iOException.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * Swaps the argument order for Storage.saveBytes, which takes the data first and the key
     * second.
     */
    public static void storeBytes(String string, byte[] byArray) {
        Storage.saveBytes(byArray, string);
    }

    public static void storeByte(String string, byte by) {
        Storage.saveByte(string, by);
    }

    /**
     * Treats the image as a vertical strip of square frames whose side is the image width and
     * copies frame n with alpha; in a 32-pixel-wide strip, frame 3 is rows 96 to 127. A frame past
     * the strip makes getRGB throw.
     */
    public static Image extractFrame(Image image, int n) {
        int n2 = image.getWidth();
        int[] nArray = new int[n2 * n2];
        image.getRGB(nArray, 0, n2, 0, n * n2, n2, n2);
        return Image.createRGBImage(nArray, n2, n2, true);
    }

    /**
     * Rotates an image by the given angle in degrees using 8.8 fixed-point
     * sampling. When {@code bl} is set the result is drawn centred at
     * (n, n2) and null is returned.
     */
    public static Image drawRotated(Image image, float f, Graphics graphics, int n, int n2, boolean bl) {
        float f2;
        float f3;
        int n3;
        int n4;
        int n5;
        int n6;
        Image image2;
        int n7;
        int n9 = image.getHeight();
        int n10 = image.getWidth();
        int[] nArray = new int[n10 * n9];
        image.getRGB(nArray, 0, n10, 0, 0, n10, n9);
        int[] nArray2 = new int[n10 * n9];
        double d = 3.141592653589793 * (double)f / 180.0;
        // sin and cos are scaled by 256; e.g. at 90 degrees n11 is 256 and n12 is 0.
        int n11 = (int)(256.0f * (f3 = (float)Math.sin(d)));
        int n12 = (int)(256.0f * (f2 = (float)Math.cos(d)));
        // n13 is the destination row measured from the vertical centre, starting at minus half the
        // height.
        int n13 = -(n9 >> 1);
        int n14 = 0;
        while (true) {
            if (n14 >= n9) {
                if (bl) {
                    // Uses the source width as scan length with alpha processing, so no Image is
                    // allocated in this mode.
                    graphics.drawRGB(nArray2, 0, n10, n - n10 / 2, n2 - n9 / 2, n10, n9, true);
                    return null;
                }
                image2 = Image.createRGBImage(nArray2, n10, n9, true);
                return image2;
            }
            int n15 = n14 * n10;
            // Source x and y for the row's leftmost pixel, found by rotating the destination point
            // about the centre; at angle 0 they are 0 and the row index times 256, an identity
            // copy.
            n3 = n13 * n11 - (n10 >> 1) * n12 + (n10 >> 1 << 8);
            n4 = n13 * n12 + (n10 >> 1) * n11 + (n9 >> 1 << 8);
            n5 = 0;
            while (n5 < n10) {
                n6 = n3 >> 8;
                n7 = n4 >> 8;
                // Samples outside the source are clamped to the nearest edge pixel, so areas
                // rotated in from outside repeat the border instead of turning transparent; the
                // output keeps the source size, so rotated corners are cut off.
                if (n6 < 0) {
                    n6 = 0;
                }
                if (n7 < 0) {
                    n7 = 0;
                }
                if (n6 > n10 - 1) {
                    n6 = n10 - 1;
                }
                if (n7 > n9 - 1) {
                    n7 = n9 - 1;
                }
                nArray2[n15++] = nArray[n6 + n7 * n10];
                // One destination pixel to the right moves the source point by (cos, -sin) in
                // fixed point.
                n3 += n12;
                n4 -= n11;
                ++n5;
            }
            ++n13;
            ++n14;
        }
    }

    /**
     * Records the release point and raises pointerUp, which stays set until the loop clears it
     * after its repaint.
     */
    protected final void pointerReleased(int n, int n2) {
        GameView.pointerUp = true;
        GameView.pointerDown = false;
        GameView.pointerX = n;
        GameView.pointerY = n2;
        // tapping the top centre on the splash or login screen toggles touch controls
        if (GameView.isPointerInside(GameView.centerX - 20, 0, 40, 40) && (GameView.currentScene == splashScreen || GameView.currentScene == menuScreen)) {
            if (!GameView.pointerEnabled) {
                GameView.pointerEnabled = true;
                this.layoutScreen(true);
            } else {
                GameView.pointerEnabled = false;
                this.layoutScreen(false);
            }
        }
    }

    /**
     * Hit test on the current pointer position, true only while a touch is down or its release is
     * still pending; edges are inclusive, so a box of width w covers w+1 pixels.
     */
    public static boolean isPointerInside(int n, int n2, int n3, int n4) {
        if (!(GameView.pointerDown || GameView.pointerUp)) {
            return false;
        }
        if (GameView.pointerX < n || GameView.pointerX > n + n3) {
            return false;
        }
        return GameView.pointerY >= n2 && GameView.pointerY <= n2 + n4;
    }

    /**
     * Same test on where the touch started, so combining both checks a tap that began and ended
     * inside the box.
     */
    public static boolean wasPointerInside(int n, int n2, int n3, int n4) {
        if (!(GameView.pointerDown || GameView.pointerUp)) {
            return false;
        }
        if (GameView.pressX < n || GameView.pressX > n + n3) {
            return false;
        }
        return GameView.pressY >= n2 && GameView.pressY <= n2 + n4;
    }

    /**
     * Reconfigures the single shared dialog and installs it as overlay, replacing any dialog
     * already shown; the loop then updates it instead of the scene.
     */
    public static void showMessage(String string) {
        // Only the middle slot has a command: an OK button running CloseAction.
        dialog.show(string, (ActionCommand)null, new ActionCommand("OK", new CloseAction()), (ActionCommand)null);
        overlay = dialog;
    }

    public static void showMessageAction(String string, Action action) {
        dialog.show(string, null, new ActionCommand("OK", new CloseThenAction(action)), null);
        overlay = dialog;
    }

    public static void showConfirm(String string, Action action) {
        // The accept action fills the first slot and, with an empty label, the middle slot as
        // well; the third slot declines.
        dialog.show(string, new ActionCommand(Strings.acceptLabel(), action), new ActionCommand("", action), new ActionCommand(Strings.closeLabel(), new DeclineAction()));
        overlay = dialog;
    }

    /**
     * Like showConfirm, but the third slot runs action2 instead of DeclineAction.
     */
    public static void showChoice(String string, Action action, Action action2) {
        dialog.show(string, new ActionCommand(Strings.acceptLabel(), action), new ActionCommand("", action), new ActionCommand(Strings.closeLabel(), action2));
        overlay = dialog;
    }

    public static void showCancelDialog(String string) {
        dialog.show(string, (ActionCommand)null, new ActionCommand("Cancel", new CancelAction()), (ActionCommand)null);
        overlay = dialog;
    }

    /**
     * Returns n up to n2 - 1; e.g. randomInt(3, 7) gives 3 to 6. n2 must exceed n, since
     * Random.nextInt throws for a bound of 0 or less.
     */
    public static int randomInt(int n, int n2) {
        return n + random.nextInt(n2 - n);
    }

    /**
     * No commands are attached to any slot; this class removes it only through hideDialog or
     * another show call.
     */
    public static void showWait(String string) {
        dialog.show(string, null, (ActionCommand)null, (ActionCommand)null);
        overlay = dialog;
    }

    /**
     * Clearing overlay returns updates to currentScene; the dialog object is kept for reuse.
     */
    public static void hideDialog() {
        overlay = null;
    }

    /**
     * The loop exits after its current frame; a leave message is sent only when worldScreen
     * exists.
     */
    public final void stop() {
        this.running = false;
        if (worldScreen != null) {
            MessageSender.getInstance().sendLeaveBoard();
        }
    }

    /**
     * Resets every static field to its default, including those from cinitclone, but leaves
     * running, the touch overlay and the loop thread untouched; until cinitclone and the screen
     * setup run again, the loop and paint would hit null fields.
     */
    public static void clears() {
        instance = null;
        frameCount = 0;
        screenWidth = 0;
        screenHeight = 0;
        centerY = 0;
        centerX = 0;
        currentScene = null;
        splashScreen = null;
        titleScreen = null;
        worldScreen = null;
        menuScreen = null;
        dataScreen = null;
        infoScreen = null;
        shopScreen = null;
        battleScreen = null;
        iconSet = null;
        soundBank = null;
        mapScreen = null;
        menuBar = null;
        textBox = null;
        soundOn = false;
        pointerEnabled = false;
        effects = null;
        sideMenu = null;
        listMenu = null;
        rimDevice = false;
        softKeyMapped = false;
        dialog = null;
        overlay = null;
        overlays = null;
        hud = null;
        profile = null;
        cooldown = 0;
        playerState = null;
        audioState = null;
        shopState = null;
        gameStats = null;
        itemList = null;
        resources = null;
        keyDown = null;
        keyUpPending = null;
        keyHeld = null;
        pointerX = 0;
        pointerY = 0;
        pressX = 0;
        pressY = 0;
        pointerDown = false;
        pointerUp = false;
        background = null;
        waitingSync = false;
        syncCounter = 0;
        tileVersion = 0;
        iconVersion = 0;
        valuesVersion = 0;
        playerVersion = 0;
        equipVersion = 0;
        levelVersion = 0;
        random = null;
    }
}
