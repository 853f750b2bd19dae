package fr.pelnenia.impact.core.swing.label;

import fr.pelnenia.impact.core.utils.IFontFactory.FontType;
import fr.m2m.resources.ILocalizedString;

/**
 * Label whose text is wrapped on several lines to fit a width in pixels.
 */
@SuppressWarnings("serial")
public class ImpactLabelMultiLine extends ImpactLabel {

	/** Width in pixels at which the text is wrapped; 0 wraps only at the line breaks */
	private int textWidth;

	public ImpactLabelMultiLine() {
		this(null, null, 0);
	}

	public ImpactLabelMultiLine(ILocalizedString localizedString) {
		this(localizedString, null, 0);
	}

	public ImpactLabelMultiLine(ILocalizedString localizedString, FontType fontType, int textWidth) {
		// A null string first, because updateText must not run before textWidth is set.
		super((ILocalizedString) null, fontType);
		this.textWidth = textWidth;
		setLocalizedString(localizedString);
	}

	/**
	 * @param maxTextWidth the width at which the text is wrapped
	 */
	@Override
	public void setMaxTextWidth(int maxTextWidth) {
		// This replaces the parent's cut with "...": the width wraps the text instead, and the
		// parent's limit stays 0.
		this.textWidth = maxTextWidth;
		updateText();
	}

	@Override
	public int getMaxTextWidth() {
		return textWidth;
	}

	/**
	 * The value is written as HTML, so that it wraps, its own line breaks kept.
	 */
	@Override
	protected void updateText() {
		ILocalizedString ls = getLocalizedString();
		if (ls == null) {
			return;
		}
		String value = ls.getValue();
		if (value == null) {
			setText(null);
			return;
		}
		// Text that is already HTML passes unchanged, without the wrap width.
		if (value.trim().toLowerCase().startsWith("<html>")) {
			setText(value);
			return;
		}
		// The ampersand is escaped first so the entities added after it are not escaped again. For
		// example, "a<b" and a new line, then "c", gives "a&lt;b<br>c".
		String escaped = value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>");
		// With a width of 0 no style is added, so lines break only at the line breaks.
		String style = textWidth > 0 ? " style='width: " + textWidth + "px'" : "";
		setText("<html><body" + style + ">" + escaped + "</body></html>");
	}
}
