package net.minecraft;

/**
 * Stand-in for the game client; no part of the mod. The host (the example or a test) creates it,
 * and the newest one is the running client.
 */
public class class_310 {
    private static class_310 running;

    private final class_276 framebuffer;
    private final class_1060 textureManager;

    public class_310(class_276 framebuffer, class_1060 textureManager) {
        this.framebuffer = framebuffer;
        this.textureManager = textureManager;
        running = this;
    }

    public static class_310 method_1551() {
        return running;
    }

    /** Main framebuffer, or null before there is one. */
    public class_276 method_1522() {
        return framebuffer;
    }

    public class_1060 method_1531() {
        return textureManager;
    }
}
