// Replacement for the outside library fr.pelnenia.visudck (2D visual components): the names of the axes of the views.
package fr.pelnenia.visudck.us.ibst.ui;

/**
 * The names of the axis quantities of the views.
 */
public final class BundleTool {

	private BundleTool() {
	}

	/**
	 * The name of an axis quantity; for a concatenation of acquisitions, the scan axis counts the
	 * positions across them.
	 */
	public static String getAxisName(int axisQte, boolean concatenation) {
		switch (axisQte) {
			case 2:
				return "Electronic scan";
			case 3:
				return "Shot";
			case 4:
				return "Channel";
			case 6:
				return "Index";
			case 7:
				return concatenation ? "Scan (concatenated)" : "Scan";
			case 10:
				return "Time";
			case 11:
				return "Frequency";
			case 12:
			case 13:
				return "Amplitude";
			case 17:
				return "X";
			case 18:
				return "Y";
			case 19:
				return "Z";
			case 20:
				return "R";
			case 21:
				return "Depth";
			case 22:
				return "Theta";
			default:
				return "";
		}
	}
}
