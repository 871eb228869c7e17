/*
 * Decides when to ask for a rating and drives the rating flow, keeping a prompt count, a last show
 * time and a status code mirrored in GameSettings preferences. shouldShowRate checks the success
 * flag, the count, the status, the number of games and the elapsed time. scheduleRate then counts
 * a prompt and opens RateQuestionDialog. Its rating reaches onRatingSubmitted, which either shows
 * RateAppDialog or posts a NewGameCommand.
 */
package brivatix.checkers.damas.ui.rate;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;

import brivatix.checkers.damas.commands.NewGameCommand;
import brivatix.checkers.damas.launch.ActionTracker;
import brivatix.checkers.damas.launch.Constants;
import brivatix.checkers.damas.launch.GameSettings;
import brivatix.checkers.damas.launch.LaunchParams;
import brivatix.checkers.damas.ui.GameActivity;

public class RateManager {

    private int promptCount = 0;
    private long lastShowTime = 0;
    /**
     * Status codes as this class uses them: 0 is the stored default, 1 is a low rating, 2 a high
     * rating, 3 postponed and 4 sent to the store; only 0, 2 and 3 allow a prompt.
     */
    private int rateStatus = 0;

    public RateManager(Context context) {
        loadState(context);
    }

    private void loadState(Context context) {
        promptCount = GameSettings.getIntPref(context, "rate_app_dialog", promptCount);

        long currentTime = System.currentTimeMillis();
        // With nothing stored, the default currentTime comes back, and the equality check below
        // then saves it, so the first delay counts from first launch.
        lastShowTime = GameSettings.getLongPref(context, "rate_app_dialog_show_time", currentTime);
        rateStatus = GameSettings.getIntPref(context, "rate_app_dialog_status", 0);

        if (lastShowTime == currentTime) {
            saveCount(context, promptCount, currentTime);
        }
    }

    public boolean shouldShowRate(int gameCount, long currentTime) {
        // Ends automatic prompts for good after a store success or once five prompts have been
        // counted.
        if (GameSettings.isRateAppSuccess() || promptCount >= 5) {
            return false;
        }

        if (!isPromptAllowed()) return false;

        // Count 0 waits rateAppFirstTime minutes after lastShowTime; every later count waits
        // rateAppNextTime hours.
        long delay = getIntervalMillis(promptCount);
        // Threshold grows with the count, e.g. count 0 needs 3 games and count 2 needs 9.
        return gameCount >= getThreshold()
                && currentTime - lastShowTime >= delay;
    }

    public long getIntervalMillis(long promptCount) {
        return promptCount == 0 ? TimeUnit.MINUTES.toMillis(Constants.rateAppFirstTime)
                : TimeUnit.HOURS.toMillis(Constants.rateAppNextTime);
    }

    void finishRate(Context context, LaunchParams launchParams) {
        launchParams.logRateAppStore();
        GameSettings.markRateAppSuccess(context);
        // Status 4 makes isPromptAllowed false, which stops automatic prompts even before the
        // success flag is checked.
        saveStatus(context, 4);
        ActionTracker.openOwnStorePage(context);
    }

    void postponeRate(Context context) {
        saveStatus(context, 3);

        // Posts on the default EventBus, so whichever subscribers handle NewGameCommand run after
        // the user chooses later.
        EventBus.getDefault().post(new NewGameCommand());
    }

    /**
     * Sets both fields first and then writes both preferences, so memory and storage agree after
     * each call.
     */
    void saveCount(Context context, int count, long time) {
        promptCount = count;
        lastShowTime = time;
        GameSettings.putIntPref(context, "rate_app_dialog", promptCount);
        GameSettings.putLongPref(context, "rate_app_dialog_show_time", lastShowTime);
    }

    void advanceCount(Context context, int increment, long time) {
        // For example, count 1 at time t becomes 2 with lastShowTime t, so the next automatic
        // prompt needs 9 games and rateAppNextTime hours after t.
        saveCount(context, promptCount + increment, time);
    }

    int getThreshold() {
        return 3 * (promptCount + 1);
    }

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

    /**
     * Counts as a prompt too, so rating from settings also pushes the next automatic question
     * further out.
     */
    public void rateFromSettings(Context context, LaunchParams launchParams) {
        advanceCount(context, 1, System.currentTimeMillis());
        launchParams.logRateAppSettings();
        ActionTracker.openOwnStorePage(context);
    }

    public void showRatePrompt(GameActivity activity) {
        advanceCount(activity, 1, System.currentTimeMillis());

        activity.getAnalytics().logRateAppDrawer();
        ActionTracker.openOwnStorePage(activity);
    }

    public void scheduleRate(GameActivity activity) {
        advanceCount(activity, 1, System.currentTimeMillis());
        showRateQuestion(activity);
    }

    void showRateQuestion(GameActivity activity) {
        activity.getAnalytics().logRateAppStart();
        activity.showFragment(new RateQuestionDialog());
    }

    void showRateApp(GameActivity activity) {
        activity.showFragment(new RateAppDialog());
    }

    int onRatingSubmitted(GameActivity activity, float rating) {
        LaunchParams analytics = activity.getAnalytics();
        analytics.logRatingAll(rating);

        // A rating at or above Constants.rateAppStore leads to the store dialog with status 2; any
        // lower rating saves status 1, which blocks later prompts.
        if (rating >= Constants.rateAppStore) {
            saveStatus(activity, 2);
            analytics.logRatingStore(rating);
            showRateApp(activity);
        } else {
            saveStatus(activity, 1);
            // Posts a NewGameCommand, as the rating flow ended without the rate-app
            // dialog.
            EventBus.getDefault().post(new NewGameCommand());
        }

        // Returns the status just saved, which is 2 or 1.
        return rateStatus;
    }

    private void saveStatus(Context context, int status) {
        rateStatus = status;
        GameSettings.putIntPref(context, "rate_app_dialog_status", rateStatus);
    }

}
