/*
 * A state in which the player cannot select; every other behaviour keeps State's inert default.
 */
package brivatix.checkers.damas.players.states;

import brivatix.checkers.damas.players.Player;

public class BlockedState extends State {
	public BlockedState(Player player) {
		super(player);
	}

	@Override public boolean isSelectable() {
		return false;
	}
}
