/*
 * Stand-in for the game's server: it is not the real server and does not reproduce it.
 * A battle on one board: turn order, wind, shots answered with trajectory points from a simple
 * ballistic step (angle, force, wind, gravity) over the map's solid mask, impacts, hp, a computer
 * player for an empty side, and the result. Also the training battle (83 / 84).
 */
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import server.Client.Out;
import server.GameServer.Account;
import server.GameServer.Board;
import server.GameServer.Member;

final class Battle {

    static final int TURN_SECONDS = 30;
    static final double SPEED = 1.0, GRAVITY = 0.8, WIND = 0.02;
    static final int HOLE_RADIUS = 22, DAMAGE_RADIUS = 40, MAX_DAMAGE = 220;

    static final class Unit {
        Member member;
        int seat, x, y, hp, maxHp;

        boolean alive() {
            return hp > 0;
        }
    }

    /** One bullet's flight: the points the client plays, and where it ended. */
    static final class Path {
        final List<int[]> points = new ArrayList<int[]>();
        int endX, endY;
        boolean inside;
    }

    private final GameServer srv;
    private final Board board;
    private final Packs.MapInfo map;
    private final boolean[] mask;
    private final Unit[] units = new Unit[8];
    boolean over;
    private int turn = -1, turnSeq;
    private int windX, windY;
    private static final int IDLE = 0, FLYING = 1, LANDED = 2;
    private int phase = IDLE, shooter = -1;
    private List<int[]> plannedImpacts = new ArrayList<int[]>();
    private boolean hitsApplied;
    private TimerTask pending;

    Battle(GameServer srv, Board board) {
        this.srv = srv;
        this.board = board;
        this.map = srv.packs.map(board.mapId);
        this.mask = map.solid.clone();
    }

    private void toHumans(Out o, Client except) {
        Client.toBoard(board, o, except);
    }

    void start() {
        toHumans(new Out(94), null);
        for (int seat = 0; seat < 8; seat++) {
            Member m = board.seats[seat];
            if (m != null) {
                Unit u = new Unit();
                u.member = m;
                u.seat = seat;
                u.x = map.spawns[seat][0];
                u.y = map.spawns[seat][1];
                u.maxHp = u.hp = Math.min(3000, 600 + 10 * m.level);
                units[seat] = u;
            }
        }
        Out o = new Out(20).b(map.id).b(TURN_SECONDS).s(0);
        for (Unit u : units) {
            if (u == null) {
                o.s(-1);
            } else {
                o.s(u.x).s(u.y).s(u.hp);
            }
        }
        toHumans(o, null);
        GameServer.log("battle on room " + board.room.id + " board " + board.no + " map " + map.name);
        int first;
        do {
            first = GameServer.RANDOM.nextInt(8);
        } while (units[first] == null);
        turn = first - 1;
        nextTurn();
    }

    private int seatOf(Client c) {
        return c.account == null ? -1 : board.seatOf(c.account.id);
    }

    private void nextTurn() {
        if (over) {
            return;
        }
        cancelPending();
        for (int k = 1; k <= 8; k++) {
            int s = ((turn + k) % 8 + 8) % 8;
            if (units[s] != null && units[s].alive()) {
                turn = s;
                break;
            }
        }
        phase = IDLE;
        shooter = -1;
        final int seq = ++turnSeq;
        windX = GameServer.RANDOM.nextInt(17) - 8;
        windY = GameServer.RANDOM.nextInt(7) - 3;
        toHumans(new Out(25).b(windX).b(windY), null);
        toHumans(new Out(24).b(turn), null);
        if (units[turn].member.client == null) {
            pending = srv.schedule(2500, new Runnable() {
                public void run() {
                    if (seq == turnSeq && !over) {
                        aiTurn();
                    }
                }
            });
        } else {
            pending = srv.schedule((TURN_SECONDS + 10) * 1000L, new Runnable() {
                public void run() {
                    if (seq == turnSeq && phase == IDLE && !over) {
                        GameServer.log("turn of seat " + turn + " timed out");
                        nextTurn();
                    }
                }
            });
        }
    }

