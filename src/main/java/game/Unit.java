/*
 * Models one battle unit: its map position, aim angle, facing, animation state, HP and item
 * effects, plus the static images every unit draws from. cinitclone allocates the shared image
 * array, loadImages fills it from imageData, and clears releases it. Each update call eases power,
 * runs state timers, walks units toward startX, drops falling units onto solid map pixels and
 * applies angle limits. handleInput turns held keys into walking, aiming and a charge that ends in
 * fireWeapon, which reports the shot through Session; fire takes a shot's position, angle and
 * routes and queues them on BattleScreen.actionQueue. Static fields such as shooting, the flash
 * flags and the drawItem tick counters are shared by all units.
 */
package game;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import game.selnoVo.GameCanvas;

public class Unit 
{
	public boolean flipped;
	private boolean stuck;
	/**
	 * Unit coordinates are the bottom-centre of its body: drawing uses anchor 0x21
	 * (Graphics.HCENTER | Graphics.BOTTOM), and a fall stops where isSolid(posX, posY) first
	 * holds.
	 */
	public int posY;
	public int posX;//vi tri
	/**
	 * In degrees, 0 pointing right and 90 straight up; computeVelocity negates the sine because
	 * screen y grows downward.
	 */
	public int angle;//goc quay dt sung
	
	AnimatedSprite sprite;
	public boolean stopped;
	
	private static Image turnMarker;
	/**
	 * Shared by all units: set by fireWeapon and fire, cleared when a unit drops below the map and
	 * by clears.
	 */
	public static boolean shooting;
	public boolean launched;
	public boolean locked;
	public static boolean fireRequested;
	public static Image images[];
	
	private static ResourceArchive resourceLoader;	
	public static byte[] imageData;
	public boolean airborne;
	public boolean triggered;
	public int count;
	private static Image armImage;
	public static Image legImage;
	public static Image bodyImage;
	public static Image injuredBodyImage;
	public static Image beamImage;
	public static Image gunImage;
	public static Image bombImage;
	public static Image fan1Image;	
	public static Image fan2Image;
	public static Image bigGunImage;
	private static Image eyeImage;
	public static Image backFanImage;
	public static Image frontFanImage;
	public static Image injuredImage;
	public static Image flashImage;
	public static Image blinkImage;
	public static Image ufoImage;
	public static Image ufoFireImage;
	public static Image segmentFramesImage;
	public static Image spareImage;
	/**
	 * Taken from the owner's weapon grade when an owner is given, else 0, and passed with every
	 * shot that fire queues.
	 */
	private int bulletId;
	
	/**
	 * Class initialisation registers with Static under 10 and sets the initial shared state
	 * through cinitclone.
	 */
	static
	{
		Static.regClass(10);
		cinitclone();
	}
	
	/**
	 * Allocates 25 image slots, takes the charge glow sheet from GameUtil.chargeImage and leaves
	 * both angle tables null.
	 */
	public static void cinitclone()
	{	
		fireRequested = false;
		images = new Image[25];
		sheetImage = GameUtil.chargeImage;
		minAngles = null;
		defaultAngles = null;
	}
	
	/**
	 * Requires imageData set and images allocated. Sheets come from a ResourceArchive over
	 * imageData, except two read from the application's resources with Image.createImage; an
	 * IOException there is printed and loading continues. The archive reference is dropped at the
	 * end.
	 */
	public static void loadImages()
	{
		resourceLoader = new ResourceArchive(imageData);
		turnMarker = BattleScreen.hongTamImage;
		
		images[0] = resourceLoader.getImage("yellowP.png");
		images[1] = resourceLoader.getImage("cuteGirl.png");
		images[2] = resourceLoader.getImage("greenP.png");
		images[3] = resourceLoader.getImage("conKhiP.png");
		images[4] = resourceLoader.getImage("rocketer.png");
		images[5] = resourceLoader.getImage("robot.png");
		images[6] = resourceLoader.getImage("ga.png");
		images[7] = resourceLoader.getImage("tazz.png");
		images[8] = resourceLoader.getImage("apache.png");
		images[9] = resourceLoader.getImage("cowg.png");
		images[10] = resourceLoader.getImage("magenta.png");
		images[11] = resourceLoader.getImage("bosssmall.png");
		images[12] = resourceLoader.getImage("bossbig.png");
		
		gunSmallImage = resourceLoader.getImage("bug_gun.png");
		bugBodyImage = resourceLoader.getImage("bug_body.png");
		bugLegImage = resourceLoader.getImage("bug_leg.png");
		blinkImage = resourceLoader.getImage("fire.png");
		armImage = resourceLoader.getImage("arm.png");
		legImage = resourceLoader.getImage("leg.png"); 
		bodyImage = resourceLoader.getImage("body.png");
		injuredBodyImage = resourceLoader.getImage("body_injured.png");
		
		images[14] = resourceLoader.getImage("bossrobot.png");
		ufoImage = resourceLoader.getImage("UFO.png");
		ufoFireImage = resourceLoader.getImage("UFOFire.png");
		beamImage = resourceLoader.getImage("khicau.png");
		gunImage = resourceLoader.getImage("gun.png");
		bombImage = resourceLoader.getImage("bomb.png");
		fan1Image = resourceLoader.getImage("fan1.png");
		fan2Image = resourceLoader.getImage("fan2.png");
		bigGunImage = resourceLoader.getImage("gunbig.png");
		resourceLoader.getImage("mainGun.png");
		try{
			eyeImage = Image.createImage("/" + 'p' + "layer/" + 'e' + "ye.png");
		}catch(IOException ex)
		{
			ex.printStackTrace();
		}
		backFanImage = resourceLoader.getImage("back_fan.png");
		frontFanImage = resourceLoader.getImage("front_fan.png");
		resourceLoader.getImage("miniballoon.png");
		injuredImage = resourceLoader.getImage("injured.png");
		segmentFramesImage = resourceLoader.getImage("spider.png");
		resourceLoader.getImage("diamond.png");
		
		// Slots 13, 15, 18 and 21 reuse part images, so the constructor builds the sprites of
		// those gun types from them.
		images[18] = resourceLoader.getImage("mainGun.png");
		images[21] = eyeImage;	// eyes
		images[13] = gunSmallImage;
		images[15] = armImage;
		
		try{
			Image.createImage("/" + 'p' + "layer/criticalEff.png");
		}catch(IOException ex)
		{
			ex.printStackTrace();
		}
		
		resourceLoader = null;
	}
	
	public boolean visible = true;
	public boolean disabled = false;
	public boolean hidden = false;
	int tick = 0;
	
	public int timer = 0;
	
	public boolean falling;
	
	/**
	 * Length Assets.slotCount; useItem with local false marks the used slot -1.
	 */
	public int[] slots;
	

	/**
	 * Holds the item applied by useItem until fireWeapon turns it into a special ammo id and
	 * resets it to -1.
	 */
	public int itemType = -1;//Default Noitem
	public boolean itemUsed;
	private boolean gunCharged;
	
	/**
	 * Copies of aimTicks and powerTicks taken by sendShot when a shot is sent.
	 */
	public int savedAimTicks = 0;
	public int savedPowerTicks = 0;
	/**
	 * Counts walking steps of units without player set; move refuses further steps once it exceeds
	 * 60 and refunds a step blocked by a wall.
	 */
	public int moveBudget = 0;
	
	public byte gunType = 0;
	public boolean justLanded;
	public boolean pendingLand;
	public boolean fallDelayed;
	
	public boolean canDrop;
	public boolean ready = false;
	
	/**
	 * Charge counters raised while the fire key is held; handleInput fires on its own when the
	 * active one reaches maxAimTicks.
	 */
	public byte aimTicks = 0;
	public byte powerTicks = 0;
	private boolean reloading = false;
	private int maxAimTicks = 30;
	/**
	 * Radius used by update for offsetX and offsetY, the point on the aim line where paint draws
	 * the turn marker.
	 */
	private int speed = 30;
	
	private int aimStep = 0;
	public int offsetX;
	public int offsetY;
	
	/**
	 * Row of the unit's sheet: 0 to 3 are aim poses from updateFrameFromAngle, 4 and 5 the walk
	 * cycle, 6 stunned, 7 dead, 8 and 9 the dying loop.
	 */
	int frame = 5;
	private int frameTimer;
	/**
	 * Only 0 (left) and 2 (right) are used; move and updateFrameFromAngle switch between them.
	 */
	public int direction = 2; //Default quay sang phai

	/**
	 * Facing captured by setStunned; drawBody uses it instead of direction while state is 8.
	 */
	private int savedDirection = direction;

