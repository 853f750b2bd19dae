/*
 * Choice context for layout acquisition settings. Its validate copies the edited layout list into
 * the original node and does not call the base validate.
 */
package fr.pelnenia.impact.context;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.model.ImpactNode;
import fr.pelnenia.impact.core.node.model.LayoutAcquisitionNode;
import fr.pelnenia.impact.uimodel.LayoutAcquisition;

import java.util.Collection;

public class LayoutsChoiceContext extends AChoiceContext<LayoutAcquisition> {

	public LayoutsChoiceContext( INode<LayoutAcquisition> visualizedNode, INode<LayoutAcquisition> originalNode) {
		super(visualizedNode, originalNode, LayoutAcquisition.class);
	}

	/** @return the visualized layout acquisition node */
	public LayoutAcquisitionNode getLayoutsNode() {
		// The cast throws ClassCastException unless the visualized node given to the constructor
		// is a LayoutAcquisitionNode.
		return (LayoutAcquisitionNode) getVisualizedNode();
	}

	public ImpactNode getImpactNode() {
		return DefaultContext.getGlobalContext().getImpactNode();
	}

	@Override
	public void validate() {
		final LayoutAcquisitionNode layoutsNode =(LayoutAcquisitionNode) getVisualizedNode();
		final LayoutAcquisitionNode layoutsNodeToModify =(LayoutAcquisitionNode) getOriginalNode();

		// The original list is cleared first and then refilled from cloneValue() of the visualized
		// list. The result therefore replaces the old entries rather than merging with them, and
		// entries removed during editing disappear.
		layoutsNodeToModify.getLayoutsNode().clear();
		layoutsNodeToModify.getLayoutsNode().addAll((Collection) layoutsNode.getLayoutsNode().cloneValue());
	}
}
