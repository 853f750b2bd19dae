// Replacement for the outside library fr.pelnenia.civa (preferences): a type of indication, with its name and colours.
package fr.pelnenia.civa.prefs;

import java.awt.Color;
import java.util.Objects;

/**
 * A type of indication: its name and the colours it is shown with.
 */
public class IndicationType implements IIndicationType {

	private final String typeName;
	private final Color typeBackgroundColor;
	private final Color typeForegroundColor;

	public IndicationType(String typeName, Color typeBackgroundColor, Color typeForegroundColor) {
		this.typeName = typeName;
		this.typeBackgroundColor = typeBackgroundColor;
		this.typeForegroundColor = typeForegroundColor;
	}

	@Override
	public String getTypeName() {
		return typeName;
	}

	@Override
	public Color getTypeBackgroundColor() {
		return typeBackgroundColor;
	}

	@Override
	public Color getTypeForegroundColor() {
		return typeForegroundColor;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof IndicationType && Objects.equals(typeName, ((IndicationType) o).typeName);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(typeName);
	}

	@Override
	public String toString() {
		return typeName;
	}
}
