/*
 * Checks that the right soft key on the title ends the game, so the emulator's current MIDlet is
 * no longer GameMIDlet.instance.
 */
package unnamed;

import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

import core.GameMIDlet;

public class ExitTest {
	@Test
	public void rightSoftKeyOnTheTitleEndsTheMidlet() {
		Game.start();
		Game.press(-7);
		Game.await(() -> MIDletBridge.getCurrentMIDlet() != GameMIDlet.instance);
		assertNotSame(GameMIDlet.instance, MIDletBridge.getCurrentMIDlet());
	}
}
