// Replacement for the outside library fr.pelnenia.civa (preferences): a type of indication, with its name and colours.
package fr.pelnenia.civa.prefs;

import java.awt.Color;

/**
 * A type of indication: its name and the colours it is shown with.
 */
public interface IIndicationType {

	String getTypeName();

	Color getTypeBackgroundColor();

	Color getTypeForegroundColor();
}
