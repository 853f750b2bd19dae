package fr.pelnenia.impact.core.node;

/**
 * Class ComputedNode.
 */
public class ComputedNode<T> extends AComputeNode<T>
{

	/** The computer. */
	private final IValueComputer<T> computer;

	/**
	 * Instantiates a new computed value node.
	 *
	 * @param type the type
	 * @param computer the computer
	 * @param nodes the nodes
	 */
	public ComputedNode(Class<? extends T> type, final IValueComputer<T> computer, final IRONode<?>... nodes)
	{
		// The given nodes are dependencies; a change in any of them triggers compute() again.
		super(type,nodes);
		this.computer= computer ;
	}


	@Override
	public T computePropertyValue()
	{
		return computer.compute();
	}

	/**
	 * The Interface IValueComputer.
	 */
	public interface IValueComputer<T>
	{

		T compute();
	}

}
