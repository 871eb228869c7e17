/*
 * Base for the player's turn states. Every hook defaults to doing nothing or answering false,
 * except isSelectable, which answers true, so subclasses override only what differs. Each state
 * holds the player it acts for and can replace itself through player.setState.
 */
package brivatix.checkers.damas.players.states;

import android.animation.ValueAnimator;

import brivatix.checkers.damas.CheckersGame;
import brivatix.checkers.damas.board.Square;
import brivatix.checkers.damas.players.Player;

public abstract class State {
	final Player player;

	State(Player player) {
		this.player = player;
	}

	public void pauseAnimation(ValueAnimator animation) {}

	public void finishAnimation(ValueAnimator animation, CheckersGame game) {}

	public boolean isSelectable() {
		return true;
	}

	public boolean tryMove(Square square) {
		return false;
	}

	public boolean trySelect(Square square) {
		return false;
	}

	public boolean endsTurn() {
		return false;
	}

	public boolean isWaiting() {
		return false;
	}

	public boolean isHumanTurn() {
		return false;
	}
}
