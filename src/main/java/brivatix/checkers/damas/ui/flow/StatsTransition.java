/*
 * Shows the Sudoku promotion after a finished game, if the promotion's own check at the current
 * time allows it. canOpen casts its Context to GameActivity, so it must be given one; open hands
 * that activity to SudokuPromo.show.
 */
package brivatix.checkers.damas.ui.flow;

import android.content.Context;

import brivatix.checkers.damas.ui.GameActivity;
import brivatix.checkers.damas.ui.sudoku.SudokuPromo;

public class StatsTransition implements Transition {
    private final SudokuPromo sudokuPromo;

    public StatsTransition(SudokuPromo sudokuPromo) {
        this.sudokuPromo = sudokuPromo;
    }

    @Override
    public boolean canOpen(Context ctx) {
        GameActivity activity = (GameActivity) ctx;
        if (!activity.getGame().isGameOver()) {
            return false;
        }

        // Checked only once the game is over.
        return sudokuPromo.shouldShow(System.currentTimeMillis());
    }

    @Override
    public void open(GameActivity ctx) {
        sudokuPromo.show(ctx);
    }
}
