/*
 * Binds SymmetricChamferNode to the ChamferStraight model type without adding properties or
 * overriding any behaviour.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.ChamferStraight;

public class ChamferStraightNode extends SymmetricChamferNode<ChamferStraight>
{
	public ChamferStraightNode(IRONode<?> parentNode, IRONode<?> dataNode, Class<ChamferStraight> clazz) {
		super(parentNode, dataNode, clazz);
	}
}
