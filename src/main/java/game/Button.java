/*
 * Plain holder that pairs a label string with the Action attached to it.
 */
package game;

public final class Button {
    public String label;
    public Action action;
    
    public Button(String label, Action action) {
        this.label = label;
        this.action = action;
    }
}
