package fr.pelnenia.impact.core.node;

/**
 * Noeud permettant de savoir si un noeud de type enum donné est égal à une valeur énumérée.
 *
 * @param <E> Le type énuméré.
 */
public class EnumIsNode<E extends Enum<E>> extends ANode<Boolean> {

	/** Le noeud sur l'énumération. */
	private final INode<E> enumNode;

	/** La valeur à tester. */
	private final E enumValue;

	/**
	 * Constructeur.
	 *
	 * @param enumNode Le noeud sur l'énumération.
	 * @param enumValue La valeur à tester.
	 */
	public EnumIsNode(INode<E> enumNode, E enumValue) {
		super(Boolean.class);
		this.enumNode = enumNode;
		this.enumValue = enumValue;
		addDependency(enumNode);
	}

	@Override
	public IPropertyManager<Boolean> createPropertyManager() {
		return new IPropertyManager<Boolean>() {
			@Override
			public void setPropertyValue(Boolean value) {
				// Writing false or null does not change the enum; only true selects the tested
				// value.
				if((value != null) && value) {
					enumNode.setValue(enumValue);
				}
			}
			
			@Override
			public Boolean getPropertyValue() {
				// Identity comparison is enough since enum constants are singletons; a null enum
				// value reads as false.
				return enumNode.getValue() == enumValue ;
			}
		};
	}

}
