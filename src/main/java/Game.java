/*
 * Runs the game's own screens and the race itself, with mode deciding what update, keyPressed and
 * paint do. In a race, keyPressed stores the held key and each update runs one race step; that
 * step moves the player and the opponents, counts laps and calls finish, which adds coins,
 * records, stars and season points and then saves. A quick race is picked in mode 11, which calls
 * loadSetup, setTrack, reset and setupTrack in that order and then counts down in update before
 * switching to mode 3. The setup screen (mode 8) writes its four values into the car setup's menu
 * fields, and mode 9 applies them and writes the save once a name is entered.
 */
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

/**
 * The game scene: the race and the game's own screens, chosen by mode. 3 race (and its result), 6
 * credits, 7 help, 8 car setup, 9 name entered, 11 quick race track choice, 16 records. It also
 * holds the texts, the player's progress and the flags of the menu's prompts.
 */
final class Game extends MenuBase {
	/**
	 * Set by the constructor, so it refers to the Game built most recently.
	 */
	static Game engine;
	static boolean animating;
	/**
	 * Static, so their values carry over from one Game instance to the next in the same VM.
	 */
	static boolean exitPrompt;
	static boolean selectPrompt;
	static boolean resetPrompt;
	static boolean soundOn;
	// Length of one track piece, the road's half width and the grid gap, in track units.
	static final int TILE = 120;
	static final int ROAD = 60;
	static final int GRID_GAP = 40;

	/**
	 * Read by fixed index: 7 to 15 for race and footer labels, 17 to 19 for the quick race, 20 to
	 * 24 for opponent names in finish, 25 to 34 for the setup screen, the name form and records,
	 * and 53 to 69 for menu labels.
	 */
	String[] texts = new String[130];
	String[] playerNames = new String[1];
	String[] helpLines = new String[11];
	String[] creditLines = new String[13];
	Vector creditItems = new Vector(1, 1);
	/**
	 * The four values on the setup screen in row order: tyres, brakes, transmission (also written
	 * to the gear menu), engine. Each is kept within 0 to 4.
	 */
	int[] menuValues = new int[4];
	/**
	 * Lap times in ms, indexed by the number of laps completed before that lap; resetLaps zeroes
	 * them.
	 */
	int[] splitTimes = new int[10];
	/**
	 * Replay input, one entry per race step: 1 steers left, 2 steers right, 3 brakes, and any
	 * other value holds no key.
	 */
	int[] turns = new int[0];
	/**
	 * One table per record screen, each with five times, fastest first, that addRecord keeps in
	 * order; bestNames runs parallel to it.
	 */
	int[][] bestTimes;
	String[][] bestNames;
	CarSetup carSetup = new CarSetup();
	Opponent[] opponents;
	/**
	 * Matches the five colours that drawRace gives opponents.
	 */
	int opponentCount = 5;
	boolean blanked;
	boolean fatalError;
	int mode;
	String playerName;
	String lastWinner;
	int coins;
	int coinsShown;
	int coinsStart;
	int coinsWon;
	int wins;
	int trackIndex;
	int lapCount;
	int topSpeed;
	int stars;
	boolean trackUnlocked;
	boolean carUnlocked;
	int credits;
	int level;
	int maxCredits;
	boolean hintsOn;
	boolean musicDucked;
	boolean hideWarning;
	int currentTrack;
	int defaultTrack;
	int lastTrack;
	int savedTrack;
	int stage;
	int savedStage;
	int raceKind;
	int raceType;
	int savedRaceType;
	int cameraMode;
	int cameraDefault;
	int carClass;
	int lapTarget;
	int lapDefault;
	int lapsDone;
	int bestLap;
	int lapStart;
	int elapsed;
	int frame;
	int timer;
	int titleMode = 3;
	int startGrid;
	int raceLength;
	int quickRaceStep;
	int resultPhase;
	int endReason;
	int selectedIndex;
	int recordIndex;
	int pageIndex;
	int helpPage;
	int panelState;
	int moveCount;
	int roundCount;
	int splitIndex;
	int pitStop;
	int pitFuel;
	int scoreA;
	int scoreB;
	int scoreC;
	boolean drawReady = true;
	boolean updating;
	boolean isNewGame;
	boolean fromMenu;
	boolean inRace;
	boolean raceStarted;
	boolean finished;
	boolean retired;
	boolean pitting;
	boolean pitRequested;
	boolean crashFlag;
	boolean carLocked;
	boolean canRace;
	boolean replayMode;
	boolean raining;
	boolean showHud;
	boolean showBonus;
	boolean trialMode;
	boolean nameDialogOpen;
	boolean clockStopped;
	// The track: one curve value a piece, positive to the right. Each unit turns 15 degrees.
	int[] curves;
	int trackLength;
	// The player's car: distance from the start line, offset from the road's middle, and the
	// values loadSetup takes from the setup.
	int distance;
	int lane;
	int speed;
	int maxSpeed;
	int accel;
	int brake;
	int grip;
	int steer;
	int racers;
	int place;
	int held;

