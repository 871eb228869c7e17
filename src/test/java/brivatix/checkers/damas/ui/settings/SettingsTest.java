/*
 * Robolectric tests of the settings screen. They check how the game applies its result, how rule
 * presets and single rules update each other, the board picker, and the store entries.
 * openSettings takes the intent the game started for result with request code 1 and builds
 * SettingsActivity from it. returnToGame presses home, checks RESULT_OK and delivers that result
 * to the game, since both activities are built separately here. openSettingsAlone opens settings
 * without a game. The tests read the default shared preferences, where the fragment stores its
 * values.
 */
package brivatix.checkers.damas.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import brivatix.checkers.damas.CheckersGame;
import brivatix.checkers.damas.R;
import brivatix.checkers.damas.launch.GameSettings;
import brivatix.checkers.damas.ui.GameActivity;
import brivatix.checkers.damas.ui.GameScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen, opened from the game, and what the game takes from its result. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class SettingsTest {
    private GameScreen screen;
    /**
     * Controller of the settings activity shown last, destroyed in tearDown or by a test that
     * reopens it.
     */
    private ActivityController<SettingsActivity> settings;
    private SettingsFragment fragment;
    /**
     * The intent the game used to start settings; returnToGame hands the result back for this same
     * request.
     */
    private Intent started;

    @Before
    public void setUp() {
        // GameSettings keeps these in static fields, so each test sets them to the same start
        // values.
        GameSettings.showRulesDialog = true;
        GameSettings.gameCounter = 0;
    }

    @After
    public void tearDown() {
        // Tests that open settings alone build no screen, and one test never opens settings, so
        // both are checked for null.
        if (settings != null) {
            settings.pause().stop().destroy();
        }
        if (screen != null) {
            screen.close();
        }
    }

    @Test
    public void settingsFromTheActionBarChangeTheRunningGame() {
        // Picks positions 0 and 4 on a new screen, the same two picks the second test makes to get
        // a game that is playing.
        GameActivity game = startTwoPlayerGame();
        CheckersGame running = game.getGame();
        assertTrue(shadowOf(game).clickMenuItem(R.id.settings));
        openSettings(game);

        // After capture type 2 the rules preset reads russian.
        choose(fragment.captureType, "2");
        assertEquals("russian", fragment.rulesType.getValue());
        // One step right from the default classic board selects green, the same move the picker
        // test traces from stone through classic to green.
        pickerView(R.id.arrow_right).performClick();
        // Each click toggles a checkbox that starts on, so the game later reads all three as off.
        fragment.findPreference("sound").performClick();
        fragment.findPreference("help").performClick();
        fragment.findPreference("capture_animation").performClick();

        returnToGame(game);
        assertNull("no new game is offered", screen.openDialog());
        // The running game object is kept, and its rules take the new capture type.
        assertSame(running, game.getGame());
        assertEquals(2, game.getGame().getRules().getCaptureType());
        assertFalse(GameSettings.soundEnabled);
        assertFalse(GameSettings.helpEnabled);
        assertFalse(GameSettings.captureAnimation);
        // The two board images must differ at pixel (0, 0) first, so the next check can tell which
        // one is drawn.
        assertNotEquals(boardPixel(R.drawable.board_classic), boardPixel(R.drawable.board_green));
        assertEquals(boardPixel(R.drawable.board_green), screen.drawnBoardPixel());
    }

    @Test
    public void aNewGameIsOfferedWhenNoGameRunsOrTheBoardChanges() {
        screen = new GameScreen();
        GameActivity game = screen.activity;
        // Dismissing the first dialog leaves the game idle, with no game running.
        screen.openDialog().dismiss();
        GameScreen.idle();
        assertTrue(game.getGame().isIdle());
        shadowOf(game).clickMenuItem(R.id.settings);
        openSettings(game);
        returnToGame(game);
        assertNotNull("a new game is offered while none runs", screen.openDialog());

        pickItem(0);
        pickItem(4);
        assertTrue(game.getGame().isPlaying());
        shadowOf(game).clickMenuItem(R.id.settings);
        openSettings(game);
        // A new rules preset here changes the board, unlike the capture type in the first test.
        choose(fragment.rulesType, "italian");
        returnToGame(game);
        assertNotNull("a new game is offered for the new board", screen.openDialog());
    }

    @Test
    public void aPresetSetsItsRulesAndAnEditSelectsThePresetItNowEquals() {
        openSettingsAlone();
        // Choosing the English preset sets the dependent rules and the player, and stores
        // white_player_starts as false.
        choose(fragment.rulesType, "english");
        assertFalse(fragment.captureBackward.isChecked());
        assertEquals("2", fragment.captureType.getValue());
        assertEquals("checkers", fragment.queenMovesType.getValue());
        assertEquals("black", fragment.playerType.getValue());
        assertEquals("english", prefs().getString("rules_type", null));
        assertFalse(prefs().getBoolean("white_player_starts", true));

        // English with long queen moves that stop behind the piece is the German preset, played as white.
        choose(fragment.queenMovesType, "german");
        // The preset is detected from the edited rules, and the player follows it, switching to
        // white.
        assertEquals("german", fragment.rulesType.getValue());
        assertEquals("white", fragment.playerType.getValue());
        assertEquals("german", prefs().getString("rules_type", null));

        // Backward capture matches no preset, so the summary shows the own-rules text.
        fragment.captureBackward.performClick();
        assertTrue(fragment.captureBackward.isChecked());
        assertEquals(fragment.getString(R.string.own_rules), fragment.rulesType.getSummary());
    }

    @Test
    public void queenCapturePriorityIsEnabledOnlyWhenCapturingIsCompulsory() {
        // Written before the screen opens, so the fragment starts with capture type 3.
        prefs().edit().putString("capture_type", "3").commit();
        openSettingsAlone();
        assertFalse(fragment.queenCapturePriority.isEnabled());
        // Type 1 enables the priority option and type 3 disables it again.
        choose(fragment.captureType, "1");
        assertTrue(fragment.queenCapturePriority.isEnabled());
        choose(fragment.captureType, "3");
        assertFalse(fragment.queenCapturePriority.isEnabled());
    }

    @Test
    public void theBoardPickerArrowsCycleThePreviewsAndKeepTheChoice() {
        openSettingsAlone();
        // Classic is shown when no board has been chosen; left gives stone, and two steps right
        // from there give green.
        assertEquals(R.drawable.board_classic, preview());
        pickerView(R.id.arrow_left).performClick();
        assertEquals(R.drawable.board_stone, preview());
        pickerView(R.id.arrow_right).performClick();
        pickerView(R.id.arrow_right).performClick();
        assertEquals(R.drawable.board_green, preview());
        // The green board is stored as index 1.
        assertEquals(1, prefs().getInt("pref_board_picker", -1));

        // Reopening after destroy shows the board read back from the stored index.
        settings.pause().stop().destroy();
        openSettingsAlone();
        assertEquals(R.drawable.board_green, preview());
    }

    @Test
    public void rateAndSudokuEntriesOpenTheirStorePages() {
        openSettingsAlone();
        fragment.findPreference("rate_app").performClick();
        // The store page uses the app's own package; the next entry uses the other package.
        assertStorePage("brivatix.checkers.damas", shadowOf(settings.get()).getNextStartedActivity());
        fragment.findPreference("play_sudoku").performClick();
        assertStorePage("com.example.chess", shadowOf(settings.get()).getNextStartedActivity());
    }

    // --- steps as the user takes them ---

    private GameActivity startTwoPlayerGame() {
        screen = new GameScreen();
        pickItem(0);
        pickItem(4);
        return screen.activity;
    }

    private void pickItem(int position) {
        // Idling after each pick runs the work the pick posted.
        screen.pick(position);
        GameScreen.idle();
    }

    private void openSettings(Activity from) {
        // The game must have just started settings for result; otherwise this record is missing or
        // carries another code.
        ShadowActivity.IntentForResult forResult = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(1, forResult.requestCode);
        started = forResult.intent;
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
        // Built with the game's intent, as when opened from the game.
        show(Robolectric.buildActivity(SettingsActivity.class, started));
    }

    private void openSettingsAlone() {
        show(Robolectric.buildActivity(SettingsActivity.class));
    }

    private void show(ActivityController<SettingsActivity> controller) {
        // setup takes the activity through create, start and resume; idling then lets the fragment
        // finish before it is looked up.
        settings = controller.setup();
        GameScreen.idle();
        fragment = (SettingsFragment) settings.get().getSupportFragmentManager().findFragmentById(R.id.settings_fragment);
    }

    /** As the list dialog does when an entry is picked. */
    private static void choose(ListPreference pref, String value) {
        // A change listener that refuses the value leaves the preference unchanged, as the dialog
        // does.
        if (pref.callChangeListener(value)) {
            pref.setValue(value);
        }
    }

    /** A view of the board picker's row, with the preference list laid out tall enough to hold every row. */
    private View pickerView(int id) {
        View list = fragment.getListView();
        // findViewById only finds views in rows that have been laid out, so the list is measured
        // and laid out at 1080 by 8000 before the lookup.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list.findViewById(id);
    }

    private int preview() {
        // Robolectric records which resource the preview drawable was created from, so the picked
        // board is read as a drawable id.
        return shadowOf(((ImageView) pickerView(R.id.board_preview)).getDrawable()).getCreatedFromResId();
    }

    private void returnToGame(GameActivity game) {
        // The action bar's home item must finish settings with RESULT_OK.
        assertTrue(shadowOf(settings.get()).clickMenuItem(android.R.id.home));
        assertTrue(settings.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings.get()).getResultCode());
        // The result is delivered by hand with the stored intent; idling afterwards lets the game
        // apply it.
        shadowOf(game).receiveResult(started, shadowOf(settings.get()).getResultCode(),
                shadowOf(settings.get()).getResultIntent());
        GameScreen.idle();
    }

    private static void assertStorePage(String appPackage, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=" + appPackage, intent.getDataString());
    }

    private static int boardPixel(int drawable) {
        // The class runs in native graphics mode, so the decoded bitmap holds the image's real
        // top-left pixel.
        return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable).getPixel(0, 0);
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }
}
