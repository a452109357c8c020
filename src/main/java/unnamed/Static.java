package unnamed;

import selnoVo.TerrainMidlet;

import java.util.Vector;

import lib.Stack;

public final class Static extends Stack
{
	private static Vector staticvector = new Vector();

	public Static() {
		super(staticvector);
	}
	
	public static void regClass(int cid)
	{
		staticvector.addElement(new Integer(cid));
	}
	
	// Dispatches by the index under which each class was registered
	public final void cinitclones(int classid)
	{
		switch(classid)
		{
			case 0: ResourceHolder.cinitclone(); break;
			case 1: CommandMenu.cinitclone(); break;
			case 2: Screen.cinitclone(); break;
			case 3: Bullet.cinitclone(); break;
			case 4: Hero.cinitclone(); break;
			case 5: TileRenderer.cinitclone(); break;
			case 6: PlayerManager.cinitclone(); break;
			case 7: ServerController.cinitclone(); break;
			case 8: ShotController.cinitclone(); break;
			case 9: Constants.cinitclone(); break;
			case 10: Soldier.cinitclone(); break;
			case 11: ItemGridView.cinitclone(); break;
			case 12: FriendEntry.cinitclone(); break;
			case 13: selnoVo.GameView.cinitclone(); break;
			case 14: TerrainMidlet.cinitclone(); break;
			case 15: SceneState.cinitclone(); break;
			case 16: LevelSelectScreen.cinitclone(); break;
			case 17: SpinWheelScreen.cinitclone(); break;
			case 18: MenuScreen.cinitclone(); break;
			case 19: FontBank.cinitclone(); break;
			case 20: MessageSender.cinitclone(); break;
			case 21: ShopScreen.cinitclone(); break;
			case 22: Game.cinitclone(); break;
			case 23: InputField.cinitclone(); break;
			case 24: Background.cinitclone(); break;
			case 25: ShopItem.cinitclone(); break;
			case 26: FrameState.cinitclone(); break;
			case 27: LevelMenu.cinitclone(); break;
			case 28: LoginScreen.cinitclone(); break;
			case 29: MapInfo.cinitclone(); break;
			case 30: ItemTable.cinitclone(); break;
			case 31: GameCache.cinitclone(); break;
			case 32: InfoBubble.cinitclone(); break;
			case 33: Item.cinitclone(); break;
			case 34: BattleScreen.cinitclone(); break;
			case 35: PacketHandler.cinitclone(); break;
			case 36: SoundPlayer.cinitclone(); break;
			case 37: SmallInfoBubble.cinitclone(); break;
			case 38: NetworkConnection.cinitclone(); break;
			case 39: MathUtil.cinitclone(); break;
			case 40: EquipMenu.cinitclone(); break;
			case 41: ScrollingBackdrop.cinitclone(); break;
			case 42: InfoScreen.cinitclone(); break;
			case 43: SettingsStore.cinitclone(); break;
			case 44: Assets.cinitclone(); break;
			case 45: Effect.cinitclone(); break;
			case 46: GameUtil.cinitclone(); break;
			case 47: SnowEffect.cinitclone(); break;
			case 48: SharedState.cinitclone(); break;
			case 49: Camera.cinitclone(); break;
			case 50: ScorePanel.cinitclone(); break;
			case 51: Strings.cinitclone(); break;
		}
	}
	
	public final void clears(int classid)
	{
		switch(classid)
		{
			case 0: ResourceHolder.clears(); break;
			case 1: CommandMenu.clears(); break;
			case 2: Screen.clears(); break;
			case 3: Bullet.clears(); break;
			case 4: Hero.clears(); break;
			case 5: TileRenderer.clears(); break;
			case 6: PlayerManager.clears(); break;
			case 7: ServerController.clears(); break;
			case 8: ShotController.clears(); break;
			case 9: Constants.clears(); break;
			case 10: Soldier.clears(); break;
			case 11: ItemGridView.clears(); break;
			case 12: FriendEntry.clears(); break;
			case 13: selnoVo.GameView.clears(); break;
			case 14: TerrainMidlet.clears(); break;
			case 15: SceneState.clears(); break;
			case 16: LevelSelectScreen.clears(); break;
			case 17: SpinWheelScreen.clears(); break;
			case 18: MenuScreen.clears(); break;
			case 19: FontBank.clears(); break;
			case 20: MessageSender.clears(); break;
			case 21: ShopScreen.clears(); break;
			case 22: Game.clears(); break;
			case 23: InputField.clears(); break;
			case 24: Background.clears(); break;
			case 25: ShopItem.clears(); break;
			case 26: FrameState.clears(); break;
			case 27: LevelMenu.clears(); break;
			case 28: LoginScreen.clears(); break;
			case 29: MapInfo.clears(); break;
			case 30: ItemTable.clears(); break;
			case 31: GameCache.clears(); break;
			case 32: InfoBubble.clears(); break;
			case 33: Item.clears(); break;
			case 34: BattleScreen.clears(); break;
			case 35: PacketHandler.clears(); break;
			case 36: SoundPlayer.clears(); break;
			case 37: SmallInfoBubble.clears(); break;
			case 38: NetworkConnection.clears(); break;
			case 39: MathUtil.clears(); break;
			case 40: EquipMenu.clears(); break;
			case 41: ScrollingBackdrop.clears(); break;
			case 42: InfoScreen.clears(); break;
			case 43: SettingsStore.clears(); break;
			case 44: Assets.clears(); break;
			case 45: Effect.clears(); break;
			case 46: GameUtil.clears(); break;
			case 47: SnowEffect.clears(); break;
			case 48: SharedState.clears(); break;
			case 49: Camera.clears(); break;
			case 50: ScorePanel.clears(); break;
			case 51: Strings.clears(); break;
		}
	}
}
