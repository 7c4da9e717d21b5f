/*
 * A lightweight on-canvas button, not an Android View: its owner must call onDraw and onTouch
 * itself, with coordinates in the same space as x and y. It paints up to two bitmap layers at
 * per-layer offsets, then an optional centered text label. Touches swap each layer between its
 * normal and pressed bitmap through the layer1Draw and layer2Draw fields and report presses to a
 * single OnTouchListener. With button mode off it only reports presses and never changes images.
 */
package domino.ndroidz.com.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.MotionEvent;

public class VButton {
	
	private String buttonName;
	protected int x;
	protected int y;
	/**
	 * True by default, which selects press-and-release handling in onTouch; false makes any event
	 * inside the bounds count as a press.
	 */
	private boolean button;
	private int width;
	private int height;
	private Bitmap layer1;
	private Bitmap layer1Pressed;
	private int layer1OffsetX;
	private int layer1OffsetY;
	private Bitmap layer2;
	private Bitmap layer2Pressed;
	private int layer2OffsetX;
	private int layer2OffsetY;
	/**
	 * These are the bitmaps actually drawn. setLayer1, setLayer2 and onKeyUp point them at the
	 * normal layers, and onKeyDown points them at the pressed ones.
	 */
	private Bitmap layer1Draw;
	private Bitmap layer2Draw;
	
	private Paint paint;
	
	private OnTouchListener listener;
	
	public VButton(String buttonName) {
		// Defaults to a 100 x 20 box at the origin.
		this(buttonName, 0, 0, 100, 20);
	}
	
	public VButton(String buttonName, int x, int y, int width, int height) {
		super();
		this.buttonName = buttonName;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		button = true;
		paint = new Paint();
		paint.setTextSize(20);
		paint.setColor(Color.BLACK);
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.SERIF);
	}
	
	public void onDraw(Canvas canvas) {
		if(layer1Draw != null) {
			canvas.drawBitmap(layer1Draw, x + layer1OffsetX, y + layer1OffsetY, null);
		}
		if(layer2Draw != null) {
			canvas.drawBitmap(layer2Draw, x + layer2OffsetX, y + layer2OffsetY, null);
		}
		if(buttonName != null) {
			
			float textWidth = paint.measureText(buttonName);
            // Centers the text on the box shifted by layer 1's offset: a 60 px wide label in a 100
            // px box starts 20 px in.
            float posX = x + layer1OffsetX + (width - textWidth) / 2;
            // Puts the baseline so the text sits vertically centered with its descent below it:
            // height 20, size 20 and a descent of 5 give y + 15.
            float posY = y + layer1OffsetY + ((height - paint.getTextSize()) / 2) + 
                (paint.getTextSize() - paint.descent());
            
            canvas.drawText(buttonName, posX, posY, paint);
		}
		
	}
	
	public boolean onTouch(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		int action = event.getAction();
		
		if(button) {
			Rect rect = new Rect(this.x, this.y, this.x + width, this.y + height);
			if(rect.contains(x, y)) {
				// The listener fires on the press, not the release, and before the pressed images
				// are shown.
				if(action == MotionEvent.ACTION_DOWN) {
					if(listener != null) {
						listener.onPressed(this);
					}
					onKeyDown();
					return true;
				} else if(action != MotionEvent.ACTION_MOVE) {
					onKeyUp();
					return true;
				}
			} else if (action != MotionEvent.ACTION_DOWN) {
				onKeyUp();
			}
		} else {
			if(listener != null) {
				Rect rect = new Rect(this.x, this.y, this.x + width, this.y + height);
				if(rect.contains(x, y)) {
					listener.onPressed(this);
					return true;
				}
			}
		}
		return false;
	}
	
	public void onKeyUp() {
		if(layer1 != null) {
			layer1Draw = layer1;
		}
		if(layer2 != null) {
			layer2Draw = layer2;
		}
	}
	public void onKeyDown() {
		// Only layers that have a pressed bitmap are swapped, so a layer without one keeps showing
		// its normal image.
		if(layer1Pressed != null) {
			layer1Draw = layer1Pressed;
		}
		if(layer2Pressed != null) {
			layer2Draw = layer2Pressed;
		}
	}
	
	public void setXYRightBottomCorner(int width, int height) {
		// Anchors the button's bottom-right corner at the given size: a 100 x 20 button in 480 x
		// 800 goes to x 380, y 780.
		this.x = width - this.width;
		this.y = height - this.height;
	}

	public void setOnClickListener(OnTouchListener onTouchListener) {
		this.listener = onTouchListener;
	}
	
	/**
	 * Fires the listener without a touch and without changing any images.
	 */
	public void dispatchOnClickEvent() {
		if(listener != null){
			listener.onPressed(this);
		}
	}
	
	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
	
	public String getButtonName() {
		return buttonName;
	}

	public void setButtonName(String buttonName) {
		this.buttonName = buttonName;
	}
	
	public void setLayer1(Bitmap layer1) {
		this.layer1 = layer1;
		this.layer1Draw = layer1;
	}

	public void setLayer2(Bitmap layer2) {
		this.layer2 = layer2;
		this.layer2Draw = layer2;
	}

	public int getLayer1OffsetX() {
		return layer1OffsetX;
	}

	public void setLayer1OffsetX(int layer1OffsetX) {
		this.layer1OffsetX = layer1OffsetX;
	}

	public int getLayer1OffsetY() {
		return layer1OffsetY;
	}

	public void setLayer1OffsetY(int layer1OffsetY) {
		this.layer1OffsetY = layer1OffsetY;
	}

	public int getLayer2OffsetX() {
		return layer2OffsetX;
	}

	public void setLayer2OffsetX(int layer2OffsetX) {
		this.layer2OffsetX = layer2OffsetX;
	}

	public int getLayer2OffsetY() {
		return layer2OffsetY;
	}

	public void setLayer2OffsetY(int layer2OffsetY) {
		this.layer2OffsetY = layer2OffsetY;
	}

	public Bitmap getLayer1Pressed() {
		return layer1Pressed;
	}

	public void setLayer1Pressed(Bitmap layer1Pressed) {
		this.layer1Pressed = layer1Pressed;
	}

	public Bitmap getLayer2Pressed() {
		return layer2Pressed;
	}

	public void setLayer2Pressed(Bitmap layer2Pressed) {
		this.layer2Pressed = layer2Pressed;
	}

	public Bitmap getLayer1() {
		return layer1;
	}

	public Bitmap getLayer2() {
		return layer2;
	}
	
	public void setButton(boolean b) {
		button = b;
	}

	public void setPaint(Paint paint) {
		this.paint = paint;
	}

	public interface OnTouchListener {
		void onPressed(VButton button);
	}
}