	/**
	 * State 0 is idle, 7 a looping dying animation and 8 stunned; update, move, aimUp and
	 * handleInput branch on these codes.
	 */
	public byte state = 0; //1 run 2 aim 3 power charge 5 die 4 shot
	int spare;//khong dung
	/**
	 * Set to 0 or 1 by startHoming from the target's side, to 3 while retracting, and to a
	 * GameUtil.direction result for ammo 47.
	 */
	public int mode = 1;
	
	public boolean aiming = false;
	private boolean reported = false;
	public int hp; //HP 
	public int maxHp;
	private String damageText = "";
	private String expText;
	public byte ammoType = 0;
	private byte shotCount;
	public byte powerTarget;
	public byte power;
	public boolean charged;
	/**
	 * Set by item 4; while true, paint hides the unit's body, bar and name from the other team
	 * unless a banner is up.
	 */
	public boolean sheltered;
	/**
	 * Set by item 3; raises the walking step in move from moveSpeed to 2 pixels.
	 */
	public boolean fastMode;
	public boolean glowing;
	public boolean flashActive;
	private int flashTimer;
	public boolean player;
	
	/**
	 * X last reported with sendMove; a released walk key only reports when posX differs from it.
	 */
	short lastX;
	
	/**
	 * Position restored by returnHome; setHome only records it for the unit whose id equals
	 * BattleScreen.currentUnit.
	 */
	private int homeX;
	private int homeY;
	
	public String label;
	
	/**
	 * Grows by fallSpeed on each update while falling, so each call may drop one pixel further
	 * than the last; reset to 0 on landing.
	 */
	private int fallOffset = 0;
	private int fallSpeed = 1;
	/**
	 * Target position: units with player set walk toward startX in update, and walking units
	 * arriving at startX, startY wake Sync.lock when syncPending is set.
	 */
	int startX;
	int startY;
	boolean syncPending = false;

	/**
	 * Lowest aim angle per gun type when facing right, mirrored as 180 minus it when facing left;
	 * fireWeapon resets an entry from defaultAngles after each shot. Both arrays are null after
	 * cinitclone and clears, so they must be assigned before a unit with gunType below 11 is
	 * built.
	 */
	public static short[] minAngles;

	public static short[] defaultAngles;

	private static Image gunSmallImage;

	public static Image bugBodyImage;

	public static Image bugLegImage;
		

	/**
	 * When set, drawing goes through owner.drawSlots instead of sprite.
	 */
	private EquipmentSet owner;
	/**
	 * Compared with BattleScreen.currentUnit and TurnManager.currentPlayer; its parity decides the
	 * team in flipped.
	 */
	private byte playerId;
	/**
	 * Countdown while dead: update spawns a particle at the body each time it runs out.
	 */
	private int reloadTimer = 100;
	boolean retracting = false;//false mac dinh
	/**
	 * TurnManager.players index of the unit pulled by updateRetract; -1 until capture sets it.
	 */
	private byte targetIndex = -1;
	private boolean retractingDown;
	private boolean extending;
	int returnX;
	int returnY;
	
	private int targetX;
	private int targetY;
	private int originX;
	private int originY;
	
	boolean moving = false;
	
	private int stepX;
	private int stepY;
	boolean hitTarget;
	public int landY;
	private int spareCounter = 0;
	public int recoilX;
	public int recoilY;
	/**
	 * Routes kept from an ammo 43 shot; an ammo 47 shot reads point [2][3] of them.
	 */
	private short[][] routeTop;
    private short[][] routeBottom;
    
	/**
	 * Position of the shared flash image drawn while showFlash is true; each constructor resets it
	 * to 50 pixels above the newest unit.
	 */
	public static int lastShotX;
	public static int lastShotY;
	
	private int glowTimer;

	/**
	 * flashPending starts a countdown in drawBody that clears both flags after 10 increments of
	 * the shared flashFrames.
	 */
	public static boolean showFlash;
	public static boolean flashPending;
	private static int flashFrames;
	
	private int animTick;
	private int animFrame;
	/**
	 * Filled width of the HP bar in pixels, 25 being full; updateHp sets it from its s argument
	 * and drawHpBar caps it at 25.
	 */
	int hpBarWidth = 25;
	private boolean showHpText = false;
	private boolean showExpText = false;
	private int hpDelta = 0;
    private int hpTextY;
    private int expTextY;
	public byte iconId;
	byte moveSpeed = 1;
	private static Image sheetImage;
	/**
	 * Animation counters for drawItem, static so every unit of the same type shares them and each
	 * drawing call advances them.
	 */
	private static int wingOffset;
	private static int wingTick;
	private static int armOffset;
	private static int ufoTick;
	private static int ufoBob;


	/**
	 * The stored id comes from sideId. For gun types below 11 the first aim is the lowest allowed
	 * angle on the facing side: with minAngles 20, facing right gives 20 and facing left 180 - 20
	 * = 160; a negative entry becomes 0 when facing right. Types 16, 17, 19, 20 and 22 get no
	 * sprite, matching the images slots loadImages leaves empty.
	 */
	public Unit(int playerId, byte sideId, int x, int y, boolean isPlayer, int dir, byte gunType, EquipmentSet owner)
	{
		this.playerId = sideId;
		player = isPlayer;
		direction = dir;
		this.gunType = gunType;
		this.owner = owner;
		retracting = false;
		if (gunType >= 11)
		{
			angle = 0;
		}
		else
		{
			if (dir == 2)
			{
				angle = minAngles[this.gunType] < 0 ? 0 : (int) minAngles[this.gunType];
			}
			else
			{
				angle = 180 - minAngles[this.gunType];
			}
		}
		// Even ids form one team and odd ids the other; paint and drawName compare this flag.
		flipped = this.playerId % 2 == 0;
		
		if (owner != null)
		{
			bulletId = owner.weapon.grade;
		}

		Log.d("ID BULLET = " + bulletId);
		if (this.gunType == 3)
		{
			sprite = new AnimatedSprite(Unit.images[this.gunType], 30, 32);
		}
		else
			if (this.gunType == 6)
			{
				sprite = new AnimatedSprite(Unit.images[this.gunType], 29, 24);
			}
			else
				if (this.gunType == 7)
				{
					sprite = new AnimatedSprite(Unit.images[this.gunType], 32, 32);
				}
				else
					if (this.gunType == 11)
					{
						sprite = new AnimatedSprite(Unit.images[this.gunType], 18, 19);
					}
					else
						if (this.gunType == 12)
						{
							sprite = new AnimatedSprite(Unit.images[this.gunType], 30, 28);
						}
						else
							if (this.gunType == 14)
							{
								sprite = new AnimatedSprite(Unit.images[this.gunType], 24, 30);
							}
							else
								if (this.gunType == 13)
								{
									sprite = new AnimatedSprite(Unit.images[this.gunType], 15, 15);
								}
								else
									if (this.gunType == 15)
									{
										sprite = new AnimatedSprite(Unit.images[this.gunType], 35, 40);
									}
									else
										if (this.gunType == 9)
										{
											sprite = new AnimatedSprite(Unit.images[this.gunType], 24, 24);
										}
										else
											if (this.gunType == 10)
											{
												sprite = new AnimatedSprite(Unit.images[this.gunType], 32, 32);
											}
											else
												if (this.gunType == 16)
												{
													// drawn by drawItem, no sprite
												}
												else
													if (this.gunType == 18)
													{
														sprite = new AnimatedSprite(Unit.images[this.gunType], 21, 20);
													}
													else
														if (this.gunType == 17 || this.gunType == 19)
														{
															// drawn by drawItem, no sprite
														}
														else
															if (this.gunType == 21)
															{
																sprite = new AnimatedSprite(Unit.images[this.gunType], 12, 12);
															}
															else
																if (this.gunType == 20 || this.gunType == 22)
																{
																	// no sprite
																}
																else
																{
																	sprite = new AnimatedSprite(Unit.images[this.gunType], 24, 24);
																}
				

		// A new unit starts falling, so the first update calls drop it onto the ground beneath (x,
		// y).
		falling = true;
		fallDelayed = false;
		canDrop = true;
		posX = x;
		posY = y;
		lastShotX = posX;
		lastShotY = posY - 50;
		
		returnX = x;
		returnY = y;
		
		homeX = x;
		homeY = y;
			
		startX = x;
		startY = y;
		lastX = (short) posX;
		itemType = -1;
		slots = new int[Assets.slotCount];
		hp = maxHp;
		glowing = false;
	}
	
	/**
	 * Begins a pull: updateRetract lowers this unit to the unit at playerId1 and carries it back
	 * up to the current position.
	 */
	public final void capture(byte playerId1)
	{
		retracting = true;
		targetIndex = playerId1;
		extending = true;
		returnX = posX;
		returnY = posY;
	}
	
