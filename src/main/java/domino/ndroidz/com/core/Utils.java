package domino.ndroidz.com.core;

public class Utils {

	/**
	 * Parses a whole number, giving the default when the text is not one (so "-" gives the
	 * default, as the "-1:-1" ends of a save rely on).
	 */
	public static int stringToInt(String value, int defaultValue) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
}
