/*
 * Holds the live GameUtil sprites and updates and draws them in list order. The spawn methods cap
 * how many may exist, with lower caps when BattleScreen.phase is 1 or 2.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class SpriteList {
    private Vector sprites;
    private boolean paused;

    public SpriteList() {
        this.sprites = new Vector();
        this.paused = false;
    }

    /**
     * Types 7, 13, 19 and 21 are capped at 20 in phase 1, at 0 in phase 2 (so never added) and at
     * 300 otherwise; all other types are capped at 30. Type 4 is added only when Log.randomInt(2)
     * returns 0.
     */
    public final void spawn(int x, int y, byte type) {
        int limit = BattleScreen.phase == 1 ? 20 : (BattleScreen.phase == 2 ? 0 : 300);
        if (this.sprites.size() < (type == 7 || type == 13 || type == 19 || type == 21 ? limit : 30)) {
            if (type == 4) {
                if (Log.randomInt(2) == 0) {
                    this.sprites.addElement(new GameUtil(x, y, type));
                }
            } else {
                this.sprites.addElement(new GameUtil(x, y, type));
            }
        }
    }

    /**
     * Effects added here bypass every cap.
     */
    public final void addEffect(int x, int y, int frameCount, int dirX, int dirY) {
        this.sprites.addElement(new GameUtil(x, y, frameCount, dirX, dirY));
    }

    /**
     * Type 10 is never capped. Every other type needs fewer than 100 sprites, or fewer than 20 in
     * phase 1 and 10 in phase 2.
     */
    public final void spawnMoving(int x, int y, int dirX, int dirY, byte type) {
        int limit = 100;
        if (BattleScreen.phase == 1) {
            limit = 20;
        } else if (BattleScreen.phase == 2) {
            limit = 10;
        }
        if (type == 10) {
            this.sprites.addElement(new GameUtil(x, y, dirX, dirY, type));
        } else if (type == 6 || type == 8 || type == 9 || type == 12) {
            if (this.sprites.size() < limit) {
                this.sprites.addElement(new GameUtil(x, y, dirX, dirY, type));
            }
        } else if (this.sprites.size() < limit) {
            this.sprites.addElement(new GameUtil(x, y, dirX, dirY, type));
        }
    }

    public final void updateAll() {
        for (int i = 0; i < this.sprites.size(); ++i) {
            ((GameUtil)this.sprites.elementAt(i)).update();
        }
    }

    public final void drawAll(Graphics g) {
        for (int i = 0; i < this.sprites.size(); ++i) {
            ((GameUtil)this.sprites.elementAt(i)).draw(g);
        }
    }

    public final void removeSprite(Object sprite) {
        this.sprites.removeElement(sprite);
    }
}
