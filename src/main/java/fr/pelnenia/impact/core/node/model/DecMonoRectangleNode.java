/*
 * Exposes a rectangular single-element cutting as a property node, giving access to its width and
 * length child nodes and reporting those two dimensions, with 0 returned whenever the node holds
 * no value.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.DecMonoRectangle;

public class DecMonoRectangleNode extends DecMonoNode<DecMonoRectangle> {

	public DecMonoRectangleNode(IRONode<?> iParentNode, IRONode<?> iInitParentNode, Class<DecMonoRectangle> iClazz) {
		super(iParentNode, iInitParentNode, iClazz);
	}

	public DoublePropertyNode getLargeurNode() {
		return getDoubleNode("largeur");
	}

	public DoublePropertyNode getLongueurNode() {
		return getDoubleNode("longueur");
	}

	@Override
	public double getLongueur() {
		// Checked first so that an absent value yields 0 instead of reading the length child node.
		if (getValue() == null) {
			return 0;
		} else {
			return getLongueurNode().getValue();
		}
	}

	@Override
	public double getLargeur() {
		if (getValue() == null) {
			return 0;
		} else {
			return getLargeurNode().getValue();
		}
	}

}
