package brivatix.checkers.damas.players;

import brivatix.checkers.damas.launch.Constants;

public class EasyComputerPlayer extends ComputerPlayer {
	public EasyComputerPlayer(String name, Color color) {
		super("computer_easy", name, color);
	}

	/**
	 * The score is 1 plus a roll, so it is 1 or 2 when easyBonus is 0 to 4; the cast narrows the
	 * long bonus to an int.
	 */
	@Override public long score() {
		return 1 + roll((int) Constants.easyBonus);
	}
}
