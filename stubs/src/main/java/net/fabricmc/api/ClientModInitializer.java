package net.fabricmc.api;

/**
 * Stand-in for Fabric Loader's client entrypoint type; no part of the mod.
 */
public interface ClientModInitializer {
    void onInitializeClient();
}
