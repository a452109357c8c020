/*
 * Stand-in for the game's server: it is not the real server and does not reproduce it.
 * A small in-memory server that speaks the client's framing on 127.0.0.1 so that the client's own
 * code can run its jobs: accounts, online players, rooms and boards, friends and messages, items and
 * money. It also answers the client's HTTP address lookup (the .../srvip/*.txt file it names) on a second port.
 *
 * Usage: java server.GameServer <port> [<httpPort>] [<accountsFile>]
 */
package server;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public final class GameServer {

    /** Every handler and timer task runs under this lock, so the state needs no other locking. */
    static final Object LOCK = new Object();
    static final Random RANDOM = new Random();

    static final int ROOMS = 4, BOARDS_PER_ROOM = 6, ITEM_KINDS = 32;
    static final String[] ROOM_GROUPS = {"Group 1", "Group 2"};
    /** The last board of the last room starts locked with this password. */
    static final String LOCKED_BOARD_PASSWORD = "1234";

    final int port;
    final int httpPort;
    final Packs packs;
    final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    final Map<Integer, Account> accountsById = new LinkedHashMap<Integer, Account>();
    final List<Client> online = new ArrayList<Client>();
    final Room[] rooms = new Room[ROOMS];
    final Timer timer = new Timer("server-timer", true);
    final int[] itemPrices = new int[ITEM_KINDS];
    private int nextInstanceId = 1;
    private int nextAiId = 900001;

    // ---------------------------------------------------------------- state

    static final class Account {
        int id;
        String user, password, name;
        int money, gold, level, percent, points;
        final short[] abilities = new short[5];
        int character;
        final boolean[] ownedCharacters = new boolean[Packs.CHARACTERS];
        final short[][] equips = new short[Packs.CHARACTERS][Packs.SLOTS];
        final int[] items = new int[ITEM_KINDS];
        final List<Equip> equipment = new ArrayList<Equip>();
        final Set<Integer> friends = new HashSet<Integer>();
        final List<Object[]> inbox = new ArrayList<Object[]>(); // {senderId, senderName, text}
    }

    /** One owned equipment piece: character (category), part slot (type), item id (kind). */
    static final class Equip {
        int instanceId, character, slot, itemId, amount = 1;
        String label;
    }

    /** A board seat: a logged-in player or a computer player. */
    static final class Member {
        int id;
        String name;
        int level, character;
        short[] parts;
        boolean ready;
        Client client;   // null for a computer player
        Account account; // null for a computer player

        int money() {
            return account != null ? account.money : 0;
        }
    }

    static final class Room {
        int id, group;
        final Board[] boards = new Board[BOARDS_PER_ROOM];
    }

    static final class Board {
        Room room;
        int no, maxPlayers = 2, bet, mapId, ownerId = -1;
        String name = "", password = "";
        final Member[] seats = new Member[8];
        Battle battle;

        int count() {
            int n = 0;
            for (Member m : seats) {
                if (m != null) {
                    n++;
                }
            }
            return n;
        }

        int humans() {
            int n = 0;
            for (Member m : seats) {
                if (m != null && m.client != null) {
                    n++;
                }
            }
            return n;
        }

        Member member(int id) {
            for (Member m : seats) {
                if (m != null && m.id == id) {
                    return m;
                }
            }
            return null;
        }

        int seatOf(int id) {
            for (int i = 0; i < 8; i++) {
                if (seats[i] != null && seats[i].id == id) {
                    return i;
                }
            }
            return -1;
        }

        boolean playing() {
            return battle != null && !battle.over;
        }
    }

    // ---------------------------------------------------------------- start-up

    GameServer(int port, int httpPort, File accountsFile) throws IOException {
        this.port = port;
        this.httpPort = httpPort;
        this.packs = new Packs();
        for (int i = 0; i < ITEM_KINDS; i++) {
            itemPrices[i] = 100 + 50 * (i % 8) + 25 * (i / 8);
        }
        loadAccounts(accountsFile);
        for (int r = 0; r < ROOMS; r++) {
            Room room = new Room();
            room.id = r;
            room.group = r * ROOM_GROUPS.length / ROOMS;
            for (int b = 0; b < BOARDS_PER_ROOM; b++) {
                Board board = new Board();
                board.room = room;
                board.no = b;
                board.maxPlayers = 2 + 2 * (b % 4);
                if (r == ROOMS - 1 && b == BOARDS_PER_ROOM - 1) {
                    board.password = LOCKED_BOARD_PASSWORD; // the lobby's locked-board path
                }
                room.boards[b] = board;
            }
            rooms[r] = room;
        }
    }

    private void loadAccounts(File file) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
        try {
            String line;
            int id = 1001;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\\s+");
                if (f.length < 7) {
                    log("accounts: skipped line: " + line);
                    continue;
                }
                Account a = new Account();
                a.id = id++;
                a.user = f[0].toLowerCase();
                a.password = f[1];
                a.name = f[2];
                a.money = Integer.parseInt(f[3]);
                a.gold = Integer.parseInt(f[4]);
                a.level = Integer.parseInt(f[5]);
                a.character = Integer.parseInt(f[6]);
                a.points = 3 * a.level;
                for (int c = 0; c < 3; c++) {
                    a.ownedCharacters[c] = true;
                }
                a.ownedCharacters[a.character] = true;
                for (int i = 0; i < 4; i++) {
                    a.items[i] = 5;
                }
                // one piece of each slot (item 0) for every owned character
                for (int c = 0; c < Packs.CHARACTERS; c++) {
                    for (int s = 0; s < Packs.SLOTS; s++) {
                        if (a.ownedCharacters[c]) {
                            addEquip(a, c, s, 0);
                        }
                    }
                }
                // and a spare piece for the own character's first slot, to change to or sell
                addEquip(a, a.character, 0, 1);
                accounts.put(a.user, a);
                accountsById.put(a.id, a);
            }
        } finally {
            in.close();
        }
        log("accounts: " + accounts.keySet());
    }

    Equip addEquip(Account a, int character, int slot, int itemId) {
        Equip e = new Equip();
        e.instanceId = nextInstanceId++;
        e.character = character;
        e.slot = slot;
        e.itemId = itemId;
        e.label = "Part " + (character + 1) + "-" + (slot + 1) + "-" + (itemId + 1);
        a.equipment.add(e);
        return e;
    }

    Member aiMember() {
        Member m = new Member();
        m.id = nextAiId++;
        m.name = "CPU";
        m.level = 1;
        m.character = 0;
        m.parts = new short[Packs.SLOTS];
        m.ready = true;
        return m;
    }

    Client clientOf(int accountId) {
        for (Client c : online) {
            if (c.account != null && c.account.id == accountId) {
                return c;
            }
        }
        return null;
    }

    TimerTask schedule(long delayMs, final Runnable r) {
        TimerTask t = new TimerTask() {
            public void run() {
                synchronized (LOCK) {
                    try {
                        r.run();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        timer.schedule(t, delayMs);
        return t;
    }

    static void log(String s) {
        System.out.println("[server] " + s);
    }

    void serve() throws IOException {
        ServerSocket ss = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        log("game port 127.0.0.1:" + port);
        while (true) {
            Socket s = ss.accept();
            s.setTcpNoDelay(true);
            Client c = new Client(this, s);
            synchronized (LOCK) {
                online.add(c);
            }
            c.start();
        }
    }

    // ---------------------------------------------------------------- HTTP address lookup

    /** Answers GET .../srvip/<name>.txt with "127.0.0.1:<port>"; the client reaches it as its HTTP proxy. */
    void serveHttp() throws IOException {
        final ServerSocket ss = new ServerSocket(httpPort, 50, InetAddress.getByName("127.0.0.1"));
        log("http port 127.0.0.1:" + httpPort);
        Thread t = new Thread("server-http") {
            public void run() {
                while (true) {
                    try {
                        final Socket s = ss.accept();
                        new Thread("server-http-conn") {
                            public void run() {
                                answerHttp(s);
                            }
                        }.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                }
            }
        };
        t.setDaemon(true);
        t.start();
    }

    private void answerHttp(Socket s) {
        try {
            s.setSoTimeout(10000);
            InputStream in = s.getInputStream();
            StringBuilder head = new StringBuilder();
            int ch;
            while ((ch = in.read()) != -1) {
                head.append((char) ch);
                if (head.length() >= 4 && head.substring(head.length() - 4).equals("\r\n\r\n")) {
                    break;
                }
            }
            String requestLine = head.toString().split("\r\n", 2)[0];
            String[] parts = requestLine.split(" ");
            String path = parts.length > 1 ? parts[1] : "";
            String body;
            String status;
            if (path.contains("/srvip/") && path.endsWith(".txt")) {
                status = "200 OK";
                body = "127.0.0.1:" + port;
            } else {
                status = "404 Not Found";
                body = "not served by the stand-in server";
            }
            log("http " + requestLine + " -> " + status);
            byte[] b = body.getBytes("UTF-8");
            OutputStream out = s.getOutputStream();
            out.write(("HTTP/1.1 " + status + "\r\nContent-Type: text/plain\r\nContent-Length: " + b.length
                    + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
            out.write(b);
            out.flush();
        } catch (IOException e) {
            log("http: " + e);
        } finally {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: java server.GameServer <port> [<httpPort>] [<accountsFile>]");
            System.exit(2);
        }
        int port = Integer.parseInt(args[0]);
        int httpPort = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        File accountsFile = new File(args.length > 2 ? args[2] : "stubs/server/accounts.txt");
        GameServer server = new GameServer(port, httpPort, accountsFile);
        if (httpPort > 0) {
            server.serveHttp();
        }
        server.serve();
    }
}
