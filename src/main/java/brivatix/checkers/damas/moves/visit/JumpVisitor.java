package brivatix.checkers.damas.moves.visit;

import android.graphics.Point;

import brivatix.checkers.damas.entities.Entity;
import brivatix.checkers.damas.moves.Move;
import brivatix.checkers.damas.moves.MoveGenerator;

/**
 * Handles plain steps: a free square completes the step,
 * an occupied square is passed on to {@link CaptureVisitor}.
 *
 */
public class JumpVisitor extends MoveVisitor {
    public void copyFrom(ChainVisitor v) {
        super.copyFrom(v);
    }

    @Override
    protected void advance(Move.Direction direction) {
        // do nothing
    }

	private JumpVisitor() {
	}

	private static final JumpVisitor instance = new JumpVisitor();

    public static JumpVisitor getInstance() {
        return instance;
    }
    
    public void visit(MoveGenerator g, Entity p, Move m, Point destPos, Move.Direction dir) {
        this.generator = g;
        this.entity = p;
        this.Move = m;
        // The point is stored without copying, unlike CaptureVisitor.visit. The offset creates a
        // new Point each time, so the generator's start position is not shared.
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
        if (!generator.getTracker().hasEntity(position)) {
            // nothing is in the way: add this step
            ChainVisitor.getInstance().copyFrom(this);
        }
        else {
            // an entity is in the way, check if it can be captured
            CaptureVisitor.getInstance().copyFrom(this);
        }
    }
}
