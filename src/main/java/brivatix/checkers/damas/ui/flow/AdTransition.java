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
     * Always returns true; the listener is passed straight to showInterstitial.
     */
    public boolean showAd(GameActivity activity, AdManager.AdClosedListener listener) {
        long ts = System.currentTimeMillis();
        ads.showInterstitial(activity, ts, listener);
        return true;
    }

    @Override
    public boolean canOpen(Context ctx) {
        // Consent is checked first, so no interstitial is loaded without it.
        if (!ads.isConsentGiven()) {
            return false;
        }

        long ts = System.currentTimeMillis();
        if (!ads.shouldShowInterstitial(ts)) {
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
