/*
 * Action that sends a seat update built from the lobby screen's seat, the level info's kind and
 * the current text of the effects dialog's input field. It then shows a cancellable wait dialog.
 */
package unnamed;

public final class SendEventAction implements Action {

    private LobbyScreen screen;
    private final LevelInfo info;

    SendEventAction(LobbyScreen screen, LevelInfo info) {
        this.screen = screen;
        this.info = info;
    }

    public final void execute() {
        MessageSender sender = MessageSender.getInstance();
        sender.sendUpdateSeat(screen.seat, info.kind, selnoVo.GameView.effects.textField.text());
        selnoVo.GameView.showCancelDialog(Strings.waitText());
    }
}
