/*
 * Node wrapper for a characteristics model, exposing its characteristic entries as a single list
 * node.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.uimodel.Characteristic;
import fr.pelnenia.impact.uimodel.Characteristics;

public class CharacteristicsNode extends APropertyNode<Characteristics> {
	public CharacteristicsNode(IRONode<?> parentNode, IRONode<?> coreNode, Class<Characteristics> clazz) {
		super(parentNode, coreNode, clazz);
	}

	/**
	 * Get characteristic node
	 * @return the characteristic node
	 */
	final public ListPropertyNode<Characteristic> getCharacteristicNode() {
		// Fetches the child list named characteristic, typed by Characteristic.class so its
		// elements are handled as Characteristic objects.
		return getChildListNode("characteristic", Characteristic.class);
	}
}
