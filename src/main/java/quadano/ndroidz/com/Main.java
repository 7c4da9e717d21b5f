/*
 * An Activity that runs the whole app by swapping the window content among a menu, new-game setup,
 * options, HTML help and the game view. It records the active screen in currentView so the back
 * and menu keys know where to go. Settings live in a SettingsManager, whose restored-state flag
 * decides whether resume shows the splash and whether Continue appears. Setup choices are held in
 * numAI and gameType and passed to the GameView when a game starts. A screen-bright wake lock is
 * taken in onCreate and released in onStop.
 */
package quadano.ndroidz.com;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;

import domino.ndroidz.com.controllers.GameController;
import domino.ndroidz.com.controllers.SettingsManager;
import domino.ndroidz.com.view.GameView;
import domino.ndroidz.com.widget.SplashView;
import domino.ndroidz.com.widget.SplashView.OnSplashFinish;

public class Main extends Activity {
    
    private int currentView;
    public SettingsManager settingsManager;
    
    private static final int MAIN_VIEW = 0;
    private static final int GAME_VIEW = 1;
    private static final int HOWTO_VIEW = 2;
    private static final int START_NEW_GAME_VIEW = 3;
    private static final int OPTION_VIEW = 4;
    /**
     * The screen to return to when a key is pressed in help, either MAIN_VIEW or
     * START_NEW_GAME_VIEW.
     */
    private int helpBack;

    public GameView gameView;
    
    /**
     * Setup choices, reset to these same values every time the setup screen opens.
     */
    private int numAI = 1;
    private int gameType = GameController.GAME_MUGGINS;
    
