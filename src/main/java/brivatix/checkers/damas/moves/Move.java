package brivatix.checkers.damas.moves;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import brivatix.checkers.damas.entities.Entity;

/**
 * Represents a checkers - draughts move that may consist of a simple one-piece move or a group of jumps.
 * <code>jumps</code> represents the list of points that this instance moves through,
 * from {@link #getStart()} to {@link #getEnd()}; the position of a captured entity
 * is recorded before the point where the moving entity lands.
 * A {@link #getCapturedCount()} value can be zero or greater.
 */
public class Move {
    /**
     * The status of the Move, set to CORRECT by {@link MoveGenerator#addMove(Move)}
     */
    public enum MoveStatus {
        CORRECT,
        PARTIAL,
        INCORRECT,
        UNKNOWN
    }
    private MoveStatus status = MoveStatus.UNKNOWN;

    //a list of captured Pieces in this Move
    private List<Entity> captured;

    //the list of Points representing each position this Piece passes through during the Move
    private List<Point> jumps;

    //a corrected position for this Move, supplied by the Rules
    private Point correctedPoint;

    //the Entity whose path is described
    private Entity entity;

    public enum Direction {
        LEFT,
        UP_LEFT,
        UP,
        UP_RIGHT,
        RIGHT,
        DOWN_LEFT,
        DOWN_RIGHT,
        DOWN
    }

    /**
     * The copy gets its own jump and capture lists but shares the entity and the captured Entity
     * objects; status and corrected point are not copied, so a copy starts as UNKNOWN with no
     * corrected point.
     */
    public Move(Move copy) {
        jumps = new ArrayList<>(copy.getJumps());
        captured = new ArrayList<>(copy.getCaptured());
        entity = copy.getEntity();
    }

    /**
     * Starts a Move at the board position of the given entity
     * @param entity the entity that is moved
     */
    public Move(Entity entity) {
        // reset must run before addJump, since it creates the lists that addJump writes into.
        reset();
        this.entity = entity;
        // The start square is always the first jump, so getStart returns the entity's position at
        // the time the move was begun.
        addJump(entity.getBoardPosition());
    }

    public boolean isCorrect() {
        return status == MoveStatus.CORRECT;
    }

    public void reset() {
        // The initial capacities are only sizing hints; both lists grow as needed.
        jumps = new ArrayList<Point>(7);
        captured = new ArrayList<Entity>(4);
    }

    /**
     * The initial position of this CMove
     * @return Point of start
     */
    public Point getStart() {
        // Throws if jumps is empty, which can happen after reset; startsAt and endsAt check for
        // that first.
        return jumps.get(0);
    }

    /**
     * The final position of this CMove
     * @return Point of end
     */
    public Point getEnd() {
        return jumps.get(jumps.size() - 1);
    }

    /**
     * With a capture, two points are added: the captured entity's square and then the landing
     * square p. For example, a jump from (2,2) over (3,3) gives jumps [(2,2),(3,3),(4,4)].
     */
    public void addStep(Point p, Entity capt) {
        if (capt != null) {
            addJump(capt.getBoardPosition());
            captured.add(capt);
        }
        addJump(p);
    }

    public void addJump(Point point) {
        jumps.add(point);
    }

    /**
     * 
     * @param p Point to check whether this CMove starts from
     * @return whether this CMove starts from the given point
     */
    public boolean startsAt(Point p) {
        if (jumps.isEmpty()) return false;
        return getStart().equals(p);
    }

    /**
     * 
     * @param p Point to check whether this CMove ends at
     * @return whether this CMove ends at the given point
     */
    public boolean endsAt(Point p) {
        if (jumps.isEmpty()) return false;
        return getEnd().equals(p);
    }
    public boolean hasCaptured() {
        return captured.size() > 0;
    }

    /**
     * 
     * @param point Point to check
     * @return true if this CMove passes through a given Point
     */
    public boolean passesThrough(Point point) {
        for (Point jump : jumps) {
            if (jump.equals(point)) return true;
        }
        return false;
    }
    /**
     * 
     * @param point Point to check
     * @return true if this CMove passes through a given Point that is not the start or end point
     */
    public boolean passesThroughInner(Point point) {
        for (Point jump : jumps) {
            // Any jump equal to the start or end point is skipped, wherever it appears in the
            // list, so a loop move never reports its start square as inner.
            if (jump.equals(getStart()) || jump.equals(getEnd())) continue;
            if (jump.equals(point)) return true;
        }
        return false;
    }
    /**
     * How many opposing Pieces are taken during this CMove
     * @return how many opposing Pieces were taken
     */
    public int getCapturedCount() {
        return captured.size();
    }

