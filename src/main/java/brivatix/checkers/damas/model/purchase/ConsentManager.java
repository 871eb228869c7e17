package brivatix.checkers.damas.model.purchase;

import android.app.Activity;
import android.content.Context;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import brivatix.checkers.damas.launch.GameSettings;
import brivatix.checkers.damas.launch.LaunchParams;
import brivatix.checkers.damas.ui.GameActivity;

/**
 * Loads the consent info and stores it.
 */
public class ConsentManager extends ConsentFormListener {

    // the consent info
    private final ConsentInformation consentInfo;
    // descriptive form object
    private ConsentForm form;
    // 1: unknown, 2: needs update, 3: basic, 4: non personalized, 5: personalized;
    // we start giving non personalized ads by default
    private int status;

    /**
     * Status is restored from settings, defaulting to 1 (unknown) on first run.
     */
    public ConsentManager(Activity activity) {
        consentInfo = ConsentInformation.getInstance(activity);
        status = GameSettings.getIntPref(activity, "consent_status", 1);
    }

    /**
     * Grants the user with consent, so it sees personalized ads
     */
    public void acceptPersonalized(Context context) {
        // The consent SDK and the local status are both updated so later requests and restarts
        // agree.
        consentInfo.setConsentStatus(ConsentStatus.PERSONALIZED);
        setStatus(5, context);
    }

    /**
     * Requests the status of the consent for the current user to Google.
     */
    public void requestConsentUpdate(final GameActivity activity) {
        // list of publisher ids on AdMob
        String[] publisherIds = {"pub-0000000000000000"};

        consentInfo.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus status) {
                // The activity is notified only after the new status is stored, so it reads the
                // updated value.
                applyConsentStatus(activity, status, activity.getAnalytics());
                activity.checkAdConsent();
            }

            @Override
            public void onFailedToUpdateConsentInfo(String s) {
                // the consent info couldn't be updated
            }
        });
    }

    /**
     * Forwards the callback to the consent form
     */
    @Override
    public void onConsentFormLoaded() {
        form.show();
    }

    /**
     * Unknown -> needs an update (if is EEA), otherwise basic consent
     * Non_Personalised -> store. non-personalized ads forced.
     * Personalised -> store. personalized ads forced.
     *
     * @param consentStatus new status
     */
    private void applyConsentStatus(Context context, ConsentStatus consentStatus,
                                    LaunchParams params) {
        switch (consentStatus) {
            case UNKNOWN:
                // Only users whom the SDK reports as needing a decision get status 2; everyone
                // else gets basic consent and the launch params are told no consent is needed.
                if (consentInfo.isRequestLocationInEeaOrUnknown()) {
                    setStatus(2, context);
                } else {
                    // no further information is required
                    setStatus(3, context);
                    params.logConsentNotNeeded();
                }
                break;
            case NON_PERSONALIZED:
                setStatus(4, context);
                break;
            case PERSONALIZED:
                setStatus(5, context);
                break;
            default:
                break;
        }
    }

    /**
     * Each change is persisted immediately so the constructor can restore it.
     */
    public void setStatus(int newStatus, Context context) {
        status = newStatus;
        GameSettings.putIntPref(context, "consent_status", newStatus);
    }

    public boolean isUnknown() {
        // Despite the name, this is true only for status 2 (needs update), not for status 1.
        return status == 2;
    }

    /**
     * Status 2 and the initial status 1 count as undecided, which keeps ads uninitialized.
     */
    public boolean isDecided() {
        return status == 5 ||
                status == 4 ||
                status == 3;
    }

    public boolean isNonPersonalized() {
        return status == 4 ||
                status == 1;
    }

    @Override
    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {

    }

    @Override
    public void onConsentFormError(String errorDescription) {
        // The consent form would not load
    }

    @Override
    public void onConsentFormOpened() {
    }

}
