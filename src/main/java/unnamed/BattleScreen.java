/*
 * Runs the battle scene of a turn-based shooting game on the MIDP lcdui API. Images are loaded
 * once into statics. initBattle then builds one battle's map, player arrays, shot controller,
 * camera, clock and weather overlay. Each frame, handleInput routes keys by priority (free camera,
 * chat, finished battle, item grid, popup menu, soldier control), updateGame advances every
 * subsystem and reports a finished shot, and render draws world layers in camera space and then
 * HUD and overlays in screen space. The static marker, visibility and block setters end in
 * pauseForTurn, which can park the caller on PacketHandler.lock until handleInput notifies it on
 * leaving a finished battle.
 */
package unnamed;

import selnoVo.GameView;
import selnoVo.TerrainMidlet;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Most battle state is static, so one battle at a time is shared with the other classes in the
 * package; clears() drops it and cinitclone/initBattle rebuild it.
 */
public final class BattleScreen extends Screen {
	public static byte mode;
	/**
	 * One-shot effect triggers set from outside; render consumes each one over several frames and
	 * then clears it.
	 */
	public static boolean blastActive;
	public static boolean sparkActive;
	public static boolean smokeActive;
	public static boolean fireActive;
	public static boolean iceActive;
	/**
	 * blastWidth is the circle's diameter and blastOffset half of it, so both growing together
	 * keeps the circle centred on the screen centre.
	 */
	private int blastWidth;
	private int blastOffset;
	private int effectTick = 0;
	private int smokeTick = 0;
	private int fireTick = 0;
	private int iceTick = 0;
	public static int blastX;
	public static int blastY;
	public static int sparkY;
	public static int sparkX;
	public static int smokeX;
	public static int smokeY;
	public static int fireX;
	public static int fireY;
	public static int iceX;
	public static int iceY;
	public static Image imgFighter;
	public static Image imgMode;
	public static Image imgLock2;
	public static Image imgLock;
	public static Image imgHongTam;
	public static Image imgPopupRound;
	public static Image imgItem;
	public static Image imgTeam;
	public static Image imgLogoGame;
	public static Image imgLogo2;
	public static Image imgQuanHam;
	public static Image imgMenuBg;
	public static Image imgCurMapPos;
	public static Image imgShared;
	public static Image imgArrowRed;
	public static Image imgStat;
	public static Image imgTrs;
	public static Image imgIcon;
	public static Image imgChat;
	public static Image imgTransparent;
	public static Image imgArrowMenu;
	private static Image imgWind;
	private static Image imgWindSecond;
	public static Image[] imgTiles;
	public static Image[] imgMessages;
	/**
	 * ExploreEvent entries that updateGame advances and render draws each frame; finishMarker
	 * flags them but does not remove them.
	 */
	public static Vector markers;
	public static MapInfo battleField;
	public static PlayerManager unitManager;
	public static Camera camera;
	public static ShotController commandQueue;
	public static Vector sprites;
	public static EntityList weatherFx;
	public static Clock clock;
	public static int aimX;
	private static int aimY;
	/**
	 * When true, updateGame runs the endPhase hint steps, item use takes the direct path in
	 * handleInput, the clock is hidden and the item entry is left out of the popup menu.
	 */
	public static boolean selectingTarget;
	public static int frameCount;
	private static Image imgAngle;
	private static SpriteAnimation hpBar;
	public static boolean fogOn;
	private int pendingValue;
	/**
	 * Y of the reward line; beginTurn starts it at mid-screen and updateGame lifts it one pixel
	 * per frame while messageShowing.
	 */
	private int messageY = -100;
	public static String statusText;
	private boolean messageShowing;
	int actionsLeft;
	private boolean itemMenuOpen;
	private static int itemCursor;
	public static byte currentUnit;
	/**
	 * Log lines shown one at a time: the head stays for logDelay frames (40) and is then dropped.
	 */
	private Vector logQueue = new Vector();
	private int logTimer;
	private int logDelay = 40;
	private SnowEffect overlay;
	/**
	 * Frames left before another chat line may be sent; while non-zero, a confirm key discards the
	 * typed text instead.
	 */
	private int cooldown = 0;
	private boolean showingNotice;
	private String noticeText = "";
	private int noticeX, noticeY, noticeFrames;
	/**
	 * Hint step checked by updateGame (0 to 3); it is set to -1 once that step's message is shown,
	 * so each hint fires once.
	 */
	public static int endPhase;
	/**
	 * When set, render paints the view white and draws only the current unit.
	 */
	public static boolean focusOnly;
	private static Image imgArrow;
	private static int aimAngle, aimDistance;
	/**
	 * Ping-pong inset for the wind arc: it climbs to 6, falls to -1 and climbs again, one step per
	 * rendered frame.
	 */
	private int bobOffset;
	private boolean bobDown;
	static {
		Static.regClass(34);
		cinitclone();
	}
	public static void cinitclone() {
		mode = 0;
		imgTiles = new Image[9];
		imgMessages = new Image[2];
		markers = new Vector();
		// All GUI images below are read by file name under the "/gui/gui" loader.
		ImageLoader loader = new ImageLoader("/gui/gui");
		imgFighter = loader.load("fighter.png");
		imgMode = loader.load("mode.png");
		imgLock2 = loader.load("lock2.png");
		imgLock = loader.load("lock.png");
		imgHongTam = loader.load("hongTam.png");
		imgPopupRound = loader.load("popupRound.png");
		imgItem = loader.load("item.png");
		imgTeam = loader.load("team.png");
		loader.load("fighter.png");
		imgLogoGame = loader.load("logoGame.png");
		// Only slots 0 to 4 of the nine are filled here.
		imgTiles[0] = loader.load("r0.png");
		imgTiles[1] = loader.load("r1.png");
		imgTiles[2] = loader.load("r2.png");
		imgTiles[3] = loader.load("arrowup.png");
		imgTiles[4] = loader.load("tile1.png");
		imgQuanHam = loader.load("quanham.png");
		imgMenuBg = loader.load("menubg.png");
		imgCurMapPos = loader.load("curMapPos.png");
		imgShared = Constants.sharedImage;
		imgArrowRed = loader.load("arrowRed.png");
		imgStat = loader.load("stat.png");
		imgTrs = loader.load("trs.png");
		imgIcon = loader.load("icon.png");
		imgAngle = loader.load("angle.png");
		// bar.png is the strip render slices into frames 0 to 5 for the time, power and stamina
		// bars.
		hpBar = new SpriteAnimation(loader.load("bar.png"), 53, 12);
		imgChat = loader.load("chat.png");
		imgTransparent = loader.load("transparent.png");
		imgMessages[0] = loader.load("msg0.png");
		imgMessages[1] = loader.load("msg1.png");
		imgLogo2 = loader.load("logo_2.png");
		imgArrowMenu = loader.load("arrowMenu.png");
		// A failed load is only printed and leaves both wind images null.
		try {
			imgWind = Image.createImage("/wind.png");
			imgWindSecond = Image.createImage("/wind2.png");
		} catch (IOException iOException) {
			iOException.printStackTrace();
		}
		frameCount = 0;
		fogOn = false;
		statusText = "";
		try {
			imgArrow = Image.createImage("/arrow.png");
		} catch (IOException e) {
		}
	}
	/**
	 * PlayerManager.playerCount and currentUnit must be set before this call, since the arrays are
	 * sized by the first and the camera follows the second.
	 */
	public final void initBattle(byte mapId, byte clockValue, short[] posX, short[] posY,
				     short[] playerIds, int teamPoints) {
		fogOn = false;
		messageShowing = false;
		statusText = "";
		actionsLeft = 3;
		battleField = new MapInfo();
		unitManager = new PlayerManager();
		// Six parallel arrays, one slot per player; updateGame packs the index, x and y of tracked
		// players into the front of turnOrder, assignedSlots and pendingSlots.
		PlayerManager.players = new Soldier[PlayerManager.playerCount];
		PlayerManager.assignedSlots = new int[PlayerManager.playerCount];
		PlayerManager.pendingSlots = new int[PlayerManager.playerCount];
		PlayerManager.turnOrder = new int[PlayerManager.playerCount];
		PlayerManager.xPositions = new short[PlayerManager.playerCount];
		PlayerManager.yPositions = new short[PlayerManager.playerCount];
		commandQueue = new ShotController();
		sprites = new Vector();
		weatherFx = new EntityList();
		markers = new Vector();
		clock = new Clock();
		if(teamPoints != 0) {
			// Shown centred horizontally, 50 px above the bottom; render adds the camera offset
			// and lets it float upward.
			GameView.worldScreen.showNotice("+" + teamPoints + " điểm đồng đội", GameView.screenWidth / 2,  GameView.screenHeight - 50);
		}
		camera = new Camera();
		clock.start(clockValue);
		// The map is loaded before the theme checks below, which read battleField.mapId.
		battleField.load(mapId);
		overlay = null;
		// Theme 2 gets overlay type 0; theme 10 gets type 1 with a bottom margin chosen per map,
		// and other theme-10 maps keep the default margin.
		if(Assets.mapTheme == 2) {
			overlay = new SnowEffect();
			overlay.initFlakes(0);
		}
		if(Assets.mapTheme == 10) {
			overlay = new SnowEffect();
			if(battleField.mapId == 34) {
				overlay.bottomMargin = 35;
			}
			if(battleField.mapId == 35) {
				overlay.bottomMargin = 30;
			}
			if(battleField.mapId == 38) {
				overlay.bottomMargin = 80;
			}
			if(battleField.mapId == 39) {
				overlay.bottomMargin = 0;
			}
			overlay.initFlakes(1);
		}
		unitManager.initPlayers(posX, posY, playerIds);
		camera.setFollowIndex(currentUnit);
		focusOnly = false;
	}
	/**
	 * x and y are screen coordinates; render moves the notice up 2 px per frame and hides it after
	 * 100 frames. A second call while one is showing does not restart that count.
	 */
	private void showNotice(String text, int x, int y) {
		showingNotice = true;
		noticeText = text;
		noticeX = x;
		noticeY = y;
	}
	/**
	 * Each branch returns, so only the first that applies runs. Keys 2, 8, 4 and 6 act as up,
	 * down, left and right, 5 as confirm, 12 as the left soft key and 13 as back.
	 */
	public final void handleInput() {
		// Free camera mode: held direction keys set a 20-pixel velocity on each axis, and confirm
		// or a soft key hands the view back.
		if(camera.mode == 0) {
			if(!Screen.inputLocked) {
				if(GameView.keyHeld[2]) {
					camera.velY = -20;
				}
				if(GameView.keyHeld[8]) {
					camera.velY = 20;
				}
				if(GameView.keyHeld[4]) {
					camera.velX = -20;
				}
				if(GameView.keyHeld[6]) {
					camera.velX = 20;
				}
			}
			if(GameView.keyDown[5]
			|| GameView.keyDown[12] || GameView.keyDown[13]) {
				// While a shot is in flight the camera tracks its first bullet; otherwise it
				// tracks the player whose turn it is.
				if(ShotController.active && commandQueue.bullets.size() > 0) {
					camera.followSprite((Bullet)commandQueue.bullets.elementAt(0));
				} else {
					camera.setFollowIndex(PlayerManager.currentPlayer);
				}
				Screen.clearKeys();
			}
			return;
		}
		// Non-empty chat text captures the keys. A line sent with cooldown at 0 is echoed into the
		// log, and cooldown takes logTimer's value: from an idle log that is 40 frames.
		if(!GameView.iconSet.chatInput.getText().equals("")) {
			if(GameView.keyDown[5]
			   || GameView.keyDown[12]) {
				if(cooldown == 0) {
					String sent = GameView.iconSet.chatInput.getText();
					MessageSender.getInstance().sendJoinRoom(sent);
					GameView.iconSet.chatInput.setText("");
					addLogLine(TerrainMidlet.user.id, sent);
					cooldown = logTimer;
				} else {
					GameView.iconSet.chatInput.setText("");
				}
				clearKeys();
			}
			if(GameView.keyDown[13]) {
				GameView.iconSet.chatInput.clear();
				clearKeys();
			}
			return;
		}
		// A non-empty statusText means the battle result is up; any confirm key drops all players,
		// leaves the battle and wakes a thread parked in pauseForTurn.
		if(!statusText.equals("")
		   && (GameView.keyDown[5]
		   || GameView.keyDown[12]
		   || GameView.keyDown[13])) {
			for(int i = 0; i < PlayerManager.playerCount; i++) {
				if(PlayerManager.players[i] != null) {
					PlayerManager.players[i] = null;
				}
			}
			GameView.iconSet.leaveBattle();
			synchronized(PacketHandler.lock) {
				PacketHandler.lock.notify();
			}
			clearKeys();
			return;
		}
		// The item grid has 4 columns. Up and down move a row and clamp to the ends, while left
		// and right wrap. With 6 items, down from 3 gives 7, clamped to 5, and left from 0 gives
		// 5.
		if(itemMenuOpen) {
			int cols = 4;
			int len = PlayerManager.players[currentUnit].items.length;
			if(GameView.keyDown[2]) {
				itemCursor -= cols;
				if(itemCursor < 0) {
					itemCursor = 0;
				}
				clearKeys();
			}
			if(GameView.keyDown[8]) {
				itemCursor += cols;
				if(itemCursor > len - 1) {
					itemCursor = len - 1;
				}
				clearKeys();
			}
			if(GameView.keyDown[4]) {
				itemCursor--;
				if(itemCursor < 0) {
					itemCursor = len - 1;
				}
				clearKeys();
			}
			if(GameView.keyDown[6]) {
				itemCursor++;
				if(itemCursor > len - 1) {
					itemCursor = 0;
				}
				clearKeys();
			}
			if(GameView.keyDown[5]
			|| GameView.keyDown[12]) {
				int[] itemList = PlayerManager.players[currentUnit].items;
				for(int i = 0; i < itemList.length; i++) {
					MathUtil.log("item list= " + itemList[i]);
				}
				// On the direct path the item is used with no turn checks, and item id 0 also adds
				// 30 hp to player 0.
				if(selectingTarget) {
					clearKeys();
					PlayerManager.players[currentUnit].useItem(itemList[itemCursor], true, itemCursor);
					if(itemList[itemCursor] == 0) {
						PlayerManager.players[0].hp += 30;
					}
					itemMenuOpen = false;
					return;
				}
				// Otherwise the item is used only on the local turn with no item already active,
				// and negative ids are ignored; when refused the menu stays open.
				if(PlayerManager.players[currentUnit].activeItem == -1 && itemList[itemCursor] >= 0 && itemList[itemCursor] != PlayerManager.players[currentUnit].activeItem && PlayerManager.isLocalTurn()) {
					PlayerManager.players[currentUnit].useItem(itemList[itemCursor], false, itemCursor);
					itemMenuOpen = false;
				}
				clearKeys();
			}
			if(GameView.keyDown[13]) {
				itemMenuOpen = false;
				clearKeys();
			}
			return;
		}
		// The left soft key builds the popup menu from scratch, adding only the entries the
		// current turn state allows.
		if(GameView.keyDown[12]) {
			Vector items = new Vector();
			items.addElement(new ActionCommand(Strings.noopLabel(), new NoopListener(this)));
			if(PlayerManager.isLocalTurn()) {
				items.addElement(new ActionCommand(Strings.toggleLabel(), new ToggleListener(this)));
			}
			if(PlayerManager.isLocalTurn() && PlayerManager.players[PlayerManager.currentPlayer].specialReady && !PlayerManager.players[PlayerManager.currentPlayer].specialUsed) {
				items.addElement(new ActionCommand(Strings.specialLabel(), new SpecialListener(this)));
			}
			if(PlayerManager.isLocalTurn()) {
				items.addElement(new ActionCommand(Strings.turnOptionLabel(), new TurnOptionListener(this)));
			}
			// The item entry needs the local turn, no shot in flight, a unit that may use items
			// and actionsLeft above zero.
			if(PlayerManager.isLocalTurn() && !selectingTarget && !ShotController.active && PlayerManager.players[currentUnit].canUseItem && actionsLeft > 0) {
				items.addElement(new ActionCommand(Strings.itemMenuLabel(), new ItemMenuListener(this)));
			}
			items.addElement(new ActionCommand(Strings.battleMenuLabel(), new BattleMenuListener(this)));
			GameView.listMenu.show(items);
			clearKeys();
			return;
		}
		// Back switches to free camera; the mode check below then fails, so the soldier gets no
		// input this frame.
		if(GameView.keyDown[13]) {
			camera.mode = 0;
			clearKeys();
		}
		if(camera.mode == 1) {
			PlayerManager.players[currentUnit].handleInput();
		}
	}
	public static void addMarker(ExploreEvent event) {
		markers.addElement(event);
		pauseForTurn();
	}
	/**
	 * A match returns at once, so pauseForTurn runs only when no marker has the id. Effect 57 is
	 * placed where the marker stands.
	 */
	public static void finishMarker(int id) {
		for(int i = 0; i < markers.size(); i++) {
			ExploreEvent event = (ExploreEvent) markers.elementAt(i);
			if(event.id == id) {
				event.finished = true;
				battleField.placeEffect(event.x, event.y, (byte) 57);
				return;
			}
		}
		pauseForTurn();
	}
	/**
	 * Bumps the clock by 2 ticks and raises the sync flag. The caller blocks only when worldScreen
	 * is the current scene, until something notifies PacketHandler.lock; an interrupt is printed
	 * and ends the wait.
	 */
	public static void pauseForTurn() {
		clock.ticks += 2;
		GameView.syncCounter = 0;
		GameView.waitingSync = true;
		// the battle screen thread waits here until the lock is released
		if(GameView.currentScene == GameView.worldScreen) {
			synchronized(PacketHandler.lock) {
				try {
					PacketHandler.lock.wait();
				} catch(InterruptedException e) {
					e.printStackTrace();
				}
			}
		} else {
			return;
		}
	}
	/**
	 * Does nothing unless a battle with a local unit exists; otherwise it sends leave-board, shows
	 * the wait screen and then asks for a refresh, in that order.
	 */
	public static void reloadView() {
		if(unitManager == null || PlayerManager.players == null || PlayerManager.players[currentUnit] == null) {
			return;
		}
		MessageSender.getInstance().sendLeaveBoard();
		GameView.showWait(Strings.reloadingText());
		MessageSender.getInstance().sendRefresh();
	}
	public final void updateGame() {
		// Each step waits for its condition: step 0 for player 0 to stop, step 1 for more than 20
		// elapsed, step 2 for player 1 below y 514, and step 3 for full hp or a unit past the
		// map's bottom limit.
		if(selectingTarget) {
			switch(endPhase) {
			case 0:
				if(!PlayerManager.players[0].moving) {
					endPhase = -1;
					GameView.showMessageAction(Strings.tutorialMoveHint(), new LobbyState(this));
				}
				break;
			case 1:
				if(PlayerManager.players[0].elapsed > 20) {
					endPhase = -1;
					GameView.showMessageAction(Strings.tutorialTimeHint(), new TutorialTimeStep(this));
				}
				break;
			case 2:
				if(PlayerManager.players[1].y > 514) {
					endPhase = -1;
					GameView.showMessageAction(Strings.tutorialFallHint(), new TutorialFallStep(this));
				}
				break;
			case 3:
				if(PlayerManager.players[currentUnit].hp == 100 || (PlayerManager.players[1].y > MapInfo.bottomLimit || PlayerManager.players[currentUnit].y > MapInfo.bottomLimit)) {
					endPhase = -1;
					GameView.showMessageAction(Strings.tutorialEndHint(), new TutorialEndStep(this));
				}
				break;
			}
		}
		if(cooldown > 0) {
			cooldown--;
		}
		GameView.iconSet.chatInput.update();
		// When the head's time runs out it is dropped, and the timer restarts only if more lines
		// wait; two queued lines show for 40 frames each.
		if(this.logTimer > 0) {
			this.logTimer--;
			if(this.logTimer == 0) {
				if(this.logQueue.size() > 0) {
					this.logQueue.removeElementAt(0);
				}
				if(this.logQueue.size() > 0) {
					this.logTimer = this.logDelay;
				}
			}
		}
		// Camera, shots and map advance before the players, so players see this frame's shot and
		// terrain state.
		camera.update();
		commandQueue.update();
		MapInfo.update();
		PlayerManager manager = unitManager;
		byte trackedCount = 0;
		int anyMoving = 0;
		// The tracked list is rebuilt each frame from index 0; entries past the tracked count keep
		// older values. A player in state 5 never counts as moving.
		for(int i = 0; i < PlayerManager.players.length; i++) {
			if(PlayerManager.players[i] != null) {
				PlayerManager.players[i].update();
				if(PlayerManager.players[i].tracked) {
					PlayerManager.turnOrder[trackedCount] = i;
					PlayerManager.assignedSlots[trackedCount] = PlayerManager.players[i].x;
					PlayerManager.pendingSlots[trackedCount] = PlayerManager.players[i].y;
					trackedCount++;
				}
				if(PlayerManager.players[i].moving && PlayerManager.players[i].state != 5) {
					anyMoving = 1;
				}
			}
		}
		// Every second frame tickA counts to 10 and both reset, so tickB runs 1,2,3,4,5,4,3,2,1
		// and repeats, a triangle wave.
		if(GameView.frameCount % 2 == 0) {
			if(++PlayerManager.tickA == 10) {
				PlayerManager.tickB = 0;
				PlayerManager.tickA = 0;
			}
			if(PlayerManager.tickA <= 5) {
				PlayerManager.tickB++;
			} else {
				PlayerManager.tickB--;
			}
		}
		// Fires once per shot: the result goes out only after every player has stopped, and
		// clearing finished stops a resend on later frames.
		if(ShotController.finished && anyMoving == 0) {
			MessageSender.getInstance().sendShootResult();
			Soldier.aimLocked = false;
			PlayerManager.players[PlayerManager.currentPlayer].ready = false;
			ShotController.finished = false;
		}
		weatherFx.updateAll();
		if(overlay != null) {
			overlay.updateFlakes();
		}
		for(int i = 0; i < markers.size(); i++) {
			ExploreEvent event = (ExploreEvent) markers.elementAt(i);
			if(event != null) {
				event.update();
			}
		}
		// size() is read on each pass, so effects added during the loop are updated in the same
		// frame.
		for(int i = 0; i < sprites.size(); i++) {
			((Effect) sprites.elementAt(i)).update();
		}
		clock.update();
		// Wraps to 0 once it passes 10000.
		if(++frameCount > 10000) {
			frameCount = 0;
		}
		if(messageShowing) {
			this.messageY--;
			// When the line rises above y 50 it is hidden and parked at mid-screen minus 15.
			if(this.messageY < 50) {
				messageShowing = false;
				this.messageY = Screen.height / 2 - 15;
			}
		}
	}
	/**
	 * Finds playerId among the first 8 members and uses that slot as the index into players.
	 * Nothing is logged if the id is absent or that slot is empty. A positive amount gets a plus
	 * sign: 15 gives " +15~", -20 gives " -20~".
	 */
	public final void showDamageText(int amount, int playerId) {
		Soldier[] players = PlayerManager.players;
		int id = playerId;
		int slot = 0;
		FriendEntry entry;
		// slot of the member with this id, or -1
		for(;; slot++) {
			if(slot >= 8 || slot >= GameView.iconSet.members.size()) {
				slot = -1;
				break;
			}
			entry = (FriendEntry) GameView.iconSet.members.elementAt(slot);
			if(entry.id == id) {
				break;
			}
		}
		if(slot < 0 || players[slot] == null
		   || PlayerManager.players == null) {
			return;
		}
		if(amount > 0) {
			addLogLine(playerId, " +" + amount + '~');
		} else {
			addLogLine(playerId, " " + amount + '~');
		}
	}
	/**
	 * Result 0 is a draw, 1 a win for the local unit's side and anything else a loss. Setting
	 * statusText is what makes handleInput treat the next confirm key as leaving the battle.
	 */
	public final void beginTurn(byte result, byte detail, int pendingValue) {
		logQueue.removeAllElements();
		this.pendingValue = pendingValue;
		messageY = Screen.height / 2;
		messageShowing = true;
		clock.reset();
		if(result == 0) {
			statusText = Strings.drawText();
			for(int i = 0; i < PlayerManager.players.length; i++) {
				if(PlayerManager.players[i] != null) {
					PlayerManager.players[i].canUseItem = false;
					if(i == currentUnit) {
						MathUtil.log(
			"After Draw");
					}
				}
			}
		} else if(PlayerManager.players[currentUnit] != null) {
			// winningTeam is true when the first team won: on a win it equals the local unit's
			// firstTeam, on a loss its opposite. A second-team unit on a win gives false, so
			// living second-team players are marked.
			boolean winningTeam;
			if(result == 1) {
				statusText = Strings.winText();
				if(!PlayerManager.players[currentUnit].firstTeam) {
					winningTeam = false;
				} else {
					winningTeam = true;
				}
			} else {
				statusText = Strings.loseText();
				if(PlayerManager.players[currentUnit].firstTeam) {
					winningTeam = false;
				} else {
					winningTeam = true;
				}

			}

			// Items are disabled for everyone, and only living players on the winning side are
			// marked as winners.
			for(int i = 0; i < PlayerManager.players.length; i++) {
				if(PlayerManager.players[i] != null) {
					PlayerManager.players[i].canUseItem = false;
					if(PlayerManager.players[i].hp > 0) {
						if(PlayerManager.players[i].firstTeam && winningTeam) {
							PlayerManager.players[i].markWinner();
						} else if(!PlayerManager.players[i].firstTeam && !winningTeam) {
							PlayerManager.players[i].markWinner();
						}

						if(i == currentUnit) {
							MathUtil.log(
				"After Set Win");
						}
					}
				}
			}
		}
	}
	// spawn points of the effects that follow a blast at (x, y)
	public static int[][] ringPositions(int x, int y, int points) {
		// Always returns seven points, whatever points is: xs in row 0 and ys in row 1. For a
		// blast at (100, 200) they are (100,115), (130,130), (70,130), (100,130), (100,165),
		// (110,200) and (90,200).
		int size = 7;
		int[] xs = new int[size];
		int[] ys = new int[size];
		xs[6] = x - 10;
		ys[6] = y;
		xs[5] = x + 10;
		ys[5] = y;
		xs[4] = x;
		ys[4] = y - 35;
		xs[3] = x;
		ys[3] = y - 70;
		xs[2] = x - 30;
		ys[2] = y - 70;
		xs[1] = x + 30;
		ys[1] = y - 70;
		xs[0] = x;
		ys[0] = y - 85;
		return new int[][]{xs, ys};
	}
	/**
	 * Only the local unit's visibility is kept, as focusOnly; 1 means visible and any other value
	 * hidden.
	 */
	public static void setUnitVisible(byte index, byte visible) {
		if(visible == 1) {
			if(index == currentUnit) {
				focusOnly = false;
			}
		} else {
			MathUtil.log(PlayerManager.players[index].name + " CAN NOT SEE");
			if(index == currentUnit) {
				focusOnly = true;
			}
		}

		pauseForTurn();
	}
	/**
	 * 1 frees the unit and any other value blocks it; render draws the mark image 12 px above
	 * blocked units.
	 */
	public static void setUnitBlocked(byte index, byte free) {
		if(free == 1) {
			PlayerManager.players[index].blocked = false;
		} else {
			PlayerManager.players[index].blocked = true;
		}
		pauseForTurn();
	}
	public static void setUnitDone(byte index) {
		PlayerManager.players[index].done = true;
		pauseForTurn();
	}
	/**
	 * After the camera translation, world items use map coordinates and HUD items add camX and
	 * camY to stay fixed on screen.
	 */
	public final void render(Graphics g) {
		Camera.applyTranslation(g);
		MapInfo.drawBackground(g);
		if(overlay != null) {
			overlay.drawSmallFlakes(g);
		}
		MapInfo.drawTerrain(g);
		if(fogOn) {
			TileRenderer.fillTiled(g, camera.camX, camera.camY, Screen.width, Screen.height);
		}
		// Paints the whole view white over terrain and fog before the units are drawn.
		if(focusOnly) {
			g.setColor(16777215);
			g.fillRect(camera.camX, camera.camY, Screen.width, Screen.height);
		}
		for(int i = 0; i < markers.size(); i++) {
			ExploreEvent event = (ExploreEvent) markers.elementAt(i);
			if(event != null) {
				// The marker shows frame 0 on every third frame and frame 1 otherwise, cut as
				// 28x15 regions from a vertical strip.
				int frame = GameView.frameCount % 3 == 0 ? 0 : 1;
				g.drawRegion(Effect.eventImage, 0, frame * 15, 28, 15, 0, event.x, event.y, Graphics.BOTTOM | Graphics.HCENTER);
			}
		}

		for(int i = 0; i < PlayerManager.players.length; i++) {
			if(PlayerManager.players[i] != null) {
				if(focusOnly) {
					if(i == currentUnit) {
						PlayerManager.players[i].render(g);
					}
				} else {
					PlayerManager.players[i].render(g);
				}
			}
		}

		for(int i = 0; i < PlayerManager.players.length; i++) {
			if(PlayerManager.players[i] != null && PlayerManager.players[i].blocked) {
				g.drawImage(Effect.markImage, PlayerManager.players[i].x, PlayerManager.players[i].y - 12, Graphics.HCENTER | Graphics.VCENTER);
			}
		}
		weatherFx.drawAll(g);
		commandQueue.render(g);
		// The notice is advanced here rather than in updateGame, so it rises 200 px over its 100
		// rendered frames.
		if(showingNotice) {
			noticeFrames++;
			noticeY -= 2;
			FontBank.normal.drawString(g, noticeText, noticeX + camera.camX, noticeY + camera.camY, 3);
			if(noticeFrames == 100) {
				noticeFrames = 0;
				showingNotice = false;
			}
		}

		if(MapInfo.hasForeground) {
			MapInfo.drawForeground(g);
		}

		for(int i = 0; i < sprites.size(); i++) {
			((Effect) sprites.elementAt(i)).draw(g);
		}

		if(overlay != null) {
			overlay.drawBigFlakes(g);
		}
		// The circle grows 60 px wider per frame. On a 240-pixel-wide screen it is drawn 12 times
		// before the offset passes 340. Then it resets and spawns seven type-7 effects at
		// ringPositions.
		if(blastActive) {
			g.setColor(16777215);
			g.fillArc(camera.camX + GameView.screenWidth / 2 - blastOffset, camera.camY + GameView.screenHeight / 2 - blastOffset, blastWidth, blastWidth, 0, 360);
			blastOffset += 30;
			blastWidth += 60;
			if(blastOffset > GameView.screenWidth + 100) {
				blastOffset = 0;
				blastWidth = 0;
				int[][] ring = ringPositions(blastX, blastY, 7);
				for(int i = 0; i < 7; i++) {
					new Effect(ring[0][i], ring[1][i], (byte) 7);
				}
				blastActive = false;
			}
		}

		// Effects spawn on even ticks only: spark gives 5 within 20 px, smoke 15, and fire and ice
		// 30 each within 50 px.
		if(sparkActive) {
			effectTick++;
			if(effectTick % 2 == 0) {
				new Effect(sparkX + MathUtil.random(-20, 20), sparkY + MathUtil.random(-20, 20), (byte) 8);
			}
			if(effectTick == 10) {
				effectTick = 0;
				sparkActive = false;
			}
		}

		if(smokeActive) {
			smokeTick++;
			if(smokeTick % 2 == 0) {
				new Effect(smokeX + MathUtil.random(-50, 50), smokeY + MathUtil.random(-50, 50), (byte) 14);
			}
			if(smokeTick == 30) {
				smokeTick = 0;
				smokeActive = false;
			}
		}
		if(fireActive) {
			fireTick++;
			if(fireTick % 2 == 0) {
				new Effect(fireX + MathUtil.random(-50, 50), fireY + MathUtil.random(-50, 50), (byte) 0);
			}
			if(fireTick == 60) {
				fireTick = 0;
				fireActive = false;
			}
		}
		if(iceActive) {
			iceTick++;
			if(iceTick % 2 == 0) {
				new Effect(iceX + MathUtil.random(-50, 50), iceY + MathUtil.random(-50, 50), (byte) 15);
			}
			if(iceTick == 60) {
				iceTick = 0;
				iceActive = false;
			}
		}

		// Shake type 2 flashes a 10-pixel border, on for two frames and off for two.
		if(camera.shakeType == 2) {
			if(((frameCount / 2) % 2) == 0) {
				g.setColor(16711680);
				g.fillRect(camera.camX, camera.camY, Screen.width, 10);
				g.fillRect(camera.camX, camera.camY + Screen.height - 10, Screen.width, 10);
				g.fillRect(camera.camX, camera.camY, 10, Screen.height);
				g.fillRect(camera.camX + Screen.width - 10, camera.camY, 10, Screen.height);
			}
		}

		if(!selectingTarget) {
			clock.draw(g);
		}
		g.drawImage(imgWind, GameView.screenWidth / 2 + camera.camX, 20 + camera.camY, Graphics.HCENTER | Graphics.VCENTER);
		// A 40-degree arc centred on aimAngle, drawn between the two wind images; bobOffset
		// shrinks and shifts its box so it pulses.
		if(aimDistance != 0) {
			g.setColor(1403067);
			g.fillArc(GameView.screenWidth / 2 - 15 + camera.camX + bobOffset, 5 + camera.camY + bobOffset, 30 - 2 * bobOffset, 30 - 2 * bobOffset, aimAngle - 20, 40);
		}
		if(!bobDown) {
			bobOffset++;
		} else {
			bobOffset--;
		}
		if(bobOffset > 5) {
			bobDown = true;
		}
		if(bobOffset < 0) {
			bobDown = false;
		}
		g.drawImage(imgWindSecond, GameView.screenWidth / 2 + camera.camX, 20 + camera.camY, Graphics.HCENTER | Graphics.VCENTER);
		FontBank.normal.drawString(g, aimDistance + "", GameView.screenWidth / 2 + camera.camX, 12 + camera.camY, 3);
		if(itemMenuOpen) {
			int gridX = camera.camX + (GameView.centerX - 27);
			int gridY = camera.camY + GameView.centerY;
			g.setColor(16767817);
			g.fillRect(camera.camX, gridY - 1, GameView.screenWidth, 36);
			Item.drawIconGrid(g, PlayerManager.players[currentUnit].items, itemCursor, gridX, gridY);
			FontBank.normal.drawString(g, Strings.selectLabel(), camera.camX + 5, camera.camY + GameView.screenHeight - FontBank.small.getHeight() - 4, 0);
			FontBank.normal.drawString(g, Strings.backLabel(), camera.camX + GameView.screenWidth - 5, camera.camY + GameView.screenHeight - FontBank.small.getHeight() - 4, 1);
		}
		// The right soft-key icon blinks in free camera mode, showing on 4 of every 10 frames.
		if(!GameView.listMenu.visible && GameView.overlay == null && !itemMenuOpen) {
			g.drawImage(MathUtil.imgSoftLeft, camera.camX + 2, camera.camY + Screen.height - 10, 0);
			if(camera.mode != 0 || GameView.frameCount % 10 > 5) {
				g.drawImage(MathUtil.imgSoftRight, camera.camX + Screen.width - 20, camera.camY + Screen.height - 18, 0);
			}
		}
		if(PlayerManager.isLocalTurn()) {
			int barX = camera.camX + (Screen.width >> 1);
			int barY = camera.camY + Screen.height - 25 + 5;
			// Power shows only in state 3. The time bar's width is (60 - elapsed) * 49 / 60, so
			// elapsed 30 leaves 24 px. Power fills 49 px at 30 and stamina at 100.
			byte power = PlayerManager.players[currentUnit].state == 3 ? PlayerManager.players[currentUnit].power : 0;
			int lastPower = PlayerManager.players[currentUnit].lastPower;
			int elapsed = PlayerManager.players[currentUnit].elapsed;
			hpBar.drawFrame(1, barX - 53 - 10, barY + 5, 0, 0, g);
			hpBar.drawFrame(3, barX + 10, barY + 5, 0, 0, g);
			g.setClip(barX + 2 - 53 - 10, barY + 5, (60 - elapsed) * 49 / 60, 13);
			hpBar.drawFrame(0, barX - 53 - 10, barY + 5, 0, 0, g);
			g.setClip(barX + 2 + 10, barY + 5, power * 49 / 30, 13);
			hpBar.drawFrame(2, barX + 10, barY + 5, 0, 0, g);
			// Each bar is clipped to its fill width and then the clip goes back to the full view;
			// without the reset, later drawing would be cut off.
			g.setClip(camera.camX, camera.camY, Screen.width, Screen.height);
			hpBar.drawFrame(5, barX - 53 - 10, barY - 7, 0, 0, g);
			g.setClip(barX + 2 - 53 - 10, barY - 7, PlayerManager.players[currentUnit].stamina * 49 / 100, 13);
			hpBar.drawFrame(4, barX - 53 - 10, barY - 7, 0, 0, g);
			g.setClip(camera.camX, camera.camY, Screen.width, Screen.height);
			// A line marks the previous shot's power on the power bar.
			if(lastPower > 0) {
				g.setColor(16482175);
				g.drawLine(barX + 2 + lastPower * 49 / 30 + 10, barY + 7, barX + 2 + lastPower * 49 / 30 + 10, barY + 7 + 9);
			}

			// A second power bar 15 px higher, with its own last-power marker.
			if(PlayerManager.players[currentUnit].hasSecondShot) {
				int secondX = camera.camX + (Screen.width >> 1);
				int secondY = camera.camY + Screen.height - 25 - 15 + 5;
				byte secondPower = PlayerManager.players[currentUnit].state == 3 ? PlayerManager.players[currentUnit].secondPower : 0;
				int lastSecondPower = PlayerManager.players[currentUnit].lastSecondPower;
				hpBar.drawFrame(3, secondX + 10, secondY + 8, 0, 0, g);
				g.setClip(secondX + 2 + 10, secondY + 8, secondPower * 49 / 30, 13);
				hpBar.drawFrame(2, secondX + 10, secondY + 8, 0, 0, g);
				g.setClip(camera.camX, camera.camY, Screen.width, Screen.height);
				if(lastSecondPower > 0) {
					g.setColor(16482175);
					g.drawLine(secondX + 2 + lastSecondPower * 49 / 30 + 10, secondY + 8, secondX + 2 + lastSecondPower * 49 / 30 + 10, secondY + 8 + 9);
				}

			}

			int angleX = camera.camX + (Screen.width >> 1);
			int angleY = camera.camY + Screen.height - 25 + 8;
			int angle = PlayerManager.players[currentUnit].angle;
			g.drawImage(imgAngle, angleX, angleY + 2, Graphics.TOP | Graphics.HCENTER);
			// Angles of 90 or more show as 180 minus the angle, so 120 reads 60 whichever way the
			// unit faces.
			FontBank.teamTwo.drawString(g, "" + (angle >= 90 ? 180 - angle : angle), angleX, angleY + 4, 2);
		}
		if(!statusText.equals("")) {
			FontBank.large.drawString(g, statusText, camera.camX + Screen.width / 2, camera.camY + 80, 3);
			FontBank.normal.drawString(g, Strings.rewardLabel() + ": " + pendingValue + '~', camera.camX + Screen.width / 2, camera.camY + messageY, 3);
		}
		String name;
		// The name of the player whose turn it is goes top-right in that team's font, unless that
		// player is a Hero.
		if((name = PlayerManager.players[PlayerManager.currentPlayer].name) != null && !(PlayerManager.players[PlayerManager.currentPlayer] instanceof Hero)) {
			(PlayerManager.players[PlayerManager.currentPlayer].firstTeam ? FontBank.teamOne : FontBank.teamTwo).drawString(g, name, camera.camX + Screen.width - 16, camera.camY + 22, 2);
		}
		PlayerManager.drawTargetMarkers(g);
		// Back to screen coordinates for the hint, the arrows, chat, log and dialog.
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.setClip(0, 0, GameView.screenWidth, GameView.screenHeight);
		if(camera.mode == 0) {
			FontBank.normal.drawString(g, Strings.cameraHint(), GameView.centerX, GameView.centerY - 15, 2);
			int offset = 0;
			// The arrows shift 2 px on 5 of every 10 frames.
			if(GameView.frameCount % 10 > 4) {
				offset = 2;
			}
			g.drawImage(imgArrow, 0 + offset, GameView.centerY, Graphics.LEFT | Graphics.VCENTER);
			g.drawRegion(imgArrow, 0, 0, imgArrow.getWidth(), imgArrow.getHeight(), Sprite.TRANS_MIRROR, GameView.screenWidth - offset, GameView.centerY, Graphics.RIGHT | Graphics.VCENTER);
			g.drawRegion(imgArrow, 0, 0, imgArrow.getWidth(), imgArrow.getHeight(), Sprite.TRANS_ROT90, GameView.centerX, 25 + offset, Graphics.TOP | Graphics.HCENTER);
			g.drawRegion(imgArrow, 0, 0, imgArrow.getWidth(), imgArrow.getHeight(), Sprite.TRANS_ROT270, GameView.centerX, GameView.screenHeight - 30 - offset, Graphics.BOTTOM | Graphics.HCENTER);
		}
		if(!GameView.iconSet.chatInput.getText().equals("")) {
			GameView.iconSet.chatInput.paint(g);
		}
		g.setClip(0, 0, Screen.width, Screen.height);
		renderLog(g);
		if(GameView.overlay != null) {
			Screen.drawDialog(g);
		}
	}
	public final void onKeyInput(int key) {
		// Typed keys reach the chat field only outside free camera mode with no dialog open; the
		// base class always gets them too.
		if(GameView.overlay == null && camera.mode != 0) {
			GameView.iconSet.chatInput.keyPressed(key);
		}
		super.onKeyInput(key);
	}
	public static void setAim(int x, int y) {
		aimX = x;
		aimY = y;
		// aimY is passed negated because screen y grows downward while Graphics arc angles run
		// counter-clockwise. The distance is the integer length, so (30, 40) gives 50.
		aimAngle = MathUtil.normalizeAngle(MathUtil.angleOf(aimX, -aimY));
		aimDistance = MathUtil.sqrt(aimX * aimX + aimY * aimY);
	}
	public final void updateFrame() {
		super.updateFrame();
	}
	public final void addLogLine(int playerId, String text) {
		logQueue.addElement(GameView.iconSet.nameOf(playerId) + ": " + text);
		// The timer starts only when the log is idle, so a new line never cuts short the one being
		// shown.
		if(logTimer == 0) {
			logTimer = logDelay;
		}
	}
	private void renderLog(Graphics g) {
		if(logQueue.size() == 0) {
			return;
		}
		String line = (String)logQueue.elementAt(0);
		int steps;
		// Steps are frames since the head appeared, capped at 10. On a 240-pixel screen x halves
		// from 240 to 120, 60 and so on to 0.
		if((steps = logDelay - logTimer) > 10) {
			steps = 10;
		}
		// the line slides in from the right as the timer runs
		int lineX = GameView.screenWidth;
		for(int i = 0; i < steps; i++) {
			lineX >>= 1;
		}
		FontBank.normal.drawString(g, line, lineX + 3, GameView.screenHeight - 14, 0);
	}
	/**
	 * flag is ignored; it only opens the grid, which the next handleInput then drives.
	 */
	static void openItemMenu(BattleScreen screen, boolean flag) {
		screen.itemMenuOpen = true;
	}

