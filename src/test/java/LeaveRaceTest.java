/*
 * Leaves a running career race for the extended menu and checks what that menu offers. Restarting
 * puts the same track back on the grid. A quick race first asks for confirmation. A replay runs on
 * its own to the end, returns to the menu and leaves the coins as they were.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/** Leaving a race for the extended menu, starting it again, and the replay. */
public class LeaveRaceTest {
	@After
	public void stop() {
		Phone.stop();
	}

	/** Starts a career race on track 3, lets it run a little and leaves it. */
	static MenuScreen leaveRace() {
		MenuScreen menu = Phone.startToMenu();
		// Set before the race is chosen, so that the career race runs on track 3.
		Phone.midlet.game.currentTrack = 3;
		Phone.choose(2);
		Phone.choose(0);
		Game game = Phone.midlet.game;
		// Waits until the car has moved clearly past the start line before leaving.
		Phone.waitFor(() -> game.distance > 300);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitForMenu();
		assertTrue(menu.showExtended);
		assertEquals(1, menu.menuPage);
		assertEquals("Restart race", menu.labels[0][0]);
		return menu;
	}

	@Test
	public void restartRaceStartsTheSameTrackAgain() {
		leaveRace();
		Game game = Phone.midlet.game;
		Phone.choose(0);
		assertSame(game, Phone.midlet.canvas.scene);
		assertEquals(3, game.mode);
		assertEquals(3, game.trackIndex);
		assertEquals(3, game.lapTarget);
		// A distance below 300 shows that the cars were put back on the grid.
		assertTrue(game.distance < 300);
	}

	@Test
	public void quickRaceFromTheExtendedMenuAsksFirst() {
		MenuScreen menu = leaveRace();
		Phone.choose(1);
		assertTrue(Game.selectPrompt);
		assertSame(menu, Phone.midlet.canvas.scene);
		// The right soft key closes the prompt without leaving the menu.
		Phone.press(Phone.RIGHT_SOFT);
		assertFalse(Game.selectPrompt);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.FIRE);
		assertEquals(11, Phone.midlet.game.mode);
	}

	@Test
	public void replayDrivesItselfToTheEndThenTheMenuComesBack() {
		Phone.startToMenu();
		Phone.choose(2);
		Phone.choose(2);
		Game game = Phone.drive();
		int coins = game.coins;
		Phone.press(Phone.LEFT_SOFT);
		assertTrue(game.replayMode);
		assertTrue(game.raining);
		// The recorded replay holds 988 steps.
		assertEquals(988, game.turns.length);
		Phone.waitFor(() -> game.distance > 0);
		Phone.waitFor(() -> Phone.midlet.canvas.scene == Phone.midlet.menu);
		assertTrue(game.finished);
		assertFalse(game.replayMode);
		// finish skips coins for a replay, so the total stays the same.
		assertEquals(coins, game.coins);
	}
}