    private void cancelPending() {
        if (pending != null) {
            pending.cancel();
            pending = null;
        }
    }

    // ---------------------------------------------------------------- client events

    void onMove(Client c, int type, int x, int y) {
        int seat = seatOf(c);
        if (seat < 0 || units[seat] == null || !units[seat].alive()) {
            return;
        }
        units[seat].x = x;
        units[seat].y = y;
        toHumans(new Out(type).b(seat).s(x).s(y), c);
        if (type == 53 && (y >= map.height || x < -50 || x > map.width + 50)) {
            setHp(units[seat], 0);
            if (!checkEnd() && seat == turn && phase == IDLE) {
                nextTurn();
            }
        }
    }

    void onShot(Client c, int bullet, int x, int y, int angle, int force, int force2, int shots) {
        int seat = seatOf(c);
        if (seat != turn || phase != IDLE) {
            GameServer.log("shot from seat " + seat + " ignored (turn " + turn + ", phase " + phase + ")");
            return;
        }
        units[seat].x = x;
        units[seat].y = y;
        fireShot(seat, bullet, x, y, angle, force, force2, shots);
    }

    void onHits(Client c, int[][] hits) {
        if (phase != FLYING) {
            return;
        }
        // The client's 79 carries a slot per bullet, (0, 0) for an impact and (-1, -1) for a bullet
        // that left the map (game/Ammo passes lastX/lastY, which only the off-map branch sets), so
        // it only says that the shot has landed; the impacts are the ones this server computed.
        applyHits(plannedImpacts);
        phase = LANDED;
        Unit s = units[shooter];
        boolean waitForClient = s != null && s.member.client != null && board.seatOf(s.member.id) == shooter;
        scheduleEnd(waitForClient ? 15000 : 2500);
    }

    void onShotDone(Client c) {
        int seat = seatOf(c);
        if (seat != shooter || phase == IDLE) {
            return;
        }
        if (!hitsApplied) {
            applyHits(plannedImpacts);
        }
        endShot();
    }

    void onItem(Client c, int itemId) {
        int seat = seatOf(c);
        if (seat >= 0 && seat == turn) {
            toHumans(new Out(26).b(seat).b(itemId), null);
        }
    }

    void onSkip(Client c) {
        if (seatOf(c) == turn && phase == IDLE) {
            nextTurn();
        }
    }

    /** The member on {@code seat} left the board (already off the seat list). */
    void onLeave(int seat) {
        if (units[seat] == null || over) {
            return;
        }
        units[seat].hp = 0;
        if (!checkEnd() && seat == turn && phase == IDLE) {
            nextTurn();
        }
    }

    // ---------------------------------------------------------------- shots

    private static int pathsPerShot(int bullet) {
        switch (bullet) {
            case 1: case 14: return 2;
            case 2: case 6: case 10: case 18: case 56: return 3;
            case 9: return 4;
            case 11: case 26: case 27: case 33: case 47: return 5;
            case 12: case 16: return 7;
            case 23: case 24: return 8;
            case 43: return 10;
            case 28: case 29: return 14;
            case 44: return 15;
            default: return 1;
        }
    }

    private void fireShot(final int seat, int bullet, int x, int y, int angle, int force, int force2, int shots) {
        cancelPending();
        int per = pathsPerShot(bullet);
        int n = Math.max(1, shots) * per;
        List<Path> paths = new ArrayList<Path>();
        plannedImpacts = new ArrayList<int[]>();
        for (int j = 0; j < n; j++) {
            int a = angle + (int) Math.round((j % per - (per - 1) / 2.0) * 3);
            Path p = simulate(map, mask, units, seat, x, y, a, force, windX, windY);
            paths.add(p);
            if (p.inside) {
                plannedImpacts.add(new int[] {p.endX, p.endY});
            }
        }
        toHumans(shotPacket(seat, bullet, x, y, angle, force2, Math.max(1, shots), paths), null);
        phase = FLYING;
        shooter = seat;
        hitsApplied = false;
        final int seq = turnSeq;
        pending = srv.schedule(30000, new Runnable() {
            public void run() {
                if (seq == turnSeq && phase != IDLE && !over) {
                    GameServer.log("no shot result from the clients; using the server's impacts");
                    if (!hitsApplied) {
                        applyHits(plannedImpacts);
                    }
                    endShot();
                }
            }
        });
    }

