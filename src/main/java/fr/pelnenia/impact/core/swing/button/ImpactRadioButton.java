package fr.pelnenia.impact.core.swing.button;

import fr.pelnenia.impact.core.imaging.ImageAdviserListener;
import fr.pelnenia.impact.core.utils.IFontFactory.FontType;
import fr.pelnenia.impact.resources.FontManager;
import fr.m2m.resources.ILocalizedString;

import java.awt.Image;

import javax.swing.ButtonModel;
import javax.swing.DefaultButtonModel;
import javax.swing.JRadioButton;

/**
 * Radio button with a localized text written with a font type; its icons come from the
 * application's images.
 */
@SuppressWarnings("serial")
public class ImpactRadioButton extends JRadioButton {

	private ILocalizedString localizedString;
	private ImageAdviserListener imageAdviserListener;

	public ImpactRadioButton(String text) {
		// This constructor sets no localized string and no font type, so the look's font is kept.
		super(text);
	}

	public ImpactRadioButton(ILocalizedString text, FontType fontType) {
		super();
		// A null font type keeps the look's font.
		if (fontType != null) {
			setFont(FontManager.getSingleton().getCurrentFontFactory().getFontForType(fontType));
		}
		setLocalizedString(text);
	}

	public ILocalizedString getLocalizedString() {
		return localizedString;
	}

	public void setLocalizedString(ILocalizedString localizedString) {
		this.localizedString = localizedString;
		// A null string shows an empty text.
		setText(localizedString == null ? "" : localizedString.getValue());
	}

	/**
	 * Unselects the button, and so its group if it has one (a radio group keeps one button
	 * selected otherwise).
	 */
	public void clear() {
		ButtonModel model = getModel();
		// Clearing the group unselects whichever button of the group is selected, not only this
		// one.
		if (model instanceof DefaultButtonModel && ((DefaultButtonModel) model).getGroup() != null) {
			((DefaultButtonModel) model).getGroup().clearSelection();
		} else {
			setSelected(false);
		}
	}

	/**
	 * @return the listener that repaints the button once an image given to it is loaded
	 */
	public ImageAdviserListener getImageAdviserListener() {
		// The listener is built once and the same instance is returned on every call.
		if (imageAdviserListener == null) {
			imageAdviserListener = new ImageAdviserListener() {
				@Override
				public void imageSizeLoaded(Image image, int wImage, int hImage) {
					// Once the size is known, the layout is recomputed.
					revalidate();
				}

				@Override
				public void imagePropertiesLoaded(Image image, int wImage, int hImage) {
				}

				@Override
				public void imageScaledLoaded(Image image, Image imageAfter, int wImage, int hImage) {
					repaint();
				}

				@Override
				public void imageFullyLoaded(Image image, int wImage, int hImage) {
					repaint();
				}
			};
		}
		return imageAdviserListener;
	}
}
