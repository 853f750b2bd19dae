/*
 * Zone node for a one-dimensional zone, exposing its start and length as double property nodes
 * looked up by field name.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.Zone1D;

public class Zone1DNode extends ZoneNode<Zone1D> {

    public Zone1DNode(IRONode<?> parent, IRONode<?> root, Class<Zone1D> clazz) {
        super(parent, root, clazz);
    }

    public DoublePropertyNode getStartNode() {
        return getDoubleNode("start");
    }

    public DoublePropertyNode getLengthNode() {
        return getDoubleNode("length");
    }
}
