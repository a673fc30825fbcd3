/*
 * Drives the real MIDlet through its menu. The tests cover launch and row wrapping, the exit and
 * reset prompts, the music choice and the save row writing to the record store, the records
 * tables, the Info pages with their way back, and the race clock stopping while the phone hides
 * the canvas. Phone.stop runs after each test so the static prompt flags start cleared next time.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class MenuTest {
	@After
	public void stop() {
		Phone.stop();
	}

	@Test
	public void launchShowsTitleSplashIntroThenMenuThatWraps() {
		AndrettiRacing_2D midlet = Phone.start();
		assertTrue(midlet.canvas.scene instanceof TitleScene);
		Phone.waitFor(() -> midlet.canvas.scene instanceof IntroScene);
		assertEquals("Press 5 to start", midlet.game.texts[0]);
		Phone.press(Phone.FIRE);
		MenuScreen menu = midlet.menu;
		assertEquals(menu, midlet.canvas.scene);
		Phone.waitForMenu();
		assertEquals("Quick race", menu.labels[0][1]);
		assertEquals("Save your progress", menu.labels[0][7]);
		// Going up from the first row wraps to row 6 and scrolls the list down to 2.
		Phone.press(Phone.UP);
		assertEquals(6, menu.cursor);
		assertEquals(2, menu.scrollTop);
		Phone.press(Phone.DOWN);
		assertEquals(0, menu.cursor);
		assertEquals(0, menu.scrollTop);
	}

	@Test
	public void exitPromptSavesAndEndsTheMidlet() throws Exception {
		Phone.startToMenu();
		AndrettiRacing_2D midlet = Phone.midlet;
		// The first right soft key opens the exit prompt, the second closes it and the third opens
		// it again.
		Phone.press(Phone.RIGHT_SOFT);
		assertTrue(Game.exitPrompt);
		Phone.press(Phone.RIGHT_SOFT);
		assertFalse(Game.exitPrompt);
		Phone.press(Phone.RIGHT_SOFT);
		// Coins are set before confirming, so the read-back shows that exit writes the save.
		midlet.game.coins = 77;
		Phone.press(Phone.LEFT_SOFT);
		Phone.waitFor(() -> GameCanvas.stopped);
		Phone.sleep(300);
		assertEquals(77, SaveData.open(midlet).coins);
		// destroyApp has run: the next startApp sets the MIDlet up again from the record store.
		midlet.startApp();
		assertEquals(77, midlet.game.coins);
		midlet.destroyApp(true);
	}

	@Test
	public void resetAsksFirstThenPutsBackTheDefaultName() {
		MenuScreen menu = Phone.startToMenu();
		Game game = Phone.midlet.game;
		game.playerNames[0] = "Ann";
		Phone.choose(4);
		assertEquals(2, menu.menuPage);
		Phone.choose(0);
		assertTrue(Game.resetPrompt);
		// Dismissing the prompt keeps the name; confirming it with FIRE puts back "Player".
		Phone.press(Phone.RIGHT_SOFT);
		assertFalse(Game.resetPrompt);
		assertEquals("Ann", game.playerNames[0]);
		Phone.choose(0);
		Phone.press(Phone.FIRE);
		assertFalse(Game.resetPrompt);
		assertEquals("Player", game.playerNames[0]);
	}

	@Test
	public void musicChoiceIsShownSavedAndRestored() throws Exception {
		MenuScreen menu = Phone.startToMenu();
		AndrettiRacing_2D midlet = Phone.midlet;
		boolean was = midlet.musicOn;
		Phone.choose(4);
		Phone.choose(1);
		assertEquals(!was, midlet.musicOn);
		assertEquals(!was, SaveData.open(midlet).musicOn);
		// Stops the loop by hand so that startApp can set the MIDlet up again from the record
		// store.
		GameCanvas.stopped = true;
		Phone.sleep(300);
		midlet.startApp();
		midlet.destroyApp(true);
		assertEquals(!was, midlet.musicOn);
	}

	@Test
	public void saveRowWritesTheRecord() throws Exception {
		Phone.startToMenu();
		Phone.midlet.game.coins = 55;
		Phone.choose(6);
		// Waits for the save to be written before reading the record back.
		Phone.waitFor(() -> !AndrettiRacing_2D.savePending);
		assertEquals(55, SaveData.open(Phone.midlet).coins);
	}

	@Test
	public void recordsTurnThroughTenTablesAndGoBack() {
		MenuScreen menu = Phone.startToMenu();
		Phone.choose(3);
		Game game = Phone.midlet.game;
		assertEquals(16, game.mode);
		assertEquals(0, game.recordIndex);
		// LEFT from the first table wraps to table 9.
		Phone.press(Phone.LEFT);
		assertEquals(9, game.recordIndex);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.RIGHT);
		assertEquals(1, game.recordIndex);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitForMenu();
		// Going back restores the cursor to the records row.
		assertEquals(3, menu.cursor);
	}

	/** Opens a row of Info (page 4); the right soft key leads back to it. */
	static Game openInfo(int row) {
		Phone.startToMenu();
		Phone.choose(5);
		assertEquals(4, Phone.midlet.menu.menuPage);
		Phone.choose(row);
		return Phone.midlet.game;
	}

	static void backToInfo(int row) {
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitForMenu();
		assertEquals(4, Phone.midlet.menu.menuPage);
		assertEquals(row, Phone.midlet.menu.cursor);
	}

	@Test
	public void helpTurnsItsPagesFromTheFirst() {
		Game game = openInfo(0);
		assertEquals(7, game.mode);
		assertEquals(0, game.helpPage);
		// All ten help entries count as pages when help starts at page 0.
		assertEquals(10, game.pageCount());
		Phone.press(Phone.UP);
		assertEquals(0, game.pageIndex);
		Phone.press(Phone.DOWN);
		assertEquals(1, game.pageIndex);
		backToInfo(0);
	}

	@Test
	public void extendedHelpStartsAtPageSix() {
		Game game = openInfo(1);
		assertEquals(7, game.mode);
		assertEquals(6, game.helpPage);
		// Extended help starts at entry 6, leaving 4 pages.
		assertEquals(4, game.pageCount());
		backToInfo(1);
		// helpPage is cleared on the way back, so plain help opens at its first page again.
		assertEquals(0, game.helpPage);
	}

	@Test
	public void creditsShowTheCreditsFile() {
		Game game = openInfo(2);
		assertEquals(6, game.mode);
		assertEquals("CREDITS", game.creditItems.elementAt(0));
		assertEquals("Thank you for playing", game.creditItems.lastElement());
		backToInfo(2);
	}

	@Test
	public void phonePauseStopsTheRaceClock() {
		Phone.startToMenu();
		Phone.choose(2);
		Phone.choose(2);
		Game game = Phone.midlet.game;
		Phone.waitFor(() -> game.elapsed > 0);
		// hideNotify is expected to stop the clock, and showNotify to start it again.
		Phone.midlet.canvas.hideNotify();
		int elapsed = game.elapsed;
		Phone.sleep(300);
		assertEquals(elapsed, game.elapsed);
		Phone.midlet.canvas.showNotify();
		Phone.waitFor(() -> game.elapsed > elapsed);
	}
}
