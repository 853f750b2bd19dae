package fr.pelnenia.impact.core.swing.button;

import fr.pelnenia.impact.core.imaging.ImageAdviserListener;
import fr.pelnenia.impact.core.swing.button.shape.DrawCache2Borders;
import fr.pelnenia.impact.core.utils.IFontFactory.FontType;
import fr.pelnenia.impact.resources.FontManager;
import fr.m2m.resources.ILocalizedString;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

import javax.swing.AbstractButton;

/**
 * State shared by the shaped buttons (push and toggle): the localized text, the font type, the
 * three drawings (normal, selected, invalid) and the listener that repaints the button when one of
 * its images has been loaded.
 */
final class ShapedButtonSupport {

	/** Drawings of a shaped button, asked for lazily since subclasses build them */
	interface Drawings {
		DrawCache2Borders getDrawing();

		DrawCache2Borders getDrawingSelectedMode();

		DrawCache2Borders getDrawingInvalidMode();
	}

	private final AbstractButton button;
	private final Drawings drawings;

	ILocalizedString localizedString;
	FontType fontType;
	boolean iconOnly;
	/**
	 * A button starts valid. A hauteur of -1 means no fixed height.
	 */
	boolean validMode = true;
	int hauteur = -1;
	ILocalizedString noLicenseMsg;

	private DrawCache2Borders drawing;
	private DrawCache2Borders drawingSelected;
	private DrawCache2Borders drawingInvalid;
	private ImageAdviserListener imageAdviserListener;

	ShapedButtonSupport(AbstractButton button, Drawings drawings) {
		this.button = button;
		this.drawings = drawings;
	}

	/**
	 * Sets up a button that paints its own shape: Swing fills no content area and draws no
	 * border nor focus.
	 */
	void init(ILocalizedString text, FontType type) {
		button.setContentAreaFilled(false);
		button.setBorderPainted(false);
		button.setFocusPainted(false);
		button.setOpaque(false);
		this.fontType = type;
		updateFont();
		setLocalizedString(text);
	}

	void setLocalizedString(ILocalizedString ls) {
		this.localizedString = ls;
		updateText();
	}

	/**
	 * Writes the text of the localized string on the button; an icon-only button shows none.
	 */
	void updateText() {
		// With no localized string the button keeps its current text.
		if (localizedString == null) {
			return;
		}
		button.setText(iconOnly ? "" : localizedString.getValue());
	}

	void updateFont() {
		if (fontType != null) {
			button.setFont(FontManager.getSingleton().getCurrentFontFactory().getFontForType(fontType));
		}
	}

	void setIconOnly(boolean iconOnly) {
		this.iconOnly = iconOnly;
		if (iconOnly) {
			// The text is cleared even when there is no localized string. Turning icon-only off
			// restores text only from the localized string.
			button.setText("");
		} else {
			updateText();
		}
	}

	void reset() {
		drawing = null;
		drawingSelected = null;
		drawingInvalid = null;
	}

	/**
	 * The invalid drawing while not in valid mode, the selected drawing while selected, the
	 * normal drawing otherwise; a missing special drawing falls back to the normal one.
	 */
	DrawCache2Borders currentDrawing() {
		// Invalid mode wins over selection. If there is no invalid drawing, the selected or normal
		// drawing is used instead.
		if (!validMode) {
			if (drawingInvalid == null) {
				// A null result is not cached, so the factory is asked again on every paint.
				drawingInvalid = drawings.getDrawingInvalidMode();
			}
			if (drawingInvalid != null) {
				return drawingInvalid;
			}
		}
		// A pressed push button also gets the selected drawing while the mouse is down.
		if (button.isSelected() || button.getModel().isPressed()) {
			if (drawingSelected == null) {
				drawingSelected = drawings.getDrawingSelectedMode();
			}
			if (drawingSelected != null) {
				return drawingSelected;
			}
		}
		if (drawing == null) {
			// The normal drawing is kept until reset(); its own areas and paints follow the size.
			drawing = drawings.getDrawing();
		}
		return drawing;
	}

	void paintShape(Graphics g) {
		DrawCache2Borders d = currentDrawing();
		// With no drawing, only what Swing paints (text and icon) shows.
		if (d != null) {
			d.paint((Graphics2D) g);
		}
	}

	String getToolTipText(String defaultText) {
		if (!button.isEnabled() && noLicenseMsg != null) {
			return noLicenseMsg.getValue();
		}
		return defaultText;
	}

	ImageAdviserListener getImageAdviserListener() {
		// Built once and the same instance returned afterwards, so it can be compared with or
		// removed from what it was added to.
		if (imageAdviserListener == null) {
			imageAdviserListener = new ImageAdviserListener() {
				@Override
				public void imageSizeLoaded(Image image, int wImage, int hImage) {
					// A known image size may change the preferred size, so the layout is redone.
					// Later loads only change pixels and just repaint.
					button.revalidate();
				}

				@Override
				public void imagePropertiesLoaded(Image image, int wImage, int hImage) {
				}

				@Override
				public void imageScaledLoaded(Image image, Image imageAfter, int wImage, int hImage) {
					button.repaint();
				}

				@Override
				public void imageFullyLoaded(Image image, int wImage, int hImage) {
					button.repaint();
				}
			};
		}
		return imageAdviserListener;
	}
}
