// Blank placeholder for the game's own screen-quad vertex shader; no part of the mod.
