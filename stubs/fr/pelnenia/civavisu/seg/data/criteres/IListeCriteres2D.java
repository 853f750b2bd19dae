// Replacement for the outside library fr.pelnenia.civavisu (segmentation): IListeCriteres2D.
package fr.pelnenia.civavisu.seg.data.criteres;

public interface IListeCriteres2D {
}
