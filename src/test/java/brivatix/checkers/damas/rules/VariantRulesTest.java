/*
 * Checks move generation under each rules variant on positions built from scratch. setUp makes a
 * two-human game with the given rules, removes every starting piece and places the listed ones.
 * moves collects captures for the piece's own side before asking for its moves, so a capture due
 * elsewhere on that side filters out plain steps. ends turns the moves into a sorted set of "x,y"
 * end squares.
 */
package brivatix.checkers.damas.rules;

import android.app.Application;
import android.graphics.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import brivatix.checkers.damas.CheckersGame;
import brivatix.checkers.damas.R;
import brivatix.checkers.damas.entities.Entity;
import brivatix.checkers.damas.entities.EntityFactory;
import brivatix.checkers.damas.launch.GameSettings;
import brivatix.checkers.damas.moves.Move;
import brivatix.checkers.damas.players.Player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Move generation under each RulesFactory variant: white plays up the board (towards y 0). */
@RunWith(RobolectricTestRunner.class)
public class VariantRulesTest {
    private CheckersGame game;

    /** An empty board with the given pieces: "wm3,6" is a white man at x 3, y 6; "bq" a black queen. */
    private void setUp(Rules rules, String... pieces) {
        game = new CheckersGame.Builder()
                .setWhitePlayer(new Player("human", Player.Color.WHITE, "White"))
                .setBlackPlayer(new Player("human", Player.Color.BLACK, "Black"))
                .setRules(rules).build();
        for (Player p : new Player[] {game.getWhitePlayer(), game.getBlackPlayer()}) {
            for (Entity e : new ArrayList<>(p.getEntities())) game.removePiece(e);
        }
        for (String s : pieces) {
            Player.Color c = s.charAt(0) == 'w' ? Player.Color.WHITE : Player.Color.BLACK;
            String[] xy = s.substring(2).split(",");
            Point at = new Point(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
            Entity e = EntityFactory.createDraught(c, at, rules.getBoardSize(), c == Player.Color.BLACK);
            game.movePiece(game.getBoard().getSquare(at), s.charAt(1) == 'q' ? EntityFactory.promoteToQueen(e) : e);
        }
    }

    /** The legal moves of the piece at x, y, after the rules filtered all its side's moves. */
    private List<Move> moves(int x, int y) {
        Entity e = game.getBoard().getEntityAt(x, y);
        // Captures are collected for the piece's owner, not the side to move, so a piece of either
        // color can be queried in any order.
        game.collectCaptures(game.playerOf(e.getColor()));
        return game.getMovesFor(e);
    }

    private Set<String> ends(int x, int y) {
        Set<String> ends = new TreeSet<>();
        // A TreeSet makes the comparison independent of move order and drops repeated end squares.
        for (Move m : moves(x, y)) ends.add(m.getEnd().x + "," + m.getEnd().y);
        return ends;
    }

    private static Set<String> set(String... squares) {
        return new TreeSet<>(Arrays.asList(squares));
    }

    @Test
    public void menStepForwardDiagonallyAndAreCrownedOnTheFarRow() {
        setUp(RulesFactory.defaultRules(), "wm3,6", "wm2,1", "bm4,1", "bm5,6");
        // White's man at 3,6 steps up to row 5, and black's man at 4,1 steps down to row 2.
        assertEquals(set("2,5", "4,5"), ends(3, 6));
        assertEquals(set("3,2", "5,2"), ends(4, 1));
        // A man stopping short of the far row has no corrected point. The men at 2,1 and 5,6 reach
        // rows 0 and 7, and each of their moves has its end as its corrected point.
        for (Move m : moves(3, 6)) assertFalse(m.hasCorrectedPoint());
        assertEquals(set("1,0", "3,0"), ends(2, 1));
        for (Move m : moves(2, 1)) assertEquals(m.getEnd(), m.getCorrectedPoint());
        for (Move m : moves(5, 6)) assertEquals(m.getEnd(), m.getCorrectedPoint());
    }

    @Test
    public void turkishMenStartOnSecondAndThirdRowsAndMoveForwardOrSideways() {
        game = new CheckersGame.Builder()
                .setWhitePlayer(new Player("human", Player.Color.WHITE, "White"))
                .setBlackPlayer(new Player("human", Player.Color.BLACK, "Black"))
                .setRules(RulesFactory.turkish()).build();
        // Under turkish rules each side starts with 16 men: white's on rows 5 and 6, black's on
        // rows 1 and 2.
        assertEquals(16, game.getWhitePlayer().getEntities().size());
        for (Entity e : game.getWhitePlayer().getEntities()) assertTrue(e.getBoardPosition().y == 5 || e.getBoardPosition().y == 6);
        for (Entity e : game.getBlackPlayer().getEntities()) assertTrue(e.getBoardPosition().y == 1 || e.getBoardPosition().y == 2);

        setUp(RulesFactory.turkish(), "wm3,4", "bm6,1");
        assertEquals(set("2,4", "3,3", "4,4"), ends(3, 4));
        // White takes black's man at 2,4 by jumping sideways to 1,4, and this due capture removes
        // every plain move.
        setUp(RulesFactory.turkish(), "wm3,4", "bm2,4", "bm6,1");
        assertEquals(set("1,4"), ends(3, 4)); // a sideways capture is due
    }

    @Test
    public void menCaptureBackwardOnlyWhereTheRulesAllow() {
        String[] backward = {"polish", "russian", "ghanaian"};
        String[] forwardOnly = {"english", "spanish", "german", "italian", "argentinian"};
        for (String name : backward) {
            // Black's man at 2,5 sits diagonally behind white's man at 3,4 with 1,6 empty beyond
            // it, so variants with backward captures offer only that capture.
            setUp(RulesFactory.forName(name), "wm3,4", "bm2,5", "bm7,0");
            assertEquals(name, set("1,6"), ends(3, 4));
        }
        for (String name : forwardOnly) {
            setUp(RulesFactory.forName(name), "wm3,4", "bm2,5", "bm7,0");
            // The other variants leave only the two forward steps, to 2,3 and 4,3.
            assertEquals(name, set("2,3", "4,3"), ends(3, 4));
        }
    }

    @Test
    public void captureIsDueAsTheCaptureTypeSays() {
        // a takes one piece, b two in a row, c has only a plain step
        String[] position = {"wm1,6", "bm2,5", "wm5,6", "bm6,5", "bm6,3", "wm4,7"};
        // Type 1 keeps only the two-piece capture from 5,6, over 6,5 to 7,4 and over 6,3 to 5,2,
        // so the single capture from 1,6 and the step from 4,7 are gone.
        setUp(new Rules.Builder().setCaptureType(1).build(), position);
        assertEquals(set(), ends(1, 6));
        assertEquals(set("5,2"), ends(5, 6));
        assertEquals(set(), ends(4, 7));
        // Type 2 also keeps the single capture from 1,6 over 2,5.
        setUp(new Rules.Builder().setCaptureType(2).build(), position);
        assertEquals(set("3,4"), ends(1, 6));
        assertEquals(set("5,2"), ends(5, 6));
        assertEquals(set(), ends(4, 7));
        // Type 3 leaves the man at 4,7 its plain step to 3,6 even though captures exist.
        setUp(new Rules.Builder().setCaptureType(3).build(), position);
        assertEquals(set("3,6"), ends(4, 7));
    }

    @Test
    public void queensFlyStopOrStepAsTheQueenTypeSays() {
        setUp(RulesFactory.defaultRules(), "wq3,4", "bm7,2");
        // The default queen at 3,4 flies along its four diagonals: 3 squares up-left, 4 up-right,
        // 3 down-left and 3 down-right, 13 in all.
        assertEquals(13, moves(3, 4).size());
        setUp(RulesFactory.english(), "wq3,4", "bm7,2");
        assertEquals(set("2,3", "4,3", "2,5", "4,5"), ends(3, 4));

        setUp(RulesFactory.defaultRules(), "wq1,6", "bm3,4");
        assertEquals(set("4,3", "5,2", "6,1", "7,0"), ends(1, 6)); // lands anywhere behind
        setUp(RulesFactory.german(), "wq1,6", "bm3,4");
        assertEquals(set("4,3"), ends(1, 6)); // lands right behind
        setUp(RulesFactory.english(), "wq1,6", "bm3,4");
        assertEquals(set("0,5", "2,5", "0,7", "2,7"), ends(1, 6)); // takes only a neighbour
    }

    @Test
    public void queenCapturePriorityAndItalianMenSpareQueens() {
        // the man would take two pieces, the queen one
        String[] position = {"wm1,6", "bm2,5", "bm2,3", "wq5,6", "bm6,5"};
        // With "checkers" queen moves, the man's capture from 1,6 over 2,5 and 2,3 to 1,2 beats
        // the queen's single capture.
        Rules.Builder shortQueens = new Rules.Builder().setQueenMovesType("checkers");
        setUp(shortQueens.build(), position);
        assertEquals(set("1,2"), ends(1, 6));
        assertEquals(set(), ends(5, 6));
        // With queen capture priority, the queen's capture from 5,6 over 6,5 to 7,4 is the only
        // move left.
        setUp(shortQueens.setQueenCapturePriority(true).build(), position);
        assertEquals(set(), ends(1, 6));
        assertEquals(set("7,4"), ends(5, 6));

        // Under italian rules the man at 3,4 takes a black man on 2,3 by landing on 1,2.
        setUp(RulesFactory.italian(), "wm3,4", "bm2,3");
        assertEquals(set("1,2"), ends(3, 4));
        setUp(RulesFactory.italian(), "wm3,4", "bq2,3");
        assertEquals(set("4,3"), ends(3, 4)); // the man cannot take the queen
        setUp(RulesFactory.italian(), "wq3,4", "bq2,3");
        assertEquals(set("1,2"), ends(3, 4)); // a queen can
    }

    @Test
    public void eachVariantIsSavedAndReadBack() {
        Application app = RuntimeEnvironment.getApplication();
        // Each name in the rules list resource is saved to preferences and read back; the rules
        // read back must report the same type, rules, player type and starting side.
        for (String name : app.getResources().getStringArray(R.array.rules_list_type)) {
            Rules saved = RulesFactory.forName(name);
            GameSettings.saveRules(app, saved);
            Rules read = RulesFactory.fromPreferences(app);
            assertEquals(name, read.getRulesType());
            assertTrue(name, read.isSameRules(saved));
            assertEquals(name, saved.getPlayerType(), read.getPlayerType());
            assertEquals(name, saved.isWhiteStarts(), read.isWhiteStarts());
        }
    }
}
