/*
 * Handles confirming a gold purchase: it checks the player's maxHp against the selected price,
 * then either sends a buy request with flag 1 or shows a not-enough-money message.
 */
package game;

import game.selnoVo.GameCanvas;
import game.selnoVo.TerrainMidlet;

public final class ApplySecondUpgradeAction implements Action
{
	ApplySecondUpgradeAction(BuyWithGoldAction buywithgoldaction)
	{
	}

	public final void run()
	{
		// The comparison uses maxHp, the same value BuyWithGoldAction shows in its prompt, against
		// prices at the current selectedIndex.
		if (TerrainMidlet.player.maxHp >= MapData.prices[MapData.selectedIndex])
		{
			// The item id is selectedIndex minus maxItems, cut to a byte; for example
			// selectedIndex 7 with maxItems 5 sends 2.
			Session.getInstance().sendBuyGun((byte)(MapData.selectedIndex - MapData.maxItems), (byte)1);
			GameCanvas.showAlert(Strings.pleaseWait());
		} else
		{
			GameCanvas.showMessage(Strings.notEnoughMoneyText());
		}
	}
}
