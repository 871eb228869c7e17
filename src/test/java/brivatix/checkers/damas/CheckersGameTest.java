/*
 * Plays whole turns of CheckersGame between two players under the default rules and records what
 * the game posts on the EventBus. setUp clears every starting piece and places the listed ones.
 * play sends a chosen legal move in as a timed move followed by the move itself. The tests cover
 * the game's end, take back, the draw offer after a run of queen moves, a cancelled move search
 * and the hard computer's search on a copy.
 */
package brivatix.checkers.damas;

import android.graphics.Point;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import brivatix.checkers.damas.commands.IntValue;
import brivatix.checkers.damas.commands.MoveCommand;
import brivatix.checkers.damas.commands.NextTurnCommand;
import brivatix.checkers.damas.commands.OfferDrawCommand;
import brivatix.checkers.damas.commands.TimedMoveCommand;
import brivatix.checkers.damas.entities.Entity;
import brivatix.checkers.damas.entities.EntityFactory;
import brivatix.checkers.damas.moves.Move;
import brivatix.checkers.damas.players.ComputerPlayerFactory;
import brivatix.checkers.damas.players.Player;
import brivatix.checkers.damas.rules.RulesFactory;
import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Turns under polish rules (white plays up the board), each move played as the screen plays it. */
@RunWith(RobolectricTestRunner.class)
public class CheckersGameTest {
    private CheckersGame game;
    /**
     * Filled in order of arrival: each posted IntValue's value, plus "draw" for each draw offer
     * and "next" for each turn change.
     */
    private final List<Object> events = new ArrayList<>();

    public class Events {
        public void onEvent(IntValue state) { events.add(state.getValue()); }
        public void onEvent(OfferDrawCommand offer) { events.add("draw"); }
        public void onEvent(NextTurnCommand next) { events.add("next"); }
    }

    private final Events listener = new Events();

    @Before
    public void listen() {
        EventBus.getDefault().register(listener);
    }

    @After
    public void stopListening() {
        // The default bus is shared by all tests, so the listener registered in listen is taken
        // off it here.
        EventBus.getDefault().unregister(listener);
    }

