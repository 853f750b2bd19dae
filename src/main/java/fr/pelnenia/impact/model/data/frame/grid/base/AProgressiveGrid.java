/*
 * Keeps a grid's size, the set of progressive algorithms registered on it, and two bounding boxes
 * grown from the cells written through addInWindow. The refresh window and the coverage window
 * grow together but are cleared by separate calls, so callers can drop the refresh box after each
 * redraw while the coverage box keeps every cell written since the last clearCoverageWindow.
 */
package fr.pelnenia.impact.model.data.frame.grid.base;

import fr.pelnenia.impact.imagerie.algo.progressive.IProgressiveAlgo;

import java.awt.Rectangle;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public abstract class AProgressiveGrid implements IProgressiveGrid {

	private final int xSize;
	private final int ySize;
	/**
	 * Both windows stay null until the first addInWindow after they are cleared; null means no
	 * cell is recorded.
	 */
	private Rectangle refreshWindow = null;
	private Rectangle coverageWindow = null;
	private final Set<IProgressiveAlgo<?, ?>> registeredAlgoSet = new HashSet<>();

	public AProgressiveGrid(int xSize, int ySize) {
		this.xSize = xSize;
		this.ySize = ySize;
	}

	/**
	 * Rectangle.add stretches the box to reach the point without adding a pixel, so a window
	 * started at x=2 and grown to x=5 has width 3 but spans 4 columns.
	 */
	public final void addInWindow(int x, int y) {
		if (refreshWindow == null) {
			refreshWindow = new Rectangle(x, y, 0, 0);
		} else {
			refreshWindow.add(x, y);
		}

		if (coverageWindow == null) {
			coverageWindow = new Rectangle(x, y, 0, 0);
		} else {
			coverageWindow.add(x, y);
		}
	}

	@Override
	public final int getXSize() { return xSize; }

	@Override
	public final int getYSize() { return ySize; }

	@Override
	public Rectangle getRefreshWindow() { return refreshWindow; }

	@Override
	public void clearRefreshWindow() { this.refreshWindow = null; }

	@Override
	public Rectangle getCoverageWindow() { return coverageWindow; }

	public void clearCoverageWindow() { this.coverageWindow = null; }

	@Override
	public void registerAlgo(IProgressiveAlgo<?, ?> algo) { registeredAlgoSet.add(algo); }

	@Override
	public void unregisterAlgo(IProgressiveAlgo<?, ?> algo) { registeredAlgoSet.remove(algo); }

	/**
	 * The view is read-only but follows the live set, so later register or unregister calls show
	 * through it.
	 */
	@Override
	public Collection<IProgressiveAlgo<?, ?>> getRegisteredAlgos() { return Collections.unmodifiableSet(registeredAlgoSet); }

}
