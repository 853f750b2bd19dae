// Replacement for the outside library fr.pelnenia.civavisu (indication statement): what gives the measures of the indications.
package fr.pelnenia.civavisu.indicationsstatement.model.accessors;

/**
 * Gives the measures of the indications.
 */
public interface IMeasureAccessorProvider {
}
