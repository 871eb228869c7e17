/*
 * Fallback transition that is always available and shows a NewGameDialog, so openFirstAvailable
 * returns true whenever the chain reaches it.
 */
package brivatix.checkers.damas.ui.flow;

import android.content.Context;

import brivatix.checkers.damas.ui.GameActivity;
import brivatix.checkers.damas.ui.dialogs.NewGameDialog;

public class DefaultTransition implements Transition {
    @Override
    public void open(GameActivity ctx) {
        ctx.showFragment(new NewGameDialog());
    }

    @Override
    public boolean canOpen(Context ctx) {
        return true;
    }
}
