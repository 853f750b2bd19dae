// Replacement for the outside library fr.pelnenia.civavisu (geometry and ray paths): the transform of a quantity to an image axis.
package fr.pelnenia.civavisu.core.util;

/**
 * Transform of a quantity (a position, a time) to the coordinate along an image axis, and back.
 */
public interface IAxisTransform {

	double toAxis(double quantity);

	double toQuantity(double axis);
}
