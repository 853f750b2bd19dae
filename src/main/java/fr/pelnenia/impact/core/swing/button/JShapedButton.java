package fr.pelnenia.impact.core.swing.button;

import fr.pelnenia.impact.core.imaging.ImageAdviserListener;
import fr.pelnenia.impact.core.swing.button.shape.DrawCache2Borders;
import fr.pelnenia.impact.core.swing.button.shape.IResetable;
import fr.pelnenia.impact.core.swing.button.shape.ImpactButtonShape;
import fr.pelnenia.impact.core.utils.IFontFactory.FontType;
import fr.pelnenia.impact.resources.ResourceService;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.LocalizedStringConstant;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.Timer;

/**
 * Push button that paints its own shape (a {@link DrawCache2Borders}) under its text and icon.
 * Its text is a localized string written with a font type; a fixed height ("hauteur") may be
 * given. In invalid mode (a value still to be set) it is painted with its invalid drawing.
 */
@SuppressWarnings("serial")
public class JShapedButton extends JButton implements IResetable {
	private boolean licenseMissing;
	private boolean enabledWanted = true;


	/** Delay before an action repeats while the button is held, then between repeats (ms) */
	private static final int REPEAT_INITIAL_DELAY = 400;
	private static final int REPEAT_DELAY = 80;

	/**
	 * The drawings are asked through the button's own methods, so overrides in subclasses are
	 * used. This field is set only after the JButton constructor has run.
	 */
	private final ShapedButtonSupport support = new ShapedButtonSupport(this, new ShapedButtonSupport.Drawings() {
		@Override
		public DrawCache2Borders getDrawing() {
			return JShapedButton.this.getDrawing();
		}

		@Override
		public DrawCache2Borders getDrawingSelectedMode() {
			return JShapedButton.this.getDrawingSelectedMode();
		}

		@Override
		public DrawCache2Borders getDrawingInvalidMode() {
			return JShapedButton.this.getDrawingInvalidMode();
		}
	});

	private ILocalizedString buttonDescription;
	private Timer repeatTimer;
	private MouseAdapter repeatListener;

	/**
	 * The default font type is FONT_BOUTON_ACTION, with no text and no icon.
	 */
	public JShapedButton() {
		this((ILocalizedString) null, FontType.FONT_BOUTON_ACTION, null);
	}

	public JShapedButton(String text) {
		this(new LocalizedStringConstant(text), FontType.FONT_BOUTON_ACTION, null);
	}

	public JShapedButton(ILocalizedString text) {
		this(text, FontType.FONT_BOUTON_ACTION, null);
	}

	public JShapedButton(ILocalizedString text, FontType fontType) {
		this(text, fontType, null);
	}

	public JShapedButton(ILocalizedString text, FontType fontType, Icon icon) {
		super(icon);
		// init runs after super(icon), once the support field exists.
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
	 * Drawing while selected or pressed; null keeps the normal drawing.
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
		support.reset();
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		// The shape is painted first so that the text and icon are drawn on top of it.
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
		// A "validMode" event is sent only when the mode changes, and the button is repainted to
		// show the other drawing.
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
		// The preferred size changes, so the layout must be redone.
		revalidate();
	}

