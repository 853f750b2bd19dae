// Replacement for the outside library fr.pelnenia.visudck (2D visual components): the measure of the amplitude maximum in a region of interest.
package fr.pelnenia.visudck.us.ibst.oper.roi.max.data;

/**
 * The measure of the amplitude maximum in a region of interest.
 */
public interface IAmpMaxMeasure {
}
