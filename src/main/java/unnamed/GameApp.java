/*
 * Drives a full-screen game canvas and the front-end loop around the game itself. Construction
 * reads the screen size and key layout from a bundled data resource, installs the canvas and the
 * shared Graphics, then starts a thread. That thread shows logo and preload screens and then loops
 * forever over title, main menu, role and stage choice, and either a new map or a saved game.
 * Every scene loop polls getKeyStates, paints into the shared static graphics and calls
 * flushGraphics, which measures frame time, counts fps and pads short frames to about 30 ms. Key
 * and pointer events from the system thread only store a code that the game thread later reads and
 * translates.
 */
package unnamed;

import core.GameMIDlet;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;

public final class GameApp extends GameCanvas implements Runnable {
	public static short screenWidth = 240;

	public static short screenHeight = 320;

	/**
	 * Computed here from the 240x320 defaults, so both offsets start at 0. readInitData recomputes
	 * them after the real size is read; for example, a 176-wide screen gives (176 - 240) / 2 =
	 * -32.
	 */
	public static int offsetX = (screenWidth - 240) / 2;

	public static int offsetY = (screenHeight - 320) / 2;

	/**
	 * Chooses which device key translation getKeyStates applies. It is read from the init data and
	 * stays 0 if that read fails before reaching it.
	 */
	public byte keyLayout;

	/**
	 * Sized by the first int in the init data and left null if the read fails before that point.
	 */
	public static byte[] bufferA;

	public static byte[] bufferB;

	public static boolean debugInfo;

	public Font font;

	public static Graphics graphics;

	public static GameApp instance;

	public static Settings settings;

	public static String saveName;

	public MusicPlayer music;

	public int frameCount;

	public int fps;

	/**
	 * Milliseconds between the two latest flushGraphics calls. Sprite updates use it to advance
	 * their animation, and limitFrameRate uses it to pad short frames.
	 */
	public static long frameTime;

	public long lastFlushTime;

	public long elapsedMs;

	public static String digits;

	/**
	 * Last raw key code stored by the event handlers. getKeyStates consumes and clears it, and
	 * clearKey drops it.
	 */
	public int keyCode;

	/**
	 * Counts getKeyStates polls for keyPending and is reset to 0 when a stored key is found.
	 */
	public int keyCounter;

	/**
	 * Tap rectangles as {left, top, right, bottom}, with inclusive bounds. pointerReleased tests
	 * only the first two.
	 */
	public short[][] softKeys;

