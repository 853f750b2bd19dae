/*
 * Choice context for pieces. Its validate clears the creation version and date on the visualized
 * piece before the base validate runs.
 */
package fr.pelnenia.impact.context;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.model.ImpactNode;
import fr.pelnenia.impact.core.node.model.PieceNode;
import fr.pelnenia.impact.uimodel.Piece;

public class SpecimenChoiceContext extends AChoiceContext<Piece> {

	public SpecimenChoiceContext( INode<Piece> visualizedNode, INode<Piece> originalNode) {
		super(visualizedNode, originalNode, Piece.class);
	}

	/** @return the visualized piece node */
	public PieceNode<Piece> getPieceNode() {
		// The raw cast throws ClassCastException if the visualized node is not a PieceNode.
		return (PieceNode) getVisualizedNode();
	}

	public ImpactNode getImpactNode() {
		return DefaultContext.getGlobalContext().getImpactNode();
	}

	@Override
	public void validate() {

		// On suprimme la version de création et la date de création
		getVisualizedNode().getValue().setCreationVersion(null);
		getVisualizedNode().getValue().setCreationDate(null);
		// The clearing runs before super.validate, so the base validation works on a piece with no
		// creation version or date.
		super.validate();
	}
}
