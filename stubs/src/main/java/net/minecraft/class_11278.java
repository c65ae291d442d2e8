package net.minecraft;

/**
 * Stand-in for the game's projection matrix buffer; no part of the mod. With no GPU here it holds
 * nothing to free.
 */
public class class_11278 {
    public class_11278(String name, float near, float far, boolean invertY) {
    }

    public void close() {
    }
}
