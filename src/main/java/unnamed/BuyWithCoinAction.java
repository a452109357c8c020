package unnamed;

import selnoVo.GameView;
import selnoVo.TerrainMidlet;

public final class BuyWithCoinAction implements Action
{
	BuyWithCoinAction(ShopScreen shopscreen)
	{
	}

	public final void run()
	{
		GameView.showConfirm((new StringBuffer()).append(Strings.buyConfirmPrefix()).append(TerrainMidlet.player.coins).append(Strings.coinUnitText()).toString(), new ApplyUpgradeAction(this));
	}
}
