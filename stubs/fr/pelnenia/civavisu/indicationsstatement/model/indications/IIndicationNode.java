// Replacement for the outside library fr.pelnenia.civavisu (indication statement): IIndicationNode.
package fr.pelnenia.civavisu.indicationsstatement.model.indications;

public interface IIndicationNode {
}
