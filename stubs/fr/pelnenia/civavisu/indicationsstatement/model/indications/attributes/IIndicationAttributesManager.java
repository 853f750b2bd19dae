// Replacement for the outside library fr.pelnenia.civavisu (indication statement): the attributes of an indication.
package fr.pelnenia.civavisu.indicationsstatement.model.indications.attributes;

import fr.pelnenia.xtools.dn.IValueNode;

/**
 * The attributes of an indication, each a node of values of a type, by name.
 */
public interface IIndicationAttributesManager {

	/** The node of the attribute id, of values of type cls; null when there is none. */
	<T> IValueNode<T> getAttributeNode(String id, Class<T> cls);

	void putAttributeNode(String id, IValueNode<?> node);
}
