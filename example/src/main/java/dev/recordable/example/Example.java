/*
 * Starts a client on a fresh framebuffer and boots the mod through the client entrypoint read from
 * fabric.mod.json, then handles each argument in order. An argument containing "=" becomes a key
 * binding whose translation key, code and category are printed. Any other argument is split at the
 * first ":" into a filter name and an intensity, rendered, and followed by each pass the
 * framebuffer recorded. One cleanup after the last argument releases the cached processors.
 */
package dev.recordable.example;

import dev.recordable.KeyBindingFactory;
import dev.recordable.filter.FilterType;
import dev.recordable.filter.ShaderFilterManager;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.ClientModInitializer;
import net.minecraft.class_1060;
import net.minecraft.class_276;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;

/**
 * Plays the game's part: starts the mod, then for each argument draws a frame
 * ({@code VHS:0.5}) or makes a key binding ({@code key.recordable.record=82}).
 */
public final class Example {
    private Example() {}

    public static void main(String[] args) throws Exception {
        class_276 framebuffer = new class_276();
        new class_310(framebuffer, new class_1060());
        startClient();

        for (String arg : args) {
            if (arg.contains("=")) {
                // The limit of 2 keeps everything after the first "=" as the key code, and a
                // non-numeric code throws NumberFormatException and ends the run.
                String[] binding = arg.split("=", 2);
                class_304 key = KeyBindingFactory.createWithCategory(
                        binding[0], class_3675.class_307.field_1668, Integer.parseInt(binding[1]));
                System.out.println(arg + ": binding " + key.translationKey() + ", code " + key.code()
                        + ", category " + key.category().id());
            } else {
                String[] frame = arg.split(":", 2);
                // Clearing first leaves only this argument's passes to print.
                framebuffer.drawn.clear();
                ShaderFilterManager.getInstance().render(FilterType.valueOf(frame[0]), Float.parseFloat(frame[1]));
                // A NONE filter or an intensity of zero or below draws nothing, so VHS:0 prints
                // "nothing drawn".
                System.out.println(arg + (framebuffer.drawn.isEmpty() ? ": nothing drawn" : ": drew"));
                framebuffer.drawn.forEach(pass -> System.out.println("  " + pass));
            }
        }
        ShaderFilterManager.getInstance().cleanup();
    }

    /** Starts the client entrypoint that fabric.mod.json names, as the loader does. */
    static ClientModInitializer startClient() throws Exception {
        String modJson;
        try (InputStream in = Example.class.getResourceAsStream("/fabric.mod.json")) {
            modJson = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Captures the first class name listed in the client array.
        Matcher client = Pattern.compile("\"client\"\\s*:\\s*\\[\\s*\"([^\"]+)\"").matcher(modJson);
        if (!client.find()) {
            throw new IllegalStateException("fabric.mod.json names no client entrypoint");
        }
        // The named class needs a no-argument constructor, and the cast throws if it is not a
        // ClientModInitializer.
        ClientModInitializer mod = (ClientModInitializer) Class.forName(client.group(1))
                .getDeclaredConstructor().newInstance();
        mod.onInitializeClient();
        return mod;
    }
}
