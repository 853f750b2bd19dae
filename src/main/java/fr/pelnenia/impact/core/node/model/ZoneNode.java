/*
 * Generic property node for any Zone value that hands back its Zone1D or Zone2D child node, found
 * by the value class.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.Zone;
import fr.pelnenia.impact.uimodel.Zone1D;
import fr.pelnenia.impact.uimodel.Zone2D;

public class ZoneNode<T extends Zone> extends APropertyNode<T> {

    public ZoneNode(final IRONode<?> parentNode, final IRONode<?> keyNode, final Class<T> type) {
        super(parentNode, keyNode, type);
    }

    public final Zone1DNode getZone1dNode() {
        // The cast throws ClassCastException if the child found for this class is not a
        // Zone1DNode, and lets null through.
        return (Zone1DNode) getChildNode(Zone1D.class);
    }

    public final Zone2DNode getZone2dNode() {
        return (Zone2DNode) getChildNode(Zone2D.class);
    }
}