	/**
	 * Each call moves 6 pixels. With posY 100 and the target at 160, five calls reach 130 and the
	 * sixth stops at 136, 24 above the target; that same call already starts back, so posY becomes
	 * 130 and the target 154. The climb goes on until posY is back at returnY, then
	 * GameCanvas.saving is set.
	 */
	public final void updateRetract()
	{		
		if (retracting)
		{
			falling = false;
			mode = 3;
			if (extending)
			{	
				posY += 6;
				if (posY >= TurnManager.players[targetIndex].posY - 24)
				{
					posY = TurnManager.players[targetIndex].posY - 24;
					extending = false;
					retractingDown = true;
				}
			}
			// Not an else branch, so the turn-around call also takes its first upward step.
			if (retractingDown)
			{
				posY -= 6;
				// Setting startY as well keeps the target's resting height in step with its
				// carried position.
				TurnManager.players[targetIndex].posY = posY + 24;
				TurnManager.players[targetIndex].startY = posY + 24;
				if (posY <= returnY)
				{
					posY = returnY;
					startY = returnY;
					retractingDown = false;
					retracting = false;
					GameCanvas.saving = true;
				}
			}
		}
	}

	/**
	 * Splits speed into x and y steps; the shift by 10 treats Log.cos and Log.sin as fixed-point
	 * values with 10 fraction bits. Angle 90 with speed 8 gives roughly (0, -8), upward on screen.
	 */
	private static Vector2 computeVelocity(int angle, int speed)
	{
		int velX = speed * Log.cos(Log.normalizeAngle(angle)) >> 10;
		int velY = -(speed * Log.sin(Log.normalizeAngle(angle))) >> 10;
		return new Vector2(velX, velY);
	}
	
	/**
	 * Stores the start point for homeToward and sets mode 1 when the target lies to the right,
	 * else 0.
	 */
	public final void startHoming(int targetX1, int targetY1)
	{
		moving = true;
		targetX = targetX1;
		targetY = targetY1;
		originX = posX;
		originY = posY;
		if (targetX > originX)
		{
			mode = 1;
		}
		else
		{
			mode = 0;
		}
	}
	
	/**
	 * Moves one step of length spd toward the target per call, recomputing the heading each time.
	 * Arrival uses a half-open window spd/2 wide on each side: with spd 8 and targetX 100, posX 96
	 * to 103 counts. On arrival the unit snaps to the target, clears ammoType to -1 and sets
	 * hitTarget.
	 */
	public final void homeToward(int spd)
	{
		// Leaving past the right map edge wraps to x -100 and sends the unit back toward its
		// starting point.
		if (posX >= Level.mapWidth)//map size
		{
			posX = -100;
			targetX = originX;
			targetY = originY;		
			SpriteActor.dropOffset = 0;
		}
		// Log.atan2 gets dx and the upward dy, matching the angle convention computeVelocity
		// expects.
		int angle = Log.atan2(targetX - posX, posY - targetY);
		stepX = computeVelocity(angle, spd).x;
		stepY = computeVelocity(angle, spd).y;
		posX += stepX;
		posY += stepY;
	
		if (posX < targetX + spd/2 && posX >= targetX - spd/2 
				&& posY < targetY + spd/2 && posY >= targetY - spd/2)
		{
			posX = targetX;
			posY = targetY;
					
			// The scan below stops at the first solid pixel or at Level.mapHeight, so landY never
			// passes the map bottom when no ground lies under the target.
			landY = posY;
			// find the ground below the target
			while (!BattleScreen.mapData.isSolid(posX, landY) && landY < Level.mapHeight)
			{
				landY++;
			}
			ammoType = -1;
			hitTarget = true;
			moving = false;
			GameCanvas.saving = true;
		}
	}

	/**
	 * Advances the unit by one step: power easing, per-state timers, muzzle offsets, walking
	 * toward startX, falling, angle limits, flash effects and the arrival signal for state 1.
	 * Falling runs after walking, so a step off a ledge starts its drop in the same call.
	 */
	public void update()
	{
		// Power eases toward powerTarget by 2 and stops exactly on it: 97 goes to 99, then 101 is
		// cut back to 100.
		if (TurnManager.currentPlayer == BattleScreen.currentUnit)
		{
			if (power < powerTarget)
			{
				power += 2;
			}
			if (power > powerTarget)
			{
				power = powerTarget;
			}
		}
		
		switch (state)
		{
			// Dead: reloadTimer counts down from 100 and a particle spawns on the call after it
			// reaches 0, about every 101 calls.
			case 5:
				if (reloadTimer <= 0)
				{
					BattleScreen.particles.spawn(posX, posY - 8, (byte) 5);
					reloadTimer = 100;
				}
				else
				{
					reloadTimer--;
				}
			break;
			
			// frameTimer above 4 advances a frame every fifth call; frame 10 wraps to 8, so 8 and
			// 9 alternate.
			case 7://dying animation
				frameTimer++;
				if (frameTimer > 4)
				{
					frame++;
					if (frame == 10)
					{
						frame = 8;
					}
					frameTimer = 0;
				}
			break;
			
			// After 26 calls a stunned unit either dies, if its hp is gone, or returns to idle
			// with its aim frame restored.
			case 8://stunned
				frameTimer++;
				if (frameTimer > 25)
				{
					if (hp <= 0)
					{	
						die();
					}
					else
					{
						state = 0;
						updateFrameFromAngle();
						frameTimer = 0;
					}
				}
			break;
		}
	
		// Point on the aim line, speed pixels out, in the same fixed-point scale as
		// computeVelocity; offsetY is positive upward, so paint subtracts it.
		offsetX = speed * Log.cos(angle) >> 10;
		offsetY = speed * Log.sin(angle) >> 10;
	
		// Units with player set are not driven by keys here; they take one move per call toward
		// startX while grounded.
		if (player && !airborne && !stopped)
		{
			if (startX < posX && !falling)
			{
				move(0);
			}
			else if (startX > posX && !falling)
			{
				move(2);
			}
	
			// Standing at startX but at another height while idle and grounded snaps straight to
			// startY.
			if (startX == posX && startY != posY)
			{
				if (state == 0)
				{
					if (!falling)
					{
						posY = startY;
					}
				}
			}
		}

		// A delayed fall waits until ShotController is no longer active, then starts with
		// pendingLand set so the landing is handled.
		if (fallDelayed && !ShotController.active)
		{
			falling = true;
			fallDelayed = false;
			pendingLand = true;
		}

		if (falling)
		{
			// Dead units fall even when airborne or being retracted; other airborne or retracting
			// units have their fall cancelled below.
			if (!airborne && !retracting || state == 5)
			{
				boolean landed = false;
				// More than 200 pixels below the map counts as fallen out: the fall ends, and the
				// current unit reports it once through sendFallOut unless it is dead.
				if (posY > Level.mapHeight + 200)
				{
					shooting = false;
					if (pendingLand)
					{
						justLanded = true;
						pendingLand = false;
						if (state != 5)
						{
							if (BattleScreen.currentUnit == playerId && !reported)
							{
								Session.getInstance().sendFallOut((short) posX, (short) posY);
								reported = true;
							}
						}
						
						falling = false;
					}
					startY = posY;
					if (state != 1)
					{
						setHome(posX, posY);
					}
				}
				else
				{
					// Each call scans fallOffset + 1 pixels, so the drop speeds up by one pixel
					// per call: up to 2 pixels on the first call, 3 on the next, until solid
					// ground stops it.
					fallOffset += fallSpeed;
					// step down one pixel at a time, up to the current fall speed
					int result = Math.abs(fallOffset);
					
					for (int i = 0; i <= result; i++)
					{
						if (BattleScreen.mapData.isSolid(posX, posY))
						{
							fallOffset = 0;
							falling = false;
							if (pendingLand)
							{
								justLanded = true;
								pendingLand = false;
								// If the unit whose turn it is has gun type 15, this landing also
								// sets triggered.
								if (TurnManager.players[TurnManager.currentPlayer].gunType == 15)
								{
									triggered = true;
								}
							}
							
							startY = posY;
							if (state != 1)
							{
								setHome(posX, posY);
							}
							
							// Only for the current unit, not walking, with no shot in flight: item
							// 23 places the unit through TurnManager where it landed.
							if (playerId == BattleScreen.currentUnit && state != 1 && !ShotController.active && canDrop)
							{
								if (itemType == 23)
								{
									TurnManager.placePlayer(playerId, (short) posX, (short) posY);
								}
							}
							
							landed = true;
							break;
						}
						else
						{
							posY++;
						}	
					}
				}
				
				// A call that found no ground asks Level.placeTower with code 2; a true result
				// sets stuck so it is not asked again.
				if (!landed && Level.levelReady && !stuck && Level.placeTower(posX, posY, (byte) 2))
				{
					stuck = true;
				}
			}
			else
			{
				falling = false;
				pendingLand = false;
			}
		}
		
		// keep the angle within the gun's limits
		if (!itemUsed)
		{
			// Without an item, gun types up to 9 keep only the lower limit on the facing side:
			// right-facing at least minAngles, left-facing at most 180 minus it.
			if (gunType > 9 || gunType == 15 || gunType == 17)
			{
			}
			else
			{
				if (direction == 0 && angle > 180 - minAngles[gunType])
				{
					angle = 180 - minAngles[gunType];
				}
				if (direction == 2 && angle < minAngles[gunType])
				{
					angle = minAngles[gunType];
				}
			}
		}
		
		// The flash effect lasts 20 calls and spawns a particle on every even frameCounter.
		if (flashActive)
		{
			flashTimer++;
			if (flashTimer == 20)
			{
				flashTimer = 0;
				flashActive = false;
				GameCanvas.saving = true;
			}
			if (GameCanvas.frameCounter % 2 == 0)
			{
				new Effect2(Log.randomRange(posX-10, posX+10), Log.randomRange(posY-20, posY+2), (byte) 10);
			}
		}
		// Arriving at startX, startY while walking with syncPending set wakes one thread waiting
		// on Sync.lock, once.
		if (state == 1)
		{
			if (posX == startX && posY == startY && syncPending)
			{
				syncPending = false;
				Log.d("DA TOI NOI DA TOI NOI DA TOI NOI");
				synchronized(Sync.lock)
				{
					Sync.lock.notify();
				}
			}
		}
	}

