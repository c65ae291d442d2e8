package dev.recordable.filter;

/**
 * Video filters; NONE draws nothing.
 */
public enum FilterType {
    NONE,
    VHS,
    CRT,
    LCD_MOIRE
}
