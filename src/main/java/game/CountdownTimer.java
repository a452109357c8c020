/*
 * Per-second turn countdown. reset loads count from the value given to setCount. While running,
 * tick lowers count once for each elapsed second, and draw shows the number near the top-right
 * corner of the camera view. confirm ends the local player's turn and stops the timer, while stop
 * halts it without sending anything.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class CountdownTimer {
    private int startCount;
    public int count;
    private long lastTick;
    private long now;
    private boolean running;

    public CountdownTimer () {
       this.running = true;
       this.lastTick = this.now = System.currentTimeMillis();
    }

    public final void setCount (byte amount) {
       this.startCount = amount;
    }

    public final void reset () {
       this.count = this.startCount;
       this.running = true;
    }

    /**
     * Acts only on the local player's turn. It clears aiming on the unit at
     * BattleScreen.currentUnit, sends the turn-end message, and then stops both ticking and
     * drawing.
     */
    public final void confirm () {
       if (TurnManager.isLocalTurn()) {
          TurnManager.players[BattleScreen.currentUnit]
              .aiming = false;
          Session.getInstance().sendTurnEnd();
          this.running = false;
       }
    }

    public final void tick () {
       if (!this.running)
          return;
       this.now = System.currentTimeMillis();
       // Whole seconds are measured against lastTick. When count reaches zero, the current
       // player's held item type is cleared to -1, and the method returns before lastTick is moved
       // forward.
       if (this.now - this.lastTick >= 1000L) {
          this.count--;
          if (this.count == 0) {
             if (TurnManager.players[TurnManager.currentPlayer] != null && TurnManager.players[TurnManager.currentPlayer]
                     .itemType != -1)
                TurnManager.players[TurnManager.currentPlayer]
                    .itemType = -1;
             return;
          }
          this.lastTick = this.now;
       }
    }

    public final void draw (Graphics g) {
       if (this.running)
          Fonts.number.drawString(g, Integer.toString(this.count),
                    Camera.camX + BaseScreen.screenWidth - 16,
                    Camera.camY + 2, 2);
    }

    public final void stop () {
       this.running = false;
    }
}
