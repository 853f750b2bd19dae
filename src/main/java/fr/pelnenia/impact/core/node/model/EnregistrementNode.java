/*
 * Specialises the step node for an Enregistrement value, adding nothing beyond passing parent,
 * initial parent and class to the EtapeNode constructor.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.Enregistrement;

public class EnregistrementNode extends EtapeNode<Enregistrement> {

	// ================
	// = Constructors =
	// ================

	public EnregistrementNode(IRONode<?> iParentNode, IRONode<?> iInitParentNode, Class<Enregistrement> iClazz) {
		super(iParentNode, iInitParentNode, iClazz);
	}
}
