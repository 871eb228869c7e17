/*
 * Plays games on the real GameActivity under Robolectric. GameScreen starts the screen, and pick
 * answers the rules and new-game list dialogs. position replaces the board with chosen pieces,
 * touch and drag send board events at square centres, and the looper is advanced by idle, idleFor
 * or awaitComputer. The game is the static CheckersGame instance, so helpers read it again through
 * game() after each start. Tests check square highlight codes, the action bar title and subtitle,
 * stored result strings, dialogs, animations, the clock, draw offers and undo.
 */
package brivatix.checkers.damas.ui;

import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.PreferenceManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import brivatix.checkers.damas.CheckersGame;
import brivatix.checkers.damas.R;
import brivatix.checkers.damas.board.BoardGeometry;
import brivatix.checkers.damas.entities.Entity;
import brivatix.checkers.damas.entities.EntityFactory;
import brivatix.checkers.damas.launch.GameSettings;
import brivatix.checkers.damas.players.Player;
import brivatix.checkers.damas.rules.Rules;
import brivatix.checkers.damas.rules.RulesFactory;
import brivatix.checkers.damas.ui.dialogs.DrawDialog;
import brivatix.checkers.damas.ui.dialogs.NewGameDialog;
import brivatix.checkers.damas.ui.dialogs.RulesDialog;
import brivatix.checkers.damas.ui.settings.picker.BoardTheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Playing on the real game screen: dialogs clicked, the board touched, the main looper run. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class GameplayTest {
    private GameScreen screen;

    @After
    public void tearDown() {
        // Closing runs pause, stop and destroy; the null check covers a test that stops before a
        // screen exists.
        if (screen != null) screen.close();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static CheckersGame game() {
        return CheckersGame.getInstance();
    }

    /**
     * Idling first lets a posted dialog appear before its item is clicked; idling after runs what
     * the click starts, such as a new game or the next dialog.
     */
    private void pick(int item) {
        GameScreen.idle();
        screen.pick(item);
        GameScreen.idle();
    }

    /**
     * Moves the looper's clock on by millis and runs each task that falls due, so delayed posts
     * fire.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    /** Starts a game with these saved rules and the new-game dialog's item, skipping the rules dialog. */
    private void start(Rules rules, int mode) {
        // Rules are saved before the screen starts, so the game reads them at start and the rules
        // dialog is skipped. Going by the mode test, items 0 to 3 are the expert, hard, medium and
        // easy computers, and 4 is two players.
        GameSettings.saveRules(app(), rules);
        screen = new GameScreen();
        pick(mode);
    }

    /** Empties the board and places the pieces: "wm3,2" is a white man at x 3, y 2; "bq" a black queen. */
    private static void position(String... pieces) {
        // Each player's list is walked as a copy, as pieces are removed while the loop runs.
        CheckersGame g = game();
        for (Player p : new Player[] {g.getWhitePlayer(), g.getBlackPlayer()}) {
            for (Entity e : new ArrayList<>(p.getEntities())) g.removePiece(e);
        }
        // The human's colour is taken as the bottom one, and the last createDraught argument is
        // true for pieces of the other colour. Parsing "bq7,0" gives black from 'b', a queen from
        // 'q', and Point(7, 0) from "7,0".
        Player.Color bottom = g.getWhitePlayer().isHuman() ? Player.Color.WHITE : Player.Color.BLACK;
        for (String s : pieces) {
            Player.Color c = s.charAt(0) == 'w' ? Player.Color.WHITE : Player.Color.BLACK;
            String[] xy = s.substring(2).split(",");
            Point at = new Point(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
            Entity e = EntityFactory.createDraught(c, at, g.getBoard().getSize(), c != bottom);
            g.movePiece(g.getBoard().getSquare(at), s.charAt(1) == 'q' ? EntityFactory.promoteToQueen(e) : e);
        }
        // After placing, both players are reset and the current player's captures are collected
        // from the new pieces, then the board is refreshed, so the highlights asserted later match
        // this position.
        g.getWhitePlayer().reset();
        g.getBlackPlayer().reset();
        g.collectCaptures(g.getCurrentPlayer());
        g.refreshBoard();
    }

    private void touch(int action, int x, int y) {
        View v = screen.activity.findViewById(R.id.draughtsBoard);
        // Square size is the board view's shorter side divided by the board size; for a 360-pixel
        // side and 8 squares that is 45, so square 3,2 is touched at 157.5, 112.5.
        int square = Math.min(v.getWidth(), v.getHeight()) / game().getBoard().getSize();
        MotionEvent e = MotionEvent.obtain(0, 0, action, (x + 0.5f) * square, (y + 0.5f) * square, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Touches the first square, moves through the others and releases on the last. */
    private void drag(int... xy) {
        // Coordinates come in x,y pairs. With one pair the piece is pressed and released on the
        // same square; otherwise the last square gets both a move and the release.
        touch(MotionEvent.ACTION_DOWN, xy[0], xy[1]);
        for (int i = 2; i < xy.length; i += 2) touch(MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
        touch(MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
    }

    private static int side(int x, int y) {
        // Highlight code of a square; as the tests use it, 3 hints a movable piece, 4 marks a
        // selection or a reachable end, 5 a capture's path and 6 a refused square.
        return game().getBoard().getSquareAt(x, y).getSide();
    }

    private static Entity at(int x, int y) {
        return game().getBoard().getEntityAt(x, y);
    }

    /** Runs the main looper until the human's turn or the game's end (the computer searches on another thread). */
    private static void awaitComputer() throws InterruptedException {
        // Each round sleeps 10 ms of real time, so the computer's thread can finish, and runs 50
        // ms of looper time. The loop stops after 3000 rounds, about 30 s, or when the game ends
        // or the human waits to move.
        for (int i = 0; i < 3000 && game().isPlaying() && !(game().getCurrentPlayer().isHuman() && game().getCurrentPlayer().isWaiting()); i++) {
            Thread.sleep(10);
            idleFor(50);
        }
        GameScreen.idle();
    }

    private String title() {
        return String.valueOf(screen.activity.getSupportActionBar().getTitle());
    }

    @Test
    public void firstLaunchAsksRulesOnceThenOffersNewGame() {
        screen = new GameScreen();
        assertTrue(screen.openDialog() instanceof RulesDialog);
        // Item 2 of the rules dialog stores "english" as rules_type; the second screen then opens
        // straight on the new-game dialog.
        pick(2); // English
        assertTrue(screen.openDialog() instanceof NewGameDialog);
        assertEquals("english", prefs().getString("rules_type", null));
        screen.close();
        screen = new GameScreen();
        assertTrue(screen.openDialog() instanceof NewGameDialog);
    }

    @Test
    public void newGameModesGiveTheHumanTheRulesColour() throws Exception {
        GameSettings.putIntPref(app(), "consent_status", 3); // consent answered: no consent dialog between games
        start(RulesFactory.english(), 0);
        String[] computers = {"computer_expert", "computer_hard", "computer_medium", "computer_easy"};
        // Modes 0 to 3 put the matching computer on white, titled "Your turn"; mode 4 is two
        // humans, titled with the side to move, "Black".
        for (int mode = 0; mode < 5; mode++) {
            if (mode > 0) {
                shadowOf(screen.activity).clickMenuItem(R.id.action_new_game);
                pick(mode);
            }
            assertTrue(game().getBlackPlayer().isHuman()); // English: the human plays black, and black starts
            assertTrue(game().getCurrentPlayer().isHuman() && !game().getCurrentPlayer().isWhite());
            assertEquals(mode < 4 ? computers[mode] : "human", game().getWhitePlayer().getType());
            assertEquals(mode < 4 ? "Your turn" : "Black", title());
        }
        // the human plays black and white starts: the computer moves first
        GameSettings.saveRules(app(), new Rules.Builder().setPlayerType("black").setRulesType("polish").build());
        shadowOf(screen.activity).clickMenuItem(R.id.action_new_game);
        pick(3);
        assertEquals("Easy", title());
        awaitComputer();
        assertTrue(game().hasHistory());
        assertEquals("Your turn", title());
    }

    @Test
    public void touchSelectsRefusesWrongMoveThenCapturesAndCrowns() {
        start(RulesFactory.defaultRules(), 4); // two players, white first
        position("wm3,2", "wm7,6", "bm2,1", "bm7,0");
        // White's man at 3,2 can capture black's at 2,1 and land on 1,0, the far row for white.
        assertEquals(3, side(3, 2)); // a movable piece is hinted
        touch(MotionEvent.ACTION_DOWN, 3, 2);
        assertEquals(4, side(3, 2));
        assertEquals(5, side(2, 1)); // the capture's path
        assertEquals(4, side(1, 0)); // and its end
        // Moving to 4,1 is a plain step while a capture is due, so it is marked wrong and
        // releasing there leaves the man in place with white still to move.
        touch(MotionEvent.ACTION_MOVE, 4, 1);
        assertEquals(6, side(4, 1)); // wrong: a capture is due
        touch(MotionEvent.ACTION_UP, 4, 1);
        GameScreen.idle();
        assertTrue(at(3, 2).isWhite());
        assertTrue(game().getCurrentPlayer().isWhite());

        ShadowChoreographer.setPaused(true); // animation frames run only as the clock is moved on
        drag(3, 2, 2, 1, 1, 0);
        // 25 frames of 16 ms each make 400 ms.
        for (int i = 0; i < 25; i++) idleFor(16); // 400 ms, frame by frame
        assertEquals(null, at(2, 1)); // the captured man vanishes as the piece passes, in an explosion
        assertTrue(((AnimationDrawable) ((ImageView) screen.activity.findViewById(R.id.animation_view)).getDrawable()).isRunning());
        assertTrue(game().getCurrentPlayer().isWhite()); // the move is still being animated
        for (int i = 0; i < 25; i++) idleFor(16);
        assertTrue(at(1, 0).isQueen());
        // After the crowning capture black keeps only its man at 7,0, and the turn passes to
        // black.
        assertEquals(1, game().getBlackPlayer().getEntities().size());
        assertEquals("Black", title());
    }

    @Test
    public void pieceThatCannotMoveShowsTheDueCapture() {
        start(RulesFactory.defaultRules(), 4);
        position("wm3,2", "wm6,5", "bm2,1", "bm7,0");
        // The man at 6,5 has no capture while 3,2 does, so 6,5 is marked wrong and the capture
        // from 3,2 over 2,1 to 1,0 is shown.
        touch(MotionEvent.ACTION_DOWN, 6, 5);
        assertEquals(6, side(6, 5));
        assertEquals(4, side(3, 2));
        assertEquals(4, side(2, 1));
        assertEquals(4, side(1, 0));
        GameScreen.idle(); // the hint shows once its anchor has been laid out
        PopupWindow hint = shadowOf(app()).getLatestPopupWindow();
        assertTrue(hint.isShowing());
        ArrayList<View> hintText = new ArrayList<>();
        hint.getContentView().findViewsWithText(hintText, "You must capture", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, hintText.size());
        // Within 700 ms the popup hides and the squares fall back to the movable-piece hint.
        idleFor(700);
        assertFalse(hint.isShowing());
        assertEquals(3, side(3, 2)); // only the movable-piece hint is left
        assertEquals(1, side(2, 1));
    }

    @Test
    public void computerRepliesThenItIsTheHumansTurn() throws Exception {
        start(RulesFactory.english(), 3); // the easy computer plays white
        // The human's black man steps from 2,5 to 1,4; white's lone man at 5,2 must then reply,
        // moving one row to y 3. Its drawn position must equal its square's world position, so its
        // animation has finished.
        position("bm2,5", "wm5,2");
        drag(2, 5, 1, 4);
        GameScreen.idle();
        assertEquals("Easy", title());
        assertEquals(View.VISIBLE, screen.activity.findViewById(R.id.progress_bar).getVisibility());
        awaitComputer();
        assertEquals("Your turn", title());
        assertEquals(View.INVISIBLE, screen.activity.findViewById(R.id.progress_bar).getVisibility());
        Entity man = game().getWhitePlayer().getEntities().get(0);
        assertEquals(3, man.getBoardPosition().y);
        assertEquals(BoardGeometry.toWorldPosition(man.getBoardPosition(), 8), man.getWorldPosition());
    }

    @Test
    public void gameOverIsTitledAndCountedAndANewGameIsOffered() throws Exception {
        GameSettings.putIntPref(app(), "consent_status", 3);
        start(RulesFactory.defaultRules(), 3); // the human plays white against the easy computer
        // Capturing black's only man wins: the title reads "You won!" and the easy record's third
        // field counts the win.
        position("wm3,2", "bm2,1");
        drag(3, 2, 2, 1, 1, 0);
        GameScreen.idle();
        assertEquals("You won!", title());
        assertEquals("0,0,1,0", prefs().getString("computer_easy", null));
        // The new-game dialog is not open 600 ms after the end, but it is 100 ms later; once
        // dismissed, touching the board reopens it.
        idleFor(600);
        assertEquals(null, screen.openDialog());
        idleFor(100);
        assertTrue(screen.openDialog() instanceof NewGameDialog);
        screen.openDialog().dismiss();
        GameScreen.idle();
        touch(MotionEvent.ACTION_DOWN, 0, 0);
        GameScreen.idle();
        assertTrue(screen.openDialog() instanceof NewGameDialog);

        // White steps from 3,4 to 4,3 into the capture of black's man at 3,2; losing to the medium
        // computer adds 1 to that level's first field.
        pick(2); // the medium computer, whose only move takes the human's last man
        position("wm3,4", "bm3,2");
        drag(3, 4, 4, 3);
        awaitComputer();
        assertEquals("You lost", title());
        assertEquals("1,0,0,0", prefs().getString("computer_medium", null));
    }

    @Test
    public void aNewGameTakesNoMoveFromTheComputerOfTheGameBefore() throws Exception {
        GameSettings.putIntPref(app(), "consent_status", 3);
        start(RulesFactory.english(), 3);
        position("bm2,5", "wm5,2");
        drag(2, 5, 1, 4);
        GameScreen.idle(); // the computer's search starts; its move comes 200 ms after
        // The new two-player game starts while the old computer's search is pending. After real
        // and looper time have passed, the board must still be the fresh one: no history, black to
        // move and all 12 white men.
        shadowOf(screen.activity).clickMenuItem(R.id.action_new_game);
        pick(4);
        Thread.sleep(400);
        idleFor(1000);
        assertFalse(game().hasHistory());
        assertEquals("Black", title());
        assertEquals(12, game().getWhitePlayer().getEntities().size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theBoardIsDrawnWithTheRulesFirstSquare() {
        start(RulesFactory.italian(), 4); // saved before the start; the first square is dark
        int image = BoardTheme.fromCode(GameSettings.getBoardPicker(app())).boardImage();
        Bitmap tile = BitmapFactory.decodeResource(app().getResources(), image);
        // The tile's top-left and top-right pixels must differ, so matching the drawn board's
        // pixel to the top-right one shows which part of the tile starts the board.
        assertNotEquals(tile.getPixel(0, 0), tile.getPixel(tile.getWidth() - 1, 0));
        assertEquals(tile.getPixel(tile.getWidth() - 1, 0), screen.drawnBoardPixel());
    }

    @Test
    public void undoTakesBackTheHumansMoveAndTheReply() throws Exception {
        start(RulesFactory.english(), 3);
        position("bm2,5", "wm5,2");
        drag(2, 5, 1, 4);
        awaitComputer();
        // With frames paused, undo restores both men to their squares and empties the history at
        // once. Two 16 ms frames later the man is still on its way back; 25 more bring it home,
        // and the human then waits to move.
        ShadowChoreographer.setPaused(true);
        shadowOf(screen.activity).clickMenuItem(R.id.action_undo);
        assertTrue(at(2, 5).isDraught() && at(5, 2).isDraught());
        assertFalse(game().hasHistory());
        PointF start = BoardGeometry.toWorldPosition(new Point(2, 5), 8);
        for (int i = 0; i < 2; i++) idleFor(16);
        assertFalse(start.equals(at(2, 5).getWorldPosition())); // animated back
        for (int i = 0; i < 25; i++) idleFor(16);
        assertEquals(start, at(2, 5).getWorldPosition());
        assertTrue(game().getCurrentPlayer().isHuman() && game().getCurrentPlayer().isWaiting());
    }

    @Test
    public void twentyFiveQueenMovesOfferADrawThatCounts() throws Exception {
        start(RulesFactory.english(), 3);
        // the computer's queen can only go between 0,7 and 1,6; the human's goes between 7,0 and 6,1
        position("wq0,7", "wm2,7", "bm0,5", "bm2,5", "bm3,4", "bq7,0");
        for (int i = 0; i < 12; i++) {
            // Even rounds move the human's queen from 7,0 to 6,1 and odd rounds move it back; 12
            // rounds with the computer's replies make 24 queen moves and no offer.
            drag(7 - i % 2, i % 2, 6 + i % 2, 1 - i % 2);
            awaitComputer();
        }
        assertEquals(null, screen.openDialog());
        drag(7, 0, 6, 1); // the 25th queen move without a capture
        GameScreen.idle();
        // Accepting the offer titles the game "Draw" and adds 1 to the easy record's second field.
        answerDraw(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Draw", title());
        assertEquals("0,1,0,0", prefs().getString("computer_easy", null));
    }

    private void answerDraw(int button) {
        ((AlertDialog) ((DrawDialog) screen.openDialog()).getDialog()).getButton(button).performClick();
        GameScreen.idle();
    }

    @Test
    public void drawRefusedLetsPlayGoOnWithoutAnotherOffer() {
        start(RulesFactory.english(), 4); // two players, black first
        position("bq7,0", "wq0,7");
        for (int i = 0; i < 26; i++) {
            // k is 0 for moves 0 and 1, 1 for moves 2 and 3, and so on. Black shuttles between 7,0
            // and 6,1 on even i, and white between 0,7 and 1,6 on odd i.
            int k = i / 2 % 2;
            if (i % 2 == 0) drag(7 - k, k, 6 + k, 1 - k);
            else drag(k, 7 - k, 1 - k, 6 + k);
            GameScreen.idle();
            // Move 24 is black's twenty-fifth queen move without a capture. Refusing the offer
            // leaves white to move; white's next move at i 25, to 1,6, must play without a new
            // offer.
            if (i == 24) { // the 25th queen move
                answerDraw(AlertDialog.BUTTON_NEGATIVE);
                assertEquals("White", title());
            }
        }
        assertTrue(at(1, 6).isQueen()); // white's touch played its move: no new offer
        assertEquals(null, screen.openDialog());
        assertEquals("Black", title());
    }

    @Test
    public void clockCountsPlayAndStopsWhileDrawerOpenOrPaused() throws Exception {
        start(RulesFactory.defaultRules(), 3);
        // The subtitle starts at 0:00 and changes once over a second of real time has passed and
        // the looper has run.
        assertEquals("0:00", subtitle());
        Thread.sleep(1050);
        idleFor(300);
        assertNotEquals("0:00", subtitle());
        CheckersGame game = CheckersGame.getInstance();
        long before = game.getElapsedTime();
        DrawerLayout drawer = (DrawerLayout) screen.activity.findViewById(R.id.drawer_layout);
        // The drawer opens and closes without animation, then the activity is paused and resumed,
        // with a second of real time in each state.
        drawer.openDrawer(GravityCompat.START, false);
        GameScreen.idle();
        Thread.sleep(1000);
        idleFor(600);
        drawer.closeDrawer(GravityCompat.START, false);
        GameScreen.idle();
        screen.controller.pause();
        Thread.sleep(1000);
        screen.controller.resume();
        GameScreen.idle();
        // two seconds passed with the drawer open or the app paused: neither counts
        assertTrue(game.getElapsedTime() - before < 1000);
    }

    private String subtitle() {
        return String.valueOf(screen.activity.getSupportActionBar().getSubtitle());
    }

    private static SharedPreferences prefs() {
        // The default shared preferences hold rules_type and the per-level result strings the
        // tests read.
        return PreferenceManager.getDefaultSharedPreferences(app());
    }
}
