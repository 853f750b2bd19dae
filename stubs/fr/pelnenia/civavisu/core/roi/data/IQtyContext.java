// Replacement for the outside library fr.pelnenia.civavisu (regions of interest): a quantity of a region of interest.
package fr.pelnenia.civavisu.core.roi.data;

/**
 * A quantity (axis) of a region of interest.
 */
public interface IQtyContext {

	/** The axis of the view a quantity lies along. */
	enum EQtyStatus {
		XAxis, YAxis
	}
}
