package fr.pelnenia.impact.core.node;

/**
 * Index d'un noeud de propriété dans sa liste: la clé de la propriété quand c'est un entier,
 * {@code null} sinon.
 */
public class PropertyIndexNode extends AComputeNode<Integer> {

	private final APropertyNode<?> propertyNode;

	public PropertyIndexNode(APropertyNode<?> propertyNode) {
		super(Integer.class);
		this.propertyNode = propertyNode;
		// The index is recomputed on key changes only when the key property is a binding node.
		if (propertyNode.getKeyProperty() instanceof INodeBinding) {
			addDependency((INodeBinding<?>) propertyNode.getKeyProperty());
		}
	}

	@Override
	public Integer computePropertyValue() {
		Object key = (propertyNode.getKeyProperty() == null) ? null : propertyNode.getKeyProperty().getValue();
		// A key that is not an Integer, such as a name, gives null.
		return (key instanceof Integer) ? (Integer) key : null;
	}
}
