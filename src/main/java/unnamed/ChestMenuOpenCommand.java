/*
 * A menu action that reaches through its ChestMenuAction to the EquipMenu behind it and has that
 * menu show its detail message.
 */
package unnamed;

public final class ChestMenuOpenCommand implements Action {

    private ChestMenuAction owner;

    ChestMenuOpenCommand(ChestMenuAction parentAction) {
        this.owner = parentAction;
    }

    @Override
    public final void execute() {
        this.owner.owner.showDetailMessage();        
    }
}
