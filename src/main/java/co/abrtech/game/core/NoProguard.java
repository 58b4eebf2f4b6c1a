package co.abrtech.game.core;

/**
 * Marker for classes whose members are read by name (Gson, reflection) and must keep them.
 */
public interface NoProguard {
}