    private void scheduleEnd(long delay) {
        cancelPending();
        final int seq = turnSeq;
        pending = srv.schedule(delay, new Runnable() {
            public void run() {
                if (seq == turnSeq && phase == LANDED && !over) {
                    endShot();
                }
            }
        });
    }

    private void endShot() {
        if (over) {
            return;
        }
        cancelPending();
        if (!checkEnd()) {
            nextTurn();
        }
    }

    private void applyHits(List<int[]> points) {
        hitsApplied = true;
        int[] damage = new int[8];
        for (int[] p : points) {
            carve(map, mask, p[0], p[1]);
            for (Unit u : units) {
                if (u != null && u.alive()) {
                    double d = Math.hypot(u.x - p[0], u.y - 12 - p[1]);
                    if (d < DAMAGE_RADIUS) {
                        damage[u.seat] += (int) Math.round(MAX_DAMAGE * (1 - d / DAMAGE_RADIUS));
                    }
                }
            }
        }
        for (Unit u : units) {
            if (u == null || !u.alive()) {
                continue;
            }
            int hp = u.hp - damage[u.seat];
            // units fall into the holes; below the map they are lost
            int ground = map.surface(mask, u.x, u.y - 24);
            if (ground < 0) {
                u.y = map.height + 20;
                hp = 0;
            } else {
                u.y = ground;
            }
            if (hp != u.hp) {
                setHp(u, hp);
            }
        }
    }

    private void setHp(Unit u, int hp) {
        u.hp = Math.max(0, hp);
        toHumans(new Out(51).b(u.seat).s(u.hp).b(25 * u.hp / u.maxHp), null);
    }

    static void carve(Packs.MapInfo map, boolean[] mask, int cx, int cy) {
        for (int y = cy - HOLE_RADIUS; y <= cy + HOLE_RADIUS; y++) {
            for (int x = cx - HOLE_RADIUS; x <= cx + HOLE_RADIUS; x++) {
                if (x >= 0 && y >= 0 && x < map.width && y < map.height
                        && (x - cx) * (x - cx) + (y - cy) * (y - cy) <= HOLE_RADIUS * HOLE_RADIUS) {
                    mask[y * map.width + x] = false;
                }
            }
        }
    }

    static Path simulate(Packs.MapInfo map, boolean[] mask, Unit[] units, int seat, int x, int y, int angle,
            int force, int windX, int windY) {
        Path p = new Path();
        double rad = Math.toRadians(angle);
        double px = x + 12 * Math.cos(rad), py = y - 14 - 12 * Math.sin(rad);
        double vx = force * SPEED * Math.cos(rad), vy = -force * SPEED * Math.sin(rad);
        p.points.add(new int[] {(int) Math.round(px), (int) Math.round(py)});
        for (int step = 0; step < 400; step++) {
            vx += windX * WIND;
            vy += GRAVITY + windY * WIND;
            int sub = Math.max(1, (int) Math.ceil(Math.max(Math.abs(vx), Math.abs(vy)) / 3));
            for (int s = 1; s <= sub; s++) {
                int qx = (int) Math.round(px + vx * s / sub), qy = (int) Math.round(py + vy * s / sub);
                if (map.isSolid(mask, qx, qy) || hitsUnit(units, seat, step, qx, qy)) {
                    p.points.add(new int[] {qx, qy});
                    p.endX = qx;
                    p.endY = qy;
                    p.inside = true;
                    return p;
                }
            }
            px += vx;
            py += vy;
            p.points.add(new int[] {(int) Math.round(px), (int) Math.round(py)});
            if (px < -100 || px > map.width + 100 || py > map.height + 100) {
                break;
            }
        }
        p.endX = (int) Math.round(px);
        p.endY = (int) Math.round(py);
        p.inside = false;
        return p;
    }

