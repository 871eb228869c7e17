/*
 * Drives the game screen through the prompts that can follow a finished game: the rate question,
 * the rate-app dialog and the promo dialog. start stores preferences that keep the rules dialog
 * and consent out of the way, sets the games-played count and opens a new screen. playAndEnd
 * starts a two-player game and sets its end state. Each test then checks which dialog openDialog
 * returns next and which page was started. Two tests call shouldShowRate and shouldShow directly
 * with chosen clock values to pin down their bounds.
 */
package brivatix.checkers.damas;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.PreferenceManager;
import android.widget.RatingBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import brivatix.checkers.damas.launch.Constants;
import brivatix.checkers.damas.launch.GameSettings;
import brivatix.checkers.damas.ui.GameScreen;
import brivatix.checkers.damas.ui.dialogs.NewGameDialog;
import brivatix.checkers.damas.ui.rate.RateAppDialog;
import brivatix.checkers.damas.ui.rate.RateManager;
import brivatix.checkers.damas.ui.rate.RateQuestionDialog;
import brivatix.checkers.damas.ui.sudoku.SudokuPromo;
import brivatix.checkers.damas.ui.sudoku.SudokuPromoDialog;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The prompts a new game brings after the human won: the rate question and the chess promo, on
 * the game screen. The player has seen the rules dialog and decided on consent, so neither comes
 * first.
 */
@RunWith(RobolectricTestRunner.class)
public class PromptsTest {
    private static final long MINUTE = TimeUnit.MINUTES.toMillis(1);
    private static final long HOUR = TimeUnit.HOURS.toMillis(1);
    private GameScreen screen;

