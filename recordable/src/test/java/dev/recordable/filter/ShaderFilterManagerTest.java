/*
 * Drives the shared ShaderFilterManager against a fresh client and framebuffer in each test,
 * reading the line recorded for each drawn pass and the error text captured from standard error.
 * The render helper clears the recorded lines first, so each result holds only that batch of
 * calls. Shader loading is made to fail by swapping in a context class loader that hides one
 * resource, and restore puts the original loader and stream back.
 */
package dev.recordable.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.List;

import net.minecraft.class_1060;
import net.minecraft.class_276;
import net.minecraft.class_279;
import net.minecraft.class_310;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ShaderFilterManagerTest {
    private final ShaderFilterManager manager = ShaderFilterManager.getInstance();
    private final ClassLoader classPath = Thread.currentThread().getContextClassLoader();
    private final PrintStream stderr = System.err;
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private class_276 framebuffer;

    @BeforeEach
    void newClient() {
        // The manager is a singleton, so processors, failure counts and the config hash from the
        // previous test persist unless they are dropped here.
        manager.cleanup();
        framebuffer = newFramebuffer();
        System.setErr(new PrintStream(log, true));
    }

    @AfterEach
    void restore() {
        Thread.currentThread().setContextClassLoader(classPath);
        System.setErr(stderr);
    }

    private static class_276 newFramebuffer() {
        class_276 framebuffer = new class_276();
        new class_310(framebuffer, new class_1060());
        return framebuffer;
    }

    /** Renders calls times and returns what the framebuffer received. */
    private List<String> render(FilterType type, float intensity, int calls) {
        framebuffer.drawn.clear();
        for (int i = 0; i < calls; i++) {
            manager.render(type, intensity);
        }
        return List.copyOf(framebuffer.drawn);
    }

    private static String processor(List<String> drawn) {
        // The processor id is the text before the first space of the first line, and tests compare
        // ids to tell a reused processor from a rebuilt one.
        return drawn.get(0).substring(0, drawn.get(0).indexOf(' '));
    }

    private void hideShader(String path) {
        Thread.currentThread().setContextClassLoader(new ClassLoader(classPath) {
            @Override
            public URL getResource(String name) {
                // Only the exact path is hidden, and every other lookup falls through to the
                // original loader.
                return name.equals(path) ? null : super.getResource(name);
            }
        });
    }

    @Test
    void eachFilterDrawsItsPassThenTheBlit() {
        String[][] filters = {{"VHS", "vhs", "VhsConfig"}, {"CRT", "crt", "CrtConfig"},
                {"LCD_MOIRE", "lcd_moire", "LcdMoireConfig"}};
        for (String[] filter : filters) {
            List<String> drawn = render(FilterType.valueOf(filter[0]), 0.5f, 1);
            String processor = processor(drawn);
            assertTrue(processor.startsWith("recordable:" + filter[1] + "#"), processor);
            assertEquals(List.of(
                    processor + " recordable:post/" + filter[1] + " [In=minecraft:main] -> minecraft:swap {" + filter[2] + "=[0.5]}",
                    processor + " minecraft:post/blit [In=minecraft:swap] -> minecraft:main {BlitConfig=[(1.0, 1.0, 1.0, 1.0)]}"),
                    drawn);
        }
    }

    @Test
    void ignoredInputDrawsNothingAndCountsNoFailure() {
        assertEquals(List.of(), render(FilterType.NONE, 1f, 1));
        assertEquals(List.of(), render(null, 1f, 1));
        assertEquals(List.of(), render(FilterType.VHS, 0f, 1));
        assertEquals(List.of(), render(FilterType.VHS, -1f, 1));
        // A client with no framebuffer makes render return early without counting a failure, which
        // the next call on a new framebuffer shows by drawing both passes at once.
        new class_310(null, new class_1060());
        assertEquals(List.of(), render(FilterType.VHS, 1f, 1));

        framebuffer = newFramebuffer();
        assertEquals(2, render(FilterType.VHS, 1f, 1).size());
    }

    @Test
    void sameConfigReusesTheProcessorAndAChangeRebuildsIt() {
        List<String> first = render(FilterType.VHS, 0.5f, 2);
        // Two calls give four lines, and the second pair carries the same processor id as the
        // first.
        assertEquals(processor(first), processor(first.subList(2, 4)));

        List<String> stronger = render(FilterType.VHS, 0.75f, 1);
        assertNotEquals(processor(first), processor(stronger));
        assertTrue(stronger.get(0).endsWith("{VhsConfig=[0.75]}"), stronger.get(0));
        // The intensity change closed the old processor, so only one stays open.
        assertEquals(1, class_279.openProcessors());

        List<String> crt = render(FilterType.CRT, 0.75f, 1);
        assertTrue(processor(crt).startsWith("recordable:crt#"));
        assertEquals(1, class_279.openProcessors());
    }

    @Test
    void aProcessorThatCannotLoadIsRetriedEvery120Calls() {
        hideShader("assets/recordable/shaders/post/vhs.fsh");
        render(FilterType.VHS, 1f, 1);
        assertTrue(log.toString().contains("Failed to create VHS post-effect processor"), log.toString());

        log.reset();
        // The failure stored 1, and these 119 calls each skip and raise the count to 120, so the
        // next call retries, fails again and makes it 121.
        render(FilterType.VHS, 1f, 119);
        assertEquals("", log.toString());
        render(FilterType.VHS, 1f, 1);
        assertTrue(log.toString().contains("Missing shader assets/recordable/shaders/post/vhs.fsh"), log.toString());

        Thread.currentThread().setContextClassLoader(classPath);
        // With the shader visible again, the count of 121 still skips 119 calls until it reaches
        // 240, and only the call after that builds the processor.
        assertEquals(List.of(), render(FilterType.VHS, 1f, 119));
        assertEquals(2, render(FilterType.VHS, 1f, 1).size());
    }

    @Test
    void aProcessorThatThrowsWhileDrawingStaysCachedAndIsRetriedLater() {
        String processor = processor(render(FilterType.CRT, 1f, 1));
        // Deleting the framebuffer makes drawing throw while the cached processor stays in the
        // map.
        framebuffer.method_1238();
        render(FilterType.CRT, 1f, 1);
        assertTrue(log.toString().contains("Failed to render CRT shader: Framebuffer is deleted"), log.toString());

        framebuffer = newFramebuffer();
        assertEquals(List.of(), render(FilterType.CRT, 1f, 119));
        // After the backoff the same processor id draws again, so the exception thrown while
        // drawing did not evict it.
        assertEquals(processor, processor(render(FilterType.CRT, 1f, 1)));
    }

    @Test
    void droppingCachedStateBuildsANewProcessor() {
        String previous = processor(render(FilterType.LCD_MOIRE, 1f, 1));
        for (Runnable drop : List.<Runnable>of(() -> manager.invalidate(FilterType.LCD_MOIRE),
                manager::invalidateAll, manager::cleanup)) {
            // Each way of dropping state closes the cached processor, so the next render builds a
            // new one and only one is open.
            drop.run();
            String next = processor(render(FilterType.LCD_MOIRE, 1f, 1));
            assertNotEquals(previous, next);
            assertEquals(1, class_279.openProcessors());
            previous = next;
        }
    }
}
