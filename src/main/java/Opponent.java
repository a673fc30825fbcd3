/**
 * One computer car: its place on the track in a race, and its season score.
 */
final class Opponent {
	/**
	 * score adds up each race's points; points holds only the last race's.
	 */
	int score;
	int points;
	boolean finished;
	int distance;
	int speed;
	int topSpeed;
	int lane;
}
