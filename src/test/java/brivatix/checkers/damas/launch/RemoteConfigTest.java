/*
 * Starts the game screen with chosen consent preferences and checks two things: the values
 * Constants holds once the screen is up are the defaults, and which analytics events are logged.
 * Events are read from the log under the FirebaseAnalytics tag, using the second space-separated
 * word of each message as the event name.
 */
package brivatix.checkers.damas.launch;

import android.support.v7.preference.PreferenceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import brivatix.checkers.damas.ui.GameScreen;
import brivatix.checkers.damas.ui.dialogs.RulesDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Remote Config and analytics through their stand-ins: Constants takes the defaults the code
 * hands to Remote Config, and analytics events other than the first-launch rules event go out
 * only once consent is decided.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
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
        if (screen != null) {
            screen.close();
        }
        screen = new GameScreen();
    }

    private static List<String> events() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            // For a message such as "event consent_accepted ...", index 1 is the event name.
            events.add(item.msg.split(" ")[1]);
        }
        return events;
    }

    @Test
    public void constantsTakeTheDefaultsHandedToRemoteConfig() {
        // Each constant read below is first set to -1 or empty, so each assert shows a value
        // written while the screen started, not one left over from earlier.
        Constants.expertLevel = Constants.hardLevel = Constants.mediumLevel = -1;
        Constants.expertBonus = Constants.hardBonus = Constants.mediumBonus = Constants.easyBonus = -1;
        Constants.adsInterstitialTime = Constants.adsInterstitialGames = -1;
        Constants.rateAppStore = Constants.rateAppFirstTime = Constants.rateAppNextTime = -1;
        Constants.queenScore = Constants.draughtScore = -1;
        Constants.spanishPlayableColor = "";
        start(5);
        assertEquals(4, Constants.expertLevel);
        assertEquals(2, Constants.hardLevel);
        assertEquals(1, Constants.mediumLevel);
        assertEquals(2, Constants.expertBonus);
        assertEquals(2, Constants.hardBonus);
        assertEquals(2, Constants.mediumBonus);
        assertEquals(4, Constants.easyBonus);
        assertEquals(110, Constants.adsInterstitialTime);
        assertEquals(3, Constants.adsInterstitialGames);
        assertEquals(4, Constants.rateAppStore);
        assertEquals(20, Constants.rateAppFirstTime);
        assertEquals(18, Constants.rateAppNextTime);
        assertEquals("white", Constants.spanishPlayableColor);
        assertEquals(4, Constants.queenScore);
        assertEquals(2, Constants.draughtScore);
    }

    @Test
    public void analyticsEventsAreSentOnlyOnceConsentIsDecided() {
        // A first launch: the rules, then a game, all before the consent decision; only the
        // first-launch rules event is sent at once.
        screen = new GameScreen();
        assertTrue(screen.openDialog() instanceof RulesDialog);
        // The first pick answers the rules dialog, and the second picks two players in the
        // new-game dialog.
        pick(0);
        pick(4);
        assertEquals(Collections.singletonList("rules_select_first_time"), events());

        // After a restart with status 5 stored, a new game sends its game-start events.
        start(5);
        pick(4);
        // Both names must be found in the log; the failure message lists every event logged.
        assertTrue(events().toString(), events().contains("game_start_2"));
        assertTrue(events().toString(), events().contains("game_start"));
    }

    /** Picks an item of the open list dialog. */
    private void pick(int item) {
        screen.pick(item);
        GameScreen.idle();
    }
}
