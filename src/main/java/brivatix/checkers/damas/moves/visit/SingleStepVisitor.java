package brivatix.checkers.damas.moves.visit;

import brivatix.checkers.damas.moves.Move;

/**
 * Checks the landing square after a capture; if it is on the board and free,
 * the {@link Move} is continued by {@link ChainVisitor}.
 */
public class SingleStepVisitor extends MoveVisitor {

	private SingleStepVisitor() {
	}

	private static final SingleStepVisitor instance = new SingleStepVisitor();

    public static SingleStepVisitor getInstance() {
        return instance;
    }

    public void copyFrom(CaptureVisitor v) {
        super.copyFrom(v);
    }

    @Override
    protected void execute() {
        // The landing square must be on the board and empty. Otherwise the capture is dropped and
        // nothing is added.
        if (Thread.currentThread().isInterrupted()) return;
        if (!generator.getTracker().isInside(position)) return;
        if (generator.getTracker().hasEntity(position)) return;

        ChainVisitor.getInstance().copyFrom(this);
    }

    @Override
    protected void advance(Move.Direction direction) {
    }
}
