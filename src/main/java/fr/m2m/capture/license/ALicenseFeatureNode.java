package fr.m2m.capture.license;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;

/**
 * A boolean node computed from the licence: true when the feature it stands for is granted. It
 * is recomputed when the nodes it depends on change.
 */
public abstract class ALicenseFeatureNode extends AComputeNode<Boolean> {

    public ALicenseFeatureNode(IRONode<?>... nodes) {
        // Boolean.class is the type of the computed value; the nodes are handed over as given.
        super(Boolean.class, nodes);
    }
}