	Game() {
		engine = this;
	}

	/**
	 * Has to run before reset, setupTrack or race, because those index opponents without checking
	 * it.
	 */
	final void initDefaults() {
		opponents = new Opponent[opponentCount];
		for (int i = 0; i < opponentCount; i++) {
			opponents[i] = new Opponent();
		}
		maxCredits = 9;
		startGrid = 3;
		lapDefault = 3;
	}

	/**
	 * Fills the menu's labels from texts 53 to 69, a row a page, and lets the menu's intro run.
	 */
	final void prepare() {
		// Row sizes of the four menu pages; they add up to 17 labels, so row 0 gets texts 53 to 60
		// and row 3 gets 67 to 69.
		int[] counts = {8, 2, 4, 3};
		int k = 53;
		for (int row = 0; row < counts.length; row++) {
			for (int col = 0; col < counts[row]; col++) {
				midlet.menu.labels[row][col] = texts[k++];
			}
		}
		animating = true;
	}

	/**
	 * Reads count values of width digits each from a resource; other characters are skipped.
	 */
	final int[] loadArray(String path, int width, int count) {
		// Digits fill values from left to right, for example width 2 over "12,05,7" gives 12, 5
		// and then 7, the last left part-filled. If the resource is missing, getResourceAsStream
		// returns null, the exception is caught and every entry stays 0.
		int[] values = new int[count];
		try {
			InputStream stream = getClass().getResourceAsStream("/" + path);
			int i = 0;
			int digits = 0;
			int ch;
			while (i < count && (ch = stream.read()) != -1) {
				if (ch >= '0' && ch <= '9') {
					values[i] = values[i] * 10 + ch - '0';
					// Once width digits have been read, the value is complete and reading moves on
					// to the next entry.
					if (++digits == width) {
						digits = 0;
						i++;
					}
				}
			}
			stream.close();
		} catch (Exception ex) {
			// ignore
		}
		return values;
	}

	final void addCreditLine(String line) {
		wrap(line, creditItems);
	}

	/**
	 * Keeps what startRace puts back when the race that was left is started again.
	 */
	final void saveTrack() {
		savedStage = stage;
		cameraDefault = cameraMode;
		lapDefault = lapTarget;
		savedTrack = currentTrack;
		carClass = carSetup.carPaint;
		savedRaceType = raceType;
	}

	/**
	 * Engine: acceleration; transmission: top speed; tyres: grip and steering; brakes: braking.
	 */
	final void loadSetup() {
		// Example with every setting at 2 and topSpeed 360: accel 2, maxSpeed 36 + 4 = 40, grip
		// 350, steer 12, brake 4. Runs before a race starts, since race reads all five values.
		accel = 1 + carSetup.engine / 2;
		maxSpeed = topSpeed / 10 + carSetup.transmission * 2;
		grip = 250 + carSetup.tyres * 50;
		steer = 8 + carSetup.tyres * 2;
		brake = 2 + carSetup.brakes;
	}

