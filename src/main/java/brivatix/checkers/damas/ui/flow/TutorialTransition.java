/*
 * Shows the RulesDialog whenever the static GameSettings.showRulesDialog flag is set. The flag is
 * read on each canOpen call, and nothing here clears it.
 */
package brivatix.checkers.damas.ui.flow;

import android.content.Context;

import brivatix.checkers.damas.launch.GameSettings;
import brivatix.checkers.damas.ui.GameActivity;
import brivatix.checkers.damas.ui.dialogs.RulesDialog;

public class TutorialTransition implements Transition {
    @Override
    public void open(GameActivity ctx) {
        ctx.showFragment(new RulesDialog());
    }

    @Override
    public boolean canOpen(Context ctx) {
        return GameSettings.showRulesDialog;
    }
}
