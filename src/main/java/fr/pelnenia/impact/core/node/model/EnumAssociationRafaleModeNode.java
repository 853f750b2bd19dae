/*
 * Holds an EnumAssociationRafaleMode value as a property node, with a constructor that forwards
 * parent, initial parent and value class unchanged.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumAssociationRafaleMode;

public class EnumAssociationRafaleModeNode extends APropertyNode<EnumAssociationRafaleMode> {

	public EnumAssociationRafaleModeNode(IRONode<?> iParentNode, IRONode<?> iInitParentNode,
			Class<EnumAssociationRafaleMode> iClazz) {
		super(iParentNode, iInitParentNode, iClazz);
	}

}
