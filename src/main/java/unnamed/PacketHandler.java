/*
 * Decodes server packets and applies them to the client: handleMessage reads a Packet's type,
 * reads that type's fields in wire order from net.input(), and passes the results to the
 * ServerController listener, to static holders such as GameView, PlayerManager, BattleScreen and
 * ShopScreen, or back to the server through MessageSender. The handler is a lazily created
 * singleton, and setListener has to run before any connection callback or listener-routed message.
 * Several battle messages block the handling thread on the shared static lock until another thread
 * notifies it. The leave (14), game-over (50) and type-83 messages notify it from here. cinitclone
 * and clears reset the static state; clears leaves the lock null until cinitclone runs again.
 */
package unnamed;

import selnoVo.GameView;
import selnoVo.TerrainMidlet;

import java.io.IOException;
import java.util.Vector;

public final class PacketHandler {
    /**
     * Receives connection events and most plain UI messages. It is null until setListener runs, so
     * the connection callbacks throw NullPointerException before then. Inside handleMessage the
     * same failure is caught and printed instead.
     */
    private ServerController listener;
    /**
     * Created by the first getInstance call and dropped by clears, so the next getInstance after
     * clears builds a fresh handler with no listener.
     */
    private static PacketHandler instance;
    /**
     * Set by the battle-start message (type 20) and cleared by the next-turn message (type 24),
     * which then hides the open dialog. As a result, only the first turn after a battle start
     * closes that dialog.
     */
    private static boolean turnStarted;
    /**
     * Shared monitor for battle pacing. Move, shot, fly, drop, capture and type-100 messages wait
     * on it, and leave, game-over and type-83 messages notify it. It is public, so code outside
     * this class can synchronize on the same object.
     */
    public static Object lock;
    private static int sequence;

    static {
        // Called once when the class loads, before cinitclone sets up the shared fields.
        Static.regClass(35);
        cinitclone();
    }

    /**
     * Restores the starting static values and creates a new lock. clears sets lock to null, so
     * this must run again before any handler reaches a synchronized block on lock; synchronizing
     * on null throws NullPointerException.
     */
    public static void cinitclone() {
        turnStarted = false;
        lock = new Object();
        sequence = 0;
    }

    /**
     * Returns the same handler on every call until clears resets it. A freshly created handler has
     * no listener, so setListener must follow creation.
     */
    public static PacketHandler getInstance() {
        if (instance == null)
            instance = new PacketHandler();
        return instance;
    }

    /**
     * Each connection callback forwards to the listener. Success and failure also write a log
     * line.
     */
    public final void onConnectOk() {
        listener.onConnected();
        MathUtil.log("connect ok");
    }

    public final void onConnectFail() {
        listener.onConnectFailed();
        MathUtil.log("connect fail");
    }

    public final void onDisconnect() {
        listener.onDisconnected();
    }

