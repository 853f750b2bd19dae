package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.CodeurTemps;

/**
 * Node for a time coder; adds nothing beyond the shared coder node.
 */
public class CodeurTempsNode extends ACodeurNode<CodeurTemps> {

	public CodeurTempsNode(IRONode<?> parent, IRONode<?> otherParent, Class<CodeurTemps> nodeClass) {
		super(parent, otherParent, nodeClass);
	}
}
