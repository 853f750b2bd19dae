// Replacement for the outside library fr.pelnenia.civavisu (indication statement): IMeasureAccessorProvider.
package fr.pelnenia.civavisu.indicationsstatement.model.accessors;

public interface IMeasureAccessorProvider {
}
