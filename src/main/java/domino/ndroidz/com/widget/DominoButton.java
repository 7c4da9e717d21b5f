/*
 * A VButton with no label that carries one Domino and, while its selected flag is set, draws a
 * translucent rounded rectangle over the button's bounds after the base layers.
 */
package domino.ndroidz.com.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import domino.ndroidz.com.objects.Domino;

public class DominoButton extends VButton {
	 
	private Domino domino;
	private static Paint paint;
	private boolean selected;
	
	public DominoButton(Domino domino) {
		// A null name makes VButton.onDraw skip the text label, so only the layer bitmaps and the
		// highlight show.
		super(null);
		this.domino = domino;
		paint = new Paint();
		paint.setAlpha(80);
		paint.setColor(0x80000000);
	}
	 
	public void onDraw(Canvas canvas){
		super.onDraw(canvas);
		if(selected){
			RectF placeRect = new RectF(x, y, x + getWidth(), y + getHeight());
            canvas.drawRoundRect(placeRect, 4, 4, paint);
		}
	}

	public boolean isSelected() {
	 	return selected;
	}

	public void setSelected(boolean selected) {
	 	this.selected = selected;
	}
	
	public Domino getDomino(){
		return domino;
	}
	 
}
