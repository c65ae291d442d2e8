package dev.recordable;

import net.minecraft.class_304;
import net.minecraft.class_3675;

/**
 * Creates key bindings that all share one mod category, created on first use.
 */
public final class KeyBindingFactory {
    /**
     * Static-only holder, never instantiated.
     */
    private KeyBindingFactory() {}

    private static class_304.class_11900 category;

    public static class_304 createWithCategory(String translationKey, class_3675.class_307 type, int code) {
        // Built on the first call only, so every binding made here shares this one category
        // instance.
        if (category == null) {
            category = class_304.class_11900.method_74698(VersionHelper.modId("main"));
        }
        return new class_304(translationKey, type, code, category);
    }
}
