package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

// The board: a loop of squares from /map/NAME (byte count, then a short x and y for each
// square's top left in the 240x320 layout). Fire rolls the die and moves the dancer round
// the loop, the left soft key saves, the right soft key leaves.
public final class GameScene extends Scene {
	public GameApp app;

	public Graphics graphics;

	public int role;

	public String map;

	public int square;

	public int die;

	public short[] squareX;

	public short[] squareY;

	public AnimSprite dancer;

	public Scene background;

	public boolean finished;

	public GameScene(GameApp app, Graphics graphics, int role,
			String map) {
		this.app = app;
		this.graphics = graphics;
		this.role = role;
		this.map = map;
		try {
			DataInputStream dataInputStream = new DataInputStream(getClass()
					.getResourceAsStream("/map/" + map));
			int count = dataInputStream.readByte();
			this.squareX = new short[count];
			this.squareY = new short[count];
			for (int i = 0; i < count; i++) {
				this.squareX[i] = dataInputStream.readShort();
				this.squareY[i] = dataInputStream.readShort();
			}
			dataInputStream.close();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		this.dancer = AnimSprite.load("dances_" + role, "/animation/newsprite/");
		this.background = app.createStarfield();
	}

	// a saved game: role, square, then the map's name
	public GameScene(GameApp app, Graphics graphics, byte[] save) {
		this(app, graphics, save[0], new String(save, 2,
				save.length - 2));
		this.square = save[1];
	}

	public final void run() {
		Screens.fade(this.graphics, new int[GameApp.screenWidth], 10);
		Screens.transition(this.graphics, this, 10);
		while (!this.finished) {
			handleKeys();
			paint(this.graphics);
			this.app.flushGraphics();
		}
	}

	public final void paint(Graphics graphics) {
		this.background.paint(graphics);
		GameApp.setDrawColor();
		for (int i = 0; i < this.squareX.length; i++)
			graphics.fillRect(GameApp.offsetX + this.squareX[i],
					GameApp.offsetY + this.squareY[i], 20, 20);
		graphics.setColor(0);
		graphics.drawString("\u9ab0\u5b50 " + this.die, 4, 4, Graphics.TOP
				| Graphics.LEFT);
		graphics.drawString("\u5b58\u6a94", 2, GameApp.screenHeight - 2,
				Graphics.BOTTOM | Graphics.LEFT);
		graphics.drawString("\u96e2\u958b", GameApp.screenWidth - 2,
				GameApp.screenHeight - 2, Graphics.BOTTOM | Graphics.RIGHT);
		// the dancer stands on the middle of its square
		this.dancer.setPosition(GameApp.offsetX + this.squareX[this.square] + 10
				- this.dancer.getWidth() / 2, GameApp.offsetY
				+ this.squareY[this.square] + 20 - this.dancer.getHeight());
		this.dancer.update(GameApp.frameTime);
		this.dancer.paint(graphics);
	}

	public final void move(int steps) {
		this.square = (this.square + steps) % this.squareX.length;
	}

	// into record 1 of the save store: added the first time, replaced after
	public final void save() {
		byte[] name = this.map.getBytes();
		byte[] data = new byte[name.length + 2];
		data[0] = (byte) this.role;
		data[1] = (byte) this.square;
		System.arraycopy(name, 0, data, 2, name.length);
		RecordStore recordStore = Utils.openStore(GameApp.saveName);
		try {
			try {
				if (recordStore.getNumRecords() == 0)
					recordStore.addRecord(data, 0, data.length);
				else
					recordStore.setRecord(1, data, 0, data.length);
			} finally {
				recordStore.closeRecordStore();
			}
			Screens.alert("\u5df2\u5b58\u6a94");
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	private void handleKeys() {
		switch (this.app.getKeyStates()) {
		case -5:
			this.die = 1 + Utils.random(6);
			move(this.die);
			break;
		case -6:
			save();
			break;
		case -7:
			this.finished = true;
			break;
		}
	}
}
