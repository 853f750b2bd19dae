/*
 * Node wrapper for this chamfer model; it adds no properties beyond its parent class.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.ChamferXVV;

public class ChamferXVVNode extends ChamferXNode<ChamferXVV> {
	public ChamferXVVNode(IRONode<?> parentNode, IRONode<?> coreNode, Class<ChamferXVV> clazz) {
		super(parentNode, coreNode, clazz);
	}
}
