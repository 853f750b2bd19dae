// Replacement for the outside library fr.pelnenia.civavisu (segmentation): the criteria of a 2D segmentation.
package fr.pelnenia.civavisu.seg.data.criteres;

/**
 * The criteria of a 2D segmentation.
 */
public interface IListeCriteres2D {
}