	/**
	 * Builds track n as four straights, each followed by a corner of 90 degrees. Odd corners get
	 * an S-bend first, which turns as far left as right, so the loop always closes.
	 */
	final void setTrack(int n) {
		trackIndex = n;
		int[] pieces = new int[64];
		int count = 0;
		for (int k = 0; k < 4; k++) {
			// Because k * 5 % 5 is always 0, all four straights of a track share the same length:
			// 3 + (3n % 5) pieces, between 3 and 7.
			for (int i = 3 + (n * 3 + k * 5) % 5; i > 0; i--) {
				pieces[count++] = 0;
			}
			if ((n + k) % 2 == 1) {
				pieces[count++] = -2;
				pieces[count++] = 2;
			}
			// Each corner has 6 / sharpness pieces of the sharpness value, and 6 / s * s is 6 for
			// s = 1, 2 or 3. That makes 6 units, or 90 degrees, per corner. At most 28 straight
			// pieces, 4 S-bend pieces and 17 corner pieces fit well inside the 64 slots.
			int sharpness = 1 + (n + k) % 3;
			for (int i = 6 / sharpness; i > 0; i--) {
				pieces[count++] = sharpness;
			}
		}
		curves = new int[count];
		System.arraycopy(pieces, 0, curves, 0, count);
		// Example n = 0: 33 pieces (straights of 3, S-bends after corners 1 and 3, corners of
		// sharpness 1, 2, 3, 1), so trackLength is 3960.
		trackLength = count * TILE;
	}

	/**
	 * Puts every car on the grid, the player at place startGrid. Practice and the time trial are
	 * driven alone.
	 */
	public final void reset() {
		// Opponents are still placed on the grid when racers is 0, but race, finish and drawRace
		// loop only up to racers, so they stay idle and unseen.
		racers = (raceKind == 0 || trialMode) ? 0 : opponentCount;
		int slot = 0;
		for (int i = 0; i < opponentCount; i++) {
			// The player's grid slot is skipped. Example startGrid 3: opponents take slots 0, 1,
			// 3, 4, 5 at distances 0, -40, -120, -160, -200, and the player sits in slot 2 at -80.
			if (slot == startGrid - 1) {
				slot++;
			}
			opponents[i].distance = -slot * GRID_GAP;
			// Lanes alternate by slot, with even slots at -25 and odd slots at 25.
			opponents[i].lane = slot % 2 == 0 ? -25 : 25;
			opponents[i].speed = 0;
			opponents[i].finished = false;
			slot++;
		}
		if (racers > 0) {
			distance = -(startGrid - 1) * GRID_GAP;
			lane = (startGrid - 1) % 2 == 0 ? -25 : 25;
		} else {
			distance = 0;
			lane = 0;
		}
		speed = 0;
		held = 0;
		elapsed = 0;
		frame = 0;
		place = startGrid;
		finished = false;
		raceStarted = false;
		resetLaps();
	}

	final void resetLaps() {
		lapsDone = 0;
		bestLap = 0;
		lapStart = 0;
		for (int i = 0; i < splitTimes.length; i++) {
			splitTimes[i] = 0;
		}
	}

	/**
	 * Sets the laps (raceLength for a quick race, raceKind 4) and the opponents' speed, which
	 * follows the difficulty.
	 */
	final void setupTrack() {
		// Opponent speeds come out as 42, 44, 46, 48, 50 with difficulty 2. Points start again at
		// zero while score runs on across the season.
		lapTarget = raceKind == 4 ? raceLength : 3;
		for (int i = 0; i < opponentCount; i++) {
			opponents[i].topSpeed = 36 + carSetup.difficulty * 3 + i * 2;
			opponents[i].points = 0;
		}
		raining = false;
		resultPhase = 0;
	}

	public final void pause() {
		// While this is set, update returns at once, so elapsed and every car's distance stay
		// frozen.
		clockStopped = true;
	}

	public final void resume() {
		clockStopped = false;
	}

	/** All nine tracks once trackUnlocked is set, otherwise those up to the career's stars. */
	final int openTracks() {
		// finish caps stars at 8, so this gives between 1 and 9.
		return trackUnlocked ? 9 : stars + 1;
	}

	final int curveAt(int d) {
		// The second modulo keeps negative distances in range. Example d = -80 with trackLength
		// 3960: -80 % 3960 is -80, plus 3960 is 3880, and 3880 / 120 is piece 32, the last one.
		return curves[((d % trackLength) + trackLength) % trackLength / TILE];
	}