	/**
	 * Keeps the barrel on the facing side: right-facing in [minAngles, 89], left-facing in [91,
	 * 180 - minAngles]. With minAngles 10 that is 10 to 89 and 91 to 170; 90 itself is never
	 * allowed.
	 */
	private void clampAngle()
	{
		if (direction == 0)// to left
		{
			if (angle > 180 - minAngles[gunType])
			{
				angle = 180 - minAngles[gunType];
			}
			if (angle < 91)
			{
				angle = 91;
			}
		}
		if (direction == 2)//to right
		{
			if (angle < minAngles[gunType])
			{
				angle = minAngles[gunType];
			}
			if (angle > 89)
			{
				angle = 89;
			}
		}
	}

	/**
	 * Items 20, 22 and 23 replace the normal limits: item 20 allows level to 45 degrees downward
	 * (180 to 225 facing left, -45 to 0 facing right), 22 locks the aim next to vertical with
	 * frame 3, and 23 fixes a preset angle per side. Any other item, or none, falls back to
	 * clampAngle.
	 */
	private void clampAngleWithItem()
	{
		if (itemUsed)
		{
			if (direction == 0)
			{
				if (itemType == 20)
				{
					if (angle > 225)
					{
						angle = 225;
					}

					if (angle < 180)
					{
						angle = 180;
					}
				}
				else if (itemType == 22)
				{
					if (angle != 91)
					{
						angle = 91;
						frame = 3;
					}
				}
				else if (itemType == 23)
				{
					angle = -269;
				}
				else
					clampAngle();
			}

			if (direction == 2)
			{
				if (itemType == 20)
				{
					if (angle > 0)
					{
						angle = 0;
					}
					if (angle < -45)
					{
						angle = -45;
					}
				}
				else if (itemType == 22)
				{
					if (angle != 89)
					{
						angle = 89;
						frame = 3;
					}
				}
				else if (itemType == 23)
				{
					angle = -89;
				}				
				else
				{
					clampAngle();
				}
			}
		}
		else
		{
			clampAngle();
		}
	}
	
	/**
	 * Acts only with no overlay, on a living unit that is either aiming without player set or in
	 * item mode. Keys 2 and 8 aim, 4 and 6 walk, and 5 charges and fires; with
	 * BaseScreen.altControls the aim keys are ignored here.
	 */
	public void handleInput() 
	{
		if (GameCanvas.overlayScreen != null)
		{
			return;
		}
		if ((!player && aiming) || BattleScreen.itemMode)
		{
			if (state != 5)
			{
				if (!BaseScreen.altControls)
				{
					// Facing right, raising the barrel means a larger angle; facing left, a
					// smaller one toward 91. So key 2 always raises the barrel on screen and key 8
					// always lowers it.
					if (GameCanvas.keyHeld[2] && !falling)
					{
						if (direction == 2)
						{
							aimUp();
						}
						else
						{
							aimDown();
						}
					}
					else if (!GameCanvas.keyHeld[8])
					{
						// Releasing both aim keys resets aimStep to 1 so the next press starts
						// slowly; while held it grows 1, 3, 5 up to 15 degrees per call.
						aimStep = 1;
					}
				}
				else
				{
					if (!GameCanvas.keyHeld[8])
					{
						aimStep = 1;
					}
				}
				if (!BaseScreen.altControls)
				{
					if (GameCanvas.keyHeld[8] && !falling)
					{
						if (direction == 0)
						{
							aimUp();
						}
						else
						{
							aimDown();
						}
					}
					else if (!GameCanvas.keyHeld[2])
					{
						aimStep = 1;
					}
				}
				else
				{
					if (!GameCanvas.keyHeld[2])
					{
						aimStep = 1;
					}
				}
				
				if (!BaseScreen.altControls)
				{
					// Walking needs the key alone: holding the opposite direction or fire blocks
					// it.
					if (GameCanvas.keyHeld[4] && !falling && !GameCanvas.keyHeld[6] && !GameCanvas.keyHeld[5])
					{
						move(0);
					}
				}
				else
				{
					if (GameCanvas.keyHeld[4] && !falling)
					{
						BaseScreen.leftPressed = false;
						move(0);
					}
				}
				if (!BaseScreen.altControls)
				{
					if (GameCanvas.keyHeld[6] && !falling && !GameCanvas.keyHeld[4] && !GameCanvas.keyHeld[5])
					{
						move(2);
					}
				}
				else
				{
					if (GameCanvas.keyHeld[6] && !falling)
					{
						BaseScreen.rightPressed = false;
						move(2);
					}
				}

				// Fire key held alone and not while falling.
				if (GameCanvas.keyHeld[5] && !falling && !GameCanvas.keyHeld[4] && !GameCanvas.keyHeld[6]) 
				{
					GameCanvas.keyDown[12] = false;
					GameCanvas.keyDown[13] = false;
					
					// Holding first counts aimTicks to 2, then enters state 3 and stops the turn
					// timer. ready becomes true when the ammo has a second shot and either no item
					// is used or the gun is charged; otherwise false.
					if (state != 3 && aimTicks > 1)
					{
						state = 3;//ready to shot
						ammoType = Ammo.typeForGun(gunType);
					
						if (Ammo.hasSecondShot(ammoType) && !itemUsed)
						{
							ready = true;
						}
						else
						{
							if (gunCharged)
							{
								ready = Ammo.hasSecondShot(ammoType);
							}
							else
							{
								ready = false;
							}
						}
						
						BattleScreen.turnTimer.stop();
						System.out.println("READY SHOOT");
					}
					else if (!ready)
					{
						// Single stage: holding keeps adding aimTicks and fires on its own at
						// maxAimTicks (30).
						aimTicks++;
						if (aimTicks >= maxAimTicks)
						{
							
							fireWeapon();
							if (Ammo.hasSecondShot(ammoType))
							{
								ready = true;
							}
							BaseScreen.reset();
						}
					}
					else if (!reloading)
					{
						// Two stages, first one: aimTicks reaching maxAimTicks moves on to the
						// second stage by setting reloading.
						aimTicks++;
						if (aimTicks >= maxAimTicks)
						{
							reloading = true;
						}
					}
					else
					{
						// Second stage: powerTicks rise and fire on their own at maxAimTicks.
						powerTicks++;
						if (powerTicks >= maxAimTicks)
						{
							fireWeapon();
							reloading = false;
							BaseScreen.reset();
						}
					}
				}
				else if (!ready)
				{
					// Key released in single stage: a charge in state 3 fires now; otherwise the
					// count is dropped.
					if (aimTicks > 1 && state == 3)
					{
						state = 2;
						fireWeapon();
						BaseScreen.reset();
					}
					else
					{
						aimTicks = 0;
					}
				}
				else
				{
					// Key released in two stages: the first release in state 3 moves to the second
					// stage, and a later release after at least 2 powerTicks fires. So the player
					// holds, releases, holds again for a few calls and releases to shoot.
					if (state == 3)
					{
						if (!reloading)
						{
							reloading = true;
						}
						else if (powerTicks > 1)
						{
							state = 2;
							fireWeapon();
							reloading = false;
							BaseScreen.reset();
						}
					}
					else
					{
						aimTicks = 0;
						powerTicks = 0;
					}
				}

				// A walk ends when the key for the current facing is released: the unit returns to
				// idle, reports a changed x through sendMove and probes up to 60 pixels below for
				// a non-solid pixel.
				if (state == 1)
				{
					if (!GameCanvas.keyHeld[4] && direction == 0 || !GameCanvas.keyHeld[6] && direction == 2)
					{
						Log.d("REALESAS");
						/* key is released */
						state = 0;
						updateFrameFromAngle(); // get aim direction from angle						
						if (lastX != posX)
						{
							Log.d("INPUT x= " + (short) posX + " y= " + (short) posY);
							Session.getInstance().sendMove((short) posX, (short) posY);
							// true if there is a non-solid pixel within 60 px below the unit
							boolean gapBelow = false;
							for (int depth = 0, checkY = posY; depth < 60; depth++, checkY++)
							{
								if (!BattleScreen.mapData.isSolid(posX, checkY))
								{
									gapBelow = true;
									break;
								}
							}
							Log.d("change location= " + gapBelow);
						}
						lastX = (short) posX;
					}
				}
			}
		}
	}

