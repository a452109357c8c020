package game;

/**
 * Placeholder each PlayerInfo creates as its stash; nothing reads or writes it.
 */
public final class ItemStash {
}
