package fr.pelnenia.impact.core.swing.group;

/**
 * Component that shows when it is being edited (touched), typically by its border.
 */
public interface IFocusEffect {

	/**
	 * True shows the editing look; false takes it away.
	 */
	void setFocused(boolean focused);

	boolean isEnabled();

	boolean isEditable();
}
