package brivatix.checkers.damas.moves;

import android.graphics.Point;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import brivatix.checkers.damas.CheckersGame;
import brivatix.checkers.damas.board.Board;
import brivatix.checkers.damas.entities.Entity;
import brivatix.checkers.damas.moves.Move.Direction;
import brivatix.checkers.damas.moves.visit.CaptureVisitor;
import brivatix.checkers.damas.moves.visit.JumpVisitor;
import brivatix.checkers.damas.players.ComputerPlayer;
import brivatix.checkers.damas.players.Player;
import brivatix.checkers.damas.rules.Rules;

/**
 * Generates the moves for an entity and chooses moves for a computer player.
 *
 */
public class MoveGenerator {
    private final Rules rules;
    private final Board tracker;
    private List<Move> results;
    private final Random random;
    private final Map<Direction, Point> offsets;

    /**
     * Constructor
     * @param rules to use
     * @param tracker board state to take into consideration
     */
    public MoveGenerator(Rules rules, Board tracker) {
        this.rules = rules;
        this.tracker = tracker;
        // results is replaced on each generateMoves call, so a list returned earlier is left
        // untouched by later generation.
        this.results = new LinkedList<>();
        random = new Random();
        offsets = new HashMap<>();
        // Screen coordinates: y grows downward, so UP is (0,-1).
        offsets.put(Direction.UP, new Point(0, -1));
        offsets.put(Direction.UP_RIGHT, new Point(1, -1));
        offsets.put(Direction.RIGHT, new Point(1, 0));
        offsets.put(Direction.DOWN_RIGHT, new Point(1, 1));
        offsets.put(Direction.DOWN, new Point(0, 1));
        offsets.put(Direction.DOWN_LEFT, new Point(-1, 1));
        offsets.put(Direction.LEFT, new Point(-1, 0));
        offsets.put(Direction.UP_LEFT, new Point(-1, -1));
    }

    /**
     * Add a move and additionally:
     * - remove any other moves with fewer captures that this one subsumes
     * - set status to correct
     * - set the corrected point if the rules supply one
     * @param move the Move to add
     */
    public void addMove(Move move) {
        // these match all in the results that are less (smaller) than the new one
        // and are subsumed by this one
        final List<Move> inferiorMoves = new LinkedList<>();

        for (Move m : results) {
            // Only moves with strictly fewer captures can be dropped, so moves with equal capture
            // counts all stay.
            if (move.getCapturedCount() > m.getCapturedCount() && subsumes(move, m)) {
                inferiorMoves.add(m);
            }
        }

        // now remove all inferior moves
        if (inferiorMoves.size() > 0) results.removeAll(inferiorMoves);

        // Every move that is added is marked CORRECT, whatever the rules decide about the
        // corrected point.
        move.setStatus(Move.MoveStatus.CORRECT);
        Point correctedPoint = rules.getPromotionSquare(move, tracker);
        if (correctedPoint != null) {
            move.setCorrectedPoint(correctedPoint);
        }
        results.add(move);
    }

    /**
     * Does this CMove include the given one?
     * @param move the CMove that may include the other one
     * @param other the CMove to compare with this one
     * @return true if this CMove contains the other one
     * @precondition other CMove is smaller (less values) than this one
     */
    public boolean subsumes(Move move, Move other) {
        // a queen's move that captures all entities the other one captures includes it
        if (move.getEntity().isQueen()) {
            // For queens, holding every piece the other move captured is enough, whatever path it
            // took. An other move with no captures falls through to the jump-containment test.
            List<Entity> otherCaptured = other.getCaptured();
            if (!otherCaptured.isEmpty() && move.getCaptured().containsAll(otherCaptured)) return true;
        }
        return move.containsAllJumps(other);
    }

    /**
     * Generate all possible moves for a given entity Piece/Pawn
     * @param entity
     * @return moves for the given Piece, or null if the thread was interrupted
     */
    public List<Move> generateMoves(Entity entity) {
        // This is a fresh list per call, and visitors add into it through addMove while the loops
        // below run.
        results = new LinkedList<>();
        Point pos = entity.getBoardPosition();
        // Clear the square of the Piece before evaluation so that the rules can take that information into account
        // if needed
        tracker.clearSquare(pos);
        for (Direction dir : rules.getDirections(entity)) {
            // After an interrupt the piece is placed back before returning.
            if (Thread.currentThread().isInterrupted()) {
                tracker.placeEntity(entity);
                return null;
            }
            final Point destPos = offset(pos, dir);
            JumpVisitor.getInstance().visit(this, entity, new Move(entity), destPos, dir);
        }
        for (Direction dir : rules.getCaptureDirections(entity)) {
            if (Thread.currentThread().isInterrupted()) {
                tracker.placeEntity(entity);
                return null;
            }
            CaptureVisitor.getInstance().visit(this, entity, new Move(entity), pos, dir);
        }
        tracker.placeEntity(entity);
        return results;
    }

    /**
     * Retrieves position at a given distance from current position
     * @param from starting
     * @param distance distance from this move
     * @return position offset by distance
     */
    public Point offset(Point from, Direction direction, int distance) {
        final Point point = offsets.get(direction);
        // With distance 2, for example, UP_RIGHT from (3,5) gives (5,3).
        return new Point(from.x + point.x * distance, from.y + point.y * distance);
    }

