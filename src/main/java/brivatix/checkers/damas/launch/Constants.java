package brivatix.checkers.damas.launch;

import com.google.android.gms.d.c;
import com.google.android.gms.d.g;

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
        com.google.firebase.d.a_2 mFirebaseRemoteConfig;
        try {
            mFirebaseRemoteConfig = com.google.firebase.d.a_2.a();
        } catch (Exception e) {
            return;
        }
        mFirebaseRemoteConfig.a(new com.google.firebase.d.e.a_2().a(false).a());
        mFirebaseRemoteConfig.a(R.xml.remote_config_defaults);

        mFirebaseRemoteConfig
                .a(cacheExpiry(false))
                .a(activity, new c<Void>() {
                    @Override
                    public void a(g<Void> task) {
                        // applyValues runs only in this branch; otherwise every field keeps its
                        // previous value.
                        if (task.b()) {
                            mFirebaseRemoteConfig.b();
                            applyValues(mFirebaseRemoteConfig);
                        }
                    }
                });

    }

    private void applyValues(com.google.firebase.d.a_2 remoteConfig) {
        expertLevel = remoteConfig.a("computer_expert");
        hardLevel = remoteConfig.a("computer_hard");
        mediumLevel = remoteConfig.a("computer_medium");
        expertBonus = remoteConfig.a("computer_expert_bonus");
        hardBonus = remoteConfig.a("computer_hard_bonus");
        mediumBonus = remoteConfig.a("computer_medium_bonus");
        easyBonus = remoteConfig.a("computer_easy_bonus");
        adsInterstitialTime = remoteConfig.a("ads_interstitial_time");
        adsInterstitialGames = remoteConfig.a("ads_interstitial_games");
        rateAppStore = remoteConfig.a("rate_app_store");
        rateAppFirstTime = remoteConfig.a("rate_app_first_time");
        rateAppNextTime = remoteConfig.a("rate_app_next_time");
        spanishPlayableColor = remoteConfig.b("spanish_playable_color");
        queenScore = remoteConfig.a(queenScoreKey);
        draughtScore = remoteConfig.a(draughtScoreKey);
    }

    private long cacheExpiry(boolean mode) {
        // fetch always passes false, so the expiry used is always 172800 seconds.
        long cacheExpiry = 2 * 24 * 60 * 60; // 2 days in seconds.

        if (mode) {
            cacheExpiry = 0;
        }

        return cacheExpiry;
    }
}
