/*
 * The state in which a player waits. Humans may select a piece, while computers ignore selection.
 * When an animation finishes for a computer player, a NextTurnCommand is posted on the event bus.
 */
package brivatix.checkers.damas.players.states;

import android.animation.ValueAnimator;

import brivatix.checkers.damas.CheckersGame;
import brivatix.checkers.damas.board.Square;
import brivatix.checkers.damas.commands.NextTurnCommand;
import brivatix.checkers.damas.players.Player;

import de.greenrobot.event.EventBus;

public class WaitingState extends State {
	public WaitingState(Player player) {
		super(player);
	}

	@Override public boolean trySelect(Square square) {
		if (player.isComputer()) {
			return false;
		}
		// Dropping the move first means a failed selection leaves no move in progress, while a
		// successful one starts a fresh move.
		player.clearMove();
		return player.selectAt(square.getPosition());
	}

	@Override
	public void finishAnimation(ValueAnimator animation, CheckersGame game) {
		if (player.isComputer()) {
			EventBus.getDefault().post(new NextTurnCommand());
		}
	}

	/**
	 * A human turn is reported only for human players, though isWaiting is true for both kinds.
	 */
	@Override public boolean isHumanTurn() {
		return player.isHuman();
	}

	@Override public void pauseAnimation(ValueAnimator animation) {}

	@Override public boolean isWaiting() {
		return true;
	}
}