	/**
	 * Resets the statics only. statusText becomes null and markers and camera become null, so
	 * cinitclone and initBattle must both run again before handleInput, updateGame or render.
	 */
	public static void clears()
	{
		mode = 0;
		blastActive=false;
		sparkActive=false;
		smokeActive=false;
		fireActive=false;
		iceActive=false;
		blastX = 0;
		blastY = 0;
		sparkY = 0;
		sparkX = 0;
		smokeX = 0;
		smokeY = 0;
		fireX = 0;
		fireY = 0;
		iceX = 0;
		iceY = 0;
		imgFighter = null;
		imgMode = null;
		imgLock2 = null;
		imgLock = null;
		imgHongTam = null;
		imgPopupRound = null;
		imgItem = null;
		imgTeam = null;
		imgLogoGame = null;
		imgLogo2 = null;
		imgQuanHam = null;
		imgMenuBg = null;
		imgCurMapPos = null;
		imgShared = null;
		imgArrowRed = null;
		imgStat = null;
		imgTrs = null;
		imgIcon = null;
		imgChat = null;
		imgTransparent = null;
		imgArrowMenu = null;
		imgWind = null;
		imgWindSecond = null;
		imgTiles = null;
		imgMessages = null;
		markers = null;
		battleField = null;
		unitManager = null;
		camera = null;
		commandQueue = null;
		sprites = null;
		weatherFx = null;
		clock = null;
		aimX = 0;
		aimY = 0;
		selectingTarget = false;
		frameCount = 0;
		imgAngle = null;
		hpBar = null;
		fogOn = false;
		statusText = null;
		itemCursor = 0;
		currentUnit = 0;
		endPhase = 0;
		focusOnly = false;
		imgArrow = null;
		aimAngle = 0;
		aimDistance = 0;
	}
}