	public GameApp() {
		super(false);
		this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_SMALL);
		this.frameCount = 0;
		this.fps = 0;
		this.lastFlushTime = 0L;
		this.elapsedMs = 0L;
		this.keyCounter = 0;
		this.softKeys = new short[][] { { 0, 300, 33, 320 },
				{ 216, 309, 240, 320 }, { 0, 0, 33, 20 }, { 216, 0, 240, 11 } };
		// initCanvas runs before the thread starts, so instance and graphics are already set when
		// run first uses them.
		initCanvas();
		(new Thread(this)).start();
	}

	private void initCanvas() {
		// Read first so that screenWidth and screenHeight are final before Screens, Utils and the
		// clip use them.
		readInitData();
		setFullScreenMode(true);
		Display.getDisplay(GameMIDlet.instance).setCurrent(this);
		graphics = getGraphics();
		instance = this;
		graphics.setFont(this.font);
		Screens.init(graphics);
		Utils.init(graphics);
		// Widens the clip to the configured size when the canvas reports a shorter one.
		if (graphics.getClipHeight() < screenHeight)
			graphics.setClip(0, 0, screenWidth, screenHeight);
	}

	private void readInitData() {
		try {
			// The resource is read in a fixed order: width and height as shorts, the key layout
			// byte, one skipped byte, two int buffer sizes, the debug flag and a skipped UTF
			// string. Any exception is printed, and fields not yet read keep their defaults.
			DataInputStream dataInputStream = new DataInputStream(getClass()
					.getResourceAsStream("/file/initdata"));
			screenWidth = dataInputStream.readShort();
			screenHeight = dataInputStream.readShort();
			offsetX = (screenWidth - 240) / 2;
			offsetY = (screenHeight - 320) / 2;
			keyLayout = dataInputStream.readByte();
			dataInputStream.readByte();
			bufferA = new byte[dataInputStream.readInt()];
			bufferB = new byte[dataInputStream.readInt()];
			debugInfo = dataInputStream.readBoolean();
			dataInputStream.readUTF();
			dataInputStream.close();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Each pass of the endless loop restarts the title music and repeats title then menu until the
	 * menu yields a choice of 0 or more. It then runs the new-game or continue branch and comes
	 * back to the top.
	 */
	public final void run() {
		LogoScreen logoScreen = new LogoScreen(instance, graphics);
		logoScreen.run();
		// A logo result of 0 (no music) turns the volume down to 0.
		if (logoScreen.result == 0)
			MusicPlayer.volume = 0;
		new PreloadScreen(instance, graphics).run();
		while (true) {
			// Drops any key left over from the last game so the title screen does not read it.
			instance.clearKey();
			music = new MusicPlayer("/music/title.mid");
			music.loop(-1);
			music.play();
			int choice;
			// title and main menu repeat until a menu entry is chosen
			do {
				// Title screen made of a starfield, the title image, the music icon and a row of
				// dancers. Every 300 ticks the row slides left and then rotates by one dancer. It
				// ends on -5, while -7 exits the MIDlet and -6 steps the volume.
				Scene titleScene = new Scene() {
					public AnimSprite title;

					public AnimSprite musicIcon;

					public AnimSprite[] dancersA;

					public AnimSprite[] dancersB;

					public boolean finished;

					public Scene background;

					public boolean bouncing;

					public int bounceTimer;

					public int tick;

					{
						this.dancersA = new AnimSprite[5];
						this.dancersB = new AnimSprite[5];
						this.bounceTimer = 0;
						this.tick = 0;
					}

					{
						this.background = GameApp.this.createStarfield();
						String name = (GameApp.screenWidth == 176) ? "176_title"
								: "title";
						this.title = AnimSprite.load(name,
								"/animation/newsprite/");
						this.title.setPosition(
								Utils.centerX(this.title.getWidth()),
								Utils.centerY(this.title.getHeight()));
						this.musicIcon = AnimSprite.load("music",
								"/animation/newsprite/");
						this.musicIcon
								.setPosition(0, GameApp.screenHeight
										- this.musicIcon.getHeight());
						for (byte b = 0; b < this.dancersA.length; b++) {
							String prefix = (GameApp.screenWidth == 176) ? "dancemi_"
									: "dances_";
							this.dancersA[b] = AnimSprite.load(new StringBuffer()
									.append(prefix).append(b).toString(),
									"/animation/newsprite/");
						}
						for (byte b2 = 0; b2 < this.dancersB.length; b2++) {
							String prefix = (GameApp.screenWidth == 176) ? "dances_"
									: "danceb_";
							this.dancersB[b2] = AnimSprite.load(new StringBuffer()
									.append(prefix).append(b2).toString(),
									"/animation/newsprite/");
						}
						// After three rotations, dancersA holds the sprites loaded as 3, 4, 0, 1,
						// 2 in that order, and dancersB likewise.
						rotateDancers();
						rotateDancers();
						rotateDancers();
					}

					public final void run() {
						Screens.fade(GameApp.graphics, new int[GameApp.screenWidth],
								10);
						Screens.transition(GameApp.graphics, this, 10);
						while (!this.finished) {
							// A bounce starts on ticks 0, 300, 600 and so on, unless one is
							// already running; paint then moves it along.
							if (this.tick % 300 == 0 && !this.bouncing) {
								this.bounceTimer = 0;
								this.bouncing = true;
							}
							this.tick++;
							handleKeys();
							paint(GameApp.graphics);
							GameApp.instance.flushGraphics();
						}
					}

					public final void paint(Graphics graphics) {
						this.background.paint(graphics);
						this.title.paint(graphics);
						this.musicIcon.frame = MusicPlayer.volume / 20;
						this.musicIcon.paint(graphics);
						int middleX = Utils.centerX(this.dancersB[2].getWidth());
						// While bouncing, bounceTimer grows by one per paint and shifts every
						// dancer left by that many pixels. Once it passes 50, the row rotates one
						// place and snaps back, so the slide reads as a step to the next dancer.
						if (this.bouncing && this.bounceTimer > 50) {
							rotateDancers();
							this.bounceTimer = 0;
							this.bouncing = false;
						}
						if (this.bouncing)
							this.bounceTimer++;
						// Only slots 1 to 3 are shown. Slots 1 and 3 come from dancersA and sit
						// one width plus 5 px either side of centre. Slot 2 shows dancersB[2],
						// centred and drawn last so it lies on top. Both arrays advance their
						// animation for these slots.
						for (byte b = 1; b < this.dancersA.length - 1; b++) {
							this.dancersA[b].setPosition(middleX + (b - 2)
									* (this.dancersA[b].getWidth() + 5)
									- this.bounceTimer, GameApp.screenHeight
									- this.dancersA[b].getHeight() - 15);
							if (b != 2) {
								this.dancersA[b].paint(graphics);
							} else {
								this.dancersB[2].setPosition(middleX + (b - 2) * 60
										- this.bounceTimer, GameApp.screenHeight
										- this.dancersB[2].getHeight() - 15);
							}
							this.dancersB[b].update(GameApp.frameTime);
							this.dancersA[b].update(GameApp.frameTime);
						}
						this.dancersB[2].paint(graphics);
					}

					// Shifts each array one place left and moves the first element to the end. The
					// fixed index 4 matches the array length of 5.
					private void rotateDancers() {
						AnimSprite first = this.dancersA[0];
						byte b;
						for (b = 0; b < this.dancersA.length - 1; b++)
							this.dancersA[b] = this.dancersA[b + 1];
						this.dancersA[4] = first;
						first = this.dancersB[0];
						for (b = 0; b < this.dancersB.length - 1; b++)
							this.dancersB[b] = this.dancersB[b + 1];
						this.dancersB[4] = first;
					}

					private void handleKeys() {
						switch (instance.getKeyStates()) {
						case -7:
							GameMIDlet.instance.exit();
							break;
						case -6:
							stepVolume();
							break;
						case -5:
							this.finished = true;
							break;
						}
					}
				};
				titleScene.run();
				// Main menu: the menu image's frame is the highlighted entry, moved with -1 and
				// -2. On -5, frame 2 shows credits, frame 3 opens help, frame 4 exits, and any
				// other frame ends the menu with that frame as the result. On -7 the result is -1,
				// which sends run back to the title screen.
				var menuScene = new Scene() {
					public AnimSprite title;

					public AnimSprite musicIcon;

					public AnimSprite[] items;

					public boolean finished;

					public Scene background;

					public int result = 0;

					{
						this.items = new AnimSprite[3];
					}

					{
						String name = (GameApp.screenWidth == 176) ? "176_menu"
								: "menu";
						this.title = AnimSprite.load(name,
								"/animation/newsprite/");
						this.title.setPosition(
								Utils.centerX(this.title.getWidth()),
								Utils.centerY(this.title.getHeight()));
						this.background = GameApp.this.createStarfield();
						this.musicIcon = AnimSprite.load("music",
								"/animation/newsprite/");
						this.musicIcon
								.setPosition(0, GameApp.screenHeight
										- this.musicIcon.getHeight());
						// Loads the dancer sprites with suffixes 2, 3 and 4, then swaps the first
						// two so the middle slot holds suffix 2.
						for (byte b = 0; b < this.items.length; b++) {
							String prefix = (GameApp.screenWidth == 176) ? "dancemi_"
									: "dances_";
							this.items[b] = AnimSprite.load(new StringBuffer()
									.append(prefix).append(b + 2).toString(),
									"/animation/newsprite/");
						}
						AnimSprite first = this.items[0];
						this.items[0] = this.items[1];
						this.items[1] = first;
					}

					public final void run() {
						Screens.fade(GameApp.graphics, new int[GameApp.screenWidth],
								10);
						Screens.transition(GameApp.graphics, this, 10);
						while (!this.finished) {
							handleKeys();
							paint(GameApp.graphics);
							GameApp.instance.flushGraphics();
						}
					}

					public final void paint(Graphics graphics) {
						this.background.paint(graphics);
						this.title.paint(graphics);
						this.musicIcon.frame = MusicPlayer.volume / 20;
						this.musicIcon.paint(graphics);
						// The three items stand 50 px apart around this x, and item 1 is drawn
						// after the others so it lies on top. For example, width 240 with 40-wide
						// items gives 120, so the items sit at 70, 120 and 170.
						int middleX = GameApp.screenWidth - this.items[0].getWidth() * 3;
						for (byte b = 0; b < this.items.length; b++) {
							this.items[b].setPosition(middleX + (b - 1) * 50,
									GameApp.screenHeight - this.items[b].getHeight());
							if (b != 1)
								this.items[b].paint(graphics);
							this.items[b].update(GameApp.frameTime);
						}
						this.items[1].paint(graphics);
					}

					private void handleKeys() {
						switch (instance.getKeyStates()) {
						case -5:
							if (this.title.frame == 2) {
								Screens.fade(GameApp.graphics,
										new int[GameApp.screenWidth], 10);
								showCredits();
							} else if (this.title.frame == 3) {
								Utils.openHelp();
							} else if (this.title.frame == 4) {
								GameMIDlet.instance.exit();
							} else {
								this.result = this.title.frame;
								this.finished = true;
							}
							break;
						case -7:
							this.result = -1;
							this.finished = true;
							break;
						case -1:
							this.title.next();
							break;
						case -2:
							this.title.prev();
							break;
						case -6:
							stepVolume();
							break;
						}
					}

					// Lines are inserted at index 0, so they appear in reverse order of insertion.
					// The result is three blank lines, then vendor, name and version from the
					// application properties, two fixed contact lines, a blank line, and finally
					// the lines of maker.txt.
					private static void showCredits() {
						Vector vector = Utils.readLines("/images/maker.txt");
						vector.insertElementAt("", 0);
						vector.insertElementAt("555-0100", 0);
						vector.insertElementAt("www.studio.example", 0);
						vector.insertElementAt(
								new StringBuffer()
										.append("\u7248\u672c:")
										.append(GameMIDlet.instance
												.getAppProperty("MIDlet-Version"))
										.toString(), 0);
						vector.insertElementAt(
								new StringBuffer()
										.append("\u540d\u7a31:")
										.append(GameMIDlet.instance
												.getAppProperty("MIDlet-Name"))
										.toString(), 0);
						vector.insertElementAt(
								new StringBuffer()
										.append("\u5ee0\u5546:")
										.append(GameMIDlet.instance
												.getAppProperty("MIDlet-Vendor"))
										.toString(), 0);
						vector.insertElementAt("", 0);
						vector.insertElementAt("", 0);
						vector.insertElementAt("", 0);
						Scene backdrop = Screens.gradient(0, 132, 255, 109,
								185, 255);
						Screens.credits(GameApp.graphics, vector, backdrop);
					}
				};
				menuScene.run();
				choice = menuScene.result;
			} while (choice < 0);
			System.gc();
			// Choice 0 starts a new game and 1 continues a save. Any other value matches no case,
			// and the outer loop shows the title again.
			switch (choice) {
			case 0:
				int role;
				int stage = 0;
				// Role and stage selection repeat as a pair. Backing out of the stage screen (-1)
				// returns to role choice. Backing out of role choice breaks out of this loop with
				// role -1, and no map is entered.
				do {
					// Role screen: -3 and -4 step the role image, and its frame becomes selected.
					// The selected dancer animates while the other is held on frame 0. -5 accepts
					// and -7 sets selected to -1.
					var danceScene = new Scene() {
						public AnimSprite role;

						public AnimSprite dancerA;

						public AnimSprite dancerB;

						public int selected = 0;

						public boolean finished;

						public Scene background;

						{
							this.background = GameApp.this.createStarfield();
							this.dancerA = AnimSprite.load("dances_0",
									"/animation/newsprite/");
							this.dancerB = AnimSprite.load("dances_1",
									"/animation/newsprite/");
							int leftX = 45;
							int rightX= 130;
							int y= 130;
							// A 176-wide screen uses its own role image and tighter dancer
							// positions.
							if (GameApp.screenWidth == 176) {
								this.role = AnimSprite.load(
										"176_role", "/animation/newsprite/");
								leftX = 15;
								rightX= 100;
								y= 100;
							} 
							else {
								this.role = AnimSprite.load(
										"role", "/animation/newsprite/");
							}
							this.dancerA.setPosition(leftX, y);
							this.dancerB.setPosition(rightX, y);
							this.role.setPosition(
									Utils.centerX(this.role.getWidth()),
									Utils.centerY(this.role.getHeight()));
						}

						public final void run() {
							Screens.fade(GameApp.graphics,
									new int[GameApp.screenWidth], 10);
							Screens.transition(GameApp.graphics, this, 10);
							while (!this.finished) {
								handleKeys();
								paint(GameApp.graphics);
								GameApp.instance.flushGraphics();
							}
							// Cleared after the loop; only selected is read afterwards.
							this.role = null;
							System.gc();
						}

						public final void paint(Graphics graphics) {
							this.background.paint(graphics);
							this.role.paint(graphics);
							if (this.selected == 0) {
								this.dancerA.update(GameApp.frameTime);
								this.dancerB.frame = 0;
							} else {
								this.dancerA.frame = 0;
								this.dancerB.update(GameApp.frameTime);
							}
							this.dancerA.paint(graphics);
							this.dancerB.paint(graphics);
						}

						private void handleKeys() {
							switch (instance.getKeyStates()) {
							case -7:
								this.selected = -1;
								this.finished = true;
								break;
							case -5:
								this.finished = true;
								break;
							case -3:
								this.role.next();
								this.selected = this.role.frame;
								break;
							case -4:
								this.role.prev();
								this.selected = this.role.frame;
								break;
							}
						}
					};
					danceScene.run();
					role = danceScene.selected;
					if (role == -1)
						break;
					// Stage screen: -1 and -2 step the stage image, -5 returns its frame as the
					// result, and -7 returns -1.
					var stageScene = new Scene() {
						public AnimSprite stage;

						public int result;

						public boolean finished;

						public Scene background;

						{
							this.background = GameApp.this.createStarfield();
							String name = (GameApp.screenWidth == 176) ? "176_stage"
									: "stage";
							this.stage = AnimSprite.load(name,
									"/animation/newsprite/");
							this.stage.setPosition(Utils.centerX(this.stage
									.getWidth()), Utils.centerY(this.stage
									.getHeight()));
						}

						public final void run() {
							Screens.fade(GameApp.graphics,
									new int[GameApp.screenWidth], 10);
							Screens.transition(GameApp.graphics, this, 10);
							while (!this.finished) {
								handleKeys();
								paint(GameApp.graphics);
								GameApp.instance.flushGraphics();
							}
							this.stage = null;
							System.gc();
						}

						public final void paint(Graphics graphics) {
							this.background.paint(graphics);
							this.stage.paint(graphics);
						}

						private void handleKeys() {
							switch (instance.getKeyStates()) {
							case -7:
								this.result = -1;
								this.finished = true;
								break;
							case -5:
								this.result = this.stage.frame;
								this.finished = true;
								break;
							case -1:
								this.stage.next();
								break;
							case -2:
								this.stage.prev();
								break;
							}
						}
					};
					stageScene.run();
					stage = stageScene.result;
				} while (stage < 0);
				// The title music stops in every case before leaving this branch, and continue
				// then starts it again at the top of the loop.
				music.stop();
				if (role >= 0 && stage >= 0)
					enterMap(role, stage);
				continue;
			case 1:
				music.stop();
				continueGame();
				continue;
			}
		}
	}

	public static void setDrawColor() {
		graphics.setColor(5924473);
	}

	/**
	 * Builds the map name from the stage number, so stage 2 gives "map2", and runs the game scene
	 * to completion on this thread.
	 */
	private static void enterMap(int role, int stage) {
		(new GameScene(instance, graphics, role, new StringBuffer()
				.append("map").append(stage).toString())).run();
		System.gc();
	}

	private static void continueGame() {
		// Without a save record, an alert is shown and run returns to the title.
		if (!Utils.hasRecord(saveName)) {
			Screens.alert("\u6c92\u6709\u5b58\u6a94");
			return;
		}
		RecordStore recordStore = Utils.openStore(saveName);
		try {
			// The save is always record 1. The store is closed before the game runs, also when
			// the read fails, and any failure is printed and leads back to the title.
			byte[] save;
			try {
				save = recordStore.getRecord(1);
			} finally {
				recordStore.closeRecordStore();
			}
			(new GameScene(instance, graphics, save)).run();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		System.gc();
	}

	public final void flushGraphics() {
		// lastFlushTime starts at 0, so the first call measures the full clock value and rolls fps
		// over at once.
		frameTime = System.currentTimeMillis() - this.lastFlushTime;
		this.elapsedMs += frameTime;
		// Once a second has passed, fps takes the count of frames in that second and the leftover
		// milliseconds carry over. The frame that triggers the rollover counts too.
		if (this.elapsedMs / 1000L > 0L) {
			// With steady 33 ms frames, 30 frames leave elapsedMs at 990 and the 31st reaches
			// 1023. fps then becomes 31, and 23 ms carry into the next second.
			this.elapsedMs %= 1000L;
			this.fps = this.frameCount + 1;
			this.frameCount = 0;
		} else {
			this.frameCount++;
		}
		// Taken before the debug drawing, the flush and the sleep, so their time falls into the
		// next frameTime.
		this.lastFlushTime = System.currentTimeMillis();
		// Debug mode draws fps at the top-left corner and free memory 20 px below it.
		if (debugInfo) {
			drawNumber(this.fps, 0, 0);
			drawNumber((int) Runtime.getRuntime().freeMemory(), 0, 20);
		}
		super.flushGraphics();
		limitFrameRate();
	}

	/**
	 * Sleeps for whatever part of 30 ms the last measured frame did not use; for example, a 12 ms
	 * frame gives an 18 ms sleep. Frames of 30 ms or more are not delayed.
	 */
	public static void limitFrameRate() {
		try {
			if (frameTime < 30L)
				Utils.sleep((int) (30L - frameTime));
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	private static void drawNumber(int value, int x, int y) {
		// count the decimal digits, 0 being one
		int digitCount = (value == 0) ? 1 : 0;
		for (int j = value; j > 0; j = (j - j % 10) / 10)
			digitCount++;
		// Moves x to the last digit, and digits are then drawn right to left. With 123 and a digit
		// width of 6, '3' lands at x+12 and '1' at x. Negative values draw nothing.
		x += (digitCount - 1) * Utils.digitWidth();
		graphics.setColor(16711680);
		if (value == 0)
			graphics.drawChar(digits.charAt(0), x, y, 0);
		for (byte b = 0; value > 0; b++) {
			int digit = value % 10;
			graphics.drawChar(digits.charAt(digit), x - b
					* Utils.digitWidth(), y, 0);
			value = (value - digit) / 10;
		}
	}

	public static Image loadImage(String path) {
		try {
			return Image.createImage(path);
		} catch (IOException iOException) {
			Screens.alert(new StringBuffer().append("image ")
					.append(path).append(" load error").toString());
			return null;
		}
	}

	/**
	 * Cuts the image into columns x rows equal frames; a 96x32 image with 3 columns and 1 row
	 * gives 32x32 frames. Integer division drops any remainder.
	 */
	public static Sprite loadSprite(String path, int columns,
			int rows) {
		Image image = loadImage(path);
		return new Sprite(image, image.getWidth() / columns, image
				.getHeight()
				/ rows);
	}

	public final void clearKey() {
		this.keyCode = 0;
	}

	// lets a key through only every other poll
	private boolean keyPending() {
		// Starting from counter 0, the first poll passes and sets the counter to 1. Later polls
		// return true, and one that finds a stored key resets the counter to 0 while keeping the
		// key, so the next poll delivers it. A key is therefore returned one poll after it is
		// seen, and polls between keys yield 0.
		if (this.keyCounter++ > 0) {
			if (this.keyCode != 0)
				this.keyCounter = 0;
			return true;
		}
		return false;
	}

	// maps the device key codes of the configured layout to the game's codes
	public final synchronized int getKeyStates() {
		if (keyPending())
			return 0;
		int key = this.keyCode;
		this.keyCode = 0;
		if (keyLayout == 1) {
			switch (key) {
			case -22:
				return -7;
			case -21:
				return -6;
			case -20:
				return -5;
			case -5:
				return -4;
			case -2:
				return -3;
			case -6:
				return -2;
			case -1:
				return -1;
			}
		} else if (keyLayout != 2) {
			if (keyLayout == 3) {
				if (screenHeight == 204)
					switch (key) {
					case -6:
						return -7;
					case -7:
						return -6;
					}
			} else if (keyLayout == 4) {
				if (screenHeight == 320) {
					switch (key) {
					case -22:
						return -7;
					case -21:
						return -6;
					}
				} else {
					switch (key) {
					case -22:
						return -7;
					case -21:
						return -6;
					case -20:
						return -5;
					case -5:
						return -4;
					case -2:
						return -3;
					case -6:
						return -2;
					case -1:
						return -1;
					}
				}
			}
		}
		// Codes that no layout table matched pass through here. Number keys 2, 8, 4, 6 and 5
		// become the same codes the tables produce, and anything else is returned unchanged.
		switch (key) {
		case KEY_NUM8:
			return -2;
		case KEY_NUM6:
			return -4;
		case KEY_NUM2:
			return -1;
		case KEY_NUM4:
			return -3;
		case KEY_NUM5:
			return -5;
		}
		return key;
	}

	public final synchronized void keyPressed(int key) {
		this.keyCode = key;
	}

	public final synchronized void keyRepeated(int key) {
		this.keyCode = key;
	}

	/**
	 * A release inside the first rectangle stores -6 and one inside the second stores -7; for
	 * example, a tap at (10, 310) gives -6. The code is then read by the next getKeyStates like a
	 * key press.
	 */
	public final synchronized void pointerReleased(int x, int y) {
		if (x >= this.softKeys[0][0]
				&& x <= this.softKeys[0][2]
				&& y >= this.softKeys[0][1]
				&& y <= this.softKeys[0][3])
			this.keyCode = -6;
		if (x >= this.softKeys[1][0]
				&& x <= this.softKeys[1][2]
				&& y >= this.softKeys[1][1]
				&& y <= this.softKeys[1][3])
			this.keyCode = -7;
	}

	/**
	 * Builds a moving background: a gradient behind the three ufo sprites and ten copies of each
	 * of three star images. All 33 sprites are placed at a random x and at a y of 20 plus
	 * Utils.random(screenHeight - 60).
	 */
	public final Scene createStarfield() {
		Scene sky = Screens.gradient(0, 132, 255, 235, 245, 255);
		Vector vector = new Vector();
		vector.addElement(loadSprite("/images/ufo0.png", 1, 1));
		vector.addElement(loadSprite("/images/ufo1.png", 1, 1));
		vector.addElement(loadSprite("/images/ufo2.png", 1, 1));
		Image image = loadImage("/images/stars0.png");
		short s;
		for (s = 0; s < 10; s++)
			vector.addElement(new Sprite(image, image.getWidth(), image
					.getHeight()));
		image = loadImage("/images/stars1.png");
		for (s = 0; s < 10; s++)
			vector.addElement(new Sprite(image, image.getWidth(), image
					.getHeight()));
		image = loadImage("/images/stars2.png");
		for (s = 0; s < 10; s++)
			vector.addElement(new Sprite(image, image.getWidth(), image
					.getHeight()));
		for (s = 0; s < vector.size(); s++) {
			Sprite sprite = (Sprite) vector.elementAt(s);
			sprite.setPosition(Utils.random(screenWidth),
					20 + Utils.random(screenHeight - 60));
		}
		return new Scene() {
			public int tick = 0;

			private final Scene backdrop;

			private final Vector stars;

			{
				this.backdrop = sky;
				this.stars = vector;
			}

			// Each paint moves every sprite 1 px left. A sprite that has fully left the screen
			// goes back to the right edge at a new random height, so the field scrolls endlessly.
			public final void paint(Graphics graphics) {
				this.backdrop.paint(graphics);
				for (byte b = 0; b < this.stars.size(); b++) {
					Sprite sprite = (Sprite) this.stars.elementAt(b);
					sprite.move(-1, 0);
					if (this.tick > 100) {
						sprite.nextFrame();
						this.tick %= 100;
					}
					if (sprite.getX() < -sprite.getWidth())
						sprite.setPosition(screenWidth,
								20 + Utils.random(screenHeight - 60));
					sprite.paint(graphics);
				}
			}
		};
	}

	public final void stepVolume() {
		// Steps the volume through 0, 20, ... 100 and wraps to 0. The music icon shows volume / 20,
		// so frames 0 to 5.
		this.music.setVolume((MusicPlayer.volume + 20) % 120);
	}

	static {
		// saveName names the record store that continueGame reads, and drawNumber indexes digits
		// by each digit's value.
		settings = new Settings();
		saveName = "richman";
		digits = "0123456789";
	}
}
