package dev.recordable.filter;

import dev.recordable.RecordableMod;
import dev.recordable.VersionHelper;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_11278;
import net.minecraft.class_11287;
import net.minecraft.class_279;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_9922;
import net.minecraft.class_9960;
import net.minecraft.class_9962;

import org.joml.Vector4f;

/**
 * Manages GPU post-effect shader pipelines for video filters.
 *
 * <p>Fragment shaders live under the {@code recordable:post/} identifiers.
 * Uses {@link class_279} (PostEffectProcessor) to compile and run the pipelines.
 *
 * <h3>How it works</h3>
 * <ol>
 *   <li>Build a {@link class_9962} with two passes:
 *       filter pass → blit pass to copy result back to main</li>
 *   <li>Instantiate a {@link class_279} from that pipeline and cache it per filter</li>
 *   <li>Each call: render the processor onto the main framebuffer</li>
 * </ol>
 */
public final class ShaderFilterManager {

    private static final ShaderFilterManager INSTANCE = new ShaderFilterManager();

    // Mojang shader identifiers
    private static final class_2960 SCREENQUAD_VERT = VersionHelper.id("minecraft", "core/screenquad");
    private static final class_2960 BLIT_FRAG = VersionHelper.id("minecraft", "post/blit");

    // Filter fragment shaders
    private static final class_2960 VHS_FRAG = VersionHelper.id("recordable", "post/vhs");
    private static final class_2960 CRT_FRAG = VersionHelper.id("recordable", "post/crt");
    private static final class_2960 LCD_MOIRE_FRAG = VersionHelper.id("recordable", "post/lcd_moire");

    // Mojang render targets
    private static final class_2960 MAIN_TARGET = VersionHelper.id("minecraft", "main");
    private static final class_2960 SWAP_TARGET = VersionHelper.id("minecraft", "swap");

    // Cached processors
    private final Map<FilterType, class_279> processors =
            new EnumMap<>(FilterType.class);
    private class_11278 projectionMatrix;
    private String lastConfigHash = "";

    // Per-filter failure counts for backoff. A failing filter is not retried every
    // frame; it is retried once every 120 render calls.
    private final Map<FilterType, Integer> failureCounts = new EnumMap<>(FilterType.class);
    private static final int RETRY_INTERVAL = 120;

    private ShaderFilterManager() {}

    public static ShaderFilterManager getInstance() {
        return INSTANCE;
    }

    /**
     * Apply the configured filter effect via Mojang's PostEffectProcessor.
     * Renders the filter fragment shader followed by a blit pass.
     *
     * @param filterType which filter to apply
     * @param intensity  effect strength; nothing is rendered at 0 or below
     */
    public void render(FilterType filterType, float intensity) {
        if (filterType == null || filterType == FilterType.NONE) return;
        if (intensity <= 0) return;

        // Backoff retry, if this filter has failed before, only retry periodically.
        // This prevents spamming errors every frame for unused or missing shaders.
        int fails = failureCounts.getOrDefault(filterType, 0);
        // Backoff count: the first failure stores 1, and each skipped call adds 1 until the count
        // reaches a multiple of 120. Failure at 1 means calls at 2..119 skip and the call at 120
        // retries. A second failure makes it 121, and the next retry is at 240.
        if (fails > 0 && (fails % RETRY_INTERVAL) != 0) {
            failureCounts.put(filterType, fails + 1);
            return;
        }

        class_310 mc = class_310.method_1551();
        // Without a client or main framebuffer, return early without counting a failure, so
        // backoff is not triggered.
        if (mc == null || mc.method_1522() == null) return;

        try {
            String configHash = computeConfigHash(filterType, intensity);

            // Intensity is baked into the uniforms when a processor is built, so any change in
            // filter or intensity rebuilds every processor. It also clears the backoff counts, but
            // only after the backoff check above has let this call through.
            if (!configHash.equals(lastConfigHash)) {
                invalidateAll();
                lastConfigHash = configHash;
            }

            class_279 processor = processors.get(filterType);
            if (processor == null) {
                processor = createProcessor(filterType, intensity);
                if (processor == null) {
                    failureCounts.merge(filterType, 1, Integer::sum);
                    return;
                }
                processors.put(filterType, processor);
                // A successful build resets this filter's backoff.
                failureCounts.remove(filterType); // clean state on success
            }

            processor.method_1258(mc.method_1522(), class_9922.field_52741);
        } catch (Exception e) {
            // A processor that throws while rendering stays cached, and the failure still starts
            // the backoff.
            RecordableMod.LOGGER.error("[Record-able] Failed to render {} shader: {}",
                    filterType.name(), e.getMessage());
            failureCounts.merge(filterType, 1, Integer::sum);
        }
    }

    /**
     * Invalidate all cached processors, forcing recompilation on next use.
     */
    public void invalidateAll() {
        for (class_279 proc : processors.values()) {
            // Close errors are swallowed so one bad processor cannot stop the rest from closing or
            // the map from clearing.
            try { proc.close(); } catch (Exception ignored) {}
        }
        processors.clear();
        // Dropping the failure counts lets every filter retry on its next call.
        failureCounts.clear();
    }

    /**
     * Invalidate a single filter's cached processor.
     */
    public void invalidate(FilterType filterType) {
        class_279 proc = processors.remove(filterType);
        if (proc != null) {
            try { proc.close(); } catch (Exception ignored) {}
        }
        failureCounts.remove(filterType);
    }

