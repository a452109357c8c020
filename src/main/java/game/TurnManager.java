/*
 * Holds the shared battle roster and turn state in static arrays, with indexes 0 to 7 for regular
 * players followed by any bosses. setupPlayers fills the regular slots from iconStore.players and
 * resets the lock and turn-order arrays; addBossPlayers must come after it because it appends from
 * totalCount. During play, setNextPlayer hands the turn to a slot, the set, move and place methods
 * apply server coordinates, and syncPositions and drawTargetMarkers read the roster back. The
 * static arrays must be allocated before use, and clears nulls them all.
 */
package game;

import game.selnoVo.GameCanvas;
import game.selnoVo.TerrainMidlet;

import javax.microedition.lcdui.Graphics;

public final class TurnManager {
    /**
     * Filled by syncPositions; -1 marks an empty slot, the same marker setupPlayers and
     * addBossPlayers read in their x inputs.
     */
    public static short[] posX;
    public static short[] posY;
    public static int[] turnOrder;
    public static int[] lockTargets;
    public static int[] lockSources;
    /**
     * Index into players of the unit whose turn it is; isLocalTurn compares it to
     * BattleScreen.currentUnit.
     */
    public static byte currentPlayer;
    public static Unit[] players;
    public static int playerCount;
    private int joinedCount;
    /**
     * The first players index that addBossPlayers writes to; setupPlayers sets it and
     * addBossPlayers raises it by the boss count.
     */
    private int totalCount;
    public static int frameIndex;
    public static int frameStep;

    /**
     * Needs players, lockTargets, lockSources and turnOrder of length 8 or more, and xs, ys and
     * hps of at least 8 entries. An xs value of -1 leaves the slot null.
     */
    public final void setupPlayers(short[] xs, short[] ys, short[] hps) {
        joinedCount = 0;
        totalCount = 0;
        int i = 0;
        while (i < 8) {
            players[i] = null;
            if (xs[i] != -1) {
                PlayerInfo info = (PlayerInfo) GameCanvas.iconStore.players.elementAt(i);
                boolean isRemote = TerrainMidlet.player.id != info.id;
                // Unlocked entries become Unit objects with equipment, locked ones become
                // SpriteActor. Even indexes pass 2 to the constructor and odd ones pass 0.
                if (!info.locked) {
                    players[i] = new Unit(info.id, (byte) i, xs[i], ys[i], isRemote,
                            i % 2 == 0 ? 2 : 0, info.gunType, info.equipment);
                } else {
                    players[i] = new SpriteActor(info.id, (byte) i, xs[i], ys[i], isRemote,
                            i % 2 == 0 ? 2 : 0, info.gunType);
                }
                players[i].label = info.name;
                players[i].iconId = info.tierIndex;
                players[i].hp = hps[i];
                players[i].maxHp = hps[i];
                // Only the entry whose id matches the local player gets slots and becomes
                // BattleScreen.currentUnit.
                if (!isRemote) {
                    players[i].slots = GameCanvas.iconStore.createSlots();
                    BattleScreen.currentUnit = (byte) i;
                }
            }
            joinedCount++;
            i++;
        }
        Log.d(new StringBuffer("PLAYER COUNT= ").append(joinedCount).toString());
        totalCount = joinedCount;
        int idx = 0;
        while (idx < 8) {
            // Every slot starts with no lock source or target (-1), and the turn order is the
            // identity, 0 through 7.
            lockTargets[idx] = -1;
            lockSources[idx] = -1;
            turnOrder[idx] = idx;
            idx++;
        }
    }

    /**
     * Each boss i goes into players[totalCount + i], so the array must have room beyond the
     * regular slots. A -1 position leaves that slot null.
     */
    public final void addBossPlayers(short[] positions, short[] flags) {
        int i = 0;
        Log.d(new StringBuffer("BOSS NUMBER SEND= ").append(positions.length).toString());
        Log.d(new StringBuffer("ALL COUNT = ").append(totalCount).toString());
        while (i < positions.length) {
            Log.d("HERE 1");
            players[i + totalCount] = null;
            Log.d("HERE 2");
            if (positions[i] != -1) {
                PlayerInfo info = (PlayerInfo) GameCanvas.iconStore.bosses.elementAt(i);
                Log.d("HERE 3");
                boolean isRemote = TerrainMidlet.player.id != info.id;
                // positions[i] and flags[i] go where setupPlayers passes x and y, and the boss's
                // hp and maxHp come from info.rank.
                players[i + totalCount] = new SpriteActor(info.id, (byte) 1, positions[i], flags[i],
                        isRemote, 2, info.gunType);
                Log.d("HERE 4");
                players[i + totalCount].label = info.name;
                players[i + totalCount].hp = info.rank;
                players[i + totalCount].maxHp = info.rank;
                players[i + totalCount].flipped = false;
                Log.d("HERE 5");
            }
            i++;
        }
        Log.d("HERE 6");
        totalCount += GameCanvas.iconStore.bosses.size();
        Log.d("HERE 7");
        // The bosses are cleared from iconStore after being placed, so a later call reads only
        // newly added bosses.
        GameCanvas.iconStore.bosses.removeAllElements();
        int j = 0;
        while (j < players.length) {
            if (players[j] != null) {
                Log.d(new StringBuffer("i player= ").append(j).toString());
            }
            j++;
        }
    }

    /**
     * Writes a snapshot of every slot, with -1 in both arrays for null slots, so posX and posY
     * must be as long as players.
     */
    public static void syncPositions() {
        int i = 0;
        while (i < players.length) {
            if (players[i] != null) {
                posX[i] = (short) players[i].posX;
                posY[i] = (short) players[i].posY;
            } else {
                posX[i] = -1;
                posY[i] = -1;
            }
            i++;
        }
    }