    /**
     * Retrieves position one square away from this one
     * @param from starting
     * @return position that is one position away from this move
     */
    public Point offset(Point from, Direction direction) {
        return offset(from, direction, 1);
    }

    public Board getTracker() {
        return tracker;
    }

    public Move.Direction[] getDirections(Entity p, Direction lastDirection) {
        return rules.getMoveDirections(p, lastDirection);
    }

    public Rules getRules() {
        return rules;
    }

    public Move bestMove(ComputerPlayer p, CheckersGame engine) {
        List<Move> moves = engine.collectCaptures(p);
        // Throws on an empty list. The -1000 floor means the first move scoring above it is
        // chosen, and later moves replace it only when they score strictly higher.
        Move m = moves.get(0);
        int score = -1000;
        for (Move move : moves) {
            int val = scoreOf(move);
            if (val > score) {
                m = move;
                score = val;
            }
        }
        return m;
    }
    /**
     * Choose between all possible moves at this point
     * @param p Player
     * @param engine Engine
     * @return the optimal CMove
     */
    public Move chooseMove(ComputerPlayer p, CheckersGame engine) {
        List<Move> moves = engine.collectCaptures(p);
        // A single legal move is returned without searching.
        if (moves.size() == 1) return moves.get(0);
        // The player's score is used as the search depth in plies.
        long difficulty = p.score();
        return searchBest(difficulty, engine, p, true);
    }

    /**
     * Simple heuristic to judge a CMove:
     * more captured Pieces weigh more than anything else
     * @param m CMove to assess
     * @return the CMove score
     */
    int scoreOf(Move m) {
        int score = m.getCapturedValue();
        // A rules-corrected point adds one to the score, which only matters between moves with
        // equal captured value.
        if (m.hasCorrectedPoint()) score++;
        return score;
    }

    /**
     * Searches {@code depth} plies ahead and picks one of the best scoring moves at random.
     */
    Move searchBest(long depth, CheckersGame engine, Player p, boolean maximizing) {
        //FIXME eliminate magic numbers
        int alpha = -9999;

        List<Move> moves = engine.collectCaptures(p);

        Player op = engine.opponentOf(p.getColor());
        List<Move> stack = new LinkedList<>();

        for (Move move : moves) {
            engine.playMove(move);
            // The window is opened wide each time, so no pruning carries over between root moves.
            int minimax = minimax(depth - 1, engine, op, -10000, 10000, !maximizing);
            engine.revertMove(move);

            // there is a new prime candidate
            if (minimax >= alpha) {
                if (minimax > alpha) {
                    stack.clear();
                    alpha = minimax;
                }
                stack.add(move);
            }
        }
        // The list is empty only when there are no moves, and then null is returned.
        if (stack.size() > 0) {
            return stack.get(random.nextInt(stack.size()));
        }
        return null;
    }

    /**
     * Method used in minimax to calculate a score for a running {@code Engine} instance.
     * @param p this Player
     * @param op opposing Player
     * @param maximizing whether the current ply is a maximizing one
     */
    int evaluate(Player p, Player op, boolean maximizing) {
        int ownValue = 0;
        for (Entity entity : p.getEntities()) {
            ownValue += entity.getTypeCode();
        }
        int opposingValue = 0;
        for (Entity entity : op.getEntities()) {
            opposingValue += entity.getTypeCode();
        }

        // For example, own 5 and opposing 3 gives 2 on a maximizing ply and -2 on a minimizing
        // one.
        return (maximizing ? 1 : -1) * ownValue + (!maximizing ? 1 : -1) * opposingValue;
    }


    /**
     * The core algorithm of the engine, used to search down a number of plies against possible moves
     * and opposing moves in response. Optimized using alpha-beta pruning.
     *
     * @param depth used to cut off the search at a limit
     * @param engine to use to generate moves
     * @param alpha used for pruning: less than best score
     * @param beta used for pruning: greater than best score
     * @param p Player to find moves for
     * @param maximizing branch should be maximized or minimized
     */
    private int minimax(long depth, CheckersGame engine, Player p, int alpha, int beta, boolean maximizing) {
        Player op = engine.opponentOf(p.getColor());
        if (depth == 0) {
            return evaluate(p, op, maximizing);
        }

        List<Move> moves = engine.collectCaptures(p);

        int m;
        // With no moves the result stays at ±9999, so a side with no moves scores as far from the
        // other side as possible.
        if (maximizing) {
            m = -9999;
            for (Move move : moves) {
                engine.playMove(move);
                m = Math.max(m, minimax(depth - 1, engine, op, alpha, beta, !maximizing));
                engine.revertMove(move);
                alpha = Math.max(alpha, m);

                // This is a beta cutoff: the minimizing parent already has a result no greater
                // than this one, so the remaining siblings cannot change it.
                if (beta <= alpha) break;
            }
        } else {
            m = 9999;
            for (Move move : moves) {
                engine.playMove(move);
                m = Math.min(m, minimax(depth - 1, engine, op, alpha, beta, !maximizing));
                engine.revertMove(move);

                beta = Math.min(beta, m);
                if (beta <= alpha) break;
            }
        }
        return m;
    }
}
