package game;

/**
 * Type of the first constructor argument of OpenLinkAction and OpenUrlAction, which neither uses.
 */
public final class ParentRef {
}