	/**
	 * A height given with setHauteur wins over the computed or set preferred height.
	 */
	@Override
	public Dimension getPreferredSize() {
		Dimension size = super.getPreferredSize();
		// Only a height above 0 is applied, so 0 also leaves the height to the look. For example,
		// 120x25 with hauteur 40 gives 120x40.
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

	/**
	 * Shows the given HTML text.
	 */
	public void setHtml(String html) {
		// Afterwards getLocalizedString returns null, because the text no longer comes from a
		// localized string.
		support.localizedString = null;
		// The prefix test ignores case and surrounding blanks. For example, "Save" becomes
		// "<html><center>Save</center></html>", and null stays null.
		if (html != null && !html.trim().toLowerCase().startsWith("<html>")) {
			html = "<html><center>" + html + "</center></html>";
		}
		setText(html);
	}

	public FontType getFontType() {
		return support.fontType;
	}

	public void setFontType(FontType fontType) {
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
	 * Writes the text of the localized string again, in the current language.
	 */
	public void updateI18n() {
		support.updateText();
	}

	/**
	 * @param noLicenseMsg message shown as tool tip while the button is disabled
	 */
	public void setNoLicenseMsg(ILocalizedString noLicenseMsg) {
		support.noLicenseMsg = noLicenseMsg;
	}

	@Override
	public String getToolTipText() {
		return support.getToolTipText(super.getToolTipText());
	}

	/**
	 * Sets the icon shown while unselected from its resource name.
	 */
	public void setIconNameUnselected(String iconName) {
		// The listener is passed so that the button repaints once the icon image is loaded.
		setIcon(ResourceService.getDefault().getIconFor(iconName, getImageAdviserListener()));
	}

	/**
	 * Sets the icon shown while selected from its resource name.
	 */
	public void setIconNameSelected(String iconName) {
		setSelectedIcon(ResourceService.getDefault().getIconFor(iconName, getImageAdviserListener()));
	}

	public void setButtonDescriptionContext(ILocalizedString description) {
		this.buttonDescription = description;
	}

	/**
	 * @return the text of the description, null when there is none
	 */
	public String getButtonDescription() {
		return buttonDescription == null ? null : buttonDescription.getValue();
	}

	/**
	 * @param repeat true to fire the action again and again while the button is held down
	 */
	public void setRepeatButtonAction(boolean repeat) {
		// Asking for repeat twice adds no second listener or timer.
		if (repeat && repeatListener == null) {
			repeatTimer = new Timer(REPEAT_DELAY, e -> {
				// The timer stops itself once the button is released or disabled. For example, a 1
				// s hold fires 8 repeats, at 400, 480 … 960 ms, besides the normal click.
				if (getModel().isPressed() && isEnabled()) {
					fireActionPerformed(new ActionEvent(JShapedButton.this, ActionEvent.ACTION_PERFORMED, getActionCommand()));
				} else {
					repeatTimer.stop();
				}
			});
			repeatTimer.setInitialDelay(REPEAT_INITIAL_DELAY);
			repeatListener = new MouseAdapter() {
				@Override
				public void mousePressed(MouseEvent e) {
					if (isEnabled()) {
						// restart waits the initial delay again for each new press.
						repeatTimer.restart();
					}
				}

				@Override
				public void mouseReleased(MouseEvent e) {
					repeatTimer.stop();
				}
			};
			addMouseListener(repeatListener);
		} else if (!repeat && repeatListener != null) {
			// The listener is removed and the timer stopped before both are dropped, so no repeat
			// fires afterwards.
			removeMouseListener(repeatListener);
			repeatTimer.stop();
			repeatListener = null;
			repeatTimer = null;
		}
	}

	/**
	 * @return the listener that repaints the button once an image given to it is loaded
	 */
	public ImageAdviserListener getImageAdviserListener() {
		return support.getImageAdviserListener();
	}

	/**
	 * Property "licenseAvailable": without the licence of its feature the component stays
	 * disabled, whatever enabled state is asked for.
	 */
	public boolean isLicenseAvailable() {
		return !licenseMissing;
	}

	public void setLicenseAvailable(boolean licenseAvailable) {
		boolean old = !licenseMissing;
		licenseMissing = !licenseAvailable;
		// The asked state is reapplied, so giving the licence back enables a button that was asked
		// to be enabled.
		super.setEnabled(enabledWanted && licenseAvailable);
		firePropertyChange("licenseAvailable", old, licenseAvailable);
	}

	@Override
	public void setEnabled(boolean enabled) {
		// The asked state is kept even without a licence, so a later setLicenseAvailable(true) can
		// apply it.
		enabledWanted = enabled;
		super.setEnabled(enabled && !licenseMissing);
	}
}
