package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game's framebuffer; no part of the mod. With no GPU here it keeps a readable
 * line for each pass drawn into it.
 */
public class class_276 {
    /** What was drawn, one line a pass, oldest first. */
    public final List<String> drawn = new ArrayList<>();
    private boolean deleted;

    void draw(String pass) {
        if (deleted) {
            throw new IllegalStateException("Framebuffer is deleted");
        }
        drawn.add(pass);
    }

    /** Deletes the framebuffer; drawing into it afterwards throws. */
    public void method_1238() {
        deleted = true;
    }
}
