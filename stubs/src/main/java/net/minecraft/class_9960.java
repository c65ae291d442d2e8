package net.minecraft;

import java.util.Set;

/**
 * Stand-in for the game's sets of render targets that a post effect may use from outside; no
 * part of the mod.
 */
public final class class_9960 {
    private class_9960() {}

    /** Only the main target. */
    public static final Set<class_2960> field_53902 = Set.of(class_2960.method_60655("minecraft", "main"));
}
