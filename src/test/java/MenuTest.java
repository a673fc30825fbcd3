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
		assertEquals("Press 5 to start", midlet.game.textLines[0]);
		Phone.press(Phone.FIRE);
		MenuScreen menu = midlet.menu;
		assertEquals(menu, midlet.canvas.scene);
		Phone.waitForMenu();
		assertEquals("Quick race", menu.labels[0][1]);
		assertEquals("Save your progress", menu.labels[0][7]);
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
		Phone.press(Phone.RIGHT_SOFT);
		assertTrue(Game.exitPrompt);
		Phone.press(Phone.RIGHT_SOFT);
		assertFalse(Game.exitPrompt);
		Phone.press(Phone.RIGHT_SOFT);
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
}
