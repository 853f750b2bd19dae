// Replacement for the outside library fr.pelnenia.civavisu (views): a layer of graphic objects of a view.
package fr.pelnenia.civavisu.core.ui;

/**
 * A layer of the graphic objects of a view.
 */
public final class CvViewGroup {

	/** Layer of the zoom tools, above the others. */
	public static final CvViewGroup ZOOM_LAYER = new CvViewGroup("zoom");

	private final String name;

	private CvViewGroup(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
