// Replacement for the outside library fr.pelnenia.civavisu (regions of interest): IQtyContext.
package fr.pelnenia.civavisu.core.roi.data;

public interface IQtyContext {
}
