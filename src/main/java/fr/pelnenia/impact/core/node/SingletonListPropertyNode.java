/*
 * Presents one property node as a list of size one. Index 0 reads and writes that node,
 * transactions at any index open or close it, and the list depends on it so its changes propagate.
 */
package fr.pelnenia.impact.core.node;

public class SingletonListPropertyNode<T> extends AListNode<T> implements IListPropertyNode<T>{

	private final APropertyNode<T> srcNode;

	public SingletonListPropertyNode(APropertyNode<T> srcNode) {
		super(NodeFactory.getInstance().createExternalNode(1));
		this.srcNode = srcNode;
		addDependency(srcNode);
	}

	@Override
	public <N extends APropertyNode<T>> N getNodeAt(Class<T> pContext, int index) {
		if (index == 0)
			return (N) srcNode;
		else {
			// Any other index, negative ones included, gets a property node with null x and y
			// nodes, built anew on every call and never cached.
			return (N) NodeFactory.getInstance().createPropertyNode(null, null, pContext);
		}
	}

	@Override
	public void setValueAt(int index, T value) {
		if (index == 0)
			srcNode.setValue(value);
	}

	@Override
	public T computeValueAt(int index) {
		if (index == 0)
			return srcNode.getValue();
		else
			return null;
	}

	@Override
	public void openTransactionAt(int index) {
		srcNode.openTransaction();
	}

	@Override
	public void closeTransactionAt(int index) {
		srcNode.closeTransaction();
	}
}
