package net.minecraft;

/**
 * Stand-in for the game's render target allocator; no part of the mod.
 */
public class class_9922 {
    /** The default allocator. */
    public static final class_9922 field_52741 = new class_9922();
}
