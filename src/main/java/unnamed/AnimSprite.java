package unnamed;

import java.io.DataInputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// An animation: NAME.png holds its frames side by side, NAME.dat its frame count (byte)
// and the time of one frame in ms (short, 0 for a still picture).
public final class AnimSprite {
	// images already loaded, by path: PreloadScreen fills it, load reads it
	public static Hashtable cache = new Hashtable();

	public int frame;

	public Sprite sprite;

	public int frameCount;

	public int frameMs;

	public long elapsedMs;

	public static AnimSprite load(String name, String folder) {
		AnimSprite animSprite = new AnimSprite();
		try {
			DataInputStream dataInputStream = new DataInputStream(AnimSprite.class
					.getResourceAsStream(folder + name + ".dat"));
			animSprite.frameCount = dataInputStream.readByte();
			animSprite.frameMs = dataInputStream.readShort();
			dataInputStream.close();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		String path = folder + name + ".png";
		Image image = (Image) cache.get(path);
		if (image == null) {
			image = GameApp.loadImage(path);
			cache.put(path, image);
		}
		animSprite.sprite = new Sprite(image, image.getWidth()
				/ animSprite.frameCount, image.getHeight());
		return animSprite;
	}

	public final void setPosition(int x, int y) {
		this.sprite.setPosition(x, y);
	}

	public final int getWidth() {
		return this.sprite.getWidth();
	}

	public final int getHeight() {
		return this.sprite.getHeight();
	}

	public final void paint(Graphics graphics) {
		this.sprite.setFrame(this.frame);
		this.sprite.paint(graphics);
	}

	// advances by the frames that fit in the elapsed time, the rest carried to the next call
	public final void update(long ms) {
		if (this.frameMs <= 0)
			return;
		this.elapsedMs += ms;
		this.frame = (int) ((this.frame + this.elapsedMs / this.frameMs) % this.frameCount);
		this.elapsedMs %= this.frameMs;
	}

	public final void next() {
		this.frame = (this.frame + 1) % this.frameCount;
	}

	public final void prev() {
		this.frame = (this.frame + this.frameCount - 1) % this.frameCount;
	}
}
