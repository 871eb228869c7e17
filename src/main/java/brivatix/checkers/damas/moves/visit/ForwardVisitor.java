package brivatix.checkers.damas.moves.visit;

import android.graphics.Point;

import brivatix.checkers.damas.moves.Move;

/**
 * Continues a queen's CMove past a landing square: steps on in the same direction
 * and starts a {@link BackwardVisitor} in each other allowed direction.
 *
 */
public class ForwardVisitor extends MoveVisitor {

    void copyFrom(ForwardVisitor v) {
        super.copyFrom(v);
    }

	private ForwardVisitor() {
	}

	private static final ForwardVisitor instance = new ForwardVisitor();

    public static ForwardVisitor getInstance() {
        return instance;
    }

    public void copyFrom(ChainVisitor v) {
        if (Thread.currentThread().isInterrupted()) return;
        super.entity = v.entity;
        super.Move = v.Move;
        super.position = v.position;
        super.generator = v.generator;
        super.direction = v.direction;
        super.target = v.target;
        final Move moveSoFar = new Move(Move);
        final Point sourcePos = new Point(position);
        final Move.Direction startingDirection = direction;

        // The position is advanced before the same-direction recursion, which then continues from
        // the next square.
        advance(startingDirection); // move in the specified direction one step
        boolean draughtsQueenMoves = generator.getRules().hasQueenMovesType("draughts");
        if (draughtsQueenMoves) {
            // under draughts rules the same direction is followed right away
            getInstance().copyFrom(this);
        }
        for (Move.Direction dir : generator.getDirections(entity, startingDirection)) {
            if (Thread.currentThread().isInterrupted()) return;

            // the starting direction has already been followed above
            if (draughtsQueenMoves && dir == startingDirection) {
                continue;
            }
            final Point adjacent = generator.offset(sourcePos, dir);
            // Each branch starts from the square the move reached, with its own copy of the move
            // up to that point.
            BackwardVisitor.getInstance().visit(generator, entity, new Move(moveSoFar), adjacent, dir);
        }
    }

    @Override
    protected void execute() {
        if (Thread.currentThread().isInterrupted()) return;

        if (!generator.getTracker().isInside(position)) {
            return;
        }

        // tracker is yet free at this position
        if (!generator.getTracker().hasEntity(position)) {
            // nothing is in the way: add this step
            target = null;
            ChainVisitor.getInstance().copyFrom(this);
        }
        else {
            // an entity is in the way, check if it can be captured
            CaptureVisitor.getInstance().copyFrom(this);
        }
    }
}
