/*
 * Unit tests for Board that need no Android runtime: dealing, placing tiles end by end, opening
 * the Muggins spinner, listing fitting arms, and scoring ends, blocks and rounds. Tables are built
 * by calling putDominoToBoard directly, and hands and the pile are filled through the lists the
 * getters return, so no deal happens unless initLevel or initGame is called. Expected lists are
 * compared with List.equals, which matches element by element across list types.
 */
package domino.ndroidz.com.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import domino.ndroidz.com.objects.Domino;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

public class BoardTest {

	private static Domino d(int n1, int n2) {
		return new Domino(n1, n2);
	}

	private static List<Domino> list(Domino... dominoes) {
		return Arrays.asList(dominoes);
	}

	/** Muggins, spinner 4|4 with 2|4 on its left and 4|6 on its right: arms open on 4. */
	private static Board openSpinner() {
		Board board = new Board();
		board.setGameType(3);
		board.putDominoToBoard(d(4, 4), 0);
		// Direction 0 sends 4|2 to the left end, turned to 2|4; with a tile on one side only, the
		// arms stay shut until 4|6 lands on the right.
		board.putDominoToBoard(d(4, 2), 0);
		assertEquals(-1, board.getnUp());
		board.putDominoToBoard(d(4, 6), 2);
		return board;
	}

	@Test
	public void dealsTheWholeSetByNumberOfOpponents() {
		Board board = new Board();
		board.setScoreMy(40);
		board.initGame();
		assertEquals(0, board.getScoreMy());
		assertEquals(7, board.getMy().size());
		assertEquals(7, board.getAi().size());
		assertTrue(board.getAi2().isEmpty());
		assertEquals(14, board.getRecycle().size());
		// Tiles are keyed low:high so a turned tile counts as the same one; 28 distinct keys over
		// 28 dealt tiles means each tile of the set was dealt once.
		HashSet<String> tiles = new HashSet<String>();
		for (ArrayList<Domino> part : Arrays.asList(board.getMy(), board.getAi(), board.getRecycle())) {
			for (Domino domino : part) {
				tiles.add(Math.min(domino.getN1(), domino.getN2()) + ":" + Math.max(domino.getN1(), domino.getN2()));
			}
		}
		assertEquals(28, tiles.size());

		board.putDominoToBoard(board.getMy().get(0), 0);
		board.initLevel(3, 3);
		assertTrue(board.getBoard().isEmpty());
		assertEquals(-1, board.getN1());
		for (ArrayList<Domino> hand : Arrays.asList(board.getMy(), board.getAi(), board.getAi2(), board.getAi3())) {
			assertEquals(5, hand.size());
		}
		// Four hands of five take 20 of the 28 tiles.
		assertEquals(8, board.getRecycle().size());
	}

	@Test
	public void placesOnEachEndTurnedSoTheLineStaysJoined() {
		Board board = new Board();
		Domino first = d(3, 5);
		Domino played = d(6, 5);
		board.putDominoToBoard(first, 0);
		board.putDominoToBoard(d(1, 3), 1);
		board.putDominoToBoard(played, 2);
		board.putDominoToBoard(d(1, 4), 1);
		// Neither 6 nor 0 matches the left end 4, so direction 0 tries the right end 6, where 6|0
		// joins unturned and 0 becomes the right end.
		board.putDominoToBoard(d(6, 0), 0);

		assertEquals(list(d(4, 1), d(1, 3), d(3, 5), d(5, 6), d(6, 0)), board.getBoard());
		assertEquals(d(6, 5), played);
		assertEquals(first, board.getFirst());
		assertEquals(4, board.getN1());
		assertEquals(0, board.getN2());
		assertEquals(d(4, 1), board.getDominoN1());
		assertEquals(d(6, 0), board.getDominoN2());
		assertTrue(board.canMove(d(0, 2)));
		assertFalse(board.canMove(d(2, 2)));
	}

	@Test
	public void spinnerOpensOnlyInMugginsOnceBothSidesHaveATile() {
		Board board = openSpinner();
		assertEquals(4, board.getnUp());
		assertEquals(4, board.getnDown());
		// 1|4 is turned to 4|1 to touch the up arm's 4; 4|0 already touches the down arm.
		board.putDominoToBoard(d(1, 4), 3);
		board.putDominoToBoard(d(4, 0), 4);
		assertEquals(list(d(4, 1)), board.getBoardUp());
		assertEquals(list(d(4, 0)), board.getBoardDown());
		assertEquals(1, board.getnUp());
		assertEquals(0, board.getnDown());
		assertEquals(d(4, 1), board.getDominoUp());

		Board block = new Board();
		block.putDominoToBoard(d(4, 4), 0);
		block.putDominoToBoard(d(4, 2), 1);
		block.putDominoToBoard(d(4, 6), 2);
		assertEquals(-1, block.getnUp());
		// Outside Muggins the arms stay -1, so 4|3 fits neither end 2 nor 6.
		assertFalse(block.canMove(d(4, 3)));
	}

