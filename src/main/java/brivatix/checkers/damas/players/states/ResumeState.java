package brivatix.checkers.damas.players.states;

import android.animation.ValueAnimator;
import android.os.Build;

import brivatix.checkers.damas.CheckersGame;
import brivatix.checkers.damas.players.Player;
import brivatix.checkers.damas.moves.Move;

public class ResumeState extends State {
	public ResumeState(Player player) {
		super(player);
	}

	@Override
	public void finishAnimation(ValueAnimator animation, CheckersGame game) {
		final Move move = player.getMove();
		// A paused animation is resumed instead of ending the turn.
		boolean resuming = false;
		// ValueAnimator pause and resume exist only from API 19 (KITKAT).
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && animation != null && animation.isPaused()) {
			animation.resume();
			resuming = true;
		}
		if (!resuming) {
			// Captured pieces are released before the turn ends.
			if (move != null) {
				move.releaseCaptured();
			}
			game.finishTurn(player, move);
		}
	}
}
