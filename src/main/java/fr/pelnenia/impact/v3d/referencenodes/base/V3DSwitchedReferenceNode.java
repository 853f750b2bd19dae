/*
 * Switched read-only node producing Repere3D values, driven by a node of type K, and usable
 * wherever an IV3DReferenceNode is expected.
 */
package fr.pelnenia.impact.v3d.referencenodes.base;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.SwitchedRONode;
import fr.pelnenia.math.geom3d.Repere3D;

/**
 * The Class V3DSwitchedReferenceNode.
 */
public class V3DSwitchedReferenceNode<K> extends SwitchedRONode<K, Repere3D> implements IV3DReferenceNode {

    public V3DSwitchedReferenceNode(IRONode<K> node) {
        super(Repere3D.class,node);
    }


}
