/*
 * Base for the step visitors that build moves: copyFrom takes over another visitor's whole state
 * (entity, move, position, generator, direction, target) and then runs execute, so control passes
 * from visitor to visitor.
 */
package brivatix.checkers.damas.moves.visit;

import android.graphics.Point;

import brivatix.checkers.damas.entities.Entity;
import brivatix.checkers.damas.moves.Move;
import brivatix.checkers.damas.moves.MoveGenerator;

/**
 * Handles one step in a move constructed
 * with {@link MoveGenerator}.
 *
 */
abstract class MoveVisitor {
    Entity entity;
    Point position;
    Entity target;
    Move Move;
    MoveGenerator generator;
    Move.Direction direction;

    void copyFrom(MoveVisitor v) {
        entity = v.entity;
        Move = v.Move;
        position = v.position;
        generator = v.generator;
        direction = v.direction;
        target = v.target;
        // Once the thread is interrupted, execute is skipped and the chain of visitors stops here.
        if (Thread.currentThread().isInterrupted()) return;
        execute();
    }

    protected abstract void execute();

    /**
     * The position is replaced with the new Point from offset rather than changed in place, so a
     * visitor whose position this one shares keeps its own square.
     */
    void advance(Move.Direction direction) {
        this.direction = direction;
        position = generator.offset(position, direction);
    }
}
