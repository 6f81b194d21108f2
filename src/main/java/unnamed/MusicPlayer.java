package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

// A MIDI track from the resources, played at the music volume (0 silent to 100).
public final class MusicPlayer {
	public static int volume = 100;

	public Player player;

	public MusicPlayer(String resource) {
		try {
			this.player = Manager.createPlayer(
					getClass().getResourceAsStream(resource), "audio/midi");
			this.player.realize();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	// count -1 loops forever
	public final void loop(int count) {
		if (this.player != null)
			this.player.setLoopCount(count);
	}

	public final void play() {
		setVolume(volume);
		try {
			if (this.player != null)
				this.player.start();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public final void stop() {
		try {
			if (this.player != null)
				this.player.stop();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	// sets the music volume and applies it to the player
	public final void setVolume(int level) {
		volume = level;
		if (this.player != null)
			((VolumeControl) this.player.getControl("VolumeControl"))
					.setLevel(level);
	}
}
