// Replacement for the outside library fr.pelnenia.civavisu (2D graphics): the base of the graphic objects drawing computed data.
package fr.pelnenia.civavisu.core.graph;

/**
 * Base of a graphic object that draws data computed by an algorithm, with the progress of the
 * computation.
 */
public abstract class AbstractGrGraphic extends GrObj {

	private final boolean resolution;
	private double progress;

	public AbstractGrGraphic() {
		this(true, false);
	}

	/** resolution: the data depend on the resolution of the view. */
	public AbstractGrGraphic(boolean visible, boolean resolution) {
		setVisible(visible);
		this.resolution = resolution;
	}

	/** Receives the progress of the computation of the data. */
	public IDataProgress getDataProgress() {
		return fraction -> progress = fraction;
	}
}
