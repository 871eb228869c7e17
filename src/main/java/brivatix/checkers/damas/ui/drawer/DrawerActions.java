/*
 * Groups menu actions as thin, stateless wrappers: each one starts an activity, calls a helper
 * reached through GameActivity or RateManager, or calls a static helper in ActionTracker or
 * PackageUtils.
 */
package brivatix.checkers.damas.ui.drawer;

import android.app.Activity;
import android.content.Intent;

import brivatix.checkers.damas.launch.ActionTracker;
import brivatix.checkers.damas.launch.PackageUtils;
import brivatix.checkers.damas.model.purchase.ConsentManager;
import brivatix.checkers.damas.statistics.StatisticsActivity;
import brivatix.checkers.damas.ui.GameActivity;
import brivatix.checkers.damas.ui.rate.RateManager;

public class DrawerActions {

    public void openStatistics(Activity activity) {
        activity.startActivity(new Intent(activity, StatisticsActivity.class));
    }

    public void rateApp(GameActivity activity, RateManager rateManager) {
        // Goes straight to the store through showRatePrompt, which also counts a prompt and so
        // delays the automatic rating question.
        rateManager.showRatePrompt(activity);
    }

    public void installSudoku(GameActivity activity) {
        activity.getSudokuPromo().install(activity);
    }

    public void shareInvite(GameActivity activity) {
        // Sharing happens only after ConsentManager reports a decision; otherwise the call does
        // nothing, with no message and no logging.
        if (new ConsentManager(activity).isDecided()) {
            // Logs the start with the source tag "drawer" before the share is launched.
            activity.getAnalytics().logInviteStart("drawer");
            ActionTracker.shareInvite(activity);
        }
    }

    public void openFacebookPage(GameActivity activity) {
        ActionTracker.openFacebookPage(activity);
    }

    public void openTermsAndPrivacy(Activity activity) {
        PackageUtils.openTermsAndPrivacy(activity);
    }

    public void openSettings(GameActivity activity) {
        activity.openSettings();
    }

}
