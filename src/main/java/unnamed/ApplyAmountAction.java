/*
 * Applies the amount typed into the effects dialog.
 */
package unnamed;

import selnoVo.TerrainMidlet;

public final class ApplyAmountAction implements Action {
    private Constants owner;

    ApplyAmountAction(Constants owner) {
        this.owner = owner;
    }

    public final void execute() {
        try {
            int amount;
            // Negative amounts return early and leave the dialog open. A non-numeric entry throws,
            // and the catch below shows the empty-input message.
            if ((amount = Integer.parseInt(selnoVo.GameView.effects.amountBox.getText())) < 0) {
                return;
            }
            selnoVo.GameView.hideDialog();
            // An amount above the config's weight only shows the limit. A valid amount is sent
            // with sendSelectTeam, and then every entry in the owner's items is marked unequipped.
            if (amount > TerrainMidlet.config.weight) {
                selnoVo.GameView.showMessage(Strings.maxAmountPrefix() + TerrainMidlet.config.weight);
            } else {
                Sender value;
                (value = Sender.getInstance()).sendSelectTeam(amount);
                for (int j = 0; j < this.owner.items.size(); j++) {
                    ((FriendEntry) this.owner.items.elementAt(j)).equipped = false;
                }
            }
        } catch (Exception e) {
            selnoVo.GameView.showMessage(Strings.getNameEmptyText());
        }
    }
}
