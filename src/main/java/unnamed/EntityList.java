/*
 * Holds the game's live entities in one Vector and drives them each frame. Callers add entities
 * through the addEntity and addEffect overloads. updateAll and drawAll then walk the vector in
 * insertion order, calling each GameUtil's update and paint, and removeEntity drops an entity by
 * identity. The capped add methods compare against the size of the whole vector, and the caps are
 * lower when BattleScreen.mode is 1 or 2.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class EntityList {

    private Vector entities;
    private boolean dirty;

    public EntityList() {
        entities = new Vector();
        dirty = false;
    }

    /**
     * Types 7, 13, 19 and 21 are capped by maxBullet: 300, or 20 in mode 1, or 0 in mode 2, so
     * none of them are added in mode 2. Every other type stops once the list holds 30 entities.
     */
    public final void addEntity(int x, int y, byte type) {
        int maxBullet = 300;
        if (BattleScreen.mode == 1) {
            maxBullet = 20;
        }
        if (BattleScreen.mode == 2) {
            maxBullet = 0;
        }
        if (entities.size() < ((type == 7 || type == 13 || type == 19 || type == 21) ? maxBullet : 30)) {
            if (type == 4) {
                // Type 4 passes the size check and is then added only when MathUtil.random(2)
                // returns 0.
                if (MathUtil.random(2) == 0) {
                    entities.addElement(new GameUtil(x, y, type));
                }
            } else {
                entities.addElement(new GameUtil(x, y, type));
            }
        }
    }

    /**
     * This overload adds the entity without any size check.
     */
    public final void addEntity(int x, int y, int velX, int velY, int type) {
        entities.addElement(new GameUtil(x, y, velX, velY, type));
    }

    /**
     * maxEffect is 100, or 20 in mode 1, or 10 in mode 2.
     */
    public final void addEffect(int x, int y, int velX, int velY, byte type) {
        int maxEffect = 100;
        if (BattleScreen.mode == 1) {
            maxEffect = 20;
        } else if (BattleScreen.mode == 2) {
            maxEffect = 10;
        }

        // Type 10 skips the size check entirely. Every other type is refused once the list holds
        // maxEffect entities.
        if (type == 10) {
            entities.addElement(new GameUtil(x, y, velX, velY, type));
        } else if (type == 6 || type == 8 || type == 9 || type == 12) {
            if (entities.size() < maxEffect) {
                entities.addElement(new GameUtil(x, y, velX, velY, type));
            }
        } else if (entities.size() < maxEffect) {
            entities.addElement(new GameUtil(x, y, velX, velY, type));
        }
    }

    public final void updateAll() {
        for (int i = 0; i < entities.size(); i++) {
            GameUtil entity = (GameUtil) entities.elementAt(i);
            entity.update();
        }
    }

    public final void drawAll(Graphics g) {
        for (int i = 0; i < entities.size(); i++) {
            GameUtil entity = (GameUtil) entities.elementAt(i);
            entity.paint(g);
        }
    }

    public final void removeEntity(final Object entity) {
        entities.removeElement(entity);
    }
}
