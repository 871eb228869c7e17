package brivatix.checkers.damas.commands;

import brivatix.checkers.damas.players.Player;

/**
 * It is the foundation of all commands.
 * Holds the color that is the source of the command.
 */
public abstract class BaseCommand {
    private final Player.Color source;

    /**
     * The colour is fixed at construction and identifies whose turn issued the command.
     */
    BaseCommand(Player.Color source) {
        this.source = source;
    }

    public Player.Color getSource() {
        return source;
    }
}
