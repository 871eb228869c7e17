/*
 * Holds one side of a checkers game: its color, pieces, candidate moves, selected piece and the
 * move being built. Behaviour that depends on the turn is delegated to a swappable State, to which
 * select, move, endsTurn and the animation hooks forward. The state decides whether to call back
 * into selectAt or tryMove. A new player starts in a blocked state with empty piece and move
 * lists, so nothing can be selected until setState replaces it.
 */
package brivatix.checkers.damas.players;

import android.animation.ValueAnimator;
import android.graphics.Point;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import brivatix.checkers.damas.CheckersGame;
import brivatix.checkers.damas.board.Square;
import brivatix.checkers.damas.commands.EntityValue;
import brivatix.checkers.damas.players.states.BlockedState;
import brivatix.checkers.damas.players.states.State;
import brivatix.checkers.damas.entities.Entity;
import brivatix.checkers.damas.moves.Move;

import de.greenrobot.event.EventBus;

public class Player {
	public enum Color { WHITE, BLACK }

	/**
	 * Replaced as a whole by setMoves; volatile so that a list set on one thread is seen by reads
	 * on another without locking.
	 */
	private volatile List<Move> moves;
	private       Entity       selectedEntity;
	private       Move         move;
	private       State        state;
	private       Color        color;
	private final String       name;
	private final String       type;

	final List<Entity> entities;
	final Random       random;

	public Player(Player player) {
		this(player.getType(), player.getColor(), player.getName());
	}

	public Player(String type, String name) {
		// Derives the color from the type string, so a type of "random" picks a side by chance and
		// any unknown type gives white.
		this(type, parseColor(type), name);
	}

	public Player(String type, Color color, String name) {
		this.color = color;
		this.name = name;
		entities = new LinkedList<Entity>();
		moves = new LinkedList<Move>();
		state = new BlockedState(this);
		random = new Random();
		this.type = type;
	}

	public boolean isWaiting() {
		return state.isWaiting();
	}

	public Color getColor() {
		return color;
	}

	public boolean isWhite() {
		return Color.WHITE.equals(color);
	}

	public boolean hasSelection() {
		return selectedEntity != null;
	}

	public void clearSelection() {
		selectedEntity = null;
	}

	void clearEntityMoves() {
		for (Entity e : entities) {
			e.clearMoves();
		}
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}

	public Entity getSelectedEntity() {
		return selectedEntity;
	}

	public boolean endsTurn() {
		return state.endsTurn();
	}

	public void clearMove() {
		move = null;
	}

	public boolean canSelect() {
		return state.isSelectable();
	}

	public boolean isHumanTurn() {
		return state.isHumanTurn();
	}

	public List<Entity> getEntities() {
		return entities;
	}

	public List<Move> getMoves() {
		return moves;
	}

	/**
	 * Clears each piece's moves, the built move and the selection, but leaves the candidate move
	 * list and the state as they are.
	 */
	public void reset() {
		clearEntityMoves();
		clearMove();
		clearSelection();
	}

	public Move getMove() {
		return move;
	}

	public boolean isHuman() {
		return !isComputer();
	}

	public Color opponentColor() {
		return Color.WHITE.equals(color) ? Color.BLACK : Color.WHITE;
	}

	public String getType() {
		return type;
	}

	public boolean isComputer() {
		return false;
	}

	public void finishAnimation(ValueAnimator animation, CheckersGame game) {
		state.finishAnimation(animation, game);
	}

	public void pauseAnimation(ValueAnimator animation) {
		state.pauseAnimation(animation);
	}

	public void startMove(Entity entity) {
		move = new Move(entity);
	}

	public void setMoves(List<Move> moves) {
		this.moves = moves;
	}

	/**
	 * Selects the first piece found at the point and starts a fresh move from it, then posts an
	 * EntityValue event. Choosing a different piece resets the previous piece's move count, while
	 * reselecting the same piece increments its count again without a reset. Returns false,
	 * leaving the selection unchanged, when no piece is at the point.
	 */
	public boolean selectAt(Point point) {
		for (Entity e : entities) {
			if (e.isAt(point)) {
				if (selectedEntity != null && !e.equals(selectedEntity)) {
					selectedEntity.resetMoveCount();
				}
				selectedEntity = e;
				selectedEntity.incrementMoveCount();
				startMove(e);
				EventBus.getDefault().post(new EntityValue(e));
				return true;
			}
		}
		return false;
	}

	public void addEntity(Entity e) {
		entities.add(e);
	}

	public void removeEntity(Entity e) {
		entities.remove(e);
	}

	public void setMove(Move move) {
		this.move = move;
	}

	public boolean select(Square square) {
		return state.trySelect(square);
	}

	/**
	 * Extends the current move by one square. It returns false without change when no move is
	 * started, the square is not playable, or the move already ends there. An occupied square on a
	 * legal step adds its piece as captured. An illegal step marks the move INCORRECT only when
	 * not selecting, and true is returned in either case.
	 */
	public boolean tryMove(Square square, boolean selecting) {
		if (move == null || !square.isPlayable()) {
			return false;
		}
		final Point pos = square.getPosition();
		if (move.endsAt(pos)) {
			return false;
		}
		if (isLegalStep(pos)) {
			if (square.hasEntity()) {
				move.addCaptured(square.getEntity());
			}
			move.addJump(pos);
		} else if (!selecting) {
			move.setStatus(Move.MoveStatus.INCORRECT);
		}
		return true;
	}

	public boolean move(Square square) {
		return state.tryMove(square);
	}

	/**
	 * A step is legal unless the move already passes through the square, but revisiting the move's
	 * start square is always allowed.
	 */
	private boolean isLegalStep(Point pos) {
		return !move.passesThrough(pos) || move.startsAt(pos);
	}

	/**
	 * Returns the first loop move for the entity, or null if there is none.
	 */
	public Move findLoopMove(Entity entity) {
		for (Move m : movesFor(entity)) {
			if (m.isLoop()) {
				return m;
			}
		}
		return null;
	}

	/**
	 * Filters the full move list by entity equality into a new list on each call, so changing the
	 * result does not touch the player's moves.
	 */
	public List<Move> movesFor(Entity entity) {
		List<Move> moves = new LinkedList<Move>();
		for (Move m : this.moves) {
			if (m.getEntity().equals(entity)) {
				moves.add(m);
			}
		}
		return moves;
	}

	public void setState(State state) {
		this.state = state;
	}

	// "random" picks either color with equal chance; unknown values fall back to white.
	private static Color parseColor(String color) {
		switch (color) {
		case "random":
			return new Random().nextInt(2) == 0 ? Color.WHITE : Color.BLACK;
		case "black":
			return Color.BLACK;
		case "white":
		default:
			return Color.WHITE;
		}
	}
}
