/*
 * Runs a domino round on a SurfaceHolder's canvas: a background thread started by onInit calls
 * draw() about every 100 ms and, during play, checks whether the round has ended. Touches arrive
 * through onTouchEvent and, while playing, pass through a GestureDetector into onSingleTapUp and
 * onScroll. stateGame picks the screen that is drawn and the input that is accepted; stateMove
 * tracks whose turn it is, and setMoveState hands AI turns to AIManager and resolves passes and
 * draws. The board, the bitmaps and the surface size must be set before onShow, because init and
 * initLevel build the layout from them.
 */
package domino.ndroidz.com.controllers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import domino.ndroidz.com.core.Board;
import domino.ndroidz.com.objects.Domino;
import domino.ndroidz.com.objects.SelectedAnim;
import domino.ndroidz.com.objects.TextPaintObject;
import domino.ndroidz.com.view.GameView;
import domino.ndroidz.com.widget.DominoButton;
import domino.ndroidz.com.widget.VButton;
import domino.ndroidz.com.widget.VButton.OnTouchListener;

import quadano.ndroidz.com.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameController implements Runnable, OnGestureListener {
	/**
	 * Turn phases held in stateMove. drawPlayState treats every value up to MS_MY_PASS as the
	 * human's turn, so the human phases must stay numbered below the AI ones.
	 */
	public static final int MS_MY_MOVE = 0;
	public static final int MS_MY_SELECT_PART = 1;
	public static final int MS_MY_GET_DOMINO = 2;
	public static final int MS_MY_PASS = 3;
	public static final int MS_AI_MOVE = 4;
	public static final int MS_AI_PASS = 5;

	/**
	 * Screen states held in stateGame. draw() and onTouchEvent switch on them; setStateGame scores
	 * the round only on the PLAY to GAME_OVER change.
	 */
	public static final int STATE_INIT = 0;
	public static final int STATE_PLAY = 1;
	public static final int STATE_GAME_OVER = 2;
	public static final int STATE_PAUSE = 3;

	/**
	 * Outcome of the last round, kept in stateGameOver. initLevel gives the AI the first move of
	 * the next round only when the outcome was GM_AI_WIN.
	 */
	public static final int GM_YOU_WIN = 0;
	public static final int GM_AI_WIN = 1;
	public static final int GM_BLOCK = 2;

	/**
	 * Rule variants held in gameType. Block never draws from the deck, draw lets the player draw,
	 * and muggins scores open-end sums and switches to a four-armed layout after a double opening.
	 */
	public static final int GAME_BLOCK = 1;
	public static final int GAME_DRAW = 2;
	public static final int GAME_MUGGINS = 3;

	private int stateGame = STATE_INIT;

	private boolean running;

	private int canvasW;
	private int canvasH;

	private SurfaceHolder mSurfaceHolder;

	private int centerXOfDisplay;
	private int centerYOfDisplay;

	/**
	 * Screen rectangles of the open ends. drawTable and drawMugginsTable rebuild them every frame;
	 * onSingleTapUp reads them to pick a side, and onScroll and drawPlayState read them for scroll
	 * limits. initLevel seeds one edge of each so the checks have values before the first table
	 * frame.
	 */
	private Rect n1Rect = new Rect();
	private Rect n2Rect = new Rect();
	private Rect nUpRect = new Rect();
	private Rect nDownRect = new Rect();

	/**
	 * Pause-menu buttons. init sizes and stacks them, and onTouchEvent feeds them touches only in
	 * STATE_PAUSE.
	 */
	private VButton vContinue = new VButton("Continue");
	private VButton vSound = new VButton("Sound ON");
	private VButton vMenu = new VButton("Menu");



	/**
	 * dominoBitmap is indexed by getDominoIndex, giving 28 slots for tiles 0-0 to 6-6.
	 * mugginsDominoBitmap is indexed directly by an end's pip value in drawMugginsDominoEnds.
	 */
	private ArrayList<Bitmap> dominoBitmap;
	private ArrayList<Bitmap> mugginsDominoBitmap;

	/**
	 * Looked up by getDominoBitmap through a scan that compares pip values, not through the map's
	 * own key lookup. A key matches only with the same pip order, so callers pass reverseClone()
	 * when they need the flipped image.
	 */
	private HashMap<Domino, Bitmap> dominoSmallHorizontBitmap;
	private HashMap<Domino, Bitmap> dominoSmallVerticalBitmap;

	private Bitmap backgroundBitmap;
	private Bitmap buttonBitmap;
	private Bitmap deckBitmap;
	private Bitmap recycleActiveBitmap;
	private Bitmap dominoBgBitmap;
	private Bitmap scoreBgBitmap;
	private Bitmap scoreDominoBitmap;
	private Bitmap logoBitmap;
	private Bitmap totalsBitmap;
	private Bitmap chooseSideArrowBitmap;
	private Bitmap chooseSideArrowUpBitmap;

	private Bitmap chooseSideArrowLeftBitmap;
	private Bitmap chooseSideArrowRightBitmap;

	private Bitmap movePlayerArrowBitmap;
	/**
	 * Height of the surface minus GameView's screen height, set in initDisplay. It shifts the
	 * background down and moves the table's vertical centre.
	 */
	private int bannerOffsetY = 0;

	private Domino selectedDomino;
	/**
	 * Screen point where the first tile's joint sits. Both table layouts grow outward from it,
	 * initLevel recentres it, and onScroll shifts it to pan the table.
	 */
	private int startDominoX = 100;
	private int startDominoY = 100;

	/**
	 * Current turn phase. setMoveState is the path that also starts AI moves and settles passes;
	 * assigning the field directly skips those steps, as the MS_MY_GET_DOMINO case in setMoveState
	 * does on purpose.
	 */
	public int stateMove = MS_MY_MOVE;
	private int stateGameOver = GM_YOU_WIN;
	/**
	 * X of the first tile in the hand strip. onScroll keeps it between 3 and canvasW minus the
	 * hand's full width, and fillMyDominoes lays tiles out from it.
	 */
	private int myDominoX = 0;
	private int myDominoY = 0;
	private int deckTextOffsetX;
	private int deckTextOffsetY;
	private int scoreNameY = 15;
	private int scoreDominoX;
	private int scorePlayerNameX;
	private int scorePlayersX;
	private int gameType = GAME_BLOCK;
	/**
	 * Match target read from settings. A total at or above it makes initLevel start a fresh match,
	 * and makes drawGameOver name a winner instead of showing the part-over text.
	 */
	private int gameOverPoints = 100;

	private Context context;
	private GameView gameView;
	private SettingsManager settingsManager;
	private AIManager aiManager;

	private TextPaintObject gmPartOver;
	private TextPaintObject gmTap;
	private TextPaintObject gmTitle;

	private int gmTitleScoreX;
	private int gmTitleTotalX;
	private String gmTitleScoreString;
	private String gmTitleTotalString;
	private int gmLineOffset;

	// popup text
	private String showPopupText;
	/**
	 * While true, drawPlayState shows showPopupText in place of the turn hint for 7 frames,
	 * counted by showTextPopupInd. At the 100 ms loop sleep that is a little over 0.7 s.
	 */
	private boolean showTextPopup;
	private int showTextPopupInd;

	// drawpaint
	private Paint selectSidePaint;
	private Paint gamePaint;
	private Paint scorePaint;
	private Paint menuPaint;
	private Paint gameOverPaint;

	private Board board;

	private VButton drawButton;
	private VButton recycle;

	private ArrayList<DominoButton> myDominoes;

	/**
	 * When set, hand tiles that board.canMove rejects get the selected flag in
	 * setActiveMyDominoes.
	 */
	private boolean highlightMoves;

	private GestureDetector gestureDetector;

	private SoundPool player;
	private boolean isSoundEnabled;

	public int audioStreamPutDomino;
	public int audioStreamDrawDomino;
	public int audioStreamGameOver;

	/**
	 * Set by the Menu button and exposed through isBackToMenu; nothing in this class clears it.
	 */
	private boolean backToMenu;

	private SelectedAnim animationScore;

	public GameController(GameView gameview, SurfaceHolder surfaceHolder, Context context) {
		this.gameView = gameview;
		this.mSurfaceHolder = surfaceHolder;
		this.context = context;
		// Routes gestures to this class's listener methods. onTouchEvent feeds it only in
		// STATE_PLAY.
		gestureDetector = new GestureDetector(context, this);
		settingsManager = new SettingsManager(context);

		// Dimension resources come back in pixels as floats and are truncated to int for the score
		// and deck layout.
		deckTextOffsetX = (int) context.getResources().getDimension(R.dimen.deck_x);
		deckTextOffsetY = (int) context.getResources().getDimension(R.dimen.deck_y);
		scoreNameY = (int) context.getResources().getDimension(R.dimen.score_y);
		scorePlayerNameX = (int) context.getResources().getDimension(R.dimen.score_pl_x);
		scoreDominoX = (int) context.getResources().getDimension(R.dimen.score_dom_x);
		scorePlayersX = (int) context.getResources().getDimension(R.dimen.score_x);
		gmPartOver = new TextPaintObject();
		gmPartOver.setText(context.getString(R.string.gm_part_over));
		gmPartOver.setColor(context.getResources().getColor(R.color.gm_partover_color));
		gmPartOver.setSize(context.getResources().getDimension(R.dimen.gm_partover_size));
		gmPartOver.setY(context.getResources().getDimension(R.dimen.gm_partover_y));

		gmTap = new TextPaintObject();
		gmTap.setText(context.getString(R.string.gm_tap));
		gmTap.setColor(context.getResources().getColor(R.color.gm_tap_color));
		gmTap.setSize(context.getResources().getDimension(R.dimen.gm_tap_size));
		gmTap.setY(context.getResources().getDimension(R.dimen.gm_tap_y));

		gmTitle = new TextPaintObject();
		gmTitle.setText(context.getString(R.string.gm_title_player));
		gmTitle.setColor(context.getResources().getColor(R.color.gm_title_color));
		gmTitle.setSize(context.getResources().getDimension(R.dimen.gm_title_size));
		gmTitle.setY(context.getResources().getDimension(R.dimen.gm_title_y));
		gmTitle.setX(context.getResources().getDimension(R.dimen.gm_title_x));

		gmTitleScoreX = (int) context.getResources().getDimension(R.dimen.gm_title_score_x);
		gmTitleTotalX = (int) context.getResources().getDimension(R.dimen.gm_title_total_x);

		gmTitleScoreString = context.getString(R.string.gm_title_score);
		gmTitleTotalString = context.getString(R.string.gm_title_total);
		gmLineOffset = (int) context.getResources().getDimension(R.dimen.gm_line_offset);

		selectSidePaint = new Paint();
		selectSidePaint.setAntiAlias(true);
		selectSidePaint.setStrokeWidth(2);
		selectSidePaint.setColor(0xFFF7941D);
		selectSidePaint.setStyle(Style.STROKE);

		gamePaint = new Paint();
		gamePaint.setAntiAlias(true);
		gamePaint.setStrokeWidth(1);
		gamePaint.setStyle(Style.FILL);
		gamePaint.setColor(Color.WHITE);
		gamePaint.setTextSize(context.getResources().getDimension(R.dimen.game_font));

		scorePaint = new Paint();
		scorePaint.setAntiAlias(true);
		scorePaint.setStrokeWidth(1);
		scorePaint.setStyle(Style.FILL);
		scorePaint.setColor(Color.WHITE);
		scorePaint.setTextSize(context.getResources().getDimension(R.dimen.score_font_size));

		menuPaint = new Paint();
		menuPaint.setAntiAlias(true);
		menuPaint.setStrokeWidth(1);
		menuPaint.setColor(0xFF000000);
		menuPaint.setStyle(Style.FILL);
		menuPaint.setTypeface(Typeface.SERIF);
		menuPaint.setTextSize(context.getResources().getDimension(R.dimen.menu_pause_font_size));

		gameOverPaint = new Paint();
		gameOverPaint.setAntiAlias(true);
		gameOverPaint.setStrokeWidth(1);
		// Placeholder size only: drawGameOver sets the size and colour from the TextPaintObjects
		// before each text it draws.
		gameOverPaint.setTextSize(22);
		gameOverPaint.setColor(Color.WHITE);
		gameOverPaint.setStyle(Style.FILL);

		// The AI manager gets this controller. The sound, target score and highlight settings are
		// read once here, so later changes to the settings need a new controller.
		aiManager = new AIManager(this);
		isSoundEnabled = settingsManager.getSound();
		gameOverPoints = settingsManager.getMaxScore();
		highlightMoves = settingsManager.getHighMoves();

		vContinue.setOnClickListener(new OnTouchListener() {

			@Override
			public void onPressed(VButton button) {
				setStateGame(STATE_PLAY);
			}
		});
		// The label shows the action a tap performs, so while sound is on the button offers to
		// turn it off.
		if (isSoundEnabled) {
			vSound.setButtonName(context.getString(R.string.sound_off));
		} else {
			vSound.setButtonName(context.getString(R.string.sound_on));
		}
		vSound.setOnClickListener(new OnTouchListener() {

			@Override
			public void onPressed(VButton button) {
				// The new choice is written to settings at once, so it survives the session even
				// if the round is never saved.
				isSoundEnabled = !isSoundEnabled;
				settingsManager.setSound(isSoundEnabled);
				if (isSoundEnabled) {
					vSound.setButtonName(context.getString(R.string.sound_off));
				} else {
					vSound.setButtonName(context.getString(R.string.sound_on));
				}

			}
		});

		vMenu.setOnClickListener(new OnTouchListener() {

			@Override
			public void onPressed(VButton button) {
				// The flag is raised first, then onStop saves the board; onStop saves only in
				// STATE_PLAY or STATE_PAUSE, and this button is reachable only from pause.
				backToMenu = true;
				onStop();

			}
		});
		drawButton = new VButton(null);
		drawButton.setOnClickListener(new VButton.OnTouchListener() {
			@Override
			public void onPressed(VButton button) {
				// In the draw variant a tap is accepted in any turn phase; in other variants only
				// while the player is forced to draw. Each accepted tap takes one tile from the
				// deck into the hand and rebuilds the hand buttons.
				if (stateMove == MS_MY_GET_DOMINO || gameType == GAME_DRAW) {
					Domino domino = board.getDominoFromRecycle();
					if (domino != null) {
						board.getMy().add(domino);
						playSound(audioStreamDrawDomino);
						fillMyDominoes();
						// Draw variant: the player may keep drawing until the deck is empty. At
						// that point the button hides, and the player passes if the hand still has
						// no legal tile.
						if (gameType == GAME_DRAW) {
							if (board.getRecycle().isEmpty()) {
								if (!board.canMove(board.getMy())) {
									setMoveState(GameController.MS_MY_PASS);
								}
								drawButton.setLayer1(null);
							}
						} else if (gameType == GAME_MUGGINS) {
							// Muggins variant: drawing stops either when the deck empties, with a
							// pass if still stuck, or as soon as the hand holds a playable tile.
							// In that case MS_MY_MOVE is re-entered, and since canMove now
							// succeeds it changes nothing else.
							if (board.getRecycle().isEmpty()) {
								if (!board.canMove(board.getMy())) {
									setMoveState(GameController.MS_MY_PASS);
								}
								drawButton.setLayer1(null);
							}
							if (board.canMove(board.getMy())) {
								drawButton.setLayer1(null);
								setMoveState(GameController.MS_MY_MOVE);
							}
						}
					} else {
						drawButton.setLayer1(null);
						if (gameType == GAME_DRAW || gameType == GAME_MUGGINS) {
							if (!board.canMove(board.getMy())) {
								setMoveState(GameController.MS_MY_PASS);
							}
						}
					}
				}
			}
		});
		recycle = new VButton(null);
		// Floating score text started by showMugginsScore and drawn every play frame.
		animationScore = new SelectedAnim(new Paint());

	}

	private void initSound() {

		try {
			// The SoundPool mixes up to 5 streams on the music stream. The values kept are the
			// sound ids from load, which playSound hands to play. Any failure turns sound off for
			// this session without changing the saved setting.
			player = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
			audioStreamDrawDomino = player.load(context, R.raw.draw_domino, 1);
			audioStreamPutDomino = player.load(context, R.raw.put_domino, 1);
			audioStreamGameOver = player.load(context, R.raw.lose, 1);
		} catch (Exception e) {
			isSoundEnabled = false;

		}

	}

	private void initDisplay(int width, int height) {
		canvasW = width;
		canvasH = height;
		// For example, a 800 px surface on a 750 px screen height gives a 50 px offset.
		bannerOffsetY = height - gameView.getScreenHeight();

	}

	/**
	 * STATE_INIT makes the render thread draw the wait screen until initLevel switches to
	 * STATE_PLAY. The thread starts here, before onShow has laid anything out.
	 */
	public void onInit() {
		this.setStateGame(STATE_INIT);
		startThread();

	}

	/**
	 * Needs surfaceChanged to have set the canvas size, and every bitmap and the board to be set,
	 * because init reads them directly.
	 */
	public void onShow() {
		initSound();
		init();

	}

	private void init() {

		// The menu block is centred on three button heights, not counting the 10 px gaps. With
		// canvasH 480 and a 60 px button, vy is 150 and the buttons sit at 150, 220 and 290.
		int vx = (canvasW - buttonBitmap.getWidth()) / 2;
		int vy = (canvasH - buttonBitmap.getHeight() * 3) / 2;
		int vw = buttonBitmap.getWidth();
		int vh = buttonBitmap.getHeight();
		int gapY = 10;
		vContinue.setWidth(vw);
		vSound.setWidth(vw);
		vMenu.setWidth(vw);
		vContinue.setHeight(vh);
		vSound.setHeight(vh);
		vMenu.setHeight(vh);

		vContinue.setX(vx);
		vSound.setX(vx);
		vMenu.setX(vx);
		vContinue.setY(vy);
		vSound.setY(buttonBitmap.getHeight() + vy + gapY);
		vMenu.setY(buttonBitmap.getHeight() * 2 + vy + gapY * 2);

		vContinue.setLayer1(buttonBitmap);
		vMenu.setLayer1(buttonBitmap);
		vSound.setLayer1(buttonBitmap);

		vContinue.setPaint(menuPaint);
		vMenu.setPaint(menuPaint);
		vSound.setPaint(menuPaint);

		recycle.setLayer1(deckBitmap);
		recycle.setX(0);
		recycle.setY(0);
		recycle.setWidth(deckBitmap.getWidth());
		recycle.setHeight(deckBitmap.getHeight());

		drawButton.setLayer1(null);
		// Centres the draw button in the gap between the deck at the left and the score panel at
		// the right. With width 800, score panel 200, active deck 80 and deck 100: 100 + (800 -
		// 200 - 80 - 100) / 2 = 310.
		drawButton.setX(deckBitmap.getWidth() + (canvasW - scoreBgBitmap.getWidth() - recycleActiveBitmap.getWidth() - deckBitmap.getWidth()) / 2);
		drawButton.setY((deckBitmap.getHeight() - recycleActiveBitmap.getHeight()) / 2);
		drawButton.setWidth(recycleActiveBitmap.getWidth());
		drawButton.setHeight(recycleActiveBitmap.getHeight());
		startDominoX = canvasW / 2;
		// The hand row sits 15 px below the top of the hand background strip.
		myDominoY = canvasH - dominoBgBitmap.getHeight() + 15;
		// Reset so the first round of a session starts with the player's move.
		stateGameOver = GM_YOU_WIN;
		initLevel();

	}

	private synchronized void initLevel() {

		// Centres the table vertically in the space below the score panel. With canvasH 480, panel
		// 60, offset 0 and dominoW 40: (480 + 60 + 0 - 80) / 2 = 230.
		startDominoY = (canvasH + scoreBgBitmap.getHeight() + bannerOffsetY - board.dominoW * 2) / 2;
		startDominoX = canvasW / 2;
		// Seeds the end rectangles so scroll and arrow checks have values before a table frame has
		// been drawn.
		n1Rect.bottom = startDominoY;
		n2Rect.top = startDominoY;
		nUpRect.top = startDominoY;
		nDownRect.top = startDominoY;
		myDominoX = 3;
		board.setNumAi(aiManager.getNumAi());
		// Any total at or above the target means the match is over: the board is reset for a new
		// match and any saved position is discarded.
		if (board.getScoreMy() >= gameOverPoints || board.getScoreAi() >= gameOverPoints || board.getScoreAi2() >= gameOverPoints || board.getScoreAi3() >= gameOverPoints) {
			board.initGame();
			settingsManager.setRestoredState(false);
		}
		// A saved position is restored along with its AI count and variant, and the restore flag
		// is cleared so it is used once. A read failure falls back to a fresh game through
		// initGame.
		if (settingsManager.getRestoredState()) {
			try {
				settingsManager.readBoard(board);
				aiManager.setNumAi(settingsManager.getNumAi());
				board.setNumAi(aiManager.getNumAi());
				gameType = board.getGameType();
				settingsManager.setRestoredState(false);
			} catch (Exception e) {
				board.initGame();
				settingsManager.setRestoredState(false);

			}

		} else {
			// Without a saved position a new round is dealt for the current AI count and variant.
			board.initLevel(aiManager.getNumAi(), gameType);
		}

		// In the draw variant the deck button is active from the first turn; otherwise
		// setMoveState or a failed tap turns it on when needed.
		if (gameType == GAME_DRAW) {
			drawButton.setLayer1(recycleActiveBitmap);
		} else {
			drawButton.setLayer1(null);
		}
		aiManager.initLevel();
		showTextPopup = false;
		// Must come before setMoveState, which ignores every call unless stateGame is STATE_PLAY.
		setStateGame(STATE_PLAY);
		if (stateGameOver != GM_YOU_WIN && stateGameOver != GM_BLOCK) {
			this.setMoveState(MS_AI_MOVE);
		} else {
			this.setMoveState(MS_MY_MOVE);
		}
		// Rebuilt after setMoveState so the new hand is highlighted as well; the highlight in
		// MS_MY_MOVE acts on the previous hand list.
		fillMyDominoes();
	}

	private void fillMyDominoes() {
		// A new list replaces the old one each time, so the render thread keeps iterating whatever
		// list it already holds. Tile i sits at myDominoX + i * (width + 3): with width 40 and
		// myDominoX 3, tile 2 is at 89. Taps and scrolling use board.dominoW, so they line up only
		// while it equals the bitmap width.
		myDominoes = new ArrayList<DominoButton>();
		for (int i = 0; i < board.getMy().size(); i++) {
			Domino d = board.getMy().get(i);
			DominoButton db = new DominoButton(d);
			Bitmap b = dominoBitmap.get(getDominoIndex(d));
			db.setLayer1(b);
			db.setWidth(b.getWidth());
			db.setHeight(b.getHeight());
			db.setX(myDominoX + db.getWidth() * i + i * 3);
			db.setY(myDominoY);
			myDominoes.add(db);
		}
		if (highlightMoves) {
			setActiveMyDominoes();
		}
	}

	private void setActiveMyDominoes() {
		if (myDominoes != null) {
			for (DominoButton dom : myDominoes) {
				// The flag is true for each hand tile that board.canMove rejects.
				dom.setSelected(!board.canMove(dom.getDomino()));
			}
		}
	}

	/**
	 * Returns 0 when the tile was placed, 1 when it cannot be played, and 2 when the player must
	 * choose a side. Direction 0 lets Board pick the end; callers pass 1 for the n1 end, 2 for n2,
	 * 3 for up and 4 for down.
	 */
	public int makeMove(Domino domino, int direction) {
		if (board.canMove(domino)) {
			// While the table holds at most one tile there is no side to choose, so the tile goes
			// down with direction 0.
			if (board.getBoard().size() <= 1) {
				board.putDominoToBoard(domino, 0);
				return 0;
			}

			if (direction == 0) {
				// Muggins asks Board which ends fit: none gives 1, several give 2, exactly one
				// falls through to placement with direction 0.
				if (gameType == GAME_MUGGINS) {
					int[] parts = board.canMoveParts(domino);
					if (parts == null) {
						return 1;
					}
					if (parts.length > 1) {
						return 2;
					}
				} else {
					// Outside muggins the choice is ambiguous only when the tile matches both open
					// ends. With ends 3 and 5, a 5-3 tile returns 2 while a 5-6 tile is placed
					// directly.
					if ((board.getN1() == domino.getN1() && board.getN2() == domino.getN2()) || (board.getN2() == domino.getN1() && board.getN1() == domino.getN2())) {
						return 2;
					}
				}
			}
			board.putDominoToBoard(domino, direction);
			return 0;
		}
		return 1;
	}

	public void showMugginsScore(int who) {
		// The open-end sum counts only when it is a positive multiple of 5: 15 scores +15, while
		// 12 or 0 score nothing. who is 0 for the player and 1 to 3 for the AIs in seat order.
		int score = board.getMugginsScore();
		Log.i("sasa", "score: " + score);
		if (score % 5 == 0) {
			if (score / 5 > 0) {
				switch (who) {
				case 0:
					board.setScoreMy(board.getScoreMy() + score);
					showPopupText = "You scored +" + score;
					break;
				case 1:
					board.setScoreAi(board.getScoreAi() + score);
					showPopupText = board.getAiName() + " scored +" + score;
					break;
				case 2:
					board.setScoreAi2(board.getScoreAi2() + score);
					showPopupText = board.getAi2Name() + " scored +" + score;
					break;
				case 3:
					board.setScoreAi3(board.getScoreAi3() + score);
					showPopupText = board.getAi3Name() + " scored +" + score;
					break;
				}

				// The score animation starts 50 px above the hand background, at the right edge of
				// the canvas.
				int y = (canvasH - dominoBgBitmap.getHeight()) - 50;

				animationScore.start(showPopupText, canvasW, y);
			}
		}
	}

	@Override
	public void run() {
		// Each pass draws first and then checks for an end of round, so the frame that ends a
		// round still shows play. Later checks overwrite stateGameOver: if the board is blocked
		// and the second AI's hand is empty, the outcome is GM_AI_WIN. setStateGame scores only on
		// the first PLAY to GAME_OVER change, so repeated calls in one pass score once.
		while (running) {
			draw();

			if (stateGame == STATE_PLAY) {
				if (gameType == GAME_DRAW) {
					if (board.getRecycle().isEmpty()) {
						drawButton.setLayer1(null);
					}
				}
				if (board.isBlock()) {
					this.setStateGame(STATE_GAME_OVER);
					stateGameOver = GM_BLOCK;
				} else if (board.getMy().isEmpty()) {
					this.setStateGame(STATE_GAME_OVER);
					stateGameOver = GM_YOU_WIN;
				} else if (board.getAi().isEmpty()) {
					this.setStateGame(STATE_GAME_OVER);
					stateGameOver = GM_AI_WIN;
				}

				// Extra AI hands are checked only for seats that are in play.
				if (aiManager.getNumAi() >= 2) {
					if (board.getAi2().isEmpty()) {
						this.setStateGame(STATE_GAME_OVER);
						stateGameOver = GM_AI_WIN;
					}
				}
				if (aiManager.getNumAi() == 3) {
					if (board.getAi3().isEmpty()) {
						this.setStateGame(STATE_GAME_OVER);
						stateGameOver = GM_AI_WIN;
					}
				}

				// Draw variant with an empty deck: the round ends as blocked only when every
				// seated player is stuck.
				if (gameType == GAME_DRAW) {
					if (board.getRecycle().isEmpty()) {
						if (!board.canMove(board.getMy()) && !board.canMove(board.getAi())) {
							if (aiManager.getNumAi() == 2) {
								if (!board.canMove(board.getAi2())) {
									this.setStateGame(STATE_GAME_OVER);
								}
							} else if (aiManager.getNumAi() == 3) {
								if (!board.canMove(board.getAi2()) && !board.canMove(board.getAi3())) {
									this.setStateGame(STATE_GAME_OVER);
								}
							} else {
								this.setStateGame(STATE_GAME_OVER);
							}

							stateGameOver = GM_BLOCK;
						}

					}
				}

			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
		}
		// After running goes false the thread waits briefly and then releases its resources itself
		// through clearData.
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
		}
		clearData();
	}

	/**
	 * x of -1 centres the text. The outer outline adds 10 px on each side and 5 px above and
	 * below; the fill sits 2 px inside it. The paint's colour and style are changed, so callers
	 * pass a copy to keep scorePaint intact.
	 */
	private void drawWindow(Canvas canvas, String text, int x, int y, Paint paint) {
		int allTextWidth = (int) paint.measureText(text);
		paint.setAntiAlias(true);
		if (x == -1) {
			x = (canvasW - allTextWidth) / 2;
		}
		RectF rect = new RectF(x - 10, y - 5, x + allTextWidth + 10, y + paint.getTextSize() + 5);
		RectF rect2 = new RectF(rect.left + 2, rect.top + 2, rect.right - 2, rect.bottom - 2);
		paint.setColor(0xffffffff);
		paint.setStyle(Style.STROKE);
		canvas.drawRoundRect(rect, 5, 5, paint);
		paint.setColor(0xff5cad1b);
		paint.setStyle(Style.FILL_AND_STROKE);
		canvas.drawRoundRect(rect2, 5, 5, paint);
		paint.setColor(0xff000000);
		canvas.drawText(text, x, y + paint.getTextSize() - paint.descent(), paint);

	}

	/**
	 * Splits on spaces and newlines; a word that would push the line past width starts a new line.
	 * A space is appended so the last word is flushed inside the loop. For "aa bb cc", where only
	 * "aa bb" fits, the result is "aa bb " and "cc ", and lines keep their trailing spaces.
	 */
	public ArrayList<String> wrap(String str, Paint p, int width) {
		str = str + " ";
		ArrayList<String> lines = new ArrayList<String>();
		String tempStr = "";
		String tempWord = "";
		char[] chars = str.toCharArray();
		int i = 0;
		do {
			if ((chars[i] != ' ') && (chars[i] != '\n')) {
				tempWord = tempWord + chars[i];
			} else {
				if ((p.measureText(tempStr + tempWord) > width) || (chars[i] == '\n')) {
					if (chars[i] != '\n') {
						lines.add(tempStr);
						tempStr = tempWord + " ";
					} else {
						lines.add(tempStr + tempWord);
						tempStr = "";
					}
				} else {
					tempStr = tempStr + tempWord + " ";
				}
				tempWord = "";
			}
			i++;
		} while (i != chars.length);
		lines.add(tempStr + tempWord);
		return lines;
	}

	private void draw() {
		Canvas canvas = null;
		try {
			// lockCanvas gives null while the surface is unavailable, and that frame is skipped.
			// The finally block posts every locked canvas even when drawing throws.
			canvas = mSurfaceHolder.lockCanvas();
			if (canvas == null) {
				return;
			}
			drawBackground(canvas);
			switch (stateGame) {
			case STATE_INIT:
				drawWait(canvas);
				break;
			case STATE_PLAY:
				drawPlayState(canvas);
				break;
			case STATE_GAME_OVER:
				drawGameOver(canvas);
				break;
			case STATE_PAUSE:
				drawPause(canvas);
				break;

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (canvas != null) {
				mSurfaceHolder.unlockCanvasAndPost(canvas);
			}
		}
	}

	private void drawGameOver(Canvas canvas) {
		// The logo and totals panel are centred as one block. The logo is drawn after the panel,
		// 20 px lower, so it overlaps the panel's top.
		int y = (canvasH - logoBitmap.getHeight() - totalsBitmap.getHeight()) / 2;
		int x = (canvasW - totalsBitmap.getWidth()) / 2;
		int totalY = y + logoBitmap.getHeight();
		canvas.drawBitmap(totalsBitmap, x, totalY, null);
		canvas.drawBitmap(logoBitmap, (canvasW - logoBitmap.getWidth()) / 2, y + 20, null);
		// While no total has reached the target only the part-over text shows; otherwise the
		// highest total wins.
		if (board.getScoreMy() < gameOverPoints && board.getScoreAi() < gameOverPoints && board.getScoreAi2() < gameOverPoints && board.getScoreAi3() < gameOverPoints) {
			gameOverPaint.setTextSize(gmPartOver.getSize());
			gameOverPaint.setColor(gmPartOver.getColor());
			canvas.drawText(gmPartOver.getText(), (canvasW - gameOverPaint.measureText(gmPartOver.getText())) / 2, totalY + gmPartOver.getY() + gameOverPaint.getTextSize(), gameOverPaint);
		} else {
			String name = "You";
			int max = board.getScoreMy();
			// Strict comparisons keep the earlier row on a tie, so the player wins a tie with any
			// AI.
			if (board.getScoreAi() > max) {
				name = board.getAiName();
				max = board.getScoreAi();
			}
			if (aiManager.getNumAi() >= 2 && board.getScoreAi2() > max) {
				name = board.getAi2Name();
				max = board.getScoreAi2();
			}
			if (aiManager.getNumAi() == 3 && board.getScoreAi3() > max) {
				name = board.getAi3Name();
				max = board.getScoreAi3();
			}
			name = "Winner: " + name;
			gameOverPaint.setTextSize(gmPartOver.getSize());
			gameOverPaint.setColor(gmPartOver.getColor());

			canvas.drawText(name, (canvasW - gameOverPaint.measureText(name)) / 2, totalY + gmPartOver.getY() + gameOverPaint.getTextSize(), gameOverPaint);
		}
		gameOverPaint.setTextSize(gmTap.getSize());
		gameOverPaint.setColor(gmTap.getColor());
		canvas.drawText(gmTap.getText(), (canvasW - gameOverPaint.measureText(gmTap.getText())) / 2, totalY + gmTap.getY() + gameOverPaint.getTextSize(), gameOverPaint);
		gameOverPaint.setTextSize(gmTitle.getSize());
		gameOverPaint.setColor(gmTitle.getColor());
		// Names are right-aligned so they end at the title's x offset inside the panel, and the
		// score and total columns start at fixed offsets.
		canvas.drawText(gmTitle.getText(), (int) (x + gmTitle.getX() - gameOverPaint.measureText(gmTitle.getText())), totalY + gmTitle.getY() + gameOverPaint.getTextSize(), gameOverPaint);

		canvas.drawText(gmTitleScoreString, gmTitleScoreX + x, totalY + gmTitle.getY() + gameOverPaint.getTextSize(), gameOverPaint);
		canvas.drawText(gmTitleTotalString, gmTitleTotalX + x, totalY + gmTitle.getY() + gameOverPaint.getTextSize(), gameOverPaint);
		gameOverPaint.setColor(Color.GRAY);
		// The first separator sits 1.5 text heights below the title position, and each player row
		// below it takes 2 text heights.
		int lineY = (int) (totalY + gmTitle.getY() + gameOverPaint.getTextSize() * 1.5f);
		canvas.drawLine(gmLineOffset + x, lineY, totalsBitmap.getWidth() + x - gmLineOffset, lineY, gameOverPaint);
		// you
		gameOverPaint.setColor(Color.WHITE);
		drawGMScore(canvas, lineY, "You", (int) (x + gmTitle.getX() - gameOverPaint.measureText("You")), board.getMatchScoreMy(), x + gmTitleScoreX, board.getScoreMy(), x + gmTitleTotalX, gameOverPaint);

		lineY = (int) (lineY + gameOverPaint.getTextSize() * 2);
		canvas.drawLine(gmLineOffset + x, lineY, totalsBitmap.getWidth() + x - gmLineOffset, lineY, gameOverPaint);
		// ai1
		drawGMScore(canvas, lineY, board.getAiName(), (int) (x + gmTitle.getX() - gameOverPaint.measureText(board.getAiName())), board.getMatchScoreAi(), x + gmTitleScoreX, board.getScoreAi(),
				x + gmTitleTotalX, gameOverPaint);

		lineY = (int) (lineY + gameOverPaint.getTextSize() * 2);
		canvas.drawLine(gmLineOffset + x, lineY, totalsBitmap.getWidth() + x - gmLineOffset, lineY, gameOverPaint);
		// ai2
		if (aiManager.getNumAi() >= 2) {
			drawGMScore(canvas, lineY, board.getAi2Name(), (int) (x + gmTitle.getX() - gameOverPaint.measureText(board.getAi2Name())), board.getMatchScoreAi2(), x + gmTitleScoreX, board.getScoreAi2(),
					x + gmTitleTotalX, gameOverPaint);

			lineY = (int) (lineY + gameOverPaint.getTextSize() * 2);
			canvas.drawLine(gmLineOffset + x, lineY, totalsBitmap.getWidth() + x - gmLineOffset, lineY, gameOverPaint);
		}
		// ai3
		if (aiManager.getNumAi() == 3) {
			drawGMScore(canvas, lineY, board.getAi3Name(), (int) (x + gmTitle.getX() - gameOverPaint.measureText(board.getAi3Name())), board.getMatchScoreAi3(), x + gmTitleScoreX, board.getScoreAi3(),
					x + gmTitleTotalX, gameOverPaint);

			lineY = (int) (lineY + gameOverPaint.getTextSize() * 2);
			canvas.drawLine(gmLineOffset + x, lineY, totalsBitmap.getWidth() + x - gmLineOffset, lineY, gameOverPaint);

		}

	}

	private void drawGMScore(Canvas canvas, int y, String name, int nameX, int score, int scoreX, int totalScore, int totalX, Paint paint) {
		paint.setColor(Color.WHITE);
		canvas.drawText(name, nameX, y + paint.getTextSize() + paint.descent(), paint);
		paint.setColor(Color.BLACK);
		// Positive round scores get a plus sign; zero and negatives print as they are, so 5 shows
		// "+5" and 0 shows "0".
		String scoreText = "" + (score > 0 ? "+" : "") + score;
		canvas.drawText(scoreText, scoreX, y + paint.getTextSize() + paint.descent(), paint);
		String totalText = "" + totalScore;
		paint.setColor(Color.WHITE);
		canvas.drawText(totalText, totalX, y + paint.getTextSize() + paint.descent(), paint);
	}

	private void drawWait(Canvas canvas) {
		for (int i = 0; i < 2; i++) {
			Paint p = new Paint();

			p.setAntiAlias(true);
			p.setColor(Color.WHITE);
			p.setTextSize(15);
			canvas.drawColor(Color.BLACK);
			String text = "Wait...";
			canvas.drawText(text, (canvas.getWidth() - p.measureText(text)) / 2, canvas.getHeight() / 2, p);
		}

	}

	private void drawPause(Canvas canvas) {
		// Dims the play background with black at alpha 0xA0 of 0xFF, then draws the three menu
		// buttons over it.
		drawBackground(canvas);
		canvas.drawColor(0xA0000000);
		vContinue.onDraw(canvas);
		vSound.onDraw(canvas);
		vMenu.onDraw(canvas);

	}

	private void drawBackground(Canvas canvas) {
		canvas.drawColor(0xff036240);
		canvas.drawBitmap(backgroundBitmap, 0, bannerOffsetY, null);
	}

	private void drawPlayState(Canvas canvas) {
		canvas.save();
		drawButton.onDraw(canvas);
		recycle.onDraw(canvas);

		String remain = String.valueOf(board.getRecycle().size());
		// The remaining-deck count is drawn on the deck image, offset by the deck_x and deck_y
		// dimensions.
		canvas.drawText(remain, recycle.getX() + deckTextOffsetX, recycle.getY() + gamePaint.getTextSize() + gamePaint.descent() + deckTextOffsetY, gamePaint);

		int scoreX = canvasW - scoreBgBitmap.getWidth();
		canvas.drawBitmap(scoreBgBitmap, scoreX, 0, null);
		// The arrow marks the player's name in every human phase, since those phases are numbered
		// 0 to 3.
		if (stateMove <= MS_MY_PASS) {
			canvas.drawBitmap(movePlayerArrowBitmap, scorePlayerNameX + scoreX - scorePaint.measureText("My") - movePlayerArrowBitmap.getWidth(), scoreNameY
					+ movePlayerArrowBitmap.getHeight() / 2, null);
		}
		this.drawScoreLine(canvas, scoreX, scoreNameY, "My", board.getScoreMy(), board.getMy().size());
		if (stateMove == MS_AI_MOVE) {
			// AI rows are one text height apart in seat order, so the arrow's row follows
			// getCurrentAiMove from 1 to 3.
			switch (aiManager.getCurrentAiMove()) {
			case 1:
				canvas.drawBitmap(movePlayerArrowBitmap, scorePlayerNameX + scoreX - scorePaint.measureText(board.getAiName()) - movePlayerArrowBitmap.getWidth(), (int) (scoreNameY
						+ scorePaint.getTextSize() + movePlayerArrowBitmap.getHeight() / 2), null);

				break;
			case 2:
				canvas.drawBitmap(movePlayerArrowBitmap, scorePlayerNameX + scoreX - scorePaint.measureText(board.getAi2Name()) - movePlayerArrowBitmap.getWidth(), (int) (scoreNameY
						+ scorePaint.getTextSize() * 2 + movePlayerArrowBitmap.getHeight() / 2), null);

				break;
			case 3:
				canvas.drawBitmap(movePlayerArrowBitmap, scorePlayerNameX + scoreX - scorePaint.measureText(board.getAi3Name()) - movePlayerArrowBitmap.getWidth(), (int) (scoreNameY
						+ scorePaint.getTextSize() * 3 + movePlayerArrowBitmap.getHeight() / 2), null);

				break;
			}
		}
		this.drawScoreLine(canvas, scoreX, (int) (scoreNameY + scorePaint.getTextSize()), board.getAiName(), board.getScoreAi(), board.getAi().size());
		if (aiManager.getNumAi() >= 2) {
			this.drawScoreLine(canvas, scoreX, (int) (scoreNameY + scorePaint.getTextSize() * 2), board.getAi2Name(), board.getScoreAi2(), board.getAi2().size());
		}
		if (aiManager.getNumAi() == 3) {
			this.drawScoreLine(canvas, scoreX, (int) (scoreNameY + scorePaint.getTextSize() * 3), board.getAi3Name(), board.getScoreAi3(), board.getAi3().size());
		}

		// Muggins switches to the four-armed layout only once an opening tile exists and is a
		// double; otherwise every variant uses the snake layout.
		if (gameType == GAME_MUGGINS) {
			if (board.getFirst() != null && board.isFirstDouble()) {
				drawMugginsTable(canvas);

			} else {
				drawTable(canvas);
			}
		} else {
			drawTable(canvas);
		}
		// The popup takes priority over the turn hint, and both are centred just above the hand
		// strip.
		int yoff = (int) scorePaint.getTextSize() + 10;
		if (showTextPopup) {
			if (showTextPopupInd < 7) {
				drawWindow(canvas, showPopupText, -1, canvasH - dominoBgBitmap.getHeight() - yoff, new Paint(scorePaint));
				showTextPopupInd++;
			} else {
				showTextPopup = false;
				showTextPopupInd = 0;
			}
		} else {
			if (stateMove == MS_MY_MOVE) {
				drawWindow(canvas, "Your turn", -1, canvasH - dominoBgBitmap.getHeight() - yoff, new Paint(scorePaint));
			} else if (stateMove == MS_MY_SELECT_PART) {
				drawWindow(canvas, "Select side", -1, canvasH - dominoBgBitmap.getHeight() - yoff, new Paint(scorePaint));
			} else if (stateMove == MS_MY_GET_DOMINO) {
				// In the forced-draw phase the hint changes once the hand holds a playable tile,
				// which can happen after a draw.
				if (board.canMove(board.getMy())) {
					drawWindow(canvas, "You can play a tile", -1, canvasH - dominoBgBitmap.getHeight() - yoff, new Paint(scorePaint));
				} else {
					drawWindow(canvas, "Draw from deck", -1, canvasH - dominoBgBitmap.getHeight() - yoff, new Paint(scorePaint));
				}

			}
		}

		// Scroll hint arrows, based on the end rectangles from the table drawn earlier in this
		// frame. In the cross layout all four ends are checked; the snake layout scrolls only
		// vertically, so only its two ends are checked.
		if (gameType == GAME_MUGGINS && board.isFirstDouble()) {

			if (n2Rect.right > canvasW) {
				canvas.drawBitmap(chooseSideArrowLeftBitmap, 0, canvasH / 2, null);
			}
			if (n1Rect.left < 0) {
				canvas.drawBitmap(chooseSideArrowRightBitmap, canvasW - 20, canvasH / 2, null);
			}
			if (nDownRect.bottom > canvasH - board.dominoW * 2 - 20) {
				canvas.drawBitmap(chooseSideArrowUpBitmap, 0, deckBitmap.getHeight() + 5, null);
			}
			if (nUpRect.top < 70) {
				canvas.drawBitmap(chooseSideArrowBitmap, 0, canvasH - dominoBgBitmap.getHeight() - chooseSideArrowBitmap.getHeight() - 5, null);
			}

		} else {
			if (n1Rect.bottom > canvasH - board.dominoW * 2 - 20) {
				canvas.drawBitmap(chooseSideArrowBitmap, 0, canvasH - dominoBgBitmap.getHeight() - chooseSideArrowBitmap.getHeight() - 5, null);
			}
			if (n2Rect.top < 70) {
				canvas.drawBitmap(chooseSideArrowUpBitmap, 0, deckBitmap.getHeight() + 5, null);
			}
		}
		// The score animation and then the hand are drawn last, so the hand stays above the table.
		animationScore.onDraw(canvas);
		drawMyDominoes(canvas);

		canvas.restore();

	}

	private void drawMugginsDominoEnds(Canvas canvas) {
		// Draws a small cross below the score panel, three small tiles wide from the right edge:
		// the up end at top centre, n1 at left, n2 at right, down at the bottom. A negative end
		// shows image 0, and the centre shows the current open-end sum.
		int x = canvasW - board.dominoSmallW * 3;
		int y = scoreBgBitmap.getHeight();
		if (board.getnUp() >= 0) {
			canvas.drawBitmap(mugginsDominoBitmap.get(board.getnUp()), board.dominoSmallW + x, y, null);
		} else {
			canvas.drawBitmap(mugginsDominoBitmap.get(0), board.dominoSmallW + x, y, null);
		}
		if (board.getN2() >= 0) {
			canvas.drawBitmap(mugginsDominoBitmap.get(board.getN2()), board.dominoSmallW * 2 + x, board.dominoSmallW + y, null);
		} else {
			canvas.drawBitmap(mugginsDominoBitmap.get(0), board.dominoSmallW * 2 + x, board.dominoSmallW + y, null);
		}
		if (board.getN1() >= 0) {
			canvas.drawBitmap(mugginsDominoBitmap.get(board.getN1()), x, board.dominoSmallW + y, null);
		} else {
			canvas.drawBitmap(mugginsDominoBitmap.get(0), x, board.dominoSmallW + y, null);
		}
		if (board.getnDown() >= 0) {
			canvas.drawBitmap(mugginsDominoBitmap.get(board.getnDown()), board.dominoSmallW + x, board.dominoSmallW * 2 + y, null);
		} else {
			canvas.drawBitmap(mugginsDominoBitmap.get(0), board.dominoSmallW + x, board.dominoSmallW * 2 + y, null);
		}

		String score = "" + board.getMugginsScore();
		canvas.drawText(score, board.dominoSmallW + x + (board.dominoSmallW - scorePaint.measureText(score)) / 2, board.dominoSmallW + y + scorePaint.getTextSize(), scorePaint);

	}

	private void drawMyDominoes(Canvas canvas) {
		canvas.drawBitmap(dominoBgBitmap, 0, canvasH - dominoBgBitmap.getHeight(), null);
		for (DominoButton dom : myDominoes) {

			dom.onDraw(canvas);

		}
	}

	private void drawScoreLine(Canvas canvas, int scoreX, int scoreNameY, String name, int score, int remainDomino) {
		scorePaint.setColor(Color.WHITE);
		canvas.drawText(name, scorePlayerNameX + scoreX - scorePaint.measureText(name), scoreNameY + scorePaint.getTextSize() + scorePaint.descent(), scorePaint);
		canvas.drawBitmap(scoreDominoBitmap, scoreDominoX + scoreX, scoreNameY - 2 + scorePaint.getTextSize() / 2, null);
		// A count of 10 or more gets a second tile-shaped background, and the score is centred
		// over that doubled width.
		if (remainDomino >= 10) {
			canvas.drawBitmap(scoreDominoBitmap, scoreDominoX + scoreX + scoreDominoBitmap.getWidth() - 2, scoreNameY - 2 + scorePaint.getTextSize() / 2, null);
		}
		scorePaint.setColor(Color.BLACK);
		String countText = "" + remainDomino;
		canvas.drawText(countText, scoreDominoX + scoreX + 1, scoreNameY + scorePaint.getTextSize() + scorePaint.descent(), scorePaint);
		String scoreText = "" + score;
		scorePaint.setColor(Color.WHITE);
		int wid = scoreDominoBitmap.getWidth();
		if (remainDomino >= 10) {
			wid = wid * 2;
		}
		canvas.drawText(scoreText, scorePlayersX + scoreX + (wid - scorePaint.measureText(scoreText)) / 2, scoreNameY + scorePaint.getTextSize() + scorePaint.descent(), scorePaint);
	}

	public void drawMugginsTable(Canvas canvas) {
		drawMugginsDominoEnds(canvas);
		if (board.getBoard().isEmpty()) {
		} else {
			int x = startDominoX;
			int y = startDominoY;
			int w = board.dominoSmallW;
			int wx2 = w * 2;
			int w_2 = w / 2;

			boolean isDouble;
			int firstDomino = 0;
			CopyOnWriteArrayList<Domino> table = board.getBoard();

			for (int i = 0; i < table.size(); i++) {
				if ((table.get(i).getN1() == board.getFirst().getN1()) && (table.get(i).getN2() == board.getFirst().getN2())) {
					firstDomino = i;
					break;
				}

			}

			// draw right
			n1Rect = new Rect(x - w, y - w_2, x, y + w_2);
			n2Rect = new Rect(x, y - w_2, x + w, y + w_2);
			nUpRect = new Rect(x - w, y - wx2, x, y - w);
			nDownRect = new Rect(x - w, y + w, x, y + wx2);
			for (int i = firstDomino + 1; i < table.size(); i++) {
				Domino d = table.get(i);
				isDouble = board.isDouble(d);
				if (isDouble) {
					canvas.drawBitmap(getDominoBitmap(d, true), x, y - w, null);
				} else {
					canvas.drawBitmap(getDominoBitmap(d, false), x, y - w_2, null);

				}
				if (isDouble) {
					x += w;
				} else {
					x += wx2;
				}

				// n2Rect becomes the last w-wide cell of the rightmost tile.
				if (i == table.size() - 1) {
					n2Rect = new Rect(x - w, y - w_2, x, y + w_2);
				}
			}

			// draw left
			x = startDominoX;
			y = startDominoY;

			// Starts at the opening tile itself, so the opening tile is drawn left of
			// startDominoX.
			for (int i = firstDomino; i >= 0; i--) {
				Domino d = table.get(i);

				isDouble = board.isDouble(d);
				if (isDouble) {
					canvas.drawBitmap(getDominoBitmap(d, true), x - w, y - w, null);
				} else {
					canvas.drawBitmap(getDominoBitmap(d, false), x - wx2, y - w_2, null);

				}
				if (isDouble) {
					x -= w;
				} else {
					x -= wx2;
				}
				if (i == 0) {
					n1Rect = new Rect(x, y - w_2, x + w, y + w_2);
				}
			}

			// The up and down arms run in the column of the opening double, which spans
			// startDominoX - w to startDominoX. They start 2w away from the centre when the
			// opening tile is a double and w away otherwise.
			x = startDominoX - w;
			y = startDominoY;
			table = board.getBoardUp();

			if (board.isFirstDouble()) {
				y -= wx2;
			} else {
				y -= w;

			}

			for (int i = 0; i < table.size(); i++) {
				Domino d = table.get(i);

				isDouble = board.isDouble(d);
				if (isDouble) {
					// In the vertical arms the roles flip: doubles lie crosswise as horizontal
					// images and plain tiles stand as vertical ones.
					canvas.drawBitmap(getDominoBitmap(d, false), x - w_2, y, null);
				} else {
					canvas.drawBitmap(getDominoBitmap(d, true), x, y - w, null);

				}
				if (isDouble) {
					y -= w;
				} else {
					y -= wx2;
				}

				if (i == table.size() - 1) {
					nUpRect = new Rect(x, y + w, x + w, y + wx2);
				}

			}

			x = startDominoX - w;
			y = startDominoY;
			table = board.getBoardDown();

			if (board.isDouble(board.getFirst())) {
				y += wx2;
			} else {
				y += w;
			}

			for (int i = 0; i < table.size(); i++) {
				Domino d = table.get(i);

				isDouble = board.isDouble(d);
				if (isDouble) {
					canvas.drawBitmap(getDominoBitmap(d, false), x - w_2, y - w, null);
				} else {
					// The down arm draws each plain tile reversed so its matching pip faces the
					// centre.
					canvas.drawBitmap(getDominoBitmap(d.reverseClone(), true), x, y - w, null);

				}
				if (isDouble) {
					y += w;
				} else {
					y += wx2;
				}
				if (i == table.size() - 1) {
					nDownRect = new Rect(x, y - wx2, x + w, y - w);
				}

			}

			// Part codes come in pairs for the same end: 1 and 5 for n1, 2 and 6 for up, 3 and 7
			// for n2, 4 and 8 for down. onSingleTapUp uses the same mapping, so a highlighted end
			// is exactly a tappable one. Without a double opening the two ends n1 and n2 are
			// highlighted.
			if (stateMove == MS_MY_SELECT_PART) {
				if (gameType == GAME_MUGGINS) {
					if (board.isFirstDouble()) {
						int[] parts = board.canMoveParts(selectedDomino);
						if (parts == null)
							return;
						for (int i = 0; i < parts.length; i++) {
							switch (parts[i]) {
							case 1:
							case 5:
								canvas.drawRect(n1Rect, selectSidePaint);
								canvas.drawBitmap(chooseSideArrowBitmap, n1Rect.left, n1Rect.top - chooseSideArrowBitmap.getHeight(), null);
								break;
							case 2:
							case 6:
								canvas.drawRect(nUpRect, selectSidePaint);
								canvas.drawBitmap(chooseSideArrowBitmap, nUpRect.left, nUpRect.top - chooseSideArrowBitmap.getHeight(), null);
								break;
							case 3:
							case 7:
								canvas.drawRect(n2Rect, selectSidePaint);
								canvas.drawBitmap(chooseSideArrowBitmap, n2Rect.left, n2Rect.top - chooseSideArrowBitmap.getHeight(), null);
								break;
							case 4:
							case 8:
								canvas.drawRect(nDownRect, selectSidePaint);
								canvas.drawBitmap(chooseSideArrowBitmap, nDownRect.left, nDownRect.top - chooseSideArrowBitmap.getHeight(), null);

								break;

							}
						}
						return;
					}
				}
				canvas.drawRect(n1Rect, selectSidePaint);
				canvas.drawRect(n2Rect, selectSidePaint);
				canvas.drawBitmap(chooseSideArrowBitmap, n1Rect.left, n1Rect.top - chooseSideArrowBitmap.getHeight(), null);
				canvas.drawBitmap(chooseSideArrowBitmap, n2Rect.left, n2Rect.top - chooseSideArrowBitmap.getHeight(), null);
			}
		}
	}

	public void drawTable(Canvas canvas) {
		if (board.getBoard().isEmpty()) {
		} else {
			int x = startDominoX;
			int y = startDominoY;
			int w = board.dominoSmallW;
			int wx2 = w * 2;
			int w_2 = w / 2;
			// Snake layout. The left arm runs from the opening tile back to index 0, so index 0 is
			// the n1 end. It heads left, turns down at the screen edge, runs down two tiles, then
			// heads right, and so on. The right arm does the same starting rightward and turning
			// up.
			int direction = 3;// 0 - up 1 - right 2 - down 3 - left
			int lastDirection = 3;
			// Reset to 0 right after a turn, so a double that lands on a bend is drawn along the
			// line instead of crosswise.
			int numDominoesInThisDirection = 1;
			boolean isDouble;
			int firstDomino = 0;
			CopyOnWriteArrayList<Domino> table = board.getBoard();

			for (int i = 0; i < table.size(); i++) {
				if ((table.get(i).getN1() == board.getFirst().getN1()) && (table.get(i).getN2() == board.getFirst().getN2())) {
					firstDomino = i;

					break;
				}

			}
			n1Rect = new Rect(x - w, y - w_2, x, y + w_2);
			n2Rect = new Rect(x - w, y - w_2, x, y + w_2);
			for (int i = firstDomino; i >= 0; i--) {
				Domino d = table.get(i);
				isDouble = board.isDouble(d);
				if (isDouble) {
					switch (direction) {
					case 1:
						if (numDominoesInThisDirection == 0) {
							canvas.drawBitmap(getDominoBitmap(d, false), x, y - w_2, null);
						} else {
							canvas.drawBitmap(getDominoBitmap(d, true), x, y - w, null);
						}
						break;
					case 2:
						if (numDominoesInThisDirection == 0) {
							canvas.drawBitmap(getDominoBitmap(d, true), x, y - w, null);
						} else {
							canvas.drawBitmap(getDominoBitmap(d, false), x - w_2, y - w, null);
						}
						break;
					case 3:
						if (numDominoesInThisDirection == 0) {
							canvas.drawBitmap(getDominoBitmap(d, false), x - wx2, y - w_2, null);
						} else {
							canvas.drawBitmap(getDominoBitmap(d, true), x - w, y - w, null);
						}
						break;
					}

				} else {
					switch (direction) {
					case 1:
						canvas.drawBitmap(getDominoBitmap(d.reverseClone(), false), x, y - w_2, null);
						break;
					case 2:
						canvas.drawBitmap(getDominoBitmap(d, true), x, y - w, null);
						break;
					case 3:
						canvas.drawBitmap(getDominoBitmap(d, false), x - wx2, y - w_2, null);
						break;

					}
				}
				switch (direction) {
				case 1:
					if (isDouble) {
						if (numDominoesInThisDirection == 0) {
							x += wx2;
						} else {
							x += w;
						}
					} else {
						x += wx2;
					}
					if (i == 0) {
						n1Rect = new Rect(x - w, y - w_2, x, y + w_2);
					}

					// Turns down when another plain tile would not fit: with canvasW 800 and w 20,
					// x 760 gives 760 + 40 = 800 and the arm turns.
					if (x + wx2 >= canvasW) {
						if (isDouble) {
							y += wx2;
							x -= w;
						} else {
							y += w + w_2;
							x -= w;
						}
						lastDirection = direction;
						direction = 2;
						numDominoesInThisDirection = 0;
					} else {
						numDominoesInThisDirection++;
					}
					break;
				case 2:
					if (isDouble) {
						if (numDominoesInThisDirection == 0) {
							y += wx2;
						} else {
							y += w;
						}
					} else {
						y += wx2;
					}
					if (i == 0) {
						n1Rect = new Rect(x, y - wx2, x + w, y - w);
					}

					// A vertical run holds two tiles, then heads back opposite to the direction it
					// came from.
					if (numDominoesInThisDirection >= 1) {
						if (lastDirection == 1) {
							direction = 3;
							numDominoesInThisDirection = 0;
							if (isDouble) {
								y -= (wx2 - w_2);
								x -= w_2;
							} else {
								y -= (wx2 - w_2);
							}
						} else {
							direction = 1;
							numDominoesInThisDirection = 0;
							if (isDouble) {
								y -= (wx2 - w_2);
								x += w + w_2;
							} else {
								y -= (wx2 - w_2);
								x += w;
							}
						}

					} else {
						numDominoesInThisDirection++;
					}

					break;

				case 3:
					if (isDouble) {
						if (numDominoesInThisDirection == 0) {
							x -= wx2;
						} else {
							x -= w;
						}
					} else {
						x -= wx2;
					}
					if (i == 0) {
						n1Rect = new Rect(x, y - w_2, x + w, y + w_2);
					}

					// Left-edge turn: fires when the next plain tile would start left of 0.
					if (x - wx2 < 0) {
						if (isDouble) {
							y += wx2;
						} else {
							y += w + w_2;
						}
						lastDirection = direction;
						direction = 2;
						numDominoesInThisDirection = 0;

					} else {
						numDominoesInThisDirection++;
					}
					break;
				}
			}

			// The right arm restarts at the centre heading right, and its last index gives the n2
			// end.
			x = startDominoX;
			y = startDominoY;
			direction = 1;
			lastDirection = 1;
			numDominoesInThisDirection = 1;

			for (int i = firstDomino + 1; i < table.size(); i++) {
				Domino d = table.get(i);

				isDouble = board.isDouble(d);
				if (isDouble) {
					switch (direction) {
					case 0:
						if (numDominoesInThisDirection == 0) {
							canvas.drawBitmap(getDominoBitmap(d, true), x, y - w, null);
						} else {
							canvas.drawBitmap(getDominoBitmap(d, false), x - w_2, y, null);
						}
						break;
					case 1:
						if (numDominoesInThisDirection == 0) {
							canvas.drawBitmap(getDominoBitmap(d, false), x, y - w_2, null);
						} else {
							canvas.drawBitmap(getDominoBitmap(d, true), x, y - w, null);
						}
						break;
					case 3:
						if (numDominoesInThisDirection == 0) {
							canvas.drawBitmap(getDominoBitmap(d, false), x, y - w_2, null);
						} else {
							canvas.drawBitmap(getDominoBitmap(d, true), x + w, y - w, null);
						}
						break;
					}

				} else {
					switch (direction) {
					case 0:
						canvas.drawBitmap(getDominoBitmap(d, true), x, y - w, null);
						break;
					case 1:
						canvas.drawBitmap(getDominoBitmap(d, false), x, y - w_2, null);
						break;
					case 3:
						canvas.drawBitmap(getDominoBitmap(d.reverseClone(), false), x, y - w_2, null);
						break;

					}
				}
				switch (direction) {
				case 0:
					if (isDouble) {
						if (numDominoesInThisDirection == 0) {
							y -= wx2;
						} else {
							y -= w;
						}
					} else {
						y -= wx2;
					}
					if (i == table.size() - 1) {
						n2Rect = new Rect(x, y + w, x + w, y + wx2);
					}

					if (numDominoesInThisDirection >= 1) {
						if (lastDirection == 1) {
							direction = 3;
							numDominoesInThisDirection = 0;
							if (isDouble) {
								y += (wx2 - w_2);
								x -= wx2 + w_2;
							} else {
								y += (wx2 - w_2);
								x -= wx2;
							}
						} else {
							direction = 1;
							numDominoesInThisDirection = 0;
							if (isDouble) {
								y += (wx2 - w_2);
								x += w + w_2;
							} else {
								y += (wx2 - w_2);
								x += w;
							}
						}

					} else {
						numDominoesInThisDirection++;
					}

					break;
				case 1:
					if (isDouble) {
						if (numDominoesInThisDirection == 0) {
							x += wx2;
						} else {
							x += w;
						}
					} else {
						x += wx2;
					}
					if (i == table.size() - 1) {
						n2Rect = new Rect(x - w, y - w_2, x, y + w_2);

					}

					if (x + wx2 >= canvasW) {
						if (isDouble) {
							y -= wx2;
							x -= w;
						} else {
							y -= w + w_2;
							x -= w;
						}
						lastDirection = direction;
						direction = 0;
						numDominoesInThisDirection = 0;
					} else {
						numDominoesInThisDirection++;
					}
					break;
				case 3:
					if (isDouble) {
						if (numDominoesInThisDirection == 0) {
							x -= wx2;
						} else {
							x -= w;
						}
					} else {
						x -= wx2;
					}
					if (i == table.size() - 1) {
						n2Rect = new Rect(x + wx2, y - w_2, x + w + wx2, y + w_2);
					}

					if (x - wx2 <= 0) {
						if (isDouble) {
							y -= wx2;
							x += w;
						} else {
							y -= w + w_2;
							x += wx2;
						}
						lastDirection = direction;
						direction = 0;
						numDominoesInThisDirection = 0;

					} else {
						numDominoesInThisDirection++;
					}
					break;
				}
			}
			// In the snake layout both ends are offered whenever a side must be chosen.
			if (stateMove == MS_MY_SELECT_PART) {
				canvas.drawRect(n1Rect, selectSidePaint);
				canvas.drawRect(n2Rect, selectSidePaint);
				canvas.drawBitmap(chooseSideArrowBitmap, n1Rect.left, n1Rect.top - chooseSideArrowBitmap.getHeight(), null);
				canvas.drawBitmap(chooseSideArrowBitmap, n2Rect.left, n2Rect.top - chooseSideArrowBitmap.getHeight(), null);
			}
		}
	}

	/**
	 * A linear scan that requires the same pip order, and returns null when no key matches that
	 * order. That is why the layout code passes reverseClone() for flipped tiles.
	 */
	public Bitmap getDominoBitmap(Domino domino, boolean isVert) {
		Bitmap result = null;
		if (isVert) {
			for (Domino dKey : dominoSmallVerticalBitmap.keySet()) {
				if ((dKey.getN1() == domino.getN1()) && (dKey.getN2() == domino.getN2())) {
					result = dominoSmallVerticalBitmap.get(dKey);
					break;
				}
			}

		} else {
			for (Domino dKey : dominoSmallHorizontBitmap.keySet()) {
				if ((dKey.getN1() == domino.getN1()) && (dKey.getN2() == domino.getN2())) {
					result = dominoSmallHorizontBitmap.get(dKey);
					break;
				}
			}
		}

		return result;
	}

	public int getDominoIndex(Domino domino) {
		return getDominoIndex(domino.getN1(), domino.getN2());
	}

	/**
	 * Counts the pairs i <= j over 0..6 row by row: 0-0 is 0, 0-6 is 6, 1-1 is 7, 1-2 is 8, 6-6 is
	 * 27. Either pip order gives the same index, and pips outside 0..6 give -1.
	 */
	public int getDominoIndex(int n1, int n2) {
		int index = 0;
		for (int i = 0; i < 7; i++) {
			for (int j = i; j < 7; j++) {
				if (n1 == i && n2 == j)
					return index;
				if (n1 == j && n2 == i)
					return index;
				index++;
			}
		}
		return -1;
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Only records the size; init and initLevel turn it into layout.
		initDisplay(width, height);
	}

	public void playSound(int audioStream) {
		try {
			// Only plays when sound is on; any exception is printed and the game continues silent.
			if (isSoundEnabled) {
				player.play(audioStream, 1, 1, 0, 0, 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void startThread() {
		// Each call starts a new render thread, and the loop runs while running stays true.
		running = true;
		new Thread(this).start();
	}

	private void endThread() {
		// The loop finishes its current pass, and the thread then calls clearData on its own.
		running = false;
	}

	public int getCenterXOfDisplay() {
		return centerXOfDisplay;
	}

	public void setCenterXOfDisplay(int centerXOfDisplay) {
		this.centerXOfDisplay = centerXOfDisplay;
	}

	public int getCenterYOfDisplay() {
		return centerYOfDisplay;
	}

	public void setCenterYOfDisplay(int centerYOfDisplay) {
		this.centerYOfDisplay = centerYOfDisplay;
	}

	/**
	 * Toggles between pause and play. On the round-over screen it does nothing, so the finished
	 * round is not scored again; called from any other state, it pauses.
	 */
	public void onPause() {
		if (stateGame != STATE_GAME_OVER) {
			this.setStateGame(stateGame == STATE_PAUSE ? STATE_PLAY : STATE_PAUSE);
		}
	}

	public void onStop() {
		// Saves only during play or pause, so a finished round is not saved.
		if (stateGame == STATE_PLAY || stateGame == STATE_PAUSE) {
			settingsManager.saveBoard(board);
		}
	}

	public void onDestroy() {
		endThread();
		// An opponent's move still queued must not run once the surface is gone.
		aiManager.moveHandler.removeMessages(0);

	}

	/**
	 * Runs on the render thread after the loop ends. The bitmap maps and list are the same objects
	 * the setters received, so clear() also empties them for their owner. After this the
	 * controller cannot be used again.
	 */
	private void clearData() {
		mSurfaceHolder = null;

		selectSidePaint = null;
		backgroundBitmap = null;
		buttonBitmap = null;
		deckBitmap = null;
		recycleActiveBitmap = null;
		dominoBgBitmap = null;
		scoreBgBitmap = null;
		scoreDominoBitmap = null;
		logoBitmap = null;
		totalsBitmap = null;
		chooseSideArrowBitmap = null;
		chooseSideArrowUpBitmap = null;
		movePlayerArrowBitmap = null;

		dominoSmallHorizontBitmap.clear();
		dominoSmallVerticalBitmap.clear();
		dominoBitmap.clear();

		gmPartOver = null;
		gmTap = null;
		gmTitle = null;
		mSurfaceHolder = null;
		gameView = null;
		settingsManager = null;
		aiManager = null;
		gestureDetector = null;
		player.release();
		player = null;

	}

	public boolean onTouchEvent(MotionEvent event) {

		// STATE_PLAY feeds gestures and then the draw button; STATE_PAUSE feeds the menu buttons.
		// Returns true in every state so the view keeps receiving the rest of each gesture.
		switch (stateGame) {
		case STATE_PLAY:
			gestureDetector.onTouchEvent(event);
			drawButton.onTouch(event);
			break;
		case STATE_GAME_OVER:
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// Rebuilds the tap-text box as drawGameOver lays it out, padded by 10 px; a
				// release inside it starts the next round.
				int y = (canvasH - logoBitmap.getHeight() - totalsBitmap.getHeight()) / 2;
				y = y + logoBitmap.getHeight();
				int x = (int) ((canvasW - gameOverPaint.measureText(gmTap.getText())) / 2);
				Rect tapRect = new Rect(x - 10, (int) (y + gmTap.getY() - 10), x + 10 + (int) gameOverPaint.measureText(gmTap.getText()), (int) (y + gmTap.getY() + gameOverPaint.getTextSize() + 10));
				if (tapRect.contains((int) event.getX(), (int) event.getY())) {
					this.initLevel();
				}
			}
			break;
		case STATE_PAUSE:
			vContinue.onTouch(event);
			vSound.onTouch(event);
			vMenu.onTouch(event);
			break;
		}
		return true;
	}

	public static Bitmap scaleBitmap(Bitmap src, float scale) {
		// Only shrinks: a scale of 1 or more returns the same bitmap unchanged.
		if (scale >= 1)
			return src;
		Matrix m = new Matrix();
		m.setScale(scale, scale);
		return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

		return true;
	}

	public void onLongPress(MotionEvent e) {

	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// The start event picks the region: a scroll that begins in the hand strip, the bottom 2 *
		// dominoW, moves the hand, and one that begins anywhere else pans the table. Direction
		// comes from comparing start and current x or y; distanceX is positive when the finger
		// moves left.
		if (e1 == null || e2 == null)
			return true;
		int y = (int) e1.getY();
		int x = (int) e1.getX();

		if (y >= canvasH - board.dominoW * 2) {
			int lastX = 0;
			if (!myDominoes.isEmpty()) {
				lastX = myDominoes.get(myDominoes.size() - 1).getX();
			}

			if (x > e2.getX()) {
				// The hand scrolls left only while the last tile overhangs the right edge, and
				// stops when it ends at canvasW. With 10 tiles, dominoW 40 and canvasW 320, the
				// lowest myDominoX is 320 - 10 * 43 = -110.
				if (board.dominoW + lastX > canvasW) {
					myDominoX -= distanceX;
					if (myDominoX < canvasW - myDominoes.size() * (board.dominoW + 3)) {
						myDominoX = canvasW - myDominoes.size() * (board.dominoW + 3);
					}
					for (int i = 0; i < myDominoes.size(); i++) {
						DominoButton dom = myDominoes.get(i);
						dom.setX((myDominoX + board.dominoW * i) + i * 3);
					}
					return true;
				}

			} else {
				// The hand scrolls right only while the first tile is off the left edge, and stops
				// at the resting x of 3.
				if (!myDominoes.isEmpty() && myDominoes.get(0).getX() < 0) {
					myDominoX -= distanceX;
					if (myDominoX > 3)
						myDominoX = 3;
					for (int i = 0; i < myDominoes.size(); i++) {
						DominoButton dom = myDominoes.get(i);
						dom.setX((myDominoX + board.dominoW * i) + i * 3);
					}
					return true;
				}

			}
		} else {
			// The cross layout can overflow in any direction, so muggins pans both axes, each only
			// while the far end is off screen. The snake fits the width, so other variants pan
			// only vertically.
			if (gameType == GAME_MUGGINS) {

				if (x > e2.getX()) {
					if (n2Rect.right > canvasW) {
						startDominoX -= distanceX;
					}
				} else {
					if (n1Rect.left < 0)
						startDominoX -= distanceX;
				}
				if (y > e2.getY()) {
					if (nDownRect.bottom > canvasH - board.dominoW * 2 - 20) {
						startDominoY -= distanceY;
						return true;
					}
				} else {
					if (nUpRect.top < scoreBgBitmap.getHeight()) {
						startDominoY -= distanceY;
						return true;
					}
				}
			} else {
				if (y > e2.getY()) {
					if (n1Rect.bottom > canvasH - board.dominoW * 2 - 20) {
						startDominoY -= distanceY;
						return true;
					}
				} else {
					if (n2Rect.top < scoreBgBitmap.getHeight()) {
						startDominoY -= distanceY;
						return true;
					}
				}
			}

		}

		return true;
	}

	public void onShowPress(MotionEvent e) {

	}

	public boolean onSingleTapUp(MotionEvent e) {
		int px = (int) e.getX();
		int py = (int) e.getY();

		// Hand taps count on the player's move, or in the draw variant also while drawing, since
		// that variant allows playing right after a draw. Taps above the hand strip are ignored.
		if (stateMove == MS_MY_MOVE || (gameType == GAME_DRAW && stateMove == MS_MY_GET_DOMINO)) {
			if (py < canvasH - board.dominoW * 2) {
				return true;
			} else {
				Domino d = null;
				// The hit test uses x only, with each tile covering x to x + dominoW.
				for (int i = 0; i < myDominoes.size(); i++) {
					DominoButton dom = myDominoes.get(i);
					int x = dom.getX();
					if (px >= x) {
						if (px < board.dominoW + x) {
							d = dom.getDomino();
							break;
						}
					}
				}
				if (d == null) {
					return true;
				}
				int move = makeMove(d, 0);

				switch (move) {
				// The muggins score is counted after the tile is placed and before it leaves the
				// hand; then the AI takes its turn.
				case 0:
					if (gameType == GAME_MUGGINS) {
						showMugginsScore(0);
					}
					board.getMy().remove(d);
					fillMyDominoes();
					playSound(audioStreamPutDomino);
					setMoveState(MS_AI_MOVE);

					break;
				case 1:
					// An unplayable tap starts a forced draw only when the whole hand is stuck and
					// the deck still has tiles. Block does nothing here because setMoveState
					// already passed for it.
					if (!board.canMove(board.getMy())) {
						if (!board.getRecycle().isEmpty()) {
							if (gameType == GAME_DRAW) {
								if (!board.getRecycle().isEmpty()) {
									setMoveState(MS_MY_GET_DOMINO);
									drawButton.setLayer1(recycleActiveBitmap);
								} else {
									fillMyDominoes();
									setMoveState(MS_AI_MOVE);
								}
							} else if (gameType == GAME_MUGGINS) {
								setMoveState(MS_MY_GET_DOMINO);
								drawButton.setLayer1(recycleActiveBitmap);
							}
						}
					}
					break;
				// The tile is remembered and the next tap must land on a highlighted end.
				case 2:
					selectedDomino = d;
					setMoveState(MS_MY_SELECT_PART);

				}

			}
		} else {
			if (stateMove == MS_MY_SELECT_PART) {
				if (gameType == GAME_MUGGINS) {

					// Each allowed part code maps to its end rectangle, grown by 10 px, and the
					// first end that accepts the tapped placement stops the loop. The direction
					// codes sent to makeMove are 1 for n1, 3 for up, 2 for n2 and 4 for down.
					int[] parts = board.canMoveParts(selectedDomino);
					if (parts != null) {
						for (int i = 0; i < parts.length; i++) {
							Log.i("sasa", "part: " + parts[i]);
						}
						int move = 1;
						for (int i = 0; i < parts.length; i++) {
							switch (parts[i]) {
							case 1:
							case 5:
								Rect r = new Rect(n1Rect.left - 10, n1Rect.top - 10, n1Rect.right + 10, n1Rect.bottom + 10);
								if (r.contains(px, py)) {
									move = makeMove(selectedDomino, 1);
								}
								break;
							case 2:
							case 6:
								r = new Rect(nUpRect.left - 10, nUpRect.top - 10, nUpRect.right + 10, nUpRect.bottom + 10);
								if (r.contains(px, py)) {
									move = makeMove(selectedDomino, 3);
								}
								break;
							case 3:
							case 7:
								r = new Rect(n2Rect.left - 10, n2Rect.top - 10, n2Rect.right + 10, n2Rect.bottom + 10);
								if (r.contains(px, py)) {
									move = makeMove(selectedDomino, 2);
								}
								break;
							case 4:
							case 8:
								r = new Rect(nDownRect.left - 10, nDownRect.top - 10, nDownRect.right + 10, nDownRect.bottom + 10);
								if (r.contains(px, py)) {
									move = makeMove(selectedDomino, 4);
								}
								break;
							}
							if (move == 0) {

								break;
							}
						}
						if (move == 0) {
							showMugginsScore(0);
							playSound(audioStreamPutDomino);
							board.getMy().remove(selectedDomino);
							fillMyDominoes();
							setMoveState(MS_AI_MOVE);
							selectedDomino = null;
						}

					}
				} else {
					// The n1 end is tested first, so where the padded boxes overlap n1 wins. A tap
					// outside both leaves the selection pending.
					Rect r = new Rect(n1Rect.left - 10, n1Rect.top - 10, n1Rect.right + 10, n1Rect.bottom + 10);
					Rect r2 = new Rect(n2Rect.left - 10, n2Rect.top - 10, n2Rect.right + 10, n2Rect.bottom + 10);
					int move = -1;
					if (r.contains(px, py)) {
						move = makeMove(selectedDomino, 1);
					} else {
						if (r2.contains(px, py)) {
							move = makeMove(selectedDomino, 2);
						}
					}

					if (move == 0) {
						if (gameType == GAME_MUGGINS) {
							showMugginsScore(0);
						}
						playSound(audioStreamPutDomino);
						board.getMy().remove(selectedDomino);
						fillMyDominoes();
						setMoveState(MS_AI_MOVE);
						selectedDomino = null;
					}

				}
			}

		}
		return true;
	}

	public void setBackground(Bitmap background) {
		backgroundBitmap = background;

	}

	public void setButtonBitmap(Bitmap buttonBitmap) {
		this.buttonBitmap = buttonBitmap;
	}

	public boolean isBackToMenu() {
		return backToMenu;
	}

	public void setDominoBitmap(ArrayList<Bitmap> dominoBitmap) {
		this.dominoBitmap = dominoBitmap;
	}

	public void setDominoSmallHorizontBitmap(HashMap<Domino, Bitmap> dominoSmallHorizontBitmap) {
		this.dominoSmallHorizontBitmap = dominoSmallHorizontBitmap;
	}

	public void setDominoSmallVerticalBitmap(HashMap<Domino, Bitmap> dominoSmallVerticalBitmap) {
		this.dominoSmallVerticalBitmap = dominoSmallVerticalBitmap;
	}

	public void setBoard(Board board) {
		this.board = board;

	}

	public void setRecycleBitmap(Bitmap recycleBitmap) {
		this.deckBitmap = recycleBitmap;

	}

	public void setRecycleActiveBitmap(Bitmap recycleActiveBitmap) {
		this.recycleActiveBitmap = recycleActiveBitmap;

	}

	public void setNumAi(int num) {
		// Ignored once clearData has dropped the AI manager.
		if (aiManager != null) {
			aiManager.setNumAi(num);
		}
	}

	public void setMoveState(int moveState) {
		// Every call outside STATE_PLAY is ignored, which is why initLevel sets the play state
		// first.
		if (stateGame == STATE_PLAY) {
			this.stateMove = moveState;
			switch (stateMove) {
			case MS_AI_MOVE:
				aiManager.move();
				break;
			case MS_AI_PASS:
				showTextPopup = true;
				showTextPopupInd = 0;
				// The popup names the AI that just passed. When it is the last seat, or the only
				// AI, the turn returns to the player; otherwise the next AI moves. With three AIs,
				// a pass by AI 2 leads to another AI move.
				switch (aiManager.getCurrentAiMove()) {
				case 1:
					showPopupText = board.getAiName() + " Pass";
					break;
				case 2:
					showPopupText = board.getAi2Name() + " Pass";
					break;
				case 3:
					showPopupText = board.getAi3Name() + " Pass";
					break;
				}

				if (aiManager.getNumAi() == 1) {
					setMoveState(MS_MY_MOVE);
				} else {
					if (aiManager.getCurrentAiMove() == aiManager.getNumAi()) {
						setMoveState(MS_MY_MOVE);
					} else {
						setMoveState(MS_AI_MOVE);
					}
				}

				break;
			// A player pass shows a popup and hands the turn straight to the AI.
			case MS_MY_PASS:
				showTextPopup = true;
				showTextPopupInd = 0;
				showPopupText = "You Pass";
				setMoveState(MS_AI_MOVE);
				break;
			case MS_MY_MOVE:
				if (highlightMoves) {
					setActiveMyDominoes();
				}
				// A stuck player passes at once in block; in draw and muggins a non-empty deck
				// forces a draw and lights the deck button, and an empty deck means a pass.
				// MS_MY_GET_DOMINO is set directly because it needs no further handling.
				if (!board.canMove(board.getMy())) {
					switch (gameType) {
					case GAME_BLOCK:
						setMoveState(MS_MY_PASS);
						break;
					case GAME_DRAW:
					case GAME_MUGGINS:
						if (!board.getRecycle().isEmpty()) {
							this.stateMove = MS_MY_GET_DOMINO;
							drawButton.setLayer1(recycleActiveBitmap);
						} else {
							setMoveState(MS_MY_PASS);
						}
						break;
					}
				}
				break;

			}
		}
	}

	public Board getBoard() {
		return board;
	}

	public void setDominoBg(Bitmap dominoBg) {
		dominoBgBitmap = dominoBg;

	}

	public void setScoreBg(Bitmap scoreBg) {
		scoreBgBitmap = scoreBg;

	}

	public void setScoreDomino(Bitmap scoreDomino) {
		scoreDominoBitmap = scoreDomino;

	}

	public void setLogoBitmap(Bitmap logoBitmap) {
		this.logoBitmap = logoBitmap;

	}

	public void setTotalsBitmap(Bitmap totalsBitmap) {
		this.totalsBitmap = totalsBitmap;

	}

	public int getGameType() {
		return gameType;
	}

	public void setGameType(int gameType) {
		// Drawing and input read it at once; initLevel replaces it with the saved variant when it
		// restores a board.
		this.gameType = gameType;
	}

	public void setActiveDomino(boolean activeDomino) {
		this.highlightMoves = activeDomino;
	}

	public void setChooseSideArrowBitmap(Bitmap chooseSideArrowBitmap) {
		this.chooseSideArrowBitmap = chooseSideArrowBitmap;
		// Stores copies rotated by 180, 90 and 270 degrees. Each setRotate replaces the matrix's
		// previous rotation, so the angles do not add up.
		Matrix m = new Matrix();
		m.setRotate(180);
		chooseSideArrowUpBitmap = Bitmap.createBitmap(chooseSideArrowBitmap, 0, 0, chooseSideArrowBitmap.getWidth(), chooseSideArrowBitmap.getHeight(), m, true);
		m.setRotate(90);
		chooseSideArrowLeftBitmap = Bitmap.createBitmap(chooseSideArrowBitmap, 0, 0, chooseSideArrowBitmap.getWidth(), chooseSideArrowBitmap.getHeight(), m, true);
		m.setRotate(270);
		chooseSideArrowRightBitmap = Bitmap.createBitmap(chooseSideArrowBitmap, 0, 0, chooseSideArrowBitmap.getWidth(), chooseSideArrowBitmap.getHeight(), m, true);

	}

	public void setMovePlayerArrowBitmap(Bitmap movePlayerArrowBitmap) {
		this.movePlayerArrowBitmap = movePlayerArrowBitmap;
	}

	public int getStateGame() {
		return stateGame;
	}

	public void setStateGame(int stateGame) {
		// Only the change from play to game over totals the scores and plays the losing sound, so
		// further game-over calls in the same pass do not score twice.
		if (this.stateGame == STATE_PLAY && stateGame == STATE_GAME_OVER) {
			board.calcAllScores();
			playSound(audioStreamGameOver);
		}
		this.stateGame = stateGame;

	}

	public void setMugginsDominoBitmap(ArrayList<Bitmap> mugginsDominoBitmap) {
		this.mugginsDominoBitmap = mugginsDominoBitmap;
	}

}
