/*
 * Shows a bitmap centered over a background color, fades it in, then calls a listener. The first
 * onDraw starts a worker thread that steps a frame counter and sets the paint's alpha. The thread
 * posts messages to two Handlers, so invalidate and the finish callback run on the thread that
 * created the view. The listener must be set before the sequence ends. index is never reset, so
 * the sequence runs only once per view.
 */
package domino.ndroidz.com.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import quadano.ndroidz.com.R;

public class SplashView extends View implements Runnable {

	private Bitmap splash;
	private int bgColor = Color.BLACK;
	private Paint splashPaint;
	private int index;
	private boolean running;

	private OnSplashFinish onSplashFinish;
	Handler invalidateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			invalidate();
		}
	};

	Handler finishHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			onSplashFinish.onFinish();
		}
	};

	public SplashView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SplashView);
		// The first styleable attribute must resolve to a BitmapDrawable; the second, the
		// background color, is optional.
		splash = ((BitmapDrawable) a.getDrawable(0)).getBitmap();
		bgColor = a.getColor(1, Color.BLACK);
		a.recycle();
		splashPaint = new Paint();
		splashPaint.setAlpha(0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!running) {
			running = true;
			new Thread(this).start();
		}
		canvas.drawColor(bgColor);
		if (splash != null) {
			// Integer division centers the bitmap: a 200 px wide image on a 480 px canvas is drawn
			// at x 140.
			canvas.drawBitmap(splash, (canvas.getWidth() - splash.getWidth()) / 2, (canvas.getHeight() - splash.getHeight()) / 2, splashPaint);
		}
	}

	@Override
	public void run() {
		running = true;
		// Runs 30 frames 66 ms apart, about 2 s. Frames 0-4 stay invisible and frames 5-14 fade
		// in; frame 9 gives (9-5)*25 = 100. From frame 15 on the bitmap stays fully opaque until
		// the alpha is cleared after the loop.
		while (index < 30) {
			if (index >= 5 && index < 15) {
				splashPaint.setAlpha((index - 5) * 25);
			} else if (index >= 15 && index < 20) {
				splashPaint.setAlpha(255);
			}
			invalidateHandler.sendEmptyMessage(0);
			try {
				Thread.sleep(66);
			} catch (InterruptedException e1) {
			}
			index++;
		}
		splashPaint.setAlpha(0);
		finishHandler.sendEmptyMessage(0);
	}

	public void setOnSplashFinish(OnSplashFinish onSplashFinish) {
		this.onSplashFinish = onSplashFinish;
	}

	public interface OnSplashFinish {
		void onFinish();
	}
}
