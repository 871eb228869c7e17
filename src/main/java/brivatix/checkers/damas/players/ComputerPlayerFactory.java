/*
 * Builds computer players from a type string, either naming them from Android string resources or
 * with a given name. It also copies any player by rebuilding it from its type, name and color.
 */
package brivatix.checkers.damas.players;

import android.content.Context;

import brivatix.checkers.damas.R;

public class ComputerPlayerFactory {
	public static ComputerPlayer create(Context context, String type, Player.Color color) {
		// Any unrecognized type string falls through to an easy player, since "computer_easy"
		// shares its branch with default.
		switch (type) {
		case "computer_expert":
			return new ExpertComputerPlayer(context.getString(R.string.computer_player_expert), color);
		case "computer_hard":
			return new HardComputerPlayer(context.getString(R.string.computer_player_hard), color);
		case "computer_medium":
			return new MediumComputerPlayer(context.getString(R.string.computer_player_medium), color);
		case "computer_easy":
		default:
			return new EasyComputerPlayer(context.getString(R.string.computer_player_easy), color);
		}
	}

	public static ComputerPlayer createNamed(String type, String name, Player.Color color) {
		switch (type) {
		case "computer_expert":
			return new ExpertComputerPlayer(name, color);
		case "computer_hard":
			return new HardComputerPlayer(name, color);
		case "computer_medium":
			return new MediumComputerPlayer(name, color);
		case "computer_easy":
		default:
			return new EasyComputerPlayer(name, color);
		}
	}

	/**
	 * Both paths build a fresh player, so the copy starts blocked with empty piece and move lists
	 * rather than sharing the source's entities, moves or state.
	 */
	public static Player copy(Player player) {
		if (player.isComputer()) {
			return createNamed(player.getType(), player.getName(), player.getColor());
		}
		return new Player(player);
	}
}
