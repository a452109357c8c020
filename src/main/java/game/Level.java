/*
 * Builds and manages the destructible terrain of a battle. loadLevel finds the LevelRecord bytes
 * for an index, reads the map size, a list of placed images that become Sprite objects in the
 * shared sprites Vector, and a block of point pairs, then configures a Resources instance and
 * towerKind from the same record. isSolid and makeHole work on that Vector through pixel opacity
 * and carving; makeHole also sends players inside the hole into a falling state and flags battle
 * effects. placeTower spawns effects or particles below the surface line for the current
 * towerKind, while the static update and paint methods drive the sprites and the Resources
 * instance each frame.
 */
package game;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Level {

    public static int mapWidth;
    public static int mapHeight;
    private static Vector sprites;
    public static Vector levelRecords;
    private static Resources hud;
    public static boolean levelReady;
    private static byte towerKind;
    public int levelIndex;
    private Sprite hitSprite;
    public static byte mode;
    public static String[] names;
    public static String[] labels;
    public static byte[] resourceData;
    public static short[] blockedIds;

    static {
        Static.regClass(29);
        cinitclone();
    }

    public static void cinitclone() {
        sprites = new Vector();
        levelRecords = new Vector();
    }

    /**
     * Needs levelRecords, resourceData and blockedIds set and Resources.topImage and bottomImage
     * loaded. levelReady stays false until a matching record with a towerKind is applied.
     */
    public final void loadLevel(int index) {
        levelReady = false;
        hud = null;
        levelIndex = index;
        int levelId = index;
        
        // Vòng lặp tìm LevelRecord phù hợp với levelId
        byte[] found = null;
        int r = 0;
        // The search keeps scanning, so if several records share the id the last one's data is
        // used.
        while (r < levelRecords.size()) {
            LevelRecord _rec;
            if ((_rec = (LevelRecord) levelRecords.elementAt(r)).levelId == levelId) {
                found = _rec.data;
            }
            
            r++;
        }
        byte[] levelData = found;
        
        byte[] levelResourcePack = resourceData;
        // Images for this level come from the resource pack through Log.imageLoader, which is
        // released once the sprites are built.
        Log.imageLoader = new ResourceArchive(levelResourcePack);
        // Per-call cache keyed by the id as a string, so an image repeated in the layout is loaded
        // once and shared by its sprites.
        Hashtable imageCache = new Hashtable();
        int offset = 0;

        // Đọc chiều rộng và chiều cao của map
        mapWidth = Log.readShort(offset, levelData);
        offset += 2; // Giữ offset +2 để đồng bộ với các thành phần sau

        mapHeight = Log.readShort(offset, levelData);
        offset += 2; // Giữ offset +2 để đồng bộ với các thành phần sau

        byte spriteCount = levelData[offset]; // Đọc số lượng sprite
        offset++; // Chỉ cần tăng offset một lần để skip spriteCount

        // The list is emptied first, so sprites added with addSprite before loading are dropped.
        if (sprites.size() > 0) {
            sprites.removeAllElements();
        }

        int[] spriteIds = new int[spriteCount];
        for (int spriteIdx = 0; spriteIdx < spriteCount; spriteIdx++) {
            spriteIds[spriteIdx] = levelData[offset]; // Đọc spriteId

            if (!imageCache.containsKey("" + spriteIds[spriteIdx])) {
                Image spriteImage = Log.imageLoader.getImage(spriteIds[spriteIdx] + ".png");
                imageCache.put("" + spriteIds[spriteIdx], spriteImage);

                // The coordinates follow the id byte in the same five-byte entry, at offset + 1
                // and offset + 3.
                int x = Log.readShort(offset + 1, levelData);
                int y = Log.readShort(offset + 3, levelData);

                // Sprites whose id is listed in blockedIds are built non-destructible; makeHole
                // only carves the others.
                Sprite sprite2 = new Sprite(
                    x,
                    y,
                    (Image) imageCache.get("" + spriteIds[spriteIdx]),
                    !isBlocked(spriteIds[spriteIdx])
                );

                sprites.addElement(sprite2);
            } else {
                int x = Log.readShort(offset + 1, levelData); // Đọc x offset
                int y = Log.readShort(offset + 3, levelData); // Đọc y offset

                Sprite sprite3 = new Sprite(
                    x,
                    y,
                    (Image) imageCache.get("" + spriteIds[spriteIdx]),
                    !isBlocked(spriteIds[spriteIdx])
                );

                sprites.addElement(sprite3);
            }

            // Example: with 2 sprites the entries span offsets 5 to 14 and the point count is read
            // at 15.
            offset += 5; // Chuyển sang sprite tiếp theo
        }

        Log.imageLoader = null; // Release the reference

        // Đọc các blocked points
        byte blockedCount = levelData[offset];
        short[] blockedX = new short[blockedCount];
        short[] blockedY = new short[blockedCount];
        offset++; // Skip to blocked points data

        // Đọc từng cặp (x, y) của blocked points
        for (int blockIdx = 0; blockIdx < blockedCount; blockIdx++) {
            blockedX[blockIdx] = (short) Log.readShort(offset, levelData); // Đọc x
            blockedY[blockIdx] = (short) Log.readShort(offset + 2, levelData); // Đọc y
            offset += 4;
        }

        // Surface line: map height minus the top and bottom image heights, plus 37; e.g. 600 -
        // (100 + 80) + 37 = 457. A record's surfaceOffset may shift it below.
        Resources.surfaceY = mapHeight - (Resources.topImage.getHeight() + Resources.bottomImage.getHeight()) + 37;
        
        // Applies the first record with this id; -1 in a field keeps the current value, and for
        // towerKind that means the previous level's value stays and levelReady remains false.
        r = 0;
        while (r < levelRecords.size()) {
            LevelRecord rec = (LevelRecord) levelRecords.elementAt(r);
            if (levelId != rec.levelId) {
                r++;
                continue;
            }

            hud = new Resources((byte) rec.resourceKind);
            if (rec.speed != -1) {
                hud.speed = rec.speed;
            }
            
            if (rec.tint != -1) {
                hud.tint = rec.tint;
            }
            
            if (rec.surfaceOffset != -1) {
                Resources.surfaceY += rec.surfaceOffset;
            }
            
            if (rec.towerKind != -1) {
                towerKind = (byte) rec.towerKind;
                levelReady = true;
            }
            
            // Returning here ends the scan at the first match.
            return;
        }
    }

    
    /**
     * Linear scan of blockedIds, which must be non-null.
     */
    private static boolean isBlocked(int spriteId) {
        // Check if the sprite ID is in blockedIds
        for (int i = 0; i < blockedIds.length; i++) {
            if (spriteId == blockedIds[i]) {
                return true; // It is blocked
            }
        }
        return false; // It is not blocked
    }

    /**
     * Added sprites join the list used for collision and painting, so they become solid terrain;
     * the next loadLevel clears them.
     */
    public static void addSprite(Sprite newSprite) {
        sprites.addElement(newSprite); // Thêm đối tượng Sprite mới vào vector
    }

    /**
     * A point is solid only when it lies inside a sprite's rectangle and that sprite's pixel at
     * the local position is opaque; the first hit returns. hitSprite is scratch storage shared
     * with makeHole.
     */
    public final boolean isSolid(int x, int y) {
        for (int i = 0; i < sprites.size(); i++) {
            hitSprite = (Sprite) sprites.elementAt(i);
            if (Log.pointInRect(x, y, hitSprite.x, hitSprite.y, hitSprite.width,
                    hitSprite.height) && Log
                    .isOpaque(hitSprite.getPixel(x - hitSprite.x, y - hitSprite.y))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns true when the shot was handled here, false when the point is above the relevant
     * surface line, towerKind is another value or shotKind is outside 0 to 2.
     */
    public static boolean placeTower(int x, int y,
                                     byte shotKind) {
        // In phase 2 with more than three entries in BattleScreen.sprites, the shot counts as
        // handled without spawning anything.
        if (BattleScreen.phase == 2) {
            if (BattleScreen.sprites.size() > 3) {
                return true;
            }
            if (BattleScreen.phase == 1 && BattleScreen.sprites.size() > 6) {
                return true;
            }
        }

        if (towerKind == 0) {
            // towerKind 0 reacts only 48 pixels or more below the surface line; shot kinds 0, 1
            // and 2 spawn one, two stacked or three Effect2 objects in a triangle.
            if (y >= Resources.surfaceY + 48) {
                switch (shotKind) {
                    case 0:
                        new Effect2(x, y, (byte) 2);
                        return true;
                    case 1:
                        new Effect2(x, y - 5, (byte) 2);
                        new Effect2(x, y + 6, (byte) 2);
                        return true;
                    case 2:
                        new Effect2(x, y - 10, (byte) 2);
                        new Effect2(x + 12, y, (byte) 2);
                        new Effect2(x - 12, y, (byte) 2);
                        return true;
                    default:
                        return false;
                }
            }
        } else if (towerKind == 1) {
            // Kinds 1 and 2 use deepSurfaceY and spawn one to three moving particles of type 6 or
            // 14 with random negative y velocities; higher shot kinds add particles with larger
            // upward speeds.
            if (y >= Resources.deepSurfaceY) {
                switch (shotKind) {
                    case 0:
                        BattleScreen.particles
                                .spawnMoving(x, y, Log.randomRange(-4, 4),
                                        Log.randomRange(-11, -9), (byte) 6);
                        return true;
                    case 1:
                        BattleScreen.particles
                                .spawnMoving(x, y, Log.randomRange(-4, 4),
                                        Log.randomRange(-14, -12), (byte) 6);
                        BattleScreen.particles
                                .spawnMoving(x, y, Log.randomRange(-6, 6),
                                        Log.randomRange(-11, -9), (byte) 6);
                        return true;
                    case 2:
                        BattleScreen.particles
                                .spawnMoving(x, y, Log.randomRange(-4, 4),
                                        Log.randomRange(-13, -11), (byte) 6);
                        BattleScreen.particles
                                .spawnMoving(x, y, Log.randomRange(-6, 6),
                                        Log.randomRange(-11, -9), (byte) 6);
                        BattleScreen.particles
                                .spawnMoving(x, y, Log.randomRange(-2, 2),
                                        Log.randomRange(-17, -15), (byte) 6);
                        return true;
                    default:
                        return false;
                }
            }
        } else if (towerKind == 2 && y >= Resources.deepSurfaceY) {
            switch (shotKind) {
                case 0:
                    BattleScreen.particles
                            .spawnMoving(x, y, Log.randomRange(-4, 4),
                                    Log.randomRange(-11, -9), (byte) 14);
                    return true;
                case 1:
                    BattleScreen.particles
                            .spawnMoving(x, y, Log.randomRange(-4, 4),
                                    Log.randomRange(-14, -12), (byte) 14);
                    BattleScreen.particles
                            .spawnMoving(x, y, Log.randomRange(-6, 6),
                                    Log.randomRange(-11, -9), (byte) 14);
                    return true;
                case 2:
                    BattleScreen.particles
                            .spawnMoving(x, y, Log.randomRange(-4, 4),
                                    Log.randomRange(-13, -11), (byte) 14);
                    BattleScreen.particles
                            .spawnMoving(x, y, Log.randomRange(-6, 6),
                                    Log.randomRange(-11, -9), (byte) 14);
                    BattleScreen.particles
                            .spawnMoving(x, y, Log.randomRange(-2, 2),
                                    Log.randomRange(-17, -15), (byte) 14);
                    return true;
                default:
                    return false;
            }
        }

        return false;
    }

    public final void makeHole(int x, int y, byte holeType) {
        // The hole rectangle is centred on (x, y) with its size taken from holeType.
        int w = Sprite.holeWidth(holeType);
        int h = Sprite.holeHeight(holeType);

        int i;
        for (i = 0; i < sprites.size(); i++) {
            hitSprite = (Sprite) sprites.elementAt(i);
            // Only destructible sprites overlapping the hole rectangle are carved.
            if (hitSprite.destructible && Log.overlaps(x - w / 2, y - h / 2, w, h,
                    hitSprite.x, hitSprite.y, hitSprite.width, hitSprite.height)) {
                ((Sprite) sprites.elementAt(i)).carve(x, y, holeType);
            }
        }

        for (i = 0; i < TurnManager.players.length; ++i) {
            if (TurnManager.players[i] != null) {
                // A player inside the hole gets setStunned(2) when the hole centre is to its right
                // and 0 otherwise, unless its state is 5 or itemType is 30; either way it loses
                // canDrop and starts falling.
                if (Log.pointInRect(TurnManager.players[i].posX,
                        TurnManager.players[i].posY, x - w / 2, y - h / 2, w,
                        h)) {
                    if (TurnManager.players[i].state != 5 && TurnManager.players[i].itemType != 30) {
                        TurnManager.players[i].setStunned(x > TurnManager.players[i].posX ? 2 : 0);
                    }

                    TurnManager.players[i].canDrop = false;
                    TurnManager.players[i].falling = true;
                    TurnManager.players[i].fallDelayed = true;
                }

                // For gunType 16, landY moves down pixel by pixel until it is solid or passes
                // mapHeight; this runs for such players whether or not they were in the hole.
                if (TurnManager.players[i].gunType == 16) {
                    while (!isSolid(TurnManager.players[i].posX, TurnManager.players[i].landY)) {
                        TurnManager.players[i].landY++;
                        if (TurnManager.players[i].landY > mapHeight) {
                            break;
                        }
                    }
                }
            }
        }

        // Every entry in BattleScreen.effects is cast to ExploreEvent, so that list must hold only
        // that type; each gets checkPending set after every hole.
        for (i = 0; i < BattleScreen.effects.size(); ++i) {
            ExploreEvent event;
            if ((event = (ExploreEvent) BattleScreen.effects
                    .elementAt(i)) != null) {
                if (!event.checkPending) {
                    event.checkPending = true;
                }
            }
        }
    }

    public static void update() {
        // Updates the Resources instance, when a level has set one, before the sprites; null
        // sprite entries are skipped.
        if (hud != null) {
            hud.update();
        }

        for (int i = 0; i < sprites.size(); i++) {
            if ((Sprite) sprites.elementAt(i) != null) {
                ((Sprite) sprites.elementAt(i)).update();
            }
        }
    }

    public static void paint(Graphics g) {
        // While fog is active no terrain is drawn; paintHud and paintOverlay follow the same rule.
        if (BattleScreen.fogActive) {
            return;
        }

        for (int i = 0; i < sprites.size(); i++) {
            if ((Sprite) sprites.elementAt(i) != null) {
                ((Sprite) sprites.elementAt(i)).paint(g);
            }
        }
    }

    public static void paintHud(Graphics g) {
        if (BattleScreen.fogActive) {
            return;
        }
        if (hud != null) {
            hud.paint(g);
        }
    }

    public static void paintOverlay(Graphics g) {
        if (BattleScreen.fogActive) {
            return;
        }

        if (hud != null) {
            // The overlay is drawn for the towerKind of the last loaded level.
            hud.paintOverlay(towerKind, g);
        }
    }

    public static void clears() {
        // After this, sprites and levelRecords are null, so cinitclone must run before loading or
        // adding sprites again.
        mapWidth = 0;
        mapHeight = 0;
        sprites = null;
        levelRecords = null;
        hud = null;
        levelReady = false;
        towerKind = 0;
        mode = 0;
        names = null;
        labels = null;
        resourceData = null;
        blockedIds = null;
    }
}
