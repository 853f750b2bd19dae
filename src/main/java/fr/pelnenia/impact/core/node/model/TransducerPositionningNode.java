/*
 * Node over a TransducerPositionning value exposing offset, orientation and pcs as doubles, plus
 * its transducer and inspection face children. checkCoherency re-links the held transducer to the
 * matching instance of a given list, by transducerID.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumInspectionFace;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.uimodel.TransducerPositionning;

import java.util.List;

public class TransducerPositionningNode extends EtapeNode<TransducerPositionning> {

    public TransducerPositionningNode(IRONode<?> parent, IRONode<?> root, Class<TransducerPositionning> clazz) {
        super(parent, root, clazz);
    }

    public DoublePropertyNode getOffsetNode() {
        return getDoubleNode("offset");
    }

    public DoublePropertyNode getOrientationNode() {
        return getDoubleNode("orientation");
    }

    public DoublePropertyNode getPcsNode() {
        return getDoubleNode("pcs");
    }

    public TransducerNode getTransducerNode() {
        return (TransducerNode) getChildNode("transducer", Transducer.class);
    }

    public EnumInspectionFaceNode getEnumInspectionFaceNode() {
        return (EnumInspectionFaceNode) getChildNode("inspectionFace", EnumInspectionFace.class);
    }

    /**
     * Replaces the held transducer with the list element of equal transducerID, so later identity
     * checks see the list's object. Example: list [T1 with id a, T2 with id b] and a held
     * transducer with id b set T2. With no match the value stays unchanged; with several matches
     * the last one wins.
     */
    public void checkCoherency(List<Transducer> transducers) {
        //On s'assure que tous les transducerPositionning sont associés à un transducer présent dans la liste.
        Transducer transducer;
        for (int i = 0; i < transducers.size(); i++) {
            transducer = transducers.get(i);
            if (transducer.getTransducerID().equals(getTransducerNode().getValue().getTransducerID())) {
                getTransducerNode().setValue(transducer);
            }
        }
    }
}
