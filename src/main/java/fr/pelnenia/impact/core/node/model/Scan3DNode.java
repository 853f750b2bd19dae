/*
 * Property node for a Scan3D object that exposes three boolean display flags, displayBeams,
 * displaySignals and displayDataProjection, as child property nodes.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.BooleanPropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.Scan3D;

public class Scan3DNode extends APropertyNode<Scan3D> {
    public Scan3DNode(IRONode<?> root, IRONode<?> parentNode, Class<Scan3D> clazz) {
        super(root, parentNode, clazz);
    }

    /**
     * Each one-line getter resolves its child by property name on every call through the inherited
     * getBooleanNode.
     */
    public BooleanPropertyNode getDisplayBeamsNode() {return getBooleanNode("displayBeams");}
    public BooleanPropertyNode getDisplaySignalsNode() {return getBooleanNode("displaySignals");}
    public BooleanPropertyNode getDisplayDataProjectionNode() {return getBooleanNode("displayDataProjection");}
}