	/**
	 * Sends the shot for the charged aim. Item 2 doubles the shot count to 2 with the gun's own
	 * ammo; most other items map to a fixed ammo id with one shot; no item sends the ammo from
	 * Ammo.typeForGun. Any matched item is consumed by setting itemType to -1.
	 */
	private void fireWeapon()
	{
		aiming = false;
		shooting = true;

		launched = true;

		shotCount = 1;
		fireRequested = true;

		Log.d("GUN= " + gunType);

		ammoType = Ammo.typeForGun(gunType);
		if (itemType == 2)
		{
			shotCount = (byte) (shotCount << 1);
			itemType = -1;
			sendShot(ammoType, shotCount);
		}
		else if (itemType == 1)
		{
			itemType = -1;
			sendShot((byte) 5, (byte) 1);
		}
		else if (itemType == 8)
		{
			itemType = -1;
			sendShot((byte) 4, (byte) 1);
		}
		
		else if (itemType == 11)
		{
			itemType = -1;
			sendShot((byte) 16, (byte) 1);
		}
		else if (itemType == 6)
		{
			itemType = -1;
			sendShot((byte) 6, (byte) 1);
		}
		else if (itemType == 7)
		{
			itemType = -1;
			sendShot((byte) 7, (byte) 1);
		}
		else if (itemType == 8)
		{
			itemType = -1;
			sendShot((byte) 4, (byte) 1);
		}
		else if (itemType == 9)
		{
			itemType = -1;
			sendShot((byte) 8, (byte) 1);
		}
		else if (itemType == 30)
		{
			itemType = -1;
			sendShot((byte) 56, (byte) 1);
		}
		else if (itemType == 16)
		{
			itemType = -1;
			sendShot((byte) 14, (byte) 1);
		}
		else if (itemType == 17)
		{
			itemType = -1;
			sendShot((byte) 13, (byte) 1);
		}
		else if (itemType == 18)
		{
			itemType = -1;
			sendShot((byte) 22, (byte) 1);
		}
		else if (itemType == 19)
		{
			itemType = -1;
			sendShot((byte) 26, (byte) 1);
		}
		else if (itemType == 20)
		{
			itemType = -1;
			sendShot((byte) 25, (byte) 1);
		}
		else if (itemType == 21)
		{
			itemType = -1;
			sendShot((byte) 23, (byte) 1);
		}
		else if (itemType == 22)
		{
			itemType = -1;
			sendShot((byte) 28, (byte) 1);
		}
		else if (itemType == 23)
		{
			itemType = -1;
			sendShot((byte) 30, (byte) 1);
		}
		else if (itemType == 24)
		{
			itemType = -1;
			sendShot((byte) 50, (byte) 1);
		}
		else if (itemType == 25)
		{
			itemType = -1;
			sendShot((byte) 51, (byte) 1);
		}
		else if (itemType == 26)
		{
			itemType = -1;
			sendShot((byte) 52, (byte) 1);
		}
		else if (itemType == 27)
		{
			itemType = -1;
			sendShot((byte) 53, (byte) 1);
		}
		else if (itemType == 28)
		{
			itemType = -1;
			sendShot((byte) 54, (byte) 1);
		}
		else if (itemType == 29)
		{
			itemType = -1;
			sendShot((byte) 55, (byte) 1);
		}
		else if (itemType == 31)
		{
			itemType = -1;
			sendShot((byte) 57, (byte) 1);
		}
		else
		{
			sendShot(ammoType, (byte) shotCount);//shoot normal
		}
		Log.d("EEEE");
		// Restores this gun type's lower aim limit from defaultAngles, ending any change made to
		// its minAngles entry.
		minAngles[gunType] = defaultAngles[gunType];
	}

	/**
	 * Applies a shot: snaps the unit and its walk target to (x, y), sets home, faces the first
	 * route point, takes angle1, queues everything on BattleScreen.actionQueue with bulletId and
	 * enters state 4. Some ammo ids add effects below.
	 */
	public final void fire(byte ammoId2, byte angle5, short x, short y, byte ammoCount1, short[][] xRoute, short[][] yRoute, byte action, byte ammoId, short angle1, short[][] xRoute2, short[][] yRoute2)
	{
		launched = true;
		shooting = true;
		hitTarget = false;
		// On the local turn the current unit stops aiming.
		if (TurnManager.isLocalTurn())
		{
			if (playerId == BattleScreen.currentUnit)
			{
				aiming = false;
			}
		}
		lastX = x;
		startX = x;
		posX = x;
		startY = y;
		posY = y;
	
		
		Log.d("ASDASDASD=" + xRoute.length);
		setHome(posX, posY);
	
		// Ammo 36 keeps the current facing; all others face toward the first x of the first route.
		if (ammoCount1 != 36)
		{
		
			if (xRoute[0][0] > x)
			{
				direction = 2;
			}
			else
			{
				direction = 0;
			}
		}
	
		ammoType = ammoCount1;
		this.angle = angle1;
	
		updateFrameFromAngle();

		BattleScreen.actionQueue.add(ammoId2, angle5, ammoCount1, xRoute, yRoute, action, ammoId, xRoute2, yRoute2, bulletId);
	
		state = 4;
	
		if (ammoCount1 == 35)
		{
			hidden = true;
		}

		// Ammo 43 keeps the routes for a later ammo 47 shot and moves TurnManager's entry for
		// angle5 to 100 pixels past the right map edge at the route's first y.
		if (ammoCount1 == 43)
		{
			routeTop = xRoute;
			routeBottom = yRoute;
			TurnManager.movePlayer(angle5, (short) (Level.mapWidth + 100) , yRoute[0][0]);
		}
		
		if (ammoCount1 == 44)
		{
			SpriteActor.targetX2 = xRoute[0][xRoute[0].length-1];
		}
		// Ammo 47 reads point [2][3] of the routes saved by an ammo 43 shot; if none were saved or
		// they are too short, the exception is caught and the method returns with the shot already
		// queued. A GameUtil.direction result from 0 to 3 becomes mode.
		if (ammoCount1 == 47)
		{
			try
			{
				int dir = GameUtil.direction(posX, posY, routeTop[2][3], routeBottom[2][3]);		
				switch (dir)
				{
					case 0:
						mode = 0;
					break;
					case 1:
						mode = 1;
					break;		
					case 2:
						mode = 2;
					break;
					case 3:
						mode = 3;
					break;
				}
			}
			catch (Exception ex)
			{
				return;
			}
		}	
	}

	/**
	 * Bursts four particles from 12 pixels above the feet, two drifting left and two right, all
	 * with upward (negative y) speed; saving is forced with saveTicks reset.
	 */
	public final void drawSparks()
	{
		BattleScreen.particles.spawnMoving(posX, posY - 12, Log.randomInt(4), Log.randomRange(-8, -5), (byte) 20);
		BattleScreen.particles.spawnMoving(posX, posY - 12, Log.randomInt(3), Log.randomRange(-8, -4), (byte) 20);
		BattleScreen.particles.spawnMoving(posX, posY - 12, -Log.randomInt(4), Log.randomRange(-8, -5), (byte) 20);
		BattleScreen.particles.spawnMoving(posX, posY - 12, -Log.randomInt(3), Log.randomRange(-8, -4), (byte) 20);
	
		GameCanvas.saveTicks = 0;
		GameCanvas.saving = true;
	}

