// Replacement for the outside library fr.pelnenia.civavisu (indication statement): IIBSTLimitsForXDbMaxAmpMeasure.
package fr.pelnenia.civavisu.indicationsstatement.model.accessors.minusxdb.data;

public interface IIBSTLimitsForXDbMaxAmpMeasure {
}
