package fr.pelnenia.impact.core.node;

/**
 * Champ d'interface nommé: un composant graphique dont on peut lire et écrire la valeur (aussi
 * sous forme de texte) et les propriétés, et contraindre des propriétés par des noeuds.
 *
 * @param <T> le type du composant.
 * @param <V> le type de la valeur.
 */
public interface IUiField<T, V> {

	String getFieldName();

	T getWrappedComponent();

	/**
	 * @return le nom de la propriété de la valeur du composant.
	 */
	String getPropertyName();

	boolean isShowing();

	boolean isVisible();

	boolean isEnabled();

	V getValue();

	void setValue(V value);

	/**
	 * This only converts the text; the component is not changed. setValueFromString writes the
	 * converted value.
	 */
	V getValueFromString(String value);

	void setValueFromString(String value);

	/**
	 * Écrit une propriété du composant, donnée en texte.
	 */
	void setValue(String propertyName, String value);

	/**
	 * @return la valeur d'une propriété du composant.
	 */
	Object getValue(String propertyName);

	/**
	 * La propriété booléenne du composant suit la valeur du noeud.
	 */
	void addConstraintPropertyNode(String property, IRONode<Boolean> node);
}
