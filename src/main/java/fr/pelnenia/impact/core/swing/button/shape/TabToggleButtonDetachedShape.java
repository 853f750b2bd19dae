package fr.pelnenia.impact.core.swing.button.shape;

import fr.pelnenia.impact.core.theme.UiColorFactory;

import java.awt.Paint;
import java.awt.geom.Area;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JComponent;

/**
 * Tab drawn as a separate rounded button (not joined to its page); the selected tab takes the
 * selected button colours.
 */
public class TabToggleButtonDetachedShape extends TabToggleButtonShape {

	public TabToggleButtonDetachedShape(JComponent button) {
		super(button);
	}

	@Override
	protected Area createOutline(double inset) {
		// A closed rectangle with a fixed arc, unlike the parent's tab that is open at the bottom.
		// The 2 extra pixels off the height leave a strip below it.
		return new Area(new RoundRectangle2D.Double(inset, inset, getWidth() - 2 * inset, getHeight() - 2 * inset - 2, ARC, ARC));
	}

	@Override
	public Paint createSelectedClipColor() {
		// A flat colour with no gradient replaces the parent's white page colour.
		return UiColorFactory.General.Button.State.Selected.BACKGROUND_NO_GRADIENT;
	}
}
