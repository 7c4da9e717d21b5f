package domino.ndroidz.com.core;

import domino.ndroidz.com.objects.Domino;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The table and the hands of one match: the main line of play, the spinner's up and down arms
 * (Muggins), the pile to draw from, the four hands, the open ends and the scores.
 */
public class Board {
	// Game types, as GameController numbers them.
	private static final int GAME_BLOCK = 1;
	private static final int GAME_MUGGINS = 3;

	// Set by GameView: the side of a small table half and the width of a big hand tile.
	public int dominoSmallW;
	public int dominoW;

	/**
	 * The main line, left to right: each tile's N2 equals the next tile's N1.
	 */
	private CopyOnWriteArrayList<Domino> board = new CopyOnWriteArrayList<Domino>();
	/**
	 * The spinner's arms, from the spinner outward, each tile with its N1 toward the spinner.
	 */
	private CopyOnWriteArrayList<Domino> boardUp = new CopyOnWriteArrayList<Domino>();
	private CopyOnWriteArrayList<Domino> boardDown = new CopyOnWriteArrayList<Domino>();
	private ArrayList<Domino> recycle = new ArrayList<Domino>();
	private ArrayList<Domino> my = new ArrayList<Domino>();
	private ArrayList<Domino> ai = new ArrayList<Domino>();
	private ArrayList<Domino> ai2 = new ArrayList<Domino>();
	private ArrayList<Domino> ai3 = new ArrayList<Domino>();

	private Domino first;
	private Domino dominoN1;
	private Domino dominoN2;
	private Domino dominoUp;
	private Domino dominoDown;
	// Open ends; -1 while an end is not open.
	private int n1 = -1;
	private int n2 = -1;
	private int nUp = -1;
	private int nDown = -1;

	private int scoreMy;
	private int scoreAi;
	private int scoreAi2;
	private int scoreAi3;
	private int matchScoreMy;
	private int matchScoreAi;
	private int matchScoreAi2;
	private int matchScoreAi3;

	private int numAi = 1;
	private int gameType = GAME_BLOCK;

	/**
	 * A new match: every total goes back to 0 before the deal.
	 */
	public void initGame() {
		scoreMy = 0;
		scoreAi = 0;
		scoreAi2 = 0;
		scoreAi3 = 0;
		initLevel(numAi, gameType);
	}

	/**
	 * Clears the table and deals a shuffled double-six set: seven tiles each against one
	 * opponent, five each against two or three; the rest is the pile.
	 */
	public void initLevel(int numAi, int gameType) {
		this.numAi = numAi;
		this.gameType = gameType;
		board.clear();
		boardUp.clear();
		boardDown.clear();
		recycle.clear();
		my.clear();
		ai.clear();
		ai2.clear();
		ai3.clear();
		first = null;
		dominoN1 = null;
		dominoN2 = null;
		dominoUp = null;
		dominoDown = null;
		n1 = -1;
		n2 = -1;
		nUp = -1;
		nDown = -1;
		matchScoreMy = 0;
		matchScoreAi = 0;
		matchScoreAi2 = 0;
		matchScoreAi3 = 0;

		for (int i = 0; i < 7; i++) {
			for (int j = i; j < 7; j++) {
				recycle.add(new Domino(i, j));
			}
		}
		Collections.shuffle(recycle);
		int handSize = numAi == 1 ? 7 : 5;
		for (ArrayList<Domino> hand : handsInPlay()) {
			for (int i = 0; i < handSize; i++) {
				hand.add(getDominoFromRecycle());
			}
		}
	}

	/**
	 * The player's hand and the hands of the opponents in play.
	 */
	private ArrayList<ArrayList<Domino>> handsInPlay() {
		ArrayList<ArrayList<Domino>> hands = new ArrayList<ArrayList<Domino>>();
		hands.add(my);
		hands.add(ai);
		if (numAi >= 2) hands.add(ai2);
		if (numAi == 3) hands.add(ai3);
		return hands;
	}

	public Domino getDominoFromRecycle() {
		if (recycle.isEmpty()) return null;
		return recycle.remove(recycle.size() - 1);
	}

	/**
	 * Any tile fits an empty board; otherwise one of its numbers must equal an open end. A closed
	 * end holds -1, which no tile shows.
	 */
	public boolean canMove(Domino domino) {
		if (board.isEmpty()) return true;
		return domino.canMove(n1) || domino.canMove(n2) || domino.canMove(nUp) || domino.canMove(nDown);
	}

