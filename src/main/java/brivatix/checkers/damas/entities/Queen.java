/*
 * Queen piece that copies colour, board cell and world position from an existing piece; its Entity
 * constructor derives direction from colour, forward only for black.
 */
package brivatix.checkers.damas.entities;

import brivatix.checkers.damas.launch.Constants;

/**
 * The queen.
 */
public class Queen extends Entity {

	public Queen(Entity entity) {
		super(EntityType.QUEEN, entity.getColor(), entity.getBoardPosition(), entity.getWorldPosition(), 180);
	}

	public Queen(Draught draught) {
		super(EntityType.QUEEN, draught.getColor(), draught.getBoardPosition(), draught.getWorldPosition(), 180);
	}

	@Override
	public long getTypeCode() {
		return Constants.queenScore;
	}
}
