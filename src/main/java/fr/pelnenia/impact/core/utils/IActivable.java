package fr.pelnenia.impact.core.utils;

/**
 * An element that can be active (selectable) or not.
 */
public interface IActivable {

	/**
	 * True when the element can be selected; false keeps it out of selection.
	 */
	boolean isActive();
}
