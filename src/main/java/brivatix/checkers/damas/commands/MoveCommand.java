package brivatix.checkers.damas.commands;

import brivatix.checkers.damas.moves.Move;

/**
 * Holds a move; its source is the color
 * of the entity to be moved.
 */
public class MoveCommand extends BaseCommand {
    private final Move move;
    public MoveCommand(Move move) {
        // The source comes from the moved entity, so the move and its entity must be non-null.
        super(move.getEntity().getColor());
        this.move = move;
    }
    public Move getMove() {
        return move;
    }
}
