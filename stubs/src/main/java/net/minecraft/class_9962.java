package net.minecraft;

import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Stand-in for the game's post-effect pipeline description; no part of the mod.
 */
public record class_9962(Map<class_2960, class_9966> targets, List<class_9967> passes) {

    /** Declared render target. */
    public record class_9966(Optional<Integer> width, Optional<Integer> height, boolean persistent, int clearColor) {
    }

    /** One pass: a screen quad drawn with a fragment shader from inputs into an output. */
    public record class_9967(class_2960 vertexShader, class_2960 fragmentShader, List<class_9965> inputs,
                             class_2960 output, Map<String, List<class_11287>> uniforms) {
    }

    /** Pass input. */
    public interface class_9965 {
        class_2960 target();
    }

    /** Input that samples a render target. */
    public record class_9968(String sampler, class_2960 target, boolean depth, boolean bilinear)
            implements class_9965 {
        @Override
        public String toString() {
            return sampler + "=" + target;
        }
    }
}
