/*
 * Boolean node that is true exactly when the watched node currently holds a non-null value.
 */
package fr.pelnenia.impact.core.node;

public class ExistenceNode extends AComputeNode<Boolean> {

	private final IRONode<?> node;

	public ExistenceNode(IRONode<?> node) {
		super(Boolean.class);
		this.node = node;
		addDependency(node);
	}

	@Override
	public Boolean computePropertyValue() {
		return (node.getValue() != null);
	}
}
