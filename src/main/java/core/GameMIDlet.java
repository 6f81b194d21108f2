package core;

import javax.microedition.midlet.MIDlet;

import unnamed.GameApp;

// The MIDlet the phone's runtime starts: it creates the one game canvas, which runs itself.
public final class GameMIDlet extends MIDlet {
	public static GameMIDlet instance;

	protected void startApp() {
		if (instance == null) {
			instance = this;
			new GameApp();
		}
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	// leaves the game
	public final void exit() {
		destroyApp(true);
		notifyDestroyed();
	}
}
