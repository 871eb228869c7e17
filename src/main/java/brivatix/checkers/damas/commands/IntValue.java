/*
 * Immutable wrapper of a single int, fixed at construction, read through getValue.
 */
package brivatix.checkers.damas.commands;

/**
 * Holds an int value.
 */
public class IntValue {
    private final int value;
    public IntValue(int x) {
        value = x;
    }
    public int getValue() {
        return value;
    }
}
