/*
 * Drives the main game screen. It sets up the toolbar, drawer, ads, consent and analytics, keeps
 * the retained AiFragment, and turns EventBus events into board and title updates. A
 * NextTurnCommand on a computer turn shows progress and starts the search. The resulting
 * TimedMoveCommand gives the board a pending move. A game-over IntValue sets the title, records
 * statistics and asks for a new game 700 ms later. UiHandler carries the delayed work: new game, a
 * 300 ms clock tick, hint dismissal and clearing of highlights. onPause and onSaveInstanceState
 * drop all of it. New-game requests pass through the transition chain, and onNewGameSelected may
 * show an interstitial ad before the chosen mode starts.
 */
package brivatix.checkers.damas.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;
import com.tooltip.Tooltip;

import de.greenrobot.event.EventBus;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import brivatix.checkers.damas.CheckersGame;
import brivatix.checkers.damas.R;
import brivatix.checkers.damas.commands.EntityValue;
import brivatix.checkers.damas.commands.IntValue;
import brivatix.checkers.damas.commands.NewGameCommand;
import brivatix.checkers.damas.commands.NextTurnCommand;
import brivatix.checkers.damas.commands.OfferDrawCommand;
import brivatix.checkers.damas.commands.OpenSettingsCommand;
import brivatix.checkers.damas.commands.TimedMoveCommand;
import brivatix.checkers.damas.model.AdManager;
import brivatix.checkers.damas.model.purchase.ConsentManager;
import brivatix.checkers.damas.moves.Move;
import brivatix.checkers.damas.players.ComputerPlayer;
import brivatix.checkers.damas.players.ComputerPlayerFactory;
import brivatix.checkers.damas.players.Player;
import brivatix.checkers.damas.rules.Rules;
import brivatix.checkers.damas.rules.RulesFactory;
import brivatix.checkers.damas.statistics.StatisticsStore;
import brivatix.checkers.damas.launch.Constants;
import brivatix.checkers.damas.launch.GameSettings;
import brivatix.checkers.damas.launch.LaunchParams;
import brivatix.checkers.damas.ui.dialogs.DrawDialog;
import brivatix.checkers.damas.ui.dialogs.NewGameDialog;
import brivatix.checkers.damas.ui.dialogs.RulesDialog;
import brivatix.checkers.damas.ui.drawer.DrawerActions;
import brivatix.checkers.damas.ui.flow.AdTransition;
import brivatix.checkers.damas.ui.flow.DefaultTransition;
import brivatix.checkers.damas.ui.flow.PremiumTransition;
import brivatix.checkers.damas.ui.flow.StatsTransition;
import brivatix.checkers.damas.ui.flow.TimedTransition;
import brivatix.checkers.damas.ui.flow.TransitionChain;
import brivatix.checkers.damas.ui.flow.TutorialTransition;
import brivatix.checkers.damas.ui.rate.RateManager;
import brivatix.checkers.damas.ui.settings.SettingsActivity;
import brivatix.checkers.damas.ui.sudoku.SudokuPromo;

