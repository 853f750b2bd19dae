/*
 * Reverses the commit direction of AContext: the clone node keeps a snapshot taken at entry,
 * validate leaves the original as it is, and undo writes the snapshot back into the original.
 */
package fr.pelnenia.impact.context;

import fr.pelnenia.impact.core.Pojo;
import fr.pelnenia.impact.core.node.INode;

public class AInvertedContext<T extends Pojo> extends AImpactContext<T> {

    public AInvertedContext(INode<T> node, Class<T> nodeClass) {
        super(node, nodeClass);
    }
    
    @Override
    public void entry() {
        getCloneNode().setValue(getOriginalNode().cloneValue());
    }

    /**
     * There is nothing to write back, because the original node is the one being edited.
     */
    @Override
    public void validate() {}

    @Override
    public void undo() {
        getOriginalNode().setValue(getCloneNode().cloneValue());
    }
}
