/*
 * Drives the quick race from the short menu list through one lap, then checks that it returns to
 * the short menu and leaves the saved car setup as it was.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class QuickRaceTest {
	@After
	public void stop() {
		Phone.stop();
	}

	/** Row 0 of the short list: the track choice, then a one-lap race from third on the grid. */
	static Game quickRace() {
		Phone.choose(0);
		Game game = Phone.midlet.game;
		assertEquals(11, game.mode);
		assertEquals(0, game.quickRaceStep);
		Phone.press(Phone.FIRE);
		assertEquals(1, game.quickRaceStep);
		assertEquals(3, game.place);
		// Third on the grid starts two grid gaps behind the line, so the distance is negative.
		assertEquals(-2 * Game.GRID_GAP, game.distance);
		Phone.waitFor(() -> game.mode == 3);
		assertTrue(game.canRace);
		Phone.drive();
		assertEquals(1, game.lapTarget);
		assertEquals(1, game.lapsDone);
		assertEquals(game.coins, Phone.midlet.saveData.coins);
		return game;
	}

	@Test
	public void quickRaceIsOneLapFromThirdOnTheChosenTrack() {
		Phone.startToMenu();
		quickRace();
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitForMenu();
		assertFalse(Phone.midlet.menu.showExtended);
	}

	@Test
	public void quickRaceKeepsTheSavedCarSetup() throws Exception {
		Phone.startToMenu();
		Phone.midlet.game.carSetup.tyres = 4;
		quickRace();
		// The in-memory tyres value of 4 never reaches the save, which still reads 2.
		assertEquals(2, SaveData.open(Phone.midlet).tyres);
	}
}
