/*
 * Holds one shared filter selection and its intensity, which callers set through applyFilter,
 * clear through removeFilter or cleanup, and read back through the getters.
 */
package dev.recordable.filter;

import dev.recordable.RecordableMod;

public class ShaderFilterManager {
    private static ShaderFilterManager instance;
    private FilterType activeFilter = null;
    private float intensity = 1.0f;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static ShaderFilterManager getInstance() {
        if (instance == null) {
            instance = new ShaderFilterManager();
        }
        return instance;
    }

    public void applyFilter(FilterType filterType, float intensity) {
        this.activeFilter = filterType;
        this.intensity = intensity;
        RecordableMod.LOGGER.info("[Record-able] Shader filter {} requested but not yet ported to 26.x pipeline", filterType);
    }

    /**
     * Clears only the filter type, so getIntensity still returns the last applied value.
     */
    public void removeFilter() {
        this.activeFilter = null;
    }

    public boolean hasActiveFilter() {
        return activeFilter != null;
    }

    public FilterType getActiveFilter() {
        return activeFilter;
    }

    public float getIntensity() {
        return intensity;
    }

    // No-op: filters are not rendered by the current pipeline.
    public void renderFilter(int width, int height) {
    }

    public void onResolutionChanged(int width, int height) {
    }

    public void cleanup() {
        this.activeFilter = null;
    }
}
