package brivatix.checkers.damas.launch;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.preference.PreferenceManager;

import brivatix.checkers.damas.R;
import brivatix.checkers.damas.rules.Rules;

/**
 * The type Game settings.
 */
public class GameSettings {
    /**
     * The constant boardTheme.
     */
    public static int boardTheme = R.style.BoardBrown;
    /**
     * The constant soundEnabled.
     */
    public static boolean soundEnabled = true;
    /**
     * The constant helpEnabled.
     */
    public static boolean helpEnabled = true;
    /**
     * The constant captureAnimation.
     */
    public static boolean captureAnimation = true;
    /**
     * The constant showRulesDialog.
     */
    public static boolean showRulesDialog = true;
    /**
     * The constant startTime.
     */
    public static final long startTime = System.currentTimeMillis();
    /**
     * The constant adsLastShown.
     */
    public static long adsLastShown;
    /**
     * The constant adsGameCounter.
     */
    public static int adsGameCounter;
    /**
     * The constant gameCounter.
     */
    public static int gameCounter;
    /**
     * This caches the "rate_app_success" preference. markRateAppSuccess sets both, so
     * isRateAppSuccess needs no reload.
     */
    private static boolean rateAppSuccess;

    /**
     * This holds the last board picker value read. getBoardPicker passes it as the default, so a
     * missing preference keeps it (0 before the first read).
     */
    private static int boardPicker;

    /**
     * Load preferences.
     *
     * @param context the context
     */
    public static void loadPreferences(Context context) {
        // Each default here equals the matching field's initial value, so a fresh install behaves
        // the same before and after this load.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        soundEnabled = preferences.getBoolean("sound", true);
        helpEnabled = preferences.getBoolean("help", true);
        captureAnimation = preferences.getBoolean("capture_animation", true);

        adsLastShown = preferences.getLong("ads_last_shown", 0);
        adsGameCounter = preferences.getInt("ads_game_counter", 0);
        gameCounter = preferences.getInt("game_counter", 0);

        showRulesDialog = preferences.getBoolean("show_rules_dialog", true);
        rateAppSuccess = preferences.getBoolean("rate_app_success", false);
        getBoardPicker(context);
    }

    public static int getBoardPicker(Context context) {
        boardPicker = getIntPref(context, "pref_board_picker", boardPicker);
        return boardPicker;
    }

    /**
     * Save rules.
     *
     * @param context the context
     * @param rules   the rules
     */
    public static void saveRules(Context context, Rules rules) {
        // Cleared before the editor is filled, so the same false value is persisted under
        // "show_rules_dialog".
        showRulesDialog = false;

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();

        // The capture type is stored in string form; readers must parse it back rather than use
        // getInt.
        editor.putString("capture_type", String.valueOf(rules.getCaptureType()));
        editor.putBoolean("capture_backward", rules.isCaptureBackward());
        editor.putString("queen_moves_type", rules.getQueenMovesType());
        editor.putString("player_type", rules.getPlayerType());
        editor.putBoolean("white_player_starts", rules.isWhiteStarts());
        editor.putBoolean("first_field_light", rules.isFirstFieldLight());
        editor.putString("playable_field_color", rules.getPlayableFieldColor());
        editor.putBoolean("show_rules_dialog", showRulesDialog);

        editor.putBoolean("diagonal_moves", rules.hasDiagonalMoves());
        editor.putString("rules_type", rules.getRulesType());

        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // an immediate read sees these values.
        editor.apply();
    }

    /**
     * Put long pref.
     *
     * @param context the context
     * @param key     the key
     * @param value   the value
     */
    public static void putLongPref(Context context, String key, long value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putLong(key, value).apply();
    }

    /**
     * Put int pref.
     *
     * @param context the context
     * @param key     the key
     * @param value   the value
     */
    public static void putIntPref(Context context, String key, int value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(key, value).apply();
    }

    /**
     * Put boolean pref.
     *
     * @param context the context
     * @param key     the key
     * @param value   the value
     */
    public static void putBooleanPref(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(key, value).apply();
    }

    /**
     * Put string pref.
     *
     * @param context the context
     * @param key     the key
     * @param value   the value
     */
    public static void putStringPref(Context context, String key, String value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(key, value).apply();
    }

    /**
     * Increment game counter.
     *
     * @param context the context
     */
    public static void incrementGameCounter(Context context) {
        // Both counters rise together and are written straight away, keeping the static fields and
        // the preferences equal.
        adsGameCounter++;
        gameCounter++;
        putIntPref(context, "ads_game_counter", adsGameCounter);
        putIntPref(context, "game_counter", gameCounter);
    }

    /**
     * Gets int pref.
     *
     * @param context      the context
     * @param key          the key
     * @param defaultValue the default value
     * @return the int pref
     */
    public static int getIntPref(Context context, String key, int defaultValue) {
        // The key must hold an int; SharedPreferences throws ClassCastException if another type is
        // stored under it.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
    }

    /**
     * Gets long pref.
     *
     * @param context      the context
     * @param key          the key
     * @param defaultValue the default value
     * @return the long pref
     */
    public static long getLongPref(Context context, String key, long defaultValue) {
        // As with getIntPref, the stored type under the key must be long.
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(key, defaultValue);
    }

    /**
     * Gets string pref.
     *
     * @param context      the context
     * @param key          the key
     * @param defaultValue the default value
     * @return the string pref
     */
    public static String getStringPref(Context context, String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    /**
     * Is rate app success boolean.
     *
     * @return the boolean
     */
    public static boolean isRateAppSuccess() {
        return rateAppSuccess;
    }

    /**
     * Mark rate app success.
     *
     * @param context the context
     */
    public static void markRateAppSuccess(Context context) {
        rateAppSuccess = true;
        putBooleanPref(context, "rate_app_success", true);
    }
}
