/*
 * Action that opens a text-input choice for the selected room entry and makes the effects dialog
 * the active overlay. Submit runs SubmitInputAction on the list, and exit runs ExitAction.
 */
package unnamed;

public final class ConfirmAction implements Action {

    private RoomList list;

    ConfirmAction(RoomList appList) {
        this.list = appList;
    }

    public final void execute() {
        RoomList list = this.list;
        if (list.index >= 0 && list.index < list.entries.size()) {
            // While the shared cooldown counter is above zero, only a cooldown message is shown
            // and no prompt opens.
            if (selnoVo.GameView.cooldown > 0) {
                selnoVo.GameView.showMessage(Strings.cooldownText());
                return;
            }
            RoomEntry entry = (RoomEntry) list.entries.elementAt(list.index);
            // The prompt is the input prompt text, then the entry label, then a colon. An entry
            // labelled Room1 ends in "Room1:".
            String prompt = new StringBuffer().append(Strings.inputPrompt()).append(entry.label).append(":").toString();
            selnoVo.GameView.effects.showChoice(prompt, new SubmitInputAction(list), new ExitAction(list), 0);
            selnoVo.GameView.overlay = selnoVo.GameView.effects;
        }
    }
}