    private static boolean hitsUnit(Unit[] units, int seat, int step, int x, int y) {
        for (Unit u : units) {
            if (u != null && u.alive() && (u.seat != seat || step > 6)
                    && x >= u.x - 12 && x <= u.x + 12 && y >= u.y - 24 && y <= u.y) {
                return true;
            }
        }
        return false;
    }

    /** Command 22 as game/Sync reads it: type 0 (deltas) when every step fits a byte, else type 1. */
    static Out shotPacket(int seat, int bullet, int x, int y, int angle, int force2, int shots, List<Path> paths) {
        int type = 0;
        for (Path p : paths) {
            for (int k = 1; k < p.points.size(); k++) {
                int dx = p.points.get(k)[0] - p.points.get(k - 1)[0], dy = p.points.get(k)[1] - p.points.get(k - 1)[1];
                if (dx < -128 || dx > 127 || dy < -128 || dy > 127) {
                    type = 1;
                }
            }
        }
        Out o = new Out(22).b(type).b(0).b(seat).b(bullet).s(x).s(y).s(angle);
        if (bullet == 17 || bullet == 19) {
            o.b(force2);
        }
        if (bullet == 14 || bullet == 40) {
            o.b(angle).b(0);
        }
        if (bullet == 44 || bullet == 45 || bullet == 47) {
            o.b(angle);
        }
        o.b(shots).b(paths.size());
        for (Path p : paths) {
            o.s(p.points.size());
            for (int k = 0; k < p.points.size(); k++) {
                int[] pt = p.points.get(k);
                if (type == 1 || k == 0) {
                    o.s(pt[0]).s(pt[1]);
                } else {
                    o.b(pt[0] - p.points.get(k - 1)[0]).b(pt[1] - p.points.get(k - 1)[1]);
                }
            }
            if (bullet == 48) {
                o.b(1).s(p.endX).s(p.endY);
            }
        }
        return o;
    }

    // ---------------------------------------------------------------- computer player

    private void aiTurn() {
        Unit me = units[turn];
        Unit target = null;
        double best = Double.MAX_VALUE;
        for (Unit u : units) {
            if (u != null && u.alive() && u.seat % 2 != me.seat % 2) {
                double d = Math.abs(u.x - me.x);
                if (d < best) {
                    best = d;
                    target = u;
                }
            }
        }
        if (target == null) {
            endShot();
            return;
        }
        boolean right = target.x >= me.x;
        int bestAngle = 45, bestForce = 20;
        double bestScore = Double.MAX_VALUE;
        for (int a = 10; a <= 85; a += 5) {
            for (int f = 6; f <= 30; f++) {
                int angle = right ? a : 180 - a;
                Path p = simulate(map, mask, units, me.seat, me.x, me.y, angle, f, windX, windY);
                if (!p.inside) {
                    continue;
                }
                double score = Math.hypot(p.endX - target.x, p.endY - (target.y - 12));
                if (Math.hypot(p.endX - me.x, p.endY - me.y) < DAMAGE_RADIUS + 10) {
                    score += 1000;
                }
                if (score < bestScore) {
                    bestScore = score;
                    bestAngle = angle;
                    bestForce = f;
                }
            }
        }
        // not a perfect shot every time: one in four is a force step off (a step misses by far)
        if (GameServer.RANDOM.nextInt(4) == 0) {
            bestForce = Math.max(1, Math.min(30, bestForce + 2 * GameServer.RANDOM.nextInt(2) - 1));
        }
        GameServer.log("computer player on seat " + me.seat + " fires angle " + bestAngle + " force " + bestForce);
        fireShot(me.seat, 0, me.x, me.y, bestAngle, bestForce, 0, 1);
    }

    // ---------------------------------------------------------------- result

