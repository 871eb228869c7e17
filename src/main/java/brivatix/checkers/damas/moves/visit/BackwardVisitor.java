package brivatix.checkers.damas.moves.visit;

import android.graphics.Point;

import brivatix.checkers.damas.entities.Entity;
import brivatix.checkers.damas.moves.Move;
import brivatix.checkers.damas.moves.MoveGenerator;

/**
 * Slides along a direction over free squares, adding each one as a step of the {@link Move},
 * and passes an occupied square on to {@link CaptureVisitor}.
 *
 */
public class BackwardVisitor extends MoveVisitor {

    void copyFrom(BackwardVisitor v) {
        super.copyFrom(v);
    }

	private BackwardVisitor() {
	}

	private static final BackwardVisitor instance = new BackwardVisitor();

    public static BackwardVisitor getInstance() {
        return instance;
    }

    public void visit(MoveGenerator g, Entity p, Move m, Point destPos, Move.Direction dir) {
        this.generator = g;
        this.entity = p;
        this.Move = m;
        this.position = destPos;
        this.direction = dir;
        this.target = null;
        execute();
    }


    @Override
    protected void execute() {
        if (Thread.currentThread().isInterrupted()) return;

        if (!generator.getTracker().isInside(position)) {
            return;
        }

        // tracker is yet free at this position
        if (!generator.getTracker().hasEntity(position)) {
            // Each free square is recorded as a step in this move, but it is not handed to the
            // generator here.
            Move.addStep(position, null);

            // keep sliding: a capture may still follow further along
            advance(direction); // take another step
            // Sliding stops at the board edge or at the first occupied square.
            getInstance().copyFrom(this);
        }
        else {
            // an entity is in the way, check if it can be captured
            CaptureVisitor.getInstance().copyFrom(this);
        }
    }
}
