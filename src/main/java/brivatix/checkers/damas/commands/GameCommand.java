package brivatix.checkers.damas.commands;

import brivatix.checkers.damas.players.Player;

/**
 * Command that holds only its source.
 */
public class GameCommand extends BaseCommand {
    /**
     * Carries only the issuing colour, with no move data.
     */
    public GameCommand(Player.Color source) {
        super(source);
    }
}
