package brivatix.checkers.damas.rules;

import android.graphics.Point;
import android.text.TextUtils;

import java.util.LinkedList;
import java.util.List;

import brivatix.checkers.damas.board.Board;
import brivatix.checkers.damas.entities.Entity;
import brivatix.checkers.damas.moves.Move;
import brivatix.checkers.damas.moves.Move.Direction;

/**
 * This class represents the checkers rules.
 */
public class Rules {

	/** The type of capture rules; e.g. priority of maximum captured entities */
	private final int captureType;

	/** Is queen has priority to capture */
	private final boolean queenCapturePriority;

	/** Is entity can capture backward */
	private final boolean captureBackward;

	/** The size of board */
	private final int boardSize;

	/** The queen moves type */
	private final String queenMovesType;

	/** The player type: "white" or "black". */
	private final String playerType;

	/** The flag of first move */
	private final boolean whiteStarts;

	/** The color of first square in left up corner of board */
	private final boolean firstFieldLight;

	/** The color of playable squares of board */
	private final String playableFieldColor;

	/** The flag that show of entities can move diagonally */
	private final boolean diagonalMoves;

	/** The type of rules */
	private final String rulesType;

	/**
	 * Creates the new instance of the Rules class
	 *
	 * @param builder
	 * 		an instance of the Builder class with all necessary fields
	 */
	public Rules(Builder builder) {
		captureType = builder.captureType;
		boardSize = builder.boardSize;
		captureBackward = builder.captureBackward;
		queenMovesType = builder.queenMovesType;
		queenCapturePriority = builder.queenCapturePriority;
		playerType = builder.playerType;
		whiteStarts = builder.whiteStarts;
		firstFieldLight = builder.firstFieldLight;
		playableFieldColor = builder.playableFieldColor;
		diagonalMoves = builder.diagonalMoves;
		rulesType = builder.rulesType;
	}

	/**
	 * The builder for creating the rules
	 */
	public static class Builder {

		private String playerType = "white";
		private int captureType = 1;
		private int boardSize = 8;
		private boolean captureBackward = true;
		private String queenMovesType = "draughts";
		private boolean queenCapturePriority = false;
		private boolean whiteStarts = true;
		private boolean firstFieldLight = true;
		private boolean diagonalMoves = true;
		private String playableFieldColor = "black";
		private String rulesType;

		public Builder setCaptureType(int captureType) {
			this.captureType = captureType;
			return this;
		}

		public Builder setPlayerType(String playerType) {
			this.playerType = playerType;
			return this;
		}

		public Builder setWhiteStarts(boolean whiteStarts) {
			this.whiteStarts = whiteStarts;
			return this;
		}

		public Builder setQueenMovesType(String queenMovesType) {
			this.queenMovesType = queenMovesType;
			return this;
		}

		public Builder setQueenCapturePriority(boolean queenCapturePriority) {
			this.queenCapturePriority = queenCapturePriority;
			return this;
		}

		public Builder setCaptureBackward(boolean captureBackward) {
			this.captureBackward = captureBackward;
			return this;
		}

		public Builder setBoardSize(int boardSize) {
			this.boardSize = boardSize;
			return this;
		}

		public Builder setFirstFieldLight(boolean firstFieldLight) {
			this.firstFieldLight = firstFieldLight;
			return this;
		}

		public Builder setPlayableFieldColor(String playableFieldColor) {
			this.playableFieldColor = playableFieldColor;
			return this;
		}

		public Builder setRulesType(String rulesType) {
			this.rulesType = rulesType;
			return this;
		}

		public Builder setDiagonalMoves(boolean diagonalMoves) {
			this.diagonalMoves = diagonalMoves;
			return this;
		}

		public Rules build() {
			return new Rules(this);
		}
	}

