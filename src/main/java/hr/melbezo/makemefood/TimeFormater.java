package hr.melbezo.makemefood;

/**
 * Turns a total time in seconds, as the recipe API sends it, into the text shown beside a recipe.
 */
public class TimeFormater {

	/**
	 * 2700 gives "45 min", 5400 gives "1 h 30 min" and 3600 gives "1 h". A missing or
	 * non-numeric value gives an empty text.
	 */
	public String getFormatedTime(String totalTimeInSeconds) {
		int seconds;
		try {
			seconds = Integer.parseInt(totalTimeInSeconds);
		} catch (NumberFormatException e) {
			return "";
		}
		int hours = seconds / 3600;
		int minutes = seconds % 3600 / 60;
		if (hours == 0) {
			return minutes + " min";
		}
		if (minutes == 0) {
			return hours + " h";
		}
		return hours + " h " + minutes + " min";
	}
}
