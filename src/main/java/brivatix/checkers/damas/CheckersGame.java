package brivatix.checkers.damas;

import android.animation.ValueAnimator;
import android.graphics.Point;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import de.greenrobot.event.EventBus;

import brivatix.checkers.damas.board.Board;
import brivatix.checkers.damas.board.Square;
import brivatix.checkers.damas.commands.EntityRef;
import brivatix.checkers.damas.commands.EntityValue;
import brivatix.checkers.damas.commands.GameCommand;
import brivatix.checkers.damas.commands.IntValue;
import brivatix.checkers.damas.commands.MoveCommand;
import brivatix.checkers.damas.commands.NextTurnCommand;
import brivatix.checkers.damas.commands.OfferDrawCommand;
import brivatix.checkers.damas.commands.TimedMoveCommand;
import brivatix.checkers.damas.moves.Move;
import brivatix.checkers.damas.moves.MoveGenerator;
import brivatix.checkers.damas.players.ComputerPlayer;
import brivatix.checkers.damas.players.ComputerPlayerFactory;
import brivatix.checkers.damas.players.Player;
import brivatix.checkers.damas.players.states.BlockedState;
import brivatix.checkers.damas.players.states.PauseState;
import brivatix.checkers.damas.players.states.TurnState;
import brivatix.checkers.damas.players.states.WaitingState;
import brivatix.checkers.damas.entities.Draught;
import brivatix.checkers.damas.entities.Entity;
import brivatix.checkers.damas.entities.EntityFactory;
import brivatix.checkers.damas.entities.Queen;
import brivatix.checkers.damas.launch.GameSettings;
import brivatix.checkers.damas.rules.Rules;

/**
 * Describes all behaviors and mechanics of a Checkers Game.
 */
public class CheckersGame {
    /**
     * Shared game reached through getInstance and setInstance; both accessors synchronize on the
     * class.
     */
    private static volatile CheckersGame instance;
    private final Player blackPlayer;
    private final Player whitePlayer;
    private final Board board;
    private volatile MoveGenerator moveFinder;
    private LinkedList<Move> moveHistory;
    private long elapsedMillis;
    private long lastClockMillis = System.currentTimeMillis();
    private Rules rules;
    /**
     * 0 idle (pieces not set up), 1 playing, 2 draw, 3 game over after a human's move blocks
     * the opponent, 4 the same after a computer's move.
     */
    private volatile int state;
    /**
     * Count of consecutive queen moves without captures; canOfferDraw checks it against the rules, and
     * any other move sets it back to zero.
     */
    private volatile int moveStreak;
    private volatile boolean drawDeclined = false;

    /**
     * White waits and black is blocked when the rules say white moves first, and the reverse
     * otherwise. The board must exist before the pieces are placed, and the pieces before the
     * current player's moves are collected.
     */
    private CheckersGame(final Builder builder) {
        whitePlayer = builder.getWhitePlayer();

        blackPlayer = builder.getBlackPlayer();

        rules = builder.getRules();
        if (rules.isWhiteStarts()) {
            whitePlayer.setState(new WaitingState(whitePlayer));
            blackPlayer.setState(new BlockedState(blackPlayer));
        } else {
            whitePlayer.setState(new BlockedState(whitePlayer));
            blackPlayer.setState(new WaitingState(blackPlayer));
        }

        board = new Board(rules);
        moveFinder = new MoveGenerator(rules, board);
        moveHistory = new LinkedList<Move>();
        state = 1;
        resetStreak();
        setupPieces();
        // Fills the current player's move list so refreshBoard can highlight movable pieces at
        // once.
        collectCaptures(getCurrentPlayer());
        refreshBoard();
        elapsedMillis = 0l;
        lastClockMillis = System.currentTimeMillis();
    }

