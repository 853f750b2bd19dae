package fr.pelnenia.impact.core.node;

/**
 * Read-only node giving access to the element of a list node at the index held by an index node.
 * This node is not editable.
 * @param <T> the type of data the list contains.
 */
public class ListElementRONode<T> extends ANode<T> implements IRONode<T> {
    //------------------------------------------------------------------------
    // Attributes
    //------------------------------------------------------------------------
	/** The managed list of elements with an observable pattern */
	private final IListRONode<T> listNode;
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
	public ListElementRONode(Class<T> type, IListRONode<T> listNode, IRONode<Integer> indexNode) {
		super(type);
		this.listNode = listNode;
		this.indexNode = indexNode;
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
					// A null index reads as null; other indexes go straight to the list node.
					return listNode.getValueAt(index);
				} else {
					return null;
				}
            }

            @Override
            public void setPropertyValue(T newValue) {
            	// Writes are always rejected because this node is read-only.
            	throw new UnsupportedOperationException();
			}
        };
    }
}
