/*
 * Exposes the fields of a Zone2D value as typed child property nodes, each looked up by its
 * property name, and adds a computed node for the vertical center. That computed node is built
 * only when first asked for. Static helpers compute either center from a plain Zone2D and return
 * null for a null zone.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.BooleanPropertyNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IntegerPropertyNode;
import fr.pelnenia.impact.uimodel.Zone2D;

public class Zone2DNode extends ZoneNode<Zone2D> {

    /**
     * Stays null until getCenterYNode is first called, then holds the same node for every later
     * call.
     */
    private AComputeNode<Double> centerYNode;

    public Zone2DNode(IRONode<?> parentNode, IRONode<?> keyNode, Class<Zone2D> type) {
        super(parentNode, keyNode, type);
    }

    public final IntegerPropertyNode getIdNode() {
        return getIntegerNode("id");
    }

    public final DoublePropertyNode getStartXNode() {
        return getDoubleNode("startX");
    }

    public final DoublePropertyNode getLengthXNode() {
        return getDoubleNode("lengthX");
    }

    public final DoublePropertyNode getStartYNode() {
        return getDoubleNode("startY");
    }

    public final DoublePropertyNode getLengthYNode() {
        return getDoubleNode("lengthY");
    }

    public final BooleanPropertyNode getCheckedNode() {
        return getBooleanNode("checked");
    }

    public AComputeNode<Double> getCenterYNode() {
        if (centerYNode == null) {
            // The start-Y and length-Y nodes are passed as dependencies, but the value is computed
            // from this node's whole Zone2D value rather than read from those two nodes.
            centerYNode = new AComputeNode<Double>(Double.class, getStartYNode(), getLengthYNode()) {
                @Override
                public Double computePropertyValue() {
                    return computeCenterYZone(Zone2DNode.this.getValue());
                }
            };
        }
        return centerYNode;
    }

    public static Double computeCenterYZone(final Zone2D zone) {
        // A null zone gives null, not a number.
        if (zone == null) return null;
        final double startY = zone.getStartY();
        final double lengthY = zone.getLengthY();
        // Start plus half the length: startY 10 and lengthY 4 give 12, and a negative length puts
        // the center below the start.
        return startY + lengthY / 2;
    }

    public static Double computeCenterXZone(final Zone2D zone) {
        if (zone == null) return null;
        final double startX = zone.getStartX();
        final double lengthX = zone.getLengthX();
        // Same rule on X: startX 0 and lengthX 5 give 2.5.
        return startX + lengthX / 2;
    }
}
