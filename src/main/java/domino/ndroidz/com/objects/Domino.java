/*
 * Holds one domino tile as an ordered pair of numbers plus a selected flag, with the checks and
 * conversions the game needs: the sum of both numbers, matching a number or another tile, plain
 * and reversed copies, and text forms. Order counts for equality, so 3|5 and 5|3 are different
 * values.
 */
package domino.ndroidz.com.objects;

import domino.ndroidz.com.core.Utils;

public class Domino  {

	private int n1;
	private int n2;
	private boolean selected;
	
	public Domino() {
	}

	public Domino(int n1, int n2) {
		this.n1 = n1;
		this.n2 = n2;
	}
	
	public static Domino reverseClone(Domino d) {
		return new Domino(d.n2, d.n1);
	}
	
	public Domino reverseClone() {
        return new Domino(this.n2, this.n1);
    }
	
	// sum the 2 numbers
	public int getSum() {
		return n1 + n2;
	}
	
	// verify the number exist on this domino
	public boolean canMove(int card) {
		return card == n1 || card == n2;
	}
	
	// verify if the domino can be move
	public boolean canMove(Domino domino) {
		// True when the tiles share any number on either side; 2|6 and 6|4 match through 6.
		return ( domino.getN1() == n1 ||  domino.getN1() == n2 || domino.getN2() == n1 || domino.getN2() == n2);
	}
	
	public int getN1() {
		return n1;
	}
	public void setN1(int n1) {
		this.n1 = n1;
	}
	public int getN2() {
		return n2;
	}
	public void setN2(int n2) {
		this.n2 = n2;
	}

	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	
	// equals & hashCode to allow Domino usage in collections
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Domino)) {
			return false;
		}
		Domino domino = (Domino) obj;

        return this.n1 == domino.getN1() && this.n2 == domino.getN2();
	}
	
	@Override
	public int hashCode() {
		// Uses only the sum, so 2|4, 4|2 and 1|5 all hash to 186; equal tiles always hash alike,
		// and reversed tiles only share a bucket.
		return (n1 + n2) * 31;
	}
	
	public Domino clone() {
        return new Domino(this.n1, this.n2);
    }
	
	@Override
	public String toString() {
		return "" + n1 + "|" + n2;
	}
	
	public static Domino readExternal2(String domino) {
		if (domino == null) {
			throw new NullPointerException("input data is null");
		}
		Domino m = new Domino();
		// Takes the first character for n1 and everything from index 2 for n2, skipping the
		// separator, so the "3:5" text from writeExternal yields the texts "3" and "5".
		m.n1 = Utils.stringToInt(domino.substring(0, 1), -1);
		m.n2 = Utils.stringToInt(domino.substring(2), -1);
		return m;
	}
	
	public void readExternal(String domino) {
		if (domino == null) {
			throw new NullPointerException("input data is null");
		}
		this.n1 = Utils.stringToInt(domino.substring(0, 1), -1);
		this.n2 = Utils.stringToInt(domino.substring(1), -1);
	}
	
	
	public String writeExternal(Domino domino) {
		if (domino == null) {
			return null;
		}
		return domino.n1 + ":" + domino.n2;
	}
	
	public String writeExternal() {
		return n1 + ":" + n2;
	}
}