public class GameActivity extends AppCompatActivity implements
        NavigationView.OnNavigationItemSelectedListener, NewGameDialog.NewGameListener, RulesDialog.RulesListener {

    /**
     * Delayed message codes for UiHandler. MSG_DISMISS_HINT closes the capture hint and
     * MSG_CLEAR_HIGHLIGHTS clears move highlights; see handleMessage.
     */
    private static final int MSG_NEW_GAME = 10013;
    /**
     * MSG_TICK reruns updateClock. MSG_NEW_GAME is sent 700 ms after game over and is removed by
     * startNewGame so that two requests cannot both open the new-game flow.
     */
    private static final int MSG_TICK = 10014;
    private static final int MSG_DISMISS_HINT = 10015;
    private static final int MSG_CLEAR_HIGHLIGHTS = 10016;

    /**
     * Found by tag on recreation, so a search already running in the retained fragment continues
     * for the new activity.
     */
    private AiFragment workerFragment;
    private DraughtsBoardImageView boardView;
    private SmoothProgressBar progressBar;
    private LaunchParams analytics;
    private RateManager ratingHelper;
    private SudokuPromo sudokuPromo;
    /**
     * Candidates run in the order given to the constructor, from TutorialTransition to
     * DefaultTransition. startNewGame hands this activity to openFirstAvailable.
     */
    private TransitionChain newGameTransitions;
    private AdTransition interstitialAds;
    /**
     * A static class holding a weak reference, so queued delayed messages do not keep a finished
     * activity reachable.
     */
    private final UiHandler handler = new UiHandler(this);
    private Tooltip captureHint;
    private DrawerLayout drawerLayout;
    private AdManager adController;
    private DrawerActions drawerActions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        AdView adView = (AdView) findViewById(R.id.adView);
        // One consent manager is shared by the ad manager, analytics and PremiumTransition.
        ConsentManager consentManager = new ConsentManager(this);
        adController = new AdManager(this, adView, consentManager);
        analytics = new LaunchParams(this, consentManager);
        // fetchRemoteConfig runs here only when isDecided() returns true.
        if (consentManager.isDecided()) {
            fetchRemoteConfig();
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerActions = new DrawerActions();
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name) {
            @Override
            public void onDrawerOpened(View view) {
                super.onDrawerOpened(view);
                // An open drawer stops the clock tick and pauses the game clock. Closing the
                // drawer resets the clock and restarts the tick if a game is in progress.
                pauseGame();
            }

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                resumeGame();
            }
        };
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        getNavigationView().setNavigationItemSelectedListener(this);

        GameSettings.loadPreferences(this);

        FragmentManager fm = getSupportFragmentManager();
        workerFragment = AiFragment.find(fm);
        // Only the first creation adds the fragment, under the tag that find() looks up.
        if (workerFragment == null) {
            workerFragment = AiFragment.newInstance();
            fm.beginTransaction().add(workerFragment, AiFragment.class.getSimpleName()).commit();
        }

        interstitialAds = new AdTransition(adController);
        ratingHelper = new RateManager(this);
        sudokuPromo = new SudokuPromo(this);
        newGameTransitions = new TransitionChain(new TutorialTransition(), new TimedTransition(ratingHelper),
                new StatsTransition(sudokuPromo), new PremiumTransition(consentManager), new DefaultTransition());

        AnimationDrawable explosion = (AnimationDrawable) ((ImageView) findViewById(R.id.animation_view)).getDrawable();
        boardView = (DraughtsBoardImageView) findViewById(R.id.draughtsBoard);
        boardView.setAnimationExplosion(explosion);
        progressBar = (SmoothProgressBar) findViewById(R.id.progress_bar);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // The game is a static singleton, so this branch runs only when no instance exists yet,
        // for example on a fresh process. Recreating the activity reuses the game that is already
        // there.
        if (getGame() == null) {
            Rules rules = RulesFactory.fromPreferences(this);
            CheckersGame.setInstance(new CheckersGame(rules));
            startNewGame();
        }

        // By this point a game instance is present, because the branch above creates one when it
        // is missing.
        boardView.setThemeAndFlip(GameSettings.getBoardPicker(this), getGame().getRules().isFirstFieldLight());

        // Refuse to run under a different package name
        if (getApplicationContext().getApplicationInfo().packageName.hashCode() != -1660546252) {
            throw new RuntimeException("");
        }
    }

    public NavigationView getNavigationView() {
        return (NavigationView) findViewById(R.id.navigation);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume and onPause mirror each other: bus registration, game resume or pause with the
        // move animation, the clock and the banner.
        EventBus.getDefault().register(this);
        getGame().resume(boardView.getMoveDraughtAnimation());
        resumeGame();
        adController.resumeBanner();
        boardView.invalidate();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Drops every queued tick, new-game, hint and highlight message once the state is saved.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This also drops a pending MSG_NEW_GAME, so a game over followed by a pause does not open
        // the new-game flow by itself.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        adController.pauseBanner();
        pauseGame();
        getGame().pause(boardView.getMoveDraughtAnimation());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adController.destroyBanner();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.game_activity_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_new_game:
                startNewGame();
                return true;

            case R.id.settings:
                openSettings();
                return true;

            case R.id.action_undo:
                undoMove();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void openSettings() {
        // Request code 1 is the one onActivityResult checks for.
        startActivityForResult(new Intent(this, SettingsActivity.class), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check which request we're responding to
        if (requestCode == 1) {
            // Make sure the request was successful
            applySettingsResult(resultCode);
        }
    }

    /**
     * Settings are reloaded only when the settings screen returned RESULT_OK. A new game starts
     * when the board changes or no game is in progress. Otherwise the running game keeps its
     * board layout and takes the new rules.
     */
    private void applySettingsResult(int resultCode) {
        if (resultCode == RESULT_OK) {
            GameSettings.loadPreferences(this);

            CheckersGame game = getGame();
            Rules oldRules = game.getRules();
            Rules newRules = RulesFactory.fromPreferences(this);
            if (oldRules.isDifferentBoard(newRules) || game.isIdle() || game.isNotPlaying()) {
                startNewGame();
            } else {
                // The layout is kept, so the old rules decide the first-field colour while the new
                // board theme is applied.
                boardView.setThemeAndFlip(GameSettings.getBoardPicker(this), oldRules.isFirstFieldLight());
                game.setRules(newRules);
                boardView.invalidate();
            }

            ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.invalidateOptionsMenu();
            }
        }
    }

    /**
     * Mode 0 is expert, 1 hard, 2 medium and 4 two-player. Mode 3 and any other value fall to
     * easy. updateClock afterwards sets the subtitle and starts the tick.
     */
    private void startByMode(int mode) {
        switch (mode) {
            case 0:
                startComputerGame("computer_expert");
                break;
            case 1:
                startComputerGame("computer_hard");
                break;
            case 2:
                startComputerGame("computer_medium");
                break;
            case 4:
                startHumanGame();
                break;
            default:
                startComputerGame("computer_easy");
                break;
        }
        updateClock();
    }

    private void startComputerGame(final String level) {
        Rules rules = RulesFactory.fromPreferences(this);
        // The human takes the colour set as the rules' player type; the computer takes the other.
        // setupGame always takes white first.
        Player human = new Player(rules.getPlayerType(), getString(R.string.your_turn));
        // The computer always gets the colour opposite the human's.
        ComputerPlayer computer = ComputerPlayerFactory.create(this, level, human.opponentColor());
        if (human.isWhite()) {
            setupGame(rules, human, computer);
        } else {
            setupGame(rules, computer, human);
        }
        // When canSelect() is true, the NextTurnCommand starts the computer's search right away
        // through onEventMainThread.
        if (computer.canSelect()) {
            EventBus.getDefault().post(new NextTurnCommand());
        }
        analytics.logGameStart(level);
    }

    private void startHumanGame() {
        Player white = new Player("human", Player.Color.WHITE, getString(R.string.player_white));
        Player black = new Player("human", Player.Color.BLACK, getString(R.string.player_black));
        setupGame(RulesFactory.fromPreferences(this), white, black);
        analytics.logGameStart("human");
    }

    private void setupGame(Rules rules, Player white, Player black) {
        CheckersGame game = getGame();
        // Replacing a game still in play logs a cancel with the opponent's type before the old
        // game is dropped.
        if (game != null && game.isPlaying()) {
            analytics.logPlayerCancel(game.getOpponent().getType());
        }

        boardView.setThemeAndFlip(GameSettings.getBoardPicker(this), rules.isFirstFieldLight());
        // AiFragment.startGame installs the new instance, so getGame() below already returns the
        // new game.
        workerFragment.startGame(rules, white, black);
        setActionBarTitle(getGame().getCurrentPlayer().getName());
        boardView.invalidate();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handle key hold
        if ((keyCode == KeyEvent.KEYCODE_MENU) && (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN)
                && (Build.MANUFACTURER.compareTo("LGE") == 0)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_MENU) && (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN)
                && (Build.MANUFACTURER.compareTo("LGE") == 0)) {
            openOptionsMenu();
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(NextTurnCommand command) {
        Player player = getGame().getCurrentPlayer();
        setActionBarTitle(player.getName());
        // The progress bar stays visible until a correct computer move arrives or the search is
        // cancelled.
        if (player.isComputer()) {
            showProgress();
            workerFragment.startAiComputation();
        } else {
            hideProgress();
        }
        boardView.invalidate();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(TimedMoveCommand command) {
        Move move = command.getMove();
        // The delivery is posted from the timer thread and handled here on the main thread. Any
        // status other than CORRECT leaves the board unchanged and the progress bar shown.
        if (move == null) {
            return;
        }
        getGame().getComputerPlayer();
        switch (move.getStatus()) {
            case CORRECT:
                boardView.setPendingMove(move);
                hideProgress();
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(IntValue message) {
        int state = message.getValue();
        int title = R.string.game_over;
        // 4 means lost, 3 won and 2 draw. Any other state keeps the generic game-over title.
        switch (state) {
            case 4:
                title = R.string.game_over_you_have_lost;
                break;
            case 3:
                title = R.string.game_over_you_have_won;
                break;
            case 2:
                title = R.string.draw;
                break;
        }
        setTitle(title);
        hideProgress();
        pauseGame();
        // Opens the new-game flow 700 ms later unless startNewGame, onPause or onSaveInstanceState
        // removes the message first.
        handler.sendEmptyMessageDelayed(MSG_NEW_GAME, 700);

        String playerType = "human";
        ComputerPlayer computer = getGame().getComputerPlayer();
        // Statistics are stored only when getComputerPlayer() returns a player. Otherwise the logged
        // type stays "human".
        if (computer != null) {
            playerType = computer.getType();
            new StatisticsStore().recordResult(this, state, playerType);
        }
        analytics.logGameOver(playerType);
        // Both analytics calls run for every result, including two-player games, which are logged
        // as "human".
        analytics.logComputerGameResult(playerType, state);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(NewGameCommand command) {
        startNewGame();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(OpenSettingsCommand command) {
        openSettings();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(OfferDrawCommand command) {
        showFragment(new DrawDialog());
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(EntityValue message) {
        CheckersGame game = getGame();
        // Nothing happens when the selected piece has moves. Otherwise any hint is closed, all of
        // the current player's moves are highlighted, and the highlights are cleared 700 ms later.
        if (!game.hasMoves(message.getEntity())) {
            handler.removeMessages(MSG_DISMISS_HINT);
            dismissHint();
            List<Move> moves = game.getCurrentPlayer().getMoves();
            getGame().getBoard().highlightMoves(moves);
            boardView.invalidate();
            handler.sendEmptyMessageDelayed(MSG_CLEAR_HIGHLIGHTS, 700);

            Rules rules = game.getRules();
            // The hint appears when mandatory capture is on and the first listed move captures.
            if (rules.isMandatoryCapture() && moves.get(0).hasCaptured()) {
                showMandatoryCaptureHint();
            }
        }
    }

    @Override
    public void onRuleSelected(int which) {
        // which indexes the rules_list_type array. The rules are saved before the new-game flow
        // starts, so that flow reads them back from preferences.
        String rulesValue = getResources().getStringArray(R.array.rules_list_type)[which];
        Rules rules = RulesFactory.forName(rulesValue);
        GameSettings.saveRules(this, rules);
        boardView.setThemeAndFlip(GameSettings.getBoardPicker(this), rules.isFirstFieldLight());
        startNewGame();
        analytics.logRulesSelected(rulesValue, which);
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setTitle(int titleId) {
        setActionBarTitle(getString(titleId));
    }

    private void setActionBarTitle(String title) {
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle(title);
        }
    }

    void undoMove() {
        CheckersGame game = getGame();
        // Undo runs only in a game in play that has history. Each move returned by takeBack is
        // animated in turn.
        if (!game.isIdle() && !game.isNotPlaying() && game.hasHistory()) {
            for (Move move : game.takeBack()) {
                animateMove(move);
            }
        }
    }

    public void startNewGame() {
        handler.removeMessages(MSG_NEW_GAME);
        newGameTransitions.openFirstAvailable(this);
    }

    private void showMandatoryCaptureHint() {
        // Only one hint is shown at a time. The new hint is closed 700 ms later by
        // MSG_DISMISS_HINT.
        dismissHint();
        captureHint = new Tooltip.Builder((View) findViewById(R.id.settings))
                .setBackgroundColor(Color.RED)
                .setTextColor(Color.WHITE)
                .setTextSize(25.0F)
                .setText(getResources().getString(R.string.mandatory_capture_title))
                .show();
        handler.sendEmptyMessageDelayed(MSG_DISMISS_HINT, 700);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void showFragment(DialogFragment fragment) {
        // isDestroyed exists only from API 17, so older versions skip the check.
        // commitAllowingStateLoss lets the dialog be added even after the state has been saved.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed()) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(fragment, null);
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void onNewGameSelected(final int mode) {
        // The old search is cancelled and progress hidden before anything else, so no stale move
        // reaches the board while an ad is showing.
        workerFragment.cancelAi();
        hideProgress();
        GameSettings.incrementGameCounter(this);
        analytics.logGameStartLevel(GameSettings.gameCounter);
        // With an ad, the game starts only when the ad's close callback fires. Otherwise it starts
        // right away.
        if (interstitialAds.canOpen(this)) {
            interstitialAds.showAd(this, new AdManager.AdClosedListener() {
                @Override
                public void onAdClosed() {
                    startGameWithMode(mode);
                }
            });
        } else {
            startGameWithMode(mode);
        }
    }

    public void startGameWithMode(int mode) {
        // The running game's rules are compared with those just saved in preferences.
        Rules currentRules = getGame().getRules();
        Rules newRules = RulesFactory.fromPreferences(this);
        // The board layout is redone only when the rules type changes.
        if (currentRules.getRulesType() != newRules.getRulesType()) {
            boardView.updateLayout();
        }
        startByMode(mode);
    }

    public CheckersGame getGame() {
        return CheckersGame.getInstance();
    }

    public RateManager getRatingHelper() {
        return ratingHelper;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        drawerLayout.closeDrawer(GravityCompat.START);
        switch (menuItem.getItemId()) {
            case R.id.ic_drawer_rate:
                drawerActions.rateApp(this, ratingHelper);
                break;
            case R.id.ic_drawer_facebook:
                drawerActions.openFacebookPage(this);
                break;
            case R.id.ic_drawer_invite:
                drawerActions.shareInvite(this);
                break;
            case R.id.ic_drawer_sudoku:
                drawerActions.installSudoku(this);
                break;
            case R.id.ic_drawer_statistics:
                drawerActions.openStatistics(this);
                break;
            case R.id.ic_drawer_settings:
                drawerActions.openSettings(this);
                break;
            case R.id.ic_drawer_privacy:
                drawerActions.openTermsAndPrivacy(this);
                break;
            default:
                break;
        }
        // Returning false leaves the tapped drawer item unmarked as selected.
        return false;
    }

    /**
     * Prints whole minutes and the seconds left over. For example, 125000 ms gives 2 minutes and
     * 125 - 120 = 5 seconds, so "2:05". Minutes do not wrap into hours, so 3720000 ms gives
     * "62:00".
     */
    private String formatElapsed(long millis) {
        return String.format(Locale.ENGLISH, "%d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    private void resumeGame() {
        CheckersGame game = getGame();
        // The clock is reset and the tick restarted only for a game in play that is not idle.
        if (game != null && !game.isNotPlaying() && !game.isIdle()) {
            game.resetClock();
            updateClock();
        }
    }

    private void pauseGame() {
        // Removing MSG_TICK ends the self-rescheduling updateClock loop.
        handler.removeMessages(MSG_TICK);
        CheckersGame game = getGame();
        if (game != null) {
            game.pauseClock();
        }
    }

    private void updateClock() {
        ActionBar ab = getSupportActionBar();
        CheckersGame game = getGame();
        // Reschedules itself every 300 ms while the game is not idle. The loop stops once the game
        // is idle or MSG_TICK is removed. The subtitle is set only when its text changed.
        if (ab != null && game != null && !game.isIdle()) {
            String subtitle = formatElapsed(game.getElapsedTime());
            if (!TextUtils.equals(ab.getSubtitle(), subtitle)) {
                ab.setSubtitle(subtitle);
            }
            handler.sendEmptyMessageDelayed(MSG_TICK, 300);
        }
    }

    public void animateMove(Move move) {
        boardView.animateMove(move, getGame().getCurrentPlayer());
    }

    public LaunchParams getAnalytics() {
        return analytics;
    }


    private void dismissHint() {
        if (captureHint != null) {
            captureHint.dismiss();
        }
    }

    public SudokuPromo getSudokuPromo() {
        return sudokuPromo;
    }

    public void fetchRemoteConfig() {
        // Any exception from the fetch is logged to analytics and not passed on.
        try {
            new Constants().fetch(this);
        } catch (Exception e) {
            analytics.logRemoteConfigException();
        }

    }

    /**
     * Once consent is given, this grants it to the ad manager, fetches remote config, logs the
     * acceptance and opens the new-game flow.
     */
    public void initAfterConsent() {
        adController.grantConsent(this);
        fetchRemoteConfig();
        analytics.logConsentAccepted(this);
        startNewGame();
    }

    public void checkAdConsent() {
        // Remote config and ads start here only when consent has already been given.
        if (adController.isConsentGiven()) {
            fetchRemoteConfig();
            adController.initAds(this);
        }
    }

    private static class UiHandler extends Handler {
        private final WeakReference<GameActivity> activityRef;

        /**
         * Created as a field initializer, so the handler is bound to the main thread's looper.
         */
        UiHandler(GameActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            GameActivity activity = this.activityRef.get();
            // Once the activity has been collected, the message is simply dropped.
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case MSG_NEW_GAME:
                    activity.startNewGame();
                    break;
                case MSG_TICK:
                    activity.updateClock();
                    break;
                case MSG_DISMISS_HINT:
                    activity.dismissHint();
                    break;
                case MSG_CLEAR_HIGHLIGHTS:
                    activity.clearHighlights();
                    break;
            }
        }
    }

    /**
     * Clears the highlights set by the EntityValue handler once MSG_CLEAR_HIGHLIGHTS arrives.
     */
    private void clearHighlights() {
        getGame().getBoard().clearHighlights();
        getGame().refreshBoard();
        boardView.invalidate();
    }

}
