package game;

/**
 * Type of GameCanvas.panelScene, a field that is declared and cleared but never set.
 */
public final class PanelScreen {
}
