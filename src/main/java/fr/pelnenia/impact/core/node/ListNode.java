package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.ObservableListCore;

import java.util.Arrays;
import java.util.Collection;
import java.util.function.Predicate;

/**
 * Node containing a list of elements of the same type.
 * To change its content use custom methods
 * @param <T> the type of data the list contains.
 */
public class ListNode<T> extends ANode<ObservableListCore<T>> implements IListNode<T> {

    //------------------------------------------------------------------------
    // Attributes
    //------------------------------------------------------------------------
	/** The managed list of elements with an observable pattern */
	private ObservableListCore<T> list;
	/** The node containing the size of the node */
	private IRONode<Integer> sizeNode;

	//------------------------------------------------------------------------
    // Constructors
    //------------------------------------------------------------------------
	/**
	 * Constructor
	 * @param type the type of the managed list elements
	 * @param items default items stored in the list
	 */
	public ListNode(Class<T> type, T... items) {
		// The node is given a null type, so the constructor's type argument is not used.
		super(null);
		this.list = new ObservableListCore<T>();
		this.addAll(items);
	}
	
	/**
	 * Constructor
	 * @param type the type of items stored in the list
	 * @param cItems items stored in the list
	 */
	public ListNode(Class<T> type, Collection<T> cItems) {
		super(null);
		this.list = new ObservableListCore<T>();
		addAll(cItems);
	}

	
	
	//------------------------------------------------------------------------
    // Public methods
    //------------------------------------------------------------------------
    public void add(T item) {
    	// Each change to the list is followed by invalidate so dependent nodes such as the size
    	// node recompute.
    	list.add(item);
		invalidate();
    }
    
    public void addAll(T... items) {
    	// With no varargs an empty list is added, which still invalidates the node.
    	addAll(Arrays.asList(items));
    }
    
    public void addAll(Collection<T> cItems) {
    	list.addAll(cItems);
		invalidate();
    }
    
    public void replaceAll(Collection<? extends T> cItems) {
    	list.replaceAll(cItems);
		invalidate();
    }

    public void removeAt(int index) {
    	list.remove(index);
		invalidate();
    }
    
    public void removeIf(Predicate<? super T> filter) {
    	list.removeIf(filter);
		invalidate();
    }
    
    public void clear() {
    	list.clear();
		invalidate();
    }
    
    /**
	 * Sets the data at the selected index
	 * @param index the selected index
	 * @param value the data to store within the list
	 */
    @Override
	public void setValueAt(int index, final T value) {
		list.set(index, value);
		invalidate();
	}
    
    /**
	 * Retrieves the data present at the selected index
	 * @param index the selected index
	 * @return the data within the list 
	 */
    @Override
	public T getValueAt(int index) {
		return list.get(index);
	}    

    @Override
    public IPropertyManager<ObservableListCore<T>> createPropertyManager() {
        return new IPropertyManager<ObservableListCore<T>>() {
			@Override
            public ObservableListCore<T> getPropertyValue() {
				return list;
            }

            @Override
            public void setPropertyValue(ObservableListCore<T> newList) {
                // A null list is ignored, so the held list is never null.
                if(newList != null) {
                	list = newList;
                	invalidate();
                }
            }
        };
    }

    @Override
    public IRONode<Integer> getSizeNode() {
    	if(sizeNode == null) {
    		// Built on first call and cached; it depends on this node, so any invalidation here
    		// recomputes the size.
    		sizeNode = new AComputeNode<Integer>(Integer.class, this) {

				@Override
				public Integer computePropertyValue() {
					return list.size();
				}};
    	}
		return sizeNode;
	}
}
