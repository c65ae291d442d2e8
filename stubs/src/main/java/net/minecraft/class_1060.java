package net.minecraft;

/**
 * Stand-in for the game's texture manager; no part of the mod.
 */
public class class_1060 {
}
