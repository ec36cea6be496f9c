package app.floatball;

/**
 * The screen edge the float ball sits on.
 */
public enum DockSide {
    LEFT,
    RIGHT
}
