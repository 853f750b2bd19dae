package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.AMultiInvalidationTrigger;

import java.util.List;

/**
 * Node that links several nodes acting like one when the value is set
 * @param <T> the type of data associated to this node
 */
public class LinkerNode<T> extends ANode<T> {

    //------------------------------------------------------------------------
    // Attributes
    //------------------------------------------------------------------------
	/** The nodes that are linked in for hiding the fact that they are differents */
	private final List<? extends INode<T>> linkedNodeList;
	/** Invalidation trigger */
	private AMultiInvalidationTrigger invalidationTrigger;

    //------------------------------------------------------------------------
    // Constructor
    //------------------------------------------------------------------------
	/**
	 * Constructor
	 * @param type type of the linked nodes
	 * @param linkedNodeList the linked nodes
	 */
	public LinkerNode(Class<T> type, final List<? extends INode<T>> linkedNodeList) {
		super(type);
		this.linkedNodeList = linkedNodeList;
		// adds the invalidation trigger
		for(INode<T> linkedNode : linkedNodeList) {			
			// Any change in one linked node invalidates this node, which then writes its value
			// back to all linked nodes.
			this.getInvalidationTrigger().addDependencies(linkedNode);
		}
	}

	private AMultiInvalidationTrigger getInvalidationTrigger() {
		if(invalidationTrigger == null) {
			invalidationTrigger = new AMultiInvalidationTrigger() {
				@Override
				public void invalidated() {
					LinkerNode.this.invalidate();
					// in order to override and/or transparent synchronization
					// mechanism that might have happened between this node and a primitiveTypeNode
					LinkerNode.this.setValue(LinkerNode.this.getValue());
				}
			};
		}
		return invalidationTrigger;
	}

	@Override
	public IPropertyManager<T> createPropertyManager() {
		return new PropertyManager<T>(linkedNodeList);
	}

	//------------------------------------------------------------------------
    // Private class
    //------------------------------------------------------------------------	
	/**
	 * Manager for the linker node
	 * @param <T> the type of data associated to this node
	 */
	private static class PropertyManager<T> implements IPropertyManager<T> {

	    //------------------------------------------------------------------------
	    // Attributes
	    //------------------------------------------------------------------------
		/** Linked node list */
		private final List<? extends INode<T>> linkedNodeList;

	    //------------------------------------------------------------------------
	    // Constructor
	    //------------------------------------------------------------------------
		/**
		 * Constructor
		 * @param linkedNodeList list of linked nodes
		 */
		public PropertyManager(final List<? extends INode<T>> linkedNodeList) {
			this.linkedNodeList = linkedNodeList;
		}

	    //------------------------------------------------------------------------
	    // Public Method
	    //------------------------------------------------------------------------
		@Override
		public T getPropertyValue() {
			if (linkedNodeList.isEmpty()) {
				return null;
			}
			// The first node is treated as the reference value; an empty list reads as null.
			return linkedNodeList.get(0).getValue();
		}

		@Override
		public void setPropertyValue(final T value) {
			// Writes the same value to every node in list order; an empty list does nothing.
			for(INode linkedNode : linkedNodeList) {
				linkedNode.setValue(value);
			}
		}
	}
}
