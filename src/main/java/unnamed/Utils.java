/*
 * Static helpers the screens share: centring a box on the current screen size, one random source,
 * reading a UTF-8 text resource into lines, checking for and opening record stores, and showing
 * the help text. init must be given the screen's Graphics before digitWidth or openHelp, which
 * measure or draw with that static field.
 */
package unnamed;

import java.io.InputStreamReader;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

public final class Utils {
	public static Graphics graphics;

	public static Random generator = new Random();

	public static void init(Graphics graphics) {
		Utils.graphics = graphics;
	}

	/**
	 * Gives the left edge that centres a box of this width: 200 on a 240 screen gives 20, and a
	 * box wider than the screen gives a negative x.
	 */
	public static int centerX(int width) {
		return (GameApp.screenWidth - width) / 2;
	}

	public static int centerY(int height) {
		return (GameApp.screenHeight - height) / 2;
	}

	// 0 to n-1
	public static int random(int n) {
		// nextInt throws IllegalArgumentException when n is zero or negative.
		return generator.nextInt(n);
	}

	public static void sleep(int ms) throws InterruptedException {
		Thread.sleep(ms);
	}

	public static int digitWidth() {
		return graphics.getFont().charWidth('0');
	}

	// the lines of a UTF-8 text resource
	public static Vector readLines(String resource) {
		Vector lines = new Vector();
		StringBuffer line = new StringBuffer();
		try {
			InputStreamReader reader = new InputStreamReader(
					Utils.class.getResourceAsStream(resource), "UTF-8");
			// Reads one char at a time. A newline ends a line and a carriage return is dropped, so
			// CRLF files give the same lines, and an empty line between two newlines is kept as an
			// empty string.
			for (int c = reader.read(); c != -1; c = reader.read()) {
				if (c == '\n') {
					lines.addElement(line.toString());
					line.setLength(0);
				} else if (c != '\r') {
					line.append((char) c);
				}
			}
			reader.close();
		} catch (Exception exception) {
			// A failed open or read is only printed, and the lines gathered so far are still
			// returned.
			exception.printStackTrace();
		}
		// Keeps a last line that has no newline after it; a file ending in a newline adds no empty
		// line.
		if (line.length() > 0)
			lines.addElement(line.toString());
		return lines;
	}

	public static boolean hasRecord(String name) {
		// listRecordStores returns null when the MIDlet owns no stores, hence the null check in
		// the loop.
		String[] names = RecordStore.listRecordStores();
		for (int i = 0; names != null && i < names.length; i++)
			if (names[i].equals(name))
				return true;
		return false;
	}

	/**
	 * Creates the store if it is absent; any failure is printed and gives null.
	 */
	public static RecordStore openStore(String name) {
		try {
			return RecordStore.openRecordStore(name, true);
		} catch (Exception exception) {
			exception.printStackTrace();
			return null;
		}
	}

	// shows the help text the way the credits are shown, until it has passed or a key ends it
	public static void openHelp() {
		Screens.credits(graphics, readLines("/images/help.txt"),
				Screens.gradient(0, 132, 255, 109, 185, 255));
	}
}
