package unnamed;

import selnoVo.GameView;
import selnoVo.TerrainMidlet;

public final class ApplySecondUpgradeAction implements Action
{
	ApplySecondUpgradeAction(BuyWithGoldAction buywithgoldaction)
	{
	}

	public final void run()
	{
		if (TerrainMidlet.player.gold >= ShopScreen.goldPrices[ShopScreen.selected])
		{
			MessageSender.getInstance().sendBuyGun((byte)(ShopScreen.selected - ShopScreen.slotLimit), (byte)1);
			GameView.showWait(Strings.pleaseWaitText());
		} else
		{
			GameView.showMessage(Strings.notEnoughMoneyText());
		}
	}
}
