/*
 * The MIDlet entry point, which owns the shared game, menu, canvas, music player and save record
 * and turns menu choices into game setup. startApp builds everything once, guarded by the static
 * instance, then resumes whichever scene the canvas shows; pauseApp and destroyApp stop the music
 * and flag the canvas. Menu selections arrive through onMenuAction, which picks a handler by page
 * number and remembers the cursor so that reopening a page restores it. Progress moves between
 * Game and SaveData through restoreFromSave and writeSave, which copy the same fields in opposite
 * directions.
 */
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class AndrettiRacing_2D extends MIDlet implements CommandListener, Refreshable {
	/**
	 * Set on the first startApp and cleared by destroyApp; while it is non-null, later startApp
	 * calls skip construction and only resume.
	 */
	private static AndrettiRacing_2D instance;
	public GameCanvas canvas;
	SaveData saveData;
	MusicPlayer music;
	Display display;
	Game game;
	MenuScreen menu;
	/**
	 * Becomes true only when every construction step in startApp finishes without an exception.
	 */
	boolean ready = false;
	static boolean savePending = false;
	static int countdown;
	static boolean running = true;
	AndrettiRacing_2D saveTask = this;
	boolean quitRequested = false;
	boolean tutorialSeen = false;
	boolean menuOpened = false;
	Image transBlock;
	Image winImage;
	Image girlImage;
	Image[] trackImages;
	Form nameForm;
	TextField nameField;
	Command okCommand;
	Command cancelCommand;
	/**
	 * Counts commandAction calls; every second call sets game.nameDialogOpen and restarts the
	 * count at 0.
	 */
	int commandCount = 0;
	/**
	 * savedFirst to savedFourth hold the last cursor chosen on menu pages 1 to 4, and
	 * savedScrollTop the scroll position at that moment; the open*Page methods put the cursor back
	 * from these.
	 */
	int savedFirst;
	int savedSecond;
	int savedThird;
	int savedFourth;
	int savedScrollTop;
	boolean musicOn = true;
	static boolean needsRedraw = false;
	/**
	 * Set to 4 by pauseApp.
	 */
	static int pauseReason = 0;

	/**
	 * Handles the name-entry form. OK with a non-blank trimmed name stores it as player 0, sets
	 * mode 9 and returns to the canvas. Cancel acts only once game.nameDialogOpen is set: it drops
	 * the form, names player 0 "Player", selects index 0 and sets mode 8.
	 */
	@Override
	public final void commandAction(Command cmd, Displayable screen) {
		commandCount++;
		// Example: the first call leaves the count at 1; the second raises it to 2, sets the flag
		// and resets the count, so on a first command Cancel works only if the flag was already
		// set.
		if (commandCount > 1) {
			game.nameDialogOpen = true;
			commandCount = 0;
		}
		if (cmd == okCommand && nameField != null) {
			if (nameField != null) {
				String raw = nameField.getString();
				String trimmed = raw.trim();
				// Whitespace-only input trims to length 0, so nothing is stored and the form stays
				// current.
				if (trimmed.length() > 0) {
					game.playerNames[0] = trimmed;
					game.mode = 9;
					nameForm.removeCommand(okCommand);
					nameForm.removeCommand(cancelCommand);
					display.setCurrent(canvas);
				}
				System.gc();
				return;
			}
		} else if (cmd == cancelCommand && game.nameDialogOpen) {
			nameForm.removeCommand(okCommand);
			nameForm.removeCommand(cancelCommand);
			// Only the cancel path drops the form reference; OK keeps the form but removes its
			// commands.
			nameForm = null;
			System.gc();
			game.playerNames[0] = "Player";
			game.selectedIndex = 0;
			game.mode = 8;
			display.setCurrent(canvas);
			return;
		}
	}

	/**
	 * Builds the app on the first call only. initGame reads saveData through restoreFromSave, so
	 * the save is opened first. Any exception stops construction where it happens and leaves ready
	 * false. Every call then clears the paused flag and asks for a redraw if the menu or the game
	 * is the current scene.
	 */
	@Override
	public final void startApp() throws MIDletStateChangeException {
		if (instance == null) {
			try {
				instance = this;
				MenuBase.midlet = this;
				saveData = SaveData.open(this);
				initGame();
				display = Display.getDisplay(this);
				music = new MusicPlayer(this);
				canvas = new GameCanvas(this);
				ready = true;
			} catch (Exception ex) {
				// ignore
			}
		}
		GameCanvas.paused = false;
		if (canvas != null && canvas.scene == menu) {
			needsRedraw = true;
		}
		if (canvas != null && canvas.scene == game) {
			game.resume();
			// Modes 3, 6, 7 and 14 get no redraw request here; 3 is set by the race starters, 6 by
			// showCredits, 7 by showHelp, and 14 is tested in startRace.
			if (game.mode != 3 && game.mode != 6 && game.mode != 7 && game.mode != 14) {
				needsRedraw = true;
			}
		}
	}

	/**
	 * The music is stopped rather than paused, so the next play builds a new player.
	 */
	@Override
	public final void pauseApp() {
		GameCanvas.paused = true;
		if (music != null) {
			music.stop();
		}
		if (canvas != null && canvas.scene == game) {
			game.pause();
		}
		pauseReason = 4;
	}

	@Override
	public final void destroyApp(boolean unconditional) {
		GameCanvas.stopped = true;
		if (music != null) {
			music.stop();
		}
		// Clearing instance lets a later startApp rebuild everything.
		instance = null;
	}

	/**
	 * Creates the Game, loads its text table and applies defaults, then copies saved progress over
	 * them. The saved car setup is then copied into menuValues, where index 2 holds transmission
	 * and index 3 holds engine.
	 */
	public final void initGame() {
		game = new Game();
		readLines("textfile.txt", game.texts);
		game.initDefaults();
		restoreFromSave();
		game.currentTrack = game.defaultTrack;
		game.playerNames[0] = game.playerName;
		game.menuValues[0] = game.carSetup.tyres;
		game.menuValues[1] = game.carSetup.brakes;
		game.menuValues[3] = game.carSetup.engine;
		game.menuValues[2] = game.carSetup.transmission;
	}

	// Reads '*'-separated entries from a resource until a line starting with '#'.
	final String[] readLines(String path, String[] lines) {
		// Each '*' starts the next slot and each newline ends the inner loop; the newline itself
		// is appended to the current slot. At the start of each further line the current slot is
		// reset to empty, and the character read by the loop step is only tested against '#', not
		// stored. The caller's array must have room for every slot and is returned as passed.
		int ch = 0;
		int lineIndex = 0;
		InputStream stream = this.getClass().getResourceAsStream("/" + path);
		try {
			for (; ch != '#'; ch = stream.read()) {
				lines[lineIndex] = "";
				while (ch != '\n') {
					ch = stream.read();
					if (ch == '*') {
						lineIndex++;
						lines[lineIndex] = "";
					} else {
						lines[lineIndex] = lines[lineIndex] + (char) ch;
					}
				}
			}
			stream.close();
		} catch (Exception ex) {
			// ignore
		}
		System.gc();
		return lines;
	}

	/**
	 * Pages 1 to 4 go to dispatchSelection, handleMenuOption, startGame and handleInfo. Each saves
	 * the chosen index and the scroll top for its page after the handler runs. Any other page does
	 * nothing, and showExtended is not read here.
	 */
	public final void onMenuAction(boolean showExtended, int selected, int page) {
		if (page == 1) {
			dispatchSelection(selected);
			savedFirst = selected;
			savedScrollTop = menu.scrollTop;
		} else {
			if (page == 2) {
				handleMenuOption(selected);
				savedSecond = selected;
				savedScrollTop = menu.scrollTop;
			} else {
				if (page == 3) {
					startGame(selected);
					savedThird = selected;
					savedScrollTop = menu.scrollTop;
				} else {
					if (page == 4) {
						handleInfo(selected);
						savedFourth = selected;
						savedScrollTop = menu.scrollTop;
					}
				}
			}
		}
	}

	/**
	 * Resets all five menu setting values to 5 and applies them, then picks the mode: 0 career, 1
	 * season, 2 practice, 3 tournament. The tournament gets camera mode 3 and the rest get 1. Any
	 * other value still stops music and applies the settings.
	 */
	public final void startGame(int mode) {
		music.stop();
		game.carSetup.tyresMenu = 5;
		game.carSetup.brakesMenu = 5;
		game.carSetup.engineMenu = 5;
		game.carSetup.transmissionMenu = 5;
		game.carSetup.gearMenu = 5;
		game.carSetup.applySettings();
		game.trialMode = false;
		switch (mode) {
			case 0 :
				startCareer();
				game.cameraMode = 1;
				return;
			case 1 :
				startSeason();
				game.cameraMode = 1;
				return;
			case 2 :
				startPractice();
				game.cameraMode = 1;
				return;
			case 3 :
				startTournament();
				game.cameraMode = 3;
				return;
		}
	}

	/**
	 * Option 0 raises the reset prompt and option 1 toggles music; other values are ignored.
	 */
	public final void handleMenuOption(int option) {
		switch (option) {
			case 0 :
				quitGame();
				return;
			case 1 :
				toggleMusic();
				return;
		}
	}

	/**
	 * 0 opens help, 1 extended help and 2 the credits.
	 */
	public final void handleInfo(int info) {
		switch (info) {
			case 0 :
				openHelp();
				return;
			case 1 :
				openExtendedHelp();
				return;
			case 2 :
				showCredits();
				return;
		}
	}

	public final void dispatchSelection(int sel) {
		// Without the extended menu the first entry is missing, so indices shift by one.
		int offset;
		if (menu.showExtended == false) {
			offset = 1;
		} else {
			offset = 0;
		}
		// Example: without the extended menu, sel 0 equals 1 - 1 and starts a quick race, while
		// the race entry would need sel -1; with the extended menu, sel 0 starts startRace.
		if (sel == 0 - offset) {
			game.updating = true;
			canvas.refresh();
			startRace();
			return;
		}
		if (sel == 1 - offset) {
			game.resultPhase = 0;
			startQuickRace();
			return;
		}
		if (sel == 2 - offset) {
			game.selectedIndex = 0;
			loadSaved();
			return;
		}
		if (sel == 3 - offset) {
			openThirdPage();
			return;
		}
		if (sel == 4 - offset) {
			openRecords();
			return;
		}
		if (sel == 5 - offset) {
			openSecondPage();
			return;
		}
		if (sel == 6 - offset) {
			openFourthPage();
			return;
		}
		if (sel == 7 - offset) {
			markDirty();
			return;
		}
	}

	/**
	 * Reopens page 3 at the cursor saved from its last use; resetState runs after the page and
	 * cursor are set.
	 */
	public final void openThirdPage() {
		menu.menuPage = 3;
		menu.cursor = savedThird;
		menu.resetState();
	}

	public final void openFourthPage() {
		menu.menuPage = 4;
		menu.cursor = savedFourth;
		menu.resetState();
		// Unlike pages 2 and 3, page 4 always reopens scrolled to the top, and the scroll reset
		// comes after resetState.
		menu.scrollTop = 0;
	}

	public final void openSecondPage() {
		menu.menuPage = 2;
		menu.cursor = savedSecond;
		menu.resetState();
	}

	/**
	 * Turning music on only sets needsRedraw and does not start playback here; turning it off
	 * stops the player. Either way the new setting is saved at once.
	 */
	public final void toggleMusic() {
		if (musicOn == false) {
			musicOn = true;
			needsRedraw = true;
		} else {
			musicOn = false;
			music.stop();
		}
		saveProgress();
	}

	/**
	 * Resumes the saved race. Unless the game came from the menu or ended with reason 6, the
	 * stage, camera, lap target, pit stop, track and paint are restored. Mode 14 only loads images
	 * and clears lap state. Any other mode resets the game and uses lastTrack when the extended
	 * menu shows, otherwise currentTrack.
	 */
	public final void startRace() {
		game.inRace = false;
		game.finished = false;
		game.retired = false;
		game.pitting = false;
		game.raceType = game.savedRaceType;
		music.stop();
		// The bonus depends on the stage before it is restored below.
		if (game.stage == 0 && game.coinsWon > 0) {
			game.showBonus = true;
		}
		if (!game.fromMenu && game.endReason != 6) {
			game.stage = game.savedStage;
			game.cameraMode = game.cameraDefault;
			game.lapTarget = game.lapDefault;
			game.pitStop = 0;
			game.currentTrack = game.savedTrack;
			game.carSetup.carPaint = game.carClass;
		}
		game.mode = game.titleMode;
		menu.releaseImages();
		if (game.mode == 14) {
			loadImages();
			game.lapsDone = 0;
			game.bestLap = 0;
			game.raining = false;
		} else {
			game.reset();
			if (menu.showExtended) {
				game.setTrack(game.lastTrack);
			} else {
				game.setTrack(game.currentTrack);
			}
		}
		game.drawReady = true;
		canvas.setScene(game);
		game.updating = false;
	}

	/**
	 * Sets race type 3, a start grid of 3 and race length 1, loads the images and shows mode 11
	 * with canRace false. Race type 3 keeps writeSave from storing the car setup unless forced.
	 */
	public final void startQuickRace() {
		game.raceType = 3;
		game.quickRaceStep = 0;
		game.startGrid = 3;
		game.raceLength = 1;
		game.timer = 0;
		game.frame = 0;
		menu.releaseImages();
		loadImages();
		game.canRace = false;
		game.resultPhase = 0;
		game.drawReady = true;
		game.mode = 11;
		canvas.setScene(game);
	}

	/**
	 * The four starters share one order: hide drawing and mark updating, refresh the canvas, free
	 * the menu images, set the race kind and flags, load the setup, set the track, reset, run
	 * setupTrack, then show the game. Career uses race kind 1 and stage 0 and clears the elapsed
	 * time; it clears the scores before setupTrack, while the others clear them after.
	 */
	public final void startCareer() {
		game.drawReady = false;
		game.updating = true;
		canvas.refresh();
		menu.releaseImages();
		game.fromMenu = false;
		game.raceKind = 1;
		game.elapsed = 0;
		game.stage = 0;
		game.mode = 3;
		game.isNewGame = true;
		game.raceStarted = false;
		game.showHud = true;
		game.replayMode = false;
		game.moveCount = 0;
		game.carLocked = false;
		game.cameraMode = 1;
		game.defaultTrack = 0;
		game.loadSetup();
		game.setTrack(game.currentTrack);
		game.reset();
		game.scoreA = 0;
		game.scoreB = 0;
		game.scoreC = 0;
		game.setupTrack();
		game.drawReady = true;
		canvas.setScene(game);
		game.updating = false;
	}

	/**
	 * Race kind 2, starting at stage 1; this starter also clears pitFuel.
	 */
	public final void startSeason() {
		game.drawReady = false;
		game.updating = true;
		canvas.refresh();
		menu.releaseImages();
		game.fromMenu = false;
		game.raceKind = 2;
		game.stage = 1;
		game.mode = 3;
		game.isNewGame = true;
		game.showHud = true;
		game.raceStarted = false;
		game.replayMode = false;
		game.moveCount = 0;
		game.pitFuel = 0;
		game.carLocked = false;
		game.defaultTrack = 0;
		game.loadSetup();
		game.setTrack(game.currentTrack);
		game.reset();
		game.setupTrack();
		game.scoreA = 0;
		game.scoreB = 0;
		game.scoreC = 0;
		game.drawReady = true;
		canvas.setScene(game);
		game.updating = false;
	}

	/**
	 * Copies the sound and hints settings into musicDucked and hideWarning, after clearing both,
	 * then starts race kind 3 with trialMode on. startGame clears trialMode just before, so among
	 * the starters only this one turns it on.
	 */
	public final void startTournament() {
		game.musicDucked = false;
		game.hideWarning = false;
		if (game.soundOn) {
			game.musicDucked = true;
		}
		if (game.hintsOn) {
			game.hideWarning = true;
		}
		game.drawReady = false;
		game.updating = true;
		canvas.refresh();
		menu.releaseImages();
		game.fromMenu = false;
		game.raceKind = 3;
		game.trialMode = true;
		game.stage = 0;
		game.mode = 3;
		game.isNewGame = true;
		game.raceStarted = false;
		game.replayMode = false;
		game.moveCount = 0;
		game.carLocked = false;
		game.defaultTrack = 0;
		game.loadSetup();
		game.setTrack(game.currentTrack);
		game.reset();
		game.setupTrack();
		game.scoreA = 0;
		game.scoreB = 0;
		game.scoreC = 0;
		game.drawReady = true;
		canvas.setScene(game);
		game.updating = false;
	}

	/**
	 * Race kind 0; unlike the other starters it sets raceType directly, to 2, and resets
	 * splitIndex to 0.
	 */
	public final void startPractice() {
		game.drawReady = false;
		game.updating = true;
		canvas.refresh();
		menu.releaseImages();
		game.fromMenu = false;
		game.raceType = 2;
		game.stage = 0;
		game.splitIndex = 0;
		game.raceKind = 0;
		game.mode = 3;
		game.isNewGame = true;
		game.showHud = true;
		game.carLocked = false;
		game.moveCount = 0;
		game.raceStarted = false;
		game.replayMode = false;
		game.defaultTrack = 0;
		game.loadSetup();
		game.setTrack(game.currentTrack);
		game.reset();
		game.setupTrack();
		game.scoreA = 0;
		game.scoreB = 0;
		game.scoreC = 0;
		game.drawReady = true;
		canvas.setScene(game);
		game.updating = false;
	}

	/**
	 * Both branches call restoreFromSave. Unless the saved race type is 1 and the extended menu
	 * shows, the race type becomes 1 and the track is taken from stars. When credits equal
	 * maxCredits the run starts over, with track, level, credits, stars, lap count and every
	 * opponent score set to 0. The saved setup then fills menuValues and the CarSetup menu fields,
	 * and the game opens in mode 8.
	 */
	public final void loadSaved() {
		game.drawReady = true;
		menu.releaseImages();
		loadImages();
		game.trialMode = false;
		if (game.savedRaceType == 1 && menu.showExtended) {
			restoreFromSave();
		} else {
			restoreFromSave();
			game.raceType = 1;
			game.currentTrack = game.stars;
		}
		if (game.credits == game.maxCredits) {
			game.endReason = 0;
			game.crashFlag = false;
			game.pitRequested = false;
			game.credits = 0;
			game.level = 0;
			game.currentTrack = 0;
			game.stars = game.currentTrack;
			for (int i = 0; i < game.opponentCount; i++) {
				game.opponents[i].score = 0;
			}
			game.lapCount = 0;
		}
		game.splitIndex = 1;
		game.coinsStart = saveData.coins;
		game.menuValues[0] = saveData.tyres;
		game.menuValues[1] = saveData.brakes;
		game.menuValues[3] = saveData.engine;
		game.menuValues[2] = saveData.transmission;
		game.topSpeed = saveData.topSpeed;
		game.carSetup.tyresMenu = (byte) game.menuValues[0];
		game.carSetup.brakesMenu = (byte) game.menuValues[1];
		game.carSetup.engineMenu = (byte) game.menuValues[3];
		game.carSetup.transmissionMenu = (byte) game.menuValues[2];
		// gearMenu takes the transmission value from index 2.
		game.carSetup.gearMenu = (byte) game.menuValues[2];
		game.mode = 8;
		game.selectedIndex = 0;
		canvas.setScene(game);
	}

	/**
	 * Loads the help text, saves the track and opens mode 7 at page 0. Extended help also sets
	 * help page 6; normal help leaves helpPage as it was.
	 */
	public final void showHelp(boolean extended) {
		game.panelState = 1;
		music.stop();
		menu.releaseImages();
		readLines("helpfile", game.helpLines);
		loadImages();
		game.saveTrack();
		if (extended) {
			game.helpPage = 6;
		}
		game.mode = 7;
		game.pageIndex = 0;
		canvas.setScene(game);
		game.updating = false;
	}

	/**
	 * Stores the page 1 cursor and scroll here, because this path does not return through
	 * onMenuAction's bookkeeping first; then it shows mode 16 from record 0.
	 */
	public final void openRecords() {
		savedScrollTop = menu.scrollTop;
		savedFirst = menu.cursor;
		menu.releaseImages();
		loadImages();
		game.mode = 16;
		game.recordIndex = 0;
		canvas.setScene(game);
	}

	/**
	 * Only raises the static savePending flag; the save itself is not written here.
	 */
	public final void markDirty() {
		savePending = true;
	}

	/**
	 * Frees this class's images, loads the turn table and starts mode 3 as a replay with rain on.
	 * Split times and each opponent's points and finished flag are cleared before reset.
	 */
	public final void startReplay() {
		releaseImages();
		game.turns = game.loadArray("turns.txt", 1, 988);
		game.setTrack(game.currentTrack);
		game.drawReady = false;
		game.mode = 3;
		game.trialMode = false;
		game.isNewGame = false;
		game.replayMode = true;
		game.moveCount = 0;
		game.carLocked = false;
		game.fromMenu = false;
		game.frame = 0;
		game.roundCount = 0;
		for (int i = 0; i < game.splitTimes.length; i++) {
			game.splitTimes[i] = 0;
		}
		for (int i = 0; i < game.opponentCount; i++) {
			game.opponents[i].points = 0;
			game.opponents[i].finished = false;
		}
		game.reset();
		game.scoreA = 0;
		game.scoreB = 0;
		game.scoreC = 0;
		game.setupTrack();
		game.trialMode = false;
		game.resetLaps();
		game.raining = true;
		canvas.setScene(game);
		game.drawReady = true;
	}

	/**
	 * Reads the credit lines into a new Vector and keeps the last two entries only if they are
	 * longer than two characters.
	 */
	public final void showCredits() {
		music.stop();
		game.updating = true;
		canvas.refresh();
		menu.releaseImages();
		loadImages();
		readLines("creditsfile", game.creditLines);
		game.creditItems = new Vector(1, 1);
		for (int i = 0; i < game.creditLines.length; i++) {
			// Example: with 10 lines, entries 0 to 7 are always added, and entries 8 and 9 only
			// when their length is at least 3.
			if (i < game.creditLines.length - 2 || game.creditLines[i].length() > 2) {
				game.addCreditLine(game.creditLines[i]);
			}
		}
		game.panelState = 1;
		game.mode = 6;
		game.pageIndex = 0;
		canvas.setScene(game);
		game.updating = false;
	}

	/**
	 * Flags updating and refreshes before the help loads; showHelp clears the flag.
	 */
	public final void openHelp() {
		game.updating = true;
		canvas.refresh();
		showHelp(false);
	}

	public final void openExtendedHelp() {
		game.updating = true;
		canvas.refresh();
		showHelp(true);
	}

	/**
	 * Only sets the static Game.resetPrompt flag.
	 */
	public final void quitGame() {
		Game.resetPrompt = true;
	}

	/**
	 * Fills trackImages with /tracks/1.png to /tracks/9.png at indices 0 to 8; any file that fails
	 * all five tries in loadImage leaves a null slot.
	 */
	public final void loadImages() {
		winImage = MenuBase.loadImage("/winningscreen1.png");
		girlImage = MenuBase.loadImage("/girl-screen.png");
		transBlock = MenuBase.loadImage("/transblock.png");
		trackImages = new Image[9];
		for (int i = 0; i < 9; i++) {
			trackImages[i] = MenuBase.loadImage("/tracks/" + (i + 1) + ".png");
		}
		MenuBase.loadImage("/jaliwithchick.png");
	}

	public final void releaseImages() {
		// The catch also covers trackImages being null when loadImages has not run yet.
		try {
			transBlock = null;
			girlImage = null;
			winImage = null;
			for (int i = 0; i < 9; i++) {
				trackImages[i] = null;
			}
		} catch (Exception ex) {
			// ignore
		}
	}

	/**
	 * Copies every saved field into the game, and musicOn into this MIDlet; unlike writeSave it
	 * always copies the car setup. Opponent scores come from highScores by index, so highScores
	 * needs at least opponentCount entries.
	 */
	public final void restoreFromSave() {
		for (int i = 0; i < game.opponentCount; i++) {
			game.opponents[i].score = saveData.highScores[i];
		}
		game.playerName = saveData.playerName;
		game.coinsShown = saveData.coins;
		game.coins = saveData.coins;
		game.wins = saveData.wins;
		game.trackIndex = saveData.trackIndex;
		game.lapCount = saveData.lapCount;
		game.topSpeed = saveData.topSpeed;
		game.carSetup.difficulty = saveData.difficulty;
		game.carSetup.transmission = saveData.transmission;
		game.carSetup.tyres = saveData.tyres;
		game.carSetup.engine = saveData.engine;
		game.carSetup.brakes = saveData.brakes;
		game.stars = saveData.stars;
		game.trackUnlocked = saveData.trackUnlocked;
		game.carUnlocked = saveData.carUnlocked;
		game.credits = saveData.credits;
		game.level = saveData.level;
		game.bestTimes = saveData.bestTimes;
		game.bestNames = saveData.bestNames;
		game.lastWinner = saveData.lastWinner;
		musicOn = saveData.musicOn;
		game.soundOn = saveData.soundOn;
		game.hintsOn = saveData.hintsOn;
	}

	final void flush() {
		saveProgress();
	}

	/**
	 * A non-forced save leaves the stored car setup alone while a new game or race type 3 is
	 * active.
	 */
	public final void saveProgress() {
		writeSave(false);
	}

	/**
	 * The reverse of restoreFromSave. The car setup is written only when forced, or when the game
	 * is neither new nor race type 3. Example: a quick race sets race type 3, so its setup is kept
	 * out of the save unless force is true. Any exception from save() is caught and ignored.
	 */
	public final void writeSave(boolean force) {
		for (int i = 0; i < game.opponentCount; i++) {
			saveData.highScores[i] = game.opponents[i].score;
		}
		saveData.playerName = game.playerName;
		saveData.coins = game.coins;
		saveData.wins = game.wins;
		saveData.trackIndex = game.trackIndex;
		saveData.lapCount = game.lapCount;
		saveData.topSpeed = game.topSpeed;
		if (force || (!game.isNewGame && game.raceType != 3)) {
			saveData.difficulty = game.carSetup.difficulty;
			saveData.transmission = game.carSetup.transmission;
			saveData.tyres = game.carSetup.tyres;
			saveData.engine = game.carSetup.engine;
			saveData.brakes = game.carSetup.brakes;
		}
		saveData.stars = game.stars;
		saveData.trackUnlocked = game.trackUnlocked;
		saveData.carUnlocked = game.carUnlocked;
		saveData.credits = game.credits;
		saveData.level = game.level;
		saveData.bestTimes = game.bestTimes;
		saveData.bestNames = game.bestNames;
		saveData.lastWinner = game.lastWinner;
		saveData.musicOn = musicOn;
		saveData.soundOn = game.soundOn;
		saveData.hintsOn = game.hintsOn;
		try {
			saveData.save();
		} catch (Exception ex) {
			// ignore
		}
	}
}
