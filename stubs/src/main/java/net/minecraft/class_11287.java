package net.minecraft;

import org.joml.Vector4f;

/**
 * Stand-in for the game's uniform value; no part of the mod.
 */
public interface class_11287 {

    /** One float. */
    record class_11288(float value) implements class_11287 {
        @Override
        public String toString() {
            return Float.toString(value);
        }
    }

    /** Four floats. */
    record class_11295(Vector4f value) implements class_11287 {
        @Override
        public String toString() {
            return "(" + value.x + ", " + value.y + ", " + value.z + ", " + value.w + ")";
        }
    }
}
