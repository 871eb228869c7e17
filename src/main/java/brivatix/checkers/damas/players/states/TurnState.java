package brivatix.checkers.damas.players.states;

import android.animation.ValueAnimator;

import brivatix.checkers.damas.board.Square;
import brivatix.checkers.damas.players.Player;
import brivatix.checkers.damas.entities.Entity;
import brivatix.checkers.damas.moves.Move;

public class TurnState extends State {
	public TurnState(Player player) {
		super(player);
	}

	@Override
	public boolean tryMove(Square square) {
		if (player.isComputer()) {
			return false;
		}
		return player.tryMove(square, false);
	}

	@Override
	public boolean trySelect(Square square) {
		if (player.isComputer()) {
			return false;
		}
		if (player.selectAt(square.getPosition())) {
			return true;
		}
		return player.tryMove(square, true);
	}

	/**
	 * Ending the turn may first swap in the selected piece's loop move. It always reports true.
	 */
	@Override public boolean endsTurn() {
		takeLoopMove();
		return true;
	}

	private void takeLoopMove() {
		final Entity selection = player.getSelectedEntity();
		// A loop move applies only when the same piece was selected more than once.
		if (selection == null || selection.getMoveCount() <= 1) {
			return;
		}
		final Move move = player.findLoopMove(selection);
		if (move != null) {
			player.setMove(move);
		}
	}

	@Override
	public void pauseAnimation(ValueAnimator animation) {
		player.clearMove();
		player.clearSelection();
	}

	@Override public boolean isWaiting() {
		return true;
	}

	@Override public boolean isHumanTurn() {
		return true;
	}
}
