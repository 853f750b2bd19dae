package fr.pelnenia.impact.presenter.controle.relecture;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;

import org.jdesktop.beansbinding.Converter;

/**
 * A number node referenced by an other node. This kind of node stores a value of type N whose corresponds to an index
 * stored in an other node of type {@link Integer}. It doesn't contain any business calculus. The value can be changed
 * following a data of the UI. It can contain two special values, the min and max values.
 * 
 * @param <N>
 *            Type of the stored data.
 */
public interface ICursorNode<N extends Number> extends INumberNode<N> {
	/**
	 * Returns the node which stores the index corresponding to the number.
	 * 
	 * @return Index node.
	 */
	public INode<Integer> getIndexNode();

	/**
	 * Returns the node which stores the index converter to access to some data.
	 * 
	 * @return Index converter node.
	 */
	public IRONode<Converter<Integer, N>> getIndexConverterNode();

	/**
	 * Method used to compute the next index value from the current value.
	 * 
	 * @param currentValue
	 *            The current value node.
	 * @return Next value.
	 */
	public int computeNextIncrement(final N currentValue);

	/**
	 * Method used to compute the previous index value from the current value.
	 * 
	 * @param currentValue
	 *            The current value node.
	 * @return Previous value.
	 */
	public int computePreviousIncrement(final N currentValue);

	/**
	 * Adds a given value to the current value in the node.
	 * 
	 * @param inc
	 *            Value to add to the current one in the node.
	 * @return New index.
	 */
	public int increment(int inc);

	/**
	 * Substract a given value from the current value in the node.
	 * 
	 * @param inc
	 *            Value to substract to the current one in the node.
	 * @return New index.
	 */
	public int decrement(int inc);

	/**
	 * Returns the node which contains the allowed minimum value.
	 * 
	 * @return Min value node.
	 */
	public IRONode<N> getMinValueNode();

	/**
	 * Returns the node which contains the allowed maximum value.
	 * 
	 * @return Max value node.
	 */
	public IRONode<N> getMaxValueNode();

	/**
	 * Returns the node which contains a Boolean which is true when the min reached value is reached in the curseur node.
	 * 
	 * @return Min reached node.
	 */
	public IRONode<Boolean> getMinReachedNode();

	/**
	 * Returns the node which contains a Boolean which is true when the max reached value is reached in the curseur node.
	 * 
	 * @return Max reached node.
	 */
	public IRONode<Boolean> getMaxReachedNode();
}
