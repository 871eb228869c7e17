/*
 * Offers the rating prompt after a finished game. canOpen passes the static
 * GameSettings.gameCounter and the current time to RateManager.shouldShowRate, and open asks
 * RateManager to schedule the prompt for the activity. The counter's value at the moment of the
 * call decides.
 */
package brivatix.checkers.damas.ui.flow;

import android.content.Context;

import brivatix.checkers.damas.launch.GameSettings;
import brivatix.checkers.damas.ui.GameActivity;
import brivatix.checkers.damas.ui.rate.RateManager;

public class TimedTransition implements Transition {
    private final RateManager reviews;

    public TimedTransition(RateManager reviews) {
        this.reviews = reviews;
    }

    @Override
    public void open(GameActivity ctx) {
        reviews.scheduleRate(ctx);
    }

    @Override
    public boolean canOpen(Context ctx) {
        // Requires a GameActivity; a game that is not over short-circuits before shouldShowRate is
        // consulted.
        GameActivity activity = (GameActivity) ctx;
        if (!activity.getGame().isGameOver()) {
            return false;
        }

        return reviews.shouldShowRate(GameSettings.gameCounter, System.currentTimeMillis());
    }
}