	public final void update() {
		if (updating || clockStopped) {
			return;
		}
		if (mode == 3 && !finished) {
			race();
		} else if (mode == 9) {
			playerName = playerNames[0];
			carSetup.applySettings();
			midlet.writeSave(true);
			midlet.startCareer();
		} else if (mode == 11 && quickRaceStep == 1) {
			// The countdown runs for 51 updates. paint shows 3, 2 and 1 over timer values 0 to 47.
			if (++timer > 50) {
				canRace = true;
			}
			if (canRace) {
				mode = 3;
			}
		}
	}

	/**
	 * One 60 ms step of the race. A curve pushes the car outward by the square of its speed, and
	 * off the road the car slows to a third of its top speed.
	 */
	final void race() {
		// The recorded turns replace the keys, one per frame; when they run out, the replay
		// finishes.
		if (replayMode) {
			if (frame >= turns.length) {
				finish();
				return;
			}
			int turn = turns[frame];
			held = turn == 1 ? Canvas.KEY_NUM4 : turn == 2 ? Canvas.KEY_NUM6 : turn == 3 ? Canvas.KEY_NUM8 : 0;
		}
		raceStarted = true;
		frame++;
		elapsed += 60;
		// With no coasting, speed either drops by brake or rises by accel on every step.
		if (held == Canvas.DOWN || held == Canvas.KEY_NUM8) {
			speed -= brake;
		} else {
			speed += accel;
		}
		speed = Math.max(0, Math.min(speed, maxSpeed));
		if (held == Canvas.LEFT || held == Canvas.KEY_NUM4) {
			lane -= steer;
		}
		if (held == Canvas.RIGHT || held == Canvas.KEY_NUM6) {
			lane += steer;
		}
		// Example: curve 2 at speed 40 with grip 350 gives 2 * 1600 / 350 = 9 units of drift this
		// step, using integer division.
		lane -= curveAt(distance) * speed * speed / grip;
		lane = Math.max(-110, Math.min(lane, 110));
		// accel was already added this step, so off the road with accel 2 the net change is -2 per
		// step until speed is at or below a third of maxSpeed.
		if ((lane > ROAD || lane < -ROAD) && speed > maxSpeed / 3) {
			speed -= 4;
		}
		distance += speed;
		// Distance starts at or behind the line, so the first lap also covers the run from the
		// grid. A while loop lets a single step count more than one lap.
		while (lapsDone < lapTarget && distance >= (lapsDone + 1) * trackLength) {
			int lap = elapsed - lapStart;
			splitTimes[lapsDone++] = lap;
			if (bestLap == 0 || lap < bestLap) {
				bestLap = lap;
			}
			lapStart = elapsed;
			// Never reset here, so it adds up laps across races.
			lapCount++;
		}
		// During the race, place counts opponents ahead by distance. finish counts those that have
		// crossed the line instead.
		place = 1;
		for (int i = 0; i < racers; i++) {
			Opponent o = opponents[i];
			// Opponents slow by 3 for each curve unit. Example: topSpeed 42 on a curve of 3 gives
			// a target of 33, and speed moves 2 toward it each step, so it swings around the
			// target.
			int target = o.topSpeed - 3 * Math.abs(curveAt(o.distance));
			o.speed += o.speed < target ? 2 : -2;
			o.distance += o.speed;
			if (o.distance >= lapTarget * trackLength) {
				o.finished = true;
			}
			if (o.distance > distance) {
				place++;
			}
		}
		if (lapsDone >= lapTarget) {
			finish();
		}
	}

