package unnamed;

import selnoVo.GameView;
import selnoVo.TerrainMidlet;

public final class ApplyUpgradeAction implements Action
{
	ApplyUpgradeAction(BuyWithCoinAction buywithcoinaction)
	{
	}

	public final void run()
	{
		if (TerrainMidlet.player.coins >= ShopScreen.coinPrices[ShopScreen.selected])
		{
			MessageSender.getInstance().sendBuyGun((byte)(ShopScreen.selected - ShopScreen.slotLimit), (byte)0);
			GameView.showWait(Strings.pleaseWaitText());
		} else
		{
			GameView.showMessage(Strings.notEnoughMoneyText());
		}
	}
}
