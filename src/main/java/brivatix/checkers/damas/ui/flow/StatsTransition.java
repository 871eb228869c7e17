package brivatix.checkers.damas.ui.flow;

import android.content.Context;

import brivatix.checkers.damas.ui.GameActivity;
import brivatix.checkers.damas.ui.sudoku.SudokuPromo;

public class StatsTransition implements Transition {
    private final SudokuPromo stats;

    public StatsTransition(SudokuPromo stats) {
        this.stats = stats;
    }

    @Override
    public boolean canOpen(Context ctx) {
        // Throws ClassCastException unless ctx is a GameActivity; TransitionChain always passes
        // one.
        GameActivity activity = (GameActivity) ctx;
        if (!activity.getGame().isGameOver()) {
            return false;
        }

        // Checked only once the game is over.
        long ts = System.currentTimeMillis();
        return stats.shouldShow(ts);
    }

    @Override
    public void open(GameActivity ctx) {
        stats.show(ctx);
    }
}
