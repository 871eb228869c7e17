/*
 * Loads game tuning values, such as computer levels and bonuses, ad pacing, rating prompts, piece
 * scores and the playable color, from Firebase Remote Config into public static fields that other
 * code reads directly. fetch sets up the Remote Config instance and requests values with a two-day
 * cache. When a fetch succeeds, it activates them and copies each key into its field through
 * applyValues. Until that callback runs, or if it never does, the fields keep the values
 * initialised here.
 */
package brivatix.checkers.damas.launch;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import brivatix.checkers.damas.R;
import brivatix.checkers.damas.ui.GameActivity;

/**
 * These are tunable values with compiled-in defaults. fetch overwrites them from Remote Config, so
 * readers may see either set, depending on timing.
 */
public class Constants {
    public static long expertLevel = 4;
    public static long hardLevel = 2;
    public static long mediumLevel = 1;
    public static long expertBonus = 2;
    public static long hardBonus = 2;
    public static long mediumBonus = 2;
    public static long easyBonus = 4;
    public static long adsInterstitialTime = 110;
    public static long adsInterstitialGames = 3;
    public static long rateAppStore = 4;
    public static long rateAppFirstTime = 20;
    public static long rateAppNextTime = 18;
    public static String spanishPlayableColor = "white";
    public static long queenScore = 4;
    public static long draughtScore = 2;

    private static String queenScoreKey = "entity_queen_score";
    private static String draughtScoreKey = "entity_draught_score";

    public void fetch(final GameActivity activity) {
        FirebaseRemoteConfig mFirebaseRemoteConfig;
        try {
            // If getInstance throws, fetch returns quietly and every field keeps its compiled-in
            // value.
            mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        } catch (Exception e) {
            return;
        }
        mFirebaseRemoteConfig.setConfigSettings(
                new FirebaseRemoteConfigSettings.Builder().setDeveloperModeEnabled(false).build());
        // The XML resource supplies values for keys the fetched config lacks. A key found in
        // neither place reads as 0 or an empty string.
        mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);

        // Passing the activity ties the listener to it. If the activity stops before the fetch
        // completes, the callback is removed and nothing is applied.
        mFirebaseRemoteConfig
                .fetch(cacheExpiry(false))
                .addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        // applyValues runs only in this branch; otherwise every field keeps its
                        // previous value.
                        if (task.isSuccessful()) {
                            // Activation must come before applyValues, because getLong and
                            // getString read only the activated set, not the freshly fetched one.
                            mFirebaseRemoteConfig.activateFetched();
                            applyValues(mFirebaseRemoteConfig);
                        }
                    }
                });

    }

    /**
     * Each assignment replaces the compiled-in value outright. A key missing from both the remote
     * and the default config therefore sets its field to 0 or "".
     */
    private void applyValues(FirebaseRemoteConfig remoteConfig) {
        expertLevel = remoteConfig.getLong("computer_expert");
        hardLevel = remoteConfig.getLong("computer_hard");
        mediumLevel = remoteConfig.getLong("computer_medium");
        expertBonus = remoteConfig.getLong("computer_expert_bonus");
        hardBonus = remoteConfig.getLong("computer_hard_bonus");
        mediumBonus = remoteConfig.getLong("computer_medium_bonus");
        easyBonus = remoteConfig.getLong("computer_easy_bonus");
        adsInterstitialTime = remoteConfig.getLong("ads_interstitial_time");
        adsInterstitialGames = remoteConfig.getLong("ads_interstitial_games");
        rateAppStore = remoteConfig.getLong("rate_app_store");
        rateAppFirstTime = remoteConfig.getLong("rate_app_first_time");
        rateAppNextTime = remoteConfig.getLong("rate_app_next_time");
        spanishPlayableColor = remoteConfig.getString("spanish_playable_color");
        queenScore = remoteConfig.getLong(queenScoreKey);
        draughtScore = remoteConfig.getLong(draughtScoreKey);
    }

    private long cacheExpiry(boolean noCache) {
        // fetch always passes false, so the expiry used is always 172800 seconds.
        long cacheExpiry = 2 * 24 * 60 * 60; // 2 days in seconds.

        if (noCache) {
            // An expiry of zero makes the fetch ignore any cached config.
            cacheExpiry = 0;
        }

        return cacheExpiry;
    }
}
