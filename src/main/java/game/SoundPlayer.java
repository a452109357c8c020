/*
 * Plays three prefetched WAV effects on its own thread. Game code posts a request with setPending,
 * and the thread polls every 50 ms and plays it at the level set by setVolume. clears stops the
 * thread and closes the players. The static fields are shared between callers and that thread,
 * hence volatile.
 */
package game;

import java.io.IOException;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer implements Runnable {

    private static SoundPlayer instance;
    private static Thread thread;
    private static volatile boolean running;
    private static volatile Player[] players;
    private static volatile int pending = -1;
    private static int volume;

    /**
     * Only the first call does anything, since instance is set at the end. If loading throws, the
     * remaining slots stay null and run skips them.
     */
    public static void start2() {
        if (instance == null) {
            players = new Player[3];
            try {
                players[0] = Manager.createPlayer("".getClass().getResourceAsStream("/fire.wav"), "audio/x-wav");
                players[0].prefetch();
                players[1] = Manager.createPlayer("".getClass().getResourceAsStream("/shoot.wav"), "audio/x-wav");
                players[1].prefetch();
                players[2] = Manager.createPlayer("".getClass().getResourceAsStream("/item.wav"), "audio/x-wav");
                players[2].prefetch();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (MediaException e) {
                e.printStackTrace();
            }
            instance = new SoundPlayer();
            running = true;
            thread = new Thread(instance);
            thread.start();
        }
    }

    /**
     * Only the latest request is kept, so a second call before the next poll replaces the first.
     */
    public static void setPending(int index) {
        pending = index;
    }

    public static void setVolume(int vol) {
        volume = vol;
    }

    /**
     * players and pending are copied to locals so that a clears on another thread cannot null the
     * array between the check and its use.
     */
    public final void run() {
        while (running) {
            Player[] p = players;
            int idx = pending;
            if (p != null && idx > -1 && idx < p.length) {
                try {
                    // The level is volume times 20, so volume 3 gives 60 and volume 5 gives the
                    // VolumeControl maximum of 100.
                    if (volume > 0 && p[idx] != null) {
                        ((VolumeControl)((Controllable)p[idx]).getControl("VolumeControl")).setLevel(volume * 20);
                        p[idx].setMediaTime(0L);
                        p[idx].start();
                    }
                    // The request is cleared even when volume is 0, so muted sounds are dropped
                    // rather than played later.
                    pending = -1;
                } catch (MediaException e) {
                    pending = -1;
                }
            }
            try {
                Thread.sleep(50L);
            } catch (InterruptedException ex) {}
        }
    }

    /**
     * Setting running to false lets the thread leave its loop after its current sleep.
     */
    public static void clears() {
        instance = null;
        thread = null;
        running = false;
        Player[] p = players;
        if (p != null) {
            for (int i = 0; i < p.length; i++) {
                if (p[i] != null) {
                    p[i].close();
                }
            }
        }
        players = null;
        pending = volume = 0;
    }

    // <clinit>
   	static {
        try {
            Static.regClass(36);
            cinitclone();
        } finally {}
	}


    public static void cinitclone() {
        pending = -1;
    }
}
