package fr.pelnenia.impact.context;

import fr.pelnenia.impact.core.node.model.MateriauNode;
import fr.pelnenia.impact.uimodel.Materiau;

/**
 * Choice context for materials.
 */
public class MaterialChoiceContext extends AChoiceContext<Materiau> {

	public MaterialChoiceContext( MateriauNode visualizedNode, MateriauNode originalNode) {
		super(visualizedNode, originalNode, Materiau.class);
	}

	/** @return the visualized materiau node */
	public MateriauNode getMateriauNode() {
		return (MateriauNode) getVisualizedNode();
	}

	/**
	 * Creation version and date are cleared before the parent validation runs, so they are not
	 * carried by the validated value.
	 */
	@Override
	public void validate() {
		// On suprimme la version de création et la date de création
		getVisualizedNode().getValue().setCreationVersion(null);
		getVisualizedNode().getValue().setCreationDate(null);

		super.validate();
	}
}
