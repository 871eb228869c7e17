/*
 * Plain draught piece that takes its move direction from the caller, uses a fixed 180 angle and
 * reports the draught score as its type code.
 */
package brivatix.checkers.damas.entities;

import android.graphics.Point;
import android.graphics.PointF;

import brivatix.checkers.damas.players.Player;
import brivatix.checkers.damas.launch.Constants;

/**
 * The common draught.
 */
public class Draught extends Entity {

	public Draught(Player.Color playerColor, Point boardPosition, PointF worldPosition, boolean forward) {
		// Because direction is passed in rather than taken from colour, rescaling keeps it.
		super(EntityType.DRAUGHT, playerColor, boardPosition, worldPosition, 180, forward);
	}

	@Override
	public long getTypeCode() {
		return Constants.draughtScore;
	}
}
