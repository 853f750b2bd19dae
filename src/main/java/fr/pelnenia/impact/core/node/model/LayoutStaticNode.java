package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.LayoutStatic;

/**
 * This class proposes methods to manage properties of LayoutStatic for IRO.
 */
public class LayoutStaticNode extends LayoutNode<LayoutStatic> {

	/**
	 * Adds nothing to LayoutNode; exists so a static layout gets its own node type.
	 */
	public LayoutStaticNode(IRONode<?> root, IRONode<?> parent, Class<LayoutStatic> type) {
		super(root, parent, type);
	}



}
