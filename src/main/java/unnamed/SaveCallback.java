/*
 * An Action that has its EquipMenu owner equip the selected entry.
 */
package unnamed;

public final class SaveCallback implements Action {
    private EquipMenu owner;

    SaveCallback(EquipMenu parent) {
        this.owner = parent;
    }

    public final void execute() {
        this.owner.equipSelected();
    }
}
