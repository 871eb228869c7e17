package brivatix.checkers.damas.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.preference.PreferenceManager;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.concurrent.TimeUnit;

import brivatix.checkers.damas.R;
import brivatix.checkers.damas.launch.Constants;
import brivatix.checkers.damas.launch.GameSettings;
import brivatix.checkers.damas.model.purchase.ConsentManager;
import brivatix.checkers.damas.ui.GameActivity;

/**
 * Ads manager
 *
 * Manages the initialization and displays banner and interstitial.
 * Also keeps track of how often the interstitial should appear.
 */
public class AdManager {

    public interface AdClosedListener {
        /**
         * Called when the ad dialog is closed
         */
        void onAdClosed();
    }

    /** view containing the banner */
    private final AdView adView;
    /** interstitial ad cached */
    private InterstitialAd interstitial;
    /** responsible of providing the consent info */
    private final ConsentManager consent;
    /** notified when ad is closed */
    private AdClosedListener listener;

    /**
     * Grants the user with consent, so it sees personalized ads
     */
    public void grantConsent(Context context) {
        consent.acceptPersonalized(context);
    }

    /**
     * @return true if consent decision have been made, false otherwise
     */
    public boolean isConsentGiven() {
        return consent.isDecided();
    }

    /**
     * Banner ads initialize only once consent is decided; otherwise a consent update is requested
     * and the banner waits for a later initAds call.
     */
    public AdManager(GameActivity activity, AdView view, ConsentManager cm) {
        adView = view;
        consent = cm;
        // determine whether to initialize the mobile ads now
        // or wait until user gives their consent
        if (consent.isDecided()) {
            initAds(activity);
        } else {
            consent.requestConsentUpdate(activity);
        }
        // The interstitial is created on every start, whatever the consent state, but it is not
        // loaded here.
        setupInterstitial(activity);
        // prevent showing the first interstitial at start
        if (GameSettings.adsLastShown == 0L) {
            // Recording the start time as the last-shown time means the interval has to pass
            // before the first interstitial can appear, unless the games limit is reached first.
            recordShown(activity, GameSettings.startTime, 0);
        }
    }

    /**
     * Initializes the SDK and loads the banner
     *
     * @param context used to initialize the SDK
     */
    public void initAds(Context context) {
        MobileAds.initialize(context, "ca-app-pub-0000000000000000~0000000000");
        loadBanner(context);
    }

    /**
     * Loads an ad into the banner view
     *
     * @param context used to be passed to the builder
     */
    private void loadBanner(Context context) {
        AdRequest ad = buildAdRequest(context);
        adView.loadAd(ad);
    }

    /**
     * Checks whether the interstitial should be shown or not
     *
     * @param timestamp timestamp of current time
     * @return true if it's time to show, false otherwise
     */
    public boolean shouldShowInterstitial(long timestamp) {
        // Either condition is enough: enough games played since the last ad, or strictly more than
        // the interval elapsed since it was shown.
        return (GameSettings.adsGameCounter >= Constants.adsInterstitialGames ||
                timestamp - GameSettings.adsLastShown > getIntervalMillis());
    }

    /**
     * For example, an interval of 60 seconds gives 60000 milliseconds, matching the timestamps
     * compared in shouldShowInterstitial.
     */
    public long getIntervalMillis() {
        return TimeUnit.SECONDS.toMillis(Constants.adsInterstitialTime);
    }

    /**
     * Checks whether the interstitial can be shown
     *
     * @return true, if was loaded already, false otherwise.
     */
    public boolean isInterstitialReady() {
        return interstitial.isLoaded();
    }

    /**
     * Requests a new interstitial ad
     *
     * @param context used to build an ad request
     */
    public void loadInterstitial(Context context) {
        AdRequest ad = buildAdRequest(context);
        interstitial.loadAd(ad);
    }

    /**
     * Shows the interstitial and records the time it was shown.
     *
     * @param context   used for storing the last displayed time
     * @param timestamp timestamp of current time, will be stored to calculate later times
     * @param aListener notified when ad is closed
     */
    public void showInterstitial(Context context, long timestamp,
                                 AdClosedListener aListener) {
        // The listener is stored before showing so the close callback can reach it; it is never
        // cleared, so a close with no prior showInterstitial call would find it null.
        listener = aListener;
        // The time is recorded and the games counter reset before the ad displays, so a failed
        // display still counts as shown.
        recordShown(context, timestamp, 0);
        interstitial.show();
    }

    /**
     * Stores the last displayed time and resets the games counter
     *
     * @param context   used to write into preferences
     * @param timestamp timestamp of current time, to be written locally
     * @param games     new value of games counter
     */
    void recordShown(Context context, long timestamp, int games) {
        GameSettings.adsLastShown = timestamp;
        GameSettings.adsGameCounter = games;
        // store in preferences
        SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // The in-memory settings and the preferences are kept in step so the schedule survives a
        // restart; apply writes asynchronously.
        e.putLong("ads_last_shown", GameSettings.adsLastShown);
        e.putInt("ads_game_counter", GameSettings.adsGameCounter);
        e.apply();
    }

    /**
     * Initializes and configure the interstitial, but does not load.
     *
     * @param context used to create the ad
     */
    private void setupInterstitial(Context context) {
        interstitial = new InterstitialAd(context);
        interstitial.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            // notifies the listener
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // The listener must have been set by showInterstitial before this close callback
                // fires.
                listener.onAdClosed();
            }
        });
        interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
    }

    private AdRequest buildAdRequest(Context context) {
        AdRequest.Builder builder = new AdRequest.Builder()
                .addKeyword(context.getString(R.string.ads_keyword_game));
        // Statuses 1 (unknown) and 4 (non personalized) both add the npa extra, so ads stay
        // non-personalized until personalized consent is recorded.
        if (consent.isNonPersonalized()) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        // extra configuration of the request
        configureRequest(builder);
        // build the request
        return builder.build();
    }

    public void resumeBanner() {
        adView.resume();
    }

    public void pauseBanner() {
        adView.pause();
    }

    public void destroyBanner() {
        adView.destroy();
    }

    private static void configureRequest(AdRequest.Builder builder) {
    }

}