    // Draws blinking markers at the screen edge for opponents outside the visible area.
    public static void drawTargetMarkers(Graphics g) {
        int i = 0;
        while (i < players.length) {
            // Only live opponents get a marker: not in state 5, not the current player, on the
            // other flipped side from the current player, and not sheltered.
            if (players[i] != null && players[i].state != 5 && i != currentPlayer &&
                    players[currentPlayer].flipped != players[i].flipped && !players[i].sheltered) {
                boolean offScreen = true;
                int mx = players[i].posX;
                int my = players[i].posY - 12;
                // The x coordinate is clamped to between camX+5 and camX+viewWidth-10. If x is
                // already inside that range, a y strictly inside the band marks the unit as
                // visible. With camX 100 and viewWidth 240, x = 50 becomes 105 and stays
                // off-screen.
                if (mx < Camera.camX + 5) {
                    mx = Camera.camX + 5;
                } else if (mx > Camera.camX + BaseScreen.viewWidth - 10) {
                    mx = Camera.camX + BaseScreen.viewWidth - 10;
                } else if (my > Camera.camY + 20 && my < Camera.camY + BaseScreen.viewHeight - 30) {
                    offScreen = false;
                }
                // The same clamp for y uses the band camY+20 to camY+viewHeight-30, so the marker
                // sticks to the nearest edge on both axes.
                if (my < Camera.camY + 20) {
                    my = Camera.camY + 20;
                } else if (my > Camera.camY + BaseScreen.viewHeight - 30) {
                    my = Camera.camY + BaseScreen.viewHeight - 30;
                } else if (mx > Camera.camX + 5 && mx < Camera.camX + BaseScreen.viewWidth - 10) {
                    offScreen = false;
                }
                if (offScreen) {
                    g.setColor(16711680);
                    g.fillRect(mx, my, 2, 2);
                    // A 2x2 red dot is always drawn; the outline square appears on frames 6 to 9
                    // of every 10, which makes it blink.
                    if (GameCanvas.frameCounter % 10 > 5) {
                        g.drawRect(mx - 2, my - 2, 5, 5);
                    }
                }
            }
            i++;
        }
    }

    public static boolean isLocalTurn() {
        if (currentPlayer == BattleScreen.currentUnit) {
            return true;
        }
        return false;
    }

    public static void setNextPlayer(byte playerIdx) {
        Log.d(new StringBuffer("SET NEXT PLAYER ").append(playerIdx).toString());
        // Nothing changes while a banner string is set.
        if (BattleScreen.banner != "") {
            return;
        }
        players[playerIdx].aiming = true;
        if (players[playerIdx].state != 8) {
            players[playerIdx].state = 0;
            players[playerIdx].updateFrameFromAngle();
        }
        players[playerIdx].moveBudget = 0;
        players[playerIdx].itemType = -1;
        if (players[playerIdx].itemUsed) {
            players[playerIdx].itemUsed = false;
        }
        if (players[playerIdx].gunType != 15) {
            players[playerIdx].falling = true;
        }
        // Every unit's per-turn flags are cleared. For the local unit, returnHome runs and, if
        // canDrop is false, its position is sent to the server once before canDrop is set.
        int i = 0;
        while (i < players.length) {
            if (players[i] != null) {
                players[i].launched = false;
                if (players[i].state != 5) {
                    players[i].justLanded = false;
                }
                ShotController.boomCount = 0;
                if (i == BattleScreen.currentUnit) {
                    players[i].returnHome();
                    if (!players[i].canDrop) {
                        Session.getInstance().sendMove((short) players[i].posX,
                                (short) players[i].posY);
                        players[i].canDrop = true;
                    }
                }
            }
            i++;
        }
        // currentPlayer changes only after the loop, so isLocalTurn still reports the previous
        // turn while the loop runs.
        BattleScreen.turnTimer.reset();
        currentPlayer = playerIdx;
        BattleScreen.cursor.followIndex(playerIdx);
        Log.d("Next Player");
    }

    /**
     * Sets the start position and flags a pending sync; only the local unit also moves its home
     * point.
     */
    public static void setPlayerTarget(int playerIdx, short x, short y) {
        players[playerIdx].startX = x;
        players[playerIdx].startY = y;
        players[playerIdx].syncPending = true;
        if (playerIdx == BattleScreen.currentUnit) {
            players[playerIdx].setHome(x, y);
        }
    }

    /**
     * Unlike placePlayer, this sets nothing directly and leaves the movement to the unit's
     * startHoming.
     */
    public static void movePlayer(int playerIdx, short x, short y) {
        players[playerIdx].startHoming(x, y);
    }

    /**
     * Places the unit right away, setting its position, start and lastX together so no movement
     * follows; only the local unit's home is updated.
     */
    public static void placePlayer(int playerIdx, short x, short y) {
        players[playerIdx].posX = x;
        players[playerIdx].posY = y;
        players[playerIdx].startX = x;
        players[playerIdx].lastX = x;
        players[playerIdx].startY = y;
        if (playerIdx == BattleScreen.currentUnit) {
            players[playerIdx].setHome(x, y);
        }
    }

    public static void cinitclone() {
    }

    /**
     * cinitclone does nothing, so after this the arrays stay null until they are allocated again.
     */
    public static void clears() {
        playerCount = 0;
        players = null;
        lockTargets = null;
        lockSources = null;
        turnOrder = null;
        currentPlayer = 0;
        posX = null;
        posY = null;
        frameIndex = 0;
        frameStep = 0;
    }

    static {
        // The class registers itself with Static under id 6 when it loads.
        Static.regClass(6);
        cinitclone();
    }
}
