package brivatix.checkers.damas.ui.flow;

import android.content.Context;

import brivatix.checkers.damas.model.purchase.ConsentDialogFragment;
import brivatix.checkers.damas.model.purchase.ConsentManager;
import brivatix.checkers.damas.launch.GameSettings;
import brivatix.checkers.damas.ui.GameActivity;

public class PremiumTransition implements Transition {
    private final ConsentManager consentManager;

    public PremiumTransition(ConsentManager consentManager) {
        this.consentManager = consentManager;
    }

    @Override
    public void open(GameActivity ctx) {
        ctx.showFragment(new ConsentDialogFragment());
    }

    @Override
    public boolean canOpen(Context ctx) {
        // Needs at least one counted game and consentManager.isUnknown(); once that no longer
        // holds, the dialog is not offered.
        return GameSettings.gameCounter >= 1 && consentManager.isUnknown();
    }
}
