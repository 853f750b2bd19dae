/*
 * List node in which every position within sizeNode's value mirrors one source node. Reads in
 * range return the source value and writes in range overwrite it, so writing one index changes
 * them all; out-of-range reads give null and out-of-range writes are ignored.
 */
package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.utils.IActivity;

public class NCopyListNode<T>
    extends AListNode<T> {

    private final INode<T> srcNode;

    public NCopyListNode(INode<T> srcNode, IRONode<Integer> sizeNode) {
        super(sizeNode);
        this.srcNode = srcNode;
        addDependency(srcNode);
    }

    public NCopyListNode(INode<T> srcNode, IRONode<Integer> sizeNode, IActivity activity) {
        super(sizeNode, activity);
        this.srcNode = srcNode;
        addDependency(srcNode);
    }

    @Override
    public void setValueAt(int index, T value) {
        if ((index >= 0) && (index < sizeNode.getValue())) {
            srcNode.setValue(value);
        }
    }

    @Override
    public T computeValueAt(int index) {
        // Example: with size 3 and a source holding 5, indexes 0 to 2 give 5 and index 3 gives
        // null.
        if ((index >= 0) && (index < sizeNode.getValue())) {
            return srcNode.getValue();
        } else {
            return null;
        }
    }

    /**
     * Transactions ignore the index and open or close on the single source node.
     */
    @Override
    public void openTransactionAt(int index) {
        srcNode.openTransaction();
    }

    @Override
    public void closeTransactionAt(int index) {
        srcNode.closeTransaction();
    }
}
