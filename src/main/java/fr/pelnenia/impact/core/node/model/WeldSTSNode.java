/*
 * WeldNode for a WeldSTS value adding chamfer and haz children, looked up by field name; both
 * getters are final.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.Chamfer;
import fr.pelnenia.impact.uimodel.Haz;
import fr.pelnenia.impact.uimodel.WeldSTS;

public class WeldSTSNode extends WeldNode<WeldSTS> {
	
	public WeldSTSNode(IRONode<?> parent, IRONode<?> root, Class<WeldSTS> clazz) {
		super(parent, root, clazz);
	}

	public final ChamferNode<Chamfer> getChamferNode() {
		return (ChamferNode<Chamfer>) getChildNode("chamfer", Chamfer.class);
	}
	
	public final HazNode getHazNode() {
		return (HazNode) getChildNode("haz", Haz.class);
	}
}
