/*
 * Runs the battle screen: static images are loaded once from the "/gui/gui" archive, initBattle
 * builds the per-battle objects, tick advances the simulation each frame, paint draws the world
 * under the camera and then the screen-space HUD, and handleInput routes keys by camera state.
 * Nearly all state is static and shared with the other battle classes through TurnManager, Camera
 * and GameCanvas. Event methods (addEffect, finishEffect, setVisibility, setUnitFlag,
 * markUnitDone) change that state and then call pauseForEvent, which can block on Sync.lock until
 * handleInput dismisses the result banner with a notify. clears() resets the statics, after which
 * cinitclone and initBattle must run again before the screen is used.
 */
package game;

import game.selnoVo.GameCanvas;
import game.selnoVo.TerrainMidlet;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Instance fields hold chat, item-menu and effect-timer state, while the battle objects are
 * static; initBattle reassigns those static containers for every battle, so each static reader
 * depends on initBattle having run first.
 */
public final class BattleScreen extends BaseScreen {

	/**
	 * Each flag starts a burst that paint runs: while it is true, paint creates an Effect2 around
	 * the matching X/Y pair on every second painted frame until that effect's tick counter reaches
	 * its limit.
	 */
	public static boolean ringActive;
	public static boolean hitActive;
	public static boolean explosionActive;
	public static boolean smokeActive;
	public static boolean sparkActive;
	/**
	 * Diameter and half-diameter of the expanding white disc; each painted frame adds 60 and 30,
	 * so the disc stays centred on the screen.
	 */
	private int ringWidth;
	private int ringOffset;

	/**
	 * Frame counters for the bursts, counted in painted frames rather than ticks: effectTicks
	 * drives the hit burst (limit 10), and the others run to 30, 60 and 60.
	 */
	private int effectTicks = 0;
	private int explosionTicks = 0;
	private int smokeTicks = 0;
	private int sparkTicks = 0;
	/**
	 * Centre passed to buildSlotPositions when the ring finishes; the other pairs are burst
	 * centres in world coordinates.
	 */
	public static int ringX;
	public static int ringY;
	public static int hitY;
	public static int hitX;
	public static int explosionX;
	public static int explosionY;
	public static int smokeX;
	public static int smokeY;
	public static int sparkX;
	public static int sparkY;

	/**
	 * Filled by cinitclone from the GUI archive and nulled by clears.
	 */
	public static Image fighterImage;
	public static Image modeImage;
	public static Image lock2Image;
	public static Image lockImage;
	public static Image hongTamImage;
	public static Image popupRoundImage;
	public static Image itemImage;
	public static Image teamImage;
	public static Image logoGameImage;
	public static Image logo2Image;
	public static Image quanhamImage;
	public static Image menuBgImage;
	public static Image curMapPosImage;
	public static Image mapImage;
	public static Image arrowRedImage;
	public static Image statImage;
	public static Image trsImage;
	public static Image iconImage;
	public static Image chatImage;
	public static Image transparentImage;
	public static Image arrowMenuImage;
	private static Image windImage;
	private static Image wind2Image;

	/**
	 * Sized 9 by cinitclone, which fills only indices 0 to 4.
	 */
	public static Image[] tileImages;

	public static Image[] msgImages;

	// Effects
	public static Vector effects;

	/**
	 * Created and loaded in initBattle; finishEffect cuts holes in it.
	 */
	public static Level mapData;

	/**
	 * openMainMenu treats a non-null value as the sign that a battle has been set up.
	 */
	public static TurnManager teamManager;

	public static Camera cursor;

	/**
	 * handleInput reads its bullets vector to point the camera at the first shot in flight.
	 */
	public static ShotController actionQueue;

	/**
	 * tick and paint cast every element to Effect2, so it must hold only that type.
	 */
	public static Vector sprites;

	public static SpriteList particles;

	/**
	 * initBattle sets its count to the round limit; every pauseForEvent adds 2 to that count.
	 */
	public static CountdownTimer turnTimer;

	/**
	 * Set together with windDy by setWind, which also derives windAngle and windPower.
	 */
	public static int windDx;
	private static int windDy;

	/**
	 * When true, tick runs the winState step machine, item selection takes its own path, and the
	 * turn timer is not drawn.
	 */
	public static boolean itemMode;

	/**
	 * Rises once per tick and wraps to 0 after 10000; paint flashes the red border when
	 * (blinkCounter / 2) is even, so the border flips every two ticks.
	 */
	public static int blinkCounter;

	private static Image angleImage;

	/**
	 * Frames 0 to 5 of this sprite are the backgrounds and fills of the HUD bars drawn during the
	 * local turn.
	 */
	private static AnimatedSprite progressBar;
	/**
	 * When true, paint covers the view with TiledFiller.
	 */
	public static boolean overlayActive;
	private int roundNumber;
	/**
	 * Round-label height: showResult sets it to half the screen height, tick moves it up 1 pixel
	 * per tick, and below 50 it stops and resets to half height minus 15.
	 */
	private int roundTextY = -100;
	/**
	 * A non-empty value means a result is on screen; handleInput then treats confirm keys as
	 * dismissal, and paint draws it.
	 */
	public static String banner;
	private boolean roundTextShown;
	/**
	 * Reset to 3 in initBattle; the decrement-counter menu entry is offered only while it is above
	 * 0.
	 */
	int actionPoints;
	static {
		Static.regClass(34);
		cinitclone();
	}

	/**
	 * Set by openItemMenu; while true, handleInput handles only the item grid and paint draws it.
	 */
	private boolean itemMenuOpen;
	/**
	 * Static, so the selected slot carries over between battles until clears resets it.
	 */
	private static int itemIndex;

	/**
	 * Index in TurnManager.players of the local unit; HUD, fog and item code all read it.
	 */
	public static byte currentUnit;
	/**
	 * Chat queue of "name: text" strings; only the head is drawn, and tick drops it after
	 * messageDuration ticks.
	 */
	private Vector messages = new Vector();

	/**
	 * Counts down the display time of the head message; 0 means no message is being timed.
	 */
	private int messageTimer;

	private int messageDuration = 40;

	private Snowfall snowfall;

	/**
	 * After a chat send this is set to the current messageTimer, and while it is above 0 any
	 * further confirmed text is discarded instead of sent.
	 */
	private int inputCooldown = 0;

