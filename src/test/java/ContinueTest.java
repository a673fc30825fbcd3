/*
 * Drives the Continue path through the real MIDlet: the setup screen, the name form and then a
 * career race. One test checks that a new tyre value and an entered name survive a race, an exit
 * and a restart from the save. The other two check that a blank name keeps the form open and that
 * cancel goes back to setup with the default name.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

/** Continue: the car setup screen, the name form, and the career race on the saved track. */
public class ContinueTest {
	@After
	public void stop() {
		Phone.stop();
	}

	/** Opens Continue, raises the tyres by one and goes on to the name form. */
	static AndrettiRacing_2D openNameForm() {
		Phone.startToMenu();
		AndrettiRacing_2D midlet = Phone.midlet;
		Phone.choose(1);
		Game game = midlet.game;
		assertEquals(8, game.mode);
		// The setup screen starts from the saved tyre value.
		assertEquals(midlet.saveData.tyres, game.menuValues[0]);
		Phone.press(Phone.RIGHT);
		// The test expects RIGHT to raise the saved tyre value from 2 to 3.
		assertEquals(3, game.carSetup.tyresMenu);
		// Row 4 is the name row; DOWN wraps through the rows to reach it.
		while (game.selectedIndex != 4) {
			Phone.press(Phone.DOWN);
		}
		Phone.press(Phone.FIRE);
		assertSame(midlet.nameForm, midlet.display.getCurrent());
		assertEquals("Player", midlet.nameField.getString());
		return midlet;
	}

	@Test
	public void setupAndNameCarryIntoTheRaceAndTheSave() throws Exception {
		AndrettiRacing_2D midlet = openNameForm();
		midlet.nameField.setString("Ann");
		midlet.commandAction(midlet.okCommand, midlet.nameForm);
		// OK leads through mode 9 into the career race.
		Phone.waitFor(() -> midlet.game.mode == 3);
		Game game = midlet.game;
		assertEquals(1, game.raceKind);
		assertEquals(3, game.carSetup.tyres);
		Phone.drive();
		Phone.press(Phone.FIRE);
		Phone.waitForMenu();
		// After the race, the right soft key and FIRE end the MIDlet.
		Phone.press(Phone.RIGHT_SOFT);
		Phone.press(Phone.FIRE);
		Phone.waitFor(() -> GameCanvas.stopped);
		Phone.sleep(300);
		// Started again, the MIDlet reads the record back: the next track, the name and the setup.
		midlet.startApp();
		midlet.destroyApp(true);
		assertEquals(3, midlet.game.menuValues[0]);
		assertEquals("Ann", midlet.game.playerNames[0]);
		// Winning on track 0 is expected to earn the first star.
		assertEquals(1, midlet.game.stars);
		assertTrue(Arrays.asList(midlet.game.bestNames[0]).contains("Ann"));
	}

	@Test
	public void blankNameKeepsTheForm() {
		AndrettiRacing_2D midlet = openNameForm();
		midlet.nameField.setString("   ");
		midlet.commandAction(midlet.okCommand, midlet.nameForm);
		assertSame(midlet.nameForm, midlet.display.getCurrent());
		assertEquals(8, midlet.game.mode);
	}

	@Test
	public void cancelGoesBackToTheSetupAsPlayer() {
		AndrettiRacing_2D midlet = openNameForm();
		midlet.game.playerNames[0] = "Ann";
		midlet.commandAction(midlet.cancelCommand, midlet.nameForm);
		Phone.waitFor(() -> midlet.display.getCurrent() == midlet.canvas);
		assertEquals(8, midlet.game.mode);
		// Cancel is expected to put back the default name, not the one written before it.
		assertEquals("Player", midlet.game.playerNames[0]);
		Phone.waitFor(() -> !GameCanvas.paused);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitForMenu();
	}
}
