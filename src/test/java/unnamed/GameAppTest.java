/*
 * Drives one running game through the emulator and checks several things: the title's music steps,
 * the menu's wrapping, continue without a save, small-screen loading, key translation, the debug
 * overlay, frame timing and AnimSprite stepping. Tests that change GameApp's fields directly run
 * inside Game.paused, so the game thread stays parked in flushGraphics and neither polls keys nor
 * draws meanwhile. The screen size, key layout, key code and graphics are put back in finally
 * blocks.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Game.await;
import static unnamed.Game.press;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import core.GameMIDlet;

// One game for the class: each test starts and ends on the title.
public class GameAppTest {
	@BeforeClass
	public static void start() {
		Game.start();
	}

	@Test
	public void startReadsInitDataAndTheLogoAnswerSilencesTheMusic() {
		assertEquals(1024, GameApp.bufferA.length);
		assertEquals(2048, GameApp.bufferB.length);
		// The volume is 0 because Game.start answered the music question with the right soft key.
		assertEquals(0, MusicPlayer.volume);
		assertEquals(Game.TITLE, Game.screen());
	}

	@Test
	public void leftSoftKeyStepsTheMusicLevelAndWraps() {
		int level = MusicPlayer.volume;
		for (int i = 0; i < 6; i++) {
			press(-6);
			// Each left soft key adds 20 and wraps past 100 to 0. From 0, six presses give 20, 40,
			// 60, 80, 100 and 0, back where they began, since 6 times 20 is 120.
			level = (level + 20) % 120;
			assertEquals(level, MusicPlayer.volume);
		}
	}

	@Test
	public void menuStepsBothWaysRoundItsEntriesToHelpAndCredits() {
		press(-5);
		await(Game.MENU);
		press(-2); // 0 wraps to 4, exit
		press(-2);
		press(-5);
		// The help text scrolls inside Utils.openHelp, and any key ends it through credits' key
		// check.
		await(() -> Game.stack(Game.thread).contains("Utils.openHelp"));
		press(-5);
		await(Game.MENU);
		press(-1); // 3, 4, wraps to 0, 1, 2: credits
		press(-1);
		press(-1);
		press(-1);
		press(-5);
		await(() -> Game.stack(Game.thread).contains("showCredits"));
		// While the credits scroll, the vendor property and maker.txt are checked to be present.
		assertEquals("Studio", GameMIDlet.instance.getAppProperty("MIDlet-Vendor"));
		assertTrue(Utils.readLines("/images/maker.txt").size() > 0);
		press(-5);
		await(Game.MENU);
		press(-7);
		await(Game.TITLE);
	}

	@Test
	public void continueWithNoSaveAndAMissingImageAlert() throws Exception {
		press(-5);
		await(Game.MENU);
		// One -1 from entry 0 lands on entry 1, continue, which raises an alert when there is no
		// save.
		press(-1);
		press(-5);
		await(Game.ALERT);
		Image[] loaded = { Image.createImage(1, 1) };
		// A second thread loads a missing image, so its alert comes up while the game thread's
		// alert is still showing. The array carries the result out of the lambda.
		Thread loader = new Thread(() -> loaded[0] = GameApp.loadImage("/images/none.png"));
		loader.start();
		await(() -> Game.stack(loader).contains(Game.ALERT));
		// both alerts end on the left soft key, which the title only takes as a music step
		while (loader.isAlive() || !Game.TITLE.equals(Game.screen()))
			press(-6);
		// The missing image gives null once its alert is dismissed.
		assertNull(loaded[0]);
	}

	@Test
	public void smallScreenSpritesLoadWithoutAlerts() {
		// At 176 wide, the screens load the 176_ and dancemi_ sprites. Any alert would make
		// screen() return the alert frame, so the awaits below would time out.
		GameApp.screenWidth = 176;
		GameApp.screenHeight = 220;
		try {
			press(-5);
			await(Game.MENU);
			press(-7);
			await(Game.TITLE);
			press(-5);
			await(Game.MENU);
			press(-5);
			await(Game.ROLE);
			press(-5);
			await(Game.STAGE);
			press(-7);
			await(Game.ROLE);
			press(-7);
			await(Game.TITLE);
		} finally {
			// These are restored even on failure, so later tests keep the 240x320 layout.
			GameApp.screenWidth = 240;
			GameApp.screenHeight = 320;
		}
	}

	@Test
	public void keyLayoutsNumberKeysEveryOtherPollAndTappedCorners() {
		Game.paused(() -> {
			GameApp game = GameApp.instance;
			try {
				// With keyCounter at 1, the first poll after the press returns 0 and the second
				// returns the key.
				game.keyCounter = 1;
				game.keyPressed(-5);
				assertEquals(0, game.getKeyStates());
				assertEquals(-5, game.getKeyStates());
				// Each row sets the layout and height, presses with keyCounter 0 so the first poll
				// counts, and expects the translated key. For example, layout 3 turns -6 into -7
				// at height 204 but leaves it at 320, and layout 0 maps the digit codes 50, 56,
				// 52, 54 and 53 to -1 through -5.
				int[][] cases = { // layout, screen height, key, game key
						{ 1, 320, -22, -7 }, { 1, 320, -20, -5 }, { 1, 320, -6, -2 },
						{ 2, 320, -22, -22 }, { 3, 204, -6, -7 }, { 3, 320, -6, -6 },
						{ 4, 320, -22, -7 }, { 4, 320, -20, -20 }, { 4, 220, -20, -5 },
						{ 0, 320, 50, -1 }, { 0, 320, 56, -2 }, { 0, 320, 52, -3 },
						{ 0, 320, 54, -4 }, { 0, 320, 53, -5 }, { 0, 320, -7, -7 } };
				for (int[] c : cases) {
					game.keyLayout = (byte) c[0];
					GameApp.screenHeight = (short) c[1];
					game.keyCounter = 0;
					game.keyPressed(c[2]);
					assertEquals(c[3], game.getKeyStates());
				}
				// A tap in the bottom left sets keyCode -6 and a tap in the bottom right sets -7.
				// keyCode is cleared before the mid-screen tap so that tap's 0 shows nothing was
				// set.
				game.pointerReleased(5, 310);
				assertEquals(-6, game.keyCode);
				game.pointerReleased(230, 315);
				assertEquals(-7, game.keyCode);
				game.keyCode = 0;
				game.pointerReleased(120, 160);
				assertEquals(0, game.keyCode);
			} finally {
				game.keyLayout = 0;
				GameApp.screenHeight = 320;
				game.keyCode = 0;
			}
		});
	}

	@Test
	public void debugOverlayDrawsZeroFromTheLeftEdge() {
		Game.paused(() -> {
			Graphics screen = GameApp.graphics;
			Image image = Image.createImage(40, 20);
			try {
				GameApp.graphics = image.getGraphics();
				GameApp.graphics.setFont(screen.getFont());
				// drawNumber is private, so it is reached by reflection and drawn into a 40x20
				// image in place of the screen.
				Method drawNumber = GameApp.class.getDeclaredMethod("drawNumber",
						int.class, int.class, int.class);
				drawNumber.setAccessible(true);
				drawNumber.invoke(null, 0, 0, 0);
			} catch (Exception exception) {
				throw new AssertionError(exception);
			} finally {
				GameApp.graphics = screen;
			}
			// Only a strip as wide as one digit is read back. A pixel with red above 200 and green
			// below 100 shows that the 0 was drawn in red from x 0.
			int[] pixels = new int[20 * Utils.digitWidth()];
			image.getRGB(pixels, 0, Utils.digitWidth(), 0, 0, Utils.digitWidth(), 20);
			boolean red = false;
			for (int pixel : pixels)
				red |= (pixel >> 16 & 255) > 200 && (pixel >> 8 & 255) < 100;
			assertTrue(red);
		});
	}

	@Test
	public void aShortFrameIsToppedUpToThirtyMs() {
		Game.paused(() -> {
			// A 12 ms frame must be padded by at least 18 ms to reach 30.
			GameApp.frameTime = 12;
			long start = System.currentTimeMillis();
			GameApp.limitFrameRate();
			assertTrue(System.currentTimeMillis() - start >= 18);
		});
	}

	@Test
	public void animationWrapsAndTakesAHugeFrameTime() {
		AnimSprite dancer = AnimSprite.load("dances_0", "/animation/newsprite/");
		dancer.prev();
		assertEquals(dancer.frameCount - 1, dancer.frame);
		dancer.next();
		assertEquals(0, dancer.frame);
		// This is frameCount plus one frames and 1 ms. From frame 0 the frame wraps once to frame
		// 1, and 1 ms is carried.
		dancer.update(dancer.frameMs * (dancer.frameCount + 1) + 1);
		assertEquals(1, dancer.frame);
		// Even the whole clock as one step must land in range, since the long division and modulo
		// keep the frame within 0 to frameCount-1.
		dancer.update(System.currentTimeMillis());
		assertTrue(dancer.frame >= 0 && dancer.frame < dancer.frameCount);
	}
}