	/**
	 * The result: the place is one more than the opponents already past the line. A replay only
	 * goes back to the menu.
	 */
	final void finish() {
		finished = true;
		midlet.menu.showExtended = false;
		// A replay leaves coins, records and progress as they were.
		if (replayMode) {
			replayMode = false;
			raining = false;
			toMenu(1);
			return;
		}
		place = 1;
		int leader = -1;
		for (int i = 0; i < racers; i++) {
			if (opponents[i].finished) {
				place++;
			}
			// The farthest opponent, named as the winner when the player is not first.
			if (leader < 0 || opponents[i].distance > opponents[leader].distance) {
				leader = i;
			}
		}
		// Example: 5 racers pay 60 for first and 10 for sixth. Alone, with racers 0 and place 1,
		// the player gets 20.
		coinsWon = (racers + 2 - place) * 10;
		coins += coinsWon;
		coinsShown = coins;
		// The records are three-lap times, so a one-lap quick race stays out of them.
		if (raceKind != 4) {
			addRecord(bestTimes[trackIndex], bestNames[trackIndex], elapsed, playerNames[0]);
		}
		if (racers > 0) {
			if (place == 1) {
				wins++;
				lastWinner = playerNames[0];
			} else {
				lastWinner = texts[20 + leader];
			}
		}
		// Only a career win (raceKind 1) counts. A star comes only for winning the newest open
		// track, and level goes from 0 to 3 as credits rise to 9.
		if (raceKind == 1 && place == 1) {
			if (stars == trackIndex && stars < 8) {
				stars++;
			}
			if (credits < maxCredits) {
				credits++;
				level = credits / 3;
			}
		}
		if (raceKind == 2) {
			// Season points rank each opponent among the other opponents only. Example: with 5
			// racers, an opponent that has finished with nobody ahead gets rank 1 and 6 points.
			for (int i = 0; i < racers; i++) {
				Opponent o = opponents[i];
				int rank = o.finished ? 1 : 2;
				for (int j = 0; j < racers; j++) {
					if (opponents[j].distance > o.distance) {
						rank++;
					}
				}
				o.points = racers + 2 - rank;
				o.score += o.points;
			}
		}
		// Saves only after every counter above has been updated.
		midlet.saveProgress();
		midlet.loadImages();
	}

	/**
	 * A time below one of the five (fastest first) takes its place and pushes the rest down.
	 */
	static void addRecord(int[] times, String[] names, int time, String name) {
		// An equal time goes below the existing one because the test is strict. Example:
		// {50,60,70,80,90} with 65 becomes {50,60,65,70,80}, and 90 drops off.
		for (int i = 0; i < times.length; i++) {
			if (time < times[i]) {
				for (int j = times.length - 1; j > i; j--) {
					times[j] = times[j - 1];
					names[j] = names[j - 1];
				}
				times[i] = time;
				names[i] = name;
				return;
			}
		}
	}

	final void toMenu(int page) {
		MenuScreen menu = midlet.menu;
		// The game's images are released before the menu loads its own.
		midlet.releaseImages();
		menu.loadImages();
		if (page == 4) {
			midlet.openFourthPage();
		} else {
			menu.menuPage = page;
			menu.resetState();
		}
		midlet.canvas.setScene(menu);
	}

	final void openNameForm() {
		// The MIDlet is the listener, so its commandAction handles OK and cancel. The field is
		// filled with the current name and holds at most 12 characters.
		AndrettiRacing_2D m = midlet;
		m.nameForm = new Form(texts[31]);
		m.nameField = new TextField(texts[31], playerNames[0], 12, TextField.ANY);
		m.okCommand = new Command(texts[32], Command.OK, 1);
		m.cancelCommand = new Command(texts[33], Command.CANCEL, 1);
		m.nameForm.append(m.nameField);
		m.nameForm.addCommand(m.okCommand);
		m.nameForm.addCommand(m.cancelCommand);
		m.nameForm.setCommandListener(m);
		nameDialogOpen = true;
		m.display.setCurrent(m.nameForm);
	}