	/**
	 * Item mode sends through sendShoot, otherwise sendShootRemote; both carry position, angle and
	 * the two charge counters.
	 */
	private void sendShot(byte ammo, byte count)
	{
		if (BattleScreen.itemMode)
		{
			Session.getInstance().sendShoot(ammo, (short) posX, (short) posY, (short) angle, aimTicks, powerTicks, count);
		}
		else
		{
			Session.getInstance().sendShootRemote(ammo, (short) posX, (short) posY, (short) angle, aimTicks, powerTicks, count);
		}
		
		savedAimTicks = aimTicks;
		savedPowerTicks = powerTicks;
	}

	/**
	 * With local false this is a request: it is sent once through Session, the slot becomes -1 and
	 * itemUsed blocks further requests. With local true the item's effect is applied: effects
	 * start, gunCharged and the shelter or speed flags change, and items 20, 22 and 23 preset the
	 * aim.
	 */
	public final void useItem(int itemId, boolean local, int slotId)
	{
		if (!local)
		{
			if (itemUsed)
			{
				Log.d("ISUSEDITEM");
				return;
			}
			
			Session.getInstance().sendUseItem((byte) itemId);
			slots[slotId] = -1;
			itemUsed = true;
		}
		else
		{
			switch (itemId)
			{
				// Items 0 and 2, and 3, 4, 5 and 10 below, charge the gun, which keeps a two-stage
				// charge available in handleInput when itemUsed is set.
				case 0:
				case 2:
					gunCharged = true;
					new Effect2(posX, posY - 12, (byte) 5, this.playerId, (byte) itemId);			
					break;		
					
				// These items clear gunCharged, so with itemUsed set their shot charges in a
				// single stage.
				case 1:
				case 6:
				case 7:
				case 8:
				case 9:
				case 11:
				case 16:
				case 17:
				case 18:
				case 19:
				case 21:
				case 24:
				case 25:
				case 26:
				case 27:
				case 28:
				case 29:
				case 30:
					Log.d("fly");
					gunCharged = false;
					new Effect2(posX, posY - 12, (byte) 5, this.playerId, (byte) itemId);										
				break;

				case 3:
					gunCharged = true;
					fastMode = true;
					new Effect2(posX, posY - 12, (byte) 5, this.playerId, (byte) itemId);
					if (!sheltered)
					{
						new Effect2(posX, posY, (byte) 4, this.playerId, (byte) itemId);
					}
					break;
					
				case 4:
					gunCharged = true;
					sheltered = true;
					new Effect2(posX, posY - 12, (byte) 5, this.playerId, (byte) itemId);
					new Effect2(posX, posY, (byte) 4, this.playerId, (byte) itemId);
				break;
				
				case 5:
					gunCharged = true;
					new Effect2(posX, posY - 12, (byte) 5, this.playerId, (byte) itemId);		
				break;		
					
				case 10:
					gunCharged = true;
					new Effect2(posX, posY - 12, (byte) 5, this.playerId, (byte) itemId);
					break;
					
				case 20:
					if (direction == 2)
					{
						angle = 0;
					}
					if (direction == 0)
					{
						angle = 180;
					}
					gunCharged = false;
					new Effect2(posX, posY - 12, (byte) 5, this.playerId, (byte) itemId);
					break;
					
				case 22:
					angle = 89;
					gunCharged = false;
					new Effect2(posX, posY - 12, (byte) 5, this.playerId, (byte) itemId);
					break;
					
				case 23:
					angle = -89;
					gunCharged = false;
					new Effect2(posX, posY - 12, (byte) 5, this.playerId, (byte) itemId);
					break;
					
				case 100:
					new Effect2(posX, posY - 12, (byte) 5, this.playerId, (byte) 32);
					break;
			}
			
			// Every item id, even one with no case above, is stored for fireWeapon and
			// clampAngleWithItem.
			itemType = itemId;
			Log.d("ITEM USE= " + itemType);
			
			state = ((byte) 0);
			if (!sheltered)
			{
				new Effect2(posX, posY - 12, (byte) 3, this.playerId, (byte) itemId);
			}
			// Only the current unit spends a stored item; id 100 is not counted.
			if (playerId == BattleScreen.currentUnit)
			{
				if (itemId != 100)
				{
					ItemSlots.itemAt(itemId).count--;
				}
			}
			
			SoundPlayer.setPending(2);
			
			// Any charge in progress is dropped, so charging starts again after an item.
			aimTicks = 0;
			powerTicks = 0;
			
			if (itemType != 100 && reloading)
			{
				reloading = false;
			}
		}
	}

	/**
	 * Draws nothing for invisible units. Otherwise body, HP bar and name, then the rising damage
	 * and exp texts, then the turn marker on the aim line for the current unit on the local turn.
	 */
	public void paint(Graphics g)
	{
		if (!visible)
		{
			return;
		}
		
		// a sheltered enemy unit is hidden unless a banner is shown
		if (!BattleScreen.banner.equals("") || !sheltered || playerId == BattleScreen.currentUnit
				|| flipped == TurnManager.players[BattleScreen.currentUnit].flipped)
		{
			// Teams are compared through flipped, so a sheltered unit stays visible to the current
			// unit's own side.
			drawBody(g);
			drawHpBar(g);
			drawName(g);
		}
		drawDamageText(g);
		
		// The exp text rises one pixel per call from 30 and clears once past 200, after 171 calls.
		if (showExpText)
		{
			g.setColor(0xff0000);
			Fonts.exp.drawString(g, expText, posX, posY - expTextY, Graphics.VCENTER | Graphics.HCENTER);
			expTextY++;
			if (expTextY > 200)
			{
				showExpText = false;
				expText = "";
			}
		}
	
		if (TurnManager.isLocalTurn())
		{
			if (BattleScreen.currentUnit == playerId)
			{
				if (state != 8)
				{
					// Not for SpriteActor subclasses or stunned units.
					if (!(this instanceof SpriteActor))
					{
						g.drawImage(turnMarker, posX + offsetX, posY - offsetY - 11, 0x3);
					}
				}
			}
		}
	}

	/**
	 * Dead units and gun types 11 and up skip the charge glow; otherwise a charged unit shows two
	 * 41-pixel frames of sheetImage, alternating every second call, behind the body.
	 */
	private void drawBody(Graphics g)
	{
		if (state != 5)
		{
			if (gunType < 11)
			{
				if (charged)
				{
					animTick++;
					if (animTick == 2)
					{
						animTick = 0;
						animFrame++;

						if (animFrame > 1)
						{
							animFrame = 0;
						}
					}
					g.drawRegion(sheetImage, 0, animFrame * 41, 41, 41, Sprite.TRANS_NONE, posX, posY, 0x21);
				}
			}
		}
		
		int drawDir = direction;
		// Stunned units draw with the facing passed to setStunned.
		if (state == 8)//stunned
		{
			drawDir = savedDirection;
		}

		// These types draw neither sprite nor owner slots here, and also return before the flash
		// and glow effects.
		boolean isMultiPartUnit =
			gunType == 15 ||
			gunType == 16 ||
			gunType == 17 ||
			gunType == 19 ||
			gunType == 21 ||
			gunType == 22;
		
		if (isMultiPartUnit)
		{
			return;
		}

		if (owner != null)
		{
			owner.drawSlots(g, drawDir, frame, posX, posY);
		}
		else
		{
			sprite.drawFrame(frame, posX, posY, drawDir, 0x21, g);
		}
	
		if (Unit.showFlash)
		{
			g.drawImage(Unit.flashImage, Unit.lastShotX, Unit.lastShotY, 3);
		}
		// flashFrames is shared, so every unit reaching this point adds one per drawing; with four
		// such units drawn each round, the countdown ends during the third round.
		if (Unit.flashPending)
		{
			Unit.flashFrames++;
			if (Unit.flashFrames == 10)
			{
				Unit.flashFrames = 0;
				Unit.showFlash = false;
				Unit.flashPending = false;
			}
		}

		if (glowing)
		{	
			if (GameCanvas.frameCounter % 5 == 0)
			{
				new Effect2(Log.randomRange(posX-10, posX+10), Log.randomRange(posY-20, posY+2), (byte) 10);
			}
		}
		// With no bullets in flight, the current unit's glowTimer toggles between 0 and 1 on every
		// even frameCounter.
		if (BattleScreen.actionQueue.bulletCount == 0)
		{	
			if (playerId == BattleScreen.currentUnit)
			{
				if (GameCanvas.frameCounter % 2 == 0)
				{
					glowTimer++;
					if (glowTimer == 2)
					{
						glowTimer = 0;
					}
				}
			}
		}
	}