    /**
     * Dispatches one server packet by its type. Each case reads fields in exactly the order the
     * server wrote them, so adding, dropping or reordering a read shifts every later field of that
     * packet. A null packet is ignored. Any exception is caught at the end and printed, including
     * an I/O error on a short packet, a negative array size or a bad unit index. Several cases
     * wait on lock, so the thread running this must not be the one that notifies it.
     */
    public final void handleMessage(Packet net) {
        if (net != null) {
            try {
                MathUtil.log("msg= " + net.type);
                switch (net.type) {
                    // Login accepted. It first sends the device platform string as a type-114
                    // packet and a type-42 packet, and only then reads the player's own profile
                    // from this packet. The profile goes into a fresh FriendEntry published at
                    // once as TerrainMidlet.player.
                    case 3: {
                        MessageSender sender = MessageSender.getInstance();
                        Packet platformMsg = new Packet((byte) 114);

                        try {
                            // System.getProperty can return null for an unknown key, and writeUTF
                            // throws on null. The catch here keeps the rest of the login handling
                            // running.
                            platformMsg.output().writeUTF(System.getProperty("microedition.platform"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        sender.connection.send(platformMsg);
                        MathUtil.log("TOI DAY");
                        System.currentTimeMillis();
                        MessageSender pingSender = MessageSender.getInstance();
                        int pingValue = 0;
                        MathUtil.log("PING 42");
                        // The type-42 packet carries a single int, 0.
                        Packet ping = new Packet(42);

                        try {
                            ping.output().writeInt(pingValue);
                        } catch (IOException e) {
                        }

                        pingSender.connection.send(ping);
                        ping.close();
                        // Profile fields in order: id, money, score, current gun, then the
                        // equipment grid. Other code can see this object through
                        // TerrainMidlet.player before these reads finish.
                        FriendEntry me = new FriendEntry();
                        TerrainMidlet.player = me;
                        me.id = net.input().readInt();
                        MathUtil.log("IDDB= " + me.id);
                        me.money = net.input().readInt();
                        me.score = net.input().readInt();
                        me.gun = net.input().readByte();

                        // Reads 50 shorts, gun index outer: five slots for gun 0, then five for
                        // gun 1, and so on up to gun 9. The equip array must therefore have at
                        // least 10 rows of at least 5 entries.
                        for (int gunIndex = 0; gunIndex < 10; gunIndex++) {
                            MathUtil.log("i= " + gunIndex);
                            for (int slot = 0; slot < 5; slot++) {
                                me.equip[gunIndex][slot] = net.input().readShort();
                                MathUtil.log("j= " + me.equip[gunIndex][slot]);
                            }
                        }

                        MathUtil.log("TOI DAY 2");
                        // Exactly 32 records of (value byte, price short) follow. Each record's
                        // position is passed as the first BattleItem argument, so record 0 gets 0
                        // and record 31 gets 31.
                        Vector items = new Vector();

                        for (int itemIndex = 0; itemIndex < 32; itemIndex++) {
                            byte itemValue = net.input().readByte();
                            short itemPrice = net.input().readShort();
                            items.addElement(new BattleItem((byte) itemIndex, itemValue, itemPrice));
                        }

                        // The item table is loaded only after all 32 records are read. A short
                        // packet therefore fails before the table changes.
                        ItemTable.loadItems(items);
                        MathUtil.log("TOI DAY 3");

                        // Shop entries 0 to 2 are not on the wire; they are set to owned with zero
                        // prices. Only entries 3 to 9 read an owned byte and two price shorts,
                        // seven records in all. The coin price arrives in thousands, so a wire
                        // value of 5 becomes 5000, and the largest short, 32767, gives 32767000,
                        // which still fits in an int.
                        for (int index = 0; index < 10; index++) {
                            if (index < 3) {
                                ShopScreen.owned[index] = 1;
                                ShopScreen.coinPrices[index] = 0;
                                ShopScreen.goldPrices[index] = 0;
                                MathUtil.log("LUONG= " + ShopScreen.goldPrices[index]);
                            } else {
                                ShopScreen.owned[index] = net.input().readByte();
                                ShopScreen.coinPrices[index] = net.input().readShort() * 1000;
                                ShopScreen.goldPrices[index] = net.input().readShort();
                            }
                        }

                        // Two closing strings. The first is also copied into names[1]. Only after
                        // every read do the icons refresh and the game data load.
                        BattleView.nameA = net.input().readUTF();
                        BattleView.nameB = net.input().readUTF();
                        BattleView.names[1] = BattleView.nameA;
                        GameView.iconSet.refreshIcons();
                        GameView.loadGameData();
                        return;
                    }
                    case 4:
                        // Plain server text shown through the listener.
                        this.listener.showMessage(net.input().readUTF());
                        return;
                    // One room record (int id, name, owner) per packet, added to the listener's
                    // list.
                    case 5: {
                        System.out.println("CHAT TO");
                        RoomEntry room;
                        (room = new RoomEntry()).roomId = net.input().readInt();
                        room.roomName = net.input().readUTF();
                        room.owner = net.input().readUTF();
                        this.listener.insertEntry(room);
                        return;
                    }
                    // Reads four-byte records until no bytes remain, skipping the third byte of
                    // each. An empty body gives an empty list, and the info screen is still
                    // entered with it.
                    case 6: {
                        Vector levels = new Vector();

                        while (net.input().available() > 0) {
                            ItemStats stats;
                            (stats = new ItemStats()).type = net.input().readByte();
                            stats.rank = net.input().readByte();
                            net.input().readByte();
                            stats.grade = net.input().readByte();
                            levels.addElement(stats);
                        }

                        GameView.hideDialog();
                        GameView.infoScreen.setLevels(levels);
                        GameView.infoScreen.onEnter();
                        return;
                    }
                    case 7: {
                        // While the icon set is the current scene, the board list is ignored. The
                        // break leaves the switch and the method ends with nothing read.
                        if (GameView.currentScene == GameView.iconSet) {
                            break;
                        }

                        Vector boards = new Vector();
                        // The leading byte is the board count given to the shop screen. The list
                        // itself is built from whatever records remain, not from this count.
                        byte boardCount = net.input().readByte();

                        // Record layout: kind, stars, minX byte, locked flag, score int, one
                        // skipped boolean, title, minY byte.
                        while (net.input().available() > 0) {
                            LevelInfo info;
                            (info = new LevelInfo()).kind = net.input().readByte();
                            info.stars = net.input().readByte();
                            info.minX = net.input().readByte();
                            info.locked = net.input().readBoolean();
                            info.score = net.input().readInt();
                            net.input().readBoolean();
                            info.title = net.input().readUTF();
                            info.minY = net.input().readByte();
                            boards.addElement(info);
                        }

                        GameView.hideDialog();
                        GameView.shopScreen.boardCount = boardCount;
                        BoardList.setBoards(boards);
                        GameView.shopScreen.refresh();
                        MathUtil.log("NhanM_BOARDLIST size: " + boards.size());
                        return;
                    }
                    // Board membership message: owner id, host id, two skipped bytes, then seat
                    // records until the packet ends. An id of -1 marks an empty seat that carries
                    // no further fields, so only the id is read and the name is set to an empty
                    // string.
                    case 8: {
                        int ownerId = net.input().readInt();
                        int hostId = net.input().readInt();
                        net.input().readByte();
                        net.input().readByte();
                        Vector players = new Vector();

                        while (net.input().available() > 0) {
                            FriendEntry entry;
                            (entry = new FriendEntry()).id = net.input().readInt();
                            if (entry.id != -1) {
                                entry.name = net.input().readUTF();
                                entry.money = net.input().readInt();
                                entry.level = net.input().readByte();
                                entry.gun = net.input().readByte();

                                // Only the row of the gun just read is filled. refreshEquip runs
                                // after each of the five slots rather than once at the end.
                                for (int slot = 0; slot < 5; slot++) {
                                    entry.equip[entry.gun][slot] = net.input().readShort();
                                    MathUtil.log("equip= " + entry.equip[entry.gun][slot]);
                                    entry.refreshEquip();
                                }

                                entry.ready = net.input().readBoolean();
                            } else {
                                entry.name = "";
                            }

                            players.addElement(entry);
                        }

                        GameView.hideDialog();
                        // Clearing this flag means the next battle-start message reads no target
                        // shorts.
                        BattleScreen.selectingTarget = false;
                        GameView.iconSet.setPlayers(ownerId, hostId, players);

                        // After setPlayers, the entry whose id equals the owner id is marked
                        // ready, whatever its ready flag said. This happens before showPlayers
                        // runs.
                        for (int i = 0; i < players.size(); i++) {
                            FriendEntry entry;
                            if ((entry = (FriendEntry) players.elementAt(i)).id == ownerId) {
                                entry.ready = true;
                            }
                        }

                        GameView.iconSet.showPlayers();
                        return;
                    }
                    case 9: {
                        // Wire order is sender id, then text; the listener takes them as text,
                        // sender.
                        int senderId = net.input().readInt();
                        String text = net.input().readUTF();
                        this.listener.showChatMessage(text, senderId);
                        return;
                    }
                    case 10: {
                        String status = net.input().readUTF();
                        this.listener.showStatus(status);
                        return;
                    }
                    case 11: {
                        // A leading short is read and ignored before the kicked player's id.
                        net.input().readShort();
                        int kickedId = net.input().readInt();
                        this.listener.removePlayer(kickedId);
                        MathUtil.log("NHAN M KICK id: " + kickedId);
                        return;
                    }
                    case 12: {
                        // Join record: seat byte, id, name, level, gun, then five equipment shorts
                        // for that gun. The joining player always starts not ready.
                        FriendEntry joined = new FriendEntry();
                        byte seat = net.input().readByte();
                        joined.id = net.input().readInt();
                        joined.name = net.input().readUTF();
                        joined.level = net.input().readByte();
                        joined.gun = net.input().readByte();

                        for (int slot = 0; slot < 5; slot++) {
                            joined.equip[joined.gun][slot] = net.input().readShort();
                            joined.refreshEquip();
                            MathUtil.log("ID EQUIP= " + joined.equip[joined.gun][slot]);
                        }

                        joined.ready = false;
                        GameView.iconSet.joinBoard(seat, joined);
                        String joinText = joined.name + " v\u1eeba v\u00e0o b\u00e0n.";
                        MathUtil.log("<< joinBoard ID " + joined.id);
                        return;
                    }
                    // Leaver id, then the new host id. In the battle scene, the leaver's position
                    // in iconSet.members is used directly as the index into PlayerManager.players
                    // to set state 5. This runs after removeMember, and the scan stops at the
                    // first match.
                    case 14: {
                        int leaverId = net.input().readInt();
                        MathUtil.log("ID leave" + leaverId);
                        int hostId = net.input().readInt();
                        GameView.iconSet.removeMember(leaverId);
                        GameView.iconSet.setHost(hostId);
                        if (GameView.currentScene == GameView.worldScreen) {
                            for (int i = 0; i < GameView.iconSet.members.size(); i++) {
                                if (leaverId == ((FriendEntry) GameView.iconSet.members.elementAt(i)).id) {
                                    PlayerManager.players[i].state = 5;
                                    break;
                                }
                            }
                        }

                        // The camera returns to the current player whatever scene is shown.
                        BattleScreen.camera.follow(PlayerManager.currentPlayer);
                        // Wakes all threads waiting on lock, so a wait begun for the leaving
                        // player's move or shot does not stay blocked.
                        synchronized (lock) {
                            lock.notifyAll();
                        }

                        MathUtil.log("<< LeaveBoard ID : " + leaverId);
                        return;
                    }
                    case 16: {
                        // Player id and an active flag passed to the listener.
                        int playerId = net.input().readInt();
                        boolean active = net.input().readBoolean();
                        this.listener.setPlayerActive(playerId, active);
                        return;
                    }
                    case 17:
                        // A confirm prompt with server text, shown by the listener.
                        this.listener.showConfirm(net.input().readUTF());
                        return;
                    case 19: {
                        // A leading short is skipped; the int that follows is the bet.
                        net.input().readShort();
                        int bet = net.input().readInt();
                        GameView.iconSet.setBet(bet);
                        MathUtil.log("NHAN M - DAT TIEN CUOC: " + bet);
                        return;
                    }
                    case 20: {
                        // Battle start. Empties the boss list, which type-89 messages fill again.
                        MathUtil.log("START ARMY");
                        GameView.iconSet.bossList.removeAllElements();
                        short[] targets = new short[5];
                        // The five target shorts are present only when
                        // BattleScreen.selectingTarget is set. If this flag does not match what
                        // the server sent, every later field of the packet is misread.
                        if (BattleScreen.selectingTarget) {
                            for (int i = 0; i < 5; i++) {
                                targets[i] = net.input().readShort();
                            }
                        }

                        byte mapId = net.input().readByte();
                        byte turnTime = net.input().readByte();
                        // Read unsigned, so the value ranges from 0 to 65535.
                        int teamPoint = net.input().readUnsignedShort();
                        MathUtil.log("TEAM POINT= " + teamPoint);
                        short[] xs = new short[8];
                        short[] ys = new short[8];
                        short[] hps = new short[8];

                        // Eight spawn slots. An x of -1 marks an empty slot with no y or hp on the
                        // wire: its y is set to -1 and its hp stays 0. For example, x = 120 is
                        // followed by y and hp shorts, while x = -1 is followed directly by the
                        // next slot's x.
                        for (int i = 0; i < 8; i++) {
                            xs[i] = net.input().readShort();
                            if (xs[i] != -1) {
                                ys[i] = net.input().readShort();
                                hps[i] = net.input().readShort();
                            } else {
                                ys[i] = -1;
                            }

                            MathUtil.log("X= " + xs[i] + " Y= " + ys[i]);
                        }

                        // Without target selection, the world screen builds the battle and
                        // redraws. With target selection, BattleView receives the same data plus
                        // the targets.
                        if (!BattleScreen.selectingTarget) {
                            GameView.worldScreen.initBattle(mapId, turnTime, xs, ys, hps, teamPoint);
                            GameView.worldScreen.updateFrame();
                        } else {
                            BattleView.startBattle(mapId, turnTime, xs, ys, hps, targets);
                        }

                        // Each of iconSet.slotIds 4 to 7 that holds a value of 0 or more lowers
                        // the rarity field of item table slot 12 to 15 by one. slotIds[4] maps to
                        // slot 12 and slotIds[7] to slot 15. Type 112 sets these four values
                        // directly.
                        if (GameView.iconSet.slotIds[4] >= 0) {
                            ItemTable.slotAt(12).rarity--;
                        }

                        if (GameView.iconSet.slotIds[5] >= 0) {
                            ItemTable.slotAt(13).rarity--;
                        }

                        if (GameView.iconSet.slotIds[6] >= 0) {
                            ItemTable.slotAt(14).rarity--;
                        }

                        if (GameView.iconSet.slotIds[7] >= 0) {
                            ItemTable.slotAt(15).rarity--;
                        }

                        GameView.hideDialog();
                        GameView.sideMenu.visible = false;
                        ShotController.clearEffects();
                        GameView.showMessage(Strings.emptyText());
                        // Lets the next type-24 message close the dialog once.
                        turnStarted = true;
                        return;
                    }
                    case 21: {
                        // Unit index and target x, y. If the mover is not BattleScreen.currentUnit
                        // and has not acted, this thread waits on lock until another thread
                        // notifies it. Otherwise it returns at once.
                        byte mover = net.input().readByte();
                        short x = net.input().readShort();
                        short y = net.input().readShort();
                        MathUtil.log("NHAN MOVE + move= " + mover + " x=" + x + " y=" + y);
                        PlayerManager.setPlayerTarget(mover, x, y);
                        if (mover != BattleScreen.currentUnit && !PlayerManager.players[mover].acted) {
                            synchronized (lock) {
                                // An interrupt during the wait surfaces as InterruptedException,
                                // which the outer catch prints before returning.
                                lock.wait();
                            }
                        }

                        return;
                    }
                    // Shot message, for types 22 and 84 alike. Header: shoot type, critical,
                    // shooter index, bullet type, x, y, a parameter short. The optional fields
                    // depend on bullet type: 17 or 19 add an extra type byte; 14 or 40 add an
                    // angle byte and one skipped byte; 44, 45 or 47 add only an angle byte. Force
                    // and bullet count come next.
                    case 22:
                    case 84: {
                        byte shootType = net.input().readByte();
                        MathUtil.log("TYPE SHOOT= " + shootType);
                        byte critical = net.input().readByte();
                        MathUtil.log("FIRE ARMY critical= " + critical);
                        byte shooter = net.input().readByte();
                        byte bulletType = net.input().readByte();
                        short posX = net.input().readShort();
                        short posY = net.input().readShort();
                        short shotParam = net.input().readShort();
                        byte extraType = 0;
                        if (bulletType == 17 || bulletType == 19) {
                            extraType = net.input().readByte();
                        }

                        if (bulletType == 14 || bulletType == 40) {
                            ShotController.angle = net.input().readByte();
                            net.input().readByte();
                        }

                        if (bulletType == 44 || bulletType == 45 || bulletType == 47) {
                            ShotController.angle = net.input().readByte();
                            MathUtil.log("ANGLE= " + ShotController.angle);
                        }

                        byte shotForce = net.input().readByte();
                        byte bulletCount;
                        // The bullet count is also stored in ShotController.stat. A negative count
                        // makes the array allocation throw, which ends the message in the catch.
                        ShotController.stat = bulletCount = net.input().readByte();
                        MathUtil.log("NBULL= " + bulletCount);
                        short[][] pathX = new short[bulletCount][];
                        short[][] pathY = new short[bulletCount][];
                        short[][] hitX = new short[bulletCount][];
                        short[][] hitY = new short[bulletCount][];

                        // For each bullet: a short point count, then that many points in the
                        // encoding chosen by shootType.
                        for (int bullet = 0; bullet < bulletCount; bullet++) {
                            short length = net.input().readShort();
                            MathUtil.log("LENT= " + length);
                            short[] deltaX = new short[length];
                            short[] deltaY = new short[length];
                            short[] pointX = new short[length];
                            short[] pointY = new short[length];
                            // type 0: first point absolute, later points are byte offsets
                            if (shootType == 0) {
                                for (int p = 0; p < length; p++) {
                                    if (p == 0) {
                                        deltaX[p] = net.input().readShort();
                                        deltaY[p] = net.input().readShort();
                                        pointX[p] = deltaX[p];
                                        pointY[p] = deltaY[p];
                                    } else {
                                        deltaX[p] = net.input().readByte();
                                        deltaY[p] = net.input().readByte();
                                        // Each later point is the previous point plus a signed
                                        // byte offset. For example, a start of (100, 50) followed
                                        // by offsets (3, -2) and (3, -1) gives (103, 48), then
                                        // (106, 47). The short cast wraps sums outside the short
                                        // range.
                                        pointX[p] = (short) (pointX[p - 1] + deltaX[p]);
                                        pointY[p] = (short) (pointY[p - 1] + deltaY[p]);
                                    }
                                }
                            }

                            // Type 1 sends each point as two absolute shorts. Any other shoot type
                            // reads no points, leaving zero-filled arrays of the given length.
                            if (shootType == 1) {
                                for (int p = 0; p < length; p++) {
                                    pointX[p] = net.input().readShort();
                                    pointY[p] = net.input().readShort();
                                }
                            }

                            pathX[bullet] = pointX;
                            pathY[bullet] = pointY;
                            // Only bullet type 48 carries a counted list of hit points after its
                            // path. For every other type, that bullet's hitX and hitY entries stay
                            // null.
                            if (bulletType == 48) {
                                byte hitCount;
                                short[] hitXs = new short[hitCount = net.input().readByte()];
                                short[] hitYs = new short[hitCount];

                                for (int h = 0; h < hitCount; h++) {
                                    hitXs[h] = net.input().readShort();
                                    hitYs[h] = net.input().readShort();
                                    MathUtil.log("xHit= " + hitXs[h]);
                                }

                                hitX[bullet] = hitXs;
                                hitY[bullet] = hitYs;
                            }
                        }

                        // startShot receives the whole trajectory at once. In the battle scene,
                        // this thread then waits on lock until another thread notifies it.
                        PlayerManager.players[shooter].startShot(critical, shooter, posX, posY, bulletType, pathX, pathY, shotForce, extraType, shotParam, hitX, hitY);
                        if (GameView.currentScene == GameView.worldScreen) {
                            synchronized (lock) {
                                lock.wait();
                            }
                        }

                        return;
                    }
                    case 24: {
                        // Next turn. Unlocks aiming, sets the active player and empties the
                        // command queue by zeroing its count.
                        MathUtil.log("NEXT TURN");
                        byte nextPlayer = net.input().readByte();
                        Soldier.aimLocked = false;
                        PlayerManager.setNextPlayer(nextPlayer);
                        BattleScreen.commandQueue.count = 0;
                        if (turnStarted) {
                            turnStarted = false;
                            GameView.hideDialog();
                        }

                        return;
                    }
                    case 25: {
                        // Two signed bytes passed as ints to setAim.
                        byte windX = net.input().readByte();
                        byte windY = net.input().readByte();
                        BattleScreen.setAim((int) windX, (int) windY);
                        System.out.println("Nhan Message: CHANGE WIND: " + windX + " : " + windY);
                        return;
                    }
                    case 26: {
                        // User index and item id. useItem is called with true and 0 as its other
                        // arguments.
                        byte user = net.input().readByte();
                        byte itemId = net.input().readByte();
                        MathUtil.log("USED ITEM = " + itemId);
                        PlayerManager.players[user].useItem(itemId, true, 0);
                        return;
                    }
                    case 29: {
                        // Player records until the packet ends: id, name, money, gun, ready byte
                        // (non-zero means true), level, percent, then five equipment shorts for
                        // that gun. recalcLevel runs before the equipment is filled.
                        Vector players = new Vector();

                        while (net.input().available() > 0) {
                            FriendEntry entry;
                            (entry = new FriendEntry()).id = net.input().readInt();
                            entry.name = net.input().readUTF();
                            MathUtil.log("name= " + entry.name);
                            entry.money = net.input().readInt();
                            entry.gun = net.input().readByte();
                            entry.ready = net.input().readByte() != 0;
                            entry.level = net.input().readByte();
                            entry.percent = net.input().readByte();
                            entry.recalcLevel();
                            short[] equipIds = new short[5];

                            for (int slot = 0; slot < 5; slot++) {
                                equipIds[slot] = net.input().readShort();
                                entry.equip[entry.gun][slot] = equipIds[slot];
                                entry.refreshEquip();
                                MathUtil.log("i= " + equipIds[slot]);
                            }

                            players.addElement(entry);
                        }

                        this.listener.showPlayerList(players);
                        return;
                    }
                    case 30: {
                        // A leading list type byte, then records like type 29's but without money
                        // or a ready byte. Every entry is marked ready, and refreshEquip runs once
                        // after its five slots.
                        byte listType = net.input().readByte();
                        Vector players = new Vector();

                        while (net.input().available() > 0) {
                            FriendEntry entry;
                            (entry = new FriendEntry()).id = net.input().readInt();
                            entry.name = net.input().readUTF();
                            entry.gun = net.input().readByte();
                            MathUtil.log("gun= " + entry.gun);
                            entry.level = net.input().readByte();
                            entry.percent = net.input().readByte();
                            entry.recalcLevel();
                            MathUtil.log("info.level2= " + entry.level + " percen= " + entry.percent);

                            for (int slot = 0; slot < 5; slot++) {
                                entry.equip[entry.gun][slot] = net.input().readShort();
                                MathUtil.log("info id= " + entry.equip[entry.gun][slot]);
                            }

                            entry.ready = true;
                            entry.refreshEquip();
                            players.addElement(entry);
                        }

                        this.listener.showListScreen(listType, players);
                        return;
                    }
                    case 32: {
                        // Single result code forwarded to the listener.
                        byte resultCode = net.input().readByte();
                        this.listener.handleResultCode(resultCode);
                        return;
                    }
                    case 33: {
                        // Single confirm code forwarded to the listener.
                        byte confirmCode = net.input().readByte();
                        this.listener.handleConfirmCode(confirmCode);
                        return;
                    }
                    case 34: {
                        int playerId;
                        // An id of -1 means no player was found and no further fields follow.
                        // Otherwise name, points, level and percent are shown as one line, e.g.
                        // "Level: 7+40%".
                        if ((playerId = net.input().readInt()) != -1) {
                            String name = net.input().readUTF();
                            int points = net.input().readInt();
                            byte level = net.input().readByte();
                            byte percent = net.input().readByte();
                            new FriendEntry();
                            GameView.showMessage(Strings.playerLabel() + ": " + name + ". " + Strings.pointsLabel() + ": " + points + "~. "
                                    + "Level: " + level + "+" + percent + "%");
                            return;
                        }

                        GameView.showMessage(Strings.noRoomText());
                        return;
                    }
                    case 35: {
                        // Four fields read and passed to the listener in wire order.
                        String message = net.input().readUTF();
                        boolean confirm = net.input().readBoolean();
                        String content = net.input().readUTF();
                        String target = net.input().readUTF();
                        this.listener.sendSmsConfirm(message, confirm, content, target);
                        return;
                    }
                    case 36: {
                        // Friend records of (id, name) until the packet ends. An empty body gives
                        // an empty list, which is still passed on.
                        Vector friends = new Vector();

                        while (net.input().available() > 0) {
                            FriendEntry entry;
                            (entry = new FriendEntry()).id = net.input().readInt();
                            entry.name = net.input().readUTF();
                            friends.addElement(entry);
                        }

                        this.listener.notifyFriends(friends);
                        return;
                    }
                    case 38: {
                        // Chunk index, then a short length and that many bytes. A negative length
                        // fails the allocation and ends the message in the catch.
                        FileChunk chunk;
                        (chunk = new FileChunk()).index = net.input().readShort();
                        short size;
                        byte[] data = new byte[size = net.input().readShort()];
                        net.input().read(data);
                        chunk.data = data;
                        this.listener.loadImageData(chunk);
                        return;
                    }
                    // Accepted and ignored. This is the same type number the login case sends.
                    case 42:
                        return;
                    case 44: {
                        // Triplets of strings until the packet ends, each logged and collected for
                        // the listener.
                        Vector entries = new Vector();

                        while (net.input().available() > 0) {
                            InfoEntry entry;
                            (entry = new InfoEntry()).name = net.input().readUTF();
                            entry.status = net.input().readUTF();
                            entry.note = net.input().readUTF();
                            entries.addElement(entry);
                            MathUtil.log(entry.name + " " + entry.status + " " + entry.note);
                        }

                        this.listener.showInventory(entries);
                        return;
                    }
                    case 45:
                        // Error text shown through the listener.
                        this.listener.showError(net.input().readUTF());
                        return;
                    case 46:
                        // Dialog text shown through the listener.
                        this.listener.showDialogText(net.input().readUTF());
                        return;
                    case 47:
                        // The string is read and dropped.
                        net.input().readUTF();
                        return;
                    case 48:
                        // Both strings are read left to right as the listener's two arguments.
                        this.listener.showDownloadDialog(net.input().readUTF(), net.input().readUTF());
                        return;
                    case 50: {
                        // Game over. Winning team, result and money bonus go to the world screen.
                        // The icon set is reset and moved to stage 5, and then all threads waiting
                        // on lock are woken.
                        byte winTeam = net.input().readByte();
                        byte result = net.input().readByte();
                        int moneyBonus = net.input().readInt();
                        GameView.worldScreen.beginTurn(winTeam, result, moneyBonus);
                        GameView.iconSet.resetTurn();
                        GameView.iconSet.stage = 5;
                        MathUtil.log("<< team Win " + winTeam + " moneyBonus " + moneyBonus);
                        synchronized (lock) {
                            lock.notifyAll();
                        }

                        return;
                    }
                    case 51: {
                        byte target = net.input().readByte();
                        // Target unit index, next hp and a pixel byte, handed to takeDamage.
                        short nextHp = net.input().readShort();
                        byte pixel = net.input().readByte();
                        PlayerManager.players[target].takeDamage(nextHp, pixel);
                        System.out.println("Nhan Message: UPDATE HP: " + target + " nextHP: " + nextHp + " pixel= " + pixel);
                        return;
                    }
                    case 52: {
                        // The local player's money is replaced only when the id matches, and with
                        // the total rather than the bonus. The bonus amount itself appears only as
                        // floating text while the battle scene is current.
                        int bonusId = net.input().readInt();
                        MathUtil.log(bonusId + " whoBonus");
                        int bonus = net.input().readInt();
                        int totalMoney = net.input().readInt();
                        if (bonusId == TerrainMidlet.player.id) {
                            TerrainMidlet.player.money = totalMoney;
                        }

                        if (GameView.currentScene == GameView.worldScreen) {
                            GameView.worldScreen.showDamageText(bonus, bonusId);
                        }

                        MathUtil.log("<< BonusMoney ID " + bonusId + " Money " + bonus);
                        return;
                    }
                    case 53: {
                        MathUtil.log("UPDATE XY");
                        // Places a unit directly and sets its targetId to -1. Java evaluates
                        // arguments left to right, so the first short read is x and the second is
                        // y.
                        byte index = net.input().readByte();
                        PlayerManager.setPlayerPosition(index, net.input().readShort(), net.input().readShort());
                        PlayerManager.players[index].targetId = -1;
                        return;
                    }
                    case 63: {
                        // The confirm action, SendTextAction, receives this handler together with
                        // the data and recipient strings, and acts only if the user confirms.
                        String text = net.input().readUTF();
                        String data = net.input().readUTF();
                        String to = net.input().readUTF();
                        GameView.showConfirm(text, new SendTextAction(this, data, to));
                        MathUtil.log("text: " + text + "    data: " + data + "    to: " + to);
                        return;
                    }
                    // Static game tables, in order: a byte-length block for Bullet.data, a byte
                    // count of start-position shorts, two more byte-length blocks for shop counts
                    // and limits, the player count, then a boss count followed by that many boss
                    // ids and as many boss levels. All lengths are signed bytes, so each block
                    // holds at most 127 entries. playerCount, bossIds and bossLevels are assigned
                    // while reading; the other tables and the rebuilt screens are published only
                    // after every read succeeds.
                    case 64: {
                        byte bulletLength;
                        byte[] bulletData = new byte[bulletLength = net.input().readByte()];
                        net.input().read(bulletData, 0, bulletLength);
                        byte startCount;
                        short[] startPositions = new short[startCount = net.input().readByte()];
                        for (int i = 0; i < startCount; i++) {
                            startPositions[i] = net.input().readShort();
                        }
                        byte countLength;
                        byte[] counts = new byte[countLength = net.input().readByte()];
                        net.input().read(counts, 0, countLength);
                        byte limitLength;
                        byte[] limits = new byte[limitLength = net.input().readByte()];
                        net.input().read(limits, 0, limitLength);
                        PlayerManager.playerCount = net.input().readByte();
                        byte bossCount;
                        GameStateValues.bossIds = new byte[bossCount = net.input().readByte()];

                        for (int i = 0; i < bossCount; i++) {
                            GameStateValues.bossIds[i] = net.input().readByte();
                            MathUtil.log("map boss= " + GameStateValues.bossIds[i]);
                        }

                        GameStateValues.bossLevels = new byte[bossCount];

                        for (int i = 0; i < bossCount; i++) {
                            GameStateValues.bossLevels[i] = net.input().readByte();
                        }

                        Bullet.data = bulletData;
                        Soldier.startXs = startPositions;
                        Soldier.startYs = startPositions;
                        ShopScreen.counts = counts;
                        ShopScreen.limits = limits;
                        GameView.textBox = new ShopScreen();
                        GameView.infoScreen = new LevelMenu();
                        return;
                    }
                    case 69: {
                        // The gun is stored only when the id is the local player's.
                        // confirmSelection still runs on the text box for any id.
                        int playerId = net.input().readInt();
                        byte gun = net.input().readByte();
                        GameView.hideDialog();
                        if (playerId == TerrainMidlet.player.id) {
                            TerrainMidlet.player.gun = gun;
                        }

                        GameView.textBox.confirmSelection();
                        MathUtil.log("<< change player " + gun);
                        return;
                    }
                    // Accepted with no fields read.
                    case 70:
                        return;
                    case 71: {
                        // Player id and state byte forwarded to the listener.
                        int playerId = net.input().readInt();
                        byte state = net.input().readByte();
                        this.listener.setPlayerState(playerId, state);
                        return;
                    }
                    case 72: {
                        // Item count, then (id, amount) byte pairs, then a closing int passed as
                        // the last argument to applyPurchase.
                        byte itemCount = net.input().readByte();
                        MathUtil.log("nITEM BUY= " + itemCount);
                        byte[] itemIds = new byte[itemCount];
                        byte[] amounts = new byte[itemCount];

                        for (int i = 0; i < itemCount; i++) {
                            itemIds[i] = net.input().readByte();
                            amounts[i] = net.input().readByte();
                        }

                        ItemTable.applyPurchase(itemCount, itemIds, amounts, net.input().readInt());
                        return;
                    }
                    case 74: {
                        // The index is relative to ShopScreen.slotLimit. For example, index 2 with
                        // slotLimit 3 marks entry 5 as owned, and the buy menu is then rebuilt.
                        byte index = net.input().readByte();
                        ShopScreen.owned[index + ShopScreen.slotLimit] = 1;
                        GameView.textBox.buildBuyMenu();
                        GameView.hideDialog();
                        return;
                    }
                    case 75: {
                        // Stores the map id, makes the icon set the current scene and resets its
                        // turn state.
                        byte mapId = net.input().readByte();
                        MathUtil.log("Map ID = " + mapId);
                        GameView.hideDialog();
                        GameStateValues.mapId = mapId;
                        GameView.currentScene = GameView.iconSet;
                        GameView.iconSet.resetTurn();
                        return;
                    }
                    case 76: {
                        byte boardId;
                        // Board id and variant are stored in GameStateValues. The board index and
                        // name update the entry in BoardList.
                        GameStateValues.boardId = boardId = net.input().readByte();
                        byte boardIndex = net.input().readByte();
                        String boardName = net.input().readUTF();
                        byte boardVariant;
                        GameStateValues.boardVariant = boardVariant = net.input().readByte();
                        MathUtil.log("boardID= " + boardIndex + " boardName= " + boardName);
                        BoardList.setBoardName(boardIndex, boardName);
                        return;
                    }
                    case 78: {
                        // A leading boolean selects between two layouts. True carries a counted
                        // group of player records for ServerController.showGroupList. False
                        // carries an invitation whose accept action sends a request with room id,
                        // board id and password, and whose other action closes the menu.
                        if (net.input().readBoolean()) {
                            byte count = net.input().readByte();
                            Vector group = new Vector();

                            for (int i = 0; i < count; i++) {
                                FriendEntry entry;
                                (entry = new FriendEntry()).name = net.input().readUTF();
                                entry.id = net.input().readInt();
                                entry.gun = net.input().readByte();
                                entry.money = net.input().readInt();
                                entry.level = net.input().readByte();
                                entry.percent = net.input().readByte();

                                // All five equipment shorts are read before recalcLevel and
                                // refreshEquip run, and each entry is marked ready.
                                for (int slot = 0; slot < 5; slot++) {
                                    entry.equip[entry.gun][slot] = net.input().readShort();
                                }

                                entry.recalcLevel();
                                entry.refreshEquip();
                                entry.ready = true;
                                group.addElement(entry);
                            }

                            GameView.hideDialog();
                            ServerController.showGroupList(group);
                            return;
                        }

                        MathUtil.log("Someone invite ");
                        String inviteText = net.input().readUTF();
                        byte roomId = net.input().readByte();
                        byte boardId = net.input().readByte();
                        String password = net.input().readUTF();
                        GameView.showChoice(inviteText, new SendRequestAction(this, roomId, boardId, password), new CloseMenuAction(this));
                        return;
                    }
                    case 80: {
                        // The server asks whether a unit's current position is open on the battle
                        // field. The reply is a type-80 packet echoing the unit index and the
                        // boolean.
                        byte index = net.input().readByte();
                        Soldier soldier = PlayerManager.players[index];
                        boolean open = BattleScreen.battleField.isOpen(soldier.x, soldier.y);
                        MessageSender sender = MessageSender.getInstance();
                        Packet reply = new Packet(80);

                        try {
                            reply.output().writeByte(index);
                            reply.output().writeBoolean(open);
                        } catch (IOException e) {
                        }

                        sender.connection.send(reply);
                        reply.close();
                        return;
                    }
                    case 83:
                        // Updates the title screen, then wakes one thread waiting on lock. Leave
                        // and game-over messages wake all of them.
                        GameView.titleScreen.update();
                        synchronized (lock) {
                            lock.notify();
                        }

                        return;
                    case 86:
                        // Arguments are read left to right: two strings, then a byte.
                        this.listener.showInputDialog(net.input().readUTF(), net.input().readUTF(), net.input().readByte());
                        return;
                    case 87: {
                        // Sets the local player's name.
                        String myName = net.input().readUTF();
                        MathUtil.log("myName= " + myName);
                        TerrainMidlet.player.name = myName;
                        return;
                    }
                    case 88: {
                        // Pairs of strings. The first of each pair goes into LevelMenu.labels, and
                        // the second is read and dropped.
                        byte count = net.input().readByte();
                        MathUtil.log("len= " + count);
                        LevelMenu.labels = new String[count];

                        for (int i = 0; i < count; i++) {
                            String label = net.input().readUTF();
                            net.input().readUTF();
                            LevelMenu.labels[i] = label;
                        }

                        return;
                    }
                    case 89: {
                        // Boss records: id, name, power short, gun, then x and y. Each boss is
                        // flagged isBoss and appended to the boss list that type 20 emptied. The
                        // collected positions are handed to the unit manager in one call after the
                        // loop.
                        MathUtil.log("SEND BOSS");
                        byte bossCount;
                        short[] bossX = new short[bossCount = net.input().readByte()];
                        short[] bossY = new short[bossCount];

                        for (int i = 0; i < bossCount; i++) {
                            FriendEntry boss;
                            (boss = new FriendEntry()).id = net.input().readInt();
                            boss.name = net.input().readUTF();
                            boss.bossPower = net.input().readShort();
                            boss.gun = net.input().readByte();
                            boss.isBoss = true;
                            bossX[i] = net.input().readShort();
                            bossY[i] = net.input().readShort();
                            MathUtil.log("x boss= " + bossX[i] + " y boss= " + bossY[i]);
                            GameView.iconSet.bossList.addElement(boss);
                        }

                        BattleScreen.unitManager.addBossPlayers(bossX, bossY);
                        MathUtil.log("HAS SEND BOSS");
                        return;
                    }
                    case 90: {
                        // Versioned resource pack. Each sub-type carries a version byte. Only when
                        // it differs from the cached version do an unsigned-short length and that
                        // many bytes follow, which are applied and stored with the new version. In
                        // either case the handler moves the login progress and requests the next
                        // pack, so the order runs 2, 0, 1, 3, 4, 5, matching progress 15, 30, 45,
                        // 60, 75, 99.
                        MathUtil.log("NHAN FILE PACK");
                        byte packType;
                        switch (packType = net.input().readByte()) {
                            case 0: {
                                byte version;
                                if ((version = net.input().readByte()) != GameView.tileVersion) {
                                    int size;
                                    byte[] data = new byte[size = net.input().readUnsignedShort()];
                                    net.input().read(data, 0, size);
                                    Level.tileData = data;
                                    GameView.storeByte("tileversion2", version);
                                    GameView.storeBytes("tiledata2", data);
                                    MathUtil.log("LOAD PACK 1");
                                }

                                LoginScreen.progress = 30;
                                LoginScreen.maxProgress = 45;
                                // Requests pack 1 with the icon version currently held.
                                MessageSender.getInstance().sendSetPair((byte) 1, GameView.iconVersion);
                                return;
                            }
                            case 1: {
                                byte version;
                                if ((version = net.input().readByte()) != GameView.iconVersion) {
                                    int size;
                                    byte[] data = new byte[size = net.input().readUnsignedShort()];
                                    net.input().read(data, 0, size);
                                    GameStateValues.iconData = data;
                                    GameStateValues.loadIcons();
                                    GameView.storeByte("iconversion2", version);
                                    GameView.storeBytes("icondata2", data);
                                    MathUtil.log("LOAD PACK 2");
                                }

                                LoginScreen.progress = 45;
                                LoginScreen.maxProgress = 60;
                                // Requests pack 3 with the player version currently held.
                                MessageSender.getInstance().sendSetPair((byte) 3, GameView.playerVersion);
                                return;
                            }
                            case 2: {
                                // Set before reading. It is cleared here only when the cached
                                // version already matches; after a fresh download it stays set
                                // until pack 5 clears it.
                                LoginScreen.failed = true;
                                byte version;
                                if ((version = net.input().readByte()) != GameView.valuesVersion) {
                                    GameView.showWait(Strings.waitText());
                                    int size;
                                    byte[] data = new byte[size = net.input().readUnsignedShort()];
                                    net.input().read(data, 0, size);
                                    GameView.parseData(data, (byte) 0);
                                    GameView.storeBytes("valuesdata2", data);
                                    GameView.storeByte("valuesversion2", version);
                                    MathUtil.log("LOAD PACK 3");
                                } else {
                                    GameView.showWait(Strings.emptyText());
                                    LoginScreen.failed = false;
                                }

                                LoginScreen.progress = 15;
                                LoginScreen.maxProgress = 30;
                                // Requests pack 0 with the tile version currently held.
                                MessageSender.getInstance().sendSetPair((byte) 0, GameView.tileVersion);
                                return;
                            }
                            case 3: {
                                byte version;
                                if ((version = net.input().readByte()) != GameView.playerVersion) {
                                    int size;
                                    byte[] data = new byte[size = net.input().readUnsignedShort()];
                                    net.input().read(data, 0, size);
                                    Soldier.resourceData = data;
                                    Soldier.loadImages();
                                    GameView.storeByte("playerVersion2", version);
                                    GameView.storeBytes("playerdata2", data);
                                    MathUtil.log("LOAD PACK 4");
                                }

                                LoginScreen.progress = 60;
                                LoginScreen.maxProgress = 75;
                                // Requests pack 4 with the equipment version currently held.
                                MessageSender.getInstance().sendSetPair((byte) 4, GameView.equipVersion);
                                return;
                            }
                            case 4: {
                                byte version;
                                if ((version = net.input().readByte()) != GameView.equipVersion) {
                                    int size = net.input().readUnsignedShort();
                                    MathUtil.log("file lent= " + size);
                                    byte[] data = new byte[size];
                                    net.input().read(data, 0, size);
                                    GameView.parseData(data, (byte) 1);
                                    GameView.storeByte("equipVersion2", version);
                                    GameView.storeBytes("equipdata2", data);
                                }

                                LoginScreen.progress = 75;
                                LoginScreen.maxProgress = 90;
                                // Requests pack 5 with the level version currently held.
                                MessageSender.getInstance().sendSetPair((byte) 5, GameView.levelVersion);
                                return;
                            }
                            case 5: {
                                byte version;
                                if ((version = net.input().readByte()) != GameView.levelVersion) {
                                    int size;
                                    byte[] data = new byte[size = net.input().readUnsignedShort()];
                                    net.input().read(data, 0, size);
                                    GameView.parseData(data, (byte) 2);
                                    GameView.storeByte("levelCVersion2", version);
                                    GameView.storeBytes("levelCData2", data);
                                }

                                // Last pack: the progress stops at 99 without setting a new
                                // maximum. The pair (6, 0) is sent, and the listener saves the
                                // login and starts the game.
                                LoginScreen.progress = 99;
                                LoginScreen.failed = false;
                                MessageSender.getInstance().sendSetPair((byte) 6, (byte) 0);
                                GameView.hideDialog();
                                this.listener.saveLoginAndStart();
                                return;
                            }
                            default:
                                return;
                        }
                    }
                    case 92: {
                        // Short count followed by that many level shorts. This replaces
                        // Level.levelTable.
                        short count;
                        Level.levelTable = new short[count = net.input().readShort()];

                        for (int i = 0; i < count; i++) {
                            Level.levelTable[i] = net.input().readShort();
                        }

                        return;
                    }
                    case 93: {
                        // Moves a unit to x, y and points the camera at it. In the battle scene,
                        // this thread then waits on lock.
                        byte index = net.input().readByte();
                        short x = net.input().readShort();
                        short y = net.input().readShort();
                        MathUtil.log("FLY  x= " + x + " y= " + y);
                        PlayerManager.movePlayer(index, x, y);
                        BattleScreen.camera.follow(index);
                        if (GameView.currentScene == GameView.worldScreen) {
                            synchronized (lock) {
                                lock.wait();
                            }
                        }

                        return;
                    }
                    case 94:
                        // Sends the current slot ids through sendChangeGun without reading the
                        // packet body.
                        MessageSender.getInstance().sendChangeGun(GameView.iconSet.slotIds);
                        return;
                    case 95: {
                        // Starts a drop of the given type on the unit. In the battle scene, this
                        // thread then waits on lock.
                        MathUtil.log("CAPTURE");
                        byte index = net.input().readByte();
                        byte dropType = net.input().readByte();
                        PlayerManager.players[index].beginDrop(dropType);
                        if (GameView.currentScene == GameView.worldScreen) {
                            synchronized (lock) {
                                lock.wait();
                            }
                        }

                        return;
                    }
                    case 96: {
                        // Marks the captive as captured and jailed and gives the captor a capture
                        // timer of 3. In the battle scene, this thread then waits on lock.
                        byte captor = net.input().readByte();
                        byte captive = net.input().readByte();
                        PlayerManager.players[captive].captured = true;
                        PlayerManager.players[captive].jailed = true;
                        PlayerManager.players[captor].captureTimer = 3;
                        if (GameView.currentScene == GameView.worldScreen) {
                            synchronized (lock) {
                                lock.wait();
                            }
                        }

                        return;
                    }
                    case 97: {
                        // Exp gain short, then a mode byte. Mode 0 carries only a new percent,
                        // read before the gain is shown. Mode 1 carries level, percent and point,
                        // read after it. Any other mode reads nothing more.
                        short expGain = net.input().readShort();
                        byte mode;
                        if ((mode = net.input().readByte()) == 0) {
                            TerrainMidlet.player.percent = net.input().readByte();
                            MathUtil.log("percen 0 = " + TerrainMidlet.player.percent);
                        }

                        // The gain is shown on BattleScreen.currentUnit for every mode.
                        PlayerManager.players[BattleScreen.currentUnit].showExpGain(expGain);
                        if (mode == 1) {
                            byte level = net.input().readByte();
                            byte percent = net.input().readByte();
                            short point = net.input().readShort();
                            TerrainMidlet.player.point = point;
                            MathUtil.log("currLevel= " + level + " currPoint= " + point);
                            TerrainMidlet.player.level = level;
                            TerrainMidlet.player.percent = percent;
                            MathUtil.log("percen 1 = " + TerrainMidlet.player.percent);
                        }

                        return;
                    }
                    case 99:
                        // Own level, percent and point, then five ability shorts, followed by
                        // applyAbilities.
                        TerrainMidlet.player.level = net.input().readByte();
                        TerrainMidlet.player.percent = net.input().readByte();
                        MathUtil.log("level=" + 0);
                        TerrainMidlet.player.point = net.input().readShort();

                        for (int i = 0; i < 5; i++) {
                            TerrainMidlet.player.abilities[i] = net.input().readShort();
                            MathUtil.log("my ability= " + TerrainMidlet.player.abilities[i]);
                        }

                        TerrainMidlet.player.applyAbilities();
                        // When BattleView.pending is set, it is cleared and the shop state is
                        // entered from the title screen.
                        if (BattleView.pending) {
                            BattleView.pending = false;
                            GameView.hideDialog();
                            GameView.shopState.enter(GameView.titleScreen);
                        }

                        return;
                    case 100: {
                        byte index = net.input().readByte();
                        MathUtil.log("Lucky " + index);
                        PlayerManager.players[index].showDamageEffect();
                        synchronized (lock) {
                            lock.wait();
                        }

                        return;
                    }
                    case 101: {
                        // Counted item records: uid, type, id, level, detail string, grade. All
                        // fields are read even when ItemFactory returns null, so the stream stays
                        // aligned and the record is simply dropped. Each kept record becomes a
                        // fresh Item copied from the template, with the record's uid and type.
                        Vector items = new Vector();
                        FriendEntry player = TerrainMidlet.player;
                        byte count = net.input().readByte();
                        MathUtil.log("lent byte= " + count);
                        byte[] levels = new byte[count];
                        String[] details = new String[count];
                        int[] uids = new int[count];
                        byte[] types = new byte[count];
                        byte[] ids = new byte[count];
                        byte[] grades = new byte[count];

                        for (int i = 0; i < count; i++) {
                            uids[i] = net.input().readInt();
                            types[i] = net.input().readByte();
                            ids[i] = net.input().readByte();
                            levels[i] = net.input().readByte();
                            details[i] = net.input().readUTF();
                            grades[i] = net.input().readByte();
                            Item template = ItemFactory.create(types[i], ids[i], levels[i]);
                            Item copy = new Item();
                            // Grade and detail are set on the template first, so the copy below
                            // picks them up.
                            if (template != null) {
                                template.grade = grades[i];
                                template.detail = details[i];
                                copy.code = template.code;
                                copy.slot = template.slot;
                                copy.minLevel = template.minLevel;
                                copy.maxLevel = template.maxLevel;
                                copy.cost = template.cost;
                                copy.damage = template.damage;
                                copy.range = template.range;
                                copy.speed = template.speed;
                                copy.weight = template.weight;
                                copy.category = template.category;
                                copy.slot = template.slot;
                                copy.type = types[i];
                                copy.grade = template.grade;
                                copy.detail = template.detail;
                                copy.uid = uids[i];
                                copy.quantity = template.quantity;
                                // If the player's inventory holds an item in the copy's slot, that
                                // item's uid is overwritten with this record's uid.
                                if (player.inventory.slots[copy.slot] != null) {
                                    player.inventory.slots[copy.slot].uid = uids[i];
                                }

                                // The five entries of each of the five boost arrays are copied
                                // element by element.
                                for (int b = 0; b < 5; b++) {
                                    copy.boostA[b] = template.boostA[b];
                                    copy.boostB[b] = template.boostB[b];
                                    copy.boostC[b] = template.boostC[b];
                                    copy.boostD[b] = template.boostD[b];
                                    copy.boostE[b] = template.boostE[b];
                                }

                                items.addElement(copy);
                            }
                        }

                        // The built list goes to the stats screen in one call after all records
                        // are read.
                        GameView.gameStats.loadItems(items);
                        return;
                    }
                    case 102: {
                        byte mode;
                        // Mode 0 resets the stats and mode 1 reloads them; both refresh the title
                        // screen and hide the dialog.
                        if ((mode = net.input().readByte()) == 0) {
                            GameView.hideDialog();
                            GameView.gameStats.resetStats();
                            GameView.titleScreen.update();
                        }

                        if (mode == 1) {
                            MathUtil.log("TOI DAY HEHHEHEHEHE1111");
                            GameView.gameStats.reloadStats();
                            GameView.titleScreen.update();
                            GameView.hideDialog();
                        }

                        // Mode 2 carries 45 equipment shorts that overwrite gun rows 0 to 8 of the
                        // local player, five per row. The stats screen then closes and returns to
                        // the title screen, unless the resources scene is current.
                        if (mode == 2) {
                            FriendEntry player = TerrainMidlet.player;

                            for (int gunIndex = 0; gunIndex < 9; gunIndex++) {
                                for (int slot = 0; slot < 5; slot++) {
                                    player.equip[gunIndex][slot] = net.input().readShort();
                                    if (gunIndex == 0) {
                                        MathUtil.log("my equip= " + player.equip[gunIndex][slot]);
                                    }
                                }
                            }

                            if (GameView.currentScene != GameView.resources) {
                                GameView.gameStats.closeStats();
                                GameView.gameStats.returnTo(GameView.titleScreen);
                            }
                        }

                        return;
                    }
                    case 103: {
                        // Counted shop item records: type, id, level, detail, price, expire,
                        // grade, quantity. Records whose factory lookup returns null are read and
                        // dropped, but the kept items keep their record index as position, so
                        // positions can skip numbers.
                        Vector items = new Vector();
                        byte count = net.input().readByte();

                        for (int i = 0; i < count; i++) {
                            byte type = net.input().readByte();
                            byte id = net.input().readByte();
                            byte level = net.input().readByte();
                            String detail = net.input().readUTF();
                            int price = net.input().readInt();
                            int expire = net.input().readInt();
                            byte grade = net.input().readByte();
                            byte quantity = net.input().readByte();
                            Item item;
                            if ((item = ItemFactory.create(type, id, level)) != null) {
                                item.grade = grade;
                                item.detail = detail;
                                item.price = price;
                                item.expire = expire;
                                item.quantity = quantity;
                                item.type = type;
                                item.used = false;
                                item.position = i;
                                items.addElement(item);
                            }
                        }

                        GameView.itemList.addItems(items);
                        GameView.titleScreen.refreshSlots();
                        GameView.hideDialog();
                        return;
                    }
                    case 104: {
                        // The success text is shown before the mode byte is read. Mode 0 carries
                        // one item with a counted run of extra bytes, mode 1 a text line for the
                        // resources screen, and mode 2 the 9 x 5 equipment grid.
                        GameView.showMessage("Giao d\u1ecbch th\u00e0nh c\u00f4ng");
                        byte mode;
                        if ((mode = net.input().readByte()) == 0) {
                            int uid = net.input().readInt();
                            byte type = net.input().readByte();
                            byte id = net.input().readByte();
                            byte level = net.input().readByte();
                            String detail = net.input().readUTF();
                            byte extraCount;
                            byte[] extras = new byte[extraCount = net.input().readByte()];

                            for (int i = 0; i < extraCount; i++) {
                                extras[i] = net.input().readByte();
                            }

                            byte grade = net.input().readByte();
                            Item template = ItemFactory.create(type, id, level);
                            Item copy = null;
                            if (template != null) {
                                copy = new Item();
                                FriendEntry player = TerrainMidlet.player;
                                copy.code = template.code;
                                copy.slot = template.slot;
                                copy.category = template.category;
                                copy.type = template.type;
                                copy.maxLevel = template.maxLevel;
                                copy.cost = template.cost;
                                copy.damage = template.damage;
                                copy.range = template.range;
                                copy.speed = template.speed;
                                copy.weight = template.weight;
                                copy.grade = grade;
                                copy.detail = detail;
                                copy.uid = uid;
                                copy.quantity = template.quantity;

                                for (int b = 0; b < 5; b++) {
                                    copy.boostA[b] = template.boostA[b];
                                    copy.boostB[b] = template.boostB[b];
                                    copy.boostC[b] = template.boostC[b];
                                }

                                // The uid is copied into the inventory only when that slot holds
                                // an item with the same code. Type 101 checks only that the slot
                                // is filled.
                                if (player.inventory.slots[copy.slot] != null && player.inventory.slots[copy.slot].code == copy.code) {
                                    player.inventory.slots[copy.slot].uid = uid;
                                }
                            }

                            GameView.gameStats.addItem(copy);
                        }

                        if (mode == 1) {
                            String text = net.input().readUTF();
                            GameView.resources.addText(text);
                        }

                        if (mode == 2) {
                            FriendEntry player = TerrainMidlet.player;

                            for (int gunIndex = 0; gunIndex < 9; gunIndex++) {
                                for (int slot = 0; slot < 5; slot++) {
                                    player.equip[gunIndex][slot] = net.input().readShort();
                                }
                            }
                        }

                        return;
                    }
                    case 105: {
                        // Replaces the local player's money and score with the values sent.
                        int money = net.input().readInt();
                        int score = net.input().readInt();
                        TerrainMidlet.player.money = money;
                        TerrainMidlet.player.score = score;
                        return;
                    }
                    case 106: {
                        // Wire order is second, then first; they are passed as first, then second.
                        byte second = net.input().readByte();
                        byte first = net.input().readByte();
                        BattleScreen.setUnitVisible(first, second);
                        return;
                    }
                    case 107: {
                        // Same order swap as type 106, passed to setUnitBlocked.
                        byte second = net.input().readByte();
                        byte first = net.input().readByte();
                        BattleScreen.setUnitBlocked(first, second);
                        return;
                    }
                    case 108: {
                        // Marks one unit as done.
                        byte unit = net.input().readByte();
                        BattleScreen.setUnitDone(unit);
                        return;
                    }
                    case 109: {
                        // Mode 0 adds a marker with its id and an int position. Mode 1 finishes
                        // the marker with that id. Other modes read only the id.
                        byte mode = net.input().readByte();
                        byte markerId = net.input().readByte();
                        if (mode == 0) {
                            int x = net.input().readInt();
                            int y = net.input().readInt();
                            BattleScreen.addMarker(new ExploreEvent(markerId, x, y));
                        }

                        if (mode == 1) {
                            MathUtil.log("BOM EXPLORE id=" + markerId);
                            BattleScreen.finishMarker((int) markerId);
                        }

                        return;
                    }
                    case 110: {
                        // Exactly ten (kind, value, amount) records, then the lucky number byte.
                        Vector entries = new Vector();
                        for (int i = 0; i < 10; i++) {
                            byte kind = net.input().readByte();
                            byte value = net.input().readByte();
                            int amount = net.input().readInt();
                            entries.addElement(new LuckyEntry(kind, value, amount));
                        }

                        byte luckyNumber = net.input().readByte();
                        MathUtil.log("LUCKY NUMB= " + luckyNumber);
                        GameView.hideDialog();
                        GameView.luckyList.setEntries(entries, luckyNumber);
                        return;
                    }
                    case 112:
                        // Sets the four rarity counters of item table slots 12 to 15 that the
                        // battle-start message decrements.
                        MathUtil.log("Tra ve 4 Slot");
                        ItemTable.slotAt(12).rarity = net.input().readByte();
                        ItemTable.slotAt(13).rarity = net.input().readByte();
                        ItemTable.slotAt(14).rarity = net.input().readByte();
                        ItemTable.slotAt(15).rarity = net.input().readByte();
                        return;
                    case 113: {
                        // Unit index and a charge byte passed to setCharge.
                        byte index = net.input().readByte();
                        byte angry = net.input().readByte();
                        MathUtil.log("angry= " + angry);
                        PlayerManager.players[index].setCharge(angry);
                        return;
                    }
                    default:
                        return;
                }
            } catch (Exception e) {
                // Every read or handling failure ends here. The stack trace is printed and the
                // rest of the packet is dropped, while state changed before the failing read stays
                // changed.
                e.printStackTrace();
                return;
            }
        }
    }

    /**
     * Must be called before any connection callback or listener-routed message, or those calls
     * throw on a null listener.
     */
    public final void setListener(ServerController listener) {
        this.listener = listener;
    }

    /**
     * Drops the singleton and resets the static fields. The lock becomes null, so any later
     * synchronized block on it throws until cinitclone creates a new one. A thread still waiting
     * on the old lock object cannot be woken through the new one.
     */
    public static void clears() {
        instance = null;
        turnStarted = false;
        lock = null;
        sequence = 0;
    }
}