	@Test
	public void canMovePartsGivesACodePerFittingArm() {
		Board board = openSpinner();
		board.putDominoToBoard(d(4, 1), 3);
		// Ends: left 2, up 1, right 6, down 4.
		assertArrayEquals(new int[] { 1, 6 }, board.canMoveParts(d(2, 1)));
		// For 2|1: N1 meets the left end, giving 1, and N2 meets the up end, giving 2 + 4 = 6. For
		// 6|4: N1 meets the right end, third in the order, giving 3, and N2 meets the down end,
		// giving 4 + 4 = 8.
		assertArrayEquals(new int[] { 3, 8 }, board.canMoveParts(d(6, 4)));
		assertArrayEquals(new int[] { 5 }, board.canMoveParts(d(5, 2)));
		assertNull(board.canMoveParts(d(3, 3)));
	}

	@Test
	public void mugginsScoreAddsTheOpenEnds() {
		Board lone = new Board();
		lone.putDominoToBoard(d(5, 5), 0);
		// A lone tile scores its sum, whatever the game type.
		assertEquals(10, lone.getMugginsScore());
		lone.putDominoToBoard(d(5, 3), 2);
		// The double 5|5 is now the left end tile and counts 5 × 2, plus the right end 3.
		assertEquals(13, lone.getMugginsScore());

		Board board = openSpinner();
		// Left 2 plus right 6; the arms are open on 4 but hold no tile, so they add nothing.
		assertEquals(8, board.getMugginsScore());
		board.putDominoToBoard(d(4, 1), 3);
		assertEquals(9, board.getMugginsScore());
		board.putDominoToBoard(d(6, 6), 2);
		// 6|6 is now a double at the right end: 2 + 6 × 2 + 1 = 15.
		assertEquals(15, board.getMugginsScore());
	}

	@Test
	public void blockNeedsAClosedPileAndNoHandInPlayThatCanMove() {
		Board board = new Board();
		assertFalse(board.isBlock());
		board.putDominoToBoard(d(6, 6), 0);
		board.getMy().add(d(1, 2));
		board.getAi().add(d(3, 4));
		board.getAi2().add(d(6, 0));
		board.getRecycle().add(d(6, 1));
		// With one opponent only two hands are in play, and neither fits 6; the Block game (type
		// 1) ignores the pile.
		assertTrue(board.isBlock());
		board.setNumAi(2);
		assertFalse(board.isBlock());

		board.setNumAi(1);
		board.setGameType(2);
		// Type 2 needs an empty pile before a block.
		assertFalse(board.isBlock());
		board.getRecycle().clear();
		assertTrue(board.isBlock());
	}

	@Test
	public void roundScoresGoToTheWinnerOnly() {
		Board board = new Board();
		board.setNumAi(3);
		board.setScoreAi(10);
		board.getMy().add(d(6, 6));
		board.getAi().add(d(1, 2));
		board.getAi2().add(d(4, 4));
		board.getAi3().add(d(5, 0));
		board.calcAllScores();
		// Pips left are 12, 3, 8 and 5; the fewest take 28 − 3 = 25, and that total goes from 10
		// to 35.
		assertEquals(25, board.getMatchScoreAi());
		assertEquals(35, board.getScoreAi());
		assertEquals(0, board.getMatchScoreMy());

		// An empty hand wins over a hand of blanks.
		board.initLevel(2, 1);
		board.getMy().clear();
		board.getAi().clear();
		board.getAi2().clear();
		board.getMy().add(d(0, 0));
		board.getAi2().add(d(1, 2));
		board.calcAllScores();
		// Ranks are 0 for the blanks, -1 for the empty hand and 3, so the empty hand takes all 3
		// pips.
		assertEquals(3, board.getMatchScoreAi());
		assertEquals(0, board.getMatchScoreMy());

		board.getAi().add(d(0, 0));
		board.calcAllScores();
		// Two hands of blanks now rank 0 alike; the tie stands, so nobody scores.
		assertEquals(0, board.getMatchScoreMy() + board.getMatchScoreAi() + board.getMatchScoreAi2());
	}

	@Test
	public void mugginsRoundScoreIsRoundedToTheNearestFive() {
		Board board = new Board();
		board.setGameType(3);
		board.getAi().addAll(list(d(6, 6), d(1, 0)));
		board.calcAllScores();
		// The empty hand wins 12 + 1 = 13 pips, and (13 + 2) / 5 × 5 gives 15.
		assertEquals(15, board.getMatchScoreMy());
		board.getAi().remove(d(1, 0));
		board.calcAllScores();
		// (12 + 2) / 5 × 5 = 10, and the total is 15 + 10 = 25.
		assertEquals(10, board.getMatchScoreMy());
		assertEquals(25, board.getScoreMy());
	}
}
