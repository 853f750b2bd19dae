/*
 * Adds a second set of cached paints for a selected, enabled button, built lazily and dropped
 * along with the other cached values. Paths and the normal paints come from DrawCache2Borders;
 * only the paints differ in the selected state, and the border paints default to the normal border
 * paints.
 */
package fr.pelnenia.impact.core.swing.button.shape;

import java.awt.Graphics2D;
import java.awt.Paint;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

/**
 * Drawing with a second set of paints used while the button is selected.
 */
public abstract class DrawCache2BordersSelectable extends DrawCache2Borders {

	private Paint selectedClipColor;
	private Paint selectedBorderColor1;
	private Paint selectedBorderColor2;

	public DrawCache2BordersSelectable(JComponent component) {
		super(component);
	}

	public abstract Paint createSelectedClipColor();

	public Paint createSelectedBorderColor1() {
		return createBorderColor1();
	}

	public Paint createSelectedBorderColor2() {
		return createBorderColor2();
	}

	public Paint getSelectedClipColor() {
		// Runs the size check as a side effect: on a new size the overridden reset also clears the
		// selected paints, so a paint built for the old height is not reused.
		getClipArea();
		if (selectedClipColor == null) {
			selectedClipColor = createSelectedClipColor();
		}
		return selectedClipColor;
	}

	public Paint getSelectedBorderColor1() {
		getClipArea();
		if (selectedBorderColor1 == null) {
			selectedBorderColor1 = createSelectedBorderColor1();
		}
		return selectedBorderColor1;
	}

	public Paint getSelectedBorderColor2() {
		getClipArea();
		if (selectedBorderColor2 == null) {
			selectedBorderColor2 = createSelectedBorderColor2();
		}
		return selectedBorderColor2;
	}

	@Override
	public void reset() {
		super.reset();
		selectedClipColor = null;
		selectedBorderColor1 = null;
		selectedBorderColor2 = null;
	}

	/**
	 * A selected button is painted with the selected paints.
	 */
	@Override
	public void paint(Graphics2D g2d) {
		// A disabled button, even if selected, goes through the normal path and is filled with the
		// disabled clip paint.
		if (component instanceof AbstractButton && ((AbstractButton) component).isSelected() && component.isEnabled()) {
			paint(g2d, getSelectedClipColor(), getSelectedBorderColor1(), getSelectedBorderColor2());
		} else {
			super.paint(g2d);
		}
	}
}