    private boolean checkEnd() {
        boolean[] alive = new boolean[2];
        for (Unit u : units) {
            if (u != null && u.alive()) {
                alive[u.seat % 2] = true;
            }
        }
        if (alive[0] && alive[1]) {
            return false;
        }
        finish(alive[0] ? 0 : alive[1] ? 1 : -1);
        return true;
    }

    private void finish(int winner) {
        over = true;
        cancelPending();
        GameServer.log("battle over, winning side " + winner);
        List<Member> humans = new ArrayList<Member>();
        for (Member m : board.seats) {
            if (m != null && m.client != null) {
                humans.add(m);
            }
        }
        int[] bonus = new int[8];
        for (Member m : humans) {
            int seat = board.seatOf(m.id);
            Account a = m.account;
            int result = winner < 0 ? 0 : seat % 2 == winner ? 1 : 2;
            int money = result == 1 ? board.bet + 100 : result == 2 ? -Math.min(board.bet, a.money) : 0;
            a.money += money;
            bonus[seat] = money;
            m.client.send(new Out(50).b(result).b(0).i(money));
        }
        for (Member m : humans) {
            toHumans(new Out(52).i(m.id).i(bonus[board.seatOf(m.id)]).i(m.account.money), null);
        }
        for (Member m : humans) {
            int seat = board.seatOf(m.id);
            Account a = m.account;
            int exp = winner < 0 ? 15 : seat % 2 == winner ? 30 : 10;
            boolean up = Client.addExp(a, exp);
            m.level = a.level;
            Out o = new Out(97).s(exp).b(up ? 1 : 0);
            if (up) {
                o.b(a.level).b(a.percent).s(a.points);
            } else {
                o.b(a.percent);
            }
            m.client.send(o);
            if (m.id != board.ownerId) {
                m.ready = false;
            }
        }
    }

    // ---------------------------------------------------------------- training

    /** Training (83 / 84): the client plays it against "Enemy"; the server only computes the shots. */
    static final class Training {
        private final GameServer srv;
        private final Client client;
        private final Packs.MapInfo map;
        private final boolean[] mask;
        private final Unit[] units = new Unit[8];

        Training(GameServer srv, Client client) {
            this.srv = srv;
            this.client = client;
            this.map = srv.packs.maps.get(1);
            this.mask = map.solid.clone();
        }

        /** The enemy stands near the left end of the ledge over the void (x 250..370 of "Islands"),
         *  so that a shot at the end of the ledge drops it off the map, as the tutorial's third hint
         *  (enemy fell) asks: from x 70..74, angle 34 and force 29 (each +-1) do it. */
        static final int ENEMY_X = 260;

        void start() {
            Account a = client.account;
            Out o = new Out(20).parts(a.equips[a.character]).b(map.id).b(TURN_SECONDS).s(0);
            for (int seat = 0; seat < 8; seat++) {
                if (seat < 2) {
                    Unit u = new Unit();
                    u.seat = seat;
                    u.x = seat == 0 ? map.spawns[0][0] : ENEMY_X;
                    u.y = seat == 0 ? map.spawns[0][1] : map.surface(mask, ENEMY_X, 0);
                    u.hp = u.maxHp = 70;
                    units[seat] = u;
                    o.s(u.x).s(u.y).s(u.hp);
                } else {
                    o.s(-1);
                }
            }
            client.send(o);
        }

        void onShot(int bullet, int x, int y, int angle, int force, int force2, int shots) {
            units[0].x = x;
            units[0].y = y;
            List<Path> paths = new ArrayList<Path>();
            int per = pathsPerShot(bullet);
            for (int j = 0; j < Math.max(1, shots) * per; j++) {
                int a = angle + (int) Math.round((j % per - (per - 1) / 2.0) * 3);
                Path p = simulate(map, mask, units, 0, x, y, a, force, 0, 0);
                paths.add(p);
                if (p.inside) {
                    carve(map, mask, p.endX, p.endY);
                }
            }
            client.send(shotPacket(0, bullet, x, y, angle, force2, Math.max(1, shots), paths));
        }
    }
}
