/*
 * Wraps an axis trigger value as a property node and adds no child getters beyond what
 * APropertyNode provides.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.AxisTrigger;

public class AxisTriggerNode extends APropertyNode<AxisTrigger> {

    public AxisTriggerNode(IRONode<?> parentNode, IRONode<?> rootNode, Class<AxisTrigger> valueType) {
        super(parentNode, rootNode, valueType);
    }

}
