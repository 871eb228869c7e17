package brivatix.checkers.damas.launch;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Random;

import brivatix.checkers.damas.model.purchase.ConsentManager;

/**
 * Wraps Firebase Analytics: helpers build a Bundle and hand it to logEventBundle, where the
 * consent check is made. Only logRulesSelected logs directly, without that check.
 */
public class LaunchParams {
    private final FirebaseAnalytics analytics;
    private final Random random;
    private final ConsentManager consent;

    /**
     * Instantiates a new Launch params.
     *
     * @param context  the context
     * @param consent  the consent settings
     */
    public LaunchParams(Context context, ConsentManager consent) {
        analytics = FirebaseAnalytics.getInstance(context);
        random = new Random();
        this.consent = consent;
    }

    /**
     * Log consent accepted.
     *
     * @param context the context
     */
    public void logConsentAccepted(Context context) {
        logEvent("consent_accepted");
    }

    /**
     * Log consent not needed.
     */
    public void logConsentNotNeeded() {
        logEvent("consent_not_needed");
    }

    /**
     * Log sudoku dialog.
     */
    public void logSudokuDialog() {
        logEvent("sudoku_dialog");
    }

    /**
     * Log sudoku installed.
     *
     * @param counter the counter
     */
    public void logSudokuInstalled(int counter) {
        // The int counter is widened to a float parameter, and the install is also logged as a
        // store visit from "screener".
        logEventWithFloat("sudoku_install", "counter", counter);
        logSudokuStore("screener");
    }

    /**
     * Log sudoku store.
     *
     * @param source the source
     */
    public void logSudokuStore(String source) {
        logEventWithString("sudoku_store", "source", source);
    }

    /**
     * Log sudoku store from settings.
     */
    public void logSudokuStoreSettings() {
        logSudokuStore("settings");
    }

    /**
     * Log sudoku store from drawer.
     */
    public void logSudokuStoreDrawer() {
        logSudokuStore("drawer");
    }

    /**
     * Log rules selected.
     *
     * @param rules the rules
     * @param level the level
     */
    public void logRulesSelected(String rules, int level) {
        Bundle params = new Bundle();
        params.putInt("value", level);
        params.putString("rules", rules);
        analytics.logEvent("rules_select_first_time", params);
    }

    /**
     * Log game start.
     *
     * @param opponent the opponent
     */
    public void logGameStart(String opponent) {
        logEventWithString("game_start", "opponent", opponent);
    }

    /**
     * Log game over.
     *
     * @param opponent the opponent
     */
    public void logGameOver(String opponent) {
        logEventWithString("game_over", "opponent", opponent);
    }

    /**
     * Log computer game result.
     *
     * @param mode   the mode
     * @param result the result code
     */
    public void logComputerGameResult(String mode, int result) {
        // Example: mode "computer_expert" with result 3 logs game_result {computer_expert:
        // "player_win"}, an event computer_expert {player_win: 1}, and then computer_expert_lost,
        // since code 3 is a player win.
        logGameResult(mode, resultName(result));
        // TextUtils.equals tolerates a null mode.
        if (TextUtils.equals(mode, "computer_expert") && result == 3) {
            logEvent("computer_expert_lost");
        }
    }

    /**
     * Log player cancel.
     *
     * @param mode the mode
     */
    public void logPlayerCancel(String mode) {
        logGameResult(mode, "player_cancel");
    }

    /**
     * Log rate app start.
     */
    public void logRateAppStart() {
        logEvent("rate_app_start");
    }

    /**
     * Log invite start.
     *
     * @param source the source
     */
    public void logInviteStart(String source) {
        logEventWithString("invite_start", "source", source);
    }

    /**
     * Log rating all.
     *
     * @param rating the rating
     */
    public void logRatingAll(float rating) {
        logEventWithFloat("rating_all", "rating", rating);
    }

    /**
     * Log rating store.
     *
     * @param rating the rating
     */
    public void logRatingStore(float rating) {
        logEventWithFloat("rating_store", "rating", rating);
    }

    /**
     * Log rate app settings.
     */
    public void logRateAppSettings() {
        logRateApp("settings");
    }

    /**
     * Log rate app drawer.
     */
    public void logRateAppDrawer() {
        logRateApp("drawer");
    }

    /**
     * Log rate app store.
     */
    public void logRateAppStore() {
        // Two events are sent: a plain rate_app_store, then rate_app with source "screener".
        logEvent("rate_app_store");
        logRateApp("screener");
    }

    /**
     * Log rate app.
     *
     * @param source the source
     */
    public void logRateApp(String source) {
        logEventWithString("rate_app", "source", source);
    }

    /**
     * mode is used both as a parameter key and as an event name, so it must satisfy Firebase
     * naming rules for both.
     */
    private void logGameResult(String mode, String result) {
        logEventWithString("game_result", mode, result);
        logEventWithFlag(mode, result);
    }

    /**
     * Only these milestone levels produce an event; any other level is ignored.
     */
    public void logGameStartLevel(int level) {
        switch (level) {
            case 1:
                logEvent("game_start_1");
                break;
            case 2:
                logEvent("game_start_2");
                break;
            case 3:
                logEvent("game_start_3");
                break;
            case 4:
                logEvent("game_start_4");
                break;
            case 5:
                logEvent("game_start_5");
                break;
            case 10:
                logEvent("game_start_10");
                break;
            case 15:
                logEvent("game_start_15");
                break;
            case 25:
                logEvent("game_start_25");
                break;
            case 50:
                logEvent("game_start_50");
                break;
            case 100:
                logEvent("game_start_100");
                break;
            default:
                break;
        }
    }


    public void logRemoteConfigException() {
        logEvent("remote_config_exception");
    }

    private void logEventWithFloat(String event, String key, float value) {
        Bundle params = new Bundle();
        params.putFloat(key, value);
        logEventBundle(event, params);
    }

    /**
     * A null or empty value sends the event with no parameter rather than an empty string.
     */
    private void logEventWithString(String event, String key, String value) {
        Bundle params = new Bundle();
        if (!TextUtils.isEmpty(value)) {
            params.putString(key, value);
        }
        logEventBundle(event, params);
    }

    /**
     * The empty flag key makes logEventWithFlag send the event with an empty Bundle.
     */
    private void logEvent(String event) {
        logEventWithFlag(event, "");
    }

    /**
     * The key becomes a long parameter fixed at 1, marking which flag was hit.
     */
    private void logEventWithFlag(String event, String key) {
        Bundle params = new Bundle();
        if (!TextUtils.isEmpty(key)) {
            params.putLong(key, 1);
        }
        logEventBundle(event, params);
    }

    /**
     * Events raised before the consent decision are dropped, not queued for later.
     */
    private void logEventBundle(String event, Bundle params) {
        if (consent.isDecided()) {
            analytics.logEvent(event, params);
        }
    }

    /**
     * These codes match StatisticsStore.recordResult: 2 draw, 3 win, 4 loss; any other code
     * reports "unknown".
     */
    private String resultName(int res) {
        switch (res) {
            case 2:
                return "player_draw";
            case 3:
                return "player_win";
            case 4:
                return "player_lost";
            default:
                return "unknown";
        }
    }
}
