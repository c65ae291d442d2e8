package net.minecraft;

/**
 * Stand-in for the game's input utility; no part of the mod.
 */
public final class class_3675 {
    private class_3675() {}

    /** Input type. */
    public enum class_307 {
        /** Keyboard key. */
        field_1668
    }
}
