package fr.pelnenia.impact.core.swing.button;

import fr.pelnenia.impact.core.imaging.ImageAdviserListener;
import fr.pelnenia.impact.core.swing.button.shape.DrawCache2Borders;
import fr.pelnenia.impact.core.swing.button.shape.IResetable;
import fr.pelnenia.impact.core.swing.button.shape.ImpactButtonShape;
import fr.pelnenia.impact.core.utils.IFontFactory.FontType;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.LocalizedStringConstant;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JToggleButton;

/**
 * Toggle button that paints its own shape (a {@link DrawCache2Borders}) under its text and icon.
 * Its text is a localized string written with a font type; a fixed height ("hauteur") may be
 * given. In invalid mode (a value still to be set) it is painted with its invalid drawing.
 */
@SuppressWarnings("serial")
public class JShapedToggleButton extends JToggleButton implements IResetable {

	/**
	 * Built as a field initializer, so this is null while the JToggleButton constructor runs. The
	 * drawings are asked for through this button's methods, so subclass overrides are used and
	 * built only at first paint.
	 */
	private final ShapedButtonSupport support = new ShapedButtonSupport(this, new ShapedButtonSupport.Drawings() {
		@Override
		public DrawCache2Borders getDrawing() {
			return JShapedToggleButton.this.getDrawing();
		}

		@Override
		public DrawCache2Borders getDrawingSelectedMode() {
			return JShapedToggleButton.this.getDrawingSelectedMode();
		}

		@Override
		public DrawCache2Borders getDrawingInvalidMode() {
			return JShapedToggleButton.this.getDrawingInvalidMode();
		}
	});

	public JShapedToggleButton() {
		this((ILocalizedString) null, FontType.FONT_BOUTON_ACTION, null);
	}

	public JShapedToggleButton(String text) {
		this(new LocalizedStringConstant(text), FontType.FONT_BOUTON_ACTION, null);
	}

	public JShapedToggleButton(String text, FontType fontType) {
		this(new LocalizedStringConstant(text), fontType, null);
	}

	public JShapedToggleButton(Icon icon) {
		this((ILocalizedString) null, FontType.FONT_BOUTON_ACTION, icon);
	}

	public JShapedToggleButton(ILocalizedString text) {
		this(text, FontType.FONT_BOUTON_ACTION, null);
	}

	public JShapedToggleButton(ILocalizedString text, FontType fontType) {
		this(text, fontType, null);
	}

	public JShapedToggleButton(ILocalizedString text, FontType fontType, Icon icon) {
		// Only the icon goes to the super constructor. The text and font need support, which is
		// set only after super returns.
		super(icon);
		support.init(text, fontType);
	}

	//-------------------------------------------------------------------------
	//  Drawings
	//-------------------------------------------------------------------------

	/**
	 * The normal drawing of the button.
	 */
	public DrawCache2Borders getDrawing() {
		return new ImpactButtonShape(this);
	}

	/**
	 * Drawing while selected or pressed; null keeps the normal drawing (which may itself be a
	 * selectable drawing).
	 */
	public DrawCache2Borders getDrawingSelectedMode() {
		return null;
	}

	/**
	 * Drawing in invalid mode; null keeps the normal drawing.
	 */
	public DrawCache2Borders getDrawingInvalidMode() {
		return null;
	}

	/**
	 * Drops the drawings, so that they are built again (new colours, new state).
	 */
	@Override
	public void reset() {
		// The cached drawings are dropped here, but nothing is rebuilt until the repaint asks for
		// the current drawing.
		support.reset();
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		// The shape is painted first so the text and icon painted by super land on top. Content
		// area filling is off, so super does not paint over the shape.
		support.paintShape(g);
		super.paintComponent(g);
	}

	//-------------------------------------------------------------------------
	//  Properties
	//-------------------------------------------------------------------------

	public boolean isValidMode() {
		// The look reads the foreground (which may ask for the mode) while the super
		// constructor runs, before support is set.
		return support == null || support.validMode;
	}

	/**
	 * @param validMode false to paint the button with its invalid drawing
	 */
	public void setValidMode(boolean validMode) {
		// The drawing is picked at paint time from validMode, so a repaint is enough to switch to
		// or from the invalid drawing.
		boolean old = support.validMode;
		support.validMode = validMode;
		firePropertyChange("validMode", old, validMode);
		repaint();
	}

	public int getHauteur() {
		return support.hauteur;
	}

	/**
	 * @param hauteur the preferred height; a negative value leaves the height to the look
	 */
	public void setHauteur(int hauteur) {
		support.hauteur = hauteur;
		// The preferred size depends on hauteur, so the layout must be redone.
		revalidate();
	}

	/**
	 * A height given with setHauteur wins over the computed or set preferred height.
	 */
	@Override
	public Dimension getPreferredSize() {
		Dimension size = super.getPreferredSize();
		// Only a positive height applies; 0 and -1 both keep the look's height. For example, a
		// look size of 80x25 with hauteur 40 gives 80x40.
		if (support.hauteur > 0) {
			size = new Dimension(size.width, support.hauteur);
		}
		return size;
	}

	public boolean isIconOnly() {
		return support.iconOnly;
	}

	public void setIconOnly(boolean iconOnly) {
		support.setIconOnly(iconOnly);
	}

	public ILocalizedString getLocalizedString() {
		return support.localizedString;
	}

	public void setLocalizedString(ILocalizedString localizedString) {
		support.setLocalizedString(localizedString);
	}

	public FontType getFontType() {
		return support.fontType;
	}

	public void setFontType(FontType fontType) {
		// A null font type keeps the button's current font, because updateFont then does nothing.
		support.fontType = fontType;
		updateFont();
	}

	/**
	 * Applies the font of the font type (after a change of type or of font factory).
	 */
	public void updateFont() {
		support.updateFont();
	}

	/**
	 * @param noLicenseMsg message shown as tool tip while the button is disabled
	 */
	public void setNoLicenseMsg(ILocalizedString noLicenseMsg) {
		support.noLicenseMsg = noLicenseMsg;
	}

	@Override
	public String getToolTipText() {
		// While the button is disabled, a set no-license message replaces the normal tool tip.
		return support.getToolTipText(super.getToolTipText());
	}

	/**
	 * @return the listener that repaints the button once an image given to it is loaded
	 */
	public ImageAdviserListener getImageAdviserListener() {
		return support.getImageAdviserListener();
	}
}