    /**
     * Full display height in pixels, read once in onCreate and passed to each new GameView.
     */
    private int screenHeight;
    private WakeLock wakeLock;
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Keeps the screen on and bright while the activity holds the lock.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "domino");
        wakeLock.acquire();
        
        settingsManager = new SettingsManager(this);
    }
    
    protected void onResume() {
    	super.onResume();
    	// Every resume rebuilds the UI from the menu, after the splash when no restored state is
    	// flagged.
    	if(!settingsManager.getRestoredState()){
	    	setContentView(R.layout.splash);
	    	SplashView splashView = (SplashView) findViewById(R.id.splashView);
	    	splashView.setOnSplashFinish(new OnSplashFinish() {
				@Override
				public void onFinish() {
					showMenu();
				}
			});
    	} else {
    		showMenu();
    	}
    }
    
    protected void onPause() {
    	// Only a game on screen is stopped; gameView can still point to an earlier game after the
    	// menu is shown, hence the currentView check.
    	if(currentView == GAME_VIEW && gameView != null){
    		gameView.onStop();
    	}
    	super.onPause();
    }
    
    protected void onRestart() {
    	super.onRestart();
    	// onStop released the lock; take it again when the same activity comes back.
    	wakeLock.acquire();
    }
    
    protected void onStop() {
    	try {
    		// release runs only while the lock is held, and any exception from it is swallowed so
    		// that super.onStop still runs.
    		if(wakeLock.isHeld()) {
    			wakeLock.release();
    		}
    	} catch (Exception e) {
		}
    	super.onStop();
    }
    
    private void showGame() {
    	currentView = GAME_VIEW;
    	// Each call inflates a fresh GameView, so its height, AI count and game type must be set
    	// again here.
    	setContentView(R.layout.game);
    	gameView = (GameView) findViewById(R.id.gameView);
    	gameView.setScreenHeight(screenHeight);
    	gameView.setNumAi(numAI);
    	gameView.setGameType(gameType);
    	
    	gameView.setOnTouchListener(new OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				// Once the game flags a return to the menu, the next finger lift leaves the game;
				// otherwise every event goes to the game's own touch handling.
				if(event.getAction() == MotionEvent.ACTION_UP && gameView.isBackToMenu()) {
					showMenu();
					return true;
				}
				return gameView.onTouchEvent(event);
			}
		});
    }
    
    private void showNewGame() {
    	currentView = START_NEW_GAME_VIEW;
    	setContentView(R.layout.newgame_screen);
    	Button playBtn = (Button) findViewById(R.id.newgame_btn);
    	playBtn.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
		    	// Play clears the restored flag before starting, unlike Continue on the menu,
		    	// which calls showGame and leaves the flag unchanged.
		    	settingsManager.setRestoredState(false);
				showGame();
			}
		});
    	
    	final Button ai1 = (Button) findViewById(R.id.ai_n1);
    	final Button ai2 = (Button) findViewById(R.id.ai_n2);
    	final Button ai3 = (Button) findViewById(R.id.ai_n3);
    	final Button gt1 = (Button) findViewById(R.id.gt_block);
    	final Button gt2 = (Button) findViewById(R.id.gt_draw);
    	final Button gt3 = (Button) findViewById(R.id.gt_muggins);
    	Button blockInfo = (Button) findViewById(R.id.block_info);
    	Button drawInfo = (Button) findViewById(R.id.draw_info);
    	Button mugInfo = (Button) findViewById(R.id.mug_info);
    	
    	blockInfo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showHowTo("file:///android_asset/block.html");
				// helpBack is set after the help page is shown; only onKeyDown reads it, so this
				// order is harmless.
				helpBack = START_NEW_GAME_VIEW;
			}
		});
    	
    	drawInfo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showHowTo("file:///android_asset/draw.html");
				helpBack = START_NEW_GAME_VIEW;
			}
		});
    	
    	mugInfo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showHowTo("file:///android_asset/muggins.html");
				helpBack = START_NEW_GAME_VIEW;
			}
		});
    	
    	// The three AI buttons act as a radio group: the chosen one is disabled to mark it and the
    	// others are enabled.
    	ai1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ai2.setEnabled(true);
				ai3.setEnabled(true);
				ai1.setEnabled(false);
				numAI = 1;
			}
		});
    	ai2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ai1.setEnabled(true);
				ai2.setEnabled(false);
				ai3.setEnabled(true);
				numAI = 2;
			}
		});
    	ai3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ai1.setEnabled(true);
				ai2.setEnabled(true);
				ai3.setEnabled(false);
				numAI = 3;
			}
		});
    	
    	// Game type codes: each button gives its GameController.GAME_* value.
    	gt1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gt1.setEnabled(false);
				gt2.setEnabled(true);
				gt3.setEnabled(true);
				gameType = GameController.GAME_BLOCK;
			}
		});
    	gt2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gt1.setEnabled(true);
				gt2.setEnabled(false);
				gt3.setEnabled(true);
				gameType = GameController.GAME_DRAW;
			}
		});
    	gt3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gt1.setEnabled(true);
				gt2.setEnabled(true);
				gt3.setEnabled(false);
				gameType = GameController.GAME_MUGGINS;
			}
		});
    	// Matches the defaults to a fresh screen, one AI and Muggins, overwriting any earlier
    	// choice.
    	ai1.setEnabled(false);
    	gt3.setEnabled(false);
    	numAI = 1;
    	gameType = GameController.GAME_MUGGINS;
    }
    
    private void showOptions(){
    	currentView = OPTION_VIEW;
    	setContentView(R.layout.options);
    	
    	final Button sound = (Button) findViewById(R.id.soundBtn);
    	sound.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(settingsManager.getSound()){
					settingsManager.setSound(false);
					// The label names the action a click will take, so it always shows the
					// opposite of the stored state.
					sound.setText(getString(R.string.sound_on));
				} else {
					settingsManager.setSound(true);
					sound.setText(getString(R.string.sound_off));
				}
			}
		});
    	// Sets the starting label from the stored value using the same opposite-state rule.
    	if (settingsManager.getSound()) {
    		sound.setText(getString(R.string.sound_off));
    	} else {
    		sound.setText(getString(R.string.sound_on));
    	}
    	
    	final Button moves = (Button) findViewById(R.id.opt_moves);
    	moves.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(settingsManager.getHighMoves()){
					settingsManager.setHighMoves(false);
					moves.setText(getString(R.string.opt_hig_moves_on));
				} else {
					settingsManager.setHighMoves(true);
					moves.setText(getString(R.string.opt_hig_moves_off));
				}
			}
		});
    	if (settingsManager.getHighMoves()) {
    		moves.setText(getString(R.string.opt_hig_moves_off));
    	} else {
    		moves.setText(getString(R.string.opt_hig_moves_on));
    	}
    	
    	final Button b100 = (Button) findViewById(R.id.opt_score100);
    	final Button b150 = (Button) findViewById(R.id.opt_score150);
    	final Button b200 = (Button) findViewById(R.id.opt_score200);
    	final Button b250 = (Button) findViewById(R.id.opt_score250);
    	// The score buttons form another radio group, and each click stores its limit at once.
    	b100.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				b100.setEnabled(false);
				b150.setEnabled(true);
				b200.setEnabled(true);
				b250.setEnabled(true);
				settingsManager.setMaxScore(100);
			}
		});
    	b150.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				b100.setEnabled(true);
				b150.setEnabled(false);
				b200.setEnabled(true);
				b250.setEnabled(true);
				settingsManager.setMaxScore(150);
			}
		});
    	b200.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				b100.setEnabled(true);
				b150.setEnabled(true);
				b200.setEnabled(false);
				b250.setEnabled(true);
				settingsManager.setMaxScore(200);
			}
		});
    	b250.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				b100.setEnabled(true);
				b150.setEnabled(true);
				b200.setEnabled(true);
				b250.setEnabled(false);
				settingsManager.setMaxScore(250);
			}
		});
    	
		// Marks the stored limit's button on entry and writes the same value back; any other
		// stored value leaves all four buttons enabled.
		switch (settingsManager.getMaxScore()) {
		case 100:
			b100.setEnabled(false);
			b150.setEnabled(true);
			b200.setEnabled(true);
			b250.setEnabled(true);
			settingsManager.setMaxScore(100);
			break;
		case 150:
			b100.setEnabled(true);
			b150.setEnabled(false);
			b200.setEnabled(true);
			b250.setEnabled(true);
			settingsManager.setMaxScore(150);
			break;
		case 200:
			b100.setEnabled(true);
			b150.setEnabled(true);
			b200.setEnabled(false);
			b250.setEnabled(true);
			settingsManager.setMaxScore(200);
			break;
		case 250:
			b100.setEnabled(true);
			b150.setEnabled(true);
			b200.setEnabled(true);
			b250.setEnabled(false);
			settingsManager.setMaxScore(250);
			break;

		default:
			break;
		}
    }
    
    private void showHowTo(String url) {
    	currentView = HOWTO_VIEW;
    	// A new WebView replaces the content on every call and loads a bundled asset page.
    	WebView view = new WebView(this);
    	setContentView(view);
    	view.loadUrl(url);
    }
    
    private void showMenu() {
    	currentView = MAIN_VIEW;
    	setContentView(R.layout.main);
    	Button newGame = (Button) findViewById(R.id.playBtn);
    	newGame.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				showNewGame();
			}
		});
    	Button howto = (Button) findViewById(R.id.howtoBtn);
    	howto.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showHowTo("file:///android_asset/index.html");
				helpBack = MAIN_VIEW;
			}
		});
    	Button continueBtn = (Button) findViewById(R.id.continueBtn);
    	continueBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showGame();
			}
		});
    	// Continue appears only when settings report a restored state; it reopens the game with
    	// the current numAI and gameType.
    	if(!settingsManager.getRestoredState()) { 
    		continueBtn.setVisibility(View.GONE);
    	}
    	
    	Button options  = (Button) findViewById(R.id.optionsBtn);
    	options.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				showOptions();
			}
		});
    }
    
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		boolean used = false;
        // Back and Menu are handled the same way and always consumed; other keys return false so
        // the platform handles them.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
        	used = true;
        	switch (currentView) {
			case MAIN_VIEW:
				// Finishing from the main menu is the only way these keys leave the activity.
				finish();
				break;
			case HOWTO_VIEW:
				// If helpBack holds any other value, the key is still consumed and the help page
				// stays shown.
				if(helpBack == START_NEW_GAME_VIEW) {
					showNewGame();
				} else if(helpBack == MAIN_VIEW){
					showMenu();
				}
				break;
			case START_NEW_GAME_VIEW:
			case OPTION_VIEW:
				showMenu();
				break;
			case GAME_VIEW:
				// In a game these keys only pause it; leaving the game goes through the touch
				// listener set in showGame.
				if(gameView != null) {
					gameView.setPause();
				}
				break;

			}
        }
		return used;
	}
}
