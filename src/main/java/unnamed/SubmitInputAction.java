/*
 * Sends the typed password for the selected room; empty input sends nothing, and otherwise the
 * room is marked pending and a waiting message appears.
 */
package unnamed;

import selnoVo.GameView;

public final class SubmitInputAction implements Action {
	private RoomList roomList;

	SubmitInputAction(RoomList roomList) {
		this.roomList = roomList;
	}

	public final void execute() {
		RoomEntry entry = (RoomEntry) this.roomList.rooms.elementAt(this.roomList.selectedIndex);
		String password;
		if ((password = GameView.effects.inputField.getText()).length() == 0) {
			return;
		}

		MessageSender.getInstance().sendIdentify(entry.id, password);
		entry.pending = true;
		GameView.showMessage(Strings.waitingMessage());
		GameView.cooldown = 100;
	}
}