	public boolean canMove(ArrayList<Domino> dominoes) {
		for (Domino domino : dominoes) {
			if (canMove(domino)) return true;
		}
		return false;
	}

	/**
	 * Direction 0 plays the first tile, or else on the first end that fits in the order left,
	 * right, up, down; 1 left, 2 right, 3 up, 4 down. A tile is turned (as a copy) so that it
	 * touches the end it joins; the argument itself is never changed.
	 */
	public void putDominoToBoard(Domino domino, int direction) {
		switch (direction) {
		case 0:
			if (board.isEmpty()) {
				first = domino;
				board.add(domino);
				n1 = domino.getN1();
				n2 = domino.getN2();
				dominoN1 = domino;
				dominoN2 = domino;
			} else if (domino.canMove(n1)) {
				putDominoToBoard(domino, 1);
			} else if (domino.canMove(n2)) {
				putDominoToBoard(domino, 2);
			} else if (domino.canMove(nUp)) {
				putDominoToBoard(domino, 3);
			} else {
				putDominoToBoard(domino, 4);
			}
			break;
		case 1:
			dominoN1 = domino.getN2() == n1 ? domino : domino.reverseClone();
			board.add(0, dominoN1);
			n1 = dominoN1.getN1();
			openSpinner();
			break;
		case 2:
			dominoN2 = domino.getN1() == n2 ? domino : domino.reverseClone();
			board.add(dominoN2);
			n2 = dominoN2.getN2();
			openSpinner();
			break;
		case 3:
			dominoUp = domino.getN1() == nUp ? domino : domino.reverseClone();
			boardUp.add(dominoUp);
			nUp = dominoUp.getN2();
			break;
		case 4:
			dominoDown = domino.getN1() == nDown ? domino : domino.reverseClone();
			boardDown.add(dominoDown);
			nDown = dominoDown.getN2();
			break;
		}
	}

	/**
	 * In Muggins a double played first is the spinner: its up and down arms open together, on
	 * its number, once the main line has a tile on each side of it.
	 */
	private void openSpinner() {
		if (gameType == GAME_MUGGINS && nUp == -1 && isFirstDouble()) {
			int index = board.indexOf(first);
			if (index > 0 && index < board.size() - 1) {
				nUp = first.getN1();
				nDown = first.getN1();
			}
		}
	}

	/**
	 * The arms a tile fits, in the order left, up, right, down: 1 to 4 when its N1 matches that
	 * end, else 5 to 8 when its N2 does; null when none fits.
	 */
	public int[] canMoveParts(Domino domino) {
		int[] ends = { n1, nUp, n2, nDown };
		ArrayList<Integer> parts = new ArrayList<Integer>();
		for (int i = 0; i < ends.length; i++) {
			if (domino.getN1() == ends[i]) {
				parts.add(i + 1);
			} else if (domino.getN2() == ends[i]) {
				parts.add(i + 5);
			}
		}
		if (parts.isEmpty()) return null;
		int[] result = new int[parts.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = parts.get(i);
		}
		return result;
	}

	/**
	 * The sum of the open ends: a double at an end counts both halves, an arm counts once a tile
	 * lies on it, and a lone first tile counts its two numbers once.
	 */
	public int getMugginsScore() {
		if (board.isEmpty()) return 0;
		if (board.size() == 1) return board.get(0).getSum();
		int score = endScore(dominoN1, n1) + endScore(dominoN2, n2);
		if (!boardUp.isEmpty()) score += endScore(dominoUp, nUp);
		if (!boardDown.isEmpty()) score += endScore(dominoDown, nDown);
		return score;
	}

	private int endScore(Domino end, int value) {
		return isDouble(end) ? value * 2 : value;
	}

	/**
	 * A blocked round: tiles are down, nobody can draw, and no hand in play can move.
	 */
	public boolean isBlock() {
		if (board.isEmpty() || (gameType != GAME_BLOCK && !recycle.isEmpty())) return false;
		for (ArrayList<Domino> hand : handsInPlay()) {
			if (canMove(hand)) return false;
		}
		return true;
	}

