/*
 * Exposes the hour and minute of a Time model as two integer property nodes, each found by its key
 * through the inherited getIntegerNode.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IntegerPropertyNode;
import fr.pelnenia.impact.uimodel.Time;

public class TimeNode extends APropertyNode<Time> {

    public TimeNode(IRONode<?> parentNode, IRONode<?> rootNode, Class<Time> parentClass) {
        super(parentNode, rootNode, parentClass);
    }

    // Getteurs sur les propriétés
    public IntegerPropertyNode getHourNode() {
        // This getter passes the value through unchanged and does not check that the hour falls in
        // any range.
        return (IntegerPropertyNode) getIntegerNode("hour");
    }

    public IntegerPropertyNode getMinuteNode() {
        return (IntegerPropertyNode) getIntegerNode("minute");
    }
}
