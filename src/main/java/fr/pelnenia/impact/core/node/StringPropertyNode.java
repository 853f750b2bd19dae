/*
 * Property node typed to String whose constructor only forwards its arguments upward.
 */
package fr.pelnenia.impact.core.node;

public class StringPropertyNode extends APropertyNode<String> {

	public StringPropertyNode(IRONode<?> xNode, IRONode<?> yNode, Class<String> valueClass) {
		super(xNode, yNode, valueClass);
	}
}