    /**
     * Full cleanup: drops all processors, the config hash and the projection matrix.
     */
    public void cleanup() {
        // Clearing the hash too means the next render treats any config as new.
        invalidateAll();
        lastConfigHash = "";
        if (projectionMatrix != null) {
            projectionMatrix.close();
            projectionMatrix = null;
        }
    }

    /**
     * Create a class_279 with two-pass pipeline (filter → blit).
     */
    private class_279 createProcessor(FilterType filterType, float intensity) {
        try {
            class_9962 pipeline = buildPipeline(filterType, intensity);
            class_310 mc = class_310.method_1551();

            // Created once and shared by all processors. invalidateAll does not close it; only
            // cleanup does.
            if (projectionMatrix == null) {
                // Shared projection for the fullscreen passes
                projectionMatrix = new class_11278("recordable_filters",
                        0.05f, 10.0f, false);
            }

            // The processor id comes from the enum name, e.g. LCD_MOIRE becomes
            // recordable:lcd_moire. Locale.ROOT keeps lowercasing independent of the default
            // locale.
            return class_279.method_1256(pipeline, mc.method_1531(),
                    class_9960.field_53902,
                    VersionHelper.id("recordable", filterType.name().toLowerCase(Locale.ROOT)),
                    projectionMatrix);
        } catch (Exception e) {
            RecordableMod.LOGGER.error("[Record-able] Failed to create {} post-effect processor: {}",
                    filterType.name(), e.getMessage());
            // A null result tells render to count a failure instead of caching.
            return null;
        }
    }

    /**
     * Build the two-pass pipeline: filter effect → blit back to main.
     *
     * <p>Structure:
     * <pre>
     *   targets: { "swap": { default 0,0 } }
     *   passes:
     *     1. filter (main → swap)
     *     2. blit   (swap → main)
     * </pre>
     */
    private class_9962 buildPipeline(FilterType filterType, float intensity) {
        // Define render targets
        Map<class_2960, class_9962.class_9966> targets = Map.of(
                SWAP_TARGET, new class_9962.class_9966(
                        Optional.empty(), Optional.empty(), false, 0)
        );

        // Order matters: the blit reads swap, so the filter pass must fill it first.
        List<class_9962.class_9967> passes = new ArrayList<>();

        // Pass 1: Filter effect (main → swap)
        passes.add(buildFilterPass(filterType, intensity));

        // Pass 2: Blit (swap → main)
        passes.add(buildBlitPass());

        return new class_9962(targets, passes);
    }

    private class_9962.class_9967 buildFilterPass(FilterType filterType, float intensity) {
        class_2960 fragShader = getFragmentShader(filterType);
        Map<String, List<class_11287>> uniforms = buildUniforms(
                filterType, intensity);
        List<class_9962.class_9965> inputs = List.of(
                new class_9962.class_9968("In", MAIN_TARGET, false, false)
        );
        // The filter reads main and writes swap, so it never samples the target it is writing.
        return new class_9962.class_9967(
                SCREENQUAD_VERT, fragShader, inputs, SWAP_TARGET, uniforms);
    }

    private class_9962.class_9967 buildBlitPass() {
        List<class_9962.class_9965> inputs = List.of(
                new class_9962.class_9968("In", SWAP_TARGET, false, false)
        );
        // Identity blit: vec4(1, 1, 1, 1)
        Map<String, List<class_11287>> uniforms = Map.of(
                "BlitConfig", List.of(new class_11287.class_11295(new Vector4f(1, 1, 1, 1)))
        );
        return new class_9962.class_9967(
                SCREENQUAD_VERT, BLIT_FRAG, inputs, MAIN_TARGET, uniforms
        );
    }

    /**
     * Build the uniform set for the filter shader.
     */
    private Map<String, List<class_11287>> buildUniforms(
            FilterType filterType, float intensity) {

        return switch (filterType) {
            case VHS -> Map.of(
                    "VhsConfig", List.of(new class_11287.class_11288(intensity))
            );
            case CRT -> Map.of(
                    "CrtConfig", List.of(new class_11287.class_11288(intensity))
            );
            case LCD_MOIRE -> Map.of(
                    "LcdMoireConfig", List.of(new class_11287.class_11288(intensity))
            );
            // render returns before reaching here for NONE, so this empty set only covers the
            // switch.
            case NONE -> Map.of();
        };
    }

    /**
     * Calculate pixel scale based on screen resolution.
     */
    private static float getPixelScale(int w, int h) {
        // Width divided by 400, clamped to 2..8. For example, 1920 gives 4, 640 gives 2, and 4000
        // gives 8.
        int scale = Math.max(2, w / 400);
        return Math.min(scale, 8);
    }

    private class_2960 getFragmentShader(FilterType type) {
        return switch (type) {
            case VHS -> VHS_FRAG;
            case CRT -> CRT_FRAG;
            case LCD_MOIRE -> LCD_MOIRE_FRAG;
            // NONE has no shader. render filters it out before any pipeline is built.
            default -> throw new IllegalArgumentException("No shader for " + type);
        };
    }

    private String computeConfigHash(FilterType type, float intensity) {
        // Float.toString keeps intensities distinct, e.g. "VHS|0.5" versus "VHS|0.75".
        return type.name() + "|" + intensity;
    }
}
