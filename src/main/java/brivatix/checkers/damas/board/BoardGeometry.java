package brivatix.checkers.damas.board;

import android.graphics.Point;
import android.graphics.PointF;

/**
 * Geometrical methods
 *
 * Responsible for the geometrical transformations of the board coordinates.
 */
public class BoardGeometry {

    /**
     * Converts a board position into the center of its square,
     * in world coordinates within (0, 1).
     *
     * @param board_position numbers refer to squares (not intersections)
     * @return the world coordinates in one range
     */
    public static PointF toWorldPosition(Point board_position, int size) {
        // offset of half a square, to reach its center
        float offset = 0.5f / size;
        // The centre of square i is (i + 0.5) / size; for size 8, square 0 maps to 0.0625 and
        // square 7 to 0.9375.
        float x = (board_position.x + 1) / (float) size - offset;
        float y = (board_position.y + 1) / (float) size - offset;
        return new PointF(x, y);
    }

    /**
     * Checks if the point is inside the game area
     *
     * @param p the point
     * @return true if is inside the board
     */
    public static boolean isOnBoard(Point p, int size) {
        // Valid coordinates run from 0 to size - 1 on both axes.
        return (p.x >= 0 && p.x < size && p.y >= 0 && p.y < size);
    }

}
