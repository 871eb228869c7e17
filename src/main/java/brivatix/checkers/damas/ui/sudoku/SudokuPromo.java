/*
 * Decides when to offer another app's install dialog, keeping a status, a last show time and a
 * counter in GameSettings preferences, and checks once, at construction, whether the package is
 * installed. shouldShow gates the offer. show, install and installFromSettings count an offer and
 * restart the delay. The dialog's buttons set status 3 (install chosen, which blocks further
 * offers) or status 2 (later).
 */
package brivatix.checkers.damas.ui.sudoku;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import brivatix.checkers.damas.launch.ActionTracker;
import brivatix.checkers.damas.launch.GameSettings;
import brivatix.checkers.damas.launch.LaunchParams;
import brivatix.checkers.damas.launch.PackageUtils;
import brivatix.checkers.damas.ui.GameActivity;

public class SudokuPromo {

    private static final long FIRST_DELAY_MILLIS = TimeUnit.MINUTES.toMillis(90); //90 минути до првото покажување
    private static final long DAY_MILLIS = TimeUnit.HOURS.toMillis(24); //на секои 24 часа покажувај го
    /**
     * Read only in the constructor, so an install made while this instance lives is not seen until
     * a new instance is made.
     */
    private final boolean installed;
    private int status;
    private long showTime;
    private int counter;

    public SudokuPromo(Context context) {
        installed = PackageUtils.isInstalled(context, "com.brivatix.chess.chessgame");
        // Defaults to 1 when nothing is stored; shouldShow reacts only to status 3.
        status = GameSettings.getIntPref(context, "sudoku_promo_status", 1);

        long currentTime = System.currentTimeMillis();
        // With nothing stored this returns currentTime, and the equality check below saves it, so
        // the 90-minute first delay counts from first launch.
        showTime = GameSettings.getLongPref(context, "sudoku_promo_show_time", currentTime);
        counter = GameSettings.getIntPref(context, "sudoku_promo_counter", 0);

        if (showTime == currentTime) {
            save(context, counter, currentTime);
        }
    }

    public void show(GameActivity activity) {
        incrementCounter(activity);
        activity.showFragment(new SudokuPromoDialog()); //покажи прозорец (popup) со понуда за апликацијата
        activity.getAnalytics().logSudokuDialog();
    }

    public void install(GameActivity activity) {
        incrementCounter(activity);
        activity.getAnalytics().logSudokuStoreDrawer();
        ActionTracker.openChessGame(activity);
    }

    public void installFromSettings(Context context, LaunchParams params) {
        incrementCounter(context);
        params.logSudokuStoreSettings();
        ActionTracker.openChessGame(context);
    }

    /**
     * Each show, install or installFromSettings call bumps the counter and restarts the delay from
     * now, so the next offer waits 24 hours.
     */
    private void incrementCounter(Context context) {
        save(context, counter + 1, System.currentTimeMillis());
    }

    public void installFromDialog(GameActivity activity) {
        setStatus(activity, 3);
        // Logs the counter as it stands; this path does not increment it, because show already
        // counted this offer.
        activity.getAnalytics().logSudokuInstalled(counter);
        ActionTracker.openChessGame(activity);
    }

    public void remindLater(GameActivity activity) {//откажи постапка
        setStatus(activity, 2);
        // Starts a new game directly through the activity, and status 2 still allows later offers.
        activity.startNewGame();
    }

    /**
     * Four gates, all required: install not chosen (status 3), app not installed, delay elapsed,
     * and fewer than 2 prior counts.
     */
    public boolean shouldShow(long currentTime) { //дали е апроирано да се покаже
        if (isInstallChosen(status)) return false;
        if (isInstalled()) return false;
        if (!isElapsed(currentTime, showTime, getDelay(counter))) return false;
        // For example, counter 0 then show gives 1, and a second show gives 2, which ends
        // automatic offers; install calls from the menu or settings also count toward the 2.
        return !isAtLeast(counter, 2);
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setStatus(Context context, int status) {
        this.status = status;
        GameSettings.putIntPref(context, "sudoku_promo_status", status);
    }

    private void save(Context context, int counter, long showTime) {
        this.counter = counter;
        this.showTime = showTime;

        GameSettings.putIntPref(context, "sudoku_promo_counter", this.counter);
        GameSettings.putLongPref(context, "sudoku_promo_show_time", this.showTime);
    }

    public long getDelay(long count) {
        // Count 0 uses the 90-minute first delay and any higher count uses 24 hours.
        return count == 0 ? FIRST_DELAY_MILLIS : DAY_MILLIS;
    }

    public boolean isInstallChosen(int status) {
        return status == 3;
    }

    public boolean isAtLeast(int counter, int threshold) {
        return counter >= threshold;
    }

    public boolean isElapsed(long currentTime, long showTime, long timeDelay) {
        // The comparison is strict, so an offer waits past the full delay, and a stored showTime
        // of 0 never counts as elapsed.
        return showTime != 0 && currentTime - showTime > timeDelay;
    }

}