	public final void keyPressed(int key) {
		// Each direction accepts both the game-action code and the number key; -6 and -7 are the
		// left and right soft keys.
		boolean fire = key == Canvas.FIRE || key == Canvas.KEY_NUM5;
		boolean left = key == Canvas.LEFT || key == Canvas.KEY_NUM4;
		boolean right = key == Canvas.RIGHT || key == Canvas.KEY_NUM6;
		int step = (key == Canvas.DOWN || key == Canvas.KEY_NUM8) ? 1 : (key == Canvas.UP || key == Canvas.KEY_NUM2) ? -1 : 0;
		if (mode == 3) {
			if (finished) {
				if (key == -6) {
					midlet.startReplay();
				} else if (fire || key == -7) {
					toMenu(1);
				}
			} else if (key == -7) {
				saveTrack();
				lastTrack = trackIndex;
				midlet.menu.showExtended = true;
				toMenu(1);
			} else {
				// The last key pressed is held. release clears it only if the same key comes up,
				// so letting go of an older key leaves the newer one held.
				held = key;
			}
		} else if (mode == 6 || mode == 7) {
			pageIndex = Math.max(0, Math.min(pageIndex + step, pageCount() - 1));
			if (key == -7) {
				// Cleared so that help opens at its first page next time.
				helpPage = 0;
				toMenu(4);
			}
		} else if (mode == 8) {
			// Adding 5 lets -1 wrap round to row 4, the name row.
			selectedIndex = (selectedIndex + step + 5) % 5;
			if (selectedIndex < 4 && (left || right)) {
				int value = Math.max(0, Math.min(menuValues[selectedIndex] + (right ? 1 : -1), 4));
				menuValues[selectedIndex] = value;
				carSetup.tyresMenu = (byte) menuValues[0];
				carSetup.brakesMenu = (byte) menuValues[1];
				carSetup.transmissionMenu = (byte) menuValues[2];
				// The transmission row writes both fields; applySettings copies gearMenu last, so
				// that value wins.
				carSetup.gearMenu = (byte) menuValues[2];
				carSetup.engineMenu = (byte) menuValues[3];
			} else if (selectedIndex == 4 && (fire || key == -6)) {
				openNameForm();
			} else if (key == -7) {
				toMenu(1);
			}
		} else if (mode == 11 && quickRaceStep == 0) {
			int open = openTracks();
			// Taking % open first brings an index left from another screen into range. Example:
			// open 3, index 2 with right gives (2 + 3 + 1) % 3 = 0.
			selectedIndex = (selectedIndex % open + open + (right ? 1 : 0) - (left ? 1 : 0)) % open;
			if (fire || key == -6) {
				raceKind = 4;
				trialMode = false;
				replayMode = false;
				loadSetup();
				setTrack(selectedIndex);
				reset();
				// setupTrack sets lapTarget and the opponents' speeds after reset has placed the
				// cars.
				setupTrack();
				quickRaceStep = 1;
				timer = 0;
			} else if (key == -7) {
				toMenu(1);
			}
		} else if (mode == 16) {
			// Adding 10 wraps left from 0 to 9, across ten tables.
			recordIndex = (recordIndex + 10 + (right ? 1 : 0) - (left ? 1 : 0)) % 10;
			if (key == -7) {
				toMenu(1);
				// toMenu resets the menu state, so the saved cursor and scroll are put back
				// afterwards.
				midlet.menu.cursor = midlet.savedFirst;
				midlet.menu.scrollTop = midlet.savedScrollTop;
			}
		}
	}

	public final void release(int key) {
		if (key == held) {
			held = 0;
		}
	}

	/**
	 * Help pages are the help file's entries from helpPage on; credits pages hold 14 lines each.
	 */
	final int pageCount() {
		if (mode == 6) {
			// Rounds up: 15 credit lines make 2 pages.
			return (creditItems.size() + 13) / 14;
		}
		int pages = 0;
		// Counts entries up to the first null one or one of 2 characters or fewer, then subtracts
		// helpPage. Example: 10 entries and helpPage 6 give 4.
		while (pages < helpLines.length && helpLines[pages] != null && helpLines[pages].length() > 2) {
			pages++;
		}
		return pages - helpPage;
	}

	/**
	 * Greedy word wrap to 196 pixels. A word wider than that still gets a line to itself, and
	 * empty text adds one empty line.
	 */
	final Vector wrap(String text, Vector out) {
		String line = "";
		int start = 0;
		while (start < text.length()) {
			int end = text.indexOf(' ', start);
			if (end < 0) {
				end = text.length();
			}
			String word = text.substring(start, end);
			if (line.length() > 0 && font.stringWidth(line + " " + word) > 196) {
				out.addElement(line);
				line = word;
			} else {
				line = line.length() > 0 ? line + " " + word : word;
			}
			start = end + 1;
		}
		out.addElement(line);
		return out;
	}

	final void drawText(Graphics g, int first, int count) {
		int h = font.getHeight() + 2;
		int top = 150 - count * h / 2;
		g.setColor(0, 0, 0);
		g.fillRect(20, top - 8, 200, count * h + 16);
		g.setColor(255, 255, 255);
		g.drawRect(20, top - 8, 199, count * h + 15);
		for (int i = 0; i < count; i++) {
			g.drawString(texts[first + i], 120, top + i * h, Graphics.TOP | Graphics.HCENTER);
		}
	}

