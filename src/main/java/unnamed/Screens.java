package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class Screens {
	public static Graphics graphics;

	public static void init(Graphics graphics) {
		Screens.graphics = graphics;
	}

	// a backdrop that shades from the first colour at the top to the second at the bottom
	public static Scene gradient(int r1, int g1, int b1, int r2, int g2, int b2) {
		return new Scene() {
			public final void paint(Graphics graphics) {
				int height = GameApp.screenHeight;
				for (int y = 0; y < height; y++) {
					graphics.setColor(r1 + (r2 - r1) * y / height, g1
							+ (g2 - g1) * y / height, b1 + (b2 - b1) * y / height);
					graphics.drawLine(0, y, GameApp.screenWidth, y);
				}
			}
		};
	}

	// darkens what is on screen to black over steps frames
	public static void fade(Graphics graphics, int[] row, int steps) {
		for (int i = 1; i <= steps; i++) {
			shade(graphics, row, 255 * i / steps);
			GameApp.instance.flushGraphics();
		}
	}

	// brings the scene in from black over steps frames
	public static void transition(Graphics graphics, Scene scene, int steps) {
		int[] row = new int[GameApp.screenWidth];
		for (int i = steps - 1; i >= 0; i--) {
			scene.paint(graphics);
			shade(graphics, row, 255 * i / steps);
			GameApp.instance.flushGraphics();
		}
	}

	// lays black of the given alpha (0 to 255) over the screen, one row at a time
	private static void shade(Graphics graphics, int[] row, int alpha) {
		for (int x = 0; x < row.length; x++)
			row[x] = alpha << 24;
		for (int y = 0; y < GameApp.screenHeight; y++)
			graphics.drawRGB(row, 0, row.length, 0, y, row.length, 1, true);
	}

	// scrolls the lines up over the backdrop until they have passed or a key ends it
	public static void credits(Graphics graphics, Vector lines,
			Scene backdrop) {
		int lineHeight = graphics.getFont().getHeight() + 4;
		GameApp.instance.clearKey();
		for (int top = GameApp.screenHeight; top > -lines.size() * lineHeight
				&& GameApp.instance.getKeyStates() == 0; top--) {
			backdrop.paint(graphics);
			graphics.setColor(16777215);
			for (int i = 0; i < lines.size(); i++)
				graphics.drawString((String) lines.elementAt(i),
						GameApp.screenWidth / 2, top + i * lineHeight,
						Graphics.TOP | Graphics.HCENTER);
			GameApp.instance.flushGraphics();
		}
	}

	// shows the message over the screen until fire or a soft key
	public static void alert(String message) {
		Font font = graphics.getFont();
		int width = font.stringWidth(message) + 20;
		int height = font.getHeight() + 20;
		int x = Utils.centerX(width);
		int y = Utils.centerY(height);
		graphics.setColor(16777215);
		graphics.fillRect(x, y, width, height);
		graphics.setColor(0);
		graphics.drawRect(x, y, width - 1, height - 1);
		graphics.drawString(message, x + 10, y + 10, Graphics.TOP | Graphics.LEFT);
		GameApp.instance.clearKey();
		int key;
		do {
			GameApp.instance.flushGraphics();
			key = GameApp.instance.getKeyStates();
		} while (key != -5 && key != -6 && key != -7);
	}
}
