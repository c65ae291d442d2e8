/*
 * Checks that startClient builds the entrypoint class named in fabric.mod.json and that running it
 * writes the mod's load message to standard error.
 */
package dev.recordable.example;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.recordable.RecordableMod;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class StartTest {

    @Test
    void theClientEntrypointThatFabricModJsonNamesLoadsAndRuns() throws Exception {
        PrintStream stderr = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Standard error is captured while the entrypoint runs and is restored in finally, so a
        // failed assertion cannot leave it redirected.
        System.setErr(new PrintStream(log, true));
        try {
            assertInstanceOf(RecordableMod.class, Example.startClient());
        } finally {
            System.setErr(stderr);
        }
        assertTrue(log.toString().contains("INFO recordable - [Record-able] Mod loaded"), log.toString());
    }
}
