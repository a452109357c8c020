/*
 * Keeps the battle's unit slots in static arrays and drives turn changes over them. initPlayers
 * fills the first eight slots from the icon set's player infos. It builds a Hero or a plain Unit
 * for each slot whose x is not -1, and addBossPlayers then appends boss Heroes after those slots.
 * During play, setNextPlayer hands the turn to one slot, the target and position setters move
 * units by index, and syncPositions copies coordinates out with -1 for empty slots.
 * BattleScreen.currentUnit marks the local unit and currentPlayer the acting one; the arrays must
 * be allocated before initPlayers.
 */
package unnamed;

import selnoVo.GameView;
import selnoVo.TerrainMidlet;

import javax.microedition.lcdui.Graphics;

public final class PlayerManager {
	public static int playerCount;
	/**
	 * Unit slots indexed by player number: slots 0 to 7 are filled by initPlayers, later slots by
	 * addBossPlayers, and null marks an empty slot.
	 */
	public static Unit[] players;
	public static int[] assignedSlots;
	public static int[] pendingSlots;
	public static int[] turnOrder;
	/**
	 * Slot index of the unit whose turn it is; drawTargetMarkers also uses it to index players.
	 */
	public static byte currentPlayer;
	/**
	 * Filled by syncPositions; -1 in both arrays marks an empty slot.
	 */
	public static short[] xPositions;
	public static short[] yPositions;
	private int playerCountLocal;
	/**
	 * Base index for boss slots in addBossPlayers; it grows by the number of bosses added.
	 */
	private int totalPlayerCount;
	public static int tickA;
	public static int tickB;

	/**
	 * Precondition: players, assignedSlots, pendingSlots and turnOrder already hold at least eight
	 * entries, and xs, ys and hps are indexed by slot, with -1 in xs for an unused slot. The sixth
	 * constructor argument is 2 for even slots and 0 for odd ones.
	 */
	public final void initPlayers(short[] xs, short[] ys, short[] hps) {
		this.playerCountLocal = 0;
		this.totalPlayerCount = 0;
		for(int i = 0; i < 8; ++i) {
			players[i] = null;
			if(xs[i] != -1) {
				PlayerInfo info = (PlayerInfo)GameView.iconSet.playerInfos.elementAt(i);
				// A unit is remote unless its userId matches the logged-in account; only the local
				// one gets an icon and becomes BattleScreen.currentUnit.
				boolean isRemote = TerrainMidlet.account.userId != info.userId;
				if(!info.isHero) {
					players[i] = new Unit(info.userId, (byte)i, xs[i], ys[i], isRemote, i % 2 == 0 ? 2 : 0, info.rank, info.weaponId);
				} else {
					players[i] = new Hero(info.userId, (byte)i, xs[i], ys[i], isRemote, i % 2 == 0 ? 2 : 0, info.rank);
				}

				players[i].name = info.name;
				players[i].avatarId = info.avatarId;
				players[i].hp = hps[i];
				players[i].startHp = hps[i];
				if(!isRemote) {
					players[i].icon = GameView.iconSet.loadIcon();
					BattleScreen.currentUnit = (byte)i;
				}
			}

			// Counted on every pass, occupied or not, so the count ends at eight.
			++this.playerCountLocal;
		}

		MathUtil.log("PLAYER COUNT= " + this.playerCountLocal);
		this.totalPlayerCount = this.playerCountLocal;

		// Both slot tables start at -1, and the turn order starts as 0 to 7 in sequence.
		for(int i = 0; i < 8; ++i) {
			assignedSlots[i] = -1;
			pendingSlots[i] = -1;
			turnOrder[i] = i;
		}

	}

	/**
	 * Boss i goes into players[totalPlayerCount + i], which is slot 8 + i after initPlayers. Each
	 * boss is a Hero with slot byte 1, off team A and at its maxHp.
	 */
	public final void addBossPlayers(short[] xs, short[] ys) {
		MathUtil.log("BOSS NUMBER SEND= " + xs.length);
		MathUtil.log("ALL COUNT = " + totalPlayerCount);

		for(int index = 0; index < xs.length; ++index) {
			MathUtil.log("HERE 1");

			players[index + this.totalPlayerCount] = null;
			MathUtil.log("HERE 2");
			if(xs[index] != -1) {
				PlayerInfo info = (PlayerInfo)GameView.iconSet.bossInfos.elementAt(index);

				MathUtil.log("HERE 3");
				boolean isRemote = TerrainMidlet.account.userId != info.userId;
				players[index + totalPlayerCount] = new Hero(info.userId, (byte)1, xs[index], ys[index], isRemote, 2, info.rank);
				MathUtil.log("HERE 4");
				players[index + totalPlayerCount].name = info.name;
				players[index + totalPlayerCount].hp = info.maxHp;
				players[index + totalPlayerCount].startHp = info.maxHp;
				players[index + totalPlayerCount].teamA = false;
				MathUtil.log("HERE 5");
			}

		}

		MathUtil.log("HERE 6");
		// The base moves on by the size of the boss list, read before the list is emptied below,
		// so a later call appends after these bosses.
		this.totalPlayerCount += GameView.iconSet.bossInfos.size();
		MathUtil.log("HERE 7");
		GameView.iconSet.bossInfos.removeAllElements();
		for(int i = 0; i < players.length; i++)
			if(players[i] != null)
				MathUtil.log("i player= " + i);
	}

