/*
 * Plays the looping theme tune from a MIDI resource. play stops any old player and builds and
 * realizes a new one each time, and does nothing while music is off or the canvas is paused. stop
 * rewinds, closes and drops the player.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class MusicPlayer implements Refreshable {
	Player player;
	AndrettiRacing_2D midlet;

	public MusicPlayer(AndrettiRacing_2D midlet) {
		player = null;
		this.midlet = midlet;
	}

	private Player createPlayer() {
		Player player = null;
		try {
			InputStream stream = this.getClass().getResourceAsStream("/theme.mid");
			player = Manager.createPlayer(stream, "audio/midi");
			player.realize();
			player.setLoopCount(-1);
		} catch (IOException ex) {
			// ignore
		} catch (MediaException ex) {
			// ignore
		}
		return player;
	}

	final void play() {
		if (!midlet.musicOn || GameCanvas.paused) {
			return;
		}
		stop();
		player = createPlayer();
		try {
			// If creation failed, player is null and start throws; the catch leaves no player.
			player.start();
		} catch (Exception ex) {
			player = null;
			return;
		}
	}

	final void stop() {
		if (player == null) {
			return;
		}
		try {
			player.stop();
			player.setMediaTime(0L);
			player.close();
			player = null;
		} catch (Exception ex) {
			// ignore
		}
	}
}
