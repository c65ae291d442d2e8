package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the game's post-effect processor; no part of the mod. Loading checks that every
 * shader a pass names is a resource and that every target is known; drawing writes one line a
 * pass into the framebuffer.
 */
public class class_279 implements AutoCloseable {
    private static int loaded;
    private static int open;

    private final class_2960 id;
    private final int serial;
    private final List<class_9962.class_9967> passes;
    private boolean closed;

    private class_279(class_2960 id, List<class_9962.class_9967> passes) {
        this.id = id;
        this.serial = ++loaded;
        this.passes = passes;
        open++;
    }

    public static class_279 method_1256(class_9962 pipeline, class_1060 textureManager,
                                        Set<class_2960> externalTargets, class_2960 id, class_11278 projection) {
        for (class_9962.class_9967 pass : pipeline.passes()) {
            requireShader(pass.vertexShader(), ".vsh");
            requireShader(pass.fragmentShader(), ".fsh");
            List<class_2960> targets = new ArrayList<>();
            pass.inputs().forEach(input -> targets.add(input.target()));
            targets.add(pass.output());
            for (class_2960 target : targets) {
                if (!pipeline.targets().containsKey(target) && !externalTargets.contains(target)) {
                    throw new IllegalArgumentException("Unknown render target " + target + " in " + id);
                }
            }
        }
        return new class_279(id, pipeline.passes());
    }

    private static void requireShader(class_2960 shader, String extension) {
        String path = "assets/" + shader.namespace() + "/shaders/" + shader.path() + extension;
        if (Thread.currentThread().getContextClassLoader().getResource(path) == null) {
            throw new IllegalArgumentException("Missing shader " + path);
        }
    }

    /** Draws every pass in order, each as a line: processor#serial shader [inputs] -> output {uniforms}. */
    public void method_1258(class_276 framebuffer, class_9922 allocator) {
        if (closed) {
            throw new IllegalStateException("Processor " + id + " is closed");
        }
        for (class_9962.class_9967 pass : passes) {
            framebuffer.draw(id + "#" + serial + " " + pass.fragmentShader() + " " + pass.inputs()
                    + " -> " + pass.output() + " " + pass.uniforms());
        }
    }

    @Override
    public void close() {
        if (!closed) {
            closed = true;
            open--;
        }
    }

    /** How many loaded processors are not closed yet. */
    public static int openProcessors() {
        return open;
    }
}