	/**
	 * Filters moves.
	 * Removes non-capturing moves if applied any possible types of priority.
	 *
	 * @param moves
	 * 		possible moves
	 * @return {@code moves} minus non-capturing moves according to applied rules
	 */
	public List<Move> filterMoves(List<Move> moves) {
		boolean hasMoveWithQueenCapture = false;
		boolean hasMoveWithCapture = false;
		// The flags are raised only by captures. With queen priority on, queen captures and other
		// captures are tracked separately.
		for (Move move : moves) {
			if (move.hasCaptured()) {
				if (hasQueenCapturePriority()) {
					if (!move.getEntity().isQueen()) {
						hasMoveWithCapture = true;
					} else {
						hasMoveWithQueenCapture = true;
					}
				} else {
					hasMoveWithCapture = true;
				}
			}
		}
		// True whenever at least one move captures. When nothing captures, the list is returned
		// unchanged.
		boolean hasCapture = hasMoveWithCapture || hasMoveWithQueenCapture;
		switch (captureType) {
			// maximum number of captured pieces must be captured
			case 1:
				if (hasMoveWithQueenCapture && hasQueenCapturePriority()) {
					// With queen priority, only queen captures are kept before any further
					// filtering, so captures by draughts drop out even when they take more pieces.
					moves = filterQueenCaptures(moves);
				}
				if (hasCapture) {
					// Keeps the captures that take the most pieces. For example, moves taking 1, 3
					// and 3 pieces leave the two 3-piece moves.
					moves = filterMaxCaptures(moves);
				}
				break;

			// any capture must be made
			case 2:
				if (hasMoveWithQueenCapture && hasQueenCapturePriority()) {
					moves = filterQueenCaptures(moves);
				}
				if (hasCapture) {
					moves = filterCaptures(moves);
				}
				break;

			// Any other capture type returns the moves unfiltered, so capturing is not mandatory
			// for it.
			default:
		}

		return moves;
	}

	private List<Move> filterQueenCaptures(List<Move> moves) {
		List<Move> queenCaptures = new LinkedList<Move>();
		for (Move move : moves) {
			if (move.hasCaptured() && move.getEntity().isQueen()) {
				queenCaptures.add(move);
			}
		}
		return queenCaptures;
	}

	private List<Move> filterCaptures(List<Move> moves) {
		List<Move> captures = new LinkedList<Move>();
		for (Move move : moves) {
			if (move.hasCaptured()) {
				captures.add(move);
			}
		}
		return captures;
	}

	private List<Move> filterMaxCaptures(List<Move> moves) {
		final List<Move> filteredMoves = new LinkedList<Move>();

		int maxCaptures = 0;
		for (Move move : moves) {
			if (move.hasCaptured()) {
				// A new maximum discards earlier ties. Non-capturing moves are never added.
				if (move.getCapturedCount() > maxCaptures) {
					filteredMoves.clear();
					maxCaptures = move.getCapturedCount();
				}
				if (move.getCapturedCount() == maxCaptures) {
					filteredMoves.add(move);
				}
			}
		}

		return filteredMoves;
	}

	/**
	 * Checks if the position is the special square; it is 25 for every board size.
	 *
	 * @param position
	 * 		the position for checking
	 * @return {@code true}, if the position is 25. Otherwise, returns {@code false}
	 */
	public boolean isSpecialSquare(int position) {
		// Every board size gives the same answer, so only position 25 ever matches.
		switch (boardSize) {
			case 8:
				return position == 25;
			case 6:
				return position == 25;
			case 10:
				return position == 25;
			default:
				return position == 25;
		}
	}

	/**
	 * Returns the size of board
	 *
	 * @return the size of board
	 */
	public int getBoardSize() {
		return boardSize;
	}

	/**
	 * Sizes other than 6, 8 and 10 fall back to 3 rows.
	 */
	public int getPieceRows() {
		switch (boardSize) {
			case 8:
				return 3;
			case 10:
				return 4;
			case 6:
				return 2;
			default:
				return 3;
		}
	}

	/**
	 * Returns an empty array unless backward capture is on and the entity is a draught, so queens
	 * get no directions here.
	 */
	public Direction[] getCaptureDirections(Entity entity) {
		if (captureBackward && entity.isDraught()) {
			if (diagonalMoves) {
				if (entity.isForward()) {
					return DIRS_UL_UR;
				} else {
					return DIRS_DL_DR;
				}
			} else {
				if (entity.isForward()) {
					return DIRS_UP;
				} else {
					return DIRS_DOWN;
				}
			}
		}
		return DIRS_NONE;
	}

	public Direction[] getMoveDirections(Entity entity, Direction direction) {
		// When backward capture is on, or the piece is a queen, the move may continue in any
		// direction except straight back, given the incoming direction.
		if (captureBackward || entity.isQueen()) {
			return directionsFrom(direction);
		} else {
			return directionsFrom(direction, entity.isForward());
		}
	}

