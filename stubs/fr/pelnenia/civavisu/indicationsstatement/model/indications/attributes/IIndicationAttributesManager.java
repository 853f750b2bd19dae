// Replacement for the outside library fr.pelnenia.civavisu (indication statement): IIndicationAttributesManager.
package fr.pelnenia.civavisu.indicationsstatement.model.indications.attributes;

public interface IIndicationAttributesManager {
}
