package co.fentenex.game.ad;

/**
 * Marks an ad network's provider; it has no members of its own.
 */
public interface AdListener2 {
}
