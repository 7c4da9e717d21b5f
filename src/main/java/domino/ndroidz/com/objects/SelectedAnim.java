package domino.ndroidz.com.objects;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Centered text that fades in, then floats up while fading out.
 *
 */
public class SelectedAnim {

	private final Paint paint;
	
	private ArrayList<AnimObj> anims = new ArrayList<AnimObj>();
	
	/**
	 * One floating label; step counts the frames it has been drawn.
	 */
	private class AnimObj {
		public int x;
		public int y;
		public String text;
		public int step;
		
		public String toString() {
			StringBuilder buf = new StringBuilder() ;
			buf.append("----- AnimObj -----\n") ;
			buf.append("step[").append(step).append("]\n") ;
			buf.append("xy  [").append(x).append("x").append(y).append("]\n") ;
			buf.append("text[").append(text).append("]\n") ;
			buf.append("----- AnimObj -----\n") ;
			return buf.toString() ;
		}
	}
	
	/**
	 * The paint passed in is shared by every label and changed in place, both here and on each
	 * frame.
	 */
	public SelectedAnim(Paint _paint) {
		this.paint = _paint;
		this.paint.setTextSize(30);
		this.paint.setColor(Color.WHITE);
		this.paint.setAntiAlias(true);
		
	}
	
	
	// start animation
	public void start(String text, int screenW, int y) {
		AnimObj an = new AnimObj();
		// Centres the text horizontally using the width measured with this paint.
		an.x = (int) ((screenW - paint.measureText(text)) / 2);
		an.y = y;
		an.text = text;
		
		anims.add(an);
	}
	
	
	// drawing for animation
	public void onDraw(Canvas canvas) {
		// The iterator is used so finished labels can be removed while looping.
		Iterator<AnimObj> it = anims.iterator();
		while( it.hasNext() ) {
			AnimObj anim = it.next();
			
			// Flicker Fade
			if(anim.step <= 10) {
				// just fade in, don't move
				paint.setAlpha(anim.step * 25);
			} else {
				// fade away 
				anim.y-=2;
				 
				// From this label's own step, as the paint is shared: 225, 200, and so on down to 0.
				paint.setAlpha((20 - anim.step) * 25);
			}
			
			canvas.drawText(anim.text, anim.x, anim.y, paint);
			anim.step++;
			
			// completely faded, remove from list
			if (anim.step > 20) {
				Log.i("sasa" , "remove");
				Log.i("sasa" ,anim.toString());
				it.remove();
			}
		}
	}
	
	
}
