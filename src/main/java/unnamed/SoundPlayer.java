/*
 * Plays short sound effects on one background thread. start3 creates three prefetched WAV players
 * and starts the thread once. Callers then request a sound by index through setCurrent. Every 50
 * ms the thread restarts the requested player from the beginning at the stored volume and clears
 * the request. Requests are not queued, so a newer index overwrites one that has not played yet.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer implements Runnable {

    private static Thread thread;
    private static volatile boolean running;
    private static int volume;
    private static volatile Player[] players;
    /**
     * Index of the pending sound, or -1 for none. Callers write it, and the player thread reads
     * and clears it.
     */
    private static volatile int current;
    private static SoundPlayer instance;

    public static void initStatics() {
        current = -1;
    }

    static {
        Static.regClass(36);
        initStatics();
    }

    public static void start3() {
        // A second call does nothing once an instance exists. If loading a file throws, the
        // remaining players stay null; the thread still starts and skips those slots.
        if (instance == null) {
            players = new Player[3];

            try {
                players[0] = Manager.createPlayer("".getClass().getResourceAsStream("/fire.wav"), "audio/x-wav");
                players[0].prefetch();
                players[1] = Manager.createPlayer("".getClass().getResourceAsStream("/shoot.wav"), "audio/x-wav");
                players[1].prefetch();
                players[2] = Manager.createPlayer("".getClass().getResourceAsStream("/item.wav"), "audio/x-wav");
                players[2].prefetch();
            } catch (IOException ex) {
                ex.printStackTrace();
            } catch (MediaException ex) {
                ex.printStackTrace();
            }

            instance = new SoundPlayer();
            running = true;
            thread = new Thread(instance);
            thread.start();
        }
    }

    public static void setCurrent(int index) {
        synchronized (SoundPlayer.class) {
            current = index;
        }
    }

    public static void setVolume(int level) {
        volume = level;
    }

    public final void run() {
        while (running) {
            final Player[] ps = players;
            final int idx = current;
            // Copies of players and current are checked first, so a concurrent change or a
            // clearStatics call cannot index a null or resized array mid-check.
            if (ps != null && idx > -1 && idx < ps.length) {
                try {
                    // A volume of 0 or below plays nothing, but the request is still cleared
                    // below.
                    if (volume > 0 && ps[idx] != null) {
                        final VolumeControl control = (VolumeControl) ((Controllable)
                                ps[idx]).getControl("VolumeControl");
                        // The level is volume times 20, so volume 5 reaches the VolumeControl
                        // maximum of 100.
                        control.setLevel(volume * 20);
                        ps[idx].setMediaTime(0L);
                        ps[idx].start();
                    }
                    // The request is cleared only if no newer index was set in the meantime, so a
                    // request that arrives during playback survives to the next pass.
                    synchronized (SoundPlayer.class) {
                        if (current == idx) {
                            current = -1;
                        }
                    }
                } catch (MediaException ignore) {
                }
            }
            try {
                Thread.sleep(50L);
            } catch (InterruptedException ignore) {
            }
        }
    }

    public static void clearStatics() {
        thread = null;
        // With running false, the player thread leaves its loop at the next check after its sleep.
        running = false;
        volume = 0;
        players = null;
        current = 0;
        instance = null;
    }
}
