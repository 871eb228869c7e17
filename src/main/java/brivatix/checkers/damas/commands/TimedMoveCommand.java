/*
 * Command with a move and a timestamp; the source color comes from the moving entity, so both must
 * be non-null.
 */
package brivatix.checkers.damas.commands;

import brivatix.checkers.damas.moves.Move;

/**
 * Holds a move and a timestamp.
 */
public class TimedMoveCommand extends BaseCommand {
    private final Move move;
    private final long timestamp;

    public TimedMoveCommand(Move move) {
        // A timestamp of 0 is stored when none is given.
        this(move, 0);
    }

    public TimedMoveCommand(Move move, long timestamp) {
        super(move.getEntity().getColor());
        this.move = move;
        this.timestamp = timestamp;
    }

    public Move getMove() {
        return move;
    }
}
