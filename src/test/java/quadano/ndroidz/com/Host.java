package quadano.ndroidz.com;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import domino.ndroidz.com.controllers.GameController;
import domino.ndroidz.com.controllers.SettingsManagerTest;
import domino.ndroidz.com.view.GameView;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Plays Android's part for Main under Robolectric: draws the splash, sends keys and touches,
 * and creates and destroys the game's surface.
 */
final class Host {
	static final int WIDTH = 320;
	static final int HEIGHT = 470;

	static Main start() throws Exception {
		SettingsManagerTest.resetSettings();
		return startAgain();
	}

	/** Starts Main with the settings stored so far. */
	static Main startAgain() throws Exception {
		return passSplash(Robolectric.buildActivity(Main.class).setup().get());
	}

	/** Draws the splash, where it shows, as Android would, and waits for the menu after it. */
	static Main passSplash(Main main) throws InterruptedException {
		View splash = main.findViewById(R.id.splashView);
		if (splash != null) {
			splash.draw(new Canvas(Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888)));
			for (int i = 0; i < 200 && main.findViewById(R.id.playBtn) == null; i++) {
				Thread.sleep(50);
				idle(0);
			}
		}
		return main;
	}

	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static void back(Main main) {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	static void click(Main main, int id) {
		main.findViewById(id).performClick();
	}

	/** The surface callbacks that Android makes once the game's view is on screen. */
	static GameController showSurface(Main main) {
		GameView view = (GameView) main.findViewById(R.id.gameView);
		SurfaceHolder holder = view.getHolder();
		for (SurfaceHolder.Callback callback : surfaceCallbacks(view)) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, PixelFormat.RGBA_8888, WIDTH, HEIGHT);
		}
		idle(1);
		return view.getGameController();
	}

	static void hideSurface(GameView view) {
		for (SurfaceHolder.Callback callback : surfaceCallbacks(view)) {
			callback.surfaceDestroyed(view.getHolder());
		}
	}

	private static Iterable<SurfaceHolder.Callback> surfaceCallbacks(GameView view) {
		return ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder().getCallbacks();
	}

	/** A surface that gives the game a canvas for each frame, as Android's does. */
	@Implements(SurfaceView.class)
	public static class DrawingSurface extends ShadowSurfaceView {
		private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
			@Override
			public Canvas lockCanvas() {
				return new Canvas(Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888));
			}
		};

		@Implementation
		@Override
		protected SurfaceHolder getHolder() {
			return holder;
		}

		@Override
		public FakeSurfaceHolder getFakeSurfaceHolder() {
			return holder;
		}
	}

	static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	static void tap(View view, float x, float y) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
	}

	static void waitForState(GameController game, int state) throws InterruptedException {
		for (int i = 0; i < 100 && game.getStateGame() != state; i++) {
			Thread.sleep(50);
		}
	}
}
