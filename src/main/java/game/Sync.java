/*
 * Turns each incoming server message into client state changes. The single Sync instance reads the
 * message type, decodes the payload field by field in a fixed wire order, and then either writes
 * into static game state (TurnManager, the GameCanvas scenes, ItemSlots, MapData, Assets,
 * TerrainMidlet.player) or forwards the values to the ServerLink listener. A few message types
 * send a reply at once through Session's connection. Battle-animation messages (move, shot, fly,
 * capture and some effects) block the calling thread on the shared static lock until something
 * notifies it, so message handling stays in step with the animation. Message type 90 drives a
 * chained download of resource packs, and each reply requests the next pack. setListener must run
 * before any callback, and cinitclone recreates the lock that clears drops.
 */
package game;

import game.selnoVo.TerrainMidlet;
import game.selnoVo.GameCanvas;
import java.io.IOException;
import java.util.Vector;

/**
 * Holds no per-instance state besides the listener. Every other field it touches is static, so the
 * instance from getInstance and the static helpers share one set of flags and one lock.
 */
public final class Sync {


	/**
	 * Receives connection events and the data of server messages.
	 */
	private ServerLink listener;

	/**
	 * Creates the shared instance on first call. After clears sets instance to null, the next call
	 * builds a fresh one, which has no listener until setListener is called again.
	 */
	public static Sync getInstance() {
		if (instance == null) {
			instance = new Sync();
		}
		return instance;
	}


    /**
     * Called when the connection opens. The listener must already be set; otherwise this throws
     * NullPointerException to the caller, because these callbacks, unlike handleMessage, catch
     * nothing.
     */
    public final void onConnected() {
        listener.showRetry();
        Log.d("connect ok");
    }

    /**
     * Connection failure is handed to listener.connectToServer and then logged. Any retry
     * behaviour is whatever that method does.
     */
    public final void onConnectFailed() {
        listener.connectToServer();
        Log.d("connect fail");
    }

	/**
	 * Disconnection only asks the listener to refresh its screen. No static state here (lock,
	 * armyStarted, the instance) is reset; that is left to clears.
	 */
	public final void onDisconnected() {
        listener.refreshScreen();
    }

