/*
 * Stand-in for the game's server: it is not the real server and does not reproduce it.
 * Builds the data packs that command 90 delivers (maps, map sprites, icons, characters, equipment,
 * level titles) from small generated placeholder images, in the layouts the client reads.
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class Packs {

    /** The key game/ResourceArchive.java XORs archive names and data with. */
    static final byte[] ARCHIVE_KEY = System.getProperty("server.archiveKey", "KEY_PLACEHOLDER").getBytes();

    /** Sprite ids in pack 0 that the maps use; 9 is decoration only (listed in command 92). */
    static final short[] DECORATION_IDS = {9};

    /** Characters (index = character / gun type), as game/Unit.loadImages names them, frame w x h. */
    static final String[] CHARACTER_IMAGES = {"yellowP", "cuteGirl", "greenP", "conKhiP", "rocketer", "robot",
            "ga", "tazz", "apache", "cowg", "magenta", "bosssmall", "bossbig"};
    static final int[][] CHARACTER_FRAMES = {{24, 24}, {24, 24}, {24, 24}, {30, 32}, {24, 24}, {24, 24},
            {29, 24}, {32, 32}, {24, 24}, {24, 24}, {32, 32}, {18, 19}, {30, 28}};
    /** Other names of pack 3 (game/Unit.loadImages), given as blank sheets large enough for any region drawn. */
    static final String[] OTHER_IMAGES = {"bug_gun", "bug_body", "bug_leg", "fire", "arm", "leg", "body",
            "body_injured", "bossrobot", "UFO", "UFOFire", "khicau", "gun", "bomb", "fan1", "fan2", "gunbig",
            "mainGun", "back_fan", "front_fan", "miniballoon", "injured", "spider", "diamond"};

    static final int CHARACTERS = 10, SLOTS = 5, ITEMS_PER_SLOT = 3;

    /** One battle map: geometry as the client gets it in pack 2 and the solid mask the server plays on. */
    static final class MapInfo {
        final int id, width, height;
        final String name;
        final int[][] sprites; // {spriteId, x, y}
        final boolean[] solid;
        final int[][] spawns = new int[8][]; // per battle slot {x, y}

        MapInfo(int id, String name, int width, int height, int[][] sprites) {
            this.id = id;
            this.name = name;
            this.width = width;
            this.height = height;
            this.sprites = sprites;
            this.solid = new boolean[width * height];
        }

        boolean isSolid(boolean[] mask, int x, int y) {
            return x >= 0 && y >= 0 && x < width && y < height && mask[y * width + x];
        }

        int surface(boolean[] mask, int x, int fromY) {
            for (int y = Math.max(0, fromY); y < height; y++) {
                if (isSolid(mask, x, y)) {
                    return y;
                }
            }
            return -1;
        }
    }

    final List<MapInfo> maps = new ArrayList<MapInfo>();
    final byte[][] packData = new byte[6][];
    final byte[] packVersion = new byte[6];
    final Map<Integer, Sprite> sprites = new LinkedHashMap<Integer, Sprite>();
    final byte[] avatar;

    /** A generated sprite: ARGB pixels, opaque where it is solid ground. */
    static final class Sprite {
        final int w, h;
        final int[] argb;
        byte[] png;

        Sprite(int w, int h) {
            this.w = w;
            this.h = h;
            this.argb = new int[w * h];
        }
    }

    Packs() throws IOException {
        makeSprites();
        makeMaps();
        packData[2] = valuesPack();
        packData[0] = tilePack();
        packData[1] = iconPack();
        packData[3] = playerPack();
        packData[4] = equipPack();
        packData[5] = levelPack();
        for (int t = 0; t < 6; t++) {
            CRC32 crc = new CRC32();
            crc.update(packData[t]);
            // 1..127: never 0 (fresh phone) nor -1 (missing record)
            packVersion[t] = (byte) (1 + (crc.getValue() % 127));
        }
        avatar = png(16, 16, fill(16, 16, 0xFF7F8FA0));
    }

    // ---------------------------------------------------------------- geometry

    private static final int GROUND = 0xFF8B5A2B, GRASS = 0xFF4F9A2F, STONE = 0xFF7A7A80, WOOD = 0xFF6B4A2A;

    private void makeSprites() throws IOException {
        // 1: hill, wavy top
        Sprite s = new Sprite(240, 160);
        for (int x = 0; x < s.w; x++) {
            int top = 40 + (int) Math.round(22 * Math.sin(2 * Math.PI * x / s.w));
            column(s, x, top, s.h - 1);
        }
        sprites.put(1, s);
        // 2: ledge
        s = new Sprite(120, 20);
        for (int x = 0; x < s.w; x++) {
            int end = Math.min(x, s.w - 1 - x);
            column(s, x, end < 6 ? 6 - end : 0, end < 6 ? s.h - 1 - (6 - end) : s.h - 1);
        }
        sprites.put(2, s);
        // 3: rock (ellipse)
        s = new Sprite(80, 56);
        for (int x = 0; x < s.w; x++) {
            double dx = (x - 39.5) / 40.0;
            int half = (int) Math.round(28 * Math.sqrt(Math.max(0, 1 - dx * dx)));
            column(s, x, 28 - half, 27 + half);
        }
        sprites.put(3, s);
        // 4: floating island, rounded top, pointed bottom
        s = new Sprite(200, 110);
        for (int x = 0; x < s.w; x++) {
            double dx = (x - 99.5) / 100.0;
            int top = 10 + (int) Math.round(20 * dx * dx);
            int bottom = 109 - (int) Math.round(75 * Math.abs(dx));
            column(s, x, top, bottom);
        }
        sprites.put(4, s);
        // 5: wall
        s = new Sprite(30, 120);
        for (int x = 0; x < s.w; x++) {
            for (int y = 0; y < s.h; y++) {
                s.argb[y * s.w + x] = STONE;
            }
        }
        sprites.put(5, s);
        // 9: pole (decoration, not solid)
        s = new Sprite(8, 48);
        for (int x = 2; x < 6; x++) {
            for (int y = 0; y < s.h; y++) {
                s.argb[y * s.w + x] = WOOD;
            }
        }
        sprites.put(9, s);
        for (Sprite sp : sprites.values()) {
            sp.png = png(sp.w, sp.h, sp.argb);
        }
    }

    private static void column(Sprite s, int x, int top, int bottom) {
        for (int y = Math.max(0, top); y <= bottom && y < s.h; y++) {
            s.argb[y * s.w + x] = y - top < 5 ? GRASS : GROUND;
        }
    }

    private void makeMaps() {
        maps.add(new MapInfo(0, "Hills", 960, 480, new int[][] {
                {1, 0, 330}, {1, 240, 300}, {1, 480, 300}, {1, 720, 330},
                {2, 150, 200}, {2, 690, 200}, {3, 440, 250}, {9, 476, 212}}));
        maps.add(new MapInfo(1, "Islands", 1000, 500, new int[][] {
                {4, 10, 330}, {4, 400, 300}, {4, 790, 330},
                {2, 250, 220}, {2, 630, 220}, {3, 460, 250}}));
        maps.add(new MapInfo(2, "Canyon", 960, 520, new int[][] {
                {1, 0, 290}, {1, 240, 400}, {1, 480, 400}, {1, 720, 290},
                {5, 465, 300}, {2, 200, 260}, {2, 640, 260}, {9, 120, 260}}));
        for (MapInfo m : maps) {
            for (int[] sp : m.sprites) {
                if (isDecoration(sp[0])) {
                    continue;
                }
                Sprite s = sprites.get(sp[0]);
                for (int y = 0; y < s.h; y++) {
                    for (int x = 0; x < s.w; x++) {
                        int mx = sp[1] + x, my = sp[2] + y;
                        if ((s.argb[y * s.w + x] >>> 24) != 0 && mx >= 0 && my >= 0 && mx < m.width && my < m.height) {
                            m.solid[my * m.width + mx] = true;
                        }
                    }
                }
            }
            // even slots on the left, odd slots on the right, on ground at least 60 px apart
            for (int side = 0; side < 2; side++) {
                int slot = side, last = -1000;
                for (int d = 50; d < m.width / 2 - 40 && slot < 8; d += 10) {
                    int x = side == 0 ? d : m.width - d;
                    int y = m.surface(m.solid, x, 0);
                    if (y > 0 && y < m.height - 20 && Math.abs(d - last) >= 60) {
                        m.spawns[slot] = new int[] {x, y};
                        slot += 2;
                        last = d;
                    }
                }
                for (; slot < 8; slot += 2) {
                    m.spawns[slot] = slot >= 2 ? m.spawns[slot - 2] : new int[] {side == 0 ? 50 : m.width - 50, m.height / 2};
                }
            }
        }
    }

    static boolean isDecoration(int spriteId) {
        for (short d : DECORATION_IDS) {
            if (d == spriteId) {
                return true;
            }
        }
        return false;
    }

    MapInfo map(int id) {
        for (MapInfo m : maps) {
            if (m.id == id) {
                return m;
            }
        }
        return maps.get(0);
    }

    // ---------------------------------------------------------------- packs

    /** Pack 2: GameCanvas.loadData(type 0) - map list with map data (Level.loadLevel layout). */
    private byte[] valuesPack() throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(bo);
        o.writeByte(maps.size());
        for (MapInfo m : maps) {
            ByteArrayOutputStream mb = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(mb);
            d.writeShort(m.width);
            d.writeShort(m.height);
            d.writeByte(m.sprites.length);
            for (int[] sp : m.sprites) {
                d.writeByte(sp[0]);
                d.writeShort(sp[1]);
                d.writeShort(sp[2]);
            }
            d.writeByte(8);
            for (int[] p : m.spawns) {
                d.writeShort(p[0]);
                d.writeShort(p[1]);
            }
            byte[] data = mb.toByteArray();
            o.writeByte(m.id);
            o.writeShort(data.length);
            o.write(data);
            o.writeShort(0);  // background kind
            o.writeShort(-1); // speed: keep
            o.writeShort(-1); // tint: keep
            o.writeShort(-1); // surface offset: keep
            o.writeShort(-1); // tower kind: none
            o.writeUTF(m.name);
            o.writeUTF(m.width + "x" + m.height);
        }
        return bo.toByteArray();
    }

    /** Pack 0: archive of the map sprites, named "<spriteId>.png". */
    private byte[] tilePack() throws IOException {
        Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
        for (Map.Entry<Integer, Sprite> e : sprites.entrySet()) {
            entries.put(e.getKey() + ".png", e.getValue().png);
        }
        return archive(entries);
    }

    /** Pack 1: archive of map thumbnails, one per map index, named "<index>.png" (80 x 50). */
    private byte[] iconPack() throws IOException {
        Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
        for (int i = 0; i < maps.size(); i++) {
            MapInfo m = maps.get(i);
            int w = 80, h = 50;
            int[] px = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int mx = x * m.width / w, my = y * m.height / h;
                    px[y * w + x] = m.solid[my * m.width + mx] ? GROUND : 0xFFB0D0F0;
                }
            }
            entries.put(i + ".png", png(w, h, px));
        }
        return archive(entries);
    }

    /** Pack 3: archive of the character sheets (10 frames each, a plain block per frame) and blank parts. */
    private byte[] playerPack() throws IOException {
        Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
        int[] colours = {0xFFE0C020, 0xFFE070B0, 0xFF40B040, 0xFFA07040, 0xFF5070D0, 0xFF909090, 0xFFE08030,
                0xFF8040C0, 0xFF407070, 0xFFC04040, 0xFFC040C0, 0xFF606060, 0xFF404040};
        for (int c = 0; c < CHARACTER_IMAGES.length; c++) {
            int fw = CHARACTER_FRAMES[c][0], fh = CHARACTER_FRAMES[c][1];
            int w = fw, h = fh * 10;
            int[] px = new int[w * h];
            for (int y = 0; y < h; y++) {
                int fy = y % fh;
                for (int x = 0; x < w; x++) {
                    if (x >= 3 && x < fw - 3 && fy >= fh / 4 && fy < fh - 1) {
                        px[y * w + x] = colours[c];
                    }
                }
            }
            entries.put(CHARACTER_IMAGES[c] + ".png", png(w, h, px));
        }
        for (String name : OTHER_IMAGES) {
            entries.put(name + ".png", png(64, 320, new int[64 * 320]));
        }
        return archive(entries);
    }

    /**
     * Pack 4: GameCanvas.loadData(type 1). One group per character (kind = character), five sets (kind =
     * part slot 0..4), three items each (image id 0..2). Frames index a blank 72 x 120 group sheet.
     */
    private byte[] equipPack() throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(bo);
        byte[] groupSheet = png(24 * ITEMS_PER_SLOT, 24 * SLOTS, new int[24 * ITEMS_PER_SLOT * 24 * SLOTS]);
        o.writeByte(CHARACTERS);
        for (int c = 0; c < CHARACTERS; c++) {
            o.writeByte(c);
            o.writeShort(SLOTS * ITEMS_PER_SLOT);
            o.writeShort(groupSheet.length);
            o.write(groupSheet);
            o.writeByte(SLOTS);
            for (int s = 0; s < SLOTS; s++) {
                o.writeByte(s);
                o.writeByte(ITEMS_PER_SLOT);
                for (int k = 0; k < ITEMS_PER_SLOT; k++) {
                    o.writeShort(k);                    // image id (the item id)
                    if (s == 0) {
                        o.writeByte(k);                 // bullet frame
                    }
                    o.writeShort(s * ITEMS_PER_SLOT + k); // icon frame in the equipment sheet
                    o.writeByte(5 * k);                 // quality: the level the piece needs
                    for (int f = 0; f < 6; f++) {
                        o.writeShort(k * 24);
                        o.writeShort(s * 24);
                        o.writeByte(24);
                        o.writeByte(24);
                        o.writeByte(0);
                        o.writeByte(0);
                    }
                    for (int st = 0; st < 5; st++) {    // base, growth per ability
                        o.writeByte(st == s ? 2 * k : 0);
                        o.writeByte(st == s ? k : 0);
                    }
                }
            }
        }
        int icons = SLOTS * ITEMS_PER_SLOT;
        int[] sheet = new int[16 * 16 * icons];
        for (int i = 0; i < icons; i++) {
            for (int y = 2; y < 14; y++) {
                for (int x = 2; x < 14; x++) {
                    sheet[(i * 16 + y) * 16 + x] = 0xFF8090A0;
                }
            }
        }
        byte[] sheetPng = png(16, 16 * icons, sheet);
        o.writeShort(sheetPng.length);
        o.write(sheetPng);
        int[] dots = new int[20 * 200];
        for (int f = 0; f < 10; f++) {
            for (int y = 0; y < 20; y++) {
                for (int x = 0; x < 20; x++) {
                    int dx = x - 10, dy = y - 10;
                    if (dx * dx + dy * dy <= 16) {
                        dots[(f * 20 + y) * 20 + x] = 0xFF202020;
                    }
                }
            }
        }
        byte[] dotPng = png(20, 200, dots);
        for (int i = 0; i < 10; i++) {
            o.writeShort(dotPng.length);
            o.write(dotPng);
        }
        return bo.toByteArray();
    }

    /** Pack 5: GameCanvas.loadData(type 2) - rank titles with the lowest level of each, highest first. */
    private byte[] levelPack() throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(bo);
        int[] from = {40, 30, 20, 15, 10, 5, 2, 0};
        o.writeByte(from.length);
        for (int i = 0; i < from.length; i++) {
            o.writeUTF("Rank " + (from.length - i));
            o.writeByte(from[i]);
        }
        return bo.toByteArray();
    }

    /** Archive layout of game/ResourceArchive: count, per entry (name length, name, u16 size), data. */
    static byte[] archive(Map<String, byte[]> entries) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(bo);
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        o.writeByte(entries.size());
        for (Map.Entry<String, byte[]> e : entries.entrySet()) {
            byte[] name = e.getKey().getBytes("ISO-8859-1");
            o.writeByte(name.length);
            o.write(xor(name));
            o.writeShort(e.getValue().length);
            all.write(e.getValue());
        }
        o.write(xor(all.toByteArray()));
        return bo.toByteArray();
    }

    private static byte[] xor(byte[] b) {
        byte[] r = new byte[b.length];
        for (int i = 0; i < b.length; i++) {
            r[i] = (byte) (b[i] ^ ARCHIVE_KEY[i % ARCHIVE_KEY.length]);
        }
        return r;
    }

    // ---------------------------------------------------------------- PNG

    static int[] fill(int w, int h, int argb) {
        int[] px = new int[w * h];
        java.util.Arrays.fill(px, argb);
        return px;
    }

    /** Encodes ARGB pixels as an 8-bit RGBA PNG. */
    static byte[] png(int w, int h, int[] argb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                int p = argb[y * w + x];
                raw.write(p >> 16 & 255);
                raw.write(p >> 8 & 255);
                raw.write(p & 255);
                raw.write(p >>> 24);
            }
        }
        Deflater def = new Deflater(9);
        def.setInput(raw.toByteArray());
        def.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!def.finished()) {
            z.write(buf, 0, def.deflate(buf));
        }
        def.end();
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(bo);
        o.write(new byte[] {(byte) 137, 80, 78, 71, 13, 10, 26, 10});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream hd = new DataOutputStream(ihdr);
        hd.writeInt(w);
        hd.writeInt(h);
        hd.write(new byte[] {8, 6, 0, 0, 0});
        chunk(o, "IHDR", ihdr.toByteArray());
        chunk(o, "IDAT", z.toByteArray());
        chunk(o, "IEND", new byte[0]);
        return bo.toByteArray();
    }

    private static void chunk(DataOutputStream o, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes("ISO-8859-1");
        o.writeInt(data.length);
        o.write(t);
        o.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        o.writeInt((int) crc.getValue());
    }
}
