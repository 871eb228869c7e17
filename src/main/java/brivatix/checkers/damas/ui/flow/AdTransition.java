/*
 * Decides whether an interstitial ad may be shown. canOpen needs consent, the ad manager's timing
 * check at the current time, and a loaded ad; when only the loaded ad is missing, it starts a load
 * and returns false. open does nothing; the ad is shown through showAd.
 */
package brivatix.checkers.damas.ui.flow;

import android.content.Context;

import brivatix.checkers.damas.model.AdManager;
import brivatix.checkers.damas.ui.GameActivity;

public class AdTransition implements Transition {
    private final AdManager ads;

    public AdTransition(AdManager ads) {
        this.ads = ads;
    }

    /**
     * Passes the current time and the listener to showInterstitial, and returns true without
     * waiting for the ad to close.
     */
    public boolean showAd(GameActivity activity, AdManager.AdClosedListener listener) {
        ads.showInterstitial(activity, System.currentTimeMillis(), listener);
        return true;
    }

    @Override
    public boolean canOpen(Context ctx) {
        if (!ads.isConsentGiven()) {
            return false;
        }

        if (!ads.shouldShowInterstitial(System.currentTimeMillis())) {
            return false;
        }

        if (ads.isInterstitialReady()) {
            return true;
        }
        // Not ready yet: start loading so it can be shown next time
        ads.loadInterstitial(ctx);
        return false;
    }

    @Override
    public void open(GameActivity ctx) {
    }
}
