package brivatix.checkers.damas.entities;

import android.graphics.Point;
import android.graphics.PointF;

import brivatix.checkers.damas.board.BoardGeometry;
import brivatix.checkers.damas.players.Player;

public class EntityFactory {

	/**
	 * Creates a new instance of the {@link Draught}
	 *
	 * @param playerColor   the player color of this entity
	 * @param boardPosition the board position for this entity
	 * @param boardSize     the board size (squares per side) for scaling position on board
	 * @param forward
	 * 		the move direction: {@code true} - forward, {@code false} - otherwise
	 * @return a new instance of the {@link Draught}
	 */
	public static Draught createDraught(Player.Color playerColor, Point boardPosition, int boardSize, boolean forward) {
		// World coordinates come from the board cell scaled by boardSize, so the same cell maps to
		// different points on different board sizes.
		PointF worldPosition = BoardGeometry.toWorldPosition(boardPosition, boardSize);
		return new Draught(playerColor, boardPosition, worldPosition, forward);
	}

	/**
	 * Promotes the common draught to queen and returns a new instance of the {@link Queen}.
	 *
	 * @param draught the common draught for promoting to queen
	 * @return a new instance of the {@link Queen}
	 */
	public static Queen promoteToQueen(Entity draught) {
		// Only a DRAUGHT may be promoted; passing a queen throws before any cast is attempted.
		if (!draught.isDraught()) {
			throw new IllegalArgumentException("You can create queen only from draught");
		}
		return new Queen((Draught)draught);
	}

	/**
	 * Builds a new entity rather than changing the given one, so move count, stored moves and the
	 * enabled flag are not carried over.
	 */
	public static Entity rescale(Entity entity, int boardSize) {
		Entity rescaledEntity = null;
		if (entity.isDraught()) {
			// The draught's world position is recomputed for the new board size, and its direction
			// is kept.
			rescaledEntity = createDraught(entity.getColor(), entity.getBoardPosition(), boardSize, entity.isForward());
		} else {
			// A queen is recreated from a draught placed for the new board size. The queen
			// constructor re-derives its direction from colour.
			rescaledEntity = new Queen(createDraught(entity.getColor(), entity.getBoardPosition(), boardSize, entity.isForward()));
		}
		return rescaledEntity;
	}
}
