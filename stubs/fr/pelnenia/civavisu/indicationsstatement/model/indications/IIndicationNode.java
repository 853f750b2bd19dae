// Replacement for the outside library fr.pelnenia.civavisu (indication statement): a node of an indication.
package fr.pelnenia.civavisu.indicationsstatement.model.indications;

import fr.pelnenia.civavisu.indicationsstatement.model.indications.attributes.IIndicationAttributesManager;

/**
 * A node of an indication, with its attributes.
 */
public interface IIndicationNode {

	IIndicationAttributesManager getIndicationAttributesManager();
}
