/*
 * Builds and holds one playable level. loadLevel finds the byte blob for a level in
 * vecLevelSprite, parses its size and sprite records into Sprite objects kept in a static item
 * list, and sets up an Assets HUD from the same table entry. The item list then serves per-pixel
 * terrain hit tests, area strikes that hit sprites and flag players, and the per-frame update and
 * draw passes. Nearly all state is static, so every instance shares one level. clears nulls the
 * vectors, so cinitclone must run again before loadLevel or addSprite.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MapInfo
{
	/**
	 * Set from the first two shorts of the level blob; nHeight also bounds how far a falling
	 * player is dropped in strikeArea.
	 */
	public static int nWidth;
	public static int nHeight;

	/**
	 * Sprites of the loaded level, in record order; emptied at the start of each loadLevel and
	 * extended by addSprite.
	 */
	private static Vector vecItemList;
	/**
	 * Each FrameData whose kind equals a level index supplies that level's data bytes and its HUD
	 * settings v0 to v4.
	 */
	public static Vector vecLevelSprite;
	private static Assets hudDisplay;

	/**
	 * True only after loadLevel found a matching entry whose v4 is not -1.
	 */
	public static boolean bLoaded;
	private static byte byGameType;
	public int nLevel;
	private Sprite spriteTemp;
	public static byte byLevelFlag;
	public static String[] textArr;
	public static String[] textList;
	public static byte[] abyImageData;
	public static short[] aShorts;

	static
	{
		Static.regClass(29);
		cinitclone();
	}

	public static void cinitclone()
	{
		vecItemList = new Vector();
		vecLevelSprite = new Vector();
	}

	public final void loadLevel(int nLevelIndex) 
	{
		// These fields are static, so writing them through this changes them for every instance.
		this.bLoaded = false;
		this.hudDisplay = null;
		this.nLevel = nLevelIndex;
		int nLevel = this.nLevel;
		byte abyData[] = null;
		// There is no break here, so when several entries share the kind the last one's data is
		// used; at least one must match or abyLevelData stays null.
		for( int i = 0; i < vecLevelSprite.size(); i++ ) 
		{
			FrameData cj;
			if( (cj = (FrameData)vecLevelSprite.elementAt(i)).kind == nLevel )
				abyData = cj.data;
		}
		byte[] abyLevelData = abyData;
		// Images are fetched as "<id>.png" from abyImageData only while the sprite records are
		// parsed, and the loader is dropped again once they are done.
		MathUtil.mainFont = new ImageLoader(this.abyImageData);
		Hashtable hashtable = new Hashtable();
		// Header: width, height, then the sprite records (id, x, y)
		int nIndex = 0;
		// Example: with two sprite records the header uses bytes 0 to 4, the records use bytes 5
		// to 14, and the position count sits at byte 15.
		nWidth = MathUtil.readShort(nIndex, abyLevelData);
		nIndex += 2;
		nHeight = MathUtil.readShort(nIndex, abyLevelData);
		nIndex += 2;
		int nSpriteCnt;
		if( vecItemList.size() > 0 )
			vecItemList.removeAllElements();
		// The count is a signed Java byte, so record counts above 127 read as negative.
		int[] anSpriteIndex = new int[nSpriteCnt = abyLevelData[nIndex++]];
		for( int i = 0; i < nSpriteCnt; i++ ) 
		{
			anSpriteIndex[i] = abyLevelData[nIndex];
			// The hashtable caches one Image per id so repeated ids share it; both branches build
			// the same Sprite, whose last argument is false only for ids listed in aShorts.
			if( !hashtable.containsKey(String.valueOf(anSpriteIndex[i])) ) 
			{
				hashtable.put(String.valueOf(anSpriteIndex[i]), MathUtil.mainFont.getImage(String.valueOf(anSpriteIndex[i]) + ".png"));
				Sprite as = new Sprite(MathUtil.readShort(nIndex + 1, abyLevelData), MathUtil.readShort(nIndex + 3, abyLevelData), (Image)hashtable.get(String.valueOf(anSpriteIndex[i])), !isSpecialId(anSpriteIndex[i]));
				vecItemList.addElement(as);
			}
			else {
				Sprite as = new Sprite(MathUtil.readShort(nIndex + 1, abyLevelData), MathUtil.readShort(nIndex + 3, abyLevelData), (Image)hashtable.get(String.valueOf(anSpriteIndex[i])), !isSpecialId(anSpriteIndex[i]));
				vecItemList.addElement(as);
			}
			// Skips the id byte and the two shorts for x and y.
			nIndex += 5;
		}

		MathUtil.mainFont = null;
		int dumb;
		// A second list of (x, y) short pairs follows the sprite records; it is read into local
		// arrays at four bytes per pair.
		short[] anXPositions = new short[dumb = abyLevelData[nIndex]];
		short[] anYPositions = new short[dumb];

		nIndex++;
		for( int i = 0; i < anYPositions.length; i++ ) 
		{
			anXPositions[i] = (short)MathUtil.readShort(nIndex, abyLevelData);
			anYPositions[i] = (short)MathUtil.readShort(nIndex + 2, abyLevelData);
			nIndex += 4;
		}
		// Example: nHeight 320 with a 40-pixel header and a 30-pixel footer gives hudTop 320 - 70
		// + 37 = 287; the matching entry's v3 may shift it further.
		Assets.hudTop = (nHeight - (Assets.imgHeader.getHeight() + Assets.imgFooter.getHeight())) + 37;
		// Only the first entry matching this level sets up the HUD
		for( int i = 0; i < vecLevelSprite.size(); i++ ) 
		{
			FrameData cj1;
			if( nLevelIndex != (cj1 = (FrameData)vecLevelSprite.elementAt(i)).kind )
				continue;
			// v0 selects the HUD kind. For v1 to v4 a value of -1 keeps the default, and only a v4
			// other than -1 sets the game type and marks the level loaded.
			this.hudDisplay = new Assets((byte)cj1.v0);
			if( cj1.v1 != -1 )
				this.hudDisplay.bonusA = cj1.v1;
			if( cj1.v2 != -1 )
				this.hudDisplay.bonusB = cj1.v2;
			if( cj1.v3 != -1 )
				Assets.hudTop += cj1.v3;
			if( cj1.v4 != -1 ) {
				this.byGameType = (byte)cj1.v4;
				this.bLoaded = true;
			}
			break;
		}
	}

	/**
	 * Linear scan of aShorts, which must be set before loadLevel runs.
	 */
	private static boolean isSpecialId(int nId)
	{
		for( int i = 0; i < aShorts.length; i++ )
			if( nId == aShorts[i] )
				return true;
		return false;
	}

	public static void addSprite(Sprite as)
	{
		vecItemList.addElement(as);
	}

	/**
	 * Checks the bounding box first, then the pixel at sprite-local coordinates, and returns on
	 * the first sprite whose pixel MathUtil.hasAlpha accepts, so the order of overlapping sprites
	 * does not change the result.
	 */
	public final boolean hitTest(int nX, int nY)
	{
		for( int i = 0; i < vecItemList.size(); i++ ) 
		{
			this.spriteTemp = (Sprite)vecItemList.elementAt(i);
			if( MathUtil.inRect(nX, nY, this.spriteTemp.x, this.spriteTemp.y, this.spriteTemp.width, this.spriteTemp.height) )
				if( MathUtil.hasAlpha(this.spriteTemp.pixelAt(nX - this.spriteTemp.x, nY - this.spriteTemp.y)) )
					return true;
		}
		return false;
	}

	/**
	 * When BattleScreen.aMode is 2 and vecInterface holds more than three entries, returns true
	 * without spawning. Otherwise game type 0 makes Effect objects at or below hudTop + 48, and
	 * types 1 and 2 launch particles of kind 6 or 14 at or below Assets.lowerLimit. byType 0, 1 or
	 * 2 spawns one, two or three of them; any other byType or game type returns false.
	 */
	public static boolean trySpawn(int nX, int nY, byte byType)
	{
		if( BattleScreen.aMode == 2 ) 
		{
			if( BattleScreen.vecInterface.size() > 3 )
				return true;
			if( BattleScreen.aMode == 1 ) 
				if( BattleScreen.vecInterface.size() > 6 )
					return true;
		}

		if( byGameType == 0 ) 
		{
			if( nY < Assets.hudTop + 48) 
			{
				return false;
			}
			switch(byType) 
			{
				case 0:
					new Effect(nX, nY, (byte)2);
					return true;

				case 1:
					// The pair sits 11 pixels apart vertically, from 5 above to 6 below the point.
					new Effect(nX, nY - 5, (byte)2);
					new Effect(nX, nY + 6, (byte)2);
					return true;

				case 2:
					// Three effects in a triangle: one 10 pixels above and two 12 pixels to either
					// side.
					new Effect(nX, nY - 10, (byte)2);
					new Effect(nX + 12, nY, (byte)2);
					new Effect(nX - 12, nY, (byte)2);
					return true;
			}
			return false;
		}
		if( byGameType == 1 ) 
		{
			if( nY < Assets.lowerLimit) 
			{
				return false;
			}
			switch(byType) 
			{
				case 0:
					// Random sideways speed and a negative vertical speed, so particles fly upward
					// in screen coordinates; each extra particle in cases 1 and 2 gets a different
					// spread.
					BattleScreen.weatherFx.spawn(nX, nY, MathUtil.randomRange(-4, 4), MathUtil.randomRange(-11, -9), (byte)6);
					return true;

				case 1:
					BattleScreen.weatherFx.spawn(nX, nY, MathUtil.randomRange(-4, 4), MathUtil.randomRange(-14, -12), (byte)6);
					BattleScreen.weatherFx.spawn(nX, nY, MathUtil.randomRange(-6, 6), MathUtil.randomRange(-11, -9), (byte)6);
					return true;

				case 2:
					BattleScreen.weatherFx.spawn(nX, nY, MathUtil.randomRange(-4, 4), MathUtil.randomRange(-13, -11), (byte)6);
					BattleScreen.weatherFx.spawn(nX, nY, MathUtil.randomRange(-6, 6), MathUtil.randomRange(-11, -9), (byte)6);
					BattleScreen.weatherFx.spawn(nX, nY, MathUtil.randomRange(-2, 2), MathUtil.randomRange(-17, -15), (byte)6);
					return true;
			}
			return false;
		}
		if( byGameType == 2 ) 
		{
			if( nY < Assets.lowerLimit) 
			{
				return false;
			}
			switch(byType) 
			{
				case 0:
					BattleScreen.weatherFx.spawn(nX, nY, MathUtil.randomRange(-4, 4), MathUtil.randomRange(-11, -9), (byte)14);
					return true;

				case 1:
					BattleScreen.weatherFx.spawn(nX, nY, MathUtil.randomRange(-4, 4), MathUtil.randomRange(-14, -12), (byte)14);
					BattleScreen.weatherFx.spawn(nX, nY, MathUtil.randomRange(-6, 6), MathUtil.randomRange(-11, -9), (byte)14);
					return true;

				case 2:
					BattleScreen.weatherFx.spawn(nX, nY, MathUtil.randomRange(-4, 4), MathUtil.randomRange(-13, -11), (byte)14);
					BattleScreen.weatherFx.spawn(nX, nY, MathUtil.randomRange(-6, 6), MathUtil.randomRange(-11, -9), (byte)14);
					BattleScreen.weatherFx.spawn(nX, nY, MathUtil.randomRange(-2, 2), MathUtil.randomRange(-17, -15), (byte)14);
					return true;
			}
			return false;
		} 
		else 
		{
			return false;
		}
	}

	/**
	 * The strike box is centred on (nX, nY) with the size Sprite gives for byType; for example,
	 * width 20 at nX 100 spans x 90 to 110.
	 */
	public final void strikeArea(int nX, int nY, byte byType)
	{
		int nWidth = Sprite.widthOf(byType);
		int nHeight = Sprite.heightOf(byType);
		for( int i = 0; i < vecItemList.size(); i++ ) 
		{
			this.spriteTemp = (Sprite)vecItemList.elementAt(i);
			// Only interactive sprites take hits.
			if( this.spriteTemp.interactive && MathUtil.rectsOverlap(nX - nWidth / 2, nY - nHeight / 2, nWidth, nHeight, this.spriteTemp.x, this.spriteTemp.y, this.spriteTemp.width, this.spriteTemp.height) )
				((Sprite)vecItemList.elementAt(i)).onHit(nX, nY, byType);
		}

		for( int i = 0; i < PlayerManager.players.length; i++ ) 
		{
			if( PlayerManager.players[i] == null )
				continue;
			if( MathUtil.inRect(PlayerManager.players[i].x, PlayerManager.players[i].y, nX - nWidth / 2, nY - nHeight / 2, nWidth, nHeight) ) 
			{
				// A hit player is turned toward the strike, 2 when the strike lies to its right
				// and 0 otherwise, unless its state is 5 or its timer is 30; it is always hidden
				// and flagged as struck and dirty.
				if( PlayerManager.players[i].state != 5 && PlayerManager.players[i].timer != 30 )
					PlayerManager.players[i].setDirection(nX > PlayerManager.players[i].x ? 2 : 0);
				PlayerManager.players[i].visible = false;
				PlayerManager.players[i].struck = true;
				PlayerManager.players[i].dirty = true;
			}

			// Runs for every non-null player in mode 16, whether or not it was in the box, and
			// uses steps as the y probe.
			if( PlayerManager.players[i].mode == 16 ) 
			{
				// Let the player drop until it rests on terrain or leaves the map
				while( !hitTest(PlayerManager.players[i].x, PlayerManager.players[i].steps) ) 
				{
					PlayerManager.players[i].steps++;
					if( PlayerManager.players[i].steps > MapInfo.nHeight )
						break;
				}
			}
		}

		// Every strike finishes all target markers that are still open.
		for( int i = 0; i < BattleScreen.vecTargetMarkers.size(); i++ ) 
		{
			Marker marker;
			if( (marker = (Marker)BattleScreen.vecTargetMarkers.elementAt(i)) != null && !marker.done )
				marker.done = true;
		}
	}

	/**
	 * Advances the HUD, then every non-null sprite, once per call.
	 */
	public static void update()
	{
		if( hudDisplay != null )
			hudDisplay.update();
		for( int i = 0; i < vecItemList.size(); i++ )
			if( (Sprite)vecItemList.elementAt(i) != null )
				((Sprite)vecItemList.elementAt(i)).update();
	}

	/**
	 * Nothing is drawn while BattleScreen.focusOnly is set; the same guard applies to both panel
	 * renderers below.
	 */
	public static void render(Graphics graphics)
	{
		if( BattleScreen.focusOnly )
			return;
		for( int i = 0; i < vecItemList.size(); i++ )
			if( (Sprite)vecItemList.elementAt(i) != null )
				((Sprite)vecItemList.elementAt(i)).draw(graphics);
		return;
	}

	public static void renderPanel(Graphics graphics)
	{
		if( BattleScreen.focusOnly )
			return;
		if( hudDisplay != null )
			hudDisplay.draw(graphics);
	}

	public static void renderPanelMode(Graphics graphics)
	{
		if( BattleScreen.focusOnly )
			return;
		if( hudDisplay != null )
			hudDisplay.drawMode(byGameType, graphics);
	}

	/**
	 * Leaves the vectors null, so cinitclone must run before the list is used again; the instance
	 * fields nLevel and spriteTemp are not touched.
	 */
	public static void clears()
	{
		nWidth = 0;
		nHeight = 0;
		vecItemList = null;
		vecLevelSprite = null;
		hudDisplay = null;
		bLoaded = false;
		byGameType = 0;
		byLevelFlag = 0;
		textArr = null;
		textList = null;
		abyImageData = null;
		aShorts = null;
	}
}
