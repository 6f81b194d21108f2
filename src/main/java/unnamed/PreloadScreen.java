package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// The loading screen: loads every sprite of the title and the menus into AnimSprite's cache,
// drawing the progress after each.
public final class PreloadScreen extends Scene {
	public GameApp app;

	public Graphics graphics;

	public Vector names;

	public int loaded;

	public PreloadScreen(GameApp app, Graphics graphics) {
		this.app = app;
		this.graphics = graphics;
		this.names = new Vector();
		// the names the title, menu, role and stage screens load for this screen width
		boolean small = GameApp.screenWidth == 176;
		String prefix = small ? "176_" : "";
		this.names.addElement(prefix + "title");
		this.names.addElement(prefix + "menu");
		this.names.addElement(prefix + "role");
		this.names.addElement(prefix + "stage");
		this.names.addElement("music");
		for (byte b = 0; b < 5; b++) {
			this.names.addElement("dances_" + b);
			this.names.addElement((small ? "dancemi_" : "danceb_") + b);
		}
	}

	public final void run() {
		paint(this.graphics);
		this.app.flushGraphics();
		for (; this.loaded < this.names.size(); this.loaded++) {
			AnimSprite.load((String) this.names.elementAt(this.loaded),
					"/animation/newsprite/");
			paint(this.graphics);
			this.app.flushGraphics();
		}
	}

	public final void paint(Graphics graphics) {
		int width = GameApp.screenWidth - 40;
		int y = GameApp.screenHeight / 2;
		graphics.setColor(0);
		graphics.fillRect(0, 0, GameApp.screenWidth, GameApp.screenHeight);
		graphics.setColor(16777215);
		graphics.drawString("\u8f09\u5165\u4e2d", GameApp.screenWidth / 2, y - 30,
				Graphics.TOP | Graphics.HCENTER);
		graphics.drawRect(20, y, width, 10);
		graphics.fillRect(20, y, width * this.loaded / this.names.size(), 10);
	}
}
