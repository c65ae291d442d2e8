package dev.recordable.filter;

import dev.recordable.RecordableMod;
import dev.recordable.VersionHelper;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.class_279;
import net.minecraft.class_2960;
import net.minecraft.class_310;

/**
 * Manages Minecraft's built-in post-processing shader pipeline for VHS, CRT, and LCD Moire filters.
 * <p>
 * Uses {@link class_279} to apply JSON-defined shader chains.
 * </p>
 */
public final class ShaderFilterManager {

    private static final ShaderFilterManager INSTANCE = new ShaderFilterManager();

    private static final class_2960 VHS_EFFECT =
            VersionHelper.id("recordable", "shaders/post/vhs.json");
    private static final class_2960 CRT_EFFECT =
            VersionHelper.id("recordable", "shaders/post/crt.json");
    private static final class_2960 LCD_MOIRE_EFFECT =
            VersionHelper.id("recordable", "shaders/post/lcd_moire.json");

    /** Per-type cached processors (avoids recreating FBO every frame). */
    private final Map<FilterType, class_279> processors = new EnumMap<>(FilterType.class);
    private String lastConfigHash = "";
    private int lastWidth;
    private int lastHeight;

    private final Map<FilterType, Integer> failureCounts = new EnumMap<>(FilterType.class);
    private static final int RETRY_INTERVAL = 120; // retry once every 120 render calls

    private ShaderFilterManager() {}

    public static ShaderFilterManager getInstance() {
        return INSTANCE;
    }

    /**
     * Renders the specified shader filter on the current framebuffer with given intensity.
     *
     * @param filterType the filter type to apply (null and NONE are ignored)
     * @param intensity  the effect intensity (values at or below zero disable the effect)
     */
    public void render(FilterType filterType, float intensity) {
        if (filterType == null || filterType == FilterType.NONE) return;
        if (intensity <= 0.0f) return;

        // Skip if this shader has failed before (retry every RETRY_INTERVAL calls)
        int failures = failureCounts.getOrDefault(filterType, 0);
        // After a failure the count rises by one per skipped call, and a rebuild is tried only
        // when it reaches a multiple of 120. For example, a first failure sets 1, calls at 1 to
        // 119 are skipped, and 120 retries. A second failure makes it 121, so the next retry is at
        // 240.
        if (failures > 0 && failures % RETRY_INTERVAL != 0) {
            failureCounts.put(filterType, failures + 1);
            return;
        }

        class_310 mc = class_310.method_1551();
        // Rendering is skipped until the client and its framebuffer exist, so nothing is counted
        // as a failure.
        if (mc == null || mc.method_1522() == null) return;

        try {
            int fbW = mc.method_1522().field_1482;
            int fbH = mc.method_1522().field_1481;

            // Check config/resolution changes to invalidate all processors
            String currentHash = computeConfigHash(filterType, intensity);
            // A change of type, intensity or framebuffer size closes every cached processor and
            // clears all failure counts. A failed shader is therefore retried at once after any
            // such change, and switching types keeps at most one processor live.
            if (!currentHash.equals(lastConfigHash) || fbW != lastWidth || fbH != lastHeight) {
                invalidateAll();
                lastConfigHash = currentHash;
                lastWidth = fbW;
                lastHeight = fbH;
            }

            class_279 processor = processors.get(filterType);
            if (processor == null) {
                processor = createProcessor(filterType);
                if (processor == null) {
                    // Entering the skip cycle at 1 delays the next attempt until the count reaches
                    // 120.
                    failureCounts.merge(filterType, 1, Integer::sum);
                    return;
                }
                processors.put(filterType, processor);
                // If recovered after failures, clear failure count
                failureCounts.remove(filterType);
            }

            setupUniforms(processor, filterType, intensity);

            processor.method_1258(mc.method_1488());
        } catch (Exception e) {
            // filterType is non-null here because of the early return above.
            RecordableMod.LOGGER.error("[Record-able] Failed to render {} shader: {}", filterType.name(), e.getMessage());
            failureCounts.merge(filterType, 1, Integer::sum);
        }
    }

    /**
     * Closes and discards all cached post-effect processors and resets failure counts.
     */
    public void invalidateAll() {
        for (class_279 proc : processors.values()) {
            try { proc.close(); } catch (Exception ignored) {}
        }
        processors.clear();
        failureCounts.clear();
    }

    /**
     * Closes and discards a specific type's cached processor.
     */
    public void invalidate(FilterType filterType) {
        class_279 proc = processors.remove(filterType);
        if (proc != null) {
            try { proc.close(); } catch (Exception ignored) {}
        }
        failureCounts.remove(filterType);
    }

    /**
     * Cleans up all cached resources.
     */
    public void cleanup() {
        invalidateAll();
        // The computed hash always contains "|", so the next render sees a changed config and
        // re-records the framebuffer size.
        lastConfigHash = "";
    }

    private class_279 createProcessor(FilterType filterType) {
        try {
            class_310 mc = class_310.method_1551();
            class_2960 effectId = getEffectId(filterType);
            class_279 processor = new class_279(
                    mc.method_1531(),
                    mc.method_1478(),
                    mc.method_1522(),
                    effectId
            );
            processor.method_1259(
                    mc.method_22683().method_4489(),
                    mc.method_22683().method_4506()
            );
            return processor;
        } catch (Exception e) {
            RecordableMod.LOGGER.error("[Record-able] Failed to create {} post-effect processor: {}", filterType.name(), e.getMessage());
            return null;
        }
    }

    private void setupUniforms(class_279 processor, FilterType filterType, float intensity) {
    }

    private class_2960 getEffectId(FilterType type) {
        return switch (type) {
            case VHS -> VHS_EFFECT;
            case CRT -> CRT_EFFECT;
            case LCD_MOIRE -> LCD_MOIRE_EFFECT;
            // NONE lands here, but render returns before this for NONE, and createProcessor turns
            // the exception into null.
            default -> throw new IllegalArgumentException("No shader for " + type);
        };
    }

    private String computeConfigHash(FilterType type, float intensity) {
        // For example, VHS at 0.5 gives "VHS|0.5".
        return type.name() + "|" + intensity;
    }
}
