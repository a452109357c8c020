/*
 * Applies a chosen option: stores category as Assets.roomId, updates ItemListScreen's status with
 * the choice and label, then sends category and choice with an empty string through the shared
 * Session.
 */
package game;

public final class ApplyChoiceAction implements Action {

    private final byte category;
    private final byte choice;
    private final String label;

    ApplyChoiceAction(Sync messageHandler, byte category, byte choice, String label) {
        this.category = category;
        this.choice = choice;
        this.label = label;
    }

    public final void run() {
        Assets.roomId = category;
        ItemListScreen.setStatus(choice, label);
        Session.getInstance().send(category, choice, "");
    }
}
