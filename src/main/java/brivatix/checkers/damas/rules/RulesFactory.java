/*
 * Produces Rules objects in two ways: forName picks a fixed preset by rules name, and
 * fromPreferences builds rules from stored settings. Both start from Builder defaults: capture
 * type 1, an 8-square board, backward capture, "draughts" queen moves, a white player, white
 * starting, a light first field, black playable squares and diagonal moves. Each preset overrides
 * only the settings in which it differs from those defaults.
 */
package brivatix.checkers.damas.rules;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.preference.PreferenceManager;
import android.text.TextUtils;

import brivatix.checkers.damas.launch.Constants;
import brivatix.checkers.damas.launch.GameSettings;

/**
 * The rules factory.
 */
public class RulesFactory {

	/**
	 * @param rulesType the name of checkers rules
	 *
	 * @return the checkers rules
	 */
	public static Rules forName(String rulesType) {
		// A null name throws NullPointerException here. Any unknown name, including "polish",
		// falls back to the default rules.
		switch (rulesType) {
			case "english":
				return english();
			case "spanish":
				return spanish();
			case "russian":
				return russian();
			case "german":
				return german();
			case "ghanaian":
				return ghanaian();
			case "italian":
				return italian();
			case "turkish":
				return turkish();
			case "argentinian":
				return argentinian();
			default:
				return defaultRules();
		}
	}


	/**
	 * Gets settings from shared preferences and fills the default values if settings are empty.
	 *
	 * @param context the context
	 *
	 * @return the rules
	 * 		If something is empty, then the default values are to be set.
	 */
	public static Rules fromPreferences(Context context) {
		// The default preset supplies the fallback for most absent keys.
		Rules defaultRules = defaultRules();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

		// Capture type and board size are stored as strings, so a non-numeric stored value makes
		// parseInt throw NumberFormatException. For example, "10" gives a 10-square board.
		int captureType = Integer.parseInt(
				sp.getString("capture_type", Integer.toString(defaultRules.getCaptureType())));
		int boardSize = Integer.parseInt(
				sp.getString("board_size", Integer.toString(defaultRules.getBoardSize())));

		String playerType = sp.getString("player_type", defaultRules.getPlayerType());
		boolean captureBackward = sp.getBoolean("capture_backward", defaultRules.isCaptureBackward());
		boolean queenCapturePriority = sp.getBoolean("queen_capture_priority", defaultRules.hasQueenCapturePriority());
		// The "undefined" sentinel separates an absent key from a stored value, so the block below
		// runs only when nothing has been saved.
		String queenMovesType = sp.getString("queen_moves_type", "undefined");

		if ("undefined".equals(queenMovesType)) {
			if (GameSettings.showRulesDialog) {
				queenMovesType = defaultRules.getQueenMovesType();
			} else {
				// migrates the older boolean setting to the queen moves type
				boolean queenHasLongMoves = sp.getBoolean("queen_has_long_moves", true);
				// An absent or true older flag gives "draughts" and false gives "checkers". The
				// result is written back, so later calls find the key already set.
				queenMovesType = queenHasLongMoves ? "draughts" : "checkers";
				sp.edit().putString("queen_moves_type", queenMovesType).apply();
			}
		}

		boolean whiteStarts = sp.getBoolean("white_player_starts", defaultRules.isWhiteStarts());

		boolean firstFieldLight = sp.getBoolean("first_field_light", defaultRules.isFirstFieldLight());
		boolean diagonalMoves = sp.getBoolean("diagonal_moves", defaultRules.hasDiagonalMoves());
		String playableFieldColor = sp.getString("playable_field_color", defaultRules.getPlayableFieldColor());
		// The stored rules type affects behaviour on its own: "turkish" makes every square
		// playable in Rules, whatever the other stored settings are.
		String rulesType = sp.getString("rules_type", defaultRules.getRulesType());

		// When the Spanish playable colour is black, a stored "white" is replaced by that colour.
		if (TextUtils.equals(playableFieldColor, "white") && TextUtils.equals(Constants.spanishPlayableColor, "black")) {
			playableFieldColor = Constants.spanishPlayableColor;
		}

		// Every field is set explicitly, so no Builder default survives here.
		return new Rules.Builder()
				.setBoardSize(boardSize)
				.setPlayerType(playerType)
				.setCaptureType(captureType)
				.setCaptureBackward(captureBackward)
				.setQueenMovesType(queenMovesType)
				.setQueenCapturePriority(queenCapturePriority)
				.setWhiteStarts(whiteStarts)
				.setFirstFieldLight(firstFieldLight)
				.setPlayableFieldColor(playableFieldColor)
				.setDiagonalMoves(diagonalMoves)
				.setRulesType(rulesType)
				.build();
	}

	/**
	 * Returns the default rules of checkers.
	 *
	 * @return the default rules of checkers
	 */
	public static Rules defaultRules() {
		// Uses Builder defaults only; with capture type 1, filterMoves keeps just the moves with
		// the most captures.
		return new Rules.Builder()
				.setRulesType("polish")
				.build();
	}

	/**
	 * Capture type 2 makes any capture mandatory without maximum filtering; backward capture stays
	 * on.
	 */
	public static Rules russian() {
		return new Rules.Builder()
				.setCaptureType(2)
				.setRulesType("russian")
				.build();
	}

	/**
	 * Drops backward capture, and the playable square colour comes from Constants.
	 */
	public static Rules spanish() {
		return new Rules.Builder()
				.setCaptureBackward(false)
				.setPlayableFieldColor(Constants.spanishPlayableColor)
				.setRulesType("spanish")
				.build();
	}

	/**
	 * Spanish settings plus a dark first field and "german" queen moves, which hasLongQueenMoves
	 * treats as long because only "checkers" counts as short.
	 */
	public static Rules argentinian() {
		return new Rules.Builder()
				.setCaptureBackward(false)
				.setFirstFieldLight(false)
				.setPlayableFieldColor(Constants.spanishPlayableColor)
				.setQueenMovesType("german")
				.setRulesType("argentinian")
				.build();
	}

	public static Rules german() {
		return new Rules.Builder()
				.setCaptureType(2)
				.setQueenMovesType("german")
				.setCaptureBackward(false)
				.setRulesType("german")
				.build();
	}

	/**
	 * The only preset in which black plays and moves first, with short "checkers" queen moves.
	 */
	public static Rules english() {
		return new Rules.Builder()
				.setCaptureType(2)
				.setCaptureBackward(false)
				.setQueenMovesType("checkers")
				.setPlayerType("black")
				.setWhiteStarts(false)
				.setRulesType("english")
				.build();
	}

	/**
	 * Keeps backward capture but makes any capture mandatory on a dark-first board.
	 */
	public static Rules ghanaian() {
		return new Rules.Builder()
				.setFirstFieldLight(false)
				.setCaptureType(2)
				.setRulesType("ghanaian")
				.build();
	}

	/**
	 * Rules.isItalian recognises this preset by its "italian" name.
	 */
	public static Rules italian() {
		return new Rules.Builder()
				.setFirstFieldLight(false)
				.setCaptureBackward(false)
				.setQueenMovesType("checkers")
				.setRulesType("italian")
				.build();
	}

	/**
	 * With diagonal moves off, Rules uses up, down, left and right direction sets, and
	 * isPlayableField accepts every square.
	 */
	public static Rules turkish() {
		return new Rules.Builder()
				.setRulesType("turkish")
				.setCaptureBackward(false)
				.setDiagonalMoves(false)
				.build();
	}
}