    @After
    public void tearDown() {
        if (screen != null) {
            screen.close();
        }
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static SharedPreferences.Editor prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app()).edit();
    }

    /** Starts the game screen with this many games played before. */
    private void start(int gamesPlayed) {
        prefs().putBoolean("show_rules_dialog", false).putInt("consent_status", 5)
                .putInt("game_counter", gamesPlayed).commit();
        // A test may start twice; the earlier screen is closed first, so only one screen is open
        // at a time.
        if (screen != null) {
            screen.close();
        }
        screen = new GameScreen();
    }

    /** Picks two players in the new-game dialog; the game ends as the game ends it, won by a human. */
    private void playAndWin() {
        playAndEnd(3);
    }

    /** As playAndWin, with the game's end state: 3 won by the human, 4 won by the computer. */
    private void playAndEnd(int state) {
        open(NewGameDialog.class);
        screen.pick(4);
        GameScreen.idle();
        CheckersGame.getInstance().setState(state);
        // The end state goes straight onto the running game, and the looper then runs 700 ms of
        // main-thread tasks so the prompts posted after the end get shown.
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
    }

    private DialogFragment open(Class<?> type) {
        DialogFragment open = screen.openDialog();
        assertTrue("open: " + open, type.isInstance(open));
        return open;
    }

    private static void click(DialogFragment dialog, int button) {
        ((AlertDialog) dialog.getDialog()).getButton(button).performClick();
        GameScreen.idle();
    }

    private void rate(float stars) {
        ((RatingBar) open(RateQuestionDialog.class).getDialog().findViewById(R.id.rate_app_rating_bar))
                .setRating(stars);
        GameScreen.idle();
    }

    private String startedPage() {
        return shadowOf(screen.activity).getNextStartedActivity().getDataString();
    }

    @Test
    public void rateAfterAHighRatingOpensTheStorePageAndIsNeverAskedAgain() {
        // Two games before this one and a last prompt an hour back are enough for the rate
        // question to follow this win.
        prefs().putLong("rate_app_dialog_show_time", System.currentTimeMillis() - HOUR).commit();
        start(2);
        playAndWin();
        // A rating of rateAppStore stars leads to the rate-app dialog; its positive button opens
        // the store page.
        rate(Constants.rateAppStore);
        click(open(RateAppDialog.class), BUTTON_POSITIVE);
        assertEquals("market://details?id=brivatix.checkers.damas", startedPage());
        assertNull(screen.openDialog());

        // Even with the prompt time set to 1, long past, and ten games played, the rate question
        // does not come again.
        prefs().putLong("rate_app_dialog_show_time", 1).commit();
        start(10);
        playAndWin();
        open(NewGameDialog.class);
    }

    @Test
    public void laterGoesOnToANewGameAndAsksAgainAfterTheInterval() {
        prefs().putLong("rate_app_dialog_show_time", System.currentTimeMillis() - HOUR).commit();
        start(2);
        playAndWin();
        rate(5);
        // The negative button closes the rate-app dialog, goes on to the new-game dialog and
        // starts no page.
        click(open(RateAppDialog.class), BUTTON_NEGATIVE);
        open(NewGameDialog.class);
        assertNull(shadowOf(screen.activity).getNextStartedActivity());

        // The last prompt is set one minute more than rateAppNextTime hours back, so the interval
        // has passed.
        prefs().putLong("rate_app_dialog_show_time",
                System.currentTimeMillis() - TimeUnit.HOURS.toMillis(Constants.rateAppNextTime) - MINUTE).commit();
        start(5);
        playAndEnd(4); // a lost game ends the game too
        open(RateQuestionDialog.class);
    }

    @Test
    public void aLowRatingGoesOnToANewGameAndEndsThePrompts() {
        prefs().putLong("rate_app_dialog_show_time", System.currentTimeMillis() - HOUR).commit();
        start(2);
        playAndWin();
        // One star below rateAppStore skips the rate-app dialog and goes straight to the new-game
        // dialog.
        rate(Constants.rateAppStore - 1);
        open(NewGameDialog.class);

        // The prompt time is long past and ten games are played, yet the new-game dialog comes
        // first, because a low rating ended the prompts.
        prefs().putLong("rate_app_dialog_show_time", 1).commit();
        start(10);
        playAndWin();
        open(NewGameDialog.class);
    }

    @Test
    public void theGameCountAndTheIntervalGateTheRateQuestion() {
        GameSettings.loadPreferences(app());
        long t = 1000000;
        // first is rateAppFirstTime minutes and next is rateAppNextTime hours, both in
        // milliseconds, counted from the stored time t.
        long first = TimeUnit.MINUTES.toMillis(Constants.rateAppFirstTime);
        long next = TimeUnit.HOURS.toMillis(Constants.rateAppNextTime);
        prefs().putLong("rate_app_dialog_show_time", t).commit();
        // With no rate_app_dialog count stored, the question needs at least 3 games and at least
        // first ms since t. Both bounds are inclusive: 3 games at exactly t + first gives true.
        RateManager never = new RateManager(app());
        assertFalse(never.shouldShowRate(2, t + first));
        assertFalse(never.shouldShowRate(3, t + first - 1));
        assertTrue(never.shouldShowRate(3, t + first));

        // A stored count of 1 raises the game bound to 6 and the wait to next ms.
        prefs().putInt("rate_app_dialog", 1).commit();
        RateManager once = new RateManager(app());
        assertFalse(once.shouldShowRate(5, t + next));
        assertFalse(once.shouldShowRate(6, t + next - 1));
        assertTrue(once.shouldShowRate(6, t + next));

        prefs().putInt("rate_app_dialog", 5).commit();
        assertFalse(new RateManager(app()).shouldShowRate(100, t + 100 * next));
    }

    @Test
    public void installOnThePromoOpensTheStorePageAndItIsNotOfferedAgain() {
        prefs().putLong("sudoku_promo_show_time", System.currentTimeMillis() - 91 * MINUTE).commit();
        start(0);
        playAndWin();
        click(open(SudokuPromoDialog.class), BUTTON_POSITIVE);
        assertEquals("market://details?id=com.example.chess", startedPage());
        assertNull(screen.openDialog());

        // Even 25 hours after the last promo time, past the 24-hour wait, the new-game dialog
        // comes instead of the promo.
        prefs().putLong("sudoku_promo_show_time", System.currentTimeMillis() - 25 * HOUR).commit();
        start(0);
        playAndWin();
        open(NewGameDialog.class);
    }

    @Test
    public void laterOnThePromoGoesOnToANewGame() {
        prefs().putLong("sudoku_promo_show_time", System.currentTimeMillis() - 91 * MINUTE).commit();
        start(0);
        playAndWin();
        click(open(SudokuPromoDialog.class), BUTTON_NEGATIVE);
        open(NewGameDialog.class);
        assertNull(shadowOf(screen.activity).getNextStartedActivity());
    }

    @Test
    public void thePromoWaitsItsDelayAndComesAtMostTwiceAndNeverOnceInstalled() {
        long t = 1000000;
        prefs().putLong("sudoku_promo_show_time", t).commit();
        // These bounds are exclusive: at exactly t + 90 minutes the promo is not due, and one
        // millisecond later it is.
        assertFalse(new SudokuPromo(app()).shouldShow(t + 90 * MINUTE));
        assertTrue(new SudokuPromo(app()).shouldShow(t + 90 * MINUTE + 1));
        // After one showing the wait becomes 24 hours; after two showings the promo stays off,
        // checked here at 100 hours.
        prefs().putInt("sudoku_promo_counter", 1).commit();
        assertFalse(new SudokuPromo(app()).shouldShow(t + 24 * HOUR));
        assertTrue(new SudokuPromo(app()).shouldShow(t + 24 * HOUR + 1));
        prefs().putInt("sudoku_promo_counter", 2).commit();
        assertFalse(new SudokuPromo(app()).shouldShow(t + 100 * HOUR));

        prefs().putInt("sudoku_promo_counter", 0).commit();
        // With the counter back at 0, a package of this name registered with the package manager
        // keeps the promo off.
        PackageInfo chess = new PackageInfo();
        chess.packageName = "com.brivatix.chess.chessgame";
        shadowOf(app().getPackageManager()).installPackage(chess);
        assertFalse(new SudokuPromo(app()).shouldShow(t + 100 * HOUR));
    }
}
