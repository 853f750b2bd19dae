/*
 * Three-floor chamfer node that declares no properties or data nodes of its own; all behavior
 * comes from its parent class.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.ChamferXVVV;

public class ChamferXVVVNode extends ChamferThreeFloorsNode<ChamferXVVV> {
	public ChamferXVVVNode(IRONode<?> parentNode, IRONode<?> coreNode, Class<ChamferXVVV> clazz) {
		super(parentNode, coreNode, clazz);
	}
}
