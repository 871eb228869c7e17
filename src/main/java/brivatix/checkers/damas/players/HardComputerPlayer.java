package brivatix.checkers.damas.players;

import brivatix.checkers.damas.launch.Constants;

public class HardComputerPlayer extends ComputerPlayer {
	public HardComputerPlayer(String name, Color color) {
		super("computer_hard", name, color);
	}

	/**
	 * The score is hardLevel plus a roll of 0 or 1, depending on hardBonus.
	 */
	@Override public long score() {
		return Constants.hardLevel + roll((int) Constants.hardBonus);
	}
}
