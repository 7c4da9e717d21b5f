/*
 * Checks that SettingsManager writes a Board and reads it back into a fresh one, under
 * Robolectric. Before each test the manager's static state is cleared by reflection and a new
 * manager is built on the test application, so nothing saved by an earlier test is seen. One test
 * saves a Muggins table with one arm in play; the other reads with nothing saved.
 */
package domino.ndroidz.com.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import domino.ndroidz.com.core.Board;
import domino.ndroidz.com.objects.Domino;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsManagerTest {

	private SettingsManager settings;

	/** The preferences are static: a new test application needs them read anew. */
	public static void resetSettings() throws Exception {
		// Both fields are static, so set(null, null) clears them; getDeclaredField throws
		// NoSuchFieldException if either name no longer exists.
		for (String name : new String[] { "prefs", "instance" }) {
			Field field = SettingsManager.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	@Before
	public void setUp() throws Exception {
		resetSettings();
		settings = new SettingsManager(RuntimeEnvironment.getApplication());
	}

	@Test
	public void gameInProgressIsReadBackIntoANewBoard() throws Exception {
		Board board = new Board();
		board.initLevel(3, 3);
		board.putDominoToBoard(new Domino(5, 5), 0);
		// 0|5 makes the left end 0; once 5|2 lands, the spinner 5|5 has a tile on each side and
		// both arms open on 5; 3|5 is turned to 5|3 on the up arm, leaving ends 0, 2, 3 and 5.
		board.putDominoToBoard(new Domino(0, 5), 1);
		board.putDominoToBoard(new Domino(5, 2), 2);
		board.putDominoToBoard(new Domino(3, 5), 3);
		board.setScoreMy(10);
		board.setScoreAi3(25);
		settings.saveBoard(board);
		assertTrue(settings.getRestoredState());

		Board read = new Board();
		settings.readBoard(read);
		assertEquals(board.getBoard(), read.getBoard());
		assertEquals(board.getBoardUp(), read.getBoardUp());
		assertTrue(read.getBoardDown().isEmpty());
		assertEquals(board.getRecycle(), read.getRecycle());
		assertEquals(board.getMy(), read.getMy());
		assertEquals(board.getAi3(), read.getAi3());
		assertEquals(new Domino(5, 5), read.getFirst());
		assertEquals(0, read.getN1());
		assertEquals(2, read.getN2());
		assertEquals(3, read.getnUp());
		assertEquals(5, read.getnDown());
		assertEquals(new Domino(5, 3), read.getDominoUp());
		assertNull(read.getDominoDown());
		// Both give 0 + 2 + 3 = 5: no end tile is a double and the empty down arm is not counted.
		assertEquals(board.getMugginsScore(), read.getMugginsScore());
		assertEquals(10, read.getScoreMy());
		assertEquals(25, read.getScoreAi3());
		assertEquals(3, read.getGameType());
		assertEquals(3, settings.getNumAi());
	}

	@Test
	public void withNothingSavedTheDefaultDealHasNoOpenEnds() throws Exception {
		Board read = new Board();
		settings.readBoard(read);
		// With no save the board comes back dealt for one opponent: 7 + 7 + 14 = 28 tiles, no open
		// end, and any tile fits.
		assertEquals(7, read.getMy().size());
		assertEquals(7, read.getAi().size());
		assertEquals(14, read.getRecycle().size());
		assertEquals(-1, read.getN1());
		assertEquals(-1, read.getnDown());
		assertTrue(read.canMove(read.getMy()));
	}
}
