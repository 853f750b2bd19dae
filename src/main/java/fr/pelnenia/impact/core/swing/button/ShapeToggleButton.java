package fr.pelnenia.impact.core.swing.button;

import fr.pelnenia.impact.core.swing.button.shape.DrawCache2Borders;
import fr.pelnenia.impact.core.swing.button.shape.ImpactButtonShape;
import fr.pelnenia.impact.core.swing.button.shape.SelectedImpactButtonShape;
import fr.pelnenia.impact.core.utils.IFontFactory.FontType;
import fr.m2m.resources.ILocalizedString;

import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * Toggle button of a row of joined buttons: the first of the row (DEBUT) is rounded on its left,
 * the last (FIN) on its right, one in between (INTERMEDIARE) not at all, a lone one (COMPLET) on
 * both.
 */
@SuppressWarnings("serial")
public class ShapeToggleButton extends JShapedToggleButton {

	public enum EnumTypeButton {
		DEBUT,
		INTERMEDIARE,
		FIN,
		COMPLET
	}

	/**
	 * A lone button is rounded on both sides until setType says where it sits in its row.
	 */
	private EnumTypeButton type = EnumTypeButton.COMPLET;

	public ShapeToggleButton(ILocalizedString text, FontType fontType) {
		super(text, fontType);
	}

	public ShapeToggleButton(Icon icon) {
		super(icon);
	}

	public EnumTypeButton getType() {
		return type;
	}

	public void setType(EnumTypeButton type) {
		this.type = type;
		// The cached drawings hold outlines of the old type, so they must be dropped.
		reset();
	}

	/**
	 * Outline for the type of the button, shrunk by the inset; sides joined to a neighbour are
	 * straight.
	 */
	private Shape outline(JComponent c, double inset, double arc) {
		double w = c.getWidth();
		double h = c.getHeight();
		Area a = new Area(new RoundRectangle2D.Double(inset, inset, w - 2 * inset, h - 2 * inset, arc, arc));
		// DEBUT and INTERMEDIARE square the right half so it joins the next button.
		if (type == EnumTypeButton.DEBUT || type == EnumTypeButton.INTERMEDIARE) {
			a.add(new Area(new Rectangle2D.Double(w / 2, inset, w / 2 - inset, h - 2 * inset)));
		}
		// FIN and INTERMEDIARE square the left half. For INTERMEDIARE both halves are squared,
		// which leaves a plain rectangle.
		if (type == EnumTypeButton.FIN || type == EnumTypeButton.INTERMEDIARE) {
			a.add(new Area(new Rectangle2D.Double(inset, inset, w / 2 - inset, h - 2 * inset)));
		}
		return a;
	}

	@Override
	public DrawCache2Borders getDrawing() {
		return new ImpactButtonShape(this) {
			@Override
			protected Shape createOutline(double inset) {
				// component is this button, so the outline follows the current type at every
				// rebuild.
				return outline(component, inset, ARC - inset);
			}
		};
	}

	@Override
	public DrawCache2Borders getDrawingSelectedMode() {
		return new SelectedImpactButtonShape(this) {
			@Override
			protected Shape createOutline(double inset) {
				return outline(component, inset, ARC - inset);
			}
		};
	}
}
