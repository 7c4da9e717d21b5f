package domino.ndroidz.com.controllers;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import domino.ndroidz.com.core.Board;
import domino.ndroidz.com.objects.Domino;

import java.util.ArrayList;

/**
 * Drives the AI players' turns for a GameController, one AI move per posted message, cycling
 * through up to three AI hands.
 */
public class AIManager {
	private GameController gameController;
    private int numAi;
    private int currentAiMove;
    
    /**
     * Runs on the thread whose looper created this handler; a move is skipped entirely unless the
     * game is in play at the moment the message arrives.
     */
    Handler moveHandler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		if (gameController.getStateGame() == GameController.STATE_PLAY){    			
	      		switch (currentAiMove) {
					case 2:
						move(gameController.getBoard().getAi2());
						break;
					case 3:
						move(gameController.getBoard().getAi3());
						break;
					default:
						move(gameController.getBoard().getAi());
						break;
				}
	        	// rotate the turn between the AI players
	        	if (numAi > 1){
					// currentAiMove runs 1..numAi and wraps to 1, so with numAi 3 the order is 1,
					// 2, 3, 1. With one AI it never leaves 1.
					if (currentAiMove < numAi) {
						currentAiMove++;
					} else {
						currentAiMove = 1;
					}
	        	}
    		}
    	}
    };
    
    public AIManager(GameController gameController) {
        this.gameController = gameController;
        numAi = 1;
        currentAiMove = 1;
    }
    
    public void initLevel() {
    	currentAiMove = 1;
    }
    
    public void move() {
        // Each call queues one delayed move about a second later; calling twice queues two moves.
        moveHandler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Plays the first domino in the hand that fits, then sets the next move state. If nothing fits
     * it draws from the recycle pile (Draw and Muggins) and retries.
     */
    private void move(ArrayList<Domino> ai) {
		Board board = gameController.getBoard();
    	if (board.canMove(ai)) {
    		Domino removeMe = null;
    		int move = 0;
    		boolean needRemove = false;
			for (Domino domino : ai) {
				if (board.canMove(domino)) {
					move = gameController.makeMove(domino, 0);
					Log.i("sasa", "ai move: "+move);
					gameController.playSound(gameController.audioStreamPutDomino);
					// A result of 2 means the domino fits more than one end and a second makeMove
					// call picks the end.
					if (move == 2) {
						if (gameController.getGameType() == GameController.GAME_MUGGINS) {
							int[] parts = gameController.getBoard().canMoveParts(domino);
							if (parts != null){
								for (int j = 0; j < parts.length; j++) {
									// Once a makeMove returns 0 the remaining entries of parts
									// are skipped.
									if (move == 0) {
										continue;
									}
									switch (parts[j]) {
									case 1:
									case 5:
										move = gameController.makeMove(domino, 1);
										break;
									case 2:
									case 6:
										move = gameController.makeMove(domino, 3);
										break;
									case 3:
									case 7:
										move = gameController.makeMove(domino, 2);
										break;
									case 4:
									case 8:
										move = gameController.makeMove(domino, 4);
										break;
									default:
										break;
									}
								}
							} else {
								Log.i("sasa", "parts == null ai");
							}
						} else {
							// Outside Muggins the end is chosen by comparing the domino's
							// second value with the board's N1 end.
							if (domino.getN2() == board.getN1()) gameController.makeMove(domino, 1);
							else gameController.makeMove(domino, 2);
							
						}
					}
					if (gameController.getGameType() == GameController.GAME_MUGGINS){
						gameController.showMugginsScore(currentAiMove);
					}
					needRemove = true;
					removeMe = domino;
					// Only one domino is played per turn; removal waits until after the loop so
					// the list is not changed while being iterated.
					break;
				}
			}
			if (needRemove) ai.remove(removeMe);
			// The turn goes back to the player after the last AI; otherwise another AI still has to
			// move.
			if (numAi == 1 || currentAiMove == numAi) gameController.setMoveState(GameController.MS_MY_MOVE);
			else gameController.setMoveState(GameController.MS_AI_MOVE);
		} else {
			switch (gameController.getGameType()) {
			case GameController.GAME_BLOCK:
				// Block has no drawing, so a blocked AI passes straight away.
				gameController.setMoveState(GameController.MS_AI_PASS);				
				break;
			case GameController.GAME_MUGGINS:
				// Draws until the hand can move or the pile is empty. Recursing into move plays
				// the drawn domino; when the pile runs dry the AI passes and no recursion
				// happens.
				while (!board.canMove(ai)){
					Domino d = board.getDominoFromRecycle();
					if (d == null) {
						gameController.setMoveState(GameController.MS_AI_PASS);
						break;
					}
					ai.add(d);
				}
				if (board.canMove(ai)) {
					move(ai);
				}
				break;
			case GameController.GAME_DRAW:
				while (!board.canMove(ai)){
					Domino d = board.getDominoFromRecycle();
					if (d == null) {
						gameController.setMoveState(GameController.MS_AI_PASS);
						break;
					}
					ai.add(d);
				}
				if (board.canMove(ai)) {
					move(ai);
				}
				break;
			}
		}
    }
      

	public void setNumAi(int numAi) {
		this.numAi = numAi;
	}
    
	public int getNumAi() {
		return numAi;
	}
	
	public int getCurrentAiMove() {
		return currentAiMove;
	}
}
