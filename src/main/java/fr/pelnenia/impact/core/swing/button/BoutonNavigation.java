package fr.pelnenia.impact.core.swing.button;

import fr.pelnenia.impact.core.swing.button.shape.DrawCache2Borders;
import fr.pelnenia.impact.core.swing.button.shape.ImpactButtonShape;
import fr.pelnenia.impact.core.swing.button.shape.SelectedImpactButtonShape;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.IFontFactory.FontType;
import fr.m2m.resources.ILocalizedString;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Path2D;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JComponent;

/**
 * Button of the navigation bar (one step of the work flow). A full arrow (FLECHE_COMPLETE) points
 * to the next step and its left side is notched to take the point of the previous one; a lone
 * button (UNIQUE) is a rounded rectangle. The selected step is lit.
 */
@SuppressWarnings("serial")
public class BoutonNavigation extends JShapedToggleButton {

	public enum EnumType {
		FLECHE_COMPLETE,
		UNIQUE
	}

	/**
	 * The default type is UNIQUE, so a new button is a rounded rectangle until setType is called.
	 */
	private EnumType type = EnumType.UNIQUE;
	private boolean disableLock;
	/** Enabled state asked for, applied when the lock is off */
	private boolean enabledWanted = true;

	public BoutonNavigation(ILocalizedString text) {
		this(text, false);
	}

	public BoutonNavigation(boolean main) {
		this(null, main);
	}

	/**
	 * @param main true for the buttons of the main bar, written with the bigger font
	 */
	public BoutonNavigation(ILocalizedString text, boolean main) {
		super(text, main ? FontType.FONT_BOUTON_VALIDER : FontType.FONT_BOUTON_ACTION);
		// The text is white for both the unselected and selected drawings.
		setForeground(Color.WHITE);
	}

	/**
	 * Size the button needs for its text and icon, whatever preferred size it has been given.
	 */
	public Dimension getRealSize() {
		// This reads the UI's preferred size directly, so a preferred size set on the button is
		// not taken into account.
		Dimension size = getUI().getPreferredSize(this);
		// Only a height above 0 overrides the height the look computes.
		if (getHauteur() > 0) {
			size = new Dimension(size.width, getHauteur());
		}
		return size;
	}

	/**
	 * @param disableLock true to keep the button disabled whatever enabled state it is given;
	 * false to give it back that state
	 */
	public void setDisableLock(boolean disableLock) {
		this.disableLock = disableLock;
		// This is applied at once. Unlocking gives back the state last passed to setEnabled.
		super.setEnabled(!disableLock && enabledWanted);
	}

	@Override
	public void setEnabled(boolean enabled) {
		// The asked state is remembered even while locked, so a later unlock can apply it.
		this.enabledWanted = enabled;
		super.setEnabled(enabled && !disableLock);
	}

	/**
	 * Writes the text again (language), applies the font again and rebuilds the drawing
	 * (theme).
	 */
	public void refresh() {
		// The order is text, then font, then drawing, so the rebuilt drawing matches the new text
		// and font.
		setLocalizedString(getLocalizedString());
		updateFont();
		reset();
	}

	public EnumType getType() {
		return type;
	}

	public void setType(EnumType type) {
		// reset drops the cached drawings so that the new outline is drawn.
		this.type = type;
		reset();
	}

	/**
	 * The inset shrinks the outline inward, and the caller gives one inset per border.
	 */
	private Shape outline(JComponent c, double inset) {
		double w = c.getWidth();
		double h = c.getHeight();
		if (type == EnumType.UNIQUE) {
			// The corner arc shrinks with the inset so that the inner borders follow the outer
			// one.
			return new RoundRectangle2D.Double(inset, inset, w - 2 * inset, h - 2 * inset, 10 - inset, 10 - inset);
		}
		// The arrow point and the notch are both h / 3 deep. For example, a height of 30 gives a
		// 10-pixel point.
		double tip = h / 3;
		Path2D.Double p = new Path2D.Double();
		p.moveTo(inset, inset);
		// Only half the inset is taken off along x at the slanted sides, so the inner borders keep
		// the slant roughly parallel.
		p.lineTo(w - tip - inset / 2, inset);
		p.lineTo(w - inset, h / 2);
		p.lineTo(w - tip - inset / 2, h - inset);
		p.lineTo(inset, h - inset);
		// The left notch's inner point is at mid height, where the previous button's point fits
		// in.
		p.lineTo(tip - inset / 2, h / 2);
		p.closePath();
		return p;
	}

	/**
	 * The selected flag only chooses the colours, and the outline is the same for both states.
	 */
	private class NavigationShape extends ImpactButtonShape {

		private final boolean selected;

		NavigationShape(JComponent button, boolean selected) {
			super(button);
			this.selected = selected;
		}

		@Override
		protected Shape createOutline(double inset) {
			return outline(component, inset);
		}

		@Override
		protected Color getGradientColor1() {
			return selected ? UiColorFactory.General.Button.State.Selected.BACKGROUND_GRADIENT_1 : UiColorFactory.PAINT1_NAVIGATION_PANEL;
		}

		@Override
		protected Color getGradientColor2() {
			return selected ? UiColorFactory.General.Button.State.Selected.BACKGROUND_GRADIENT_2 : UiColorFactory.PAINT2_NAVIGATION_PANEL;
		}

		@Override
		public Paint createBorderColor1() {
			return selected ? UiColorFactory.BORDER_BUTTON_NAVIGATION_UNIQUE_SELECTED : UiColorFactory.BORDER1_BUTTON_NAVIGATION;
		}
	}

	@Override
	public DrawCache2Borders getDrawing() {
		// A new shape is built on each call and holds the button's size at the time it is drawn.
		return new NavigationShape(this, false);
	}

	@Override
	public DrawCache2Borders getDrawingSelectedMode() {
		return new NavigationShape(this, true);
	}
}
