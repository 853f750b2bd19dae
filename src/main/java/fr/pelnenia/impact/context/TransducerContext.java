package fr.pelnenia.impact.context;

import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.uimodel.Transducer;

/**
 * View Model to edit an other transducer 
 */
public class TransducerContext extends AImpactContext<Transducer> {

    /**
     * Constructor
     * @param transducerNode the edited node
     */
    public TransducerContext(TransducerNode transducerNode) {
        super(transducerNode, Transducer.class);
    }

}
