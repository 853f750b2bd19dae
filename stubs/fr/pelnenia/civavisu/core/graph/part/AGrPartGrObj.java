// Replacement for the outside library fr.pelnenia.civavisu (2D graphics): the base of the graphic objects drawn in parts, in the background.
package fr.pelnenia.civavisu.core.graph.part;

import java.util.concurrent.TimeUnit;

import fr.pelnenia.civavisu.core.graph.GrObj;

/**
 * Base of a graphic object whose parts (of type T) are computed in the background and drawn when
 * ready; a repaint can be requested and waited for.
 */
public abstract class AGrPartGrObj<T> extends GrObj {

	private final DrawSynchro drawSynchro = new DrawSynchro();

	/** True while the object is shown and computing. */
	@Override
	public boolean isActive() {
		return isVisible();
	}

	public void requestRepaint() {
		drawSynchro.requestRepaint();
		notifyUpdate();
	}

	/** To be called by the subclass when a requested repaint is drawn. */
	protected void repaintDone() {
		drawSynchro.repaintDone();
	}

	public boolean waitRepaint(long timeout, TimeUnit unit) {
		return drawSynchro.waitRepaint(timeout, unit);
	}
}
