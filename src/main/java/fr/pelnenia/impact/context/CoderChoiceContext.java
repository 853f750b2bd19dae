/*
 * Coder choice context that clears the visualized coder's creation version and date before
 * AChoiceContext's own validate runs, and exposes the global piece node.
 */
package fr.pelnenia.impact.context;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.model.PieceNode;
import fr.pelnenia.impact.uimodel.Codeur;
import fr.pelnenia.impact.uimodel.Piece;

@SuppressWarnings("serial")
public class CoderChoiceContext extends AChoiceContext<Codeur> {

	public CoderChoiceContext(INode<Codeur> node, INode<Codeur> otherNode) {
		super(node, otherNode, Codeur.class);
	}

	/**
	 * Read from the global context on each call, not held by this context.
	 */
	public PieceNode<Piece> getPieceNode() {
		return DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode();
	}

	@Override
	public void validate() {
		getVisualizedNode().getValue().setCreationVersion(null);
		getVisualizedNode().getValue().setCreationDate(null);
		super.validate();
	}

}
