/*
 * Action that shows a share message: the start text, then the friend's code followed by the
 * current player's name, both in upper case, then the middle text and the friend's target.
 */
package unnamed;

import selnoVo.GameView;
import selnoVo.TerrainMidlet;

public final class ShareLinkCommand implements Action {
	private final FriendEntry friend;

	ShareLinkCommand(FriendListScreen screen, FriendEntry friend) {
		this.friend = friend;
	}

	public final void execute() {
		GameView.showMessage(new StringBuffer(String.valueOf(Strings.shareMessageStart())).append(new StringBuffer(String.valueOf(this.friend.code)).append(TerrainMidlet.player.name).toString().toUpperCase()).append(Strings.shareMessageMiddle()).append(this.friend.target).toString());
	}
}
