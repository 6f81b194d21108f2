package unnamed;

import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;

import org.microemu.app.Headless;

import core.GameMIDlet;

// Starts the game through core.GameMIDlet in MicroEmulator's Headless host, in this JVM, and
// drives it by keys. The screen the game thread is on is read off its stack.
final class Game {
	static final String TITLE = "unnamed.GameApp$1.run";

	static final String MENU = "unnamed.GameApp$2.run";

	static final String ROLE = "unnamed.GameApp$3.run";

	static final String STAGE = "unnamed.GameApp$4.run";

	static final String PLAY = "unnamed.GameScene.run";

	static final String ALERT = "unnamed.Screens.alert";

	static final String SCROLL = "unnamed.Screens.credits";

	static Thread thread;

	// starts the game and answers the music question with no
	static void start() {
		Headless.main(new String[] { "--device", "org/microemu/device/large/device.xml",
				"--appclassloader", "system", "--propertiesjad", "src/main/game.jad",
				"core.GameMIDlet" });
		await(() -> (thread = gameThread()) != null);
		await("unnamed.LogoScreen.run");
		press(-7);
		await(TITLE);
	}

	static Thread gameThread() {
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (stack(t).contains("unnamed.GameApp.run("))
				return t;
		return null;
	}

	static String stack(Thread t) {
		return Arrays.toString(t.getStackTrace());
	}

	// the innermost screen of the game thread: a run, credits or alert frame
	static String screen() {
		for (StackTraceElement e : thread.getStackTrace()) {
			String frame = e.getClassName() + "." + e.getMethodName();
			if (frame.endsWith(".run") || frame.equals(SCROLL) || frame.equals(ALERT))
				return frame;
		}
		return null;
	}

	static void await(String screen) {
		await(() -> screen.equals(screen()));
	}

	static void await(BooleanSupplier condition) {
		for (int i = 0; i < 1000; i++) {
			if (condition.getAsBoolean())
				return;
			sleep(20);
		}
		fail("timed out on " + (thread == null ? "start" : stack(thread)));
	}

	// presses the key and waits until a poll has taken it
	static void press(int key) {
		GameApp.instance.keyPressed(key);
		await(() -> GameApp.instance.keyCode == 0);
		sleep(100);
	}

	// runs the action while the game thread waits in flushGraphics for the event thread,
	// which a task of ours holds
	static void paused(Runnable action) {
		CountDownLatch release = new CountDownLatch(1);
		Display.getDisplay(GameMIDlet.instance).callSerially(() -> {
			try {
				release.await();
			} catch (InterruptedException exception) {
			}
		});
		try {
			await(() -> thread.getState() == Thread.State.WAITING
					&& stack(thread).contains("serviceRepaints"));
			action.run();
		} finally {
			release.countDown();
		}
	}

	static void sleep(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException exception) {
		}
	}
}
