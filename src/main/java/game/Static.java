/*
 * Keeps a registry of class ids and maps each id to a static cinitclone or clears call on one
 * class. regClass appends ids to a single static Vector, and each instance passes that same Vector
 * to its Stack superclass. The cinitclones and clears methods use the same id-to-class table. Any
 * id without a case does nothing.
 */
package game;

import game.selnoVo.TerrainMidlet;

import java.util.Vector;

import lib.Stack;

public final class Static extends Stack
{
	/**
	 * Being static, this one Vector is created once at class initialisation and is never replaced,
	 * so every Static instance and every regClass call works on the same list.
	 */
	private static Vector staticvector = new Vector();

	public Static() {
		// Hands over the shared Vector itself; this constructor makes no copy of it.
		super(staticvector);
	}
	
	public static void regClass(int cid)
	{
		// The id is stored boxed as an Integer, in call order; duplicates are not checked, so
		// registering an id twice stores it twice.
		staticvector.addElement(new Integer(cid));
	}
	
	// Dispatches by the index under which each class was registered
	public final void cinitclones(int classid)
	{
		// An id with no case, such as 0, 1, 15 or any value above 51, matches nothing and the
		// method returns quietly. Example: classid 21 calls only MapData.cinitclone, because each
		// case ends in break.
		switch(classid)
		{
			case 2: BaseScreen.cinitclone(); break;
			case 3: Ammo.cinitclone(); break;
			case 4: SpriteActor.cinitclone(); break;
			case 5: TiledFiller.cinitclone(); break;
			case 6: TurnManager.cinitclone(); break;
			case 7: ServerLink.cinitclone(); break;
			case 8: ShotController.cinitclone(); break;
			case 9: Assets.cinitclone(); break;
			case 10: Unit.cinitclone(); break;
			case 11: Carousel.cinitclone(); break;
			case 12: PlayerInfo.cinitclone(); break;
			case 13: game.selnoVo.GameCanvas.cinitclone(); break;
			case 14: TerrainMidlet.cinitclone(); break;
			case 16: ItemGridScreen.cinitclone(); break;
			case 17: LuckyWheel.cinitclone(); break;
			case 19: Fonts.cinitclone(); break;
			case 20: Session.cinitclone(); break;
			case 21: MapData.cinitclone(); break;
			case 22: MenuScreen.cinitclone(); break;
			case 23: Scene.cinitclone(); break;
			case 24: ParallaxBackground.cinitclone(); break;
			case 25: EquipmentSet.cinitclone(); break;
			case 26: ScrollMenu.cinitclone(); break;
			case 27: LevelSelectScreen.cinitclone(); break;
			case 28: LoginScreen.cinitclone(); break;
			case 29: Level.cinitclone(); break;
			case 30: ItemSlots.cinitclone(); break;
			case 31: ItemListScreen.cinitclone(); break;
			case 32: InfoPopup.cinitclone(); break;
			case 33: UnitCard.cinitclone(); break;
			case 34: BattleScreen.cinitclone(); break;
			case 35: Sync.cinitclone(); break;
			case 36: SoundPlayer.cinitclone(); break;
			case 37: HintPopup.cinitclone(); break;
			case 38: Session2.cinitclone(); break;
			case 39: Log.cinitclone(); break;
			case 40: SpriteSheet.cinitclone(); break;
			case 41: Effect.cinitclone(); break;
			case 43: AvatarStore.cinitclone(); break;
			case 44: Resources.cinitclone(); break;
			case 45: Effect2.cinitclone(); break;
			case 46: GameUtil.cinitclone(); break;
			case 47: Snowfall.cinitclone(); break;
			case 48: AgentText.cinitclone(); break;
			case 49: Camera.cinitclone(); break;
			case 50: ScoreBadge.cinitclone(); break;
			case 51: Strings.cinitclone(); break;
		}
	}
	
	public final void clears(int classid)
	{
		// This switch must keep the same id-to-class table as cinitclones: a class added to one
		// switch needs the same id in the other, or one id would reach different classes.
		switch(classid)
		{
			case 2: BaseScreen.clears(); break;
			case 3: Ammo.clears(); break;
			case 4: SpriteActor.clears(); break;
			case 5: TiledFiller.clears(); break;
			case 6: TurnManager.clears(); break;
			case 7: ServerLink.clears(); break;
			case 8: ShotController.clears(); break;
			case 9: Assets.clears(); break;
			case 10: Unit.clears(); break;
			case 11: Carousel.clears(); break;
			case 12: PlayerInfo.clears(); break;
			case 13: game.selnoVo.GameCanvas.clears(); break;
			case 14: TerrainMidlet.clears(); break;
			case 16: ItemGridScreen.clears(); break;
			case 17: LuckyWheel.clears(); break;
			case 19: Fonts.clears(); break;
			case 20: Session.clears(); break;
			case 21: MapData.clears(); break;
			case 22: MenuScreen.clears(); break;
			case 23: Scene.clears(); break;
			case 24: ParallaxBackground.clears(); break;
			case 25: EquipmentSet.clears(); break;
			case 26: ScrollMenu.clears(); break;
			case 27: LevelSelectScreen.clears(); break;
			case 28: LoginScreen.clears(); break;
			case 29: Level.clears(); break;
			case 30: ItemSlots.clears(); break;
			case 31: ItemListScreen.clears(); break;
			case 32: InfoPopup.clears(); break;
			case 33: UnitCard.clears(); break;
			case 34: BattleScreen.clears(); break;
			case 35: Sync.clears(); break;
			case 36: SoundPlayer.clears(); break;
			case 37: HintPopup.clears(); break;
			case 38: Session2.clears(); break;
			case 39: Log.clears(); break;
			case 40: SpriteSheet.clears(); break;
			case 41: Effect.clears(); break;
			case 43: AvatarStore.clears(); break;
			case 44: Resources.clears(); break;
			case 45: Effect2.clears(); break;
			case 46: GameUtil.clears(); break;
			case 47: Snowfall.clears(); break;
			case 48: AgentText.clears(); break;
			case 49: Camera.clears(); break;
			case 50: ScoreBadge.clears(); break;
			case 51: Strings.clears(); break;
		}
	}
}
