/*
 * Checks the race rules and the save format by calling the running MIDlet's Game and SaveData
 * methods by hand. All tests share one Game, so each race test first rebuilds a race on track 0
 * through newRace. The save tests write and read the "Player" record store.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The rules that the race and the save rest on, on the started MIDlet's own Game. */
public class RulesTest {
	static Game game;

	@BeforeClass
	public static void start() {
		// The menu is the canvas's scene here, so the loop leaves the game alone.
		Phone.startToMenu();
		game = Phone.midlet.game;
	}

	@AfterClass
	public static void stop() {
		Phone.stop();
	}

	/** A race on track 0 with the opponents in it, the player's car set up as saved. */
	static void newRace(int raceKind) {
		game.raceKind = raceKind;
		game.trialMode = false;
		game.replayMode = false;
		// Loading the saved setup first keeps car changes left by an earlier test out of this
		// race.
		game.loadSetup();
		game.setTrack(0);
		game.reset();
		game.setupTrack();
	}

	@Test
	public void tracksAreClosedLoops() {
		for (int n = 0; n < 9; n++) {
			game.setTrack(n);
			int turn = 0;
			for (int i = 0; i < game.curves.length; i++) {
				turn += game.curves[i];
			}
			assertEquals(24, turn);
		}
	}

	@Test
	public void lapsAreCountedAtTheLineAndTheBestIsKept() {
		newRace(0);
		game.distance = game.trackLength - 1;
		game.elapsed = 6000;
		// Starting one unit short of the line, a single race() step crosses it, and the split
		// comes out 60 above the elapsed value that was set, at 6060.
		game.race();
		assertEquals(1, game.lapsDone);
		assertEquals(6060, game.splitTimes[0]);
		game.distance = 2 * game.trackLength - 1;
		game.elapsed = 11000;
		game.race();
		assertEquals(2, game.lapsDone);
		// The second split is 11060 - 6060 = 5000, which beats 6060 and so becomes bestLap.
		assertEquals(5000, game.splitTimes[1]);
		assertEquals(5000, game.bestLap);
		assertFalse(game.finished);
	}

	@Test
	public void placeCountsTheOpponentsAlreadyPastTheLine() {
		newRace(1);
		int line = 3 * game.trackLength;
		game.opponents[0].distance = line + 500;
		game.opponents[3].distance = line + 100;
		game.distance = line - 1;
		game.lapsDone = 2;
		game.race();
		assertTrue(game.finished);
		assertEquals(3, game.place);
		// Opponents 0 and 3 are already past the line, so the player is third, and the coins come
		// to (5 racers + 2 - 3) * 10 = 40.
		assertEquals((5 + 2 - 3) * 10, game.coinsWon);
	}

	@Test
	public void aFasterTimeTakesItsPlaceInTheRecords() {
		int[] times = {14000, 15000, 16000, 17000, 18000};
		String[] names = {"A", "B", "C", "D", "E"};
		// 15500 falls between 15000 and 16000, so it goes in at index 2 and pushes the slowest
		// entry, 18000 by E, off the end.
		Game.addRecord(times, names, 15500, "Ann");
		assertArrayEquals(new int[] {14000, 15000, 15500, 16000, 17000}, times);
		assertArrayEquals(new String[] {"A", "B", "Ann", "C", "D"}, names);
		Game.addRecord(times, names, 20000, "Bob");
		assertEquals(17000, times[4]);
	}

	@Test
	public void aMenuAtFiveLeavesItsSetting() {
		CarSetup setup = new CarSetup();
		setup.tyresMenu = 0;
		setup.engineMenu = 4;
		setup.transmissionMenu = 1;
		setup.gearMenu = 5;
		setup.applySettings();
		assertEquals(0, setup.tyres);
		assertEquals(2, setup.brakes);
		assertEquals(4, setup.engine);
		assertEquals(1, setup.transmission);
	}

	@Test
	public void offTheRoadTheCarSlowsDown() {
		newRace(0);
		game.speed = game.maxSpeed;
		game.race();
		assertEquals(game.maxSpeed, game.speed);
		// Lane 100 puts the car off the road, so the next step must drop it below the top speed it
		// held on the road.
		game.lane = 100;
		game.race();
		assertTrue(game.speed < game.maxSpeed);
	}

	@Test
	public void saveDataRoundTrip() throws Exception {
		SaveData data = SaveData.open(Phone.midlet);
		data.playerName = "Ann";
		data.highScores[4] = 9;
		data.bestTimes[8][4] = 12345;
		data.bestNames[8][4] = "Bob";
		data.musicOn = true;
		data.save();
		SaveData read = SaveData.open(Phone.midlet);
		assertEquals("Ann", read.playerName);
		assertEquals(9, read.highScores[4]);
		assertEquals(12345, read.bestTimes[8][4]);
		assertEquals("Bob", read.bestNames[8][4]);
		assertTrue(read.musicOn);
	}

	@Test
	public void aShortRecordKeepsTheDefaultsItLacks() throws Exception {
		RecordStore store = RecordStore.openRecordStore("Player", true);
		byte[] record = {0, 0, 0, 7, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 3, 'A', 'n', 'n'};
		if (store.getNumRecords() == 0) {
			store.addRecord(record, 0, record.length);
		} else {
			// When a record already exists, the most recently added one (the next ID less one) is
			// overwritten, so SaveData.open reads this short record.
			store.setRecord(store.getNextRecordID() - 1, record, 0, record.length);
		}
		store.closeRecordStore();
		SaveData read = SaveData.open(Phone.midlet);
		assertEquals(7, read.highScores[0]);
		assertEquals("Ann", read.playerName);
		// Fields past the end of the short record keep their defaults: a top speed of 500 and
		// music off.
		assertEquals(500, read.topSpeed);
		assertFalse(read.musicOn);
	}
}
