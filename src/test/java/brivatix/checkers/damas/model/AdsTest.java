package brivatix.checkers.damas.model;

import android.support.v7.preference.PreferenceManager;

import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import brivatix.checkers.damas.CheckersGame;
import brivatix.checkers.damas.R;
import brivatix.checkers.damas.launch.Constants;
import brivatix.checkers.damas.launch.GameSettings;
import brivatix.checkers.damas.model.purchase.ConsentManager;
import brivatix.checkers.damas.ui.GameScreen;
import brivatix.checkers.damas.ui.dialogs.NewGameDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Ads on the game screen through the ads stand-ins: the banner follows the screen, and an
 * interstitial comes before a new game once consent is decided and a limit is reached.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private GameScreen screen;

    @After
    public void tearDown() {
        if (screen != null) {
            screen.close();
        }
    }

    private void start(int consentStatus) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("show_rules_dialog", false).putInt("consent_status", consentStatus).commit();
        screen = new GameScreen();
        // The session's ad schedule: an interstitial was just shown, and one game short of the limit.
        GameSettings.adsLastShown = System.currentTimeMillis();
        GameSettings.adsGameCounter = (int) Constants.adsInterstitialGames - 1;
    }

    /** Asks for a new game and picks two players; returns the game that runs right after the click. */
    private CheckersGame newGame() {
        screen.activity.startNewGame();
        GameScreen.idle();
        assertTrue(screen.openDialog() instanceof NewGameDialog);
        screen.pick(4);
        return CheckersGame.getInstance();
    }

    private static boolean flag(Object stub, String name) throws Exception {
        Field field = stub.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.getBoolean(stub);
    }

    @Test
    public void anInterstitialComesBeforeANewGameAtTheLimitAndTheBannerFollowsTheScreen() throws Exception {
        start(5);
        AdView banner = (AdView) screen.activity.findViewById(R.id.adView);
        assertTrue(flag(banner, "loaded"));
        assertFalse(flag(banner, "paused"));

        // At the limit with no interstitial ready: one is loaded and this game starts at once.
        CheckersGame before = CheckersGame.getInstance();
        CheckersGame first = newGame();
        assertNotSame(before, first);
        GameScreen.idle();

        // Now it is shown, and the game starts only when it closes.
        assertSame(first, newGame());
        assertEquals(0, GameSettings.adsGameCounter);
        GameScreen.idle();
        assertNotSame(first, CheckersGame.getInstance());

        screen.controller.pause();
        assertTrue(flag(banner, "paused"));
        screen.controller.resume();
        assertFalse(flag(banner, "paused"));
    }

    @Test
    public void withoutAConsentDecisionNoAdsComeEvenPastTheLimit() throws Exception {
        start(1);
        assertFalse(flag(screen.activity.findViewById(R.id.adView), "loaded"));
        // Past the limit each pick starts its game at once (the consent dialog would come first
        // from the chain, so the picks go straight to the new-game dialog's listener).
        for (int i = 0; i < 2; i++) {
            CheckersGame before = CheckersGame.getInstance();
            screen.activity.onNewGameSelected(4);
            assertNotSame(before, CheckersGame.getInstance());
            GameScreen.idle();
        }
    }

    @Test
    public void eitherTheGamesOrTheTimeLimitMakesTheInterstitialDue() {
        start(5);
        AdManager ads = new AdManager(screen.activity, (AdView) screen.activity.findViewById(R.id.adView), new ConsentManager(screen.activity));
        long shown = GameSettings.adsLastShown;
        long interval = TimeUnit.SECONDS.toMillis(Constants.adsInterstitialTime);
        assertFalse(ads.shouldShowInterstitial(shown + interval));
        assertTrue(ads.shouldShowInterstitial(shown + interval + 1));
        GameSettings.adsGameCounter++;
        assertTrue(ads.shouldShowInterstitial(shown));
    }
}
