package brivatix.checkers.damas.entities;

import android.graphics.Point;
import android.graphics.PointF;
import android.support.annotation.Keep;

import java.util.List;

import brivatix.checkers.damas.players.Player;
import brivatix.checkers.damas.launch.GameSettings;
import brivatix.checkers.damas.moves.Move;

/**
 * The draught and the queen.
 */
public abstract class Entity  {

	/**
	 * The type of draught.
	 */
	public enum EntityType {

		/** Common draught */
		DRAUGHT,

		/** Queen */
		QUEEN
	}

	/** The color of draught */
	private final Player.Color mPlayerColor;

	/** The position of draught on board */
	private Point mBoardPosition;


	/** The center point of draught in world. */
	private PointF mWorldPosition = new PointF();


	/** The draught's type */
	private final EntityType mEntityType;

	/** The list of possible draught moves */
	private List<Move> mMoves;

	/** The position property of draught on image */
	private final int mAngle;

	/** The entity move direction. If {@code true} entity has forward move direction. Otherwise entity has backward direction. */
	private final boolean mForward;

	/** The count of moves for this entity */
	private int mMoveCount;

	/** Is entity enabled for using in game. */
	private boolean mEnable = true;



	/**
	 * Creates a new draught instance in the initial position.
	 *
	 * @param type
	 * 		the draught type: {@code DRAUGHT} or {@code QUEEN}.
	 * @param playerColor
	 * 		the color of draught.
	 * @param boardPosition
	 * 		the position of draught on board.
	 * @param worldPosition
	 * 		the position of draughts center point in world
	 * @param angle
	 * 		the position property
	 */
	Entity(EntityType type, Player.Color playerColor, Point boardPosition, PointF worldPosition, int angle) {
		// Direction is derived from colour: black entities move forward and every other colour
		// moves backward.
		this(type, playerColor, angle, Player.Color.BLACK.equals(playerColor));
		// Board and world positions are set only after the delegated constructor has fixed the
		// final fields.
		setBoardPosition(boardPosition);
		setWorldPosition(worldPosition);
	}

	/**
	 * Creates a new draught instance in the initial position.
	 *
	 * @param type
	 * 		the draught type: {@code DRAUGHT} or {@code QUEEN}.
	 * @param playerColor
	 * 		the color of draught.
	 * @param boardPosition
	 * 		the position of draught on board.
	 * @param worldPosition
	 * 		the position of draughts center point in world
	 * @param angle
	 * 		the position property
	 * @param forward
	 * 		the move direction: {@code true} - forward, {@code false} - otherwise
	 */
	Entity(EntityType type, Player.Color playerColor, Point boardPosition, PointF worldPosition, int angle, boolean forward) {
		// Same as the colour-based constructor, except that the caller chooses the direction
		// explicitly.
		this(type, playerColor, angle, forward);
		setBoardPosition(boardPosition);
		setWorldPosition(worldPosition);
	}

	/**
	 * Sets only the immutable fields; the board position stays null until setBoardPosition is
	 * called, and isAt guards against that.
	 */
	Entity(EntityType type, Player.Color playerColor, int angle, boolean forward) {
		mEntityType = type;
		mPlayerColor = playerColor;
		mAngle = angle;
		mForward = forward;
		mMoveCount = 0;
	}

	/**
	 * Returns the step limit: 3 for a white entity, 2 otherwise.
	 *
	 * @return the step limit
	 */
	public int getStepLimit() {
		// The limit depends only on colour, so a black entity and any non-white entity both get 2.
		return isWhite() ? 3 : 2;
	}

	/**
	 * Sets the cell of board, on which the entity located now.
	 *
	 * @param boardPosition
	 * 		the cell of board
	 */
	public void setBoardPosition(Point boardPosition) {
		mBoardPosition = boardPosition;
	}

	/**
	 * Returns a cell of board that entity is occupying now.
	 *
	 * @return the cell of board
	 */
	public Point getBoardPosition() {
		return mBoardPosition;
	}

	/**
	 * If entity is located at given cell of board then returns {@code true}.
	 * Otherwise returns {@code false}.
	 *
	 * @param boardPosition the cell at which need to check the location
	 * @return returns {@code true} if entity is occupied the {@code boardPosition}, otherwise - {@code false}
	 */
	public boolean isAt(Point boardPosition) {
		// Returns false while no board position has been set, and does not throw.
		return mBoardPosition != null && mBoardPosition.equals(boardPosition);
	}

