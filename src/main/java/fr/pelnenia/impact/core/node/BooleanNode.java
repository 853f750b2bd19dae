package fr.pelnenia.impact.core.node;

/**
 * Class BooleanNode.
 */
public class BooleanNode extends ANode<Boolean>
{
	
	/**
	 * Instantiates a new boolean node.
	 */
	public BooleanNode()
	{
		// Starts with no initial value given; the one-argument form sets one.
		super(Boolean.class);
	}
	
	/**
	 * Instantiates a new boolean node.
	 *
	 * @param b the initial value
	 */
	public BooleanNode(Boolean b)
	{
		super(Boolean.class,b);
	}

}
