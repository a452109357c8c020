/*
 * Sets the battle screen's static endPhase to 1 when run.
 */
package unnamed;

public final class SetFlagAction implements Action {
	SetFlagAction(LobbyState lobbyState) {
	}
	public final void execute() {
		BattleScreen.endPhase = 1;
	}
}
