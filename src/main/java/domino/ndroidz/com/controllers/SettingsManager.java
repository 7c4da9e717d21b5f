/*
 * Stores sound, score-limit and move settings and a saved board in the private SharedPreferences
 * file "domino". The first constructor call sets the static preferences and instance, and
 * getInstance returns null until then. saveBoard turns the board into one string of
 * semicolon-ended sections, keeping scores, AI count and game type under their own keys. readBoard
 * walks those sections in the same order to refill a Board, so the two methods must change
 * together.
 */
package domino.ndroidz.com.controllers;

import android.content.Context;
import android.content.SharedPreferences;

import domino.ndroidz.com.core.Board;
import domino.ndroidz.com.core.Utils;
import domino.ndroidz.com.objects.Domino;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class SettingsManager {
	private static SharedPreferences prefs;
	private static SettingsManager instance; 
	private int numAi;
	
	public SettingsManager(Context context){
		// Only the first construction opens the preferences; the Context passed to any later
		// constructor is ignored.
		if (prefs == null) prefs = context.getSharedPreferences("domino", Context.MODE_PRIVATE);
		// The first object built stays the shared instance, even if more are constructed later.
		if (instance == null) instance = this;
	}
	
	public static SettingsManager getInstance() {
		return instance;
	}
	
	public boolean getSound() {
		return prefs.getBoolean("dominoPREFS_SOUND", true);
	}
	
	public synchronized void setSound(boolean value) {
		// commit writes to storage before returning, and synchronized keeps the setters of this
		// object from interleaving their edits.
		prefs.edit().putBoolean("dominoPREFS_SOUND", value).commit();
	}
	
	public synchronized void setRestoredState(boolean value) {
		prefs.edit().putBoolean("dominoPREFS_RESTORED", value).commit();
	}
	
	public boolean getRestoredState() {
		return prefs.getBoolean("dominoPREFS_RESTORED", false);
	}
	
	public synchronized void setMaxScore(int value) {
		prefs.edit().putInt("dominoPREFS_MAX_SCORE", value).commit();
	}
	
	public int getMaxScore() {
		return prefs.getInt("dominoPREFS_MAX_SCORE", 100);
	}
	
	public boolean getHighMoves(){
		return prefs.getBoolean("dominoPREFS_HIGH_MOVES", false);
	}
	
	public synchronized void setHighMoves(boolean value){
		prefs.edit().putBoolean("dominoPREFS_HIGH_MOVES", value).commit();
	}

	/**
	 * Sections go in fixed order: board, up, down, recycle, my hand, three AI hands, first domino,
	 * the N1/N2 pair, the up/down pair, then the four end dominoes. Each list section carries a
	 * trailing comma before its ";".
	 */
	public synchronized void saveBoard(Board board) {
		StringBuffer buf = new StringBuffer();
		for (Domino domino : board.getBoard()) {
			buf.append(domino.writeExternal()).append(",");
		}
		buf.append(";");
		for (Domino domino : board.getBoardUp()) {
			buf.append(domino.writeExternal()).append(",");
		}
		buf.append(";");
		for (Domino domino : board.getBoardDown()) {
			buf.append(domino.writeExternal()).append(",");
		}
		buf.append(";");
		for (Domino domino : board.getRecycle()) {
			buf.append(domino.writeExternal()).append(",");
		}
		buf.append(";");
		for (Domino domino : board.getMy()) {
			buf.append(domino.writeExternal()).append(",");
		}
		buf.append(";");
		for (Domino domino : board.getAi()) {
			buf.append(domino.writeExternal()).append(",");
		}
		buf.append(";");
		for (Domino domino : board.getAi2()) {
			buf.append(domino.writeExternal()).append(",");
		}
		buf.append(";");
		for (Domino domino : board.getAi3()) {
			buf.append(domino.writeExternal()).append(",");
		}
		buf.append(";");
		// A null domino still writes its ";", leaving an empty section so that readBoard's
		// positional parsing stays aligned.
		if (board.getFirst() != null) buf.append(board.getFirst().writeExternal()).append(";");
		else buf.append(";");
		// The two end values are packed into a Domino only to reuse writeExternal. readBoard
		// unpacks them again with getN1 and getN2.
		Domino n1n2 = new Domino(board.getN1(), board.getN2());
		buf.append(n1n2.writeExternal()).append(";");
		Domino upDown = new Domino(board.getnUp(), board.getnDown());
		buf.append(upDown.writeExternal()).append(";");
		if (board.getDominoN1() != null) buf.append(board.getDominoN1().writeExternal()).append(";");
		else buf.append(";");
		if (board.getDominoN2() != null) buf.append(board.getDominoN2().writeExternal()).append(";");
		else buf.append(";");
		if (board.getDominoUp() != null) buf.append(board.getDominoUp().writeExternal()).append(";");
		else buf.append(";");		
		if (board.getDominoDown() != null) buf.append(board.getDominoDown().writeExternal()).append(";");
		else buf.append(";");
		
		StringBuilder scoreBuf = new StringBuilder();		
		scoreBuf.append(board.getScoreMy()).append(";").append(board.getScoreAi()).
		append(";").append(board.getScoreAi2()).append(";").append(board.getScoreAi3()).append(";");
		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("dominoPREFS_BOARD", buf.toString());
		editor.putInt("dominoPREFS_BOARD_AI", board.getNumAi());
		editor.putInt("dominoPREFS_BOARD_GAME_TYPE", board.getGameType());
		editor.putString("dominoPREFS_BOARD_SCORE", scoreBuf.toString());
		// The editor returned by putBoolean is the same editor, so this single commit stores the
		// board string, AI count, game type, scores and restored flag together.
		editor.putBoolean("dominoPREFS_RESTORED", true).commit();	
	}
	
	/**
	 * Parsed dominoes are added with addAll to whatever the board's lists already hold. A missing
	 * ";" makes indexOf return -1, and the substring call then throws.
	 */
	public synchronized void readBoard(Board board) throws Exception{
		String data = prefs.getString("dominoPREFS_BOARD", ";;;6:6,1:2,2:5,4:4,5:5,0:2,0:4,5:6,3:3,1:4,4:6,2:4,2:2,1:3,;" +
				"0:3,0:1,1:5,3:4,3:5,0:5,1:1,;4:5,2:3,2:6,0:6,1:6,0:0,3:6,;;;;-1:-1;-1:-1;;;;;" );
		
		int indx = 0;
		int oldIndx = 0;
		
		// The first section starts at index 0, so it is cut without the +1 that later sections use
		// to skip the previous ";". With the default data the first ";" is at 0, giving an empty
		// board list.
		indx = data.indexOf(";", indx);
		String boardS = data.substring(oldIndx, indx);
		board.getBoard().addAll(getDominoes(boardS));
		
		oldIndx = indx;
		indx = data.indexOf(";", indx+1);
		String boardUpS = data.substring(oldIndx+1, indx);
		board.getBoardUp().addAll(getDominoes(boardUpS));
		
		oldIndx = indx;
		indx = data.indexOf(";", indx+1);
		String boardDownS = data.substring(oldIndx+1, indx);
		board.getBoardDown().addAll(getDominoes(boardDownS));
		
		oldIndx = indx;
		indx = data.indexOf(";", indx+1);
		String recycleS = data.substring(oldIndx+1, indx);
		board.getRecycle().addAll(getDominoes(recycleS));
		
		oldIndx = indx;
		indx = data.indexOf(";", indx+1);
		String myS = data.substring(oldIndx+1, indx);
		board.getMy().addAll(getDominoes(myS));
		
		oldIndx = indx;
		indx = data.indexOf(";", indx+1);
		String aiS = data.substring(oldIndx+1, indx);
		board.getAi().addAll(getDominoes(aiS));
		
		oldIndx = indx;
		indx = data.indexOf(";", indx+1);
		String ai2S = data.substring(oldIndx+1, indx);
		board.getAi2().addAll(getDominoes(ai2S));
		
		oldIndx = indx;
		indx = data.indexOf(";", indx+1);
		String ai3S = data.substring(oldIndx+1, indx);
		board.getAi3().addAll(getDominoes(ai3S));
		
		oldIndx = indx;
		indx = data.indexOf(";", indx+1);
		String firstS = data.substring(oldIndx+1, indx);
		// An empty section means null was saved, so the setter is skipped and the board keeps its
		// current first domino.
		if (firstS.length() > 0) board.setFirst(Domino.readExternal2(firstS));
		
		oldIndx = indx;
		indx = data.indexOf(";", indx+1);
		String n1n2S = data.substring(oldIndx+1, indx);
		if (n1n2S.length() > 0) {			
			Domino n1n2 = Domino.readExternal2(n1n2S);
			board.setN1(n1n2.getN1());
			board.setN2(n1n2.getN2());
		}
		
		oldIndx = indx;
		indx = data.indexOf(";", indx+1);
		String upDownS = data.substring(oldIndx+1, indx);
		if (upDownS.length() > 0) {			
			Domino upDown = Domino.readExternal2(upDownS);
			board.setnUp(upDown.getN1());
			board.setnDown(upDown.getN2());
		}
		
		oldIndx = indx;
		indx = data.indexOf(";", indx+1);
		String dominoN1S = data.substring(oldIndx+1, indx);
		if (dominoN1S.length() > 0) board.setDominoN1(Domino.readExternal2(dominoN1S));
				
		oldIndx = indx;
		indx = data.indexOf(";", indx+1);
		String dominoN2S = data.substring(oldIndx+1, indx);
		if (dominoN2S.length() > 1) board.setDominoN2(Domino.readExternal2(dominoN2S));
		
		oldIndx = indx;
		indx = data.indexOf(";", indx+1);
		String dominoUpS = data.substring(oldIndx+1, indx);
		if (dominoUpS.length() > 1) board.setDominoUp(Domino.readExternal2(dominoUpS));
		
		oldIndx = indx;
		indx = data.indexOf(";", indx+1);
		String dominoDownS = data.substring(oldIndx+1, indx);
		if (dominoDownS.length() > 1) board.setDominoDown(Domino.readExternal2(dominoDownS));
		
		// Tokens are matched to scores by position, and any token after the fourth falls through
		// the switch unused.
		String scoreSt = prefs.getString("dominoPREFS_BOARD_SCORE", "0;0;0;0;");
		StringTokenizer token = new StringTokenizer(scoreSt, ";");
		int i = 0;
		while (token.hasMoreTokens()){
			String tok = token.nextToken();
			switch (i) {
			case 0:
				board.setScoreMy(Utils.stringToInt(tok, 0));
				break;
			case 1:
				board.setScoreAi(Utils.stringToInt(tok, 0));
				break;
			case 2:
				board.setScoreAi2(Utils.stringToInt(tok, 0));
				break;
			case 3:
				board.setScoreAi3(Utils.stringToInt(tok, 0));
				break;
			}
			i++;
		}

		board.setGameType(prefs.getInt("dominoPREFS_BOARD_GAME_TYPE", GameController.GAME_BLOCK));
		// The AI count is kept on this manager rather than on the board. getNumAi returns 0 until
		// readBoard has run.
		numAi = prefs.getInt("dominoPREFS_BOARD_AI", 1);
	}

	/**
	 * Null or empty input yields an empty list. The trailing comma left by saveBoard adds no entry
	 * because StringTokenizer skips empty tokens.
	 */
	public ArrayList<Domino> getDominoes(String data) {
		ArrayList<Domino> result = new ArrayList<Domino>();
		if (data != null && data.length() > 0){
			StringTokenizer token = new StringTokenizer(data, ",");
			while (token.hasMoreTokens()){
				result.add(Domino.readExternal2(token.nextToken()));
			}
		}
		return result;		
	}

	public int getNumAi() {
		return numAi;
	}
}
