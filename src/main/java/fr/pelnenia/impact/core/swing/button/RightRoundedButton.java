/*
 * Shaped push button whose drawing keeps its right corners rounded and squares the left ones. The
 * outline is a rounded rectangle shrunk by the inset, with a plain rectangle laid over its left
 * half to straighten that side.
 */
package fr.pelnenia.impact.core.swing.button;

import fr.pelnenia.impact.core.swing.button.shape.DrawCache2Borders;
import fr.pelnenia.impact.core.swing.button.shape.ImpactButtonShape;
import fr.pelnenia.impact.core.utils.IFontFactory.FontType;
import fr.m2m.resources.ILocalizedString;

import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

/**
 * Shaped button rounded on its right side only, the other side joining the next button.
 */
@SuppressWarnings("serial")
public class RightRoundedButton extends JShapedButton {

	public RightRoundedButton(ILocalizedString text, FontType fontType) {
		super(text, fontType);
	}

	@Override
	public DrawCache2Borders getDrawing() {
		return new ImpactButtonShape(this) {
			@Override
			protected Shape createOutline(double inset) {
				double w = getWidth();
				double h = getHeight();
				Area a = new Area(new RoundRectangle2D.Double(inset, inset, w - 2 * inset, h - 2 * inset, ARC - inset, ARC - inset));
				// Covers x from inset to w/2, so the left corners become square; with w = 100 and
				// inset = 1 it spans x 1 to 50 and y 1 to h - 1.
				a.add(new Area(new Rectangle2D.Double(inset, inset, w / 2 - inset, h - 2 * inset)));
				return a;
			}
		};
	}
}
