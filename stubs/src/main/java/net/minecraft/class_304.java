package net.minecraft;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the game's key binding; no part of the mod.
 */
public record class_304(String translationKey, class_3675.class_307 type, int code, class_11900 category) {

    /** Key binding category. */
    public record class_11900(class_2960 id) {
        private static final Set<class_2960> REGISTERED = new HashSet<>();

        /** Registers a category; like the game, refuses an id registered before. */
        public static class_11900 method_74698(class_2960 id) {
            if (!REGISTERED.add(id)) {
                throw new IllegalArgumentException("Category " + id + " is already registered");
            }
            return new class_11900(id);
        }
    }
}
