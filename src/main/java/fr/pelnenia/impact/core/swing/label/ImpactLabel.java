package fr.pelnenia.impact.core.swing.label;

import fr.pelnenia.impact.core.imaging.ImageAdviserListener;
import fr.pelnenia.impact.core.utils.IFontFactory.FontType;
import fr.pelnenia.impact.resources.FontManager;
import fr.m2m.resources.ILocalizedString;

import java.awt.FontMetrics;
import java.awt.Image;
import java.text.DecimalFormat;

import javax.swing.JLabel;

/**
 * Label showing a localized string with the font of a font type. A maximum text width may be
 * given: a longer text is then cut and ended with "...", its whole value staying in the tool tip.
 * It may show a number instead, written with its decimal format.
 */
@SuppressWarnings("serial")
public class ImpactLabel extends JLabel {

	private ILocalizedString localizedString;
	private FontType fontType;
	/** Maximum width of the text in pixels; 0 for none */
	private int maxTextWidth;
	/** Text last given, before any cut */
	private String fullText;
	private ImageAdviserListener imageAdviserListener;
	private DecimalFormat decimalFormat;
	private Number number;

	public ImpactLabel() {
		super();
	}

	public ImpactLabel(String text) {
		super(text);
	}

	public ImpactLabel(ILocalizedString localizedString) {
		this(localizedString, null);
	}

	public ImpactLabel(ILocalizedString localizedString, FontType fontType) {
		super();
		setFontType(fontType);
		setLocalizedString(localizedString);
	}

	public ILocalizedString getLocalizedString() {
		return localizedString;
	}

	public void setLocalizedString(ILocalizedString localizedString) {
		this.localizedString = localizedString;
		// The value is read only here, so a new value needs another call.
		updateText();
	}

	/**
	 * Writes the value of the localized string; a label with no localized string keeps its text.
	 */
	protected void updateText() {
		if (localizedString != null) {
			setText(localizedString.getValue());
		}
	}

	public FontType getFontType() {
		return fontType;
	}

	public void setFontType(FontType fontType) {
		this.fontType = fontType;
		if (fontType != null) {
			setFont(FontManager.getSingleton().getCurrentFontFactory().getFontForType(fontType));
		}
	}

	/**
	 * Shows the given HTML text.
	 */
	public void setHtml(String html) {
		// The localized string is dropped so that a later updateText cannot overwrite the HTML.
		this.localizedString = null;
		// Case and surrounding spaces are ignored when looking for the tag. A null html clears the
		// text.
		if (html != null && !html.trim().toLowerCase().startsWith("<html>")) {
			html = "<html>" + html + "</html>";
		}
		setText(html);
	}

	public DecimalFormat getDecimalFormat() {
		return decimalFormat;
	}

	/**
	 * @param decimalFormat the format of the number shown; null writes it as it is
	 */
	public void setDecimalFormat(DecimalFormat decimalFormat) {
		DecimalFormat old = this.decimalFormat;
		this.decimalFormat = decimalFormat;
		firePropertyChange("decimalFormat", old, decimalFormat);
		updateNumber();
	}

	public Number getNumber() {
		return number;
	}

	/**
	 * Shows the number, written with the decimal format.
	 */
	public void setNumber(Number number) {
		Number old = this.number;
		this.number = number;
		firePropertyChange("number", old, number);
		updateNumber();
	}

	private void updateNumber() {
		if (number != null) {
			// A null number leaves the current text as it is. A format set before any number
			// writes nothing.
			setText(decimalFormat == null ? number.toString() : decimalFormat.format(number));
		}
	}

	public int getMaxTextWidth() {
		return maxTextWidth;
	}

	public void setMaxTextWidth(int maxTextWidth) {
		this.maxTextWidth = maxTextWidth;
		// Reapplies the cut to the last full text, so a wider limit brings back a text that was
		// cut before.
		setText(fullText);
	}

	public String getTruncatedText() {
		return getText();
	}

	/**
	 * Shows the text, cut to the maximum width.
	 */
	public void setTruncatedText(String text) {
		// The cut itself is made in setText.
		setText(text);
	}

	/**
	 * Cuts a text wider than the maximum width and ends it with "...".
	 */
	@Override
	public void setText(String text) {
		// The full text is kept before any cut, so setMaxTextWidth can redo the cut later.
		fullText = text;
		// HTML is never cut. No text is cut while the limit is 0 or less, or while there is no
		// font.
		if (maxTextWidth > 0 && text != null && !text.startsWith("<html>") && getFont() != null) {
			FontMetrics fm = getFontMetrics(getFont());
			if (fm.stringWidth(text) > maxTextWidth) {
				// The tool tip holds the whole text only while the text is cut. Otherwise it is
				// cleared, which also removes a tool tip set elsewhere.
				setToolTipText(text);
				String end = "...";
				int n = text.length();
				// Characters are dropped one at a time until the remaining text plus "..." fits.
				// If none fit, only "..." is shown.
				while (n > 0 && fm.stringWidth(text.substring(0, n) + end) > maxTextWidth) {
					n--;
				}
				super.setText(text.substring(0, n) + end);
				return;
			}
			setToolTipText(null);
		}
		super.setText(text);
	}

	/**
	 * @return the listener that repaints the label once an image given to it is loaded
	 */
	public ImageAdviserListener getImageAdviserListener() {
		// Built on the first call, so every caller gets the same listener.
		if (imageAdviserListener == null) {
			imageAdviserListener = new ImageAdviserListener() {
				@Override
				public void imageSizeLoaded(Image image, int wImage, int hImage) {
					// A newly known image size can change the preferred size, so the layout is
					// redone.
					revalidate();
				}

				@Override
				public void imagePropertiesLoaded(Image image, int wImage, int hImage) {
				}

				@Override
				public void imageScaledLoaded(Image image, Image imageAfter, int wImage, int hImage) {
					// The size is unchanged here; only the pixels need redrawing.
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