	/**
	 * Seconds with hundredths and no minutes: 61234 ms gives "61.23", and 5050 gives "5.05".
	 */
	static String time(int ms) {
		int hundredths = ms % 1000 / 10;
		return ms / 1000 + (hundredths < 10 ? ".0" : ".") + hundredths;
	}

	final void drawImage(Graphics g, Image image, int y) {
		if (image != null) {
			g.drawImage(image, 120, y, Graphics.TOP | Graphics.HCENTER);
		}
	}

	public final void paint(Graphics g) {
		if (!drawReady) {
			return;
		}
		int h = font.getHeight() + 2;
		if (mode == 3 || (mode == 11 && quickRaceStep == 1)) {
			drawRace(g);
		} else if (mode == 6 || mode == 7) {
			drawImage(g, midlet.transBlock, 30);
			// Help text is wrapped on every paint; credit lines were wrapped once as they were
			// added.
			Vector lines = mode == 6 ? creditItems : wrap(helpLines[helpPage + pageIndex], new Vector());
			int first = mode == 6 ? pageIndex * 14 : 0;
			g.setColor(255, 255, 255);
			for (int i = first; i < lines.size() && i < first + 14; i++) {
				g.drawString((String) lines.elementAt(i), 22, 40 + (i - first) * h, Graphics.TOP | Graphics.LEFT);
			}
			g.drawString((pageIndex + 1) + "/" + pageCount(), 120, 8, Graphics.TOP | Graphics.HCENTER);
			drawLabel(g, texts[13]);
		} else if (mode == 8) {
			g.setColor(255, 255, 255);
			g.drawString(texts[25], 120, 8, Graphics.TOP | Graphics.HCENTER);
			drawImage(g, midlet.trackImages[currentTrack], 30);
			g.drawString(texts[18] + " " + (currentTrack + 1), 120, 134, Graphics.TOP | Graphics.HCENTER);
			for (int i = 0; i < 5; i++) {
				int grey = i == selectedIndex ? 255 : 127;
				g.setColor(grey, grey, grey);
				g.drawString(i < 4 ? texts[26 + i] + "  < " + menuValues[i] + " >" : texts[30], 120, 160 + i * 22, Graphics.TOP | Graphics.HCENTER);
			}
			g.setColor(255, 255, 255);
			drawFooter(g, texts[11]);
			drawLabel(g, texts[13]);
		} else if (mode == 11) {
			g.setColor(255, 255, 255);
			g.drawString(texts[17], 120, 8, Graphics.TOP | Graphics.HCENTER);
			int open = openTracks();
			drawImage(g, midlet.trackImages[selectedIndex % open], 60);
			g.drawString("< " + texts[18] + " " + (selectedIndex % open + 1) + " >", 120, 170, Graphics.TOP | Graphics.HCENTER);
			drawFooter(g, texts[11]);
			drawLabel(g, texts[13]);
		} else if (mode == 16) {
			g.setColor(255, 255, 255);
			g.drawString("< " + texts[34] + " " + (recordIndex + 1) + " >", 120, 8, Graphics.TOP | Graphics.HCENTER);
			// Table 9 has no track image, since images are drawn only for tables 0 to 8.
			if (recordIndex < 9) {
				drawImage(g, midlet.trackImages[recordIndex], 30);
			}
			for (int i = 0; i < 5; i++) {
				g.drawString((i + 1) + ". " + bestNames[recordIndex][i], 40, 150 + i * 22, Graphics.TOP | Graphics.LEFT);
				g.drawString(time(bestTimes[recordIndex][i]), 200, 150 + i * 22, Graphics.TOP | Graphics.RIGHT);
			}
			drawLabel(g, texts[13]);
		}
		if (mode == 11 && quickRaceStep == 1) {
			g.setColor(255, 255, 0);
			// timer / 16 gives 3, 2 and 1 over timer values 0 to 47, and the go text appears from
			// 48 on.
			g.drawString(timer < 48 ? String.valueOf(3 - timer / 16) : texts[19], 120, 140, Graphics.TOP | Graphics.HCENTER);
		}
	}