	/**
	 * Hidden during a banner and for gun type 15. The bar is 25 by 4 pixels, starting 15 left of
	 * posX with its top 35 pixels above posY, or 41 for gun type 10; white background, fill by
	 * width (above 16 green, 9 to 16 orange, 8 or less red) and a black outline.
	 */
	private void drawHpBar(Graphics g)
	{
		if (!BattleScreen.banner.equals(""))
		{
			return;
		}
		
		if (gunType == 15)
		{
			return;
		}
		
		if (state != 5 && hp > 0)
		{
			int off;
	
			if(gunType == 10)
			{
				off = 46;
			}
			else
			{
				off = 40;
			}
	
			g.setColor(0xffffff);
			g.fillRect(posX - 15, posY + 5 - off, 25, 4);

			if (hpBarWidth > 16)
			{
				g.setColor(0x00ff00);//xanh
			}
			else
				if (hpBarWidth > 8)
				{
					g.setColor(0xff8040);
				}
				else
				{
					g.setColor(0xff0000);//do
				}
			
			if(hpBarWidth > 25)
			{
				hpBarWidth = 25;
			}

			g.fillRect(posX - 15, posY + 5 - off, hpBarWidth, 4);

			g.setColor(0);
			g.drawRect(posX - 15, posY + 5 - off, 25, 4);
		}
	}

	/**
	 * The current player's name shows only when frameCounter % 10 is 6 to 9, so it blinks on 4 of
	 * every 10 counts; other names always show. The icon sits 27 pixels above the feet, or 35 for
	 * gun type 10.
	 */
	private void drawName(Graphics g)
	{
		if (!BattleScreen.banner.equals(""))
		{
			return;
		}
		
		if (this instanceof SpriteActor)
		{
			return;
		}
		
		int offsetY;
		
		if (TurnManager.currentPlayer == playerId)
		{	
			// the current player's name blinks
			if (GameCanvas.frameCounter % 10 > 5)
			{
				(flipped ? Fonts.teamA : Fonts.teamB).drawString(g, label, posX, posY - 44, Graphics.VCENTER);
			}
		}
		else
		{
			(flipped ? Fonts.teamA : Fonts.teamB).drawString(g, label, posX, posY - 44, Graphics.VCENTER);
		}
	
		if (gunType == 10)
		{
			offsetY = 35;
		}
		else
		{
			offsetY = 27;
		}
		
		Assets.drawIcon(iconId, posX, posY - offsetY, Graphics.VCENTER | Graphics.HCENTER, g);
	}

	/**
	 * Power eases toward ticks in update; exactly 100 also sets charged, which shows the glow in
	 * drawBody.
	 */
	public final void setChargeTarget(byte ticks)
	{
		powerTarget = ticks;
		if (powerTarget == 100)
		{
			charged = true;
		}
		if (powerTarget != 100)
		{
			charged = false;
		}
	}

	/**
	 * Shows the change as rising text and sets the bar width from s. A loss turns the cursor to
	 * the unit and ends with BattleScreen.pauseForEvent; a gain returns first. Reaching 0 or below
	 * calls die before that.
	 */
	public final void updateHp(int newHp, byte s)
	{
		Log.d("UPDATE HP");
		boolean plus = false;
		
		showHpText = true;
		this.hpBarWidth = s;
		if (newHp < hp)
		{	
			hpDelta = hp - newHp;
			BattleScreen.cursor.lookAt(posX, posY);
		}
		else
		{
			// No change counts as a gain, shown as +0.
			hpDelta = newHp - hp;
			plus = true;
		}
		
		// Changes made before the text expires are appended: -20 then -15 shows -20-15.
		if (damageText == "")
		{
			if (plus)
			{
				damageText += "+" + hpDelta;
				
			}
			else
			{
				damageText += "-" + hpDelta;
			}
		}
		else
		{
			damageText += (plus ? "+" : "-") + hpDelta;
		}
		
		// Restarts the rise for the combined text.
		hpTextY = 25;
		this.hp = newHp;
		
		if (newHp <= 0)
		{
			die();
		}
		
		if (plus)
		{	
			return;
		}
		
		BattleScreen.pauseForEvent();
	}

	/**
	 * The sign is written explicitly, so -5 shows as exp: -5; then the cursor turns to the unit
	 * and the screen pauses as for an HP loss.
	 */
	public final void showExp(int exp)
	{
		showExpText = true;
		expTextY = 30;
		if (exp >= 0)
		{
			expText = "exp: +" + exp;
		}
		else
		{
			expText = "exp: -" + (-exp);
		}
		BattleScreen.cursor.lookAt(posX, posY);
		BattleScreen.pauseForEvent();
	}

	/**
	 * Enters state 5 with hp 0 and frame 7 and drops shelter and fast mode. Airborne units start
	 * falling, except gun types 21 and 17, which return early. Every other path ends by waking one
	 * thread waiting on Sync.lock.
	 */
	private void die()
	{
		state = 5;
		hp = 0;
	
		frame = 7;
		if (sheltered)
		{
			sheltered = false;
		}
		if (fastMode)
		{
			fastMode = false;
		}
	
		if (airborne)
		{
			if (gunType == 21)
			{
				return;
			}
			if (gunType == 17)
			{
				return;
			}
			falling = true;
		}
	
		synchronized (Sync.lock)
		{
			Sync.lock.notify();
		}
	}

	/**
	 * The text starts 25 pixels up, rises one pixel per call and clears after 26 calls, when it
	 * passes 50.
	 */
	final void drawDamageText(Graphics g)
	{
		if (showHpText)
		{
			g.setColor(0xff0000);
			Fonts.damage.drawString(g, damageText, posX, posY - hpTextY, Graphics.VCENTER | Graphics.HCENTER);
			hpTextY++;
			if (hpTextY > 50)
			{
				showHpText = false;
				damageText = "";
			}
		}
	}

	/**
	 * One walking step toward dir, 0 left or 2 right. Idle, aiming or stunned units enter state 1
	 * at frame 4. Turning mirrors the angle: 30 facing right becomes 150 facing left. While
	 * charging in state 3 the facing is kept; only state 1 takes a step, and a locked unit may
	 * turn but not step.
	 */
	public final void move(int dir)
	{
		if (state == 0 || state == 2 || state == 8)
		{
			state = 1;
			frame = 4;
		}

		if (state != 3)
		{
			if (dir == 0)
			{
				if (direction != 0)
				{
					angle = 180 - angle;
				}
				direction = 0;
			}
			else
				if (dir == 2)
				{
					if (direction != 2)
					{
						angle = 180 - angle;
					}
					direction = 2;
				}
		}
	
		if (locked)
		{
			return;
		}
	
		if (state == 1)
		{
			if (!pendingLand)
			{
				pendingLand = true;
			}
			// Only while no BattleScreen sprites exist does a step call Level.placeTower with code
			// 0.
			if (Level.levelReady && BattleScreen.sprites.size() == 0)
			{
				Level.placeTower(posX, posY, (byte) 0);
			}
			
			byte speed = this.moveSpeed;
		
			if (fastMode)
			{
				speed = 2;
			}

			// Units without player set get a budget of 61 steps; blocked steps are refunded below.
			if (!player)
			{
				if (moveBudget > 60)
				{
					return;
				}
				moveBudget++;
			}
			
			// Walk frames 4 and 5 alternate every third call.
			frameTimer++;
			if (frameTimer > 2)
			{
				frame++;
				if (frame == 6)
				{
					frame = 4;
				}
				frameTimer = 0;
			}
			
			if (dir == 0)
			{
				posX -= speed;
			}
			else
				if (dir == 2)
				{
					posX += speed;
				}
		
			// A drop is assumed until ground is found; if none is, update's fall code takes over.
			falling = true;
		
			// A solid pixel 5 above the feet is a wall. Otherwise the highest solid pixel from 4
			// above down to the feet becomes the new footing: with ground 3 pixels higher, posY
			// drops by 3.
			if (!BattleScreen.mapData.isSolid(posX, posY - 5))
			{
				// climb a step of up to 4 pixels
				for (int k = 4; k >= 0; k--)
				{
					if (BattleScreen.mapData.isSolid(posX, posY - k))
					{
						posY -= k;
						startY = posY;
						falling = false;
						if (player)
						{
							if (startX == posX && posY != startY)
							{
								posY = startY;
							}
						}
						break;
					}
				}
			}
			else
			{
				// blocked by a wall: undo the step
				if (!player)
				{
					moveBudget--;
				}
				if (dir == 0)
				{
					posX += speed;
				}
				else
					if (dir == 2)
					{
						posX -= speed;
					}
				falling = false;
				if (player && posX == startX && posY != startY)
				{
					posY = startY;
				}
			}
		}
	}