    /**
     * Creates a copy of the given game.
     *
     * @param other the game to copy
     */
    public CheckersGame(final CheckersGame other) {
        // The copy shares the rules object and the history list with the source game, while
        // players, board and pieces are built anew.
        final Board otherBoard = other.getBoard();

        rules = other.rules;
        board = new Board(rules);
        moveFinder = new MoveGenerator(rules, board);
        whitePlayer = ComputerPlayerFactory.copy(other.getWhitePlayer());
        blackPlayer = ComputerPlayerFactory.copy(other.getBlackPlayer());
        moveHistory = other.getHistory();

        for (int r = 0; r < board.getSize(); r++) {
            for (int c = 0; c < board.getSize(); c++) {
                final Entity entity = otherBoard.getEntityAt(r, c);
                if (entity != null) {
                    // Each piece goes through movePiece so that it is also registered with its
                    // copied owner.
                    movePiece(board.getSquareAt(r, c), EntityFactory.rescale(entity, board.getSize()));
                }
            }
        }
        elapsedMillis = 0l;
        lastClockMillis = System.currentTimeMillis();
    }


    /**
     * Creates a new game with the given rules and without the figures.  NOT ready for playing!
     *
     * @param rules
     */
    public CheckersGame(final Rules rules) {
        whitePlayer = new Player("human", Player.Color.WHITE, "");
        blackPlayer = new Player("human", Player.Color.BLACK, "");
        this.rules = rules;
        board = new Board(this.rules);
        moveHistory = new LinkedList<Move>();
        state = 0;
        elapsedMillis = 0l;
        lastClockMillis = System.currentTimeMillis();
    }

    /**
     * Can return null until setInstance has been called.
     */
    public static synchronized CheckersGame getInstance() {
        return instance;
    }

    public static synchronized void setInstance(final CheckersGame instance) {
        CheckersGame.instance = instance;
    }

    /**
     * Resume clock and event bus, then let the current player resume or finish its move animation.
     */
    public void resume(ValueAnimator value) {
        // No effect while the game is idle or not in the playing state.
        if (isIdle() || isNotPlaying()) {
            return;
        }
        // Subscribes before the current player finishes the animation, so events it posts reach
        // this game.
        registerBus();
        resetClock();
        getCurrentPlayer().finishAnimation(value, this);

    }

    /**
     * Pause clock and event bus, and let the current player hold its move animation.
     */
    public void pause(ValueAnimator value) {
        // Mirrors resume: unsubscribes and stops the clock while the animation is held.
        if (isIdle() || isNotPlaying()) {
            return;
        }
        unregisterBus();
        pauseClock();
        getCurrentPlayer().pauseAnimation(value);
    }

    /**
     * Resets the clock
     */
    public void resetClock() {
        lastClockMillis = System.currentTimeMillis();
    }

    /**
     * Pauses the clock
     */
    public void pauseClock() {
        long now = System.currentTimeMillis();
        // Adds the time since the last reset or pause, so repeated pauses never count the same
        // interval twice.
        elapsedMillis += now - lastClockMillis;
        lastClockMillis = now;
    }

    /**
     * @return total number of milliseconds that have transpired on the clock
     */
    public long getElapsedTime() {
        final long current = System.currentTimeMillis();
        // Includes the running interval since the last reset or pause without storing it.
        return elapsedMillis + current - lastClockMillis;
    }

