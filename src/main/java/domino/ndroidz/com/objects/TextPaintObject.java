/*
 * A plain holder: each setter stores its value as given and each getter returns it, with no
 * checks, so a null text or any colour, size or coordinate is kept unchanged.
 */
package domino.ndroidz.com.objects;

/**
 * A text with the colour, size and position it is painted with.
 */
public class TextPaintObject {

	private String text;
	private int color;
	private float size;
	private float x;
	private float y;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public float getSize() {
		return size;
	}

	public void setSize(float size) {
		this.size = size;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}
}