	/**
	 * Starts aiming from idle or walking; only in state 2 does the angle change, so a charge in
	 * state 3 holds the aim. The step grows by 2 per call up to 15, then limits apply and the
	 * frame follows the new angle.
	 */
	private void aimUp()
	{
		if (state == 0 || state == 1)
		{
			state = 2;
		}

		if (state == 2)
		{
			angle += aimStep;
			if (aimStep < 15)
			{
				aimStep += 2;
			}

			clampAngleWithItem();

			updateFrameFromAngle();
		}
	}

	/**
	 * Same as aimUp with the angle decreasing.
	 */
	private void aimDown()
	{
		if (state == 0 || state == 1)
		{
			state = 2;
		}

		if (state == 2)
		{
			angle -= aimStep;
			if (aimStep < 15)
			{
				aimStep += 2;
			}

			clampAngleWithItem();

			updateFrameFromAngle();
		}
	}

	/**
	 * Angles strictly between 90 and 255 face left; all others, negatives included, face right.
	 * Frame 3 is nearest vertical and 0 lowest, with bands mirrored about 90: 30 gives frame 2
	 * facing right and 150 gives frame 2 facing left.
	 */
	public final void updateFrameFromAngle()
	{
		if (!(angle < 255 && angle > 90))
		{
			direction = 2;
			if (angle > 65)
			{
				frame = 3;
				return;
			}
			if (angle > 15)
			{	
				frame = 2;
				return;
			}
			if (angle > -15)
			{
				frame = 1;
				return;
			}
			frame = 0;
		}
		else
		{
			direction = 0;
			if (angle > 195)
			{
				frame = 0;
				return;
			}
			if (angle > 165)
			{
				frame = 1;
				return;
			}
			if (angle > 115)
			{
				frame = 2;
				return;
			}
			frame = 3;
		}
	}

	/**
	 * Ignored when already stunned or dead; otherwise update ends the stun 26 calls later.
	 */
	public final void setStunned(int dir)
	{
		if (state == 8)
		{
			return;
		}
		if (state == 5)
		{
			return;
		}
		state = 8;
		frameTimer = 0;
		frame = 6;
		savedDirection = dir;
	}

	/**
	 * Starts the 8/9 loop that update animates in state 7.
	 */
	public final void startDying()
	{
		frame = 8;
		state = 7;
	}

	/**
	 * Static drawing of a unit of a given gun type at (x, y). Types 13, 15, 16 and 17 are
	 * assembled from part images; others use the owner's slots or a row of images[gunType], off
	 * pixels tall per frame.
	 */
	public static void drawItem(int gunType, int frame, int x, int y, int direction, EquipmentSet owner, Graphics g)
	{
		int off = 24;
		
		if (gunType == 3)
		{
			off = 32;
		}
		
		if (gunType == 7)
		{
			off = 32;
		}
		
		if (gunType == 12)
		{
			off = 28;
		}
		if (gunType == 14)
		{
			off = 30;
			frame = 0;
		}
		
		if (gunType == 10)
		{
			off = 22;
		}
		
		// The bug body and gun bob down one pixel for ticks 5 to 9 of a 10-call cycle.
		if (gunType == 13)
		{
			wingTick++;
			
			if (wingTick == 10)
			{
				wingTick = 0;
			}

			if (wingTick == 5)
			{
				wingOffset = 1;
			}

			
			if (wingTick == 0)
			{
				wingOffset = 0;
			}
			g.drawRegion(bugBodyImage, 0,  0, 42, 30, Sprite.TRANS_MIRROR, x + 4, y - 10 + wingOffset, 0x21);
			g.drawRegion(bugLegImage, 0,  0, 44, 25, Sprite.TRANS_MIRROR, x , y , 0x21);		
			g.drawRegion(gunSmallImage, 0, 15, 15, 15, Sprite.TRANS_NONE, x - 15, y - 15 + wingOffset, 0x21);
			return;
		}
		
		// Layered back to front: legs, far arm, body, near arm, with the same bob as type 13.
		if (gunType == 15)
		{
			wingTick++;
			
			if (wingTick == 10)
			{
				wingTick = 0;
			}

			if (wingTick == 5)
			{
				wingOffset = 1;
			}

			
			if (wingTick == 0)
			{
				wingOffset = 0;
			}
			g.drawImage(Unit.legImage, x, y, 0x21);//leg

			armOffset = -20;
			
			g.drawRegion(Unit.armImage, 0,  0, 35, 40, Sprite.TRANS_NONE, x + armOffset, y - 22 + wingOffset, 0x3);
			
			g.drawImage(Unit.bodyImage, x - 1, y - 10 + wingOffset, 0x21);//body
			
			g.drawRegion(Unit.armImage, 0,  0, 35, 40, Sprite.TRANS_NONE, x, y - 20 + wingOffset, 0x3);
			return;
		}
		if (gunType == 16)
		{
			g.drawRegion(Unit.ufoImage, 0,  0, 51, 46, Sprite.TRANS_NONE, x, y, 0x21);
			// The flame uses its first 11-pixel row when frameCounter is a multiple of 3 and the
			// second otherwise.
			if (GameCanvas.frameCounter % 3 == 0)
			{
				g.drawRegion(Unit.ufoFireImage, 0, 0, 16, 11, Sprite.TRANS_NONE, x, y - 5, Graphics.HCENTER | Graphics.TOP);
			}
			else
			{
				g.drawRegion(Unit.ufoFireImage, 0, 11, 16, 11, Sprite.TRANS_NONE, x, y - 5,  Graphics.HCENTER | Graphics.TOP);
			}
			return;
		}
		
		if (gunType == 17)
		{
			// Hovers one pixel higher for ticks 0 to 10 of a 20-call cycle.
			ufoTick++;
			
			if (ufoTick == 20)
			{
				ufoTick = 0;
			}
			if (ufoTick <= 10)
			{
				ufoBob = -1;
			}	
			else
			{
				ufoBob = 0;
			}
			
			g.drawImage(Resources.hoverImage, x, y + ufoBob, 0x21);
			return;
		}
		
		if (owner != null)
		{
			owner.drawSlots(g, direction, frame, x, y);
		}
		else
		{
			// direction is passed as the transform: Sprite.TRANS_NONE is 0 and Sprite.TRANS_MIRROR
			// is 2, so right-facing units draw the sheet mirrored.
			g.drawRegion(Unit.images[gunType], 0, frame * off, Unit.images[gunType].getWidth(), off, direction, x, y, 0x21);
		}
	}
	
	/**
	 * Recorded only for the unit whose id is BattleScreen.currentUnit; other units keep their old
	 * home.
	 */
	public final void setHome(int x, int y)
	{
		if (playerId == BattleScreen.currentUnit)
		{
			homeX = x;
			homeY = y;
		}
	}
	
	/**
	 * Snaps straight back to the last recorded home, with no animation.
	 */
	public final void returnHome()
	{
		if (posX != homeX)
		{
			posX = homeX;
		}
		if (posY != homeY)
		{
			posY = homeY;
		}
	}

	/**
	 * Releases all shared images and resets static counters and flags. images stays null until
	 * cinitclone recreates it, and loadImages needs imageData set again.
	 */
	public static void clears()
	{
		turnMarker = null;
		shooting = false;
		fireRequested = false;
		images = null;
		resourceLoader = null;
		imageData = null;
		armImage = null;
		legImage = null;
		bodyImage = null;
		injuredBodyImage = null;
		beamImage = null;
		gunImage = null;
		bombImage = null;
		fan1Image = null;
		fan2Image = null;
		bigGunImage = null;
		eyeImage = null;
		backFanImage = null;
		frontFanImage = null;
		injuredImage = null;
		flashImage = null;
		blinkImage = null;
		ufoImage = null;
		ufoFireImage = null;
		segmentFramesImage = null;
		spareImage = null;
		sheetImage = null;
		minAngles = null;
		defaultAngles = null;
		gunSmallImage = null;
		bugBodyImage = null;
		bugLegImage = null;
		lastShotX = 0;
		lastShotY = 0;
		showFlash = false;
		flashPending = false;
		flashFrames = 0;
		wingOffset = 0;
		wingTick = 0;
		armOffset = 0;
		ufoTick = 0;
		ufoBob = 0;
	}
}
