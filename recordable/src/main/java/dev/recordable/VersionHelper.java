package dev.recordable;

import net.minecraft.class_2960;

/**
 * Builds the game's identifiers.
 */
public final class VersionHelper {
    private VersionHelper() {}

    public static class_2960 id(String namespace, String path) {
        return class_2960.method_60655(namespace, path);
    }

    /** Identifier in the mod's own namespace, e.g. {@code recordable:main}. */
    public static class_2960 modId(String path) {
        return id("recordable", path);
    }
}
