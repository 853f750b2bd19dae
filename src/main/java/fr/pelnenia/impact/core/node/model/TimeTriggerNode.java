/*
 * Wraps a TimeTrigger model and exposes its single step value as a double property node.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.TimeTrigger;

public class TimeTriggerNode extends APropertyNode<TimeTrigger> {

    public TimeTriggerNode(IRONode<?> parentNode, IRONode<?> rootNode, Class<TimeTrigger> parentClass) {
        super(parentNode, rootNode, parentClass);
    }

    // Getteurs sur les propriétés
    public DoublePropertyNode getStepNode() {
        // The getter is named for the step, but the key it reads is triggerStep.
        return (DoublePropertyNode) getDoubleNode("triggerStep");
    }
}
