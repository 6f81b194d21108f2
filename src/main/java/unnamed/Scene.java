package unnamed;

import javax.microedition.lcdui.Graphics;

// One screen of the game. A backdrop only paints; a screen also runs its own loop until done.
public abstract class Scene {
	public abstract void paint(Graphics graphics);

	public void run() {
	}
}
