/*
 * Counts down a turn time limit in whole seconds, measured by the system clock, and draws it in
 * the top-right corner of the camera view. setPending stores the next limit, and reset copies it
 * into countdown and restarts the timer. tick must be called often, because it takes away at most
 * one second per call.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class CountdownTimer {
    private int pendingValue;
    public int countdown;
    private boolean running = true;
    private long now;
    private long lastTick;

    public CountdownTimer() {
        now = System.currentTimeMillis();
        lastTick = now;
    }

    public final void setPending(byte v) {
        this.pendingValue = v;
    }

    public final void reset() {
        this.countdown = this.pendingValue;
        this.running = true;
    }

    /**
     * Acts only on the local player's turn. It blocks further actions by the current unit, sends a
     * skip-turn request and stops the timer display.
     */
    public final void finish() {
        if (PlayerManager.isLocalTurn()) {
            PlayerManager.players[BattleScreen.currentUnit].canAct = false;
            MessageSender.getInstance().sendSkipTurn();
            this.running = false;
        }
    }

    public final void tick() {
        if (this.running) {
            now = System.currentTimeMillis();
            // A second is counted once at least 1000 ms have passed since lastTick. At zero, the
            // current player's health is set to -1 if it is not already.
            if (now - lastTick >= 1000L) {
                --this.countdown;
                if (this.countdown == 0) {
                    if (PlayerManager.players[PlayerManager.currentPlayer] != null && PlayerManager.players[PlayerManager.currentPlayer].health != -1) {
                        PlayerManager.players[PlayerManager.currentPlayer].health = -1;
                    }

                    return;
                }

                lastTick = now;
            }
        }
    }

    public final void draw(Graphics graphics) {
        if (this.running) {
            FontBank.small.drawText(graphics, Integer.toString(this.countdown), Camera.camX + Screen.width - 16, Camera.camY + 2, 2);
        }

    }

    public final void stop() {
        this.running = false;
    }
}
