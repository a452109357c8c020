package game;

import game.selnoVo.GameCanvas;
import game.selnoVo.TerrainMidlet;

/**
 * Builds the gold purchase prompt from the player's maxHp value and the gold suffix, and passes
 * ApplySecondUpgradeAction to GameCanvas.showPrompt.
 */
public final class BuyWithGoldAction implements Action
{
	BuyWithGoldAction(MapData shopscreen)
	{
	}

	public final void run()
	{
		GameCanvas.showPrompt((new StringBuffer()).append(Strings.buyConfirmPrefix()).append(TerrainMidlet.player.maxHp).append(Strings.goldSuffix()).toString(), new ApplySecondUpgradeAction(this));
	}
}
