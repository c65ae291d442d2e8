package dev.recordable;

import net.fabricmc.api.ClientModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The mod's client entrypoint, named in {@code fabric.mod.json}; its logger serves every class.
 */
public final class RecordableMod implements ClientModInitializer {
    public static final Logger LOGGER = LoggerFactory.getLogger("recordable");

    @Override
    public void onInitializeClient() {
        LOGGER.info("[Record-able] Mod loaded");
    }
}
