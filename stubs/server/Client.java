/*
 * Stand-in for the game's server: it is not the real server and does not reproduce it.
 * One client connection: the client's framing (type byte, unsigned 16-bit length, payload, as
 * game/Session2.write and game/PacketReader.run use it; the stand-in never sends the -27 key, so
 * nothing is XOR-coded), and the answer to each command the client sends (game/Session), in the
 * layouts game/Sync reads.
 */
package server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import server.GameServer.Account;
import server.GameServer.Board;
import server.GameServer.Equip;
import server.GameServer.Member;
import server.GameServer.Room;

final class Client {

    /** An outgoing message: command number and a DataOutputStream payload. */
    static final class Out {
        final int type;
        private final ByteArrayOutputStream bo = new ByteArrayOutputStream();
        private final DataOutputStream d = new DataOutputStream(bo);

        Out(int type) {
            this.type = type;
        }

        Out b(int v) {
            try {
                d.writeByte(v);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return this;
        }

        Out bool(boolean v) {
            return b(v ? 1 : 0);
        }

        Out s(int v) {
            try {
                d.writeShort(v);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return this;
        }

        Out i(int v) {
            try {
                d.writeInt(v);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return this;
        }

        Out utf(String v) {
            try {
                d.writeUTF(v == null ? "" : v);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return this;
        }

        Out raw(byte[] v) {
            try {
                d.write(v);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return this;
        }

        Out parts(short[] p) {
            for (int k = 0; k < 5; k++) {
                s(p[k]);
            }
            return this;
        }

        byte[] frame() {
            byte[] payload = bo.toByteArray();
            if (payload.length > 0xFFFF) {
                throw new IllegalStateException("payload of " + type + " too long: " + payload.length);
            }
            byte[] f = new byte[3 + payload.length];
            f[0] = (byte) type;
            f[1] = (byte) (payload.length >> 8);
            f[2] = (byte) payload.length;
            System.arraycopy(payload, 0, f, 3, payload.length);
            return f;
        }
    }

    private static final byte[] CLOSE = new byte[0];

    final GameServer srv;
    private final Socket socket;
    private final LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<byte[]>();
    private final String peer;
    Account account;
    Board board;
    Battle.Training training;
    int[] itemSlots = new int[0];
    private List<Object[]> shopList = new ArrayList<Object[]>(); // {character, slot, itemId, buyPrice}
    private List<Equip> pendingSale; // pieces of the last chest question (104 type 1), sold on type 2
    private boolean closed;

    Client(GameServer srv, Socket socket) {
        this.srv = srv;
        this.socket = socket;
        this.peer = socket.getRemoteSocketAddress().toString();
    }

    String who() {
        return account != null ? account.user : peer;
    }

    void start() {
        Thread reader = new Thread("server-read " + peer) {
            public void run() {
                readLoop();
            }
        };
        Thread writer = new Thread("server-write " + peer) {
            public void run() {
                writeLoop();
            }
        };
        reader.start();
        writer.start();
        GameServer.log(peer + " connected");
    }

    void send(Out o) {
        if (!closed) {
            queue.offer(o.frame());
        }
    }

    void close() {
        if (!closed) {
            closed = true;
            queue.offer(CLOSE);
        }
    }

    private void writeLoop() {
        try {
            OutputStream out = socket.getOutputStream();
            while (true) {
                byte[] f = queue.take();
                if (f == CLOSE) {
                    break;
                }
                out.write(f);
                out.flush();
                if (f[0] != 90) {
                    GameServer.log("-> " + who() + " " + f[0] + " (" + (f.length - 3) + " bytes)");
                } else {
                    GameServer.log("-> " + who() + " 90 pack " + f[3] + " (" + (f.length - 3) + " bytes)");
                }
            }
        } catch (Exception e) {
            GameServer.log(who() + " write: " + e);
        }
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    private void readLoop() {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                int type = in.readByte();
                int len = in.readUnsignedShort();
                byte[] data = new byte[len];
                in.readFully(data);
                synchronized (GameServer.LOCK) {
                    GameServer.log("<- " + who() + " " + type + " (" + len + " bytes)");
                    try {
                        handle(type, new DataInputStream(new ByteArrayInputStream(data)), len);
                    } catch (EOFException e) {
                        GameServer.log("command " + type + " from " + who() + " is too short");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (IOException e) {
            // end of connection
        }
        synchronized (GameServer.LOCK) {
            GameServer.log(who() + " disconnected");
            leaveBoard();
            training = null;
            srv.online.remove(this);
            close();
        }
    }

    private void message(String text) {
        send(new Out(4).utf(text));
    }

    private void info(String text) {
        send(new Out(10).utf(text));
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(int type, DataInputStream p, int len) throws IOException {
        switch (type) {
            case 1:
                login(p.readUTF(), p.readUTF(), p.readUTF());
                return;
            case 35:
                register(p.readUTF());
                return;
            case 30:
                if (account == null) {
                    return; // provider byte sent on connecting
                }
                ranking(p.readByte());
                return;
            case 127: // agent text
            case 114: // phone model
            case 42:  // ping
            case 80:  // solid-at-unit answer (the stand-in never asks)
            case 58:
            case 71:
                return;
            case 85: {
                int kind = p.readByte();
                String text = p.readUTF();
                if (kind == 4) {
                    passwordBySms(text);
                } else {
                    message("The stand-in server does not handle this request: " + text);
                }
                return;
            }
            default:
                break;
        }
        if (account == null) {
            message("Please log in first.");
            return;
        }
        switch (type) {
            case 90:
                pack(p.readByte());
                return;
            case 6:
                roomList();
                return;
            case 7:
                boardList(p.readByte());
                return;
            case 8:
                join(p.readByte(), p.readByte(), p.readUTF());
                return;
            case 28:
                quickPlay(p.readByte());
                return;
            case 9:
                chat(p.readUTF());
                return;
            case 11:
                kick(p.readInt());
                return;
            case 15:
                leaveBoard();
                return;
            case 16:
                ready(p.readBoolean());
                return;
            case 18:
                if (ownerCheck()) {
                    board.password = p.readUTF();
                    toBoard(boardLabel(board), null);
                }
                return;
            case 19:
                bet(p.readInt());
                return;
            case 20:
                startBattle();
                return;
            case 54:
                if (ownerCheck()) {
                    board.name = p.readUTF();
                    toBoard(boardLabel(board), null);
                }
                return;
            case 56:
                size(p.readByte());
                return;
            case 75:
                map(p.readByte());
                return;
            case 78:
                invite(p.readBoolean(), p.readInt());
                return;
            case 69:
                chooseCharacter(p.readByte());
                return;
            case 68:
                itemSlots = new int[len];
                for (int k = 0; k < len; k++) {
                    itemSlots[k] = p.readByte();
                }
                return;
            case 21:
            case 53:
                if (battle() != null) {
                    battle().onMove(this, type, p.readShort(), p.readShort());
                }
                return;
            case 22:
            case 84:
                fire(type, p, len);
                return;
            case 79: {
                int n = p.readByte();
                int[][] hits = new int[Math.max(0, n)][];
                for (int k = 0; k < n; k++) {
                    hits[k] = new int[] {p.readInt(), p.readInt()};
                }
                if (battle() != null) {
                    battle().onHits(this, hits);
                }
                return;
            }
            case 23:
                if (battle() != null) {
                    battle().onShotDone(this);
                }
                return;
            case 26:
                if (battle() != null) {
                    battle().onItem(this, p.readByte());
                }
                return;
            case 49:
                if (battle() != null) {
                    battle().onSkip(this);
                }
                return;
            case 83:
                training(p.readByte());
                return;
            case 74:
                buyCharacter(p.readByte(), p.readByte());
                return;
            case 72:
                buyItems(p);
                return;
            case 103:
                equipShop();
                return;
            case 104:
                equipTrade(p);
                return;
            case 99:
                stats();
                return;
            case 98:
                spendPoints(new int[] {p.readShort(), p.readShort(), p.readShort(), p.readShort(), p.readShort()});
                return;
            case 102: {
                int[] ids = new int[len / 4];
                for (int k = 0; k < ids.length; k++) {
                    ids[k] = p.readInt();
                }
                saveEquipment(ids);
                return;
            }
            case 29:
                friends();
                return;
            case 36:
                search(p.readUTF());
                return;
            case 32:
                addFriend(p.readInt());
                return;
            case 33:
                removeFriend(p.readInt());
                return;
            case 34:
                playerInfo(p.readInt());
                return;
            case 5:
                privateMessage(p.readInt(), p.readUTF());
                return;
            case 81:
                changePassword(p.readUTF(), p.readUTF());
                return;
            case 44:
                services();
                return;
            case 77:
                p.readUTF();
                p.readUTF();
                p.readUTF();
                info("Card not accepted: the stand-in billing answers unpaid.");
                return;
            case 110:
                luckyWheel(p.readInt());
                return;
            case 38:
                avatar(p.readShort());
                return;
            default:
                GameServer.log("command " + type + " is not handled by the stand-in");
        }
    }

    private Battle battle() {
        return board != null && board.playing() ? board.battle : null;
    }

    // ---------------------------------------------------------------- login and packs

    private void login(String user, String password, String version) {
        // A client older than the version the stand-in publishes (property standin.clientVersion,
        // none by default) is not logged in: 48 offers the download instead.
        String current = System.getProperty("standin.clientVersion");
        if (current != null && !current.equals(version)) {
            GameServer.log("client " + version + " is not " + current + ": update offered");
            send(new Out(48).utf("Version " + current + " is out. Download it now?")
                    .utf("http://127.0.0.1:" + (srv.httpPort > 0 ? srv.httpPort : srv.port) + "/client-" + current + ".jar"));
            return;
        }
        Account a = srv.accounts.get(user.toLowerCase());
        if (a == null || !a.password.equals(password)) {
            GameServer.log("login refused for '" + user + "'");
            message("Wrong user name or password.");
            return;
        }
        Client old = srv.clientOf(a.id);
        if (old != null && old != this) {
            old.leaveBoard();
            old.account = null;
            old.close();
        }
        account = a;
        GameServer.log("login " + a.user + " (client " + version + ")");
        // 64: game configuration (character-shop rows, slot count 8, no boss maps)
        Out cfg = new Out(64).b(Packs.CHARACTERS);
        for (int c = 0; c < Packs.CHARACTERS; c++) {
            cfg.b(30 + 7 * c);
        }
        cfg.b(Packs.CHARACTERS);
        for (int c = 0; c < Packs.CHARACTERS; c++) {
            cfg.s(10); // the character's lowest aim angle (game/Unit.minAngles), degrees above level
        }
        cfg.b(Packs.CHARACTERS);
        for (int c = 0; c < Packs.CHARACTERS; c++) {
            cfg.b(10 + 2 * c);
        }
        cfg.b(Packs.CHARACTERS);
        for (int c = 0; c < Packs.CHARACTERS; c++) {
            cfg.b(20 + c);
        }
        send(cfg.b(8).b(0));
        // 88: room-group labels
        Out groups = new Out(88).b(GameServer.ROOM_GROUPS.length);
        for (String g : GameServer.ROOM_GROUPS) {
            groups.utf(g).utf("");
        }
        send(groups);
        // 92: map sprite ids that are not solid
        Out blocked = new Out(92).s(Packs.DECORATION_IDS.length);
        for (short id : Packs.DECORATION_IDS) {
            blocked.s(id);
        }
        send(blocked);
        // 3: the player
        Out me = new Out(3).i(a.id).i(a.money).i(a.gold).b(a.character);
        for (int c = 0; c < Packs.CHARACTERS; c++) {
            me.parts(a.equips[c]);
        }
        for (int k = 0; k < GameServer.ITEM_KINDS; k++) {
            me.b(a.items[k]).s(srv.itemPrices[k]);
        }
        for (int c = 3; c < Packs.CHARACTERS; c++) {
            me.bool(a.ownedCharacters[c]).s(characterCoins(c) / 1000).s(characterGold(c));
        }
        me.utf("Event").utf("http://127.0.0.1:" + (srv.httpPort > 0 ? srv.httpPort : srv.port) + "/event");
        send(me);
        send(new Out(87).utf(a.name));
        stats(); // 99: the player's level, percent, free points and abilities
    }

    static int characterCoins(int c) {
        return 5000 * c;
    }

    static int characterGold(int c) {
        return 20 * c;
    }

    private void pack(int type) {
        if (type >= 0 && type < 6) {
            byte[] data = srv.packs.packData[type];
            send(new Out(90).b(type).b(srv.packs.packVersion[type]).s(data.length).raw(data));
            return;
        }
        // 90 (6, 0) ends the chain: the client has pack 4, so equipment can be listed now
        sendEquipment();
        sendMoney();
        for (Object[] m : account.inbox) {
            send(new Out(5).i((Integer) m[0]).utf((String) m[1]).utf((String) m[2]));
        }
        account.inbox.clear();
        // the notice page the stand-in's operator has posted (property standin.news), if any
        String news = System.getProperty("standin.news");
        if (news != null && news.length() > 0) {
            send(new Out(46).utf(news));
        }
    }

    private void sendEquipment() {
        List<Equip> list = account.equipment;
        int n = Math.min(127, list.size());
        Out o = new Out(101).b(n);
        for (int k = 0; k < n; k++) {
            Equip e = list.get(k);
            o.i(e.instanceId).b(e.character).b(e.slot).b(e.itemId).utf(e.label).b(e.amount);
        }
        send(o);
    }

    private void sendMoney() {
        send(new Out(105).i(account.money).i(account.gold));
    }

    /**
     * 85 (4, user name) from the login screen: the stand-in answers with 63, a prompt and the SMS
     * (text and number) that would have the password sent back; the SMS goes to the billing
     * stand-in, which answers unpaid.
     */
    private void passwordBySms(String name) {
        Account a = srv.accounts.get(name.toLowerCase().trim());
        if (a == null) {
            message("No account named " + name + ".");
            return;
        }
        send(new Out(63).utf("Get the password of " + a.user + " by SMS?").utf("PASS " + a.user).utf("8000"));
    }

    private void register(String name) {
        // 35: SMS instructions; the SMS goes to the billing stand-in, which answers unpaid
        if (srv.accounts.containsKey(name.toLowerCase())) {
            message("The name " + name + " is taken.");
            return;
        }
        send(new Out(35).utf(name).bool(true).utf("REG ").utf("8000"));
    }

    // ---------------------------------------------------------------- lobby

    private void roomList() {
        Out o = new Out(6);
        for (Room r : srv.rooms) {
            int members = 0, capacity = 0;
            for (Board b : r.boards) {
                members += b.count();
                capacity += b.maxPlayers;
            }
            int state = members * 3 / Math.max(1, capacity);
            o.b(r.id).b(Math.min(2, state)).b(0).b(r.group);
        }
        send(o);
    }

    private void boardList(int roomId) {
        if (roomId < 0 || roomId >= srv.rooms.length) {
            message("No such room.");
            return;
        }
        Out o = new Out(7).b(roomId);
        for (Board b : srv.rooms[roomId].boards) {
            o.b(b.no).b(b.count()).b(b.maxPlayers).bool(b.password.length() > 0).i(b.bet).bool(b.playing())
                    .utf(b.name).b(b.maxPlayers / 2 - 1);
        }
        send(o);
    }

    static Out boardPacket(Board b) {
        Out o = new Out(8).i(b.ownerId).i(b.bet).b(b.mapId).b(b.maxPlayers);
        for (Member m : b.seats) {
            if (m == null) {
                o.i(-1);
            } else {
                o.i(m.id).utf(m.name).i(m.money()).b(m.level).b(m.character).parts(m.parts).bool(m.ready);
            }
        }
        return o;
    }

    static Out boardLabel(Board b) {
        return new Out(76).b(b.room.id).b(b.no).utf(b.name).b(0);
    }

    static Out joinPacket(int seat, Member m) {
        return new Out(12).b(seat).i(m.id).utf(m.name).b(m.level).b(m.character).parts(m.parts);
    }

    /** Sends to every logged-in member of my board except {@code except}. */
    private void toBoard(Out o, Client except) {
        toBoard(board, o, except);
    }

    static void toBoard(Board b, Out o, Client except) {
        if (b == null) {
            return;
        }
        for (Member m : b.seats) {
            if (m != null && m.client != null && m.client != except) {
                m.client.send(o);
            }
        }
    }

    private void join(int roomId, int boardNo, String password) {
        if (roomId < 0 || roomId >= srv.rooms.length || boardNo < 0 || boardNo >= GameServer.BOARDS_PER_ROOM) {
            message("No such board.");
            return;
        }
        Board b = srv.rooms[roomId].boards[boardNo];
        if (b == board) {
            send(boardPacket(b));
            return;
        }
        if (b.playing()) {
            message("A battle is being played on that board.");
            return;
        }
        if (b.password.length() > 0 && !b.password.equals(password)) {
            message("Wrong board password.");
            return;
        }
        int seat = -1;
        for (int k = 0; k < b.maxPlayers && seat < 0; k++) {
            if (b.seats[k] == null) {
                seat = k;
            }
        }
        for (int k = 0; k < b.maxPlayers && seat < 0; k++) {
            if (b.seats[k].client == null) { // a computer player gives up its seat
                Member ai = b.seats[k];
                b.seats[k] = null;
                toBoard(b, new Out(14).i(ai.id).i(b.ownerId), null);
                seat = k;
            }
        }
        if (seat < 0) {
            message("The board is full.");
            return;
        }
        leaveBoard();
        Member m = new Member();
        m.id = account.id;
        m.name = account.name;
        m.level = account.level;
        m.character = account.character;
        m.parts = account.equips[account.character];
        m.client = this;
        m.account = account;
        if (b.humans() == 0) {
            b.ownerId = account.id;
        }
        m.ready = b.ownerId == account.id;
        toBoard(b, joinPacket(seat, m), null);
        b.seats[seat] = m;
        board = b;
        send(boardPacket(b));
        send(boardLabel(b));
        send(new Out(75).b(b.mapId));
    }

    private void quickPlay(int mode) {
        int want = mode >= 1 && mode <= 4 ? 2 * mode : 0;
        for (Room r : srv.rooms) {
            for (Board b : r.boards) {
                if (b != board && !b.playing() && b.password.length() == 0 && (want == 0 || b.maxPlayers == want)
                        && b.count() < b.maxPlayers) {
                    join(r.id, b.no, "");
                    return;
                }
            }
        }
        for (Room r : srv.rooms) {
            for (Board b : r.boards) {
                if (b.count() == 0 && b != board) {
                    if (want > 0) {
                        b.maxPlayers = want;
                    }
                    join(r.id, b.no, "");
                    return;
                }
            }
        }
        message("No free board.");
    }

    void leaveBoard() {
        Board b = board;
        if (b == null) {
            return;
        }
        board = null;
        Member m = b.member(account.id);
        if (m != null) {
            removeMember(b, m, false);
        }
    }

    /** Takes a member off a board, passing the board on or clearing it when no player is left. */
    static void removeMember(Board b, Member m, boolean kicked) {
        int seat = b.seatOf(m.id);
        if (seat < 0) {
            return;
        }
        b.seats[seat] = null;
        if (m.client != null && m.client.board == b) {
            m.client.board = null;
        }
        if (b.playing()) {
            b.battle.onLeave(seat);
        }
        if (b.humans() == 0) {
            Arrays.fill(b.seats, null);
            b.ownerId = -1;
            b.name = "";
            b.password = "";
            b.bet = 0;
            b.battle = null;
            return;
        }
        if (b.ownerId == m.id) {
            for (Member o : b.seats) {
                if (o != null && o.client != null) {
                    b.ownerId = o.id;
                    o.ready = true;
                    break;
                }
            }
        }
        if (!kicked) {
            toBoard(b, new Out(14).i(m.id).i(b.ownerId), null);
        }
    }

    private boolean ownerCheck() {
        if (board == null) {
            message("You are not on a board.");
            return false;
        }
        if (board.ownerId != account.id) {
            message("Only the board owner can do that.");
            return false;
        }
        if (board.playing()) {
            message("A battle is being played.");
            return false;
        }
        return true;
    }

    private void chat(String text) {
        if (board != null) {
            toBoard(new Out(9).i(account.id).utf(text), this);
        }
    }

    private void kick(int id) {
        if (!ownerCheck()) {
            return;
        }
        Member m = board.member(id);
        if (m == null || id == account.id) {
            message("That player is not on the board.");
            return;
        }
        toBoard(new Out(11).s(0).i(id), null);
        removeMember(board, m, true);
    }

    private void ready(boolean r) {
        if (board == null) {
            return;
        }
        Member m = board.member(account.id);
        if (m != null) {
            m.ready = r || board.ownerId == account.id;
            toBoard(new Out(16).i(account.id).bool(m.ready), null);
        }
    }

    private void bet(int amount) {
        if (!ownerCheck()) {
            return;
        }
        if (amount < 0 || amount > account.money) {
            message("You do not have that much money.");
            return;
        }
        board.bet = amount;
        for (Member m : board.seats) {
            if (m != null && m.client != null && m.id != board.ownerId) {
                m.ready = false;
            }
        }
        toBoard(new Out(19).s(0).i(amount), null);
    }

    private void size(int n) {
        if (!ownerCheck()) {
            return;
        }
        if (n != 2 && n != 4 && n != 6 && n != 8) {
            message("A board holds 2, 4, 6 or 8 players.");
            return;
        }
        for (int k = n; k < 8; k++) {
            if (board.seats[k] != null) {
                message("Too many players for that size.");
                return;
            }
        }
        board.maxPlayers = n;
        toBoard(boardPacket(board), null);
    }

    private void map(int index) {
        if (!ownerCheck()) {
            return;
        }
        if (index < 0 || index >= srv.packs.maps.size()) {
            message("No such map.");
            return;
        }
        board.mapId = srv.packs.maps.get(index).id;
        toBoard(new Out(75).b(board.mapId), null);
    }

    private void invite(boolean list, int id) {
        if (list) {
            List<Client> free = new ArrayList<Client>();
            for (Client c : srv.online) {
                if (c != this && c.account != null && c.board == null && free.size() < 30) {
                    free.add(c);
                }
            }
            Out o = new Out(78).bool(true).b(free.size());
            for (Client c : free) {
                Account a = c.account;
                o.utf(a.name).i(a.id).b(a.character).i(a.money).b(a.level).b(a.percent).parts(a.equips[a.character]);
            }
            send(o);
            return;
        }
        Client target = srv.clientOf(id);
        if (board == null) {
            message("You are not on a board.");
        } else if (target == null) {
            message("That player is not online.");
        } else {
            target.send(new Out(78).bool(false).utf(account.name + " invites you to board " + (board.no + 1)
                    + " of room " + (board.room.id + 1) + ".").b(board.room.id).b(board.no).utf(board.name));
        }
    }

    private void chooseCharacter(int c) {
        if (c < 0 || c >= Packs.CHARACTERS || !account.ownedCharacters[c]) {
            message("You do not own that character.");
            return;
        }
        account.character = c;
        Member m = board != null ? board.member(account.id) : null;
        if (m != null && !board.playing()) {
            m.character = c;
            m.parts = account.equips[c];
            // the board's seats follow 71; 69 is the chooser's own answer (its handler leaves the
            // character list for the screen that opened it)
            toBoard(new Out(71).i(account.id).b(c), null);
        }
        send(new Out(69).i(account.id).b(c));
    }

    // ---------------------------------------------------------------- battle

    private void startBattle() {
        if (!ownerCheck()) {
            return;
        }
        for (Member m : board.seats) {
            if (m != null && m.client != null && !m.ready) {
                message(m.name + " is not ready.");
                return;
            }
        }
        // a computer player fills an empty side
        int[] perTeam = new int[2];
        for (int k = 0; k < 8; k++) {
            if (board.seats[k] != null) {
                perTeam[k % 2]++;
            }
        }
        for (int team = 0; team < 2; team++) {
            int need = perTeam[1 - team] - perTeam[team];
            if (perTeam[team] > 0) {
                continue;
            }
            for (int k = team; k < board.maxPlayers && need > 0; k += 2) {
                if (board.seats[k] == null) {
                    Member ai = srv.aiMember();
                    toBoard(joinPacket(k, ai), null);
                    board.seats[k] = ai;
                    need--;
                }
            }
        }
        board.battle = new Battle(srv, board);
        board.battle.start();
    }

    private void fire(int type, DataInputStream p, int len) throws IOException {
        int bullet = p.readByte();
        int x = p.readShort(), y = p.readShort(), angle = p.readShort();
        int force = p.readByte();
        int force2 = len >= 10 ? p.readByte() : 0;
        int shots = p.readByte();
        if (type == 84 || battle() == null) {
            if (training != null) {
                training.onShot(bullet, x, y, angle, force, force2, shots);
            }
            return;
        }
        battle().onShot(this, bullet, x, y, angle, force, force2, shots);
    }

    private void training(int step) {
        if (step == 0) {
            leaveBoard();
            training = new Battle.Training(srv, this);
            training.start();
        } else {
            training = null;
            send(new Out(83));
        }
    }

    // ---------------------------------------------------------------- shops

    private void buyCharacter(int index, int currency) {
        int c = index + 3;
        if (c < 3 || c >= Packs.CHARACTERS) {
            message("No such character.");
            return;
        }
        if (account.ownedCharacters[c]) {
            message("You own that character already.");
            return;
        }
        if (currency == 0 && account.money >= characterCoins(c)) {
            account.money -= characterCoins(c);
        } else if (currency == 1 && account.gold >= characterGold(c)) {
            account.gold -= characterGold(c);
        } else {
            message("Not enough money.");
            return;
        }
        account.ownedCharacters[c] = true;
        for (int s = 0; s < Packs.SLOTS; s++) {
            srv.addEquip(account, c, s, 0);
        }
        send(new Out(74).b(index));
        sendMoney();
        sendEquipment();
    }

    private void buyItems(DataInputStream p) throws IOException {
        int n = p.readByte();
        int[] ids = new int[n], qty = new int[n];
        int total = 0;
        for (int k = 0; k < n; k++) {
            ids[k] = p.readByte();
            qty[k] = p.readByte();
            if (ids[k] < 0 || ids[k] >= GameServer.ITEM_KINDS || qty[k] <= 0) {
                message("No such item.");
                return;
            }
            total += srv.itemPrices[ids[k]] * qty[k];
        }
        if (total > account.money) {
            message("Not enough money.");
            return;
        }
        account.money -= total;
        Out o = new Out(72).b(n);
        for (int k = 0; k < n; k++) {
            account.items[ids[k]] = Math.min(99, account.items[ids[k]] + qty[k]);
            o.b(ids[k]).b(account.items[ids[k]]);
        }
        send(o.i(account.money));
    }

    private void equipShop() {
        shopList = new ArrayList<Object[]>();
        int c = account.character;
        Out o = new Out(103).b(Packs.SLOTS * Packs.ITEMS_PER_SLOT);
        for (int s = 0; s < Packs.SLOTS; s++) {
            for (int k = 0; k < Packs.ITEMS_PER_SLOT; k++) {
                int buy = 500 * (k + 1) + 100 * s;
                shopList.add(new Object[] {c, s, k, buy});
                o.b(c).b(s).b(k).utf("Part " + (c + 1) + "-" + (s + 1) + "-" + (k + 1)).i(buy).i(buy / 2).b(1).b(k);
            }
        }
        send(o);
    }

    private void equipTrade(DataInputStream p) throws IOException {
        int t = p.readByte();
        if (t == 0) {
            int index = p.readShort();
            p.readByte();
            if (index < 0 || index >= shopList.size()) {
                message("No such item in the shop.");
                return;
            }
            Object[] item = shopList.get(index);
            int buy = (Integer) item[3];
            if (account.money < buy) {
                topUpOffer("this piece", buy);
                return;
            }
            account.money -= buy;
            Equip e = srv.addEquip(account, (Integer) item[0], (Integer) item[1], (Integer) item[2]);
            send(new Out(104).b(0).i(e.instanceId).b(e.character).b(e.slot).b(e.itemId).utf(e.label).b(0).b(e.amount));
            sendMoney();
        } else if (t == 1) {
            int n = p.readByte();
            int[] ids = new int[Math.max(0, n)];
            for (int k = 0; k < n; k++) {
                ids[k] = p.readInt();
            }
            // The chest's "send": the stand-in asks whether to sell the pieces that are not worn
            // (104 result 1, a question); the client's yes is type 2.
            List<Equip> sale = new ArrayList<Equip>();
            int gained = 0;
            for (int id : ids) {
                Equip e = find(id);
                if (e != null && !worn(e)) {
                    sale.add(e);
                    gained += (500 * (e.itemId + 1) + 100 * e.slot) / 2;
                }
            }
            if (sale.isEmpty()) {
                pendingSale = null;
                message("Nothing to sell: worn pieces stay.");
            } else {
                pendingSale = sale;
                send(new Out(104).b(1).utf("Sell " + sale.size() + " piece(s) for " + gained + "~?"));
            }
        } else {
            // type 2, the yes to the question: sells the pieces, answers with the loadouts
            int gained = 0;
            if (pendingSale != null) {
                for (Equip e : pendingSale) {
                    if (account.equipment.remove(e)) {
                        gained += (500 * (e.itemId + 1) + 100 * e.slot) / 2;
                    }
                }
                pendingSale = null;
            }
            account.money += gained;
            Out o = new Out(104).b(2);
            for (int c = 0; c < 9; c++) {
                o.parts(account.equips[c]);
            }
            send(o);
            sendMoney();
            sendEquipment();
        }
    }

    private Equip find(int instanceId) {
        for (Equip e : account.equipment) {
            if (e.instanceId == instanceId) {
                return e;
            }
        }
        return null;
    }

    private boolean worn(Equip e) {
        if (account.equips[e.character][e.slot] != e.itemId) {
            return false;
        }
        for (Equip o : account.equipment) {
            if (o != e && o.character == e.character && o.slot == e.slot && o.itemId == e.itemId) {
                return false;
            }
        }
        return true;
    }

    private void stats() {
        Out o = new Out(99).b(account.level).b(account.percent).s(account.points);
        for (short a : account.abilities) {
            o.s(a);
        }
        send(o);
    }

    private void spendPoints(int[] add) {
        int sum = 0;
        for (int a : add) {
            if (a < 0) {
                message("Invalid points.");
                return;
            }
            sum += a;
        }
        if (sum > account.points) {
            message("Not enough points.");
            return;
        }
        account.points -= sum;
        for (int k = 0; k < 5; k++) {
            account.abilities[k] += add[k];
        }
        stats();
    }

    private void saveEquipment(int[] ids) {
        List<Equip> chosen = new ArrayList<Equip>();
        for (int id : ids) {
            if (id == -1) {
                continue; // a slot the player did not change
            }
            Equip e = find(id);
            if (e == null) {
                send(new Out(102).b(1));
                return;
            }
            chosen.add(e);
        }
        for (Equip e : chosen) {
            account.equips[e.character][e.slot] = (short) e.itemId;
        }
        send(new Out(102).b(0));
    }

    // ---------------------------------------------------------------- social

    private void ranking(int page) {
        List<Account> all = new ArrayList<Account>(srv.accounts.values());
        Collections.sort(all, new Comparator<Account>() {
            public int compare(Account a, Account b) {
                return a.level != b.level ? b.level - a.level : b.money - a.money;
            }
        });
        Out o = new Out(30).b(page);
        for (int k = page * 10; k < Math.min(all.size(), page * 10 + 10) && k >= 0; k++) {
            Account a = all.get(k);
            o.i(a.id).utf(a.name).b(a.character).b(a.level).b(a.percent).parts(a.equips[a.character]);
        }
        send(o);
    }

    private void friends() {
        Out o = new Out(29);
        for (int id : account.friends) {
            Account a = srv.accountsById.get(id);
            if (a != null) {
                o.i(a.id).utf(a.name).i(a.money).b(a.character).b(srv.clientOf(a.id) != null ? 1 : 0).b(a.level)
                        .b(a.percent).parts(a.equips[a.character]);
            }
        }
        send(o);
    }

    private void search(String text) {
        String t = text.toLowerCase();
        Out o = new Out(36);
        for (Account a : srv.accounts.values()) {
            if (a != account && (a.name.toLowerCase().contains(t) || a.user.contains(t))) {
                // The client types the name in its user-name mode (small letters) and adds the
                // player whose name equals the typed text, so the login name goes back here.
                o.i(a.id).utf(a.user);
            }
        }
        send(o);
    }

    private void addFriend(int id) {
        Account a = srv.accountsById.get(id);
        int result;
        if (a == null || a == account) {
            result = 1;
        } else if (account.friends.contains(id)) {
            result = 2;
        } else {
            account.friends.add(id);
            result = 0;
        }
        send(new Out(32).b(result));
    }

    private void removeFriend(int id) {
        send(new Out(33).b(account.friends.remove(id) ? 0 : 1));
    }

    private void playerInfo(int id) {
        Account a = srv.accountsById.get(id);
        if (a == null) {
            send(new Out(34).i(-1));
        } else {
            send(new Out(34).i(a.id).utf(a.name).i(a.money).b(a.level).b(a.percent));
        }
    }

    private void privateMessage(int id, String text) {
        Account a = srv.accountsById.get(id);
        if (a == null) {
            message("No such player.");
            return;
        }
        Client c = srv.clientOf(id);
        if (c != null) {
            c.send(new Out(5).i(account.id).utf(account.name).utf(text));
        } else {
            a.inbox.add(new Object[] {account.id, account.name, text});
        }
    }

    private void changePassword(String old, String now) {
        if (!account.password.equals(old)) {
            message("The old password is wrong.");
        } else if (now.length() == 0) {
            message("The new password is empty.");
        } else {
            account.password = now;
            info("Password changed.");
        }
    }

    private void services() {
        // per entry: SMS keyword, the label the list shows, the number (Sync case 44, LinkCommand)
        send(new Out(44).utf("TOPUP").utf("Top up 10000").utf("8010").utf("TOPUP").utf("Top up 50000").utf("8050")
                .utf("GOLD").utf("Buy gold").utf("8090"));
    }

    /** 86: the SMS top-up offer (the client puts the user name for @username); billing answers unpaid. */
    private void topUpOffer(String what, int price) {
        send(new Out(86).utf("Not enough money for " + what + ". Top up by SMS?").utf("NAP @username " + price).b(1));
    }

    private void luckyWheel(int price) {
        if (price != 200 && price != 500 && price != 1000 && price != 1500 && price != 2000) {
            message("No such stake.");
            return;
        }
        if (account.money < price) {
            topUpOffer("this stake", price);
            return;
        }
        account.money -= price;
        Out o = new Out(110);
        int[][] prizes = new int[10][];
        for (int k = 0; k < 10; k++) {
            int kind = k % 4;
            int item = GameServer.RANDOM.nextInt(GameServer.ITEM_KINDS);
            int amount = kind == 0 ? 1 + k % 3 : kind == 1 ? price * (1 + k % 3) : kind == 2 ? 10 * (1 + k % 5) : 0;
            prizes[k] = new int[] {kind, item, amount};
            o.b(kind).b(item).i(amount);
        }
        int win = GameServer.RANDOM.nextInt(10);
        o.b(win);
        int[] w = prizes[win];
        if (w[0] == 0) {
            account.items[w[1]] = Math.min(99, account.items[w[1]] + w[2]);
        } else if (w[0] == 1) {
            account.money += w[2];
        } else if (w[0] == 2) {
            addExp(account, w[2]);
        }
        send(o);
        sendMoney();
    }

    /** Adds experience; returns true when the level went up. */
    static boolean addExp(Account a, int exp) {
        a.percent += exp;
        boolean up = false;
        while (a.percent >= 100) {
            a.percent -= 100;
            a.level = Math.min(127, a.level + 1);
            a.points += 3;
            up = true;
        }
        return up;
    }

    private void avatar(int id) {
        byte[] png = srv.packs.avatar;
        send(new Out(38).s(id).s(png.length).raw(png));
    }
}
