/*
 * A falling event that starts with one Effect2 at its position. Two flags, set elsewhere, drive
 * it. spawnPending shakes the camera, places seven Effect2 at slot positions and removes the event
 * from BattleScreen.effects. checkPending checks whether anything solid lies under it. While
 * nothing is solid, level grows by a step that increases each tick, and on landing the position is
 * snapped with Ammo.lineHit.
 */
package game;

public final class ExploreEvent {

	public ExploreEvent(int i, int j, int k) {
		column = i;
		row = j;
		level = k;
		new Effect2(j, k, (byte)1);
	}

	public final void update() {
		if (spawnPending) {
			Camera.shakeMode = 2;
			// The rest of update still runs in this call after the event is removed.
			int[][] squads = BattleScreen.buildSlotPositions(row, level, 7);
			for(int n = 0; n < 7; ++n) {
				new Effect2(squads[0][n], squads[1][n], (byte)(7));
			}
			BattleScreen.effects.removeElement(this);
		}
		if(checkPending) {
			stopped = true;
			for(int k = 0; k < 14; ++k) {
				// Scans the 14 cells from row-7 through row+6 at the current level; if none is
				// solid, the event starts falling.
				if(BattleScreen.mapData.isSolid(row-7+k, level)) {
					stopped = false;
					notStoppedTime = 0;
					break;
				}
			}
			checkPending = false;
		}
		if(stopped) {
			int j_ = row;
			int k_ = level;
			++notStoppedTime;
			// The fall accelerates; the steps are 1, 2, 3…, so after three ticks level has moved
			// by 6.
			level += notStoppedTime;
			for(int k = 0; k < 14; ++k) {
				if(BattleScreen.mapData.isSolid(row-7+k, level)) {
					stopped = false;
					notStoppedTime = 0;
					// Traces from the position before this tick to the new one, and moves level to
					// the contact point if a hit is found.
					int[] arrHit = Ammo.lineHit(j_, k_, row, level);
					if(arrHit != null) {
						level = arrHit[1];
					}
					return;
				}
			}
		}
	}

	public int column;
	public int row;
	public int level;
	public boolean spawnPending;
	public boolean checkPending;
	private boolean stopped;
	private int notStoppedTime;
}
