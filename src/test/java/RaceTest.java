/*
 * Starts each New game row from a fresh menu and drives it to the end through the shared race
 * helper. It then checks that row's results and the return to the first menu page with the short
 * list. Every race must end with three laps done, and the coins won must be held by the game and
 * also written to the save.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/** The four modes of New game (page 3), each driven to its result and back to the menu. */
public class RaceTest {
	@After
	public void stop() {
		Phone.stop();
	}

	/** Opens New game, starts its row and drives the race; returns the finished game. */
	static Game race(int row) {
		Phone.startToMenu();
		Phone.choose(2);
		assertEquals(3, Phone.midlet.menu.menuPage);
		Phone.choose(row);
		Game game = Phone.midlet.game;
		assertSame(game, Phone.midlet.canvas.scene);
		assertEquals(3, game.mode);
		Phone.drive();
		assertEquals(game.coinsWon, game.coins);
		assertEquals(game.coins, Phone.midlet.saveData.coins);
		assertEquals(3, game.lapsDone);
		return game;
	}

	static void backToMenu() {
		Phone.press(Phone.FIRE);
		Phone.waitForMenu();
		assertEquals(1, Phone.midlet.menu.menuPage);
		assertFalse(Phone.midlet.menu.showExtended);
	}

	@Test
	public void careerWinOpensTheNextTrackAndEntersTheRecords() {
		Game game = race(0);
		assertEquals(1, game.raceKind);
		assertEquals(5, game.racers);
		assertEquals(1, game.place);
		assertEquals(1, game.stars);
		assertEquals(1, game.credits);
		assertEquals(1, game.wins);
		assertEquals("Player", game.lastWinner);
		int[] times = Phone.midlet.saveData.bestTimes[0];
		// Beating the slowest of the five saved times for track 0 guarantees an entry, and the
		// loop then looks for that entry by both time and name.
		assertTrue(game.elapsed < times[4]);
		boolean entered = false;
		for (int i = 0; i < 5; i++) {
			entered |= times[i] == game.elapsed && "Player".equals(Phone.midlet.saveData.bestNames[0][i]);
		}
		assertTrue(entered);
		backToMenu();
	}

	@Test
	public void seasonPlacesAddToTheOpponentsScores() {
		Game game = race(1);
		assertEquals(2, game.raceKind);
		int sum = 0;
		for (int i = 0; i < 5; i++) {
			sum += game.opponents[i].score;
			assertEquals(game.opponents[i].score, Phone.midlet.saveData.highScores[i]);
		}
		// Six places give 6 down to 1 points; the player's own share is left out.
		assertEquals(21 - (7 - game.place), sum);
		backToMenu();
	}

	@Test
	public void practiceIsDrivenAlone() {
		Game game = race(2);
		assertEquals(0, game.racers);
		assertEquals(1, game.place);
		// With no racers and first place, this matches the (racers + 2 - place) * 10 rule checked
		// in RulesTest: (0 + 2 - 1) * 10 = 10.
		assertEquals(10, game.coinsWon);
		backToMenu();
	}

	@Test
	public void tournamentIsATimeTrial() {
		Game game = race(3);
		assertTrue(game.trialMode);
		assertEquals(0, game.racers);
		backToMenu();
	}
}
