/*
 * Shows the game on a SurfaceView and passes surface, touch and lifecycle events to the single
 * GameController built in the constructor. When the surface is created, the controller is
 * initialised first. A message on loadHandler then runs loadImages, which decodes the art, builds
 * every tile bitmap in three layouts, and hands them and a sized Board to the controller before
 * onShow is called. The tile halves are square crops turned by one Matrix whose rotation grows
 * from stage to stage, so those stages must keep their order.
 */
package domino.ndroidz.com.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import domino.ndroidz.com.controllers.GameController;
import domino.ndroidz.com.core.Board;
import domino.ndroidz.com.objects.Domino;

import quadano.ndroidz.com.R;

import java.util.ArrayList;
import java.util.HashMap;

public class GameView extends SurfaceView implements SurfaceHolder.Callback {

	private GameController  gameController;
	private Context 		context;
	private SurfaceHolder 	surfaceHolder;
	/**
	 * Only stored and returned here; nothing in this class reads it.
	 */
	private int 			screenHeight;//store the screen height
	
	/**
	 * loads the bitmaps into the GameController, then shows the game
	 */
	Handler loadHandler = new Handler() {
		// Any message, whatever its contents, triggers this work, and onShow is called only after
		// every bitmap and the Board have reached the controller.
		public void dispatchMessage(Message msg) {
			loadImages();
			gameController.onShow();
		}
	};
	
	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);
		// The controller must exist before init, which hands it the background; the surface
		// callbacks registered above reach it through this field.
		gameController = new GameController(this, surfaceHolder, context);
		requestFocus();
		init();
	}

	/**
	 * Sets the background bitmap of the view.
	 */
	private void init() {
		gameController.setBackground( BitmapFactory.decodeResource(context.getResources(), R.drawable.bg));
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		gameController.surfaceChanged(holder, format, w, h);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		gameController.onInit();
		
		// The 1 ms delayed message makes loadImages run on a later pass of the handler's queue,
		// after onInit, instead of inside this callback. Each new surface decodes and builds all
		// the bitmaps again.
		loadHandler.sendEmptyMessageDelayed(0, 1);
	}

	/**
	 * load all images into memory.
	 */
	private void loadImages() {
		//Bitmap
		gameController.setButtonBitmap( BitmapFactory.decodeResource(context.getResources(), R.drawable.button_normal));
		gameController.setRecycleBitmap( BitmapFactory.decodeResource(context.getResources(), R.drawable.deck));
		gameController.setRecycleActiveBitmap( BitmapFactory.decodeResource(context.getResources(), R.drawable.draw));
		gameController.setDominoBg( BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_bottom));
		gameController.setScoreBg( BitmapFactory.decodeResource(context.getResources(), R.drawable.score_bg));
		gameController.setScoreDomino( BitmapFactory.decodeResource(context.getResources(), R.drawable.score_domino));
		gameController.setLogoBitmap( BitmapFactory.decodeResource(context.getResources(), R.drawable.logo));
		gameController.setTotalsBitmap( BitmapFactory.decodeResource(context.getResources(), R.drawable.totals));
		gameController.setChooseSideArrowBitmap( BitmapFactory.decodeResource(context.getResources(), R.drawable.arrow2));
		gameController.setMovePlayerArrowBitmap( BitmapFactory.decodeResource(context.getResources(), R.drawable.arrow));
		
		Bitmap domino0 = BitmapFactory.decodeResource(context.getResources(), R.drawable.domino0);
		Bitmap domino1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.domino1);
		Bitmap domino2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.domino2);
		Bitmap domino3 = BitmapFactory.decodeResource(context.getResources(), R.drawable.domino3);
		Bitmap domino4 = BitmapFactory.decodeResource(context.getResources(), R.drawable.domino4);
		Bitmap domino5 = BitmapFactory.decodeResource(context.getResources(), R.drawable.domino5);
		Bitmap domino6 = BitmapFactory.decodeResource(context.getResources(), R.drawable.domino6);
		
		//Add 7 new Bitmaps to represent the domino halves 180deg rotated. Inverted domino
		int w=domino0.getWidth();
	    Matrix m = new Matrix();
	    // The matrix starts as a 180 degree turn for the second half of each tile; it is reused
	    // and turned further below.
	    m.postRotate(180);
	    
	    Bitmap domino0_ = Bitmap.createBitmap(domino0, 0, 0, w, w, m, true);
	    Bitmap domino1_ = Bitmap.createBitmap(domino1, 0, 0, w, w, m, true);
	    Bitmap domino2_ = Bitmap.createBitmap(domino2, 0, 0, w, w, m, true);
	    Bitmap domino3_ = Bitmap.createBitmap(domino3, 0, 0, w, w, m, true);
	    Bitmap domino4_ = Bitmap.createBitmap(domino4, 0, 0, w, w, m, true);
	    Bitmap domino5_ = Bitmap.createBitmap(domino5, 0, 0, w, w, m, true);
	    Bitmap domino6_ = Bitmap.createBitmap(domino6, 0, 0, w, w, m, true);
	    
	  //All possible domino pieces normal as ArrayList<Bitmap>
		ArrayList<Bitmap> myBigDominoes = new ArrayList<Bitmap>();
		// i runs from 0 to 6 and j from i to 6, giving 28 tiles in the order 0|0, 0|1 … 0|6, 1|1
		// …, so 1|1 lands at index 7. The top half shows i upright and the bottom half shows j
		// turned 180 degrees.
		for (int i = 0; i < 7; i++) {
			for (int j = i; j < 7; j++) {
				Bitmap z = Bitmap.createBitmap(w, w*2, Bitmap.Config.ARGB_4444);
				Canvas c = new Canvas(z);
				switch (i) {
					case 0:
						c.drawBitmap(domino0, 0f, 0f, null); break;
					case 1:
						c.drawBitmap(domino1, 0f, 0f, null); break;
					case 2:
						c.drawBitmap(domino2, 0f, 0f, null); break;
					case 3:
						c.drawBitmap(domino3, 0f, 0f, null); break;
					case 4:
						c.drawBitmap(domino4, 0f, 0f, null); break;
					case 5:
						c.drawBitmap(domino5, 0f, 0f, null); break;
					case 6:
						c.drawBitmap(domino6, 0f, 0f, null); break;
				}
				switch (j) {
				case 0:
					c.drawBitmap(domino0_, 0f, w, null); break;
				case 1:
					c.drawBitmap(domino1_, 0f, w, null); break;
				case 2:
					c.drawBitmap(domino2_, 0f, w, null); break;
				case 3:
					c.drawBitmap(domino3_, 0f, w, null); break;
				case 4:
					c.drawBitmap(domino4_, 0f, w, null); break;
				case 5:
					c.drawBitmap(domino5_, 0f, w, null); break;
				case 6:
					c.drawBitmap(domino6_, 0f, w, null); break;
				}
				myBigDominoes.add(z);
			}
		}
		gameController.setDominoBitmap(myBigDominoes);
		
		
		
		//Small dominoes
		domino0 = BitmapFactory.decodeResource(context.getResources(), R.drawable.domino_s0);
		domino1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.domino_s1);
		domino2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.domino_s2);
		domino3 = BitmapFactory.decodeResource(context.getResources(), R.drawable.domino_s3);
		domino4 = BitmapFactory.decodeResource(context.getResources(), R.drawable.domino_s4);
		domino5 = BitmapFactory.decodeResource(context.getResources(), R.drawable.domino_s5);
		domino6 = BitmapFactory.decodeResource(context.getResources(), R.drawable.domino_s6);
		
		
		// game type 3 needs the extra number bitmaps; a game read back may be of that type
		// whatever type setup shows, so they are always loaded.
		ArrayList<Bitmap> mugginsDom = new ArrayList<Bitmap>();
		mugginsDom.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.domino_n0));
		mugginsDom.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.domino_n1));
		mugginsDom.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.domino_n2));
		mugginsDom.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.domino_n3));
		mugginsDom.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.domino_n4));
		mugginsDom.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.domino_n5));
		mugginsDom.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.domino_n6));
		
		// Index k holds the bitmap for number k, from 0 to 6; these are neither cropped nor
		// rotated.
		gameController.setMugginsDominoBitmap(mugginsDom);
		
		// From here on w is the small half width, and the reversed halves are rebuilt from the
		// small art with the same 180 degree matrix.
		w=domino0.getWidth();
	    domino0_ = Bitmap.createBitmap(domino0, 0, 0, w, w, m, true);
	    domino1_ = Bitmap.createBitmap(domino1, 0, 0, w, w, m, true);
	    domino2_ = Bitmap.createBitmap(domino2, 0, 0, w, w, m, true);
	    domino3_ = Bitmap.createBitmap(domino3, 0, 0, w, w, m, true);
	    domino4_ = Bitmap.createBitmap(domino4, 0, 0, w, w, m, true);
	    domino5_ = Bitmap.createBitmap(domino5, 0, 0, w, w, m, true);
	    domino6_ = Bitmap.createBitmap(domino6, 0, 0, w, w, m, true);
	    
	  //All possible small horizontal domino pieces as HashMap<Domino, Bitmap>
		HashMap<Domino, Bitmap> allSmallHorizontalDominoes = new HashMap<Domino, Bitmap>();
		// Each horizontal tile is 2w wide and w tall, with the first number upright at x 0 and the
		// second turned 180 degrees at x w.
		for (int i = 0; i < 7; i++) {
			for (int j = i; j < 7; j++) {
				Bitmap z = Bitmap.createBitmap(w*2, w, Bitmap.Config.ARGB_4444);
				Canvas c = new Canvas(z);
				switch (i) {
					case 0:
						c.drawBitmap(domino0, 0f, 0f, null); break;
					case 1:
						c.drawBitmap(domino1, 0f, 0f, null); break;
					case 2:
						c.drawBitmap(domino2, 0f, 0f, null); break;
					case 3:
						c.drawBitmap(domino3, 0f, 0f, null); break;
					case 4:
						c.drawBitmap(domino4, 0f, 0f, null); break;
					case 5:
						c.drawBitmap(domino5, 0f, 0f, null); break;
					case 6:
						c.drawBitmap(domino6, 0f, 0f, null); break;
				}
				switch (j) {
				case 0:
					c.drawBitmap(domino0_, w, 0f, null); break;
				case 1:
					c.drawBitmap(domino1_, w, 0f, null); break;
				case 2:
					c.drawBitmap(domino2_, w, 0f, null); break;
				case 3:
					c.drawBitmap(domino3_, w, 0f, null); break;
				case 4:
					c.drawBitmap(domino4_, w, 0f, null); break;
				case 5:
					c.drawBitmap(domino5_, w, 0f, null); break;
				case 6:
					c.drawBitmap(domino6_, w, 0f, null); break;
				}
				allSmallHorizontalDominoes.put(new Domino(i,j), z);
			}
		}
		
		// Stores the reversed keys so both 2|5 and 5|2 are present, because Domino.equals is
		// order-sensitive. When i equals j it rebuilds the double with the same picture, leaving
		// 49 entries, and for any key a|b the left half shows a and the right half b.
		for (int i = 0; i < 7; i++) {
			for (int j = i; j < 7; j++) {
				Bitmap z = Bitmap.createBitmap(w*2, w, Bitmap.Config.ARGB_4444);
				Canvas c = new Canvas(z);
				switch (j) {
					case 0:
						c.drawBitmap(domino0, 0f, 0f, null); break;
					case 1:
						c.drawBitmap(domino1, 0f, 0f, null); break;
					case 2:
						c.drawBitmap(domino2, 0f, 0f, null); break;
					case 3:
						c.drawBitmap(domino3, 0f, 0f, null); break;
					case 4:
						c.drawBitmap(domino4, 0f, 0f, null); break;
					case 5:
						c.drawBitmap(domino5, 0f, 0f, null); break;
					case 6:
						c.drawBitmap(domino6, 0f, 0f, null); break;
				}
				switch (i) {
				case 0:
					c.drawBitmap(domino0_, w, 0f, null); break;
				case 1:
					c.drawBitmap(domino1_, w, 0f, null); break;
				case 2:
					c.drawBitmap(domino2_, w, 0f, null); break;
				case 3:
					c.drawBitmap(domino3_, w, 0f, null); break;
				case 4:
					c.drawBitmap(domino4_, w, 0f, null); break;
				case 5:
					c.drawBitmap(domino5_, w, 0f, null); break;
				case 6:
					c.drawBitmap(domino6_, w, 0f, null); break;
				}
				allSmallHorizontalDominoes.put(new Domino(j,i), z);
			}
		}
		gameController.setDominoSmallHorizontBitmap(allSmallHorizontalDominoes);
		
		
		
		// preRotate adds a 90 degree turn before the existing 180, so these halves are turned 270
		// degrees in total.
		m.preRotate(90);
		domino0_ = Bitmap.createBitmap(domino0, 0, 0, w, w, m, true);
		domino1_ = Bitmap.createBitmap(domino1, 0, 0, w, w, m, true);
		domino2_ = Bitmap.createBitmap(domino2, 0, 0, w, w, m, true);
		domino3_ = Bitmap.createBitmap(domino3, 0, 0, w, w, m, true);
		domino4_ = Bitmap.createBitmap(domino4, 0, 0, w, w, m, true);
		domino5_ = Bitmap.createBitmap(domino5, 0, 0, w, w, m, true);
		domino6_ = Bitmap.createBitmap(domino6, 0, 0, w, w, m, true);
		
		// A further 180 degrees brings the matrix to 450, that is 90 degrees. The upright small
		// halves are overwritten here, so the horizontal maps had to be built first.
		m.preRotate(180);
		domino0 = Bitmap.createBitmap(domino0, 0, 0, w, w, m, true);
		domino1 = Bitmap.createBitmap(domino1, 0, 0, w, w, m, true);
		domino2 = Bitmap.createBitmap(domino2, 0, 0, w, w, m, true);
		domino3 = Bitmap.createBitmap(domino3, 0, 0, w, w, m, true);
		domino4 = Bitmap.createBitmap(domino4, 0, 0, w, w, m, true);
		domino5 = Bitmap.createBitmap(domino5, 0, 0, w, w, m, true);
		domino6 = Bitmap.createBitmap(domino6, 0, 0, w, w, m, true);
		HashMap<Domino, Bitmap> allSmallVerticalDominoes = new HashMap<Domino, Bitmap>();
		// Vertical tiles are w wide and 2w tall. Key i|j puts j, turned 90 degrees, at the top and
		// i, turned 270 degrees, at y w.
		for (int i = 0; i < 7; i++) {
			for (int j = i; j < 7; j++) {
				Bitmap z = Bitmap.createBitmap(w, w*2, Bitmap.Config.ARGB_4444);
				Canvas c = new Canvas(z);
				switch (i) {
				    case 0:
						c.drawBitmap(domino0_, 0f, w, null); break;
					case 1:
						c.drawBitmap(domino1_, 0f, w, null); break;
					case 2:
						c.drawBitmap(domino2_, 0f, w, null); break;
					case 3:
						c.drawBitmap(domino3_, 0f, w, null); break;
					case 4:
						c.drawBitmap(domino4_, 0f, w, null); break;
					case 5:
						c.drawBitmap(domino5_, 0f, w, null); break;
					case 6:
						c.drawBitmap(domino6_, 0f, w, null); break;
				}
				switch (j) {
					case 0:
						c.drawBitmap(domino0, 0f, 0f, null); break;
					case 1:
						c.drawBitmap(domino1, 0f, 0f, null); break;
					case 2:
						c.drawBitmap(domino2, 0f, 0f, null); break;
					case 3:
						c.drawBitmap(domino3, 0f, 0f, null); break;
					case 4:
						c.drawBitmap(domino4, 0f, 0f, null); break;
					case 5:
						c.drawBitmap(domino5, 0f, 0f, null); break;
					case 6:
						c.drawBitmap(domino6, 0f, 0f, null); break;
				}
				allSmallVerticalDominoes.put(new Domino(i,j), z);
			}
		}
		
		// Reversed keys again: key j|i puts i turned 90 degrees at the top and j turned 270
		// degrees below. For every key a|b the top therefore shows b and the bottom shows a, and
		// doubles are overwritten with the same picture.
		for (int i = 0; i < 7; i++) {
			for (int j = i; j < 7; j++) {
				Bitmap z = Bitmap.createBitmap(w, w*2, Bitmap.Config.ARGB_4444);
				Canvas c = new Canvas(z);
				switch (i) {
				case 0:
					c.drawBitmap(domino0, 0f, 0f, null); break;
				case 1:
					c.drawBitmap(domino1, 0f, 0f, null); break;
				case 2:
					c.drawBitmap(domino2, 0f, 0f, null); break;
				case 3:
					c.drawBitmap(domino3, 0f, 0f, null); break;
				case 4:
					c.drawBitmap(domino4, 0f, 0f, null); break;
				case 5:
					c.drawBitmap(domino5, 0f, 0f, null); break;
				case 6:
					c.drawBitmap(domino6, 0f, 0f, null); break;
				}
				switch (j) {
				case 0:
					c.drawBitmap(domino0_, 0f, w, null); break;
				case 1:
					c.drawBitmap(domino1_, 0f, w, null); break;
				case 2:
					c.drawBitmap(domino2_, 0f, w, null); break;
				case 3:
					c.drawBitmap(domino3_, 0f, w, null); break;
				case 4:
					c.drawBitmap(domino4_, 0f, w, null); break;
				case 5:
					c.drawBitmap(domino5_, 0f, w, null); break;
				case 6:
					c.drawBitmap(domino6_, 0f, w, null); break;
				}
				allSmallVerticalDominoes.put(new Domino(j,i), z);
			}
		}
		gameController.setDominoSmallVerticalBitmap(allSmallVerticalDominoes);
		
		// The Board takes dominoSmallW from the small halves and dominoW from the 0|0 big tile,
		// whose width equals the big half width w.
		Board board = new Board();
		board.dominoSmallW = w;
		board.dominoW = myBigDominoes.get(0).getWidth();
		
		gameController.setBoard(board);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		gameController.onDestroy();
	}

	/**
	 * Pauses the game.
	 */
	public void setPause() {
		gameController.onPause();
	}

	/**
	 * Stops the game.
	 */
	public void onStop() {
		gameController.onStop();
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	
		// Both the handling of the touch and the returned value are left to the controller.
		return gameController.onTouchEvent(event);
	}

	public boolean isBackToMenu() {
		// Reports true whenever there is no controller to ask.
		if (gameController == null) return true;
		return gameController.isBackToMenu();
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	public void setNumAi(int num) {
		gameController.setNumAi(num);
	}

	public void setGameType(int type) {
		gameController.setGameType(type);
	}

	public GameController getGameController() {
		return gameController;
	}

}
