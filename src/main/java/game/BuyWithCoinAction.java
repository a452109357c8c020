/*
 * Shows a purchase prompt built from the player's money and the coin suffix, and passes
 * ApplyUpgradeAction to GameCanvas.showPrompt.
 */
package game;

import game.selnoVo.GameCanvas;
import game.selnoVo.TerrainMidlet;

public final class BuyWithCoinAction implements Action
{
	BuyWithCoinAction(MapData shopscreen)
	{
	}

	public final void run()
	{
		GameCanvas.showPrompt((new StringBuffer()).append(Strings.buyConfirmPrefix()).append(TerrainMidlet.player.money).append(Strings.coinSuffix()).toString(), new ApplyUpgradeAction(this));
	}
}