	/**
	 * Floating score text that initBattle sets up; paint raises it 2 pixels per frame and hides it
	 * after 100 frames.
	 */
	private boolean messageShown;

	private String messageText = "";
	private int messageX;
	private int messageY;
	private int messageFrame;
	/**
	 * Tutorial step (0 to 3) checked by tick in itemMode; -1 means a dialog is open and no step is
	 * checked.
	 */
	public static int winState;
	/**
	 * Whites out the view and hides every unit except the local one.
	 */
	public static boolean fogActive;
	private static Image arrowImage;
	private static int windAngle;
	private static int windPower;
	/**
	 * Inset of the wind arc: it rises to 6, then falls to -1, then rises again, so the arc's
	 * diameter swings between 18 and 32.
	 */
	private int pulseOffset;
	private boolean pulseDown;

	/**
	 * Also resets phase; an IOException outside the inner wind-image block skips every load after
	 * the point where it was thrown.
	 */
	public static void cinitclone() {
		try {
			ResourceArchive loader = new ResourceArchive("/gui/gui");
			phase = 0;
			tileImages = new Image[9];
			msgImages = new Image[2];
			effects = new Vector();
			fighterImage = loader.getImage("fighter.png");
			modeImage = loader.getImage("mode.png");
			lock2Image = loader.getImage("lock2.png");
			lockImage = loader.getImage("lock.png");
			hongTamImage = loader.getImage("hongTam.png");
			popupRoundImage = loader.getImage("popupRound.png");
			itemImage = loader.getImage("item.png");
			teamImage = loader.getImage("team.png");
			loader.getImage("fighter.png");
			logoGameImage = loader.getImage("logoGame.png");
			tileImages[0] = loader.getImage("r0.png");
			tileImages[1] = loader.getImage("r1.png");
			tileImages[2] = loader.getImage("r2.png");
			tileImages[3] = loader.getImage("arrowup.png");
			tileImages[4] = loader.getImage("tile1.png");
			quanhamImage = loader.getImage("quanham.png");
			menuBgImage = loader.getImage("menubg.png");
			curMapPosImage = loader.getImage("curMapPos.png");
			// Taken from Assets rather than from the archive.
			mapImage = Assets.mapImage;
			arrowRedImage = loader.getImage("arrowRed.png");
			statImage = loader.getImage("stat.png");
			trsImage = loader.getImage("trs.png");
			iconImage = loader.getImage("icon.png");
			angleImage = loader.getImage("angle.png");
			progressBar = new AnimatedSprite(loader.getImage("bar.png"), 53, 12);
			chatImage = loader.getImage("chat.png");
			transparentImage = loader.getImage("transparent.png");
			msgImages[0] = loader.getImage("msg0.png");
			msgImages[1] = loader.getImage("msg1.png");
			logo2Image = loader.getImage("logo_2.png");
			arrowMenuImage = loader.getImage("arrowMenu.png");

			// Has its own catch, so a missing wind image does not stop arrow.png from loading.
			try {
				windImage = Image.createImage("/wind.png");
				wind2Image = Image.createImage("/wind2.png");
			} catch (IOException e2) {
				e2.printStackTrace();
			}

			blinkCounter = 0;
			overlayActive = false;

			banner = "";

			arrowImage = Image.createImage("/arrow.png");
		} catch (IOException e) {
		}
	}
	/**
	 * TurnManager.playerCount and currentUnit must be set before the call, since the arrays are
	 * sized from playerCount and the camera follows currentUnit. loadLevel runs before the
	 * snowfall setup because that setup reads mapData.levelIndex, and setupPlayers runs before
	 * followIndex so that the unit exists.
	 */
	public void initBattle(byte level, byte maxRounds, short[] units,
			short[] hp, short[] uaux, int scoreBonus) {

		overlayActive = false;
		roundTextShown = false;
		banner = "";
		actionPoints = 3;
		mapData = new Level();
		teamManager = new TurnManager();
		// Fresh arrays each battle, all of length playerCount; tick fills turnOrder, lockTargets
		// and lockSources from their front.
		TurnManager.players = new Unit[TurnManager.playerCount];

		TurnManager.lockTargets = new int[TurnManager.playerCount];
		TurnManager.lockSources = new int[TurnManager.playerCount];
		TurnManager.turnOrder = new int[TurnManager.playerCount];
		TurnManager.posX = new short[TurnManager.playerCount];
		TurnManager.posY = new short[TurnManager.playerCount];

		actionQueue = new ShotController();
		sprites = new Vector();
		particles = new SpriteList();
		effects = new Vector();
		turnTimer = new CountdownTimer();
		// Writes the floating text into GameCanvas.mapManager, which need not be this instance.
		if (scoreBonus != 0) {
			BattleScreen screen = GameCanvas.mapManager;
			String text = "+" + scoreBonus + " điểm đồng đội";
			screen.messageShown = true;
			screen.messageText = text;
			screen.messageX = GameCanvas.screenWidth / 2;
			screen.messageY = GameCanvas.screenHeight - 50;
		}
		cursor = new Camera();
		turnTimer.setCount(maxRounds);
		mapData.loadLevel(level);
		snowfall = null;
		if (Resources.mode == 2) {
			snowfall = new Snowfall();
			snowfall.init(0);
		}
		// Four level indices override bottomMargin, and the overrides are applied before init(1)
		// runs.
		if (Resources.mode == 10) {
			snowfall = new Snowfall();
			if (mapData.levelIndex == 34) {
				snowfall.bottomMargin = 35;
			}
			if (mapData.levelIndex == 35) {
				snowfall.bottomMargin = 30;
			}
			if (mapData.levelIndex == 38) {
				snowfall.bottomMargin = 80;
			}
			if (mapData.levelIndex == 39) {
				snowfall.bottomMargin = 0;
			}
			snowfall.init(1);
		}
		teamManager.setupPlayers(units, hp, uaux);
		cursor.followIndex(currentUnit);
		fogActive = false;
	}
	/**
	 * In camera state 0, held direction keys pan by 20 and keys 5, 12 or 13 snap the camera back.
	 * Otherwise checks run in a fixed order, and each can return early: pending chat text first,
	 * then banner dismissal, then the item grid, then the key-12 menu, then key 13 (back to state
	 * 0), then unit input in state 1.
	 */
	public void handleInput() {
		if (Camera.state == 0) {
			// Index 2 pans up, 8 down, 4 left and 6 right; with cameraLocked, only the snap-back
			// keys work.
			if (!BaseScreen.cameraLocked) {
				if (GameCanvas.keyHeld[2]) {
					Camera.pendingDy = -20;
				}
				if (GameCanvas.keyHeld[8]) {
					Camera.pendingDy = 20;
				}
				if (GameCanvas.keyHeld[4]) {
					Camera.pendingDx = -20;
				}
				if (GameCanvas.keyHeld[6]) {
					Camera.pendingDx = 20;
				}
			}
			if (GameCanvas.keyDown[5] ||
					GameCanvas.keyDown[12] || GameCanvas.keyDown[13]) {
				// Follows the first bullet while a shot is active; otherwise it follows the player
				// whose turn it is.
				if (ShotController.active && actionQueue.bullets.size() > 0) {
					cursor.follow((Ammo) actionQueue.bullets.elementAt(0));
				} else {
					cursor.followIndex(TurnManager.currentPlayer);
				}
				consumeKey();
			}
		} else {
			// While chat text exists, confirm and back keys act only on the text field, and the
			// early return keeps those keys from also reaching the menu or the unit.
			if (!GameCanvas.iconStore.textInput.getText().equals("")) {
				if (GameCanvas.keyDown[5] ||
						GameCanvas.keyDown[12]) {
					if (inputCooldown == 0) {
						String message = GameCanvas.iconStore.textInput.getText();
						Session.getInstance().sendChat(message);
						GameCanvas.iconStore.textInput.setText("");
						addMessage(
								TerrainMidlet.player.id,
								message);
						// addMessage has already restarted an idle timer at 40, so the first send
						// gives a 40-tick cooldown; while another message is showing, the cooldown
						// is that message's remaining time.
						inputCooldown = messageTimer;
					} else {
						GameCanvas.iconStore.textInput.setText("");
					}
					consumeKey();
				}
				if (GameCanvas.keyDown[13]) {
					GameCanvas.iconStore.textInput.backspace();
					consumeKey();
				}
				return;
			}
			// Dismissing a result nulls every unit and calls notify on Sync.lock, which releases
			// one thread waiting in pauseForEvent.
			if (!banner.equals("") &&
					(GameCanvas.keyDown[5] || GameCanvas.keyDown[12] ||
					GameCanvas.keyDown[13])) {
				for (int i = 0; i < TurnManager.playerCount; i++) {
					if (TurnManager.players[i] != null) {
						TurnManager.players[i] = null;
					}
				}
				GameCanvas.iconStore.clearPrompt();
				synchronized (Sync.lock) {
					Sync.lock.notify();
				}
				consumeKey();
				return;
			}
			if (itemMenuOpen) {
				// Up and down move by a row of 4 and clamp; left and right move by 1 and wrap.
				// With 10 slots, index 2 up gives 0, 8 down gives 9, and 0 left gives 9.
				int len = TurnManager.players[currentUnit].slots.length;
				if (GameCanvas.keyDown[2]) {
					itemIndex -= 4;
					if (itemIndex < 0) {
						itemIndex = 0;
					}
					consumeKey();
				}
				if (GameCanvas.keyDown[8]) {
					itemIndex += 4;
					if (itemIndex > len - 1) {
						itemIndex = len - 1;
					}
					consumeKey();
				}
				if (GameCanvas.keyDown[4]) {
					itemIndex -= 1;
					if (itemIndex < 0) {
						itemIndex = len - 1;
					}
					consumeKey();
				}
				if (GameCanvas.keyDown[6]) {
					itemIndex += 1;
					if (itemIndex > len - 1) {
						itemIndex = 0;
					}
					consumeKey();
				}
				if (GameCanvas.keyDown[5] ||
						GameCanvas.keyDown[12]) {
					int[] slots = TurnManager.players[currentUnit].slots;
					for (int i = 0; i < slots.length; i++) {
						Log.d("item list= " + slots[i]);
					}
					if (itemMode) {
						consumeKey();
						TurnManager.players[currentUnit].useItem(slots[itemIndex],
								true, itemIndex);
						if (slots[itemIndex] == 0) {
							TurnManager.players[0].hp += 30;
						}
						itemMenuOpen = false;
						return;
					} else {
						// Outside itemMode, an item is used only when none is pending (itemType
						// -1), the slot is not negative, and it is the local turn; otherwise the
						// key is consumed and the grid stays open.
						if (TurnManager.players[currentUnit].itemType == -1 &&
								slots[itemIndex] >= 0 &&
								slots[itemIndex] != (TurnManager.players[currentUnit].itemType) &&
								TurnManager.isLocalTurn()) {
							TurnManager.players[currentUnit].useItem(slots[itemIndex], false,
									itemIndex);
							itemMenuOpen = false;
						}
						consumeKey();
					}
				}
				if (GameCanvas.keyDown[13]) {
					itemMenuOpen = false;
					consumeKey();
				}
				return;
			}
			// The first and last entries are always present; toggle and reset need the local turn,
			// revive also needs a charged unit that has not used an item, and decrement needs
			// aiming with no shot active, not itemMode, and actionPoints above 0.
			if (GameCanvas.keyDown[12]) {
				Vector menu = new Vector();
				menu.addElement(new Button(Strings.noOpMenuText(), new
						NoOpListener(this)));
				if (TurnManager.isLocalTurn()) {
					menu.addElement(new Button(Strings.toggleMenuText(), new
							ToggleListener(this)));
				}
				if (TurnManager.isLocalTurn() &&
						TurnManager.players[TurnManager.currentPlayer].charged &&
						!TurnManager.players[TurnManager.currentPlayer].itemUsed) {
					menu.addElement(new Button(Strings.reviveMenuText(), new
							ReviveAction(this)));
				}
				if (TurnManager.isLocalTurn()) {
					menu.addElement(new Button(Strings.resetBattleMenuText(), new
							ResetBattleAction(this)));
				}
				if (TurnManager.isLocalTurn() && !itemMode &&
						!ShotController.active &&
						TurnManager.players[currentUnit].aiming && actionPoints > 0) {
					menu.addElement(new Button(Strings.decrementCounterMenuText(), new
							DecrementCounterAction(this)));
				}
				menu.addElement(new Button(Strings.startBattleMenuText(), new
						StartBattleAction(this)));
				GameCanvas.listMenu.open(menu);
				consumeKey();
				return;
			}
			// Switching to state 0 here means the state-1 check below fails, so the unit gets no
			// input on this frame.
			if (GameCanvas.keyDown[13]) {
				Camera.state = 0;
				consumeKey();
			}
			if (Camera.state == 1) {
				TurnManager.players[currentUnit].handleInput();
			}
		}
	}
	/**
	 * Queues the effect for tick and paint, then may block in pauseForEvent.
	 */
	public static void addEffect(ExploreEvent effect) {
		effects.addElement(effect);
		pauseForEvent();
	}
	/**
	 * Matches on column and cuts a hole at (row, level), the same point where paint draws the
	 * effect. A match returns at once without pausing; only the no-match path calls pauseForEvent.
	 */
	public static void finishEffect(int effectId) {
		for (int i = 0; i < effects.size(); i++) {
			ExploreEvent e = (ExploreEvent) effects.elementAt(i);
			if (e.column == effectId) {
				e.spawnPending = true;
				mapData.makeHole(e.row, e.level, (byte) 0x39);
				return;
			}
		}
		pauseForEvent();
	}
	/**
	 * wait() releases the lock while blocked; an interrupt is printed and the method returns as if
	 * notified.
	 */
	public static void pauseForEvent() {
		turnTimer.count += 2;

		GameCanvas.saveTicks = 0;
		GameCanvas.saving = true;
		// Only the active battle screen blocks until the lock is notified
		if (GameCanvas.currentScene == GameCanvas.mapManager) {
			synchronized (Sync.lock) {
				try {
					Sync.lock.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Does nothing unless a battle exists with a local unit, so it is harmless before initBattle.
	 */
	public static void openMainMenu() {
		if (teamManager != null) {
			if (TurnManager.players != null) {
				if (TurnManager.players[currentUnit] != null) {
					Session.getInstance().leaveBoard();
					GameCanvas.showAlert(Strings.mainMenuAlertText());
					Session.getInstance().sendRefresh();
				}
			}
		}
	}
	/**
	 * The order each tick is tutorial checks, chat timers, then camera, shots, level and units,
	 * then the animation step, the end-of-shot check, particles, snow, effects, sprites, the turn
	 * timer and the round label.
	 */
	public void tick() {
		if (itemMode) {
			// Each case sets winState to -1 before opening its dialog, so the dialog opens only
			// once; no case matches until winState is set to a step again.
			switch (winState) {
				case 0:
					if (!TurnManager.players[0].falling) {
						winState = -1;
						GameCanvas.showDialog(Strings.tutorialLandedText(),
								new OpenSubScreenAction(this));
					}
					break;
				case 1:
					if (TurnManager.players[0].moveBudget > 20) {
						winState = -1;
						GameCanvas.showDialog(Strings.tutorialTimeText(),
								new OpenDialogAction(this));
					}
					break;
				case 2:
					if (TurnManager.players[1].posY > 514) {
						winState = -1;
						GameCanvas.showDialog(Strings.tutorialEnemyFallText(),
								new SetStateThreeAction(this));
					}
					break;
				case 3:
					if (
							TurnManager.players[currentUnit].hp == 100 ||
									TurnManager.players[1].posY > Level.mapHeight ||
									TurnManager.players[currentUnit].posY > Level.mapHeight) {
						winState = -1;
						GameCanvas.showDialog(Strings.tutorialDoneText(),
								new ResetStateAction(this));
					}
					break;
			}
		}
		if (inputCooldown > 0) {
			inputCooldown--;
		}
		GameCanvas.iconStore.textInput.update();
		// When the timer hits 0 the head message is dropped, and the timer restarts only if more
		// remain; two queued messages show for 40 ticks each, and then the timer rests at 0.
		if (messageTimer > 0) {
			messageTimer--;
			if (messageTimer == 0) {
				if (messages.size() > 0) {
					messages.removeElementAt(0);
				}
				if (messages.size() > 0) {
					messageTimer = messageDuration;
				}
			}
		}
		cursor.update();
		actionQueue.update();
		Level.update();
		// Units that landed this tick are packed, in index order, at the front of turnOrder,
		// lockTargets (x) and lockSources (y); if units 1 and 3 land, turnOrder[0] is 1 and
		// turnOrder[1] is 3, and entries from landedCount onward keep their old values.
		int landedCount = 0;
		boolean anyFalling = false;
		for (int uid = 0; uid < TurnManager.players.length; uid++) {
			if (TurnManager.players[uid] != null) {
				TurnManager.players[uid].update();
				if (TurnManager.players[uid].justLanded) {
					TurnManager.turnOrder[landedCount] = uid;
					TurnManager.lockTargets[landedCount] = TurnManager.players[uid].posX;
					TurnManager.lockSources[landedCount] = TurnManager.players[uid].posY;
					landedCount++;
				}
				// Units in state 5 do not count as falling, so they never hold back the end of a
				// shot.
				if (TurnManager.players[uid].falling &&
						TurnManager.players[uid].state != 5)
					anyFalling = true;
			}
		}
		// Every second frame frameIndex advances and frameStep moves up to index 5 and down after
		// it, so frameStep runs 1,2,3,4,5,4,3,2,1, then the reset at 10 gives 1 again, a 10-step
		// cycle.
		if (GameCanvas.frameCounter % 2 == 0) {
			TurnManager.frameIndex++;
			if ((TurnManager.frameIndex) == 10) {
				TurnManager.frameStep = 0;
				TurnManager.frameIndex = 0;
			}
			if ((TurnManager.frameIndex) <= 5) {
				TurnManager.frameStep++;
			} else {
				TurnManager.frameStep--;
			}
		}
		// Runs once per shot: it waits until no unit is falling, and clearing hold stops it from
		// repeating.
		if (ShotController.hold && !anyFalling) {
			Session.getInstance().onShotFinished();
			Unit.shooting = false;
			TurnManager.players[TurnManager.currentPlayer].launched = false;
			ShotController.hold = false;
		}
		particles.updateAll();
		if (snowfall != null) {
			snowfall.update();
		}
		// Effects are null-checked; sprites are not.
		for (int i2 = 0; i2 < effects.size(); i2++) {
			ExploreEvent e = (ExploreEvent) effects.elementAt(i2);
			if (e != null) {
				e.update();
			}
		}
		for (int j2 = 0; j2 < sprites.size(); j2++) {
			Effect2 ef = (Effect2) sprites.elementAt(j2);
			ef.update();
		}
		turnTimer.tick();
		blinkCounter++;
		if (blinkCounter > 10000) {
			blinkCounter = 0;
		}
		if (roundTextShown) {
			roundTextY--;
			if (roundTextY < 50) {
				roundTextShown = false;
				roundTextY = BaseScreen.screenHeight / 2 - 15;
			}
		}
	}
	/**
	 * Finds the player's slot by id among the first 8 iconStore entries and uses that slot as the
	 * unit index. Positive values get a plus sign: 25 becomes " +25~", -10 stays " -10~", and 0
	 * gives " 0~".
	 */
	public void showBonus(int reportedHP, int playerId) {
		Unit[] up = TurnManager.players;
		int i2 = -1;
		for (int n = 0; n < 8; n++) {
			if (((PlayerInfo) GameCanvas.iconStore.players.elementAt(n)).id == playerId) {
				i2 = n;
				break;
			}
		}
		if (i2 >= 0 && up[i2] != null && TurnManager.players != null) {
			if (reportedHP > 0) {
				addMessage(playerId, " +" + reportedHP + "~");
			} else {
				addMessage(playerId, " " + reportedHP + "~");
			}
		}
	}
	/**
	 * Clears chat, starts the rising round label and resets the timer. A draw (0) only stops every
	 * unit aiming. Otherwise the flag is the local unit's flipped value on result 1 and its
	 * negation on any other result, and each living unit whose flipped value equals that flag
	 * starts dying.
	 */
	public void showResult(byte result, byte winSide, int round) {
		messages.removeAllElements();
		roundNumber = round;
		roundTextY = BaseScreen.screenHeight / 2;
		roundTextShown = true;
		turnTimer.reset();
		if (result == 0) {
			banner = Strings.drawResultText();
			for (int i = 0; i < TurnManager.players.length; i++) {
				if (TurnManager.players[i] == null) {
					continue;
				}
				TurnManager.players[i].aiming = false;
				if (i == currentUnit) {
					Log.d("After Draw");
				}
			}
		} else if (TurnManager.players[currentUnit] == null) {
		} else {
			boolean unitFlippedEval;
			if (result == 1) {
				banner = Strings.winBannerText();
				unitFlippedEval = TurnManager.players[currentUnit].flipped;
			} else {
				banner = Strings.loseBannerText();
				unitFlippedEval = !TurnManager.players[currentUnit].flipped;
			}
			boolean condition = unitFlippedEval;
			boolean shouldLogTrue = condition;
			int i = 0;
			while (i < TurnManager.players.length) {
				if (TurnManager.players[i] != null) {
					TurnManager.players[i].aiming = false;
					if (TurnManager.players[i].hp > 0) {
						if (TurnManager.players[i].flipped && shouldLogTrue) {
							TurnManager.players[i].startDying();
						} else if (!TurnManager.players[i].flipped && !shouldLogTrue) {
							TurnManager.players[i].startDying();
						}
						if (i == currentUnit) {
							Log.d("After Set Win");
						}
					}
				}
				i += 1;
			}
		}
	}
	/**
	 * Returns {xs, ys} for seven points: 0 at the top (bottomY-85), 1 to 3 in a row at -70 with x
	 * +30, -30 and centre, 4 at -35, and 5 and 6 on the bottom at x ±10. For (100, 200), point 0
	 * is (100, 115) and point 6 is (90, 200).
	 */
	public static int[][] buildSlotPositions(int centerX, int bottomY, int slotCount) {
		int[] xs = new int[7];
		int[] ys = new int[7];
		final int slot_b = 35;
		final int slot_c = 70;
		final int slot_d = 30;
		final int slot_bottom = 85;
		xs[6] = centerX - 10;
		ys[6] = bottomY;
		xs[5] = centerX + 10;
		ys[5] = bottomY;
		xs[4] = centerX;
		ys[4] = bottomY - slot_b;
		xs[3] = centerX;
		ys[3] = bottomY - slot_c;
		xs[2] = centerX - slot_d;
		ys[2] = bottomY - slot_c;
		xs[1] = centerX + slot_d;
		ys[1] = bottomY - slot_c;
		xs[0] = centerX;
		ys[0] = bottomY - slot_bottom;
		int[][] result = new int[][]{xs, ys};
		return result;
	}
	/**
	 * Only the local unit's visibility changes fogActive; the not-visible path reads that unit's
	 * label, so its slot must be non-null.
	 */
	public static void setVisibility(byte visibilityUnitId, byte visible) {
		if (visible == 1) {
			if (visibilityUnitId == currentUnit) {
				fogActive = false;
			}
		} else {
			Log.d(TurnManager.players[visibilityUnitId].label + " CAN NOT SEE");
			if (visibilityUnitId == currentUnit) {
				fogActive = true;
			}
		}
		pauseForEvent();
	}
	/**
	 * A value of 1 clears the unit's locked flag and any other value sets it; paint draws the stun
	 * image over locked units.
	 */
	public static void setUnitFlag(byte unitId, byte locked) {
		if (locked == 1)
			TurnManager.players[unitId].locked = false;
		else
			TurnManager.players[unitId].locked = true;
		pauseForEvent();
	}
	public static void markUnitDone(byte unitId) {
		TurnManager.players[unitId].glowing = true;
		pauseForEvent();
	}
	/**
	 * Everything up to the later translate reset is drawn in world coordinates offset by
	 * camX/camY, then the chat, prompts and dialog are drawn in screen coordinates. The bursts
	 * advance here, so their lengths count painted frames.
	 */
	public void paint(Graphics g) {
		Camera.applyTransform(g);
		Level.paintHud(g);
		if (snowfall != null) {
			snowfall.drawDots(g);
		}
		Level.paint(g);
		if (overlayActive) {
			TiledFiller.fillTiled(g, Camera.camX, Camera.camY, BaseScreen.screenWidth, BaseScreen.screenHeight);
		}
		if (fogActive) {
			g.setColor(0xFFFFFF);
			g.fillRect(Camera.camX, Camera.camY, BaseScreen.screenWidth, BaseScreen.screenHeight);
		}
		for (int i2 = 0; i2 < effects.size(); i2++) {
			ExploreEvent e = (ExploreEvent) effects.elementAt(i2);
			if (e != null) {
				// Two 28x15 frames, alternating every third frame
				int frame = GameCanvas.frameCounter % 3 == 0 ? 0 : 1;
				g.drawRegion(Effect2.animatorFrames, 0, frame * 15, 28, 15, Sprite.TRANS_NONE,
						e.row, e.level, Graphics.HCENTER | Graphics.BOTTOM);
			}
		}
		for (int p = 0; p < TurnManager.players.length; p++) {
			// Under fog, only the local unit is drawn.
			if (TurnManager.players[p] != null && !(fogActive && p != currentUnit)) {
				TurnManager.players[p].paint(g);
			}
		}
		for (int i = 0; i < TurnManager.players.length; i++) {
			if (TurnManager.players[i] != null) {
				if (TurnManager.players[i].locked) {
					g.drawImage(
							Effect2.stunImage,
							TurnManager.players[i].posX,
							TurnManager.players[i].posY - 12,
							Graphics.HCENTER
									| Graphics.VCENTER);
				}
			}
		}
		particles.drawAll(g);
		actionQueue.draw(g);
		// Over its 100 frames the text rises 200 pixels from its start.
		if (messageShown) {
			messageFrame++;
			messageY -= 2;
			Fonts.font.drawString(g, messageText, messageX + Camera.camX, messageY + Camera.camY, 3);
			if (messageFrame == 100) {
				messageFrame = 0;
				messageShown = false;
			}
		}
		if (Level.levelReady) {
			Level.paintOverlay(g);
		}
		for (int j2 = 0; j2 < sprites.size(); j2++) {
			Effect2 ef = (Effect2) sprites.elementAt(j2);
			ef.draw(g);
		}
		if (snowfall != null) {
			snowfall.drawFlakes(g);
		}
		// The disc grows until offset passes screenWidth+100; on a 240-wide screen that is the
		// 12th frame (offset 360), when seven Effect2 are placed at the slot points around
		// ringX/ringY and the ring stops.
		if (ringActive) {
			g.setColor(0xFFFFFF);
			g.fillArc(Camera.camX + (GameCanvas.screenWidth / 2) - ringOffset, Camera.camY + (GameCanvas.screenHeight / 2) - ringOffset, ringWidth, ringWidth, 0, 360);
			ringOffset += 30;
			ringWidth += 60;
			if (ringOffset > GameCanvas.screenWidth + 100) {
				ringOffset = 0;
				ringWidth = 0;
				int[][] startCoords = buildSlotPositions(ringX, ringY, 7);
				for (int i = 0; i < 7; i++) {
					new Effect2(startCoords[0][i], startCoords[1][i], (byte) 7);
				}
				ringActive = false;
			}
		}
		// A new Effect2 on every even frame, so hit makes 5 within ±20 pixels, explosion 15, and
		// smoke and spark 30 each within ±50.
		if (hitActive) {
			effectTicks++;
			if (effectTicks % 2 == 0) {
				new Effect2(hitX + Log.randomRange(-20, 20), hitY + Log.randomRange(-20, 20), (byte) 8);
			}
			if (effectTicks == 10) {
				effectTicks = 0;
				hitActive = false;
			}
		}
		if (explosionActive) {
			explosionTicks++;
			if (explosionTicks % 2 == 0) {
				new Effect2(explosionX + Log.randomRange(-50, 50), explosionY + Log.randomRange(-50, 50), (byte) 14);
			}
			if (explosionTicks == 30) {
				explosionTicks = 0;
				explosionActive = false;
			}
		}
		if (smokeActive) {
			smokeTicks++;
			if (smokeTicks % 2 == 0) {
				new Effect2(smokeX + Log.randomRange(-50, 50), smokeY + Log.randomRange(-50, 50), (byte) 0);
			}
			if (smokeTicks == 60) {
				smokeTicks = 0;
				smokeActive = false;
			}
		}
		if (sparkActive) {
			sparkTicks++;
			if (sparkTicks % 2 == 0) {
				new Effect2(sparkX + Log.randomRange(-50, 50), sparkY + Log.randomRange(-50, 50), (byte) 15);
			}
			if (sparkTicks == 60) {
				sparkTicks = 0;
				sparkActive = false;
			}
		}
		// Draws four 10-pixel red edges on the view's border while shakeMode is 2.
		if (Camera.shakeMode == 2) {
			if ((blinkCounter / 2) % 2 == 0) {
				g.setColor(0xFF0000);
				g.fillRect(Camera.camX, Camera.camY, BaseScreen.screenWidth, 10);
				g.fillRect(Camera.camX, Camera.camY + BaseScreen.screenHeight - 10, BaseScreen.screenWidth, 10);
				g.fillRect(Camera.camX, Camera.camY, 10, BaseScreen.screenHeight);
				g.fillRect(Camera.camX + BaseScreen.screenWidth - 10, Camera.camY, 10, BaseScreen.screenHeight);
			}
		}
		if (!itemMode) {
			turnTimer.draw(g);
		}
		// Wind gauge: base image, a 40-degree arc centred on windAngle that pulses with
		// pulseOffset (only when windPower is non-zero), the second image on top, then the power
		// number.
		g.drawImage(windImage, GameCanvas.screenWidth / 2 + Camera.camX,
				20 + Camera.camY, Graphics.HCENTER | Graphics.VCENTER);
		if (windPower != 0) {
			g.setColor(0x1568BB);
			g.fillArc(GameCanvas.screenWidth / 2 - 15 + Camera.camX + pulseOffset,
					5 + Camera.camY + pulseOffset, 30 - 2 * pulseOffset, 30 - 2 * pulseOffset, windAngle - 20, 40);
		}
		if (!pulseDown) {
			pulseOffset++;
		} else {
			pulseOffset--;
		}
		if (pulseOffset > 5) {
			pulseDown = true;
		}
		if (pulseOffset < 0) {
			pulseDown = false;
		}
		g.drawImage(wind2Image, GameCanvas.screenWidth / 2 + Camera.camX,
				20 + Camera.camY, Graphics.HCENTER | Graphics.VCENTER);
		Fonts.font.drawString(g, windPower + "", GameCanvas.screenWidth / 2 + Camera.camX,
				12 + Camera.camY, 3);
		if (itemMenuOpen) {
			int gridX = Camera.camX + (GameCanvas.centerX - 27);
			int gridY = Camera.camY + GameCanvas.centerY;
			g.setColor(0xFFDB49);
			g.fillRect(Camera.camX, gridY - 1, GameCanvas.screenWidth, 36);
			UnitCard.drawGrid(g, TurnManager.players[currentUnit].slots, itemIndex, gridX, gridY);
			Fonts.font.drawString(g, Strings.itemMenuLeftText(), Camera.camX + 5, Camera.camY + GameCanvas.screenHeight - (Fonts.boldFont.getHeight()) - 4, 0);
			Fonts.font.drawString(g, Strings.itemMenuRightText(), Camera.camX + GameCanvas.screenWidth - 5, Camera.camY + GameCanvas.screenHeight - (Fonts.boldFont.getHeight()) - 4, 1);
		}
		if (!GameCanvas.listMenu.ready && GameCanvas.overlayScreen == null &&
				!itemMenuOpen) {
			g.drawImage(Log.iconMenu, Camera.camX + 2, Camera.camY + BaseScreen.screenHeight - 10, 0);
			// Outside state 0 the camera icon is always drawn; in state 0 it shows on 4 of every
			// 10 frames.
			if (Camera.state != 0 || GameCanvas.frameCounter % 10 > 5) {
				g.drawImage(Log.iconCam, Camera.camX + BaseScreen.screenWidth - 20, Camera.camY + BaseScreen.screenHeight - 18, 0);
			}
		}
		// Each fill is a clipped draw of a full frame, with 49 pixels as full width. The left bar
		// shows (60-moveBudget)*49/60, so a budget of 15 gives 36 pixels; aimTicks and powerTicks
		// count against 30, power against 100 (50 gives 24), and pink lines mark the saved tick
		// values.
		if (TurnManager.isLocalTurn()) {
			int x0 = Camera.camX + (BaseScreen.screenWidth >> 1);
			int y = Camera.camY + BaseScreen.screenHeight - 25 + 5;
			byte ticks;
			if (TurnManager.players[currentUnit].state == 3) {
				ticks = TurnManager.players[currentUnit].aimTicks;
			} else {
				ticks = 0;
			}
			int ammo = TurnManager.players[currentUnit].savedAimTicks;
			int time = TurnManager.players[currentUnit].moveBudget;
			progressBar.drawFrame(1, x0 - 53 - 10,
					y + 5, 0, 0, g);
			progressBar.drawFrame(3, x0 + 10,
					y + 5, 0, 0, g);
			g.setClip(x0 + 2 - 53 - 10, y + 5, (60 - time) * 49 / 60, 13);
			progressBar.drawFrame(0, x0 - 53 - 10,
					y + 5, 0, 0, g);
			g.setClip(x0 + 2 + 10, y + 5, ticks * 49 / 30, 13);
			progressBar.drawFrame(2, x0 + 10,
					y + 5, 0, 0, g);
			g.setClip(Camera.camX, Camera.camY, BaseScreen.screenWidth, BaseScreen.screenHeight);
			progressBar.drawFrame(5, x0 - 53 - 10,
					y - 7, 0, 0, g);
			g.setClip(x0 + 2 - 53 - 10, y - 7,
					TurnManager.players[currentUnit].power *
							49 / 100, 13);
			progressBar.drawFrame(4, x0 - 53 - 10,
					y - 7, 0, 0, g);
			// The clip must go back to the full view after each fill, or later HUD parts would be
			// cut to the bar's width.
			g.setClip(Camera.camX, Camera.camY, BaseScreen.screenWidth, BaseScreen.screenHeight);
			if (ammo > 0) {
				g.setColor(0xFB7F7F);
				g.drawLine(x0 + 2 + ammo * 49 / 30 + 10, y + 7,
						x0 + 2 + ammo * 49 / 30 + 10, y + 7 + 9);
			}
			if (TurnManager.players[currentUnit].ready) {
				int x1 = Camera.camX + (BaseScreen.screenWidth >> 1);
				int y1 = Camera.camY + BaseScreen.screenHeight - 25 - 15 + 5;
				byte powerTicks;
				if (TurnManager.players[currentUnit].state == 3) {
					powerTicks = TurnManager.players[currentUnit].powerTicks;
				} else {
					powerTicks = 0;
				}
				int saved = TurnManager.players[currentUnit].savedPowerTicks;
				progressBar.drawFrame(3, x1 + 10,
						y1 + 8, 0, 0, g);
				g.setClip(x1 + 2 + 10, y1 + 8, powerTicks * 49 / 30, 13);
				progressBar.drawFrame(2, x1 + 10,
						y1 + 8, 0, 0, g);
				g.setClip(Camera.camX, Camera.camY, BaseScreen.screenWidth, BaseScreen.screenHeight);
				if (saved > 0) {
					g.setColor(0xFB7F7F);
					g.drawLine(x1 + 2 + saved * 49 / 30 + 10, y1 + 8,
							x1 + 2 + saved * 49 / 30 + 10, y1 + 8 + 9);
				}
			}
			int angleX = Camera.camX + (BaseScreen.screenWidth >> 1);
			int angleY = Camera.camY + BaseScreen.screenHeight - 25 + 8;
			int a = TurnManager.players[currentUnit].angle;
			g.drawImage(angleImage, angleX, angleY + 2, Graphics.HCENTER | Graphics.TOP);
			// Angles of 90 or more are shown as 180 minus the angle, so 120 shows 60.
			int h = a >= 90 ? 180 - a : a;
			Fonts.dimFont.drawString(g, h + "", angleX, angleY + 4, 2);
		}
		if (!banner.equals("")) {
			int i = 80;
			Fonts.titleFont.drawString(g, banner, Camera.camX + (BaseScreen.screenWidth / 2), Camera.camY + i, 3);
			Fonts.font.drawString(g, Strings.roundLabelText() + ": " + roundNumber + "~", Camera.camX + (BaseScreen.screenWidth / 2), (Camera.camY + roundTextY), 3);
		}
		String heroName;
		// The name is shown for the unit whose turn it is, but not for a SpriteActor; the font
		// depends on its flipped flag.
		Unit turnUnit = TurnManager.players[TurnManager.currentPlayer];
		if (turnUnit != null && (heroName = turnUnit.label) != null &&
				!(TurnManager.players[TurnManager.currentPlayer] instanceof SpriteActor)) {
			(TurnManager.players[TurnManager.currentPlayer].flipped ? Fonts.highlightFont : Fonts.dimFont)
					.drawString(g, heroName, Camera.camX + BaseScreen.screenWidth - 16,
							Camera.camY + 22, 2);
		}
		TurnManager.drawTargetMarkers(g);
		// Undoing the camera translate puts the rest of the UI in screen coordinates, and the clip
		// is widened to the full screen again.
		int transX = g.getTranslateX();
		int transY = g.getTranslateY();
		g.translate(-transX, -transY);
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		if (Camera.state == 0) {
			String promptText = Strings.panPromptText();
			Fonts.font.drawString(
					g, promptText, GameCanvas.centerX, GameCanvas.centerY -
					15, 2);
			int arrowOff = 0;
			// The four arrows move 2 pixels inward on 5 of every 10 frames.
			if (GameCanvas.frameCounter % 10 > 4) {
				arrowOff = 2;
			}
			g.drawImage(arrowImage, arrowOff + 0, GameCanvas.centerY,
					Graphics.LEFT | Graphics.VCENTER);
			g.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(),
					arrowImage.getHeight(), Sprite.TRANS_MIRROR,
					GameCanvas.screenWidth - arrowOff, GameCanvas.centerY, Graphics.RIGHT | Graphics.VCENTER);
			g.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(),
					arrowImage.getHeight(), Sprite.TRANS_ROT90,
					GameCanvas.centerX, arrowOff + 25, Graphics.HCENTER | Graphics.TOP);
			g.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(),
					arrowImage.getHeight(), Sprite.TRANS_ROT270, GameCanvas.centerX,
					GameCanvas.screenHeight - 30 - arrowOff, Graphics.HCENTER | Graphics.BOTTOM);
		}
		if (!GameCanvas.iconStore.textInput.getText().equals("")) {
			GameCanvas.iconStore.textInput.paint(g);
		}
		g.setClip(0, 0, BaseScreen.screenWidth, BaseScreen.screenHeight);
		drawMessage(g);
		if (GameCanvas.overlayScreen != null) {
			BaseScreen.drawDialog(g);
		}
	}
	/**
	 * Typed keys go to the chat field only when no overlay is open and the camera is out of state
	 * 0.
	 */
	public void keyPressed(int keyCode) {
		if (GameCanvas.overlayScreen == null) {
			if (Camera.state == 0) {
			} else {
				GameCanvas.iconStore.textInput.keyPressed(keyCode);
			}
		}
		super.keyPressed(keyCode);
	}
	/**
	 * Angle comes from Log.atan2 of (dx, -dy) passed through normalizeAngle, and power from
	 * Log.sqrt of dx*dx+dy*dy; paint reads both for the wind gauge.
	 */
	public static void setWind(int dx, int dy) {
		windDx = dx;
		windDy = dy;
		windAngle = Log.normalizeAngle(Log.atan2(windDx,
				-windDy));
		windPower = Log.sqrt(windDx * windDx + windDy * windDy);
	}
	public void show() {
		super.show();
	}
	/**
	 * Starts the timer only when it is idle, so a message already showing keeps its remaining
	 * time.
	 */
	public void addMessage(int id, String msg) {
		messages.addElement(GameCanvas.iconStore.playerName(id) + ": " + msg);
		if (messageTimer == 0) {
			messageTimer = messageDuration;
		}
	}
	private void drawMessage(Graphics g) {
		if (messages.size() == 0) {
			return;
		}
		String msg = (String) messages.elementAt(0);
		// Elapsed ticks of the head message, capped at 10; on a 240-wide screen the offset is 240,
		// then 120 and so on, down to 0 by the tenth tick.
		int len = messageDuration - messageTimer;
		if (len > 10) {
			len = 10;
		}
		// Slides the message in from the right by halving the offset each step
		int r = GameCanvas.screenWidth;
		for (int i = 0; i < len; i++) {
			r = r >> 1;
		}
		Fonts.font.drawString(g, msg, 3 + r, GameCanvas.screenHeight - 14, 0);
	}
	/**
	 * From then on handleInput and paint take their item-grid paths until a confirm or back key
	 * closes it.
	 */
	static void openItemMenu(BattleScreen screen, boolean active) {
		screen.itemMenuOpen = true;
	}
	/**
	 * Leaves banner null and the images null, so cinitclone and initBattle must run before
	 * handleInput or paint, which call banner.equals and draw those images.
	 */
	public static void clears() {
		phase = 0;
		ringActive = false;
		hitActive = false;
		explosionActive = false;
		smokeActive = false;
		sparkActive = false;
		ringX = 0;
		ringY = 0;
		hitY = 0;
		hitX = 0;
		explosionX = 0;
		explosionY = 0;
		smokeX = 0;
		smokeY = 0;
		sparkX = 0;
		sparkY = 0;
		fighterImage = null;
		modeImage = null;
		lock2Image = null;
		lockImage = null;
		hongTamImage = null;
		popupRoundImage = null;
		itemImage = null;
		teamImage = null;
		logoGameImage = null;
		logo2Image = null;
		quanhamImage = null;
		menuBgImage = null;
		curMapPosImage = null;
		mapImage = null;
		arrowRedImage = null;
		statImage = null;
		trsImage = null;
		iconImage = null;
		chatImage = null;
		transparentImage = null;
		arrowMenuImage = null;
		windImage = null;
		wind2Image = null;
		tileImages = null;
		msgImages = null;
		effects = null;
		mapData = null;
		teamManager = null;
		cursor = null;
		actionQueue = null;
		sprites = null;
		particles = null;
		turnTimer = null;
		windDx = 0;
		windDy = 0;
		itemMode = false;
		blinkCounter = 0;
		angleImage = null;
		progressBar = null;
		overlayActive = false;
		banner = null;
		itemIndex = 0;
		currentUnit = 0;
		winState = 0;
		fogActive = false;
		arrowImage = null;
		windAngle = 0;
		windPower = 0;
	}
	/**
	 * Reset to 0 by both cinitclone and clears.
	 */
	public static byte phase;
}
