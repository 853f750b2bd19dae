/*
 * Wraps a Dxf value as a property node and exposes its name and description as string child nodes;
 * both getters are final so subclasses cannot redirect them to other properties.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.StringPropertyNode;
import fr.pelnenia.impact.uimodel.Dxf;

public class DxfNode extends APropertyNode<Dxf> {

	// ================
	// = Constructors =
	// ================

	public DxfNode(IRONode<?> iParentNode, IRONode<?> iInitParentNode, Class<Dxf> iClazz) {
		super(iParentNode, iInitParentNode, iClazz);
	}

	// ==========================
	// = Accessors and Mutators =
	// ==========================

	public final StringPropertyNode getNameNode() {
		return getStringNode("name");
	}

	public final StringPropertyNode getDescriptionNode() {
		return getStringNode("description");
	}

}
