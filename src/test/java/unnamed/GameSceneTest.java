/*
 * Starts a new game from the menu and saves it, leaves, then continues from the menu and saves
 * again, expecting the same record bytes. Also checks that a move past the last square wraps. The
 * save helper reads record 1 of GameApp.saveName and requires it to be the only record.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Game.await;
import static unnamed.Game.press;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

public class GameSceneTest {
	@BeforeClass
	public static void start() {
		Game.start();
	}

	static byte[] save() throws Exception {
		RecordStore store = RecordStore.openRecordStore(GameApp.saveName, false);
		assertEquals(1, store.getNumRecords());
		byte[] save = store.getRecord(1);
		store.closeRecordStore();
		return save;
	}

	@Test
	public void newGameSavedThenContinuedOnTheSameMapRoleAndSquare() throws Exception {
		press(-5);
		await(Game.MENU);
		press(-5);
		await(Game.ROLE);
		// One -3 on the role screen and one -1 on the stage screen pick role 1 and map1, as the
		// saved bytes show.
		press(-3);
		press(-5);
		await(Game.STAGE);
		press(-1);
		press(-5);
		await(Game.PLAY);
		// Fire rolls the die once from square 0, so the saved square is 1 to 6.
		press(-5);
		press(-6);
		await(Game.ALERT);
		byte[] saved = save();
		assertEquals(1, saved[0]);
		assertTrue(saved[1] >= 1 && saved[1] <= 6);
		assertEquals("map1", new String(saved, 2, saved.length - 2));
		// Fire dismisses the save alert, then the right soft key leaves the board.
		press(-5);
		press(-7);
		await(Game.TITLE);
		press(-5);
		await(Game.MENU);
		press(-1);
		press(-5);
		await(Game.PLAY);
		press(-6);
		await(Game.ALERT);
		// Continuing restores role, square and map, and saving before any roll writes the same
		// bytes.
		assertArrayEquals(saved, save());
		press(-5);
		press(-7);
		await(Game.TITLE);
	}

	@Test
	public void aMoveWrapsRoundTheEndOfTheLoop() {
		GameScene scene = new GameScene(GameApp.instance, GameApp.graphics, 0, "map0");
		scene.square = scene.squareX.length - 1;
		// From the last square, three steps pass squares 0 and 1 and land on 2.
		scene.move(3);
		assertEquals(2, scene.square);
	}
}
