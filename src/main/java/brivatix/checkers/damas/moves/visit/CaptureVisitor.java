package brivatix.checkers.damas.moves.visit;

import android.graphics.Point;

import brivatix.checkers.damas.entities.Entity;
import brivatix.checkers.damas.moves.Move;
import brivatix.checkers.damas.moves.MoveGenerator;

/**
 * Handles entity captures in a CheckersMove: checks whether the entity at the current position
 * is an enemy that may be captured and, if so, steps over it.
 *
 */
public class CaptureVisitor extends MoveVisitor {

    public void copyFrom(BackwardVisitor v) {
        super.copyFrom(v);
    }
    public void copyFrom(ForwardVisitor v) {
        super.copyFrom(v);
    }
    public void copyFrom(JumpVisitor v) {
        super.copyFrom(v);
    }

	private CaptureVisitor() {
	}

	private static final CaptureVisitor instance = new CaptureVisitor();

    public static CaptureVisitor getInstance() {
        return instance;
    }

    public void visit(MoveGenerator generator, Entity entity, Move m, Point pos, Move.Direction dir) {
        this.generator = generator;
        this.entity = entity;
        // The start is copied, so advance never changes the caller's Point.
        this.position = new Point(pos);
        this.Move = m;
        this.direction = dir;
        this.target = null;
        // The first advance moves to the neighbouring square in dir, which must hold the enemy to
        // capture.
        advance(dir);
        execute();
    }


    @Override
    protected void execute() {
        if (Thread.currentThread().isInterrupted()) return;
        if (!generator.getTracker().isInside(position)) {
            return;
        }
        // only an occupied square can hold something to capture
        if (!generator.getTracker().hasEntity(position)) {
            return;
        }
        // Own pieces stop the path here: nothing is captured and no move is added.
        if (generator.getTracker().isEnemyAt(entity, position)) {
            // there is an enemy in the way, check if it can be captured
            target = generator.getTracker().getEntity(position);

            // an entity can be captured only once per move
            if (Move.getCaptured().contains(target))
                return;

            // some rules forbid men from capturing queens
            if (!(target.isQueen() && entity.isDraught()  && generator.getRules().isItalian())) {
                // After this second advance, position is the landing square just past the target.
                advance(direction); // step over the captured entity
                SingleStepVisitor.getInstance().copyFrom(this);
            }
        }
    }
}
