package brivatix.checkers.damas.players;

import brivatix.checkers.damas.launch.Constants;

public class MediumComputerPlayer extends ComputerPlayer {
	public MediumComputerPlayer(String name, Color color) {
		super("computer_medium", name, color);
	}

	/**
	 * The score is mediumLevel plus a roll of 0 or 1, depending on mediumBonus.
	 */
	@Override public long score() {
		return Constants.mediumLevel + roll((int) Constants.mediumBonus);
	}
}
