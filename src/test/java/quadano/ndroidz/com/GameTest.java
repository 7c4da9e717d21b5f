/*
 * Runs the whole app under Robolectric. Each test saves a hand-built Board through
 * SettingsManager, starts Main, passes the splash and continues the saved game from the menu, then
 * drives play with taps, drags and back presses sent through Host. Screen points are worked out
 * from drawable sizes, dimension resources and the board's tile widths. The assertions read the
 * live Board and state from the GameController and cover Block, Draw and Muggins rounds, pausing,
 * and saving on leave.
 */
package quadano.ndroidz.com;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;
import android.view.View;

import domino.ndroidz.com.controllers.GameController;
import domino.ndroidz.com.controllers.SettingsManager;
import domino.ndroidz.com.controllers.SettingsManagerTest;
import domino.ndroidz.com.core.Board;
import domino.ndroidz.com.objects.Domino;
import domino.ndroidz.com.view.GameView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

	private ActivityController<Main> activity;
	private Main main;
	private GameController game;

	@After
	public void tearDown() {
		// Only a test that got as far as a game view has a surface to hide; a test that has hidden
		// it already sets main to null.
		if (main != null && main.gameView != null) Host.hideSurface(main.gameView);
	}

	/** Main started on a game laid out by the test and saved as the game would save it. */
	private void startWithSaved(Board board) throws Exception {
		SettingsManagerTest.resetSettings();
		// Statics are cleared first, then the board is written so Main starts with a game to
		// continue.
		new SettingsManager(RuntimeEnvironment.getApplication()).saveBoard(board);
		activity = Robolectric.buildActivity(Main.class).setup();
		main = Host.passSplash(activity.get());
	}

	/** A saved game continued from the menu. */
	private void continueWith(Board board) throws Exception {
		startWithSaved(board);
		Host.click(main, R.id.continueBtn);
		game = Host.showSurface(main);
	}

	private static Board board(int gameType, Domino[] my, Domino[] ai) {
		// No deal happens: the table and pile start empty, and numAi stays 1 unless a test sets
		// it.
		Board board = new Board();
		board.setGameType(gameType);
		board.getMy().addAll(Arrays.asList(my));
		board.getAi().addAll(Arrays.asList(ai));
		return board;
	}

	private static Domino d(int n1, int n2) {
		return new Domino(n1, n2);
	}

	private Bitmap image(int id) {
		return BitmapFactory.decodeResource(main.getResources(), id);
	}

	private float dimen(int id) {
		return main.getResources().getDimension(id);
	}

	/** A tap on the player's tile at this place in the hand, as laid out in the tray. */
	private void tapHand(int index) {
		int w = game.getBoard().dominoW;
		// Tiles are w px wide with 3 px gaps, starting 3 px from the left, and the tap hits a
		// tile's centre, w px above the bottom; e.g. w = 60 and index 1 give 3 + 63 + 30 = 96.
		Host.tap(main.gameView, 3 + (w + 3) * index + w / 2, Host.HEIGHT - w);
	}

	/** A press in the middle of a pause button: Continue, Sound or Menu from the top. */
	private void pressPauseButton(int row, int action) {
		Bitmap button = image(R.drawable.button_normal);
		// Row 0 starts at (HEIGHT − 3h) / 2 for button height h, and each later row is h + 10
		// lower; the press lands on the row's middle.
		int top = (Host.HEIGHT - button.getHeight() * 3) / 2 + (button.getHeight() + 10) * row;
		Host.touch(main.gameView, action, Host.WIDTH / 2, top + button.getHeight() / 2);
	}

	@Test
	public void blockRoundWithThreeOpponentsEndsInABlockAndTheMatchAtTheLimit() throws Exception {
		Board saved = board(GameController.GAME_BLOCK, new Domino[] { d(6, 6), d(4, 4) }, new Domino[] { d(6, 1), d(5, 5) });
		saved.setNumAi(3);
		saved.getAi2().addAll(Arrays.asList(d(1, 2), d(5, 0)));
		saved.getAi3().addAll(Arrays.asList(d(6, 3), d(0, 1)));
		saved.setScoreAi3(90);
		continueWith(saved);
		Board board = game.getBoard();

		// 6|6 leads on the empty table; the three idle calls let the opponents answer with 6|1 and
		// 1|2, both turned, on the left and 6|3 on the right.
		tapHand(0);
		for (int i = 0; i < 3; i++) {
			Host.idle(1000);
		}
		assertEquals(Arrays.asList(d(2, 1), d(1, 6), d(6, 6), d(6, 3)), board.getBoard());
		// Nobody can play on 2 and 3: the smallest hand, 0|1, takes 8 + 10 + 5.
		Host.waitForState(game, GameController.STATE_GAME_OVER);
		assertEquals(GameController.STATE_GAME_OVER, game.getStateGame());
		assertEquals(23, board.getMatchScoreAi3());
		// Added to the saved 90, the round's 23 makes 113.
		assertEquals(113, board.getScoreAi3());
		assertEquals(0, board.getMatchScoreMy());

		// 113 passes the default limit of 100: tapping on starts a new match.
		Bitmap logo = image(R.drawable.logo);
		// totalY is the top of the totals image when the logo and it are stacked and centred
		// vertically; the tap is gm_tap_y plus 5 px below it.
		int totalY = (Host.HEIGHT - logo.getHeight() - image(R.drawable.totals).getHeight()) / 2 + logo.getHeight();
		Host.tap(main.gameView, Host.WIDTH / 2, totalY + dimen(R.dimen.gm_tap_y) + 5);
		assertEquals(GameController.STATE_PLAY, game.getStateGame());
		assertEquals(0, board.getScoreAi3());
		// A new match with three opponents deals five tiles each.
		assertEquals(5, board.getAi3().size());
		assertTrue(board.getBoard().isEmpty());
	}

	@Test
	public void backOnTheRoundOverScreenKeepsTheRoundScoredOnce() throws Exception {
		Board saved = board(GameController.GAME_BLOCK, new Domino[] { d(6, 1) }, new Domino[] { d(5, 5), d(4, 4), d(0, 1) });
		saved.putDominoToBoard(d(6, 6), 0);
		continueWith(saved);

		// 6|1 on the 6 empties the player's hand and ends the round; the opponent's 5|5, 4|4 and
		// 0|1 leave 10 + 8 + 1 = 19 pips for the player.
		tapHand(0);
		Host.waitForState(game, GameController.STATE_GAME_OVER);
		assertEquals(19, game.getBoard().getScoreMy());
		// Back on this screen leaves the state at game over.
		Host.back(main);
		assertEquals(GameController.STATE_GAME_OVER, game.getStateGame());
	}

	@Test
	public void leavingRightAfterAMoveDropsTheOpponentsQueuedMove() throws Exception {
		Board saved = board(GameController.GAME_BLOCK, new Domino[] { d(6, 1), d(2, 3) }, new Domino[] { d(1, 4), d(5, 5) });
		saved.setNumAi(2);
		saved.getAi2().addAll(Arrays.asList(d(4, 0), d(5, 0)));
		saved.putDominoToBoard(d(6, 6), 0);
		continueWith(saved);

		// 6|1 goes left as 1|6; pausing, stopping and hiding the surface before the opponent
		// moves, then idling, must leave just these two tiles, though the opponent's 1|4 fits the
		// new end.
		tapHand(0);
		activity.pause().stop();
		Host.hideSurface(main.gameView);
		Host.idle(2000);
		assertEquals(Arrays.asList(d(1, 6), d(6, 6)), game.getBoard().getBoard());
		main = null; // its surface is gone already
	}

	@Test
	public void draggingTheTrayLeftBringsTheLastTilesOnScreen() throws Exception {
		Board saved = board(GameController.GAME_BLOCK, new Domino[] { d(0, 0), d(0, 1), d(0, 2), d(0, 3), d(0, 4), d(0, 5), d(1, 1), d(1, 2), d(1, 3), d(1, 4),
				d(1, 5), d(6, 1) }, new Domino[] { d(2, 2) });
		saved.putDominoToBoard(d(6, 6), 0);
		continueWith(saved);
		int w = game.getBoard().dominoW;
		int y = Host.HEIGHT - w;

		// A drag of 200 px to the left, in two moves along the tray row.
		Host.touch(main.gameView, MotionEvent.ACTION_DOWN, 300, y);
		Host.touch(main.gameView, MotionEvent.ACTION_MOVE, 200, y);
		Host.touch(main.gameView, MotionEvent.ACTION_MOVE, 100, y);
		Host.touch(main.gameView, MotionEvent.ACTION_UP, 100, y);
		// The twelfth tile started past the right edge; now it ends 3 px inside it.
		Host.tap(main.gameView, Host.WIDTH - 3 - w / 2, y);
		assertEquals(Arrays.asList(d(1, 6), d(6, 6)), game.getBoard().getBoard());
		assertEquals(11, game.getBoard().getMy().size());
	}

	@Test
	public void drawGameLetsThePlayerDrawFromTheDeck() throws Exception {
		Board saved = board(GameController.GAME_DRAW, new Domino[] { d(1, 2) }, new Domino[] { d(0, 0), d(3, 3) });
		saved.putDominoToBoard(d(6, 6), 0);
		saved.getRecycle().add(d(6, 1));
		continueWith(saved);
		Board board = game.getBoard();
		// 1|2 cannot go on 6|6, and the game opens in the state for getting a tile.
		assertEquals(GameController.MS_MY_GET_DOMINO, game.stateMove);

		Bitmap deck = image(R.drawable.deck);
		Bitmap draw = image(R.drawable.draw);
		// The draw button lies right of the deck image, centred in the width left over by the
		// deck, the button and the score background; the tap hits its centre at half the deck's
		// height.
		int drawX = deck.getWidth() + (Host.WIDTH - image(R.drawable.score_bg).getWidth() - draw.getWidth() - deck.getWidth()) / 2;
		Host.tap(main.gameView, drawX + draw.getWidth() / 2, deck.getHeight() / 2);
		// The pile's only tile is appended to the hand, which is why it is tapped next as index 1.
		assertEquals(Arrays.asList(d(1, 2), d(6, 1)), board.getMy());
		assertTrue(board.getRecycle().isEmpty());

		tapHand(1);
		assertEquals(Arrays.asList(d(1, 6), d(6, 6)), board.getBoard());
		assertEquals(GameController.MS_AI_MOVE, game.stateMove);
	}

	@Test
	public void mugginsScoresMultiplesOfFiveAndOpensTheSpinnersArms() throws Exception {
		continueWith(board(GameController.GAME_MUGGINS, new Domino[] { d(5, 5), d(5, 1), d(2, 2) }, new Domino[] { d(5, 0), d(5, 3), d(6, 6) }));
		Board board = game.getBoard();

		tapHand(0);
		// 5|5 alone counts 10, a multiple of five.
		assertEquals(10, board.getScoreMy());
		Host.idle(1000);
		// The opponent's 5|0 beside the double counts 0 + 5 × 2 = 10 again.
		assertEquals(10, board.getScoreAi());
		tapHand(0);
		// 5|1 on the double's other side gives it a tile on each side, so both arms open on 5.
		assertEquals(5, board.getnUp());
		Host.idle(1000);
		assertEquals(Arrays.asList(d(5, 3)), board.getBoardUp());
		assertEquals(3, board.getnUp());
		assertEquals(5, board.getnDown());
		// After 5|1 the ends make 0 + 1 = 1, and after 5|3 on the up arm 0 + 1 + 3 = 4; neither is
		// a multiple of five, so both totals stay 10.
		assertEquals(10, board.getScoreMy());
		assertEquals(10, board.getScoreAi());
	}

	@Test
	@Config(shadows = Host.DrawingSurface.class)
	public void continuedMugginsGameIsDrawnWhateverRuleSetupShows() throws Exception {
		Board saved = board(GameController.GAME_MUGGINS, new Domino[] { d(5, 4), d(1, 1) }, new Domino[] { d(0, 0), d(3, 3) });
		// The saved line is 5|5, 5|2, 2|4: the double has no left neighbour, so the arms stay shut
		// and the ends are 5 and 4.
		saved.putDominoToBoard(d(5, 5), 0);
		saved.putDominoToBoard(d(5, 2), 2);
		saved.putDominoToBoard(d(2, 4), 2);
		startWithSaved(saved);
		// Picking Block in the new-game setup and backing out must leave the saved Muggins game as
		// Continue restores it.
		Host.click(main, R.id.playBtn);
		Host.click(main, R.id.gt_block);
		Host.back(main);
		Host.click(main, R.id.continueBtn);
		game = Host.showSurface(main);
		Board board = game.getBoard();

		// 5|4 fits both ends: the player picks the spinner's free left side, as the table is drawn.
		tapHand(0);
		assertEquals(GameController.MS_MY_SELECT_PART, game.stateMove);
		int w = board.dominoSmallW;
		int centreY = (Host.HEIGHT + image(R.drawable.score_bg).getHeight() - board.dominoW * 2) / 2;
		// Taps every 50 ms until the line gains a tile, for at most 40 tries.
		for (int i = 0; i < 40 && board.getBoard().size() == 3; i++) {
			Thread.sleep(50);
			Host.tap(main.gameView, Host.WIDTH / 2 - w / 2, centreY);
		}
		// 5|4 went left, turned to 4|5 so its 5 touches the double.
		assertEquals(Arrays.asList(d(4, 5), d(5, 5), d(5, 2), d(2, 4)), board.getBoard());
	}

	@Test
	public void backPausesWithContinueSoundAndMenu() throws Exception {
		continueWith(board(GameController.GAME_BLOCK, new Domino[] { d(1, 2), d(2, 3) }, new Domino[] { d(4, 5), d(5, 6) }));
		Host.back(main);
		assertEquals(GameController.STATE_PAUSE, game.getStateGame());
		// Row 1 is Sound, and a press turns it off; row 0, Continue, returns to play.
		pressPauseButton(1, MotionEvent.ACTION_DOWN);
		assertFalse(main.settingsManager.getSound());
		pressPauseButton(0, MotionEvent.ACTION_DOWN);
		assertEquals(GameController.STATE_PLAY, game.getStateGame());

		Host.back(main);
		// Row 2 is Menu; after it, the menu shows Continue and the settings hold a saved game.
		pressPauseButton(2, MotionEvent.ACTION_DOWN);
		pressPauseButton(2, MotionEvent.ACTION_UP);
		assertEquals(View.VISIBLE, main.findViewById(R.id.continueBtn).getVisibility());
		assertTrue(main.settingsManager.getRestoredState());
	}

	@Test
	public void leavingSavesTheGameAndContinueRestoresIt() throws Exception {
		SettingsManagerTest.resetSettings();
		activity = Robolectric.buildActivity(Main.class).setup();
		main = Host.passSplash(activity.get());
		Host.click(main, R.id.playBtn);
		Host.click(main, R.id.ai_n2);
		Host.click(main, R.id.gt_draw);
		Host.click(main, R.id.newgame_btn);
		game = Host.showSurface(main);
		// Two opponents give three hands of five, leaving 28 − 15 = 13 in the pile.
		assertEquals(13, game.getBoard().getRecycle().size());
		tapHand(0);
		game.getBoard().setScoreAi2(15);
		ArrayList<Domino>[] before = parts(game.getBoard());

		// Android pauses and stops the activity, and destroys the game's surface.
		activity.pause().stop();
		Host.hideSurface(main.gameView);
		// Main comes back through startAgain; Continue must restore the table, hands, pile, the
		// score set by hand, two opponents and the Draw type.
		main = Host.startAgain();
		Host.click(main, R.id.continueBtn);
		game = Host.showSurface(main);
		Board board = game.getBoard();
		assertArrayEquals(before, parts(board));
		assertEquals(5, board.getAi2().size());
		assertEquals(15, board.getScoreAi2());
		assertEquals(2, board.getNumAi());
		assertEquals(GameController.GAME_DRAW, game.getGameType());
	}

	@SuppressWarnings("unchecked")
	private static ArrayList<Domino>[] parts(Board board) {
		// Each list is copied, so a later move cannot alter a snapshot and the arrays compare
		// element by element.
		return new ArrayList[] { new ArrayList<Domino>(board.getBoard()), new ArrayList<Domino>(board.getMy()), new ArrayList<Domino>(board.getAi()),
				new ArrayList<Domino>(board.getAi2()), new ArrayList<Domino>(board.getRecycle()) };
	}
}
