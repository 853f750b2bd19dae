/*
 * Acquisition variant of a transducer reference; it finds its group reference through the
 * enclosing MotionNode and can swap its transducer for a matching one from a list.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.validator.builders.RootNodeUtilities;
import fr.pelnenia.impact.uimodel.AcquisitionTransducerReference;
import fr.pelnenia.impact.uimodel.Transducer;

import java.util.List;

public class AcquisitionTransducerReferenceNode extends ATransducerReferenceNode<AcquisitionTransducerReference> {
    public AcquisitionTransducerReferenceNode(IRONode<?> parentNode, IRONode<?> nextNode, Class<AcquisitionTransducerReference> dataClass) {
        super(parentNode, nextNode, dataClass);
    }

    public TransducerNode getTransducerNode() {
        return getChildNode("transducer", Transducer.class);
    }

    /**
     * Each list entry whose ID equals the current transducer's ID replaces the stored value, so
     * with duplicates the last match wins and with no match nothing changes.
     */
    public void checkCoherency(List<Transducer> transducers) {
        for (Transducer transducer : transducers) {
            if (transducer.getTransducerID().equals(getTransducerNode().getValue().getTransducerID())) {
                getTransducerNode().setValue(transducer);
            }
        }
    }

    @Override
    public GroupReferenceNode getGroupReferenceNode() {
      return RootNodeUtilities.getRootNode(this, MotionNode.class).getReferencesNode().getGroupReferenceNode();
    }
}