	/**
	 * Returns the angle of entity in graphics
	 *
	 * @return the angle of entity in graphics
	 */
	public int getAngle() {
		return mAngle;
	}

	/**
	 * Clears the saved moves.
	 */
	public void clearMoves() {
		// After this call getMoves returns null, which callers must treat as "no moves".
		mMoves = null;
	}

	/**
	 * If the entity is white then returns {@code true}. Otherwise returns {@code false}.
	 *
	 * @return returns {@code true} for white draught, or {@code false} otherwise
	 */
	public boolean isWhite() {
		return Player.Color.WHITE.equals(mPlayerColor);
	}

	/**
	 * If type of entity is DRAUGHT then returns {@code true}. Otherwise returns {@code false}.
	 *
	 * @return returns {@code true} if type of entity is DRAUGHT, or {@code false} otherwise
	 */
	public boolean isDraught() {
		return EntityType.DRAUGHT.equals(mEntityType);
	}

	/**
	 * If type of entity is QUEEN then returns {@code true}. Otherwise returns {@code false}.
	 *
	 * @return returns {@code true} if type of entity is QUEEN, or {@code false} otherwise
	 */
	public boolean isQueen() {
		return EntityType.QUEEN.equals(mEntityType);
	}

	/**
	 * Checks the entity color
	 *
	 * @param playerColor the {@link brivatix.checkers.damas.players.Player.Color} for checking the entity color
	 *
	 * @return {@code true} if given player color is same with entity player color, otherwise returns {@code false}
	 */
	public boolean hasColor(Player.Color playerColor) {
		// Throws if this entity was built with a null colour, because the call is made on the
		// stored colour.
		return mPlayerColor.equals(playerColor);
	}

	/**
	 * Returns the entity color
	 *
	 * @return returns the entity color
	 */
	public Player.Color getColor() {
		return this.mPlayerColor;
	}

	/**
	 * Sets the entity center position in the world.
	 *
	 * @param worldPosition the entity center coordinate in the world
	 */
	@Keep
	public void setWorldPosition(PointF worldPosition) {
		// Copies the coordinates into the entity's own PointF, so later changes to the argument do
		// not move the entity.
		mWorldPosition.x = worldPosition.x;
		mWorldPosition.y = worldPosition.y;
	}

	/**
	 * Returns the center position of entity in world.
	 *
	 * @return the center position of entity in world
	 */
	@Keep
	public PointF getWorldPosition() {
		// Returns the live internal point, so callers that change it move the entity directly.
		return mWorldPosition;
	}

	/**
	 * Returns the list of possible moves; if there is no possible moves then returns {@code null}.
	 *
	 * @return possible moves; or {@code null}, if there is no possible moves.
	 */
	public List<Move> getMoves() {
		return mMoves;
	}

	/**
	 * Sets the list of possible moves
	 *
	 * @param moves possible moves
	 */
	public void setMoves(List<Move> moves) {
		mMoves = moves;
	}

	/**
	 * Returns the unique code of entity type.
	 *
	 * @return the unique code of entity type
	 */
	public abstract long getTypeCode();

	/**
	 * Returns the direction of entity: forward or backward.
	 *
	 * @return {@code true} if entity has forward direction, or {@code false} otherwise
	 */
	public boolean isForward() {
		return mForward;
	}

	@Override
	public String toString() {
		return "Entity{" +
				"mPlayerColor=" + mPlayerColor +
				", mBoardPosition=" + mBoardPosition +
				'}';
	}

	public int getMoveCount() {
		return mMoveCount;
	}

	/**
	 * Nothing in this class calls this; the count only changes when callers increment or reset it.
	 */
	public void incrementMoveCount() {
		mMoveCount++;
	}

	public void resetMoveCount() {
		mMoveCount = 0;
	}

	public void setEnabled(boolean enable) {
		this.mEnable = enable;
	}

	/**
	 * Both the per-entity flag and the global GameSettings switch must be true for the entity to
	 * count as active.
	 */
	public boolean isActive() {
		return mEnable && GameSettings.captureAnimation;
	}
}
