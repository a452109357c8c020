package unnamed;

public final class ShowMenuAction2 implements Action {

    ShowMenuAction2(MenuScreen screen) {
    }

    public final void execute() {
        selnoVo.GameView.showMessage(Strings.menuMessage());
    }
}
