/*
 * Generic property node for weld types whose three getters fetch a child by class alone, without a
 * field name, for WeldSTS, TeeWeld and NozzleWeld, and cast it to the matching node type.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.NozzleWeld;
import fr.pelnenia.impact.uimodel.TeeWeld;
import fr.pelnenia.impact.uimodel.Weld;
import fr.pelnenia.impact.uimodel.WeldSTS;

public class WeldNode<T extends Weld> extends APropertyNode<T> {
	
	public WeldNode(IRONode<?> parent, IRONode<?> root, Class<T> clazz) {
		super(parent, root, clazz);
	}

	public WeldSTSNode getWeldSTSNode() {
		return (WeldSTSNode) getChildNode(WeldSTS.class);
	}
	
	public TeeWeldNode getTeeWeldNode() {
		return (TeeWeldNode) getChildNode(TeeWeld.class);
	}

	public NozzleWeldNode<NozzleWeld> getNozzleWeldNode() {
		return (NozzleWeldNode<NozzleWeld>) getChildNode(NozzleWeld.class);
	}	
}
