package fr.pelnenia.impact.core.swing.textField;

import fr.pelnenia.impact.core.theme.UiColorFactory;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * Borders of the entry fields: b3 by default, b5 while the field is being edited, b2 for the
 * small fields.
 */
public final class ImpactBorderFactory {

	/** Small border: one line and a thin padding */
	public static final Border b2 = BorderFactory.createCompoundBorder(
			BorderFactory.createMatteBorder(1, 1, 1, 1, UiColorFactory.BORDER1_CHECK_COMBO_BOX),
			BorderFactory.createEmptyBorder(2, 2, 2, 2));

	/** Default border: a double frame, as the combo boxes */
	public static final Border b3 = BorderFactory.createCompoundBorder(
			BorderFactory.createMatteBorder(2, 2, 2, 2, UiColorFactory.BORDER2_CHECK_COMBO_BOX),
			BorderFactory.createMatteBorder(1, 1, 1, 1, UiColorFactory.BORDER1_CHECK_COMBO_BOX));

	/** Border of the field being edited: the double frame in the enabled colours */
	public static final Border b5 = BorderFactory.createCompoundBorder(
			BorderFactory.createMatteBorder(2, 2, 2, 2, UiColorFactory.BORDER1_CHECK_COMBO_BOX_ENABLED),
			BorderFactory.createMatteBorder(1, 1, 1, 1, UiColorFactory.BORDER2_CHECK_COMBO_BOX_ENABLED));

	private ImpactBorderFactory() {
	}

	/**
	 * Border of a field framed with the given colour (the colour of the view or axis it sets).
	 */
	public static Border createTextFieldBorder(Color color) {
		// The coloured line goes outside the default frame, making the border 4 pixels a side
		// where b2, b3 and b5 all take 3. Because b3 and b5 match, the text does not move when
		// editing starts.
		return BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, color), b3);
	}
}