	/**
	 * Every case reads its fields in exactly the order the server writes them, so adding, removing
	 * or reordering a read shifts every later field of that message. A null message is ignored.
	 * Any exception ends handling of that message and is printed, including IOException from a
	 * short payload, a bad array index or InterruptedException from a wait. Whatever the message
	 * had already changed stays in place.
	 */
	public final void handleMessage(PacketBuffer receivedMessage) {
        if (receivedMessage != null) {
            try {
                Log.d("msg= " + receivedMessage.type);
                // Types with no case, and types 42 and 70, are consumed without reading the
                // payload. Every handled case returns on its own, except type 7, which can break
                // out to the final return.
                switch (receivedMessage.type) {
                    // Login data. The client first reports its platform name as a type-114 packet
                    // and sends a type-42 ping carrying 0. It then builds a new PlayerInfo as the
                    // local player before reading its fields, so anything still holding the old
                    // TerrainMidlet.player keeps the previous object.
                    case 3: {
                        Session session = Session.getInstance();
                        PacketBuffer platformMessage = new PacketBuffer((byte) 114);

                        // A failed write is only printed, and the type-114 packet is still sent
                        // with whatever was written.
                        try {
                            platformMessage.getOutput().writeUTF(System.getProperty("microedition.platform"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        session.connection.send(platformMessage);
                        Log.d("TOI DAY");
                        System.currentTimeMillis();
                        Session pingSession = Session.getInstance();
                        int pingValue = 0;
                        Log.d("PING 42");
                        PacketBuffer ping = new PacketBuffer(42);

                        try {
                            ping.getOutput().writeInt(pingValue);
                        } catch (IOException e) {
                        }

                        // The ping is closed after sending. Both outgoing packets leave before the
                        // login payload is decoded, so a decoding failure below cannot stop them.
                        pingSession.connection.send(ping);
                        ping.close();
                        PlayerInfo me = new PlayerInfo();
                        TerrainMidlet.player = me;
                        // The fixed head of the payload is id, money and maxHp as ints, then
                        // gunType as a byte.
                        me.id = receivedMessage.getInput().readInt();
                        Log.d("IDDB= " + me.id);
                        me.money = receivedMessage.getInput().readInt();
                        me.maxHp = receivedMessage.getInput().readInt();
                        me.gunType = receivedMessage.getInput().readByte();

                        // Equipment is a 10 by 5 grid of shorts, read gun by gun and slot by slot,
                        // so the server must send exactly 50 values in that order. If equips is
                        // smaller, the write throws and the rest of the login is lost.
                        for (int gun = 0; gun < 10; ++gun) {
                            Log.d("i= " + gun);

                            for (int slot = 0; slot < 5; ++slot) {
                                me.equips[gun][slot] = receivedMessage.getInput().readShort();
                                Log.d("j= " + me.equips[gun][slot]);
                            }
                        }

                        Log.d("TOI DAY 2");
                        Vector cards = new Vector();

                        // Exactly 32 cards follow, each a value byte and an amount short. The loop
                        // index becomes the card's id, so the order in the message fixes which
                        // card is which.
                        for (int i = 0; i < 32; ++i) {
                            byte cardValue = receivedMessage.getInput().readByte();
                            short cardAmount = receivedMessage.getInput().readShort();
                            cards.addElement(new UnitCard((byte) i, cardValue, cardAmount));
                        }

                        // The whole vector replaces the item set in one call, after all 32 entries
                        // are read.
                        ItemSlots.setItems(cards);
                        Log.d("TOI DAY 3");

                        // There are ten map entries but only seven on the wire. Entries 0 to 2 are
                        // forced to locked value 1 with zero quantity and price, and consume no
                        // bytes.
                        for (int i = 0; i < 10; ++i) {
                            // the first three maps are not sent by the server
                            if (i < 3) {
                                MapData.locked[i] = 1;
                                MapData.quantities[i] = 0;
                                MapData.prices[i] = 0;
                                Log.d("LUONG= " + MapData.prices[i]);
                            } else {
                                MapData.locked[i] = receivedMessage.getInput().readByte();
                                // The quantity arrives in thousands, so a signed short of 5
                                // becomes 5000. The price short is stored as it arrives.
                                MapData.quantities[i] = receivedMessage.getInput().readShort() * 1000;
                                MapData.prices[i] = receivedMessage.getInput().readShort();
                            }
                        }

                        // The title is read into MenuScreen first because menu label 1 is copied
                        // from it two lines later.
                        MenuScreen.title = receivedMessage.getInput().readUTF();
                        MenuScreen.helpUrl = receivedMessage.getInput().readUTF();
                        MenuScreen.menuLabels[1] = MenuScreen.title;
                        // Reset and saved-data loading run last, once every static table above
                        // holds the new login values.
                        Assets.reset(GameCanvas.iconStore);
                        GameCanvas.loadSavedData();
                        return;
                    }
                    // Types 4, 17, 45 and 46 each carry a single UTF string that goes straight to
                    // a listener method.
                    case 4:
                        listener.showMessage(receivedMessage.getInput().readUTF());
                        return;
                    // Chat line: sender id, sender name and text, in that order, handed to
                    // listener.insertEntry.
                    case 5: {
                        System.out.println("CHAT TO");
                        ChatMessage chat;
                        (chat = new ChatMessage()).senderId = receivedMessage.getInput().readInt();
                        chat.senderName = receivedMessage.getInput().readUTF();
                        chat.text = receivedMessage.getInput().readUTF();
                        listener.insertEntry(chat);
                        return;
                    }
                    // Room list with no count. Entries are read until the payload is exhausted,
                    // each four bytes with the third discarded. A payload whose length is not a
                    // multiple of four makes the last read throw, and the list is then never
                    // shown.
                    case 6: {
                        Vector rooms = new Vector();

                        while (receivedMessage.getInput().available() > 0) {
                            LevelItem room = new LevelItem();
                            room.number = receivedMessage.getInput().readByte();
                            room.state = receivedMessage.getInput().readByte();
                            receivedMessage.getInput().readByte();
                            room.group = receivedMessage.getInput().readByte();
                            rooms.addElement(room);
                        }

                        // The dialog is hidden and the rooms are set before the scene is shown, so
                        // the scene opens on the new list.
                        GameCanvas.hideDialog();
                        GameCanvas.battleScene.setRooms(rooms);
                        GameCanvas.battleScene.show();
                        return;
                    }
                    // Board list. It is ignored while the icon-store scene is current; break then
                    // leaves the payload unread and reaches the final return after the switch.
                    case 7: {
                        if (GameCanvas.currentScene == GameCanvas.iconStore) {
                            break;
                        }

                        Vector boards = new Vector();
                        // A leading byte gives the board type, stored later as shopScene.worldId.
                        // The rest is a run of entries with no count, read until available reports
                        // zero.
                        byte boardType = receivedMessage.getInput().readByte();

                        while (receivedMessage.getInput().available() > 0) {
                            DataEntry entry = new DataEntry();
                            entry.type = receivedMessage.getInput().readByte();
                            entry.state = receivedMessage.getInput().readByte();
                            entry.rank = receivedMessage.getInput().readByte();
                            entry.locked = receivedMessage.getInput().readBoolean();
                            entry.score = receivedMessage.getInput().readInt();
                            // This boolean is read only to keep the following label and flags
                            // aligned.
                            receivedMessage.getInput().readBoolean();
                            entry.label = receivedMessage.getInput().readUTF();
                            entry.flags = receivedMessage.getInput().readByte();
                            boards.addElement(entry);
                        }

                        GameCanvas.hideDialog();
                        GameCanvas.shopScene.worldId = boardType;
                        ItemListScreen.setRows(boards);
                        GameCanvas.shopScene.show();
                        Log.d("NhanM_BOARDLIST size: " + boards.size());
                        return;
                    }
                    // Board details: owner id and board money as ints, two skipped bytes, then one
                    // record per seat until the payload ends.
                    case 8: {
                        int ownerId = receivedMessage.getInput().readInt();
                        int boardMoney = receivedMessage.getInput().readInt();
                        receivedMessage.getInput().readByte();
                        receivedMessage.getInput().readByte();
                        Vector players = new Vector();

                        while (receivedMessage.getInput().available() > 0) {
                            PlayerInfo player = new PlayerInfo();
                            player.id = receivedMessage.getInput().readInt();
                            // A seat id of -1 marks an empty seat. It gets an empty name and no
                            // further fields are read for it, so its record is only four bytes
                            // long.
                            if (player.id != -1) {
                                player.name = receivedMessage.getInput().readUTF();
                                player.money = receivedMessage.getInput().readInt();
                                player.level = receivedMessage.getInput().readByte();
                                player.gunType = receivedMessage.getInput().readByte();

                                for (int i = 0; i < 5; ++i) {
                                    // Only the row of the player's current gun is filled.
                                    // refreshEquips runs after each of the five slots, so only the
                                    // last call sees the full row. A gunType outside the equips
                                    // array throws and aborts the whole board.
                                    player.equips[player.gunType][i] = receivedMessage.getInput().readShort();
                                    Log.d("equip= " + player.equips[player.gunType][i]);
                                    player.refreshEquips();
                                }

                                player.ready = receivedMessage.getInput().readBoolean();
                            } else {
                                player.name = "";
                            }

                            players.addElement(player);
                        }

                        GameCanvas.hideDialog();
                        // Leaves item mode. Case 20 checks this flag to decide whether a
                        // battle-start message carries five item shorts.
                        BattleScreen.itemMode = false;
                        GameCanvas.iconStore.setBoard(ownerId, boardMoney, players);

                        // After the board is handed to the icon store, the owner's entry in the
                        // local vector is marked ready, whatever ready value the server sent for
                        // it.
                        for (int i = 0; i < players.size(); ++i) {
                            PlayerInfo player;
                            if ((player = (PlayerInfo) players.elementAt(i)).id == ownerId) {
                                player.ready = true;
                            }
                        }

                        GameCanvas.iconStore.show();
                        return;
                    }
                    // The sender id comes first on the wire, while listener.sendChat takes the
                    // text first.
                    case 9: {
                        int senderId = receivedMessage.getInput().readInt();
                        String text = receivedMessage.getInput().readUTF();
                        listener.sendChat(text, senderId);
                        return;
                    }
                    case 10: {
                        String info = receivedMessage.getInput().readUTF();
                        listener.showInfo(info);
                        return;
                    }
                    // A leading short is skipped; only the kicked player's id is used.
                    case 11: {
                        receivedMessage.getInput().readShort();
                        int playerId = receivedMessage.getInput().readInt();
                        listener.removePlayer(playerId);
                        Log.d("NHAN M KICK id: " + playerId);
                        return;
                    }
                    // A player joined: the seat byte comes first, then id, name, level, gun type
                    // and five equipment shorts. A joining player always starts not ready.
                    case 12: {
                        PlayerInfo joined = new PlayerInfo();
                        byte seat = receivedMessage.getInput().readByte();
                        joined.id = receivedMessage.getInput().readInt();
                        joined.name = receivedMessage.getInput().readUTF();
                        joined.level = receivedMessage.getInput().readByte();
                        joined.gunType = receivedMessage.getInput().readByte();

                        for (int i = 0; i < 5; ++i) {
                            joined.equips[joined.gunType][i] = receivedMessage.getInput().readShort();
                            joined.refreshEquips();
                            Log.d("ID EQUIP= " + joined.equips[joined.gunType][i]);
                        }

                        joined.ready = false;
                        GameCanvas.iconStore.addPlayer(seat, joined);
                        String joinText = joined.name + " vừa vào bàn.";
                        Log.d("<< joinBoard ID " + joined.id);
                        return;
                    }
                    // The leave message carries the leaver and the new owner, both ints. The board
                    // is updated first.
                    case 14: {
                        int leaverId = receivedMessage.getInput().readInt();
                        Log.d("ID leave" + leaverId);
                        int newOwnerId = receivedMessage.getInput().readInt();
                        GameCanvas.iconStore.removePlayer(leaverId);
                        GameCanvas.iconStore.setOwner(newOwnerId);
                        // During a battle, the leaver is looked up by position in
                        // iconStore.players, and the unit at the same index in TurnManager.players
                        // is set to state 5. The search stops at the first matching id, and no
                        // match leaves every unit unchanged.
                        if (GameCanvas.currentScene == GameCanvas.mapManager) {
                            for (int i = 0; i < GameCanvas.iconStore.players.size(); ++i) {
                                if (leaverId == ((PlayerInfo) GameCanvas.iconStore.players.elementAt(i)).id) {
                                    TurnManager.players[i].state = 5;
                                    break;
                                }
                            }
                        }

                        // The cursor refocuses on the current player whether or not a battle is on
                        // screen.
                        BattleScreen.cursor.followIndex(TurnManager.currentPlayer);

                        // Wakes every thread waiting on lock, including a handler blocked after a
                        // move or shot, so a player leaving mid-animation does not leave message
                        // processing stuck.
                        synchronized (lock) {
                            lock.notifyAll();
                        }

                        Log.d("<< LeaveBoard ID : " + leaverId);
                        return;
                    }
                    case 16: {
                        int playerId = receivedMessage.getInput().readInt();
                        boolean state = receivedMessage.getInput().readBoolean();
                        listener.setPlayerState(playerId, state);
                        return;
                    }
                    case 17:
                        listener.showConfirm(receivedMessage.getInput().readUTF());
                        return;
                    // A leading short is skipped; the bet int is applied to the board.
                    case 19: {
                        receivedMessage.getInput().readShort();
                        int bet = receivedMessage.getInput().readInt();
                        GameCanvas.iconStore.setBet(bet);
                        Log.d("NHAN M - DAT TIEN CUOC: " + bet);
                        return;
                    }
                    // Battle start. The five item shorts are present only when
                    // BattleScreen.itemMode is set, so client and server must agree on that flag
                    // before this message arrives; case 8 clears it.
                    case 20: {
                        Log.d("START ARMY");
                        GameCanvas.iconStore.bosses.removeAllElements();
                        short[] items = new short[5];
                        if (BattleScreen.itemMode) {
                            for (int i = 0; i < 5; ++i) {
                                items[i] = receivedMessage.getInput().readShort();
                            }
                        }

                        byte mapType = receivedMessage.getInput().readByte();
                        byte turnOrder = receivedMessage.getInput().readByte();
                        // Read unsigned, so the team point ranges from 0 to 65535 instead of
                        // turning negative above 32767.
                        int teamPoint = receivedMessage.getInput().readUnsignedShort();
                        Log.d("TEAM POINT= " + teamPoint);
                        short[] xs = new short[8];
                        short[] ys = new short[8];
                        short[] extras = new short[8];

                        // There are eight start slots. An x of -1 marks an empty slot: its y is
                        // set to -1, its extra stays 0 and no further bytes are read. For example,
                        // an empty slot costs two bytes while a filled slot costs six.
                        for (int i = 0; i < 8; ++i) {
                            xs[i] = receivedMessage.getInput().readShort();
                            if (xs[i] != -1) {
                                ys[i] = receivedMessage.getInput().readShort();
                                extras[i] = receivedMessage.getInput().readShort();
                            } else {
                                ys[i] = -1;
                            }

                            Log.d("X= " + xs[i] + " Y= " + ys[i]);
                        }

                        // Normal mode opens the map manager with the team point. Item mode starts
                        // the battle through MenuScreen with the five items instead, and does not
                        // pass the team point.
                        if (!BattleScreen.itemMode) {
                            GameCanvas.mapManager.initBattle(mapType, turnOrder, xs, ys, extras, teamPoint);
                            GameCanvas.mapManager.show();
                        } else {
                            MenuScreen.startBattle(mapType, turnOrder, xs, ys, extras, items);
                        }

                        // Each of board item slots 4 to 7 that holds a non-negative value uses up
                        // one tier of items 12 to 15, in that order. Case 112 later overwrites
                        // these tiers with the server's values.
                        if (GameCanvas.iconStore.itemSlots[4] >= 0) {
                            --ItemSlots.itemAt(12).tier;
                        }

                        if (GameCanvas.iconStore.itemSlots[5] >= 0) {
                            --ItemSlots.itemAt(13).tier;
                        }

                        if (GameCanvas.iconStore.itemSlots[6] >= 0) {
                            --ItemSlots.itemAt(14).tier;
                        }

                        if (GameCanvas.iconStore.itemSlots[7] >= 0) {
                            --ItemSlots.itemAt(15).tier;
                        }

                        GameCanvas.hideDialog();
                        GameCanvas.menuView.active = false;
                        ShotController.clearEffects();
                        // The wait message stays up until the first next-turn message, which sees
                        // armyStarted and hides it.
                        GameCanvas.showMessage(Strings.pleaseWait());
                        armyStarted = true;
                        return;
                    }
                    // Moves one unit to a target point given as two shorts.
                    case 21: {
                        byte playerIndex = receivedMessage.getInput().readByte();
                        short x = receivedMessage.getInput().readShort();
                        short y = receivedMessage.getInput().readShort();
                        Log.d("NHAN MOVE + move= " + playerIndex + " x=" + x + " y=" + y);
                        TurnManager.setPlayerTarget(playerIndex, x, y);
                        // Only remote units without fastMode are animated in step. For them the
                        // handler thread waits on lock, which holds back every later message until
                        // something calls notify on lock. The local unit or a fast-mode unit
                        // returns at once.
                        if (playerIndex != BattleScreen.currentUnit && !TurnManager.players[playerIndex].fastMode) {
                            // block until the move has been played out
                            synchronized (lock) {
                                lock.wait();
                            }
                            return;
                        }
                        return;
                    }
                    // Types 22 and 84 share one layout and one handler.
                    case 22:
                    case 84: {
                        // shootType picks the path encoding below: 0 means a start point plus byte
                        // steps, 1 means absolute points.
                        byte shootType = receivedMessage.getInput().readByte();
                        Log.d("TYPE SHOOT= " + shootType);
                        byte critical = receivedMessage.getInput().readByte();
                        Log.d("FIRE ARMY critical= " + critical);
                        byte shooterIndex = receivedMessage.getInput().readByte();
                        byte bulletType = receivedMessage.getInput().readByte();
                        short shotX = receivedMessage.getInput().readShort();
                        short shotY = receivedMessage.getInput().readShort();
                        short shotPower = receivedMessage.getInput().readShort();
                        // Optional fields depend on bulletType. Types 17 and 19 add a parameter
                        // byte, 14 and 40 add an angle plus one skipped byte, and 44, 45 and 47
                        // add an angle alone. Any other type reads none of these, and the
                        // parameter stays 0.
                        byte bulletParam = 0;
                        if (bulletType == 17 || bulletType == 19) {
                            bulletParam = receivedMessage.getInput().readByte();
                        }

                        if (bulletType == 14 || bulletType == 40) {
                            ShotController.angle = receivedMessage.getInput().readByte();
                            receivedMessage.getInput().readByte();
                        }

                        if (bulletType == 44 || bulletType == 45 || bulletType == 47) {
                            ShotController.angle = receivedMessage.getInput().readByte();
                            Log.d("ANGLE= " + ShotController.angle);
                        }

                        byte shotFlag = receivedMessage.getInput().readByte();
                        byte bulletCount;
                        // The bullet count is also stored in ShotController.reserved, and each
                        // bullet gets its own row in the path and hit arrays.
                        ShotController.reserved = bulletCount = receivedMessage.getInput().readByte();
                        Log.d("NBULL= " + bulletCount);
                        short[][] pathX = new short[bulletCount][];
                        short[][] pathY = new short[bulletCount][];
                        short[][] hitX = new short[bulletCount][];
                        short[][] hitY = new short[bulletCount][];

                        for (int bullet = 0; bullet < bulletCount; ++bullet) {
                            // Every bullet has its own point count, and the arrays are sized from
                            // it before the encoding is applied.
                            short length = receivedMessage.getInput().readShort();
                            Log.d("LENT= " + length);
                            short[] deltaX = new short[length];
                            short[] deltaY = new short[length];
                            short[] pointX = new short[length];
                            short[] pointY = new short[length];
                            // type 0: first point absolute, the rest as byte offsets
                            if (shootType == 0) {
                                for (int i = 0; i < length; ++i) {
                                    if (i == 0) {
                                        deltaX[i] = receivedMessage.getInput().readShort();
                                        deltaY[i] = receivedMessage.getInput().readShort();
                                        pointX[i] = deltaX[i];
                                        pointY[i] = deltaY[i];
                                    } else {
                                        deltaX[i] = receivedMessage.getInput().readByte();
                                        deltaY[i] = receivedMessage.getInput().readByte();
                                        // Each point is the previous one plus a signed byte step,
                                        // so a step ranges from -128 to 127. From a start of (100,
                                        // 200), steps (3, -2) and (4, -1) give (103, 198) and then
                                        // (107, 197). The short cast wraps any sum outside the
                                        // short range.
                                        pointX[i] = (short) (pointX[i - 1] + deltaX[i]);
                                        pointY[i] = (short) (pointY[i - 1] + deltaY[i]);
                                    }
                                }
                            }

                            // type 1: every point absolute
                            if (shootType == 1) {
                                for (int i = 0; i < length; ++i) {
                                    pointX[i] = receivedMessage.getInput().readShort();
                                    pointY[i] = receivedMessage.getInput().readShort();
                                }
                            }

                            // A shootType other than 0 or 1 reads no points, leaving each path as
                            // length zeros.
                            pathX[bullet] = pointX;
                            pathY[bullet] = pointY;
                            // Only bulletType 48 carries hit points. For other types, every row of
                            // the hit arrays stays null and is passed to fire that way.
                            if (bulletType == 48) {
                                byte hitCount;
                                short[] hitXs = new short[hitCount = receivedMessage.getInput().readByte()];
                                short[] hitYs = new short[hitCount];

                                for (int i = 0; i < hitCount; ++i) {
                                    hitXs[i] = receivedMessage.getInput().readShort();
                                    hitYs[i] = receivedMessage.getInput().readShort();
                                    Log.d("xHit= " + hitXs[i]);
                                }

                                hitX[bullet] = hitXs;
                                hitY[bullet] = hitYs;
                            }
                        }

                        // The shooter index selects the unit in TurnManager.players and is also
                        // passed to fire as an argument.
                        TurnManager.players[shooterIndex].fire(critical, shooterIndex, shotX, shotY, bulletType, pathX,
                                pathY, shotFlag, bulletParam, shotPower, hitX, hitY);
                        // The handler waits for the shot animation only while the battle scene is
                        // current. Elsewhere the shot is applied and handling continues at once.
                        if (GameCanvas.currentScene == GameCanvas.mapManager) {
                            synchronized (lock) {
                                lock.wait();
                            }
                            return;
                        }
                        return;
                    }
                    // Next turn: resets the shooting flag and the queued bullet count before the
                    // next message can start a new shot.
                    case 24: {
                        Log.d("NEXT TURN");
                        byte nextPlayer = receivedMessage.getInput().readByte();
                        Unit.shooting = false;
                        TurnManager.setNextPlayer(nextPlayer);
                        BattleScreen.actionQueue.bulletCount = 0;
                        // armyStarted is set by a battle start and cleared here, so the wait
                        // dialog from case 20 is hidden exactly once.
                        if (armyStarted) {
                            armyStarted = false;
                            GameCanvas.hideDialog();
                            return;
                        }
                        return;
                    }
                    // Wind is two signed bytes, horizontal then vertical.
                    case 25: {
                        byte windX = receivedMessage.getInput().readByte();
                        byte windY = receivedMessage.getInput().readByte();
                        BattleScreen.setWind(windX, windY);
                        System.out.println("Nhan Message: CHANGE WIND: " + windX + " : " + windY);
                        return;
                    }
                    // The unit index must be a valid slot of TurnManager.players; otherwise the
                    // exception is printed and no item is used.
                    case 26: {
                        byte playerIndex = receivedMessage.getInput().readByte();
                        byte itemId = receivedMessage.getInput().readByte();
                        Log.d("USED ITEM = " + itemId);
                        TurnManager.players[playerIndex].useItem(itemId, true, 0);
                        return;
                    }
                    // Friend list with no count, read to the end. ready is true for any non-zero
                    // byte, and updateLevel runs once level and percent are both set.
                    case 29: {
                        Vector friends = new Vector();

                        while (receivedMessage.getInput().available() > 0) {
                            PlayerInfo friend = new PlayerInfo();
                            friend.id = receivedMessage.getInput().readInt();
                            friend.name = receivedMessage.getInput().readUTF();
                            Log.d("name= " + friend.name);
                            friend.money = receivedMessage.getInput().readInt();
                            friend.gunType = receivedMessage.getInput().readByte();
                            friend.ready = receivedMessage.getInput().readByte() != 0;
                            friend.level = receivedMessage.getInput().readByte();
                            friend.percent = receivedMessage.getInput().readByte();
                            friend.updateLevel();
                            short[] equips = new short[5];

                            // The five shorts go into the row of the friend's own gun, and the
                            // local equips array holds the same values.
                            for (int i = 0; i < 5; ++i) {
                                equips[i] = receivedMessage.getInput().readShort();
                                friend.equips[friend.gunType][i] = equips[i];
                                friend.refreshEquips();
                                Log.d("i= " + equips[i]);
                            }

                            friends.addElement(friend);
                        }

                        listener.showFriends(friends);
                        return;
                    }
                    // Player list tagged with a list-type byte. Each entry is marked ready, and
                    // refreshEquips runs once after all five slots, unlike the friend list, which
                    // refreshes after each slot.
                    case 30: {
                        byte listType = receivedMessage.getInput().readByte();
                        Vector players = new Vector();

                        while (receivedMessage.getInput().available() > 0) {
                            PlayerInfo player = new PlayerInfo();
                            player.id = receivedMessage.getInput().readInt();
                            player.name = receivedMessage.getInput().readUTF();
                            player.gunType = receivedMessage.getInput().readByte();
                            Log.d("gun= " + player.gunType);
                            player.level = receivedMessage.getInput().readByte();
                            player.percent = receivedMessage.getInput().readByte();
                            player.updateLevel();
                            Log.d("info.level2= " + player.level + " percen= " + player.percent);

                            for (int i = 0; i < 5; ++i) {
                                player.equips[player.gunType][i] = receivedMessage.getInput().readShort();
                                Log.d("info id= " + player.equips[player.gunType][i]);
                            }

                            player.ready = true;
                            player.refreshEquips();
                            players.addElement(player);
                        }

                        listener.showPlayerList(listType, players);
                        return;
                    }
                    case 32: {
                        byte result = receivedMessage.getInput().readByte();
                        listener.handleResult(result);
                        return;
                    }
                    case 33: {
                        byte status = receivedMessage.getInput().readByte();
                        listener.handleStatus(status);
                        return;
                    }
                    // Player lookup. An id of -1 means not found, and no further fields follow.
                    // Otherwise name, money, level and percent are formatted into one message; for
                    // example, level 7 with percent 40 shows as Level: 7+40%.
                    case 34: {
                        int playerId;
                        if ((playerId = receivedMessage.getInput().readInt()) != -1) {
                            String name = receivedMessage.getInput().readUTF();
                            int money = receivedMessage.getInput().readInt();
                            byte level = receivedMessage.getInput().readByte();
                            byte percent = receivedMessage.getInput().readByte();
                            new PlayerInfo();
                            GameCanvas.showMessage(
                                    Strings.nameLabel() + ": " + name + ". " + Strings.moneyLabel() + ": " + money
                                            + "~. Level: " + level + "+" + percent + "%");
                            return;
                        }

                        GameCanvas.showMessage(Strings.notFound());
                        return;
                    }
                    // SMS request fields: text, a flag, data and destination, forwarded unchanged
                    // in that order.
                    case 35: {
                        String text = receivedMessage.getInput().readUTF();
                        boolean flag = receivedMessage.getInput().readBoolean();
                        String data = receivedMessage.getInput().readUTF();
                        String to = receivedMessage.getInput().readUTF();
                        listener.sendSms(text, flag, data, to);
                        return;
                    }
                    // Online list of id and name pairs, read to the end of the payload.
                    case 36: {
                        Vector online = new Vector();

                        while (receivedMessage.getInput().available() > 0) {
                            PlayerInfo player = new PlayerInfo();
                            player.id = receivedMessage.getInput().readInt();
                            player.name = receivedMessage.getInput().readUTF();
                            online.addElement(player);
                        }

                        listener.checkOnline(online);
                        return;
                    }
                    // A file chunk: a code short, a length short, then that many payload bytes. A
                    // negative length throws before anything reaches the listener.
                    case 38: {
                        FileChunk chunk = new FileChunk();
                        chunk.code = receivedMessage.getInput().readShort();
                        short length = receivedMessage.getInput().readShort();
                        byte[] data = new byte[length];
                        receivedMessage.getInput().read(data);
                        chunk.payload = data;
                        listener.loadImage(chunk);
                        return;
                    }
                    // Ping replies (type 42) and type 70 are taken without reading anything.
                    case 42:
                        return;
                    // Ranking entries are three UTF strings each, read until the payload ends.
                    case 44: {
                        Vector ranking = new Vector();

                        while (receivedMessage.getInput().available() > 0) {
                            FriendEntry entry = new FriendEntry();
                            entry.text = receivedMessage.getInput().readUTF();
                            entry.name = receivedMessage.getInput().readUTF();
                            entry.hint = receivedMessage.getInput().readUTF();
                            ranking.addElement(entry);
                            Log.d(entry.text + " " + entry.name + " " + entry.hint);
                        }

                        listener.showRanking(ranking);
                        return;
                    }
                    case 45:
                        listener.showNotice(receivedMessage.getInput().readUTF());
                        return;
                    case 46:
                        listener.sendCommand(receivedMessage.getInput().readUTF());
                        return;
                    // Type 47's single string is read and dropped.
                    case 47:
                        receivedMessage.getInput().readUTF();
                        return;
                    // Two strings go to askDownload in the order they arrive.
                    case 48:
                        listener.askDownload(receivedMessage.getInput().readUTF(),
                                receivedMessage.getInput().readUTF());
                        return;
                    // Game result: winner team, result type and money bonus. The board is reloaded
                    // with delay 5, and notifyAll releases any handler still waiting on a battle
                    // animation.
                    case 50: {
                        byte winnerTeam = receivedMessage.getInput().readByte();
                        byte resultType = receivedMessage.getInput().readByte();
                        int moneyBonus = receivedMessage.getInput().readInt();
                        GameCanvas.mapManager.showResult(winnerTeam, resultType, moneyBonus);
                        GameCanvas.iconStore.reload();
                        GameCanvas.iconStore.delay = 5;
                        Log.d("<< team Win " + winnerTeam + " moneyBonus " + moneyBonus);
                        synchronized (lock) {
                            lock.notifyAll();
                        }
                        return;
                    }
                    // HP update for one unit; the pixel byte is passed along with the new HP.
                    case 51: {
                        byte playerIndex = receivedMessage.getInput().readByte();
                        short nextHp = receivedMessage.getInput().readShort();
                        byte pixel = receivedMessage.getInput().readByte();
                        TurnManager.players[playerIndex].updateHp(nextHp, pixel);
                        System.out.println("Nhan Message: UPDATE HP: " + playerIndex + " nextHP: " + nextHp +
                                " pixel= " + pixel);
                        return;
                    }
                    // Money bonus. The total replaces the local player's money only when the bonus
                    // is theirs, while the bonus popup shows for any player but only on the battle
                    // scene.
                    case 52: {
                        int bonusPlayerId = receivedMessage.getInput().readInt();
                        Log.d(bonusPlayerId + " whoBonus");
                        int bonus = receivedMessage.getInput().readInt();
                        int totalMoney = receivedMessage.getInput().readInt();
                        if (bonusPlayerId == TerrainMidlet.player.id) {
                            TerrainMidlet.player.money = totalMoney;
                        }

                        if (GameCanvas.currentScene == GameCanvas.mapManager) {
                            GameCanvas.mapManager.showBonus(bonus, bonusPlayerId);
                        }

                        Log.d("<< BonusMoney ID " + bonusPlayerId + " Money " + bonus);
                        return;
                    }
                    // Position correction. The two shorts are x then y, because Java evaluates
                    // arguments left to right. The unit's ammoType is reset to -1 afterwards.
                    case 53: {
                        Log.d("UPDATE XY");
                        byte playerIndex = receivedMessage.getInput().readByte();
                        TurnManager.placePlayer(playerIndex, receivedMessage.getInput().readShort(),
                                receivedMessage.getInput().readShort());
                        TurnManager.players[playerIndex].ammoType = -1;
                        return;
                    }
                    // SMS prompt. The action object keeps data and destination plus this instance,
                    // for use when the prompt is confirmed.
                    case 63: {
                        String text = receivedMessage.getInput().readUTF();
                        String data = receivedMessage.getInput().readUTF();
                        String to = receivedMessage.getInput().readUTF();
                        GameCanvas.showPrompt(text,
                                new SmsConfirmAction
                                        (this, data, to));
                        Log.d("text: " + text + "    data: " + data + "    to: " + to);
                        return;
                    }
                    // Game configuration made of blocks, each prefixed by a signed byte length, so
                    // a block holds at most 127 entries. The blocks are map ids, angle shorts,
                    // unlock bytes and price bytes, followed by the player count and the paired
                    // boss-map lists.
                    case 64: {
                        byte mapCount;
                        byte[] mapIds = new byte[mapCount = receivedMessage.getInput().readByte()];
                        receivedMessage.getInput().read(mapIds, 0, mapCount);
                        byte pointCount;
                        short[] points = new short[pointCount = receivedMessage.getInput().readByte()];

                        for (int i = 0; i < pointCount; ++i) {
                            points[i] = receivedMessage.getInput().readShort();
                        }

                        byte unlockCount;
                        byte[] unlockData = new byte[unlockCount = receivedMessage.getInput().readByte()];
                        receivedMessage.getInput().read(unlockData, 0, unlockCount);
                        byte priceCount;
                        byte[] priceData = new byte[priceCount = receivedMessage.getInput().readByte()];
                        receivedMessage.getInput().read(priceData, 0, priceCount);
                        TurnManager.playerCount = receivedMessage.getInput().readByte();
                        byte bossMapCount;
                        Assets.bossMaps = new byte[bossMapCount = receivedMessage.getInput().readByte()];

                        for (int i = 0; i < bossMapCount; ++i) {
                            Assets.bossMaps[i] = receivedMessage.getInput().readByte();
                            Log.d("map boss= " + Assets.bossMaps[i]);
                        }

                        // Boss map types follow all the boss map ids, with the same count, rather
                        // than being interleaved with them.
                        Assets.bossMapTypes = new byte[bossMapCount];

                        for (int i = 0; i < bossMapCount; ++i) {
                            Assets.bossMapTypes[i] = receivedMessage.getInput().readByte();
                        }

                        // These tables are assigned only after every field is read. A truncated
                        // message therefore leaves them unchanged, though the player count and
                        // boss maps stored above may already have been replaced.
                        Ammo.rawData = mapIds;
                        Unit.minAngles = points;
                        // minAngles and defaultAngles refer to the same array, so changing an
                        // element through one changes it for the other.
                        Unit.defaultAngles = points;
                        MapData.counts = unlockData;
                        MapData.ranks = priceData;
                        // Fresh MapData and LevelSelectScreen objects replace the previous timer
                        // and battle scene, created after the tables above are set.
                        GameCanvas.timer = new MapData();
                        GameCanvas.battleScene = new LevelSelectScreen();
                        return;
                    }
                    // Gun change. The local player's gunType changes only if the id is theirs, but
                    // confirmSelection on GameCanvas.timer runs in either case.
                    case 69: {
                        int playerId = receivedMessage.getInput().readInt();
                        byte gunType = receivedMessage.getInput().readByte();
                        GameCanvas.hideDialog();
                        if (playerId == TerrainMidlet.player.id) {
                            TerrainMidlet.player.gunType = gunType;
                        }

                        GameCanvas.timer.confirmSelection();
                        Log.d("<< change player " + gunType);
                        return;
                    }
                    case 70:
                        return;
                    case 71: {
                        int playerId = receivedMessage.getInput().readInt();
                        byte value = receivedMessage.getInput().readByte();
                        listener.updatePlayerStatus(playerId, value);
                        return;
                    }
                    // Purchase result: a count, then pairs of id and amount bytes, then a trailing
                    // int passed along with them.
                    case 72: {
                        byte itemCount = receivedMessage.getInput().readByte();
                        Log.d("nITEM BUY= " + itemCount);
                        byte[] itemIds = new byte[itemCount];
                        byte[] amounts = new byte[itemCount];

                        for (int i = 0; i < itemCount; ++i) {
                            itemIds[i] = receivedMessage.getInput().readByte();
                            amounts[i] = receivedMessage.getInput().readByte();
                        }

                        ItemSlots.updateBought(itemCount, itemIds, amounts, receivedMessage.getInput().readInt());
                        return;
                    }
                    // The unlocked map number is offset by MapData.maxItems before indexing
                    // locked.
                    case 74: {
                        byte unlockedMap = receivedMessage.getInput().readByte();
                        MapData.locked[unlockedMap + MapData.maxItems] = 1;
                        GameCanvas.timer.refreshPurchaseOptions();
                        GameCanvas.hideDialog();
                        return;
                    }
                    // Entering a board: the map id is stored, and the icon store becomes the
                    // current scene directly and is reloaded, without calling its show.
                    case 75: {
                        byte mapId = receivedMessage.getInput().readByte();
                        Log.d("Map ID = " + mapId);
                        GameCanvas.hideDialog();
                        Assets.mapId = mapId;
                        GameCanvas.currentScene = GameCanvas.iconStore;
                        GameCanvas.iconStore.reload();
                        return;
                    }
                    // Board status: room id and mode go to Assets, board id and name to
                    // ItemListScreen.
                    case 76: {
                        Assets.roomId = receivedMessage.getInput().readByte();
                        byte boardId = receivedMessage.getInput().readByte();
                        String boardName = receivedMessage.getInput().readUTF();
                        Assets.roomMode = receivedMessage.getInput().readByte();
                        Log.d("boardID= " + boardId + " boardName= " + boardName);
                        ItemListScreen.setStatus(boardId, boardName);
                        return;
                    }
                    // A leading boolean picks the layout: true for a counted invite list, false
                    // for an incoming invitation.
                    case 78: {
                        if (receivedMessage.getInput().readBoolean()) {
                            byte count = receivedMessage.getInput().readByte();
                            Vector players = new Vector();

                            for (int i = 0; i < count; ++i) {
                                PlayerInfo player = new PlayerInfo();
                                player.name = receivedMessage.getInput().readUTF();
                                player.id = receivedMessage.getInput().readInt();
                                player.gunType = receivedMessage.getInput().readByte();
                                player.money = receivedMessage.getInput().readInt();
                                player.level = receivedMessage.getInput().readByte();
                                player.percent = receivedMessage.getInput().readByte();
                                for (int slot = 0; slot < 5; ++slot) {
                                    player.equips[player.gunType][slot] =
                                            receivedMessage.getInput().readShort();
                                }

                                player.updateLevel();
                                player.refreshEquips();
                                player.ready = true;
                                players.addElement(player);
                            }
                            GameCanvas.hideDialog();
                            ServerLink.showInviteList(players);
                            return;
                        }

                        // The invitation offers an accept action, which carries room, board and
                        // password, and a close action.
                        Log.d("Someone invite ");
                        String inviteText = receivedMessage.getInput().readUTF();
                        byte roomId = receivedMessage.getInput().readByte();
                        byte boardId = receivedMessage.getInput().readByte();
                        String password = receivedMessage.getInput().readUTF();
                        GameCanvas.showChoice(inviteText,
                                new ApplyChoiceAction
                                        (this, roomId,
                                        boardId, password),
                                new CloseScreenAction2
                                        (this));
                        return;
                    }
                    // Server query. The client replies with message type 80, echoing the unit
                    // index and whether the map is solid at that unit's position.
                    case 80: {
                        byte playerIndex = receivedMessage.getInput().readByte();
                        Unit unit = TurnManager.players[playerIndex];
                        boolean solid = BattleScreen.mapData.isSolid(unit.posX, unit.posY);
                        Session session = Session.getInstance();
                        PacketBuffer reply = new PacketBuffer(80);

                        try {
                            reply.getOutput().writeByte(playerIndex);
                            reply.getOutput().writeBoolean(solid);
                        } catch (IOException e) {
                        }

                        // The reply is closed after sending, as with the ping at login.
                        session.connection.send(reply);
                        reply.close();
                        return;
                    }
                    // Shows the data-store scene and wakes a single waiting thread, unlike cases
                    // 14 and 50, which wake all of them.
                    case 83:
                        GameCanvas.dataStore.show();
                        synchronized (lock) {
                            lock.notify();
                        }
                        return;
                    // Two strings and a byte, read in that order as the arguments appear.
                    case 86:
                        listener.askConfirm(receivedMessage.getInput().readUTF(), receivedMessage.getInput().readUTF(),
                                receivedMessage.getInput().readByte());
                        return;
                    case 87: {
                        String myName = receivedMessage.getInput().readUTF();
                        Log.d("myName= " + myName);
                        TerrainMidlet.player.name = myName;
                        return;
                    }
                    // Level names: a count, then pairs of strings with the second of each pair
                    // discarded.
                    case 88: {
                        byte count = receivedMessage.getInput().readByte();
                        Log.d("len= " + count);
                        LevelSelectScreen.levelNames = new String[count];

                        for (int i = 0; i < count; ++i) {
                            String label = receivedMessage.getInput().readUTF();
                            receivedMessage.getInput().readUTF();
                            LevelSelectScreen.levelNames[i] = label;
                        }
                        return;
                    }
                    // Boss list: a count, then for each boss its id, name, rank, gun type and
                    // position. Every boss is marked locked and added to the board's boss list,
                    // which case 20 empties. The positions are handed to the team manager together
                    // at the end.
                    case 89: {
                        Log.d("SEND BOSS");
                        byte bossCount;
                        short[] bossX = new short[bossCount = receivedMessage.getInput().readByte()];
                        short[] bossY = new short[bossCount];

                        for (int i = 0; i < bossCount; ++i) {
                            PlayerInfo boss = new PlayerInfo();
                            boss.id = receivedMessage.getInput().readInt();
                            boss.name = receivedMessage.getInput().readUTF();
                            boss.rank = receivedMessage.getInput().readShort();
                            boss.gunType = receivedMessage.getInput().readByte();
                            boss.locked = true;
                            bossX[i] = receivedMessage.getInput().readShort();
                            bossY[i] = receivedMessage.getInput().readShort();
                            Log.d("x boss= " + bossX[i] + " y boss= " + bossY[i]);
                            GameCanvas.iconStore.bosses.addElement(boss);
                        }

                        BattleScreen.teamManager.addBossPlayers(bossX, bossY);
                        Log.d("HAS SEND BOSS");
                        return;
                    }
                    // Resource pack replies. Each pack carries a version byte, and a length and
                    // body follow only when it differs from the stored version; the body is then
                    // applied and saved with the new version. In both cases the next pack is
                    // requested, so the order runs 2, 0, 1, 3, 4, 5 and ends with a request for 6.
                    case 90: {
                        Log.d("NHAN FILE PACK");
                        switch (receivedMessage.getInput().readByte()) {
                            // Tile pack, kept in Level.resourceData and saved under the
                            // tileversion2 and tiledata2 records.
                            case 0: {
                                byte version;
                                if ((version = receivedMessage.getInput().readByte()) != GameCanvas.tileVersion) {
                                    int length;
                                    // The body length is an unsigned short, 0 to 65535 bytes.
                                    byte[] data = new byte[length = receivedMessage.getInput().readUnsignedShort()];
                                    receivedMessage.getInput().read(data, 0, length);
                                    Level.resourceData = data;
                                    GameCanvas.writeByteRecord("tileversion2", version);
                                    GameCanvas.writeRecord("tiledata2", data);
                                    Log.d("LOAD PACK 1");
                                }

                                // These two values step forward with each pack: 15/30 after pack
                                // 2, 30/45 after pack 0, 45/60 after pack 1, 60/75 after pack 3,
                                // 75/90 after pack 4, and 99 after pack 5.
                                LoginScreen.soundLevel = 30;
                                LoginScreen.soundMax = 45;
                                Session.getInstance().requestPack((byte) 1, GameCanvas.iconVersion);
                                return;
                            }
                            // Icon pack. Icons are reloaded from the new data before it is saved.
                            case 1: {
                                byte version;
                                if ((version = receivedMessage.getInput().readByte()) != GameCanvas.iconVersion) {
                                    int length;
                                    byte[] data = new byte[length = receivedMessage.getInput().readUnsignedShort()];
                                    receivedMessage.getInput().read(data, 0, length);
                                    Assets.iconData = data;
                                    Assets.loadIcons();
                                    GameCanvas.writeByteRecord("iconversion2", version);
                                    GameCanvas.writeRecord("icondata2", data);
                                    Log.d("LOAD PACK 2");
                                }

                                LoginScreen.soundLevel = 45;
                                LoginScreen.soundMax = 60;
                                Session.getInstance().requestPack((byte) 3, GameCanvas.playerVersion);
                                return;
                            }
                            // Values pack, the first in the chain. soundOn is set for the download
                            // and cleared again when the version already matches.
                            case 2: {
                                LoginScreen.soundOn = true;
                                byte version;
                                if ((version = receivedMessage.getInput().readByte()) != GameCanvas.valuesVersion) {
                                    GameCanvas.showAlert(Strings.updating());
                                    int length;
                                    byte[] data = new byte[length = receivedMessage.getInput().readUnsignedShort()];
                                    receivedMessage.getInput().read(data, 0, length);
                                    GameCanvas.loadData(data, (byte) 0);
                                    GameCanvas.writeRecord("valuesdata2", data);
                                    GameCanvas.writeByteRecord("valuesversion2", version);
                                    Log.d("LOAD PACK 3");
                                } else {
                                    GameCanvas.showAlert(Strings.pleaseWait());
                                    LoginScreen.soundOn = false;
                                }

                                LoginScreen.soundLevel = 15;
                                LoginScreen.soundMax = 30;
                                Session.getInstance().requestPack((byte) 0, GameCanvas.tileVersion);
                                return;
                            }
                            case 3: {
                                byte version;
                                if ((version = receivedMessage.getInput().readByte()) != GameCanvas.playerVersion) {
                                    int length;
                                    byte[] data = new byte[length = receivedMessage.getInput().readUnsignedShort()];
                                    receivedMessage.getInput().read(data, 0, length);
                                    Unit.imageData = data;
                                    Unit.loadImages();
                                    GameCanvas.writeByteRecord("playerVersion2", version);
                                    GameCanvas.writeRecord("playerdata2", data);
                                    Log.d("LOAD PACK 4");
                                }

                                LoginScreen.soundLevel = 60;
                                LoginScreen.soundMax = 75;
                                Session.getInstance().requestPack((byte) 4, GameCanvas.equipVersion);
                                return;
                            }
                            case 4: {
                                byte version;
                                if ((version = receivedMessage.getInput().readByte()) != GameCanvas.equipVersion) {
                                    int length = receivedMessage.getInput().readUnsignedShort();
                                    Log.d("file lent= " + length);
                                    byte[] data = new byte[length];
                                    receivedMessage.getInput().read(data, 0, length);
                                    GameCanvas.loadData(data, (byte) 1);
                                    GameCanvas.writeByteRecord("equipVersion2", version);
                                    GameCanvas.writeRecord("equipdata2", data);
                                }

                                LoginScreen.soundLevel = 75;
                                LoginScreen.soundMax = 90;
                                Session.getInstance().requestPack((byte) 5, GameCanvas.levelVersion);
                                return;
                            }
                            // The level pack ends the chain: it sends request 6 with version 0,
                            // hides the dialog and has the listener save credentials.
                            case 5: {
                                byte version;
                                if ((version = receivedMessage.getInput().readByte()) != GameCanvas.levelVersion) {
                                    int length;
                                    byte[] data = new byte[length = receivedMessage.getInput().readUnsignedShort()];
                                    receivedMessage.getInput().read(data, 0, length);
                                    GameCanvas.loadData(data, (byte) 2);
                                    GameCanvas.writeByteRecord("levelCVersion2", version);
                                    GameCanvas.writeRecord("levelCData2", data);
                                }

                                LoginScreen.soundLevel = 99;
                                LoginScreen.soundOn = false;
                                Session.getInstance().requestPack((byte) 6, (byte) 0);
                                GameCanvas.hideDialog();
                                listener.saveCredentials();
                                return;
                            }
                            // Unknown pack ids are ignored and request nothing, which stops the
                            // chain.
                            default:
                                return;
                        }
                    }
                    // Blocked ids: a short count, then that many shorts. A negative count throws
                    // before anything is stored.
                    case 92:
						Level.blockedIds = new short[receivedMessage.getInput().readShort()];

						for (int i = 0; i < Level.blockedIds.length; ++i) {
							Level.blockedIds[i] = receivedMessage.getInput().readShort();
						}

                        return;
                    // Fly: moves the unit, points the cursor at it, and waits on lock while in
                    // battle.
                    case 93: {
                        byte playerIndex = receivedMessage.getInput().readByte();
                        short x = receivedMessage.getInput().readShort();
                        short y = receivedMessage.getInput().readShort();
                        Log.d("FLY  x= " + x + " y= " + y);
                        TurnManager.movePlayer(playerIndex, x, y);
                        BattleScreen.cursor.followIndex(playerIndex);
                        if (GameCanvas.currentScene == GameCanvas.mapManager) {
                            synchronized (lock) {
                                lock.wait();
                            }
                            return;
                        }
                        return;
                    }
                    // Asks Session to send the board's current item slots back to the server.
                    case 94:
                        Session.getInstance().sendItemSlots(GameCanvas.iconStore.itemSlots);
                        return;
                    // Capture of a target by a unit. It waits like a shot while in battle.
                    case 95: {
                        Log.d("CAPTURE");
                        byte playerIndex = receivedMessage.getInput().readByte();
                        byte target = receivedMessage.getInput().readByte();
                        TurnManager.players[playerIndex].capture(target);
                        if (GameCanvas.currentScene == GameCanvas.mapManager) {
                            synchronized (lock) {
                                lock.wait();
                            }
                            return;
                        }
                        return;
                    }
                    // Sets the target's glow and flash, switches the source unit to mode 3, then
                    // waits while in battle.
                    case 96: {
                        byte sourceIndex = receivedMessage.getInput().readByte();
                        byte targetIndex = receivedMessage.getInput().readByte();
                        TurnManager.players[targetIndex].glowing = true;
                        TurnManager.players[targetIndex].flashActive = true;
                        TurnManager.players[sourceIndex].mode = 3;
                        if (GameCanvas.currentScene == GameCanvas.mapManager) {
                            synchronized (lock) {
                                lock.wait();
                            }
                            return;
                        }
                        return;
                    }
                    // Experience. A levelUp byte of 0 is followed by the new percent only, and 1
                    // by level, percent and stat points; any other value reads nothing more. In
                    // every case the current unit shows the experience gain before the level
                    // fields are applied.
                    case 97: {
                        short exp = receivedMessage.getInput().readShort();
                        byte levelUp;
                        if ((levelUp = receivedMessage.getInput().readByte()) == 0) {
                            TerrainMidlet.player.percent = receivedMessage.getInput().readByte();
                            Log.d("percen 0 = " + TerrainMidlet.player.percent);
                        }

                        TurnManager.players[BattleScreen.currentUnit].showExp(exp);
                        if (levelUp == 1) {
                            byte level = receivedMessage.getInput().readByte();
                            byte percent = receivedMessage.getInput().readByte();
                            short point = receivedMessage.getInput().readShort();
                            TerrainMidlet.player.statPoints = point;
                            Log.d("currLevel= " + level + " currPoint= " + point);
                            TerrainMidlet.player.level = level;
                            TerrainMidlet.player.percent = percent;
                            Log.d("percen 1 = " + TerrainMidlet.player.percent);
                            return;
                        }
                        return;
                    }
                    // Full stats of the local player: level, percent, stat points and five base
                    // values, after which applyEquipment runs on them.
                    case 99:
                        TerrainMidlet.player.level = receivedMessage.getInput().readByte();
                        TerrainMidlet.player.percent = receivedMessage.getInput().readByte();
                        Log.d("level=" + 0);
                        TerrainMidlet.player.statPoints = receivedMessage.getInput().readShort();

                        for (int i = 0; i < 5; ++i) {
                            TerrainMidlet.player.baseHp[i] = receivedMessage.getInput().readShort();
                            Log.d("my ability= " + TerrainMidlet.player.baseHp[i]);
                        }

                        TerrainMidlet.player.applyEquipment();
                        // A pending exit is consumed here: cleared once, then the home scene opens
                        // on the data store.
                        if (MenuScreen.pendingExit) {
                            MenuScreen.pendingExit = false;
                            GameCanvas.hideDialog();
                            GameCanvas.homeScene.open(GameCanvas.dataStore);
                            return;
                        }
                        return;
                    // Lucky effect. It waits on lock whatever scene is current, unlike the move,
                    // shot, fly and capture handlers.
                    case 100: {
                        byte playerIndex = receivedMessage.getInput().readByte();
                        Log.d("Lucky " + playerIndex);
                        TurnManager.players[playerIndex].drawSparks();
                        synchronized (lock) {
                            lock.wait();
                        }
                        return;
                    }
                    // Inventory. For each entry, the catalog template is looked up by category,
                    // type and kind, updated with the server's amount and label, and copied into a
                    // new ItemStats with the instance id. Entries with no template are still read
                    // but dropped, so the vector can be shorter than count.
                    case 101: {
                        Vector items = new Vector();
                        PlayerInfo me = TerrainMidlet.player;
                        byte count = receivedMessage.getInput().readByte();
                        Log.d("lent byte= " + count);
                        byte[] kinds = new byte[count];
                        String[] labels = new String[count];
                        int[] ids = new int[count];
                        byte[] categories = new byte[count];
                        byte[] types = new byte[count];
                        byte[] amounts = new byte[count];

                        for (int i = 0; i < count; ++i) {
                            ids[i] = receivedMessage.getInput().readInt();
                            categories[i] = receivedMessage.getInput().readByte();
                            types[i] = receivedMessage.getInput().readByte();
                            kinds[i] = receivedMessage.getInput().readByte();
                            labels[i] = receivedMessage.getInput().readUTF();
                            amounts[i] = receivedMessage.getInput().readByte();
                            ItemStats found = EquipmentSet.findItem(categories[i], types[i], kinds[i]);
                            ItemStats copy = new ItemStats();
                            if (found != null) {
                                found.amount = amounts[i];
                                found.description = labels[i];
                                copy.itemId = found.itemId;
                                copy.slot = found.slot;
                                copy.rarity = found.rarity;
                                copy.frameX = found.frameX;
                                copy.frameY = found.frameY;
                                copy.frameW = found.frameW;
                                copy.frameH = found.frameH;
                                copy.offsetX = found.offsetX;
                                copy.offsetY = found.offsetY;
                                copy.iconFrame = found.iconFrame;
                                copy.slot = found.slot;
                                copy.category = categories[i];
                                copy.amount = found.amount;
                                copy.description = found.description;
                                copy.instanceId = ids[i];
                                copy.grade = found.grade;
                                copy.quality = found.quality;
                                // If the player has something in the equipment slot indexed by the
                                // copy's rarity, that slot takes this instance id. A later entry
                                // for the same slot overwrites an earlier one.
                                if (me.equipment.slots[copy.rarity] != null) {
                                    me.equipment.slots[copy.rarity].instanceId = ids[i];
                                }

                                // The five stat arrays are copied element by element into the
                                // copy's own arrays.
                                for (int j = 0; j < 5; ++j) {
                                    copy.stats[j] = found.stats[j];
                                    copy.baseStats[j] = found.baseStats[j];
                                    copy.growth[j] = found.growth[j];
                                    copy.bonusFlat[j] = found.bonusFlat[j];
                                    copy.bonusPercent[j] = found.bonusPercent[j];
                                }

                                items.addElement(copy);
                            }
                        }

                        GameCanvas.assets.setItems(items);
                        return;
                    }
                    // Equipment save result: 0 keeps a snapshot and shows the data store, 1 closes
                    // the asset screen, and 2 carries a 9 by 5 grid of equipment shorts.
                    case 102: {
                        byte result;
                        if ((result = receivedMessage.getInput().readByte()) == 0) {
                            GameCanvas.hideDialog();
                            GameCanvas.assets.snapshotEquipment();
                            GameCanvas.dataStore.show();
                        }

                        if (result == 1) {
                            Log.d("TOI DAY HEHHEHEHEHE1111");
                            GameCanvas.assets.close();
                            GameCanvas.dataStore.show();
                            GameCanvas.hideDialog();
                        }

                        if (result == 2) {
                            PlayerInfo me = TerrainMidlet.player;

                            // Only nine guns are read here, against ten at login, so row 9 keeps
                            // its earlier values.
                            for (int gun = 0; gun < 9; ++gun) {
                                for (int slot = 0; slot < 5; ++slot) {
                                    me.equips[gun][slot] = receivedMessage.getInput().readShort();
                                    if (gun == 0) {
                                        Log.d("my equip= " + me.equips[gun][slot]);
                                    }
                                }
                            }

                            // The previous screen is reopened only when the save-game scene is not
                            // current.
                            if (GameCanvas.currentScene != GameCanvas.saveGame) {
                                GameCanvas.assets.openPreviousScreen();
                                GameCanvas.assets.show(GameCanvas.dataStore);
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    // Shop list. Catalog entries found by category, type and kind are updated in
                    // place and added themselves, not as copies. index is the entry's position in
                    // the message, so skipped entries leave gaps in the numbering.
                    case 103: {
                        Vector items = new Vector();
                        byte count = receivedMessage.getInput().readByte();

                        for (int i = 0; i < count; ++i) {
                            byte category = receivedMessage.getInput().readByte();
                            byte type = receivedMessage.getInput().readByte();
                            byte kind = receivedMessage.getInput().readByte();
                            String label = receivedMessage.getInput().readUTF();
                            int buyPrice = receivedMessage.getInput().readInt();
                            int sellPrice = receivedMessage.getInput().readInt();
                            byte amount = receivedMessage.getInput().readByte();
                            byte grade = receivedMessage.getInput().readByte();
                            ItemStats item;
                            if ((item = EquipmentSet.findItem(category, type, kind)) != null) {
                                item.amount = amount;
                                item.description = label;
                                item.buyPrice = buyPrice;
                                item.sellPrice = sellPrice;
                                item.grade = grade;
                                item.category = category;
                                item.equipped = false;
                                item.index = i;
                                items.addElement(item);
                            }
                        }

                        GameCanvas.config.setItems(items);
                        GameCanvas.dataStore.refreshShop();
                        GameCanvas.hideDialog();
                        return;
                    }
                    // A fixed message is shown before the result byte is even read, whatever that
                    // result turns out to be.
                    case 104: {
                        GameCanvas.showMessage("Giao dịch thành công");
                        byte result;
                        if ((result = receivedMessage.getInput().readByte()) == 0) {
                            int instanceId = receivedMessage.getInput().readInt();
                            byte category = receivedMessage.getInput().readByte();
                            byte type = receivedMessage.getInput().readByte();
                            byte kind = receivedMessage.getInput().readByte();
                            String label = receivedMessage.getInput().readUTF();
                            byte extraCount;
                            // The extra bytes are read so that the amount byte after them lands in
                            // the right place.
                            byte[] extraBytes = new byte[extraCount = receivedMessage.getInput().readByte()];

                            for (int i = 0; i < extraCount; ++i) {
                                extraBytes[i] = receivedMessage.getInput().readByte();
                            }

                            byte amount = receivedMessage.getInput().readByte();
                            ItemStats found = EquipmentSet.findItem(category, type, kind);
                            ItemStats copy = null;
                            if (found != null) {
                                copy = new ItemStats();
                                PlayerInfo me = TerrainMidlet.player;
                                copy.itemId = found.itemId;
                                copy.slot = found.slot;
                                copy.rarity = found.rarity;
                                copy.iconFrame = found.iconFrame;
                                copy.category = found.category;
                                copy.frameX = found.frameX;
                                copy.frameY = found.frameY;
                                copy.frameW = found.frameW;
                                copy.frameH = found.frameH;
                                copy.offsetX = found.offsetX;
                                copy.offsetY = found.offsetY;
                                copy.amount = amount;
                                copy.description = label;
                                copy.instanceId = instanceId;
                                copy.grade = found.grade;
                                copy.quality = found.quality;

                                for (int i = 0; i < 5; ++i) {
                                    copy.stats[i] = found.stats[i];
                                    copy.baseStats[i] = found.baseStats[i];
                                    copy.growth[i] = found.growth[i];
                                }

                                // The equipped slot takes the new instance id only when it holds
                                // the same item id.
                                if (me.equipment.slots[copy.rarity] != null &&
                                        me.equipment.slots[copy.rarity].itemId == copy.itemId) {
                                    me.equipment.slots[copy.rarity].instanceId = instanceId;
                                }
                            }

                            GameCanvas.assets.addItem(copy);
                        }

                        // Result 1 carries a notice for the save-game scene; result 2 carries a
                        // nine-gun equipment grid, as in case 102.
                        if (result == 1) {
                            String notice = receivedMessage.getInput().readUTF();
                            GameCanvas.saveGame.confirm(notice);
                        }

                        if (result == 2) {
                            PlayerInfo me = TerrainMidlet.player;

                            for (int gun = 0; gun < 9; ++gun) {
                                for (int slot = 0; slot < 5; ++slot) {
                                    me.equips[gun][slot] = receivedMessage.getInput().readShort();
                                }
                            }
                            return;
                        }
                        return;
                    }
                    // The second int is stored as the local player's maxHp.
                    case 105: {
                        int money = receivedMessage.getInput().readInt();
                        int points = receivedMessage.getInput().readInt();
                        TerrainMidlet.player.money = money;
                        TerrainMidlet.player.maxHp = points;
                        return;
                    }
                    // Types 106 and 107 send the value byte before the unit index.
                    case 106: {
                        byte value = receivedMessage.getInput().readByte();
                        byte unitIndex = receivedMessage.getInput().readByte();
                        BattleScreen.setVisibility(unitIndex, value);
                        return;
                    }
                    case 107: {
                        byte value = receivedMessage.getInput().readByte();
                        byte unitIndex = receivedMessage.getInput().readByte();
                        BattleScreen.setUnitFlag(unitIndex, value);
                        return;
                    }
                    case 108:
                        BattleScreen.markUnitDone(receivedMessage.getInput().readByte());
                        return;
                    // Effect control: action 0 adds an effect at int coordinates, action 1
                    // finishes the effect with that id, and other actions do nothing.
                    case 109: {
                        byte action = receivedMessage.getInput().readByte();
                        byte effectId = receivedMessage.getInput().readByte();
                        if (action == 0) {
                            int x = receivedMessage.getInput().readInt();
                            int y = receivedMessage.getInput().readInt();
                            BattleScreen.addEffect(new ExploreEvent(effectId, x, y));
                        }

                        if (action == 1) {
                            Log.d("BOM EXPLORE id=" + effectId);
                            BattleScreen.finishEffect((int) effectId);
                            return;
                        }
                        return;
                    }
                    // Exactly ten rewards, each a type byte, an id byte and an int amount,
                    // followed by the lucky number.
                    case 110: {
                        Vector rewards = new Vector();
                        for (int i = 0; i < 10; ++i) {
                            byte rewardType = receivedMessage.getInput().readByte();
                            byte rewardId = receivedMessage.getInput().readByte();
                            int rewardAmount = receivedMessage.getInput().readInt();
                            rewards.addElement(new RewardMessage(rewardType, rewardId, rewardAmount));
                        }

                        byte luckyNumber = receivedMessage.getInput().readByte();
                        Log.d("LUCKY NUMB= " + luckyNumber);
                        GameCanvas.hideDialog();
                        GameCanvas.audio.setResults(rewards, luckyNumber);
                        return;
                    }
                    // Sets the tiers of items 12 to 15 from four bytes; these are the same items
                    // case 20 decrements.
                    case 112:
                        Log.d("Tra ve 4 Slot");
                        ItemSlots.itemAt(12).tier = receivedMessage.getInput().readByte();
                        ItemSlots.itemAt(13).tier = receivedMessage.getInput().readByte();
                        ItemSlots.itemAt(14).tier = receivedMessage.getInput().readByte();
                        ItemSlots.itemAt(15).tier = receivedMessage.getInput().readByte();
                        return;
                    // Charge target for a unit, taken from a signed byte.
                    case 113: {
                        byte playerIndex = receivedMessage.getInput().readByte();
                        byte angry = receivedMessage.getInput().readByte();
                        Log.d("angry= " + angry);
                        TurnManager.players[playerIndex].setChargeTarget(angry);
                        return;
                    }
                    default:
                        return;
                }
                // Reached only by type 7 when its break skips the board list.
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
    }

    /**
     * Must be called before the connection callbacks and before any message that reaches the
     * listener. A message arriving earlier throws inside handleMessage and is only printed.
     */
    public final void setListener(ServerLink listener) {
        this.listener = listener;
    }

    /**
     * Drops the instance and resets the flags. lock becomes null, so cinitclone must run again
     * before any handler synchronizes on it; otherwise that synchronized block throws
     * NullPointerException.
     */
    public static void clears() {
        instance = null;
        armyStarted = false;
        lock = null;
        counter = 0;
    }

    static {
        // Registers the class with Static under 35, then initializes the static fields through
        // cinitclone.
        Static.regClass(35);
        Sync.cinitclone();
    }

    /**
     * Shared instance, created lazily by getInstance and dropped by clears.
     */
    private static Sync instance;
    /**
     * Set by a battle start and cleared by the next-turn message that follows it, or by clears and
     * cinitclone.
     */
    private static boolean armyStarted;

    /**
     * Monitor that pauses the message thread during battle animations. It is public, so code
     * outside this class can synchronize on it and notify it.
     */
    public static Object lock;

    private static int counter;

    /**
     * Recreates the lock and resets the flags. It runs from the static initializer and can run
     * again after clears.
     */
    public static void cinitclone() {
        armyStarted = false;
        lock = new Object();
        counter = 0;
    }
}
