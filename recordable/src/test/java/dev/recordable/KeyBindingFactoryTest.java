package dev.recordable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import net.minecraft.class_304;
import net.minecraft.class_3675;

import org.junit.jupiter.api.Test;

class KeyBindingFactoryTest {

    @Test
    void bindingsShareTheOneModCategory() {
        // The category stand-in refuses a second registration of one id, so a factory that stops
        // sharing its category throws here.
        class_304 record = KeyBindingFactory.createWithCategory("key.recordable.record", class_3675.class_307.field_1668, 82);
        class_304 pause = KeyBindingFactory.createWithCategory("key.recordable.pause", class_3675.class_307.field_1668, 80);

        assertSame(record.category(), pause.category());
        assertEquals(VersionHelper.id("recordable", "main"), record.category().id());
        assertEquals(82, record.code());
        assertEquals("key.recordable.pause", pause.translationKey());
    }
}
