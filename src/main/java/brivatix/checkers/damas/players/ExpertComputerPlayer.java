package brivatix.checkers.damas.players;

import brivatix.checkers.damas.launch.Constants;

public class ExpertComputerPlayer extends ComputerPlayer {
	public ExpertComputerPlayer(String name, Color color) {
		super("computer_expert", name, color);
	}

	/**
	 * The score is expertLevel plus a roll of 0 or 1, depending on expertBonus.
	 */
	@Override public long score() {
		return Constants.expertLevel + roll((int) Constants.expertBonus);
	}
}