	private Direction[] directionsFrom(Direction direction) {
		switch (direction) {
			case UP_LEFT:
				return DIRS_UL_UR_DL;
			case UP_RIGHT:
				return DIRS_UL_UR_DR;
			case DOWN_LEFT:
				return DIRS_UL_DL_DR;
			case DOWN_RIGHT:
				return DIRS_UR_DL_DR;
			case UP:
				return DIRS_UP_RIGHT_LEFT;
			case LEFT:
				return DIRS_LEFT_UP_DOWN;
			case RIGHT:
				return DIRS_RIGHT_DOWN_UP;
			default:
				// DOWN, and any other value that is not listed, continue down, left or right.
				return DIRS_DOWN_LEFT_RIGHT;
		}
	}

	public Direction[] getDirections(Entity entity) {
		if (entity.isDraught()) {
			return draughtDirections(entity.isForward());
		}
		return queenDirections();
	}

	private Direction[] draughtDirections(boolean forward) {
		if (diagonalMoves) {
			if (forward) {
				// The forward flag maps to the DOWN diagonals here, which is the opposite of
				// getCaptureDirections, where forward maps to UP.
				return DIRS_DL_DR;
			} else {
				return DIRS_UL_UR;
			}
		} else {
			if (forward) {
				return DIRS_DOWN_LEFT_RIGHT;
			} else {
				return DIRS_UP_LEFT_RIGHT;
			}
		}
	}

	private Direction[] queenDirections() {
		return diagonalMoves ? DIRS_ALL_DIAGONALS : DIRS_ALL;
	}

	private Direction[] directionsFrom(Direction direction, boolean forward) {
		switch (direction) {
			case UP_LEFT:
			case UP_RIGHT:
				return DIRS_UL_UR;
			case DOWN_LEFT:
			case DOWN_RIGHT:
				return DIRS_DL_DR;
			case UP:
				return DIRS_UP_LEFT_RIGHT;
			case LEFT:
				// For sideways moves the third direction depends on the entity's forward flag.
				return forward ? DIRS_LEFT_DOWN : DIRS_LEFT_UP;
			case DOWN:
				return DIRS_DOWN_LEFT_RIGHT;
			default:
				return forward ? DIRS_RIGHT_DOWN : DIRS_RIGHT_UP;
		}
	}

	private static final Direction[] DIRS_UL_UR_DL = {Direction.UP_LEFT, Direction.UP_RIGHT, Direction.DOWN_LEFT};
	private static final Direction[] DIRS_UL_UR_DR = {Direction.UP_LEFT, Direction.UP_RIGHT, Direction.DOWN_RIGHT};
	private static final Direction[] DIRS_UL_DL_DR = {Direction.UP_LEFT, Direction.DOWN_LEFT, Direction.DOWN_RIGHT};
	private static final Direction[] DIRS_UR_DL_DR = {Direction.UP_RIGHT, Direction.DOWN_LEFT, Direction.DOWN_RIGHT};

	private static final Direction[] DIRS_UP_RIGHT_LEFT = {Direction.UP, Direction.RIGHT, Direction.LEFT};
	private static final Direction[] DIRS_DOWN_LEFT_RIGHT = {Direction.DOWN, Direction.LEFT, Direction.RIGHT};

	private static final Direction[] DIRS_LEFT_UP_DOWN = {Direction.LEFT, Direction.UP, Direction.DOWN};
	private static final Direction[] DIRS_RIGHT_DOWN_UP = {Direction.RIGHT, Direction.DOWN, Direction.UP};

	private static final Direction[] DIRS_UL_UR = {Direction.UP_LEFT, Direction.UP_RIGHT};
	private static final Direction[] DIRS_DL_DR = {Direction.DOWN_LEFT, Direction.DOWN_RIGHT};

	private static final Direction[] DIRS_UP_LEFT_RIGHT = {Direction.UP, Direction.LEFT, Direction.RIGHT};

