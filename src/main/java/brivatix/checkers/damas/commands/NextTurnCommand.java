package brivatix.checkers.damas.commands;

/**
 * Empty marker class.
 */
public class NextTurnCommand {}