	/**
	 * Seen from above, the car stays at the bottom middle and the road moves under it. Each 8
	 * pixel strip is 16 track units further ahead, and the road bends by the curves ahead.
	 */
	final void drawRace(Graphics g) {
		g.setColor(34, 120, 34);
		g.fillRect(0, 0, 240, 320);
		int[] centre = new int[40];
		int slope = 0;
		int shift = 0;
		// 40 strips of 8 pixels fill 320 rows. Strip s sits (s - 4) * 16 units ahead, so four
		// strips lie behind the car.
		for (int s = 0; s < 40; s++) {
			int d = distance + (s - 4) * 16;
			int at = ((d % trackLength) + trackLength) % trackLength;
			// Slope adds up curves and shift adds up slope, so the road bends more and more
			// further ahead. Example: two strips on curve 1 give shifts of 1 and then 3, each
			// divided by 4.
			if (s > 4) {
				slope += curves[at / TILE];
				shift += slope;
			}
			// Subtracting lane moves the road instead of the car, which stays at x 120.
			centre[s] = 120 - lane + shift / 4;
			int y = 312 - s * 8;
			g.setColor(90, 90, 90);
			g.fillRect(centre[s] - ROAD, y, 2 * ROAD, 8);
			// Kerb colours alternate every 32 track units.
			g.setColor(at / 32 % 2 == 0 ? 0xc80000 : 0xffffff);
			g.fillRect(centre[s] - ROAD - 6, y, 6, 8);
			g.fillRect(centre[s] + ROAD, y, 6, 8);
			// The first 16 units of each lap show as the white start line.
			if (at < 16) {
				g.setColor(255, 255, 255);
				g.fillRect(centre[s] - ROAD, y, 2 * ROAD, 8);
			}
		}
		int[] colours = {0x2040ff, 0xffd000, 0x00c0c0, 0xff8000, 0xc000c0};
		for (int i = 0; i < racers; i++) {
			// An opponent is drawn only if its distance gap maps onto one of the 40 strips.
			int s = (opponents[i].distance - distance) / 16 + 4;
			if (s >= 0 && s < 40) {
				g.setColor(colours[i]);
				g.fillRect(centre[s] + opponents[i].lane - 7, 298 - s * 8, 14, 22);
			}
		}
		g.setColor(carSetup.carPaint % 2 == 0 ? 0xe00000 : 0xffffff);
		g.fillRect(113, 270, 14, 22);
		g.setColor(0, 0, 0);
		g.fillRect(115, 274, 10, 6);
		if (raining) {
			g.setColor(170, 190, 255);
			for (int i = 0; i < 40; i++) {
				// Rain streak positions depend on frame, so they move from one frame to the next.
				int x = (i * 37 + frame * 13) % 240;
				int y = (i * 71 + frame * 29) % 320;
				g.drawLine(x, y, x - 2, y + 6);
			}
		}
		int h = font.getHeight() + 2;
		if (showHud) {
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, 240, 2 * h + 4);
			g.setColor(255, 255, 255);
			// The lap shown stops at lapTarget once the last lap is done.
			g.drawString(texts[7] + " " + Math.min(lapsDone + 1, lapTarget) + "/" + lapTarget, 4, 2, Graphics.TOP | Graphics.LEFT);
			g.drawString(texts[10] + " " + place + "/" + (racers + 1), 236, 2, Graphics.TOP | Graphics.RIGHT);
			g.drawString(texts[8] + " " + time(elapsed), 4, 2 + h, Graphics.TOP | Graphics.LEFT);
			g.drawString(texts[9] + " " + time(bestLap), 236, 2 + h, Graphics.TOP | Graphics.RIGHT);
		}
		g.setColor(255, 255, 255);
		if (!finished) {
			drawLabel(g, texts[15]);
			return;
		}
		drawImage(g, midlet.winImage, 0);
		g.setColor(255, 255, 255);
		g.drawString(texts[10] + ": " + place, 120, 100, Graphics.TOP | Graphics.HCENTER);
		g.drawString(texts[8] + ": " + time(elapsed), 120, 100 + 2 * h, Graphics.TOP | Graphics.HCENTER);
		g.drawString(texts[9] + ": " + time(bestLap), 120, 100 + 4 * h, Graphics.TOP | Graphics.HCENTER);
		g.drawString(texts[12] + ": " + coinsWon, 120, 100 + 6 * h, Graphics.TOP | Graphics.HCENTER);
		drawFooter(g, texts[14]);
		drawLabel(g, texts[15]);
	}
}
