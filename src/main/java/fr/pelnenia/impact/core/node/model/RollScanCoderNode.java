/*
 * Codeur node for a RollScanCoder that names its two axis children, which the inherited getAxeNode
 * reaches by position.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.RollScanCoder;

/**
 * User object d'un noeud de classe Codeur à deux axes.
 */
public class RollScanCoderNode extends ACodeurNode<RollScanCoder> {
    public RollScanCoderNode(IRONode<?> root, IRONode<?> parentNode, Class<RollScanCoder> clazz) {
        super(root, parentNode, clazz);
    }


    // ------------------------ Enfants
    public AxeCodeurNode getFirstAxisNode() {
        // The first axis is position 0 and the second is position 1; the ACodeurNode base supplies
        // any checks on the index.
        return this.getAxeNode(0);
    }
    public AxeCodeurNode getSecondAxisNode(){
        return this.getAxeNode(1);
    }

}
