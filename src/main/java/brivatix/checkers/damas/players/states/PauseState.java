/*
 * Pauses the player's animation and then always switches the player into ResumeState, even when
 * the animation is null.
 */
package brivatix.checkers.damas.players.states;

import android.animation.ValueAnimator;
import android.os.Build;

import brivatix.checkers.damas.players.Player;

public class PauseState extends State {
	public PauseState(Player player) {
		super(player);
	}

	@Override public void pauseAnimation(ValueAnimator animation) {
		// Pause is available from KitKat on; older versions cancel the animation instead, even if
		// it is not running.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if (animation != null && animation.isRunning()) {
				animation.pause();
			}
		} else if (animation != null) {
			animation.cancel();
		}
		player.setState(new ResumeState(player));
	}
}
