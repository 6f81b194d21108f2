package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// The logo, then the question whether music should play: result 1 is yes (left soft key or
// fire), 0 is no (right soft key).
public final class LogoScreen extends Scene {
	public GameApp app;

	public Graphics graphics;

	public Image logo;

	public int result = -1;

	public int tick;

	public LogoScreen(GameApp app, Graphics graphics) {
		this.app = app;
		this.graphics = graphics;
		this.logo = GameApp.loadImage("/images/logo.png");
	}

	public final void run() {
		Screens.transition(this.graphics, this, 10);
		// the logo alone for 60 frames, then the question; a key pressed meanwhile answers it
		for (; this.tick < 60; this.tick++) {
			paint(this.graphics);
			this.app.flushGraphics();
		}
		while (this.result < 0) {
			switch (this.app.getKeyStates()) {
			case -5:
			case -6:
				this.result = 1;
				break;
			case -7:
				this.result = 0;
				break;
			}
			paint(this.graphics);
			this.app.flushGraphics();
		}
	}

	public final void paint(Graphics graphics) {
		graphics.setColor(16777215);
		graphics.fillRect(0, 0, GameApp.screenWidth, GameApp.screenHeight);
		graphics.drawImage(this.logo, GameApp.screenWidth / 2,
				GameApp.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
		if (this.tick < 60)
			return;
		graphics.setColor(0);
		graphics.drawString("\u958b\u555f\u97f3\u6a02?", GameApp.screenWidth / 2,
				GameApp.screenHeight - 60, Graphics.TOP | Graphics.HCENTER);
		graphics.drawString("\u662f", 2, GameApp.screenHeight - 2,
				Graphics.BOTTOM | Graphics.LEFT);
		graphics.drawString("\u5426", GameApp.screenWidth - 2,
				GameApp.screenHeight - 2, Graphics.BOTTOM | Graphics.RIGHT);
	}
}
