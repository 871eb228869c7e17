package brivatix.checkers.damas.moves.visit;

import android.graphics.Point;

import brivatix.checkers.damas.moves.Move;

/**
 * Completes a step of a CheckersMove, hands it to the generator and continues
 * with further captures or further queen steps where the rules allow them.
 *
 */
public class ChainVisitor extends MoveVisitor {

    public void copyFrom(ForwardVisitor v) {
        super.copyFrom(v);
        // under draughts rules queens keep moving forward
        if (entity.isQueen() && generator.getRules().hasQueenMovesType("draughts")) {
            // This runs after the step has already been added by super.copyFrom, so the queen
            // carries on from the recorded square.
            ForwardVisitor.getInstance().copyFrom(this);
        }
    }

    public void copyFrom(JumpVisitor v) {
        super.copyFrom(v);
        // queens take further steps in the same direction where the rules allow it
        if (entity.isQueen() && generator.getRules().hasLongQueenMoves()) {
            // The next square is moved to before JumpVisitor re-checks it, which lets a flying
            // queen glide square by square.
            advance(direction);
            JumpVisitor.getInstance().copyFrom(this);
        }
    }

	private ChainVisitor() {
	}

	private static final ChainVisitor instance = new ChainVisitor();

    public static ChainVisitor getInstance() {
        return instance;
    }
    
    public void copyFrom(SingleStepVisitor v) {
        if (Thread.currentThread().isInterrupted()) return;
        super.copyFrom(v);
        final Point sourcePos = new Point(position);
        // Super.copyFrom has already recorded the step, so this snapshot includes the capture.
        // Each branch below gets its own copy so that branches do not share jumps.
        Move moveSoFar = new Move(Move);
        if (entity.isDraught() || generator.getRules().hasQueenMovesType("checkers")) {
            // look for further captures from the landing square
            for (Move.Direction dir : generator.getDirections(entity, direction)) {
                // A new Move is made per direction, because CaptureVisitor adds steps into the
                // move it is given.
                CaptureVisitor.getInstance().visit(generator, entity, new Move(moveSoFar), sourcePos, dir);
            }
        }
        else ForwardVisitor.getInstance().copyFrom(this);
    }

    @Override
    protected void execute() {
        if (Thread.currentThread().isInterrupted()) return;
        // record the step and hand a copy of the move to the generator
        Move.addStep(position, target);
        // A copy is handed over, because this Move keeps growing as the chain goes on.
        generator.addMove(new Move(Move));
    }
}
