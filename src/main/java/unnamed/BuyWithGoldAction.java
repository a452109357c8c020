package unnamed;

import selnoVo.GameView;
import selnoVo.TerrainMidlet;

public final class BuyWithGoldAction implements Action
{
	BuyWithGoldAction(ShopScreen shopscreen)
	{
	}

	public final void run()
	{
		GameView.showConfirm((new StringBuffer()).append(Strings.buyConfirmPrefix()).append(TerrainMidlet.player.gold).append(Strings.goldUnitText()).toString(), new ApplySecondUpgradeAction(this));
	}
}
