/*
 * Runs one unit's shot. add stores a pattern id and its path tables, and update is called every
 * frame: it moves the live Ammo, starts a new volley once the previous one is fully gone, releases
 * the rest of a burst on a countdown, runs deferred special spawns set by the static start or
 * queue methods, and animates effects and pickup debris. onBulletEnd is called for each bullet
 * that ends; it records the impact in static slot arrays and, when the last bullet of the last
 * volley is gone, ends the shot and sends the hits through Session. Much of the state is static
 * and shared by all instances: cinitclone creates it and clears releases it.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import game.selnoVo.GameCanvas;

public final class ShotController 
{
	//! INIT STATIC	
	static {
		// Registers the class with Static and then builds the shared state.
		Static.regClass(8 );
		cinitclone();
	}
	
	/**
	 * Allocates 20 impact slots and empty effect and pickup vectors; this must run again after
	 * clears before any shot is fired.
	 */
	public static void cinitclone()
	{
		shotImage = BattleScreen.fighterImage;
		active = false;
		
		slotCount = 20;
		boomCount = 0;
		slotX = new int[ slotCount];
		slotY = new int[ slotCount];
		slotDx = new int[ slotCount];
		slotDy = new int[ slotCount];
		sweepStep = 20;
		effects = new Vector();
		hold = false;
		pickups = new Vector();
	}
	//! END INIT STATIC
	
	private static Image shotImage;
	/**
	 * Live Ammo; update and draw walk it, and a new volley can start only once it is empty.
	 */
	public Vector bullets = new Vector();	// cac vien dan
	private byte shotCount = 0;				// so dot ban con lai
	private int posX;						// vi tri ban
	private int posY;						// vi tri ban
	public static int angle;
	private byte pattern;					// kieu dan
	/**
	 * Passed to every Ammo; pattern 43 also uses it to index TurnManager.players.
	 */
	private byte stage;						// chi so unit trong BulletManager.players
	
	/**
	 * Decremented on each update while a burst is in progress; reaching exactly 0 releases the
	 * next bullet.
	 */
	byte delay = -1;				// dem nguoc den vien tiep theo
	/**
	 * Reload value for delay, chosen per pattern when a volley starts.
	 */
	private byte delayReset = -1;			// do tre giua cac vien
	
	
	
	/**
	 * Bullets of the current volley not yet released; a burst stops once this falls to 1.
	 */
	private int burstLeft = 1;				// so vien con lai trong dot
	private int flashTimer = 0;
	private int smokeTimer = 0;
	/**
	 * While false, update releases bullets on the countdown; only the burst patterns set it false.
	 */
	private boolean done = true;			// da ban xong cac vien cua dot
	public static boolean active;		// dang ban hay ko
	private static boolean sweepActive;
	private static boolean sweepSpawned;
	private static boolean flashActive;
	public static boolean hasEffects;	// co effects
	
	/**
	 * These flags are set by the static triggers and consumed on the next update, so the spawn and
	 * cursor change happen inside the frame loop.
	 */
	private static boolean pendingStart;
	private static boolean pendingQueue;
	private static boolean pendingSmoke;
	private static boolean pendingRotate;
	private static boolean pendingBurst;
	
	/**
	 * Ends still expected in this volley; onBulletEnd decrements it, and the shot ends when both
	 * it and shotCount reach 0.
	 */
	public int bulletCount = 0;				// so vien dan dang bay
	
	/**
	 * The slot arrays hold one impact record per ended bullet, at index boomCount, with -1 in
	 * every field when the bullet was not destroyed; they are reset at each volley start.
	 */
	private static int slotCount;
	public static int boomCount;
	private static int slotX[];
	private static int slotY[];
	private static int slotDx[];
	private static int slotDy[];
	
	/**
	 * Pixels the sweep sprite moves right on each update (20 after cinitclone).
	 */
	private static int sweepStep;
	public static int sweepX;
	public static int sweepY;
	
	private static int flashX;
	private static int flashY;
	
	/**
	 * Set by queueHit; the cursor follows the queued bullet only when both values are above -500.
	 */
	private static int pendingX;
	private static int pendingY;
	
	private static int facing;
	/**
	 * Volley counter: add sets it to 1, and it wraps to 0 when it equals the volleys left.
	 */
	private int cycle = 0;
	
	private static int baseX;
	private static int baseY;
	
	public static int reserved;
	
	public static boolean dropping;
	public static Vector pickups;
	
	
	/**
	 * One row per bullet, indexed by nextIndex or by a fixed row, depending on the pattern.
	 */
	private short pathX[][]; 		// toa do dan theo pattern
	private short pathY[][];

	/**
	 * Extra per-bullet coordinates, read only by pattern 48.
	 */
	private short rainX[][];
	private short rainY[][];
	
	// danh dau da dung bao nhieu vien trong pattern
	private int nextIndex = 0;
	public static byte stageId;
	/**
	 * True only for pattern 43, which fires by unit position instead of by countdown.
	 */
	private static boolean tracking;

	
	/********************************************************
	 *> ham khoi tao
	 *******************************************************/
	public ShotController() 
	{
		// active is static, so creating any controller also clears the shared firing flag.
		active = false;
		bulletCount = 0;
		shotCount = 0;
	}
	
	
	/********************************************************
	 *> ham khoi tao bullet de ban
	 *******************************************************/
	public final void add ( byte type, byte bulletsPerShot, byte patternId, short[][] xPath,short[][] yPath,byte burstCount,byte mapId,short[][] altX, short[][] altY, int tier)
	{
		// add only arms the shot; the first volley spawns on a later update once no bullets
		// remain, bulletCount is 0 or less, shotCount is positive and hold is false. The
		// bulletsPerShot argument is stored as stage, the unit index.
		pattern = patternId;
		pathX = xPath;
		pathY = yPath;
		rainX = altX;
		rainY = altY;
	
		side = type;
		power = tier;
		
		// luu vi tri ban
		baseX = posX;
		// Saved so that onBulletEnd can put posX and posY back after each pattern 19 bullet.
		baseY = posY;
		
		stage = bulletsPerShot;
		
		stageId = mapId;
		active = true;		// kich hoat
		shotCount = burstCount;
	

		cycle = 1;
		nextIndex = 0;		// = 0 de bat dau pattern 0
		// An ended shot may leave hold set; clearing it lets update start the new volleys.
		hold = false;		// khong can cho
		finished = false;
		tracking = false;
		if (patternId == 43)	tracking = true;
	}
	
	private boolean finished;
	
	/********************************************************
	 *> ham khoi tao vien dan chinh
	 *******************************************************/
	private void spawnPattern(byte pattern)
	{
		// Appends Ammo for the given pattern. Most patterns read the path row at nextIndex and
		// advance it, so each call consumes rows and running past the table throws. Fixed-row
		// patterns always reuse rows 0 or 1, or a run starting at 1 (12: rows 1-6, 24: 1-7, 27:
		// 1-4, 29: 1-13). Pattern 22 never advances. Ids with no case add nothing. Only some cases
		// pass power to Ammo.
		int count = 3;	switch (pattern)
		{
		case 0: 		
		case 49:
			Ammo aa = new Ammo ( pattern, pathX[nextIndex], pathY[nextIndex], stage , power );
			bullets.addElement(aa); nextIndex += 1; return;
			
		case 1:
			aa = new Ammo ( pattern, pathX[nextIndex], pathY[nextIndex], stage , power );
			bullets.addElement(aa); nextIndex += 1; return;
		
		case 2:
			// Side 0 fires 3 bullets and any other side fires 7, taken from consecutive rows.
			count = side == 0 ? 3 : 7;
			for (int i = 0; i < count; i++)	bullets.addElement(new Ammo(pattern,pathX[i + nextIndex], pathY[i + nextIndex], stage , power)); 
			nextIndex += count; return;
		
		case 3:
			// Pattern 3 is the sweep drop; spawning it also clears the battle overlay.
			aa = new Ammo ( pattern, pathX[1], pathY[1], stage);
			bullets.addElement(aa); BattleScreen.overlayActive = false; return;
			
		case 4:
			aa = new Ammo(pattern, pathX[0], pathY[0], stage);
			bullets.addElement(aa); return;
			
		case 5:
		case 36:
			aa = new Ammo(pattern, pathX[0], pathY[0], stage);
			bullets.addElement(aa); return;
			
		case 6:
			for (int i = 0; i < 3; i++) bullets.addElement( new Ammo (pattern, pathX[i], pathY[i], stage , power ));	return;
			
		case 7:
		case 31: case 14: case 40:
			aa = new Ammo(pattern, pathX[0], pathY[0], stage);
			bullets.addElement(aa);  return;	
			
		case 8:
			aa = new Ammo(pattern, pathX[0], pathY[0], stage);	
			bullets.addElement(aa);	return;	

		case 9:
			for (int i = 0; i < 4; i++) bullets.addElement( new Ammo (pattern, pathX[i + nextIndex], pathY[i + nextIndex], stage , power )); 
			nextIndex += 4;
			return;

		case 10:
			aa = new Ammo (pattern, pathX[nextIndex], pathY[nextIndex], stage , power );
			bullets.addElement(aa); nextIndex++; return;
			
		case 11:
			aa = new Ammo (pattern, pathX[nextIndex], pathY[nextIndex], stage, power );
			bullets.addElement(aa); nextIndex++;  return;

		case 12:
			// Uses rows 1 to 6 and ignores nextIndex; burstAt triggers this directly.
			for (int i = 1; i <= 6; i++)
				bullets.addElement(new Ammo(pattern, pathX[i], pathY[i], stage));
			return;	
			
		case 13:
		case 17:
			aa = new Ammo ( pattern, pathX[nextIndex], pathY[nextIndex], stage , power );
			bullets.addElement(aa); nextIndex++; return;
			
		case 15:
			aa = new Ammo(pattern, pathX[1], pathY[1], stage);
			bullets.addElement(aa); return;
			
		case 16:
			aa = new Ammo((byte) 16, pathX[0], pathY[0], stage);
			bullets.addElement(aa); return;
			
		case 18:
			count = 3;
			// After endShoot sets finished, a pending pattern 18 spawn adds nothing.
			if (!finished){ for (int i = 0; i < count; i++){
				bullets.addElement(new Ammo(pattern, pathX[nextIndex], pathY[nextIndex], stage , power)); nextIndex++;
			}} return;
			
		case 19:
			aa = new Ammo (pattern, pathX[nextIndex], pathY[nextIndex], stage , power );
			bullets.addElement(aa); nextIndex ++;	return;
			
		case 20:
			aa = new Ammo ( pattern, pathX[nextIndex], pathY[nextIndex], stage );
			// Pattern 20 arrives through queueHit outside volley setup, so it raises bulletCount
			// itself to be counted in onBulletEnd.
			bullets.addElement(aa); bulletCount ++; nextIndex ++;	return;
			
		case 21:
			aa = new Ammo(pattern, pathX[nextIndex], pathY[nextIndex], stage, power);
			bullets.addElement(aa); nextIndex++;	return;
			
		case 22:	// khong tang nextIndex
			aa = new Ammo(pattern, pathX[nextIndex], pathY[nextIndex], stage);
			bullets.addElement(aa);	return; 
			
		case 23:
			aa = new Ammo(pattern, pathX[0], pathY[0], stage);
			bullets.addElement(aa);	return;
			
		case 55:
			aa = new Ammo(pattern, pathX[nextIndex], pathY[nextIndex], stage);
			bullets.addElement(aa);  nextIndex++;	return;
			
			
		case 24:
			for (int i = 1; i <= 7; i++)
				bullets.addElement(new Ammo(pattern, pathX[i], pathY[i], stage));
			return;	
			
		case 25:
			aa = new Ammo(pattern, pathX[0], pathY[0], stage);
			bullets.addElement(aa);	return;
		
			
		case 26:
			aa = new Ammo(pattern, pathX[0], pathY[0], stage);
			bullets.addElement(aa);	return;
			
		case 27:
			for (int i = 1; i <= 4; i++)
				bullets.addElement(new Ammo(pattern, pathX[i], pathY[i], stage));
			return;	
			
		case 28:
			aa = new Ammo(pattern, pathX[0], pathY[0], stage);
			bullets.addElement(aa);	return;
			
		case 29:
			for (int i = 1; i <= 13; i++)
				bullets.addElement(new Ammo(pattern, pathX[i], pathY[i], stage));
			return; 
			
		case 30:
			aa = new Ammo(pattern, pathX[0], pathY[0], stage);
			bullets.addElement(aa);	
			break;	

		case 43:
		case 44:
			aa = new Ammo(pattern, pathX[nextIndex], pathY[nextIndex], stage);
			bullets.addElement(aa);  nextIndex++;	return;
			
		case 47:
		case 42: case 57:
		case 33:
			aa = new Ammo (pattern, pathX[ nextIndex ], pathY[ nextIndex ], stage );
			bullets.addElement( aa ); nextIndex++; return;
			
		case 32:
		case 34: 
		case 35:
		case 37:
		case 41:
		case 45:
		case 50: case 52: case 54:
			aa = new Ammo(pattern, pathX[nextIndex], pathY[nextIndex], stage);
			bullets.addElement(aa);  
			nextIndex++;
			return;
			
		case 48:		// co them toa do rainX/rainY
			// Pattern 48 pairs each path row with the matching rain row.
			aa = new Ammo(pattern, pathX[nextIndex], pathY[nextIndex], stage, rainX[nextIndex], rainY[nextIndex]);
			bullets.addElement(aa);  nextIndex++;	return;
			
		case 51:
			aa = new Ammo(pattern, pathX[nextIndex], pathY[nextIndex], stage);
			bullets.addElement(aa); nextIndex++;	return;
			
		case 56:
			count = 3;
			for (int i = 0; i < count; i++){
				aa = new Ammo(pattern, pathX[nextIndex + i], pathY[nextIndex + i], stage);
				bullets.addElement(aa);
			} nextIndex += count;  return;
		}
	}
	
	/********************************************************
	 *> update vien dan chinh, va hieu ung (sau khi va cham)
	 *******************************************************/
	public final void update ()	
	{
		// Any exception, such as reading past a path table or following a bullet that was never
		// spawned, is printed and ends the shot.
		try{
			// CAP NHAT VI TRI
			for (int i = 0; i < bullets.size() ; i++)
				((Ammo) bullets.elementAt(i)).update();
			
			if (!done)	// dot chua ban xong
			{
				if (!tracking)
				{
					// For example, pattern 1 with side 0: bulletCount 2 and delayReset 5. The
					// first bullet spawns at volley start and the second 5 updates later;
					// burstLeft then drops to 1 and done stops the burst, so exactly bulletCount
					// bullets appear.
					delay -= 1;
					if ((delay == 0) && (burstLeft > 0)) 
					{
						spawnPattern(pattern);
						delay = delayReset;
						burstLeft -= 1;
						if (burstLeft <= 1) done = true;
					}
				}
				else	// pattern 43: ban khi unit o gan toa do x cua vien tiep theo
				{
					Unit temp = TurnManager.players[stage];
					// Pattern 43 releases the next bullet when the unit's x is within 10 pixels of
					// that row's first x value, checked on each update.
					if (pathX[nextIndex][0] <= temp.posX + 10 &&
						pathX[nextIndex][0] >= temp.posX - 10)
					{
						spawnPattern(pattern);
						burstLeft -= 1;
						if (burstLeft <= 1) done = true;
					}
				}
			}
			else if ((bullets.size() == 0)	// khong co vien dan nao
					&& bulletCount <= 0
					&& shotCount > 0
					&& !hold)
			{	// bat dau 1 dot moi
				// This branch starts a volley. It runs only after every bullet of the previous one
				// has been removed and counted, at least one volley remains and no hold is set.
				System.out.println("CReateBullet nShoot: "+ shotCount);
				done = true;
				// RESET SLOT
				slotClean();
				// Slots and boomCount restart at each volley, and the first bullet always spawns
				// here; burst patterns add the rest later.
				spawnPattern(pattern);

				
				// Index of the bullet the camera follows; patterns 2 and 6 use the second bullet.
				int cursorIdx = 0;	// vien dan ma cursor di theo
				switch (pattern)
				{
				case 0: 	case 48: 
				case 32: case 40: case 41: case 49:
					bulletCount = 1; 		
					break;
					
				case 1:
					delayReset = 5;
					done = false;	// chua xong
					bulletCount = (side == 0) ? 2 : 6;
					break;

				case 2:
					cursorIdx = 1;
					if (side == 0) bulletCount = 3;
					if (side == 1)	bulletCount = 7;
					break;
				case 4:
					sweepActive = false;
					sweepSpawned = false;
					sweepX = 400;
					sweepY = sweepStep;
					bulletCount = 2;
					break;
				case 5:
				case 36:
				case 7: case 31:
					bulletCount = 1;
					break;
				case 6:
					cursorIdx = 1;
					bulletCount = 3;
					break;
				case 8:
					bulletCount = 1;	
					break;
				case 9:
					bulletCount = 4;
					break;
				case 10:
					if (side != 0 && side != 1) break;
					
					delayReset = 3;
					done = false;	// chua xong
					bulletCount = 3;
					break;
					
				case 11:
					delayReset = 5;
					done = false;	// chua xong
					bulletCount = 5;
					break;				

				case 13: case 17:
				case 19: 
				case 21: case 22:
				case 30: case 37: case 42: case 45: case 50:
				case 51: case 52:
				case 34: case 35:
					bulletCount = 1;
					break;
					
				case 14:
					bulletCount = 2;
					break;
				case 16:
					bulletCount = 7;
					break;
				case 23:
					bulletCount = 8;
					break;
				case 25:
					bulletCount = 1;
					break;
				case 26:
					bulletCount = 5;
					break;
				case 28:
					bulletCount = 14;
					break;
				case 56:
					bulletCount = 3;
					break;
					
					
				case 43: 
					delayReset = 1 + 10;
					done = false;	// chua xong
					bulletCount = 10;
					break;
					
				case 44: 
					delayReset = 3;
					done = false;	// chua xong
					bulletCount = 15;
					break;
					
				case 33:
					delayReset = 5;
					done = false;	// chua xong
					bulletCount = 5;
					break;
					
				case 47:
					delayReset = 2;
					done = false;	// chua xong
					bulletCount = 5;
					break;

				case 55:
					bulletCount = 1;
					break;
				
				case 57:
					bulletCount = 1;
					break;
				case 54:
					bulletCount = 1;
					break;

				}
				// The cursor needs at least cursorIdx+1 spawned bullets; with fewer, elementAt
				// throws and the catch ends the shot.
				if (pattern != 43)
					BattleScreen.cursor.follow((Ammo) bullets.elementAt(cursorIdx));

				// Patterns that set no delay keep the previous delayReset, but done stays true for
				// them, so the countdown is not used.
				burstLeft = bulletCount;
				delay = delayReset;

				shotCount--;
				// For example, with shotCount 3 after add: the first volley leaves shotCount 2 and
				// cycle 2, which is equal, so cycle becomes 0.
				cycle ++;
				if (cycle == shotCount) 
					cycle = 0;
			}
			
			// startSweep positions the sprite; it moves right by sweepStep per update, drops one
			// pattern 3 bullet when it reaches posX - 165, and stops at the map width.
			if (sweepActive) {
				sweepX += sweepStep;
				if (!sweepSpawned && sweepX >= posX - 165) {
					spawnPattern( (byte)3 );
					BattleScreen.cursor.follow((Ammo) bullets.elementAt(0));	sweepSpawned = true;
				}	if (sweepX >= Level.mapWidth)	sweepActive = false;
			}
			
			// At update 10 the cursor looks at the flash column; at update 20 the flash ends and
			// pattern 15 spawns. Between these, draw shows the beam while the timer is 6 to 19.
			if (flashActive)	{	flashTimer++;
				if (flashTimer == 10) BattleScreen.cursor.lookAt(flashX,100);
				if (flashTimer == 20) {
					flashTimer = 0; flashActive = false;
					spawnPattern( (byte)15 ); 
					BattleScreen.cursor.followDrop((Ammo)bullets.elementAt(0));
				}
			}	
			
			// UPDATE cac hieu ung
			if (effects.size() != 0) 
			{	hasEffects = true;	
				// hasEffects caches whether any effect exists, so draw and endShoot can skip the
				// vector.
				for (int i = 0; i < effects.size(); i++)  
					((Effect) effects.elementAt(i)).update();
			}
			else hasEffects = false;
			
			// --------------------------------
			if (pendingStart)
			{	pendingStart = false;
				spawnPattern((byte)18);
				BattleScreen.cursor.follow((Ammo) bullets.elementAt(0));
			}		
			if (pendingQueue) 
			{	pendingQueue = false;
				spawnPattern((byte)20);
				// queueHit can pass values of -500 or below to spawn pattern 20 without moving the
				// cursor.
				if (pendingX > -500 && pendingY > -500)
					BattleScreen.cursor.follow((Ammo) bullets.elementAt(bullets.size() - 1));
			}
			
			// The smoke spawn is delayed 20 updates after startSmoke.
			if (pendingSmoke)
			{	smokeTimer++;
				if(smokeTimer == 20) {
					smokeTimer = 0;
					pendingSmoke = false;
					spawnPattern((byte)24);
					BattleScreen.cursor.followSpread((Ammo) bullets.elementAt(0));
				}
			}		
			
			if (pendingRotate) {
				pendingRotate = false;
				spawnPattern((byte)27);
				BattleScreen.cursor.follow((Ammo) bullets.elementAt(0));
			}	
		
			if (pendingBurst)
			{	pendingBurst = false;
				spawnPattern((byte)29);
				BattleScreen.cursor.followGroup((Ammo) bullets.elementAt(0));
			}
			
			// --------------------------------
			// moi 3 frame xu ly 1 diem trong pickups
			// --------------------------------
			if (dropping)
			{	
				// One pickup point is consumed every third frame. Each adds a particle effect and
				// three debris effects, placed at the point, then up to 35 and up to 65 pixels off
				// in x. dropping turns off once the list is empty.
				int frame = GameCanvas.frameCounter;
				if((frame % 3) == 0)
				{
					if(pickups.size() != 0){
						Vector2 point = (Vector2)pickups.elementAt(0);
						BattleScreen.particles.addEffect(point.left, point.top, point.right, point.bottom, 1);
						int ix = point.right + Log.randomRange(-35,35);
						int iy = point.bottom + Log.randomRange(-10,10);
						new Effect2(point.right, point.bottom, (byte) 9);
						new Effect2(ix, iy, (byte) 9);
						
						ix += Log.randomRange(-30, 30);
						iy += Log.randomRange(-10,10);
						new Effect2(ix, iy, (byte) 9);
						
						pickups.removeElement(point);
					}
					else
						dropping = false;
				}
			}
		}catch (Exception e) {
			// Ending the shot here keeps a failed spawn from leaving the controller stuck in an
			// active state.
			e.printStackTrace();
			endShoot();
		} 	
	}
	
	// ve cac vien dan
	public final void draw (Graphics g) 
	{
		// Draw order: bullets, then the sweep sprite, then the flash beam, then effects.
		for (int i = 0; i < bullets.size(); i++) 
			((Ammo) bullets.elementAt(i)).draw(g);
		
		// frameCounter % 3 makes the sprite bob by 0 to 2 pixels.
		if (sweepActive) 
			g.drawImage( shotImage, sweepX, sweepY + (GameCanvas.frameCounter % 3), 3);
		
		if (flashActive && flashTimer > 5 && flashTimer < 20)  {
			g.setColor(0xFFEAED);
			// The beam runs from 100 pixels above the origin down to flashY.
			g.fillRect(flashX - 2, -100, 4, flashY + 100);
		}
		if (hasEffects)
			for (int h = 0; h < effects.size(); h++) 
				((Effect) effects.elementAt(h)).draw(g);
	}

	
	/********************************************************
	 *> ham xoa 1 vien dan sau khi va cham
	 *******************************************************/
	public final void onBulletEnd(Ammo bullet, boolean destroy, int hitX, int hitY, int hitDx, int hitDy, byte unitId ) {	
		// The removed bullet is taken out first, so the cursor moves to the first bullet still
		// alive, except for types 19 and 43.
		bullets.removeElement(bullet);
		
		if (bullet.type == 45) { endShoot(); return; }
		
		Ammo nBullet;	
		// CO NHIEU HON 1 VIEN
		if ( bullets.size() > 0 )
		{	
			nBullet = (Ammo) bullets.elementAt(0);
			if (nBullet.type == 19 || nBullet.type == 43) {	}	// cursor khong theo
			else if (nBullet.type == 29) BattleScreen.cursor.followGroup (nBullet);
			else  	BattleScreen.cursor.follow (nBullet);
			
		}
			
		// ghi slot va cham, tru vien dac biet (pattern 14 van ghi)
		if (Ammo.isSpecial(bullet.type) && pattern != 14)
		{
		} 
		else 
		{
			// Post-increment: the first record goes to slot 0. Non-special bullets are always
			// recorded; special ones are recorded only while pattern 14 is active.
			int ss = boomCount++;
			if (destroy) 
			{
				slotX[ss] = hitX;	slotY[ss] = hitY;
				slotDx[ss] = hitDx;	slotDy[ss] = hitDy;
			} 
			else 
			{
				slotX[ss] = -1; slotY[ss] = -1;
				slotDx[ss] = -1; slotDy[ss] = -1;
			}
		}
		
		// When a special bullet is destroyed, the shot position moves to the hit point. Otherwise
		// bulletCount is forced to 1, so the decrement below settles the volley to 0.
		if ( Ammo.isSpecial(bullet.type)) 
		{
			if (destroy) {
				posX = hitX;	posY = hitY;
			} 
			else bulletCount = 1;
		}
		// Pattern 19 bullets always restore the position saved by add.
		if (pattern == 19) {
			posX = baseX;
			posY = baseY;
		}
		
		bulletCount -= 1;
		
		// khong con vien nao va het dot ban
		if (bulletCount == 0 && shotCount == 0) 
		{
			// hold keeps update from starting another volley for the current unit until add clears
			// it.
			if (unitId == BattleScreen.currentUnit) hold = true;
			
			if (shotCount == 0)
				endShoot();
			
			// Only the x and y offset slots are sent, along with the record count for this volley.
			Session.getInstance().sendHits((byte)boomCount, slotDx, slotDy);
		}
		Log.d("REMOVE "+ bullets.size() + " nBull= "+ bulletCount + " nBoom= "+ boomCount );
	}
	
	public static boolean hold;
	
	
	private static void slotClean() {
		// Every slot is marked -1 for not destroyed until onBulletEnd fills it.
		boomCount = 0;
		for (int s = 0; s < slotCount; s++) {
			slotX[s] = -1; slotY[s] = -1;
			slotDx[s] = -1; slotDy[s] = -1;
		}
	}
	
	// XOA NHUNG HIEU UNG DANG PLAY
	public static void clearEffects() { effects.removeAllElements(); }
	/**
	 * Shared by every controller; created by cinitclone and set to null by clears.
	 */
	public static Vector effects;
	
	/**
	 * Selects bullet counts: patterns 1 and 2 fire more bullets for side 1, and pattern 10 sets up
	 * its burst only for sides 0 and 1.
	 */
	public byte side;
	/**
	 * Tier from add; it reaches only the Ammo constructors that take it.
	 */
	private int power;
	
	private void endShoot()
	{
		// Zeroing both counts keeps update from starting another volley, and finished stops
		// pending pattern 18 spawns.
		active = false;
		bulletCount = 0;
		shotCount = 0;
		finished = true;
		
		// Each live effect loses one tick of totalTime when the shot ends.
		if (hasEffects) {
			for (int h = 0; h < effects.size(); h++) {
				Effect eff2 = (Effect) effects.elementAt(h);
				eff2.totalTime--;
			}
		}
		Log.d("END SHOOT");
		
		// These flags are left for GameCanvas and Unit to act on after the shot.
		GameCanvas.saving = true;
		GameCanvas.saveTicks = 0;
		Unit.flashPending = true;
	}
	
	
	public static void startSweep(int x, int y) {
		// The sprite starts 400 pixels left of and 320 above the target, and the cursor looks 180
		// pixels left of the target.
		sweepActive = true;
		sweepX = x - 400;
		sweepY = y - 320;
		
		BattleScreen.cursor.lookAt(x - 180, y - 320);
		BattleScreen.overlayActive = false;
	}

	
	public static void startFlash(int x, int y) {
		// Only arms the flash; the 20-update sequence runs in update.
		flashActive = true;
		flashX = x; flashY = y;
		BattleScreen.cursor.lookAt(flashX,y);
	}
	
	
	public static void addEffect(int x, int y) {
		// Each effect is created with the value 3 and is updated and drawn through the shared
		// vector.
		effects.addElement(new Effect(x, y, 3));
	}
	
	public final void splitAt(int bulletX, int bulletY, int tgtX, int tgtY) {
		// The next update spawns three pattern 18 bullets and the cursor follows the first.
		pendingStart = true;		
		Log.atan2(posX - bulletX, posY - bulletY);
	}
	
	public static void queueHit(int bulletX, int bulletY) {
		// Deferred: the pattern 20 bullet spawns on the next update.
		pendingQueue = true;
		pendingX = bulletX; pendingY = bulletY;
	}

	
	public final void burstAt(int bulletX, int bulletY) {
		// Unlike the other triggers, this spawns at once, with posY 500 pixels above the given
		// point.
		posX = bulletX;
		posY = bulletY - 500;
		spawnPattern((byte)12);
	}

	
	public static void startRotate(int x, int y, int ceilingY, int groundY) {
		
		// The pattern 27 spawn is deferred to the next update.
		pendingRotate = true;
		// Angles strictly between -90 and 90 face right (1) and all others face left (-1); for
		// example, 45 gives 1 and 120 gives -1.
		facing = (angle < 90 && angle > -90) ? 1 : -1;
	}
	
	
	public static void startSmoke(int bulletX, int bulletY) {
		// The pattern 24 spawn comes 20 updates later.
		pendingSmoke = true;
	}
	
	public static void startBurst(int bulletX, int bulletY) {
		// Pattern 29 spawns on the next update, and the cursor follows the group.
		pendingBurst = true;
	}

	
	public static void clears() {
		// Releases the shared image, arrays and vectors; cinitclone must run again before another
		// shot is fired.
		shotImage = null;
		
		angle = 0;
		active = false;
		sweepActive = false;
		sweepSpawned = false;
		flashActive = false;
		hasEffects = false;
		pendingStart = false;
		pendingQueue = false;
		pendingSmoke = false;
		pendingRotate = false;
		pendingBurst = false;

		slotCount = 0;
		boomCount = 0;
		slotX = null;
		slotY = null;
		slotDx = null;
		slotDy = null;
		sweepStep = 0;
		sweepX = 0;
		sweepY = 0;
		flashX = 0;
		flashY = 0;
		effects = null;
		hold = false;
		pendingX = 0;
		pendingY = 0;
		facing = 0;
		baseX = 0;
		baseY = 0;
		reserved = 0;

		dropping = false;
		pickups = null;
		
		stageId = 0;
		tracking = false;
	}
		
}
