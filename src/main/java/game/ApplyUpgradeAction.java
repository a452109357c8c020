/*
 * Handles confirming a coin purchase: it checks player money against the selected quantity, then
 * sends a buy request with flag 0 or reports not enough money.
 */
package game;

import game.selnoVo.GameCanvas;
import game.selnoVo.TerrainMidlet;

public final class ApplyUpgradeAction implements Action
{
	ApplyUpgradeAction(BuyWithCoinAction buywithcoinaction)
	{
	}

	public final void run()
	{
		if (TerrainMidlet.player.money >= MapData.quantities[MapData.selectedIndex])
		{
			// The index is offset by maxItems before the byte cast, the same as the gold path;
			// only the final flag differs between the two paths.
			Session.getInstance().sendBuyGun((byte)(MapData.selectedIndex - MapData.maxItems), (byte)0);
			GameCanvas.showAlert(Strings.pleaseWait());
		} else
		{
			GameCanvas.showMessage(Strings.notEnoughMoneyText());
		}
	}
}