	/**
	 * Empty slots are written as -1, the same marker initPlayers reads for an unused slot.
	 */
	public static void syncPositions() {
		for(int i = 0; i < players.length; ++i) {
			Unit player;
			if((player = players[i]) != null) {
				xPositions[i] = (short)players[i].x;
				yPositions[i] = (short)players[i].y;
			} else {
				xPositions[i] = -1;
				yPositions[i] = -1;
			}
		}

	}

	/**
	 * Draws a red dot for each enemy of the current player that is not in state 5 and not hidden,
	 * but only while the unit is outside the view. The point 12 px above the unit is clamped to a
	 * band 5 px from the left, 10 from the right, 20 from the top and 30 from the bottom of the
	 * camera. offScreen drops to 0 only when the point lies inside the band on both axes. For
	 * example, camX 100, width 240 and unit x 50 give markerX 105, on the left edge.
	 */
	public static void drawTargetMarkers(Graphics graphics) {
		for(int i = 0; i < players.length; ++i) {
			if(players[i] != null && players[i].state != 5 && i != currentPlayer && players[currentPlayer].teamA != players[i].teamA && !players[i].hidden) {
				// Clamp the marker to the screen edges; it is drawn only while the enemy is off-screen
				int offScreen = 1;
				int markerX = players[i].x;
				int markerY = players[i].y - 12;
				if(markerX < Camera.camX + 5) {
					markerX = Camera.camX + 5;
				} else if(markerX > Camera.camX + Screen.width - 10) {
					markerX = Camera.camX + Screen.width - 10;
				} else if(markerY > Camera.camY + 20 && markerY < Camera.camY + Screen.height - 30) {
					offScreen = 0;
				}

				if(markerY < Camera.camY + 20) {
					markerY = Camera.camY + 20;
				} else if(markerY > Camera.camY + Screen.height - 30) {
					markerY = Camera.camY + Screen.height - 30;
				} else if(markerX > Camera.camX + 5 && markerX < Camera.camX + Screen.width - 10) {
					offScreen = 0;
				}

				if(offScreen != 0) {
					graphics.setColor(0xff0000);
					graphics.fillRect(markerX, markerY, 2, 2);
					// The outline blinks on for frames 6 to 9 of every ten.
					if(GameView.frameCount % 10 > 5) {
						graphics.drawRect(markerX - 2, markerY - 2, 5, 5);
					}
				}
			}
		}

	}

	/**
	 * True when the acting slot is the local unit.
	 */
	public static boolean isLocalTurn() {
		if(currentPlayer == BattleScreen.currentUnit) {
			return true;
		}
		return false;
	}

	public static void setNextPlayer(byte player) {
		MathUtil.log("SET NEXT PLAYER " + player);
		// This compares references: the turn change is skipped entirely unless statusText is the
		// very object of the "" literal, leaving currentPlayer and every flag unchanged.
		if(BattleScreen.statusText != "") {
			return;
		}
		players[player].myTurn = true;
		// State 8 is kept as it is; any other state is reset to 0 and the frame refreshed.
		if(players[player].state != 8) {
			players[player].state = 0;
			players[player].updateFrame();
		}
		players[player].moveSteps = 0;
		players[player].targetId = -1;
		if(players[player].isDropping) {
			players[player].isDropping = false;
		}
		// Weapon 15 leaves hasWeapon as it was.
		if(players[player].weapon != 15)
			players[player].hasWeapon = true;
		// Every unit loses its ready flag, and its shotReady flag too unless it is in state 5. The
		// local unit also returns home and sends its cursor once, guarded by positionSent.
		for(int i = 0; i < players.length; ++i) {
			if(players[i] != null) {
				players[i].ready = false;
				if(players[i].state != 5) {
					players[i].shotReady = false;
				}
				ShotController.boomCount = 0;
				if(i == BattleScreen.currentUnit) {
					players[i].returnHome();
					if(!players[i].positionSent) {
						MessageSender.getInstance().sendCursor((short)players[i].x, (short)players[i].y);
						players[i].positionSent = true;
					}
				}
			}
		}
		BattleScreen.clock.reset();
		currentPlayer = player;
		BattleScreen.camera.setFollowIndex(player);
		MathUtil.log("Next Player");
	}

	/**
	 * For the local unit the target also becomes its home point.
	 */
	public static void setPlayerTarget(int i, short x, short y) {
		players[i].targetX = x;
		players[i].targetY = y;
		players[i].hasTarget = true;
		if(i == BattleScreen.currentUnit) {
			players[i].setHome(x, y);
		}

	}

	public static void movePlayer(int i, short x, short y) {
		players[i].setTarget(x, y);
	}

	/**
	 * Teleports the unit and sets the targets to the same point so it does not walk on; the local
	 * unit's home moves too.
	 */
	public static void setPlayerPosition(int index, short x, short y) {
		players[index].x = x;
		players[index].y = y;
		players[index].targetX = x;
		players[index].startX = x;
		players[index].targetY = y;
		if(index == BattleScreen.currentUnit) {
			players[index].setHome(x, y);
		}

	}

	public static void cinitclone() {
		;
	}

	/**
	 * Nulls the arrays, so they must be allocated again before the next initPlayers.
	 */
	public static void clears() {
		playerCount = 0;
		players = null;
		assignedSlots = null;
		pendingSlots = null;
		turnOrder = null;
		currentPlayer = 0;
		xPositions = null;
		yPositions = null;
		tickA = 0;
		tickB = 0;
	}

	static {
		// Registers the class under id 6 before running cinitclone.
		Static.regClass(6);
		cinitclone();
	}
}