    /**
     * Start listening for events on the event bus.
     */
    public void registerBus() {
        // Restarts the running interval, so time spent unsubscribed is not counted.
        lastClockMillis = System.currentTimeMillis();
        // Only subscribes when not already subscribed, so repeated calls do not fail or register
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Stop listening for events on the event bus.
     */
    public void unregisterBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * The human player undoes his turn.
     */
    public List<Move> takeBack() {
        // Returns an empty list when it is not the human's turn or there is no history.
        List<Move> undone = new LinkedList<Move>();
        Player player = getCurrentPlayer();
        if (player.isHumanTurn()) {
            Move human = popHistory();
            if (human != null) {
                undone.add(human);
                // Against a computer, its reply is undone as well, so the human is back on their
                // own turn. Against another human, only one move is undone and the turn passes
                // back.
                if (opponentOf(player.getColor()).isComputer()) {
                    Move computer = popHistory();
                    if (computer != null) {
                        undone.add(computer);
                    }
                } else {
                    switchTurn(player);
                }
                Player current = getCurrentPlayer();
                // The player now on turn is paused, and their moves are collected again for the
                // restored position.
                current.setState(new PauseState(current));
                collectCaptures(current);
                refreshBoard();
            }
        }
        return undone;
    }

    /**
     * Pop a single move from the history and revert it.
     *
     * @return the reverted move
     */
    Move popHistory() {
        // Returns null on empty history instead of throwing.
        if (moveHistory.isEmpty()) {
            return null;
        }
        final Move move = moveHistory.removeLast();
        revertMove(move);
        return move;
    }


    /**
     * @return true if the user has set highlight moves
     */
    public boolean isHighlightEnabled() {
        return GameSettings.helpEnabled;
    }


    /**
     * populate the board with all pieces based on the rules.
     */
    private void setupPieces() {
        final int size = board.getSize();
        final int rows = rules.getPieceRows();
        // The human's pieces (white when both are human, black when neither is) fill the far
        // columns, and the opponent's fill the first "rows" columns.
        final Player first = whitePlayer.isHuman() ? whitePlayer : blackPlayer;
        final Player.Color firstColor = first.getColor();
        final Player.Color opponentColor = first.opponentColor();

        for (int r = 0; r < size; r++) {
            for (int c = 0; c < rows; c++) {
                // Under Turkish rules, column 0 and column size-1 get no pieces.
                if (c == 0 && rules.isTurkish()) {
                    continue;
                }
                final Square sq = board.getSquareAt(r, c);
                if (sq.isPlayable()) {
                    // The final flag is true for the near side and false for the far side.
                    final Draught draught = EntityFactory.createDraught(opponentColor, sq.getPosition(), size, true);
                    placeDraught(sq, draught);
                }
            }

            for (int c = size - rows; c < size; c++) {
                if (c == size - 1 && rules.isTurkish()) {
                    continue;
                }
                final Square sq = board.getSquareAt(r, c);
                if (sq.isPlayable()) {
                    final Draught draught = EntityFactory.createDraught(firstColor, sq.getPosition(), size, false);
                    placeDraught(sq, draught);
                }
            }
        }
    }

    // provide an interface for adding/removing pieces


    /**
     * add piece to the board.  Set player as owner.
     *
     * @param piece Piece to place
     */
    void addPiece(final Entity piece) {
        if (piece == null) {
            return;
        }
        playerOf(piece.getColor()).addEntity(piece);
        board.placeEntity(piece);
    }

    /**
     * remove piece from the board.
     *
     * @param piece Piece to remove
     */
    public synchronized void removePiece(final Entity piece) {
        if (piece == null) {
            return;
        }
        playerOf(piece.getColor()).removeEntity(piece);
        board.clearSquare(piece.getBoardPosition());
    }

    /**
     * remove collection of pieces from the board.
     *
     * @param pieces Collection of pieces to remove
     */
    void removePieces(List<Entity> pieces) {
        for (Entity piece : pieces) {
            removePiece(piece);
        }
    }

    /**
     * @param square - Square to move to
     * @param entity - entity to move
     */
    public void movePiece(final Square square, final Entity entity) {
        // Any piece already on the target square is removed first, so a square holds at most one
        // piece.
        if (square.hasEntity()) {
            removePiece(square.getEntity());
        }
        playerOf(entity.getColor()).addEntity(entity);
        entity.setBoardPosition(square.getPosition());
        square.setEntity(entity);
    }

    /**
     * @return the player that corresponds to the entity color
     */
    public Player playerOf(Player.Color color) {
        // Any colour other than WHITE, null included, maps to black.
        return Player.Color.WHITE.equals(color) ? whitePlayer : blackPlayer;
    }

    /**
     * add a new piece to the board.
     *
     * @param draught Piece to place
     */
    public void placeDraught(final Square square, final Draught draught) {
        movePiece(square, draught);
    }

    /**
     * Replaces the entity with a queen at its position.
     */
    public void promote(Entity entity) {
        // The queen replaces the piece on the square it occupies now.
        final Queen queen = EntityFactory.promoteToQueen(entity);
        final Square square = board.getSquare(entity.getBoardPosition());
        movePiece(square, queen);
    }


    /**
     * Removes the piece at the end of the move and places the entity of the move back at its start.
     *
     * @param move
     */
    public void revertPromotion(final Move move) {
        // Clears whatever stands on the end square and puts the move's piece back on the start
        // square.
        final Point start = move.getStart();
        removePiece(board.getEntity(move.getEnd()));
        movePiece(board.getSquareAt(start.x, start.y), move.getEntity());
    }

    /**
     * Play a move -- move the entity, remove the captured pieces and promote the entity if needed.
     *
     * @param move the move to play
     */
    public void playMove(Move move) {
        // Moves the piece forward, removes the captured pieces, then promotes it. Both players'
        // cached state is reset afterwards.
        board.moveEntity(move.getEntity(), move.getStart(), move.getEnd());
        for (Entity e : move.getCaptured()) {
            removePiece(e);
        }
        promoteIfNeeded(move);
        whitePlayer.reset();
        blackPlayer.reset();
    }

    /**
     * Reverts a move: captured pieces come back first, then a promoted piece is restored as the
     * move's original piece, then the piece moves from end to start.
     */
    public void revertMove(Move move) {
        for (Entity entity : move.getCaptured()) {
            addPiece(entity);
        }
        if(move.hasCorrectedPoint()) {
            revertPromotion(move);
        }
        board.moveEntity(move.getEntity(), move.getEnd(), move.getStart());
        whitePlayer.reset();
        blackPlayer.reset();
        refreshBoard();
    }

    /**
     * Find the moves of every piece of the player, filter them by the rules and store them in the
     * player.
     */
    public List<Move> collectCaptures(Player player) {
        // Stops early and returns the partial list without storing it when the thread is
        // interrupted, so a cancelled search leaves the player's moves unchanged.
        List<Move> moves = new LinkedList<Move>();
        for (Entity entity : player.getEntities()) {
            if (Thread.currentThread().isInterrupted()) {
                return moves;
            }
            moves.addAll(getMovesOf(entity));
        }
        // Only the moves left after rule filtering are stored in the player.
        moves = rules.filterMoves(moves);
        player.setMoves(moves);
        return moves;
    }

    /**
     * Reads the filtered moves stored by collectCaptures, not the piece's raw moves.
     */
    public List<Move> getMovesFor(Entity entity) {
        return playerOf(entity.getColor()).movesFor(entity);
    }

    /**
     * @return true if the given piece has a valid move.
     */
    public boolean hasMoves(final Entity entity) {
        return getMovesFor(entity).size() > 0;
    }


    public List<Move> getMovesOf(final Entity entity) {
        // Generated moves are cached on the piece, so any change to the board needs those caches
        // reset before this is called.
        final List<Move> cached = entity.getMoves();
        if (cached != null) {
            return cached;
        }
        final List<Move> moves = moveFinder.generateMoves(entity);
        entity.setMoves(moves);
        return moves;
    }

    private void validateMove(Point position) {
        Player player = getCurrentPlayer();
        Move move = player.getMove();
        // Nothing is done without a move or once it is marked INCORRECT.
        if (move == null || move.getStatus() == Move.MoveStatus.INCORRECT) {
            return;
        }
        Entity entity = move.getEntity();
        // A move with a single jump keeps its current status.
        if(move.getJumps().size() == 1) {
            return;
        }
        List<Move> valid = getMovesFor(entity);
        Move matched = findMatching(move, valid);
        if (matched != null) {
            move.setStatus(Move.MoveStatus.CORRECT);
            // Announces on the event bus that a legal move has been completed.
            EventBus.getDefault().post(new GameCommand(entity.getColor()));
        } else if (entity.isDraught() && anyPassesThrough(valid, position)) {
            move.setStatus(Move.MoveStatus.PARTIAL);
        } else if (entity.isQueen() && anyContinues(valid, move)) {
            move.setStatus(Move.MoveStatus.PARTIAL);
        } else {
            move.setStatus(Move.MoveStatus.INCORRECT);
        }
    }

    public boolean selectSquare(final Point position) {
        final Square square = board.getSquareAt(position.x, position.y);
        Player player = getCurrentPlayer();
        boolean selected = player.select(square);
        if (selected) {
            validateMove(position);
            refreshBoard();
        }
        return selected;
    }

    public boolean moveTo(final Point position) {
        final Square square = board.getSquareAt(position.x, position.y);
        Player player = getCurrentPlayer();
        boolean moved = player.move(square);
        if (moved) {
            validateMove(position);
            refreshBoard();
        }
        return moved;
    }

    public boolean commitMove() {
        Player player = getCurrentPlayer();
        // Returns false unless the player ends the turn and has a move.
        if(player.endsTurn()) {
            Move playerMove = player.getMove();
            if(playerMove != null) {
                switch(playerMove.getStatus()) {
                    case CORRECT:
                        // The matched generated move takes the place of the player's move, so its
                        // captured pieces and promotion data come along.
                        Move matched = findMatching(playerMove, getMovesFor(playerMove.getEntity()));
                        if (matched != null) {
                            player.clearSelection();
                            player.setMove(matched);
                            EventBus.getDefault().post(new TimedMoveCommand(matched));
                        }
                        break;
                    case INCORRECT:
                    case PARTIAL:
                        // PARTIAL and INCORRECT moves are posted as they are, and the
                        // TimedMoveCommand handler restarts entry for INCORRECT ones.
                        EventBus.getDefault().post(new TimedMoveCommand(playerMove));
                        break;
                }
                refreshBoard();
                return true;
            }
        }
        return false;
    }

    private void startPlayerMove(Move move) {
        getCurrentPlayer().startMove(move.getEntity());
    }


    /**
     * True when the opponent's pieces have no moves at all, which ends the game.
     */
    public boolean isOpponentBlocked(Player player) {
        return !hasAnyMoves(opponentOf(player.getColor()));
    }

    /**
     * Promote the entity of the move if the move has a corrected point.
     *
     * @param move the move to check
     * @return true if the entity was promoted
     */
    boolean promoteIfNeeded(final Move move) {
        // A move with a corrected point promotes its piece.
        if (move.hasCorrectedPoint()) {
            promote(move.getEntity());
            return true;
        }
        return false;
    }

    /**
     * Move towards draw: if this move is a simple queen move without any captured
     * pieces then it adds to the stalemate streak.  Otherwise it resets the stalemate counter.
     *
     * @param move the move being played
     */
    void updateMoveStreak(Move move) {
        if (move.getEntity().isQueen() && !move.hasCaptured()) {
            incrementStreak();
        } else {
            resetStreak();
        }
    }

    /**
     * Adds 1 to the move streak
     */
    private void incrementStreak() {
        moveStreak++;
    }

    /**
     * Resets move streak to zero
     */
    private void resetStreak() {
        moveStreak = 0;
    }

    public void onEvent(TimedMoveCommand signalMove) {

        Move playerMove = signalMove.getMove();
        Entity entity = playerMove.getEntity();
        // PARTIAL moves are ignored here.
        switch(playerMove.getStatus()) {
            case CORRECT:
                applyMoveToPlayer(playerOf(entity.getColor()), playerMove);
                break;
            case UNKNOWN:
            case INCORRECT:
                startPlayerMove(playerMove);
                break;
        }
    }

    public void onEvent(EntityValue selection) {
        Player controller = getCurrentPlayer();
        controller.setState(new TurnState(controller));
    }

    public void onEvent(MoveCommand command) {
        finishTurn(playerOf(command.getSource()), command.getMove());
    }

    public void onEvent(EntityRef piece) {
        removePiece(piece.getEntity());
    }

    /**
     * Every state change is broadcast, and both players are blocked until the next turn is set up.
     */
    void setState(int state) {
        this.state = state;
        EventBus.getDefault().post(new IntValue(state));
        whitePlayer.setState(new BlockedState(whitePlayer));
        blackPlayer.setState(new BlockedState(blackPlayer));
    }

    public void declineDraw() {
        // Hands the turn to the opponent after marking the draw as declined.
        drawDeclined = true;
        switchTurn(getCurrentPlayer());
    }

    /**
     * Sets the game to the draw state and blocks both players.
     */
    public void acceptDraw() {
        setState(2);
    }

    /**
     * Notifies that the move streak reached the limit of the rules.
     */
    public void offerDraw() {
        EventBus.getDefault().post(new OfferDrawCommand());
    }

    public boolean isNotPlaying() {
        return state != 1;
    }

    public boolean isPlaying() {
        return state == 1;
    }

    public boolean isGameOver() {
        return state == 3 || state == 4;
    }

    public boolean isIdle() {
        return state == 0;
    }


    /**
     * @return true if no draw has been declined and the rules accept the current move streak.
     */
    public boolean canOfferDraw() {
        // The drawDeclined flag vetoes this whatever the move streak is.
        return !drawDeclined && rules.isSpecialSquare(moveStreak);
    }


    /**
     * Recompute the highlights of the board
     */
    public void refreshBoard() {
        // Highlights are cleared and rebuilt in order, so a later mark on a square overrides an
        // earlier one: hints, then move targets, then the current move, then the selection.
        board.resetBoard();
        final Player current = getCurrentPlayer();

        // If the current player is the human player, then show draughts with available moves as
        // hint of possible moves
        if (current.isHuman() && isHighlightEnabled() && current.isWaiting()) {
            for (Entity entity : current.getEntities()) {
                if (hasMoves(entity)) {
                    board.setSide(entity.getBoardPosition(), 3);
                }
            }
        }

        // If there is a select piece and it has moves, then highlight them
        if (current.hasSelection()) {
            final Entity selected = current.getSelectedEntity();
            final List<Move> moves = new LinkedList<Move>(getMovesFor(selected));
            // Reverses a copy, so the stored move list keeps its order.
            Collections.reverse(moves);
            for (final Move move : moves) {

                Point end = move.getEnd();
                for (final Point jump : move.getJumps()) {
                    // A jump equal to the move's end is marked 4, every other jump 5.
                    final int side = end.equals(jump) ? 4 : 5;
                    board.setSide(jump, side);
                }
                if(move.hasCorrectedPoint()) {
                    board.setDepth(move.getCorrectedPoint(), selected.getStepLimit());
                }
            }
        }

        // Highlight the current move according to its status
        Move move = current.getMove();
        if(move != null) {
            switch (move.getStatus()) {
                case CORRECT:
                    highlightMove(move, 4);
                    break;
                case PARTIAL:
                    highlightMove(move, 5);
                    break;
                case INCORRECT:
                    highlightMove(move, 6);
                    break;
            }
        }

        // Mark the selected piece depending on whether it has moves
        if (current.hasSelection()) {
            final Point position = current.getSelectedEntity().getBoardPosition();
            // The selected piece is marked 4 when it can move and 6 when it cannot.
            final int side = hasMoves(current.getSelectedEntity()) ? 4 : 6;
            board.setSide(position, side);
        }
        getBoard().refreshHighlights();
    }

    /**
     * Marks every jump of the move with the given value, plus the promotion square when there is
     * one.
     */
    private void highlightMove(Move move, int side) {
        for (Point jump : move.getJumps()) {
            board.setSide(jump, side);
        }
        if (move.hasCorrectedPoint()) {
            board.setDepth(move.getCorrectedPoint(), move.getEntity().getStepLimit());
        }
    }

    /**
     * @return the board
     */
    public Board getBoard() {
        return board;
    }

    /**
     * @return the white player
     */
    public Player getWhitePlayer() {
        return whitePlayer;
    }

    public Player getBlackPlayer() {
        return blackPlayer;
    }

    public boolean hasAnyMoves(Player player) {
        for (Entity entity : player.getEntities()) {
            if (!getMovesOf(entity).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the computer player, white first, or null when both players are human.
     */
    public ComputerPlayer getComputerPlayer() {
        if (whitePlayer.isComputer()) {
            return (ComputerPlayer) whitePlayer;
        } else if (blackPlayer.isComputer()) {
            return (ComputerPlayer) blackPlayer;
        }
        return null;
    }

    public Move getNextMove() {
        ComputerPlayer computer = getComputerPlayer();
        return moveFinder.bestMove(computer, this);
    }

    public Move getAlternateMove() {
        ComputerPlayer computer = getComputerPlayer();
        return moveFinder.chooseMove(computer, this);
    }

    void applyMoveToPlayer(final Player player, final Move playerMove) {
        // Records the move before moving the piece so takeBack can revert it. Pausing the player
        // stops further input until the turn is finished.
        moveHistory.add(playerMove);
        updateMoveStreak(playerMove);
        board.moveEntity(playerMove.getEntity(), playerMove.getStart(), playerMove.getEnd());
        player.setState(new PauseState(player));
    }

    void switchTurn(Player player) {
        Player opponent = opponentOf(player.getColor());
        opponent.setState(new WaitingState(opponent));
        player.setState(new BlockedState(player));
        refreshBoard();
        EventBus.getDefault().post(new NextTurnCommand());
    }

    /**
     * Captured pieces are removed and promotion applied before the opponent's moves are collected,
     * so those moves see the final board.
     */
    public void finishTurn(Player player, Move playerMove) {
        if (playerMove != null) {
            removePieces(playerMove.getCaptured());
            if (playerMove.hasCorrectedPoint()) {
                promote(playerMove.getEntity());
            }
        }
        player.reset();
        collectCaptures(opponentOf(player.getColor()));

        // A blocked opponent ends the game first. Otherwise an allowed streak posts the streak
        // event, and only when neither applies does the turn pass.
        if (isOpponentBlocked(player)) {
            setState(player.isHuman() ? 3 : 4);
        } else if (canOfferDraw()) {
            offerDraw();
        } else {
            switchTurn(player);
        }
    }

    Move findMatching(Move toMatch, List<Move> moves) {
        for(Move move : moves) {
            if(move.isEquivalentTo(toMatch)) {
                return move;
            }
        }
        return null;
    }

    boolean anyPassesThrough(List<Move> moves, Point end) {
        for(Move move : moves) {
            if(move.hasCaptured() && move.passesThroughInner(end)) {
                return true;
            }
        }
        return false;
    }

    boolean anyContinues(List<Move> moves, Move toMatch) {
        for(Move move : moves) {
            if(move.containsAllJumps(toMatch)) {
                return true;
            }
        }
        return false;
    }

    public Player opponentOf(final Player.Color color) {
        return Player.Color.WHITE.equals(color) ? blackPlayer : whitePlayer;
    }

    /**
     * The player who can select is the current player, and the other one is the opponent.
     */
    public synchronized Player getOpponent() {
        return whitePlayer.canSelect() ? blackPlayer : whitePlayer;
    }

    public synchronized Player getCurrentPlayer() {
        return whitePlayer.canSelect() ? whitePlayer : blackPlayer;
    }

    public Move findMove(final Move move) {
        // Compares with equals against the moves cached on the piece at the start point, and
        // stores the match as the current player's move.
        List<Move> moves = board.getEntity(move.getStart()).getMoves();
        for(final Move current : moves) {
            if(current.equals(move)) {
                getCurrentPlayer().setMove(current);
                return current;
            }
        }
        return null;
    }

    /**
     * Moves are collected again for the current player, since filtering depends on the rules.
     */
    public void setRules(final Rules rules) {
        this.rules = rules;
        Player controller = getCurrentPlayer();
        controller.reset();
        collectCaptures(controller);
        refreshBoard();
    }

    public Rules getRules() {
        return rules;
    }

    LinkedList<Move> getHistory() {
        return moveHistory;
    }

    /**
     * True when at least one move has been recorded.
     */
    public boolean hasHistory() {
        return !moveHistory.isEmpty();
    }

    /**
     * Builder for the game
     */
    public static class Builder {
        /**
         * The white Player.
         */
        private Player whitePlayer;
        /**
         * The black Player.
         */
        private Player blackPlayer;

        /**
         * The movement rules for the draughts.
         */
        private Rules rules;

        public Builder setWhitePlayer(Player whitePlayer) {
            this.whitePlayer = whitePlayer;
            return this;
        }

        public Builder setBlackPlayer(Player blackPlayer) {
            this.blackPlayer = blackPlayer;
            return this;
        }

        public Builder setRules(final Rules rules) {
            this.rules = rules;
            return this;
        }

        public Player getWhitePlayer() {
            return whitePlayer;
        }

        public Player getBlackPlayer() {
            return blackPlayer;
        }

        public Rules getRules() {
            return rules;
        }

        public CheckersGame build() {
            return new CheckersGame(this);
        }
    }


}
