/*
 * Holds a transducer reference's scan offset, index offset and orientation. It pairs each offset
 * with the matching offset of a group reference supplied by the subclass. The paired nodes are
 * ConvertedOffsetNode instances created on first request, registered with addToInternal and
 * cached.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.ConvertedOffsetNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.TransducerReference;

public abstract class ATransducerReferenceNode<T extends TransducerReference> extends APropertyNode<T> {
    private ConvertedOffsetNode convertedScanOffsetNode;
    private ConvertedOffsetNode convertedIndexOffsetNode;

    public ATransducerReferenceNode(IRONode<?> parentNode, IRONode<?> nextNode, Class<T> dataClass) {
        super(parentNode, nextNode, dataClass);
    }

    /**
     * Subclasses decide where the group reference lives in the node tree; it is only read when a
     * converted offset is first built.
     */
    public abstract GroupReferenceNode getGroupReferenceNode();

    public DoublePropertyNode getScanOffsetNode() {
        return getDoubleNode("scanOffset");
    }

    public DoublePropertyNode getIndexOffsetNode() {
        return getDoubleNode("indexOffset");
    }

    public DoublePropertyNode getOrientationNode() {
      return getDoubleNode("orientation");
    }

    public ConvertedOffsetNode getConvertedScanOffsetNode() {
        if (convertedScanOffsetNode == null) {
            // Creating this node here rather than in the constructor means getGroupReferenceNode
            // is called only once a converted offset is actually requested.
            convertedScanOffsetNode = addToInternal(new ConvertedOffsetNode(getScanOffsetNode(), getGroupReferenceNode().getScanOffsetNode()));
        }
        return convertedScanOffsetNode;
    }

    public ConvertedOffsetNode getConvertedIndexOffsetNode() {
        if (convertedIndexOffsetNode == null) {
            convertedIndexOffsetNode = addToInternal(new ConvertedOffsetNode(getIndexOffsetNode(), getGroupReferenceNode().getIndexOffsetNode()));
        }
        return convertedIndexOffsetNode;
    }
}
