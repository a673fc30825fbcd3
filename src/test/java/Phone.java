import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.microemu.app.Headless;

/**
 * Runs the real MIDlet in MicroEmulator's headless mode and presses keys through its canvas.
 */
class Phone {
	/**
	 * The digit keys are the character codes of 5, 2, 8, 4 and 6, which Canvas uses as key codes.
	 * The soft keys are the -6 and -7 that Game reads.
	 */
	static final int FIRE = 53;
	static final int UP = 50;
	static final int DOWN = 56;
	static final int LEFT = 52;
	static final int RIGHT = 54;
	static final int LEFT_SOFT = -6;
	static final int RIGHT_SOFT = -7;
	static AndrettiRacing_2D midlet;

	static AndrettiRacing_2D start() {
		// Cleared so the wait below sees the new MIDlet and not one from an earlier test.
		GameCanvas.midlet = null;
		Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "AndrettiRacing_2D"});
		waitFor(() -> GameCanvas.midlet != null && GameCanvas.midlet.canvas != null);
		midlet = GameCanvas.midlet;
		return midlet;
	}

	/** Skips the splashes and the intro with 5, and waits for the menu to finish sliding in. */
	static MenuScreen startToMenu() {
		start();
		while (midlet.menu == null) {
			press(FIRE);
		}
		waitForMenu();
		return midlet.menu;
	}

	/** Ends the loop; the prompt flags are static, so they would outlive the MIDlet in this VM. */
	static void stop() {
		GameCanvas.stopped = true;
		sleep(200);
		Game.exitPrompt = false;
		Game.selectPrompt = false;
		Game.resetPrompt = false;
	}

	static void waitForMenu() {
		waitFor(() -> midlet.canvas.scene == midlet.menu && !midlet.menu.layoutPending);
	}

	static void press(int key) {
		midlet.canvas.keyPressed(key);
		midlet.canvas.keyReleased(key);
		// Gives the game loop time to handle the key before the next action.
		sleep(150);
	}

	/** Moves the cursor down to a row of the current menu page and selects it. */
	static void choose(int row) {
		waitForMenu();
		while (midlet.menu.cursor != row) {
			press(DOWN);
		}
		press(FIRE);
	}

	/** Steers against the drift until the race is over, holding one key at a time. */
	static Game drive() {
		int held = 0;
		long end = System.currentTimeMillis() + 120000;
		Game game = midlet.game;
		while (!(game.mode == 3 && game.finished) && System.currentTimeMillis() < end) {
			game = midlet.game;
			// Predicts the lane after the drift two steps ahead. max(1, grip) avoids a division by
			// 0 before loadSetup sets grip.
			int drift = game.lane - game.curveAt(game.distance + 2 * game.speed) * game.speed * game.speed / Math.max(1, game.grip);
			// Steers only outside a dead zone of 10, so the keys do not flip every step.
			int wanted = drift < -10 ? RIGHT : drift > 10 ? LEFT : 0;
			if (wanted != held) {
				if (held != 0) {
					midlet.canvas.keyReleased(held);
				}
				if (wanted != 0) {
					midlet.canvas.keyPressed(wanted);
				}
				held = wanted;
			}
			sleep(15);
		}
		midlet.canvas.keyReleased(held);
		assertTrue("the race did not finish", game.finished);
		sleep(150);
		return game;
	}

	static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 60000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			sleep(20);
		}
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException ex) {
			throw new RuntimeException(ex);
		}
	}
}
