/*
 * Gives the key name of a property node as a computed string.
 */
package fr.pelnenia.impact.core.node;

/**
 * Nom de la propriété portée par un noeud de propriété.
 */
public class PropertyNameNode extends AComputeNode<String> {

	private final APropertyNode<?> propertyNode;

	public PropertyNameNode(APropertyNode<?> propertyNode) {
		super(String.class);
		this.propertyNode = propertyNode;
		// The name is tracked only when the key is a node binding.
		if (propertyNode.getKeyProperty() instanceof INodeBinding) {
			addDependency((INodeBinding<?>) propertyNode.getKeyProperty());
		}
	}

	@Override
	public String computePropertyValue() {
		return propertyNode.getKeyPropertyName();
	}
}
