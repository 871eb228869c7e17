/*
 * Runs the consent flow on the game screen from an undecided start. Asking for a new game after
 * one game brings the consent dialog. Its neutral button opens the terms and privacy page, its
 * positive button stores the decision and fetches config, and back closes the app undecided. The
 * game_counter and consent_status preferences show where the flow stands.
 */
package brivatix.checkers.damas.model;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.PreferenceManager;
import android.view.KeyEvent;

import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

import brivatix.checkers.damas.R;
import brivatix.checkers.damas.launch.Constants;
import brivatix.checkers.damas.model.purchase.ConsentDialogFragment;
import brivatix.checkers.damas.ui.GameScreen;
import brivatix.checkers.damas.ui.dialogs.NewGameDialog;

import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Consent on the game screen: the consent SDK stand-in answers that the location is unknown, so
 * the player is asked before a new game once a game was played.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    private GameScreen screen;

    @After
    public void tearDown() {
        if (screen != null) {
            screen.close();
        }
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private void start() {
        // consent_status is not written here, so a second start in the same test reads the status
        // the first run stored.
        prefs().edit().putBoolean("show_rules_dialog", false).commit();
        if (screen != null) {
            screen.close();
        }
        screen = new GameScreen();
    }

    private DialogFragment open(Class<?> type) {
        DialogFragment open = screen.openDialog();
        assertTrue("open: " + open, type.isInstance(open));
        return open;
    }

    /** Plays a game with two players from the new-game dialog, then asks for a new game. */
    private void playOneGameAndAskForANewOne() {
        open(NewGameDialog.class);
        screen.pick(4);
        GameScreen.idle();
        // Asking for a new game from the menu after one finished game is what brings the consent
        // dialog.
        assertTrue(shadowOf(screen.activity).clickMenuItem(R.id.action_new_game));
        GameScreen.idle();
    }

    private boolean bannerLoaded() throws Exception {
        Field loaded = AdView.class.getDeclaredField("loaded");
        loaded.setAccessible(true);
        return loaded.getBoolean(screen.activity.findViewById(R.id.adView));
    }

    @Test
    public void okGivesPersonalizedConsentFetchesAndGoesOnAndTheDecisionIsKept() throws Exception {
        // Set to -1 so the assert before the positive click shows nothing was fetched yet, and the
        // one after shows the fetch wrote 3.
        Constants.adsInterstitialGames = -1;
        start();
        assertEquals("asked at start, undecided", 2, prefs().getInt("consent_status", 0));
        assertFalse(bannerLoaded());
        playOneGameAndAskForANewOne();
        AlertDialog consent = (AlertDialog) open(ConsentDialogFragment.class).getDialog();

        // The neutral button opens the terms and privacy link and leaves the dialog showing.
        consent.getButton(BUTTON_NEUTRAL).performClick();
        GameScreen.idle();
        Intent page = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(screen.activity.getString(R.string.terms_and_privacy_link), page.getDataString());
        assertTrue(consent.isShowing());

        assertEquals(-1, Constants.adsInterstitialGames);
        consent.getButton(BUTTON_POSITIVE).performClick();
        GameScreen.idle();
        assertEquals(5, prefs().getInt("consent_status", 0));
        assertEquals("fetched from the defaults", 3, Constants.adsInterstitialGames);
        // The first analytics log entry is the consent_accepted event.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.startsWith("event consent_accepted "));
        open(NewGameDialog.class);

        // A restart reads the stored status 5: the banner loads at once, and a new game goes to
        // the new-game dialog without the consent dialog.
        start();
        assertTrue(bannerLoaded());
        playOneGameAndAskForANewOne();
        open(NewGameDialog.class);
    }

    @Test
    public void backOnTheConsentDialogClosesTheAppUndecided() {
        // One game is already counted, so the first new-game request brings the consent dialog
        // without a game being played.
        prefs().edit().putInt("game_counter", 1).commit();
        start();
        assertTrue(shadowOf(screen.activity).clickMenuItem(R.id.action_new_game));
        GameScreen.idle();
        AlertDialog consent = (AlertDialog) open(ConsentDialogFragment.class).getDialog();
        // A full back press, key down then key up, on the dialog finishes the activity and leaves
        // the status at 2.
        consent.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        consent.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.activity.isFinishing());
        assertEquals(2, prefs().getInt("consent_status", 0));
    }
}