	private static final Direction[] DIRS_LEFT_UP = {Direction.LEFT, Direction.UP};
	private static final Direction[] DIRS_RIGHT_UP = {Direction.RIGHT, Direction.UP};
	private static final Direction[] DIRS_UP = {Direction.UP};
	private static final Direction[] DIRS_DOWN = {Direction.DOWN};
	private static final Direction[] DIRS_LEFT_DOWN = {Direction.LEFT, Direction.DOWN};
	private static final Direction[] DIRS_RIGHT_DOWN = {Direction.RIGHT, Direction.DOWN};

	private static final Direction[] DIRS_ALL_DIAGONALS = {Direction.UP_LEFT, Direction.UP_RIGHT, Direction.DOWN_LEFT, Direction.DOWN_RIGHT};
	private static final Direction[] DIRS_ALL = {Direction.UP, Direction.LEFT, Direction.RIGHT, Direction.DOWN};

	private static final Direction[] DIRS_NONE = {};

	/**
	 * Checks the board.
	 *
	 * @param rules
	 *            the rules for checking
	 *
	 * @return {@code true} if the rules has other board, otherwise {@code false}
	 */
	public boolean isDifferentBoard(Rules rules) {
		// Capture and queen settings are ignored here; only settings that change the board layout
		// count.
		return this.firstFieldLight != rules.firstFieldLight || this.diagonalMoves != rules.diagonalMoves || this.boardSize != rules.getBoardSize();
	}

	/**
	 * Checks the rules.
	 *
	 * @param rules
	 *            the rules for checking
	 *
	 * @return {@code true} if the rules are the same, otherwise {@code false}
	 */
	public boolean isSameRules(Rules rules) {
		// Board size, player type, starting side, queen capture priority, playable colour and
		// rules type are not compared.
		return this.captureType == rules.captureType
				&& this.firstFieldLight == rules.firstFieldLight
				&& this.captureBackward == rules.captureBackward
				&& TextUtils.equals(this.queenMovesType, rules.queenMovesType)
				&& this.diagonalMoves == rules.diagonalMoves;
	}

	/**
	 * Checks the way of queen moving
	 *
	 * @param queenMovesType
	 * 		the queen moves type to compare with
	 * @return {@code true} if the queen moves type matches, otherwise {@code false}
	 */
	public boolean hasQueenMovesType(String queenMovesType) {
		return TextUtils.equals(this.queenMovesType, queenMovesType);
	}

	public boolean hasLongQueenMoves() {
		// Every value other than "checkers", including null, means long queen moves.
		return !TextUtils.equals(queenMovesType, "checkers");
	}

	public boolean hasQueenCapturePriority() {
		return queenCapturePriority;
	}

	public int getCaptureType() {
		return captureType;
	}

	public boolean isMandatoryCapture() {
		// Matches the two cases that filterMoves enforces.
		return captureType == 1 || captureType == 2;
	}

	public boolean isCaptureBackward() {
		return captureBackward;
	}

	public String getQueenMovesType() {
		return queenMovesType;
	}

	public String getPlayerType() {
		return playerType;
	}

	public boolean isWhiteStarts() {
		return whiteStarts;
	}

	public boolean isLightSquare(int row, int col) {
		// For example, with firstFieldLight set, cell (0,0) is light and cell (0,1) is dark.
		return (row + col) % 2 == (firstFieldLight ? 0 : 1);
	}

	public boolean isPlayableField(int row, int col) {
		// Turkish rules use every square, because pieces move orthogonally.
		if (isTurkish()) {
			return true;
		}
		String fieldColor = isLightSquare(row, col) ? "white" : "black";
		return fieldColor.equals(playableFieldColor);
	}

	public boolean isFirstFieldLight() {
		return firstFieldLight;
	}

	public String getPlayableFieldColor() {
		return playableFieldColor;
	}

	public String getRulesType() {
		return rulesType;
	}

	public boolean isItalian() {
		return "italian".equals(rulesType);
	}

	public boolean isTurkish() {
		return "turkish".equals(rulesType);
	}

	public Point getPromotionSquare(Move move, Board board) {
		Entity entity = move.getEntity();
		if (entity.isQueen()) {
			// Queens are never promoted, so null means "no promotion square".
			return null;
		}

		if (board.isPromotionRow(move.getEnd(), entity.isForward())) {
			return move.getEnd();
		}

		return null;
	}

	public boolean hasDiagonalMoves() {
		return diagonalMoves;
	}
}
