package brivatix.checkers.damas.board;

import android.graphics.Point;

import java.util.LinkedList;
import java.util.List;

import brivatix.checkers.damas.entities.Entity;
import brivatix.checkers.damas.moves.Move;
import brivatix.checkers.damas.rules.Rules;

/**
 * Logical representation of the playable area.
 */
public class Board {

    /**
     * Indexed as [x][y]; both dimensions equal the rules' board size.
     */
    private Square[][] squares;
    private final int size;
    private final LinkedList<Point> highlighted;

    public Board(Rules rules) {
        highlighted = new LinkedList<>();
        size = rules.getBoardSize();
        squares = new Square[size][size];
        for (int i = 0; i < size; i++) {
            for (int j = 0; j < size; j++) {
                squares[i][j] = Square.create(rules, i, j);
            }
        }
    }
    /**
     * Highlights the square (side 4) and remembers it
     */
    private void highlightSquare(Point point) {
        // Side 4 marks a highlight and overwrites the square's colour side until reset or
        // updateSide restores it.
        getSquare(point).setSide(4);
        highlighted.add(point);
    }
    /**
     * Highlights all squares of the jumps of this move.
     */
    private void highlightMove(Move move) {
        for (Point p : move.getJumps()) {
            highlightSquare(p);
        }
    }
    /**
     * Highlights the jumps of a single move,
     * or the start square of each move.
     */
    public void highlightMoves(List<Move> moves) {
        // A single move shows its whole jump path; with several, only their start
        // squares are marked so the player picks a piece.
        if (moves.size() == 1) {
            highlightMove(moves.get(0));
        } else {
            for (Move move : moves) {
                highlightSquare(move.getStart());
            }
        }
    }
    /**
     * Marks each remembered square as highlighted again.
     */
    public void refreshHighlights() {
        // Highlights are reapplied to remembered points, for example after a reset has restored
        // the sides.
        for (Point p : highlighted) {
            getSquare(p).setSide(4);
        }
    }
    /**
     * Forgets the highlighted squares.
     */
    public void clearHighlights() {
        // Only the remembered list is emptied; squares keep side 4 until they are reset.
        highlighted.clear();
    }
    /**
     * Little helper to simplify the coordinates
     * up to two values
     *
     * @return the square
     */
    public Square getSquare(Point position) {
        return getSquareAt(position.x, position.y);
    }
    /**
     * Returns the square at the given coordinates
     *
     * @param x first dimension
     * @param y second dimension
     * @return the square
     */
    public Square getSquareAt(int x, int y) {
        // There is no bounds check; positions outside 0..size-1 throw, so callers use isInside
        // first.
        return squares[x][y];
    }
    /**
     * Returns whether the square has an entity or not
     *
     * @param position of square to examine
     * @return true if occupied
     */
    public boolean hasEntity(Point position) {
        return getSquareAt(position.x, position.y).hasEntity();
    }
    /**
     * Checks if the entity on that square has opposite color
     *
     * @return true if enemy
     */
    public boolean isEnemyAt(Entity entity, Point position) {
        Entity occupant = getEntity(position);
        if (occupant == null) {
            return false;
        }
        // An empty square is never an enemy; any occupant of a different colour is.
        return !occupant.hasColor(entity.getColor());
    }
    /**
     * Returns the entity (if any) at the given coordinates
     *
     * @param x first dimension
     * @param y second dimension
     * @return the entity or null
     */
    public Entity getEntityAt(int x, int y) {
        return getSquareAt(x, y).getEntity();
    }

    public Entity getEntity(Point position) {
        return getSquareAt(position.x, position.y).getEntity();
    }
    /**
     * Takes the entity stored at the start square
     * and updates it to the end square.
     */
    public void moveEntity(Entity entity, Point start, Point end) {
        // The start is cleared before the end is set, so a move to the same square still leaves
        // the entity in place.
        getSquareAt(start.x, start.y).clearEntity();
        entity.setWorldPosition(BoardGeometry.toWorldPosition(end, size));
        getSquareAt(end.x, end.y).setEntity(entity);
    }

    public void clearSquare(Point position) {
        getSquareAt(position.x, position.y).clearEntity();
    }
    /**
     * Sets the entity at the square stored inside it.
     */
    public void placeEntity(Entity entity) {
        // The entity's own board position chooses the square; setEntity then writes the same
        // position back.
        getSquare(entity.getBoardPosition()).setEntity(entity);
    }

    public boolean isInside(Point position) {
        return BoardGeometry.isOnBoard(position, size);
    }

    public int getSize() {
        return size;
    }

    public boolean isPromotionRow(Point end, boolean wentDown) {
        // Moving down promotes on the last row (size - 1), moving up on row 0.
        int row = wentDown ? size - 1 : 0;
        return end.y == row;
    }

    public void setSide(Point position, int side) {
        getSquareAt(position.x, position.y).setSide(side);
    }

    /**
     * Updates the depth of the square.
     */
    public void setDepth(Point position, int depth) {
        getSquareAt(position.x, position.y).setDepth(depth);
    }

    /**
     * Resets every square of the board
     */
    public void resetBoard() {
        for (int i = 0; i < size; i++) {
            for (int j = 0; j < size; j++) {
                getSquareAt(i, j).reset();
            }
        }
    }

}