    /** An empty board with the pieces: "wm3,6" is a white man at x 3, y 6; "bq" a black queen. */
    private void setUp(Player white, Player black, String... pieces) {
        game = new CheckersGame.Builder().setWhitePlayer(white).setBlackPlayer(black)
                .setRules(RulesFactory.defaultRules()).build();
        for (Player p : new Player[] {white, black}) {
            for (Entity e : new ArrayList<>(p.getEntities())) game.removePiece(e);
        }
        for (String s : pieces) {
            Player.Color c = s.charAt(0) == 'w' ? Player.Color.WHITE : Player.Color.BLACK;
            // For "wm3,6", substring(2) gives "3,6", so x is 3 and y is 6; the second character
            // chooses a man or a queen.
            String[] xy = s.substring(2).split(",");
            Point at = new Point(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
            Entity e = EntityFactory.createDraught(c, at, 8, c == Player.Color.BLACK);
            game.movePiece(game.getBoard().getSquare(at), s.charAt(1) == 'q' ? EntityFactory.promoteToQueen(e) : e);
        }
        game.collectCaptures(game.getCurrentPlayer());
    }

    private static Player human(Player.Color color) {
        return new Player("human", color, color.name());
    }

    /** The chosen legal move, then the end of its animation. */
    private void play(int x, int y, int tx, int ty) {
        Entity piece = game.getBoard().getEntityAt(x, y);
        Move move = null;
        for (Move m : game.getMovesFor(piece)) {
            // Keeps the legal move of that piece that ends on tx, ty; when several do, the last
            // one listed is played.
            if (m.getEnd().equals(tx, ty)) move = m;
        }
        // Both commands go in, in this order, as the screen sends them when a move starts and when
        // its animation ends.
        game.onEvent(new TimedMoveCommand(move));
        game.onEvent(new MoveCommand(move));
    }

    private int count(Object event) {
        int n = 0;
        for (Object e : events) if (e.equals(event)) n++;
        return n;
    }

    @Test
    public void theSideLeftWithoutAMoveLoses() {
        // black's man is blocked by two white men it cannot take
        setUp(human(Player.Color.WHITE), human(Player.Color.BLACK), "bm0,1", "wm1,2", "wm2,3", "wm6,5");
        // White's step leaves black's man at 0,1 with no step and no capture, so the game ends on
        // white's move.
        play(6, 5, 5, 4);
        assertEquals(3, events.get(events.size() - 1)); // the human who moved has won
        assertTrue(game.isGameOver());
    }

    @Test
    public void takeBackBetweenHumansRestoresTheCaptureAndTheCrownAndPassesTheTurnBack() {
        setUp(human(Player.Color.WHITE), human(Player.Color.BLACK), "wm3,2", "bm2,1", "bm7,0");
        // The man takes black's man at 2,1 and lands on row 0, so it is crowned and the turn
        // passes to black.
        play(3, 2, 1, 0);
        assertTrue(game.getBoard().getEntityAt(1, 0).isQueen());
        assertFalse(game.getCurrentPlayer().isWhite());

        // One move is undone: the queen is a man again at 3,2, and the captured man is back on the
        // board and in black's list.
        assertEquals(1, game.takeBack().size());
        assertTrue(game.getBoard().getEntityAt(3, 2).isDraught());
        assertEquals(null, game.getBoard().getEntityAt(1, 0));
        assertTrue(game.getBlackPlayer().getEntities().contains(game.getBoard().getEntityAt(2, 1)));
        assertEquals(1, game.getWhitePlayer().getEntities().size());
        assertTrue(game.getCurrentPlayer().isWhite());
        assertFalse(game.hasHistory());
    }

    @Test
    public void theTwentyFifthQueenMoveInARowWithoutCaptureOffersADraw() {
        // the queens go to and fro out of each other's reach; white also has a man
        setUp(human(Player.Color.WHITE), human(Player.Color.BLACK), "wq0,7", "wm3,6", "bq7,4");
        // Twenty queen moves, ten a side, then a man's move; the draw must not come 5 moves later,
        // so the count has started again.
        for (int i = 0; i < 20; i++) queenMove();
        play(3, 6, 4, 5); // a man's move starts the count again
        for (int i = 0; i < 25; i++) {
            assertEquals(0, count("draw"));
            queenMove();
        }
        assertEquals(1, count("draw"));
        // 45 turn changes: the first 20 queen moves, the man's move and 24 of the last 25 queen
        // moves.
        assertEquals(45, count("next")); // the 25th move waits for the answer instead of passing the turn
        // The man's move was white's, so the second run starts with black, and its 25th move is
        // black's; the turn is not passed, so black is still to move.
        assertFalse(game.getCurrentPlayer().isWhite());
    }

    /** The side to move takes its queen to the other of its two squares: white's 0,7 and 1,6, black's 7,4 and 6,5. */
    private void queenMove() {
        int[] q = game.getCurrentPlayer().isWhite() ? new int[] {0, 7, 1, 6} : new int[] {7, 4, 6, 5};
        if (game.getBoard().getEntityAt(q[0], q[1]) != null) play(q[0], q[1], q[2], q[3]);
        else play(q[2], q[3], q[0], q[1]);
    }

    @Test
    public void aSearchCancelledWhileItLooksAtAPieceLeavesThePieceOnTheBoard() {
        setUp(human(Player.Color.WHITE), human(Player.Color.BLACK), "wm3,6", "bm2,1");
        CheckersGame copy = new CheckersGame(game);
        Entity man = copy.getBoard().getEntityAt(3, 6);
        Thread.currentThread().interrupt(); // as cancelling the search does
        copy.getMovesOf(man);
        Thread.interrupted();
        assertSame(man, copy.getBoard().getEntityAt(3, 6));
    }

    @Test
    public void hardComputerSearchesDeepEnoughToKeepItsManOnACopyOfTheGame() {
        String level = "computer_hard";
        for (int i = 0; i < 10; i++) {
            // stepping to 4,3 would let white take the man
            setUp(human(Player.Color.WHITE), ComputerPlayerFactory.createNamed(level, level, Player.Color.BLACK),
                    "bm3,2", "wm5,4");
            game.collectCaptures(game.getBlackPlayer());
            CheckersGame copy = new CheckersGame(game);
            Move searched = copy.getAlternateMove();
            // From 3,2 black can step to 2,3 or 4,3; at 4,3 it stands next to white's man at 5,4
            // with 3,2 empty behind it, so the search must pick 2,3.
            assertEquals(new Point(2, 3), searched.getEnd());
            // findMove maps the move found on the copy to the live game: its entity is the live
            // piece at 3,2, not the copy's piece.
            Move live = game.findMove(searched);
            assertSame(game.getBoard().getEntityAt(3, 2), live.getEntity());
            assertNotSame(searched.getEntity(), live.getEntity());
            assertTrue(copy.getBoard().getEntityAt(3, 2) != null && copy.getBoard().getEntityAt(5, 4) != null);
        }
    }
}