    /**
     * Compare another CMove with respect to {@link #jumps}
     * @param m CMove to compare
     * @return whether both moves share their ends and this one contains the other one's {@link #jumps}
     */
    public boolean isEquivalentTo(Move m) {
        // Both moves must have at least one jump, or getStart throws.
        if (!getStart().equals(m.getStart())) return false;
        if (!getEnd().equals(m.getEnd())) return false;
        // Only m's size is checked, so a two-point m matches on its ends alone even when this move
        // is longer.
        if (m.getJumps().size() == 2) return true; // a two-point move is fully described by its ends
        return containsAllJumps(m);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Move move = (Move) o;

        // Equality and hashCode use only the jump list, in order; entity, captures and status are
        // ignored, so two moves along the same path are equal.
        if (jumps != null ? !jumps.equals(move.jumps) : move.jumps != null) return false;

        return true;
    }

    @Override
    public String toString() {
        return "CMove{" +
                "mType=" + status +
                ", mEntity=" + entity +
                ", mJumps=" + jumps +
                ", mCaptured=" + captured +
                '}';
    }

    @Override
    public int hashCode() {
        return jumps != null ? jumps.hashCode() : 0;
    }

    /**
     * Compare another CMove with respect to this CMove's points
     * @param m CMove to compare
     * @return whether this CMove contains the same {@link #jumps} as the given CMove
     * Example: for a given CMove abcdef,
     * the CMove bed is contained.
     * The ordering of the points in the given move is not evaluated.
     */
    public boolean containsAllJumps(Move m) {
        final List<Point> mJumps = m.getJumps();

        // Two empty moves contain each other. An empty m against a non-empty move also returns
        // true, through the loop below.
        if (mJumps.isEmpty() && jumps.isEmpty()) {
            return true;
        }
        // preliminary check
        if (mJumps.size() > jumps.size()) return false;

        for (int i=0, count = mJumps.size(); i < count; i++) {
            // This is a membership test, so duplicates in m need only one match here. The check is
            // linear per point, so the whole call is quadratic in path length.
            if (!jumps.contains(mJumps.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Enables all entities captured in this CMove again
     */
    public void releaseCaptured() {
        for (Entity e : captured) {
            e.setEnabled(true);
        }
    }
    /**
     * Add a captured Piece to this CMove
     * @param p entity to add
     */
    public void addCaptured(Entity p) {
        // Unlike addStep, this skips an entity that is already captured, so the same piece is
        // never counted twice.
        if (!captured.contains(p)) captured.add(p);
    }

    public void setStatus(MoveStatus status) {
        this.status = status;
    }

    public List<Point> getJumps() {
        // The live list is returned, so callers that change it change this move.
        return jumps;
    }
    
    public List<Entity> getCaptured() {
        return captured;
    }

    public boolean isLoop() {
        // Moves with fewer than two jumps never count as loops, even though start equals end for a
        // single jump.
        if (jumps.size() < 2) return false;
 
        final Point start = getStart();
        final Point end = getEnd();
        return start.equals(end);
    }

    public int getCapturedValue() {
        int i = 0;
        for (Entity e : captured) {
            // The sum depends on getTypeCode values, so pieces are weighted by type and not simply
            // counted.
            i+= e.getTypeCode();
        }
        
        return i;
    }

    public Entity getEntity() {
        return entity;
    }

    public void setCorrectedPoint(Point correctedPoint) {
        this.correctedPoint = correctedPoint;
    }

    /**
     * Whether the Rules supplied a corrected point for this CMove,
     * see {@link MoveGenerator#addMove(Move)}.
     * @return true if a corrected point is set
     */
    public boolean hasCorrectedPoint() {
        return correctedPoint != null;
    }

    public MoveStatus getStatus() {
        return status;
    }

    public Point getCorrectedPoint() {
        return correctedPoint;
    }
    
    public void reverseJumps() {
        // The list is reversed in place, so getStart and getEnd swap, and the capture points move
        // to after their landing squares.
        Collections.reverse(jumps);
    }
}