	/**
	 * Ends a round. The winner is the empty hand, else the one with the fewest pips, nobody on a
	 * tie; it scores the pips left in the other hands (Muggins: to the nearest five). Each
	 * round's score is added to the totals.
	 */
	public void calcAllScores() {
		ArrayList<ArrayList<Domino>> hands = handsInPlay();
		int[] pips = new int[hands.size()];
		int[] rank = new int[hands.size()];
		int total = 0;
		for (int i = 0; i < hands.size(); i++) {
			for (Domino domino : hands.get(i)) {
				pips[i] += domino.getSum();
			}
			total += pips[i];
			// An empty hand goes out, and ranks before a hand of blanks.
			rank[i] = hands.get(i).isEmpty() ? -1 : pips[i];
		}
		int winner = 0;
		boolean tie = false;
		for (int i = 1; i < rank.length; i++) {
			if (rank[i] < rank[winner]) {
				winner = i;
				tie = false;
			} else if (rank[i] == rank[winner]) {
				tie = true;
			}
		}
		int[] match = new int[4];
		if (!tie) {
			match[winner] = total - pips[winner];
			if (gameType == GAME_MUGGINS) match[winner] = (match[winner] + 2) / 5 * 5;
		}
		matchScoreMy = match[0];
		matchScoreAi = match[1];
		matchScoreAi2 = match[2];
		matchScoreAi3 = match[3];
		scoreMy += matchScoreMy;
		scoreAi += matchScoreAi;
		scoreAi2 += matchScoreAi2;
		scoreAi3 += matchScoreAi3;
	}

	public boolean isDouble(Domino domino) {
		return domino.getN1() == domino.getN2();
	}

	public boolean isFirstDouble() {
		return first != null && isDouble(first);
	}

	public CopyOnWriteArrayList<Domino> getBoard() {
		return board;
	}

	public CopyOnWriteArrayList<Domino> getBoardUp() {
		return boardUp;
	}

	public CopyOnWriteArrayList<Domino> getBoardDown() {
		return boardDown;
	}

	public ArrayList<Domino> getRecycle() {
		return recycle;
	}

	public ArrayList<Domino> getMy() {
		return my;
	}

	public ArrayList<Domino> getAi() {
		return ai;
	}

	public ArrayList<Domino> getAi2() {
		return ai2;
	}

	public ArrayList<Domino> getAi3() {
		return ai3;
	}

	public Domino getFirst() {
		return first;
	}

	public void setFirst(Domino first) {
		this.first = first;
	}

	public int getN1() {
		return n1;
	}

	public void setN1(int n1) {
		this.n1 = n1;
	}

	public int getN2() {
		return n2;
	}

	public void setN2(int n2) {
		this.n2 = n2;
	}

	public int getnUp() {
		return nUp;
	}

	public void setnUp(int nUp) {
		this.nUp = nUp;
	}

	public int getnDown() {
		return nDown;
	}

	public void setnDown(int nDown) {
		this.nDown = nDown;
	}

	public Domino getDominoN1() {
		return dominoN1;
	}

	public void setDominoN1(Domino dominoN1) {
		this.dominoN1 = dominoN1;
	}

	public Domino getDominoN2() {
		return dominoN2;
	}

	public void setDominoN2(Domino dominoN2) {
		this.dominoN2 = dominoN2;
	}

	public Domino getDominoUp() {
		return dominoUp;
	}

	public void setDominoUp(Domino dominoUp) {
		this.dominoUp = dominoUp;
	}

	public Domino getDominoDown() {
		return dominoDown;
	}

	public void setDominoDown(Domino dominoDown) {
		this.dominoDown = dominoDown;
	}

	public int getScoreMy() {
		return scoreMy;
	}

	public void setScoreMy(int scoreMy) {
		this.scoreMy = scoreMy;
	}

	public int getScoreAi() {
		return scoreAi;
	}

	public void setScoreAi(int scoreAi) {
		this.scoreAi = scoreAi;
	}

	public int getScoreAi2() {
		return scoreAi2;
	}

	public void setScoreAi2(int scoreAi2) {
		this.scoreAi2 = scoreAi2;
	}

	public int getScoreAi3() {
		return scoreAi3;
	}

	public void setScoreAi3(int scoreAi3) {
		this.scoreAi3 = scoreAi3;
	}

	public int getMatchScoreMy() {
		return matchScoreMy;
	}

	public int getMatchScoreAi() {
		return matchScoreAi;
	}

	public int getMatchScoreAi2() {
		return matchScoreAi2;
	}

	public int getMatchScoreAi3() {
		return matchScoreAi3;
	}

	public int getNumAi() {
		return numAi;
	}

	public void setNumAi(int numAi) {
		this.numAi = numAi;
	}

	public int getGameType() {
		return gameType;
	}

	public void setGameType(int gameType) {
		this.gameType = gameType;
	}

	public String getAiName() {
		return "Ann";
	}

	public String getAi2Name() {
		return "Bob";
	}

	public String getAi3Name() {
		return "Tom";
	}
}
