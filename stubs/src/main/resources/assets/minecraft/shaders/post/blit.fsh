// Blank placeholder for the game's own blit fragment shader; no part of the mod.
