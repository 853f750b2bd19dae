package fr.pelnenia.impact.context;

import fr.pelnenia.impact.core.node.model.GridVerificationNode;
import fr.pelnenia.impact.uimodel.GridVerification;

/**
 * Context d'édition des paramètres de vérification de grille, on a clone of the grid
 * verification node.
 */
public class GridVerificationContext extends AImpactContext<GridVerification> {

	public GridVerificationContext(final GridVerificationNode node) {
		super(node, GridVerification.class);
	}

	/** @return the edited grid verification parameters: the context's clone node */
	public GridVerificationNode getGridVerificationNode() {
		// Changes made through this node touch the clone, not the node given to the constructor.
		return (GridVerificationNode) getCloneNode();
	}
}
