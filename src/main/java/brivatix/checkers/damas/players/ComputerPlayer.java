/*
 * Base for computer-controlled players. It marks the player as a computer and supplies roll, a
 * random 0-or-1 draw that subclasses can add into the long value their score returns.
 */
package brivatix.checkers.damas.players;

public abstract class ComputerPlayer extends Player {
	ComputerPlayer(String type, String name, Color color) {
		super(type, color, name);
	}

	// 0 never and 1 always yields 1; 2..4 yield 1 with a chance of 1 in bonus.
	public long roll(int bonus) {
		switch (bonus) {
		case 4:
			return random.nextInt(4) == 0 ? 1 : 0;
		case 3:
			return random.nextInt(3) == 0 ? 1 : 0;
		case 2:
			return random.nextInt(2) == 0 ? 1 : 0;
		case 1:
			return 1;
		case 0:
		default:
			return 0;
		}
	}

	public abstract long score();

	@Override public boolean isComputer() {
		return true;
	}
}
