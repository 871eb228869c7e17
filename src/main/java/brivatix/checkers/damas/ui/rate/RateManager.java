package brivatix.checkers.damas.ui.rate;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import brivatix.checkers.damas.event.RateDialogClosedEvent;
import brivatix.checkers.damas.launch.ActionTracker;
import brivatix.checkers.damas.launch.Constants;
import brivatix.checkers.damas.launch.GameSettings;
import brivatix.checkers.damas.launch.LaunchParams;
import brivatix.checkers.damas.ui.GameActivity;

public class RateManager {

    private int launchCount = 0;
    private long lastShowTime = 0;
    private int rateStatus = 0;

    /**
     * Restores counter, last show time and status from settings on creation.
     */
    public RateManager(Context context) {
        loadState(context);
    }

    private void loadState(Context context) {
        launchCount = GameSettings.getInt(context, "rate_app_dialog", launchCount);

        long currentTime = System.currentTimeMillis();
        lastShowTime = GameSettings.getLong(context, "rate_app_dialog_show_time", currentTime);
        rateStatus = GameSettings.getInt(context, "rate_app_dialog_status", 0);

        // Equality with now means no stored time existed, so the first-run time is saved to start
        // the initial interval.
        if (lastShowTime == currentTime) {
            saveCount(context, launchCount, currentTime);
        }
    }

    /**
     * Blocked once the app is rated, after 5 counts, or for statuses 1 and 4.
     */
    public boolean shouldShowRate(int currentLaunchCount, long currentTime) {
        if (GameSettings.isAppRated() || launchCount >= 5) {
            return false;
        }

        if (!isPromptAllowed()) return false;

        long delay = getIntervalMillis(launchCount);
        // Threshold grows with the count, e.g. count 0 needs 3 launches and count 2 needs 9.
        return currentLaunchCount >= getThreshold()
                && currentTime - lastShowTime >= delay;
    }

    /**
     * Uses the minutes setting before the first show and the hours setting after.
     */
    public long getIntervalMillis(long launchCount) {
        return launchCount == 0 ? TimeUnit.MINUTES.toMillis(Constants.config_init_interval_minutes)
                : TimeUnit.HOURS.toMillis(Constants.config_interval_hours);
    }

    void finishRate(Context context, LaunchParams launchParams) {
        launchParams.logRateFinished();
        GameSettings.setAppRated(context);
        saveStatus(context, 4);
        ActionTracker.trackRate(context);
    }

    void postponeRate(Context context) {
        saveStatus(context, 3);

        a.a.a.c.a().d(new RateDialogClosedEvent());
    }

    void saveCount(Context context, int count, long time) {
        launchCount = count;
        lastShowTime = time;
        GameSettings.putInt(context, "rate_app_dialog", launchCount);
        GameSettings.putLong(context, "rate_app_dialog_show_time", lastShowTime);
    }

    void advanceCount(Context context, int increment, long time) {
        saveCount(context, launchCount + increment, time);
    }

    int getThreshold() {
        return 3 * (launchCount + 1);
    }

    /**
     * Statuses 0, 2 and 3 allow prompting; 1 (low rating) and 4 (rated) stop it for good.
     */
    boolean isPromptAllowed() {
        switch (rateStatus) {
            case 0:
            case 2:
            case 3:
                return true;
            default:
                return false;
        }
    }

    public void onRateConfirmed(Context context, LaunchParams launchParams) {
        advanceCount(context, 1, System.currentTimeMillis());
        launchParams.logRateConfirmed();
        ActionTracker.trackRate(context);
    }

    public void showRatePrompt(GameActivity activity) {
        advanceCount(activity, 1, System.currentTimeMillis());

        LaunchParams stats = activity.getLaunchParams();
        stats.logRatePromptShown();
        ActionTracker.trackRate(activity);
    }

    public void scheduleRate(GameActivity activity) {
        advanceCount(activity, 1, System.currentTimeMillis());
        showRateQuestion(activity);
    }

    void showRateQuestion(GameActivity activity) {
        activity.getLaunchParams().logRateQuestionShown();
        activity.showDialog(new RateQuestionDialog());
    }

    void showRateApp(GameActivity activity) {
        activity.showDialog(new RateAppDialog());
    }

    int onRatingSubmitted(GameActivity activity, float rating) {
        LaunchParams stats = activity.getLaunchParams();
        stats.logRating(rating);

        // A rating at or above the cutoff sets status 2 and leads to the rate-app dialog; a lower
        // one sets status 1, which ends all prompts.
        if (rating >= Constants.config_cancel_cutoff) {
            saveStatus(activity, 2);
            stats.logHighRating(rating);
            showRateApp(activity);
        } else {
            saveStatus(activity, 1);
            // Posts a close event so listeners know the rating flow ended without the rate-app
            // dialog.
            a.a.a.c.a().d(new RateDialogClosedEvent());
        }

        return rateStatus;
    }

    private void saveStatus(Context context, int status) {
        rateStatus = status;
        GameSettings.putInt(context, "rate_app_dialog_status", rateStatus);
    }

}
