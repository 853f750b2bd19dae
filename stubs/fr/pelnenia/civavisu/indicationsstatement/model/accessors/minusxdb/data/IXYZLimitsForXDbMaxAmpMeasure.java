// Replacement for the outside library fr.pelnenia.civavisu (indication statement): IXYZLimitsForXDbMaxAmpMeasure.
package fr.pelnenia.civavisu.indicationsstatement.model.accessors.minusxdb.data;

public interface IXYZLimitsForXDbMaxAmpMeasure {
}
