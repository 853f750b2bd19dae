/*
 * Analysis variant of a transducer reference: its group reference is the one held by the
 * AnalysisOffsetNode that RootNodeUtilities finds above it, so its converted offsets pair with
 * that step's offsets.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.validator.builders.RootNodeUtilities;
import fr.pelnenia.impact.uimodel.AnalysisTransducerReference;

public class AnalysisTransducerReferenceNode extends ATransducerReferenceNode<AnalysisTransducerReference> {
    public AnalysisTransducerReferenceNode(IRONode<?> parentNode, IRONode<?> nextNode, Class<AnalysisTransducerReference> dataClass) {
        super(parentNode, nextNode, dataClass);
    }

    @Override
    public GroupReferenceNode getGroupReferenceNode() {
      return RootNodeUtilities.getRootNode(this, AnalysisOffsetNode.class).getGroupReferenceNode();
    }
}
