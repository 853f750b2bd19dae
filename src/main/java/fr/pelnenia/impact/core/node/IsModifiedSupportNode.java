package fr.pelnenia.impact.core.node;

/**
 * Node of type supporting the isModified property
 */
public class IsModifiedSupportNode extends AComputeNode<Boolean> {

	//-------------------------------------------------------------------
	// Attributes
	//-------------------------------------------------------------------	
	private Boolean value = Boolean.TRUE;

	//-------------------------------------------------------------------
	// Constructors
	//-------------------------------------------------------------------	
	/**
	 * Constructor
	 */
	public IsModifiedSupportNode() {
		super(Boolean.class);
		// Runs reset so the first computed value is FALSE; later recomputations report TRUE until
		// the next reset.
		reset();
	}
	
	@Override
	public Boolean computePropertyValue() {
		return this.value;
	}

	/**
	 * Reset the modified status to false
	 */
	public final void reset() {
		// Puts FALSE in place and forces a recompute, so the cached value becomes FALSE, then sets
		// TRUE so the next invalidation reports a modification.
		value = Boolean.FALSE;
		invalidate();
		getValue();
		value = Boolean.TRUE;
	}
}
