package fr.pelnenia.impact.core.node;

/**
 * Node giving access to the element of a list node at the index held by an index node.
 * @param <T> the type of data the list contains.
 */
public class ListElementNode<T> extends ANode<T> {
	//------------------------------------------------------------------------
    // Attributes
    //------------------------------------------------------------------------
	/** The managed list of elements with an observable pattern */
	private final IListNode<T> listNode;
	/** The node containing the selected index */
	private final IRONode<Integer> indexNode;

	//------------------------------------------------------------------------
    // Constructors
    //------------------------------------------------------------------------
	/**
	 * Constructor
	 * @param type the type of the managed list elements
	 * @param listNode the node containing the list.
	 * @param indexNode the node containing the selected index.
	 */
	public ListElementNode(Class<T> type, IListNode<T> listNode, IRONode<Integer> indexNode) {
		super(type);
		this.listNode = listNode;
		this.indexNode = indexNode;
	    // Depending on both nodes means a change to the list or to the selected index invalidates
	    // this element.
	    addDependency(listNode);
	    addDependency(indexNode);
	}

	//------------------------------------------------------------------------
    // Public methods
    //------------------------------------------------------------------------	
   @Override
    public IPropertyManager<T> createPropertyManager() {
        return new IPropertyManager<T>() {
			@Override
            public T getPropertyValue() {
				Integer index = indexNode.getValue();
				if(index != null) {
					// An index outside the list is passed through to getValueAt, so its range rule
					// applies here.
					return listNode.getValueAt(index);
				} else {
					return null;
				}
            }

            @Override
            public void setPropertyValue(T newValue) {
				Integer index = indexNode.getValue();
				// With a null index the write is silently dropped.
				if(index != null) {
					listNode.setValueAt(index, newValue);
				}
            }
        };
    }

    @Override
    public void openTransaction() {
    	// The index is read without a null check, unlike the property manager.
    	listNode.openTransactionAt(indexNode.getValue());
    }

    @Override
    public void closeTransaction() {
    	listNode.closeTransactionAt(indexNode.getValue());
    }
}
