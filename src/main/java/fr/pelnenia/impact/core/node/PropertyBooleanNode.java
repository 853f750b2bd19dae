package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.Pojo;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Noeud booléen qui choisit la classe de l'objet porté par un noeud de propriété, comme
 * {@link PropertyTypeNode} avec une clé booléenne: chaque valeur est associée par
 * {@link #addType(Boolean, Class)} à une classe, ou à {@code null} pour l'absence d'objet. Changer
 * la valeur remet l'objet gardé pour cette valeur, ou en crée un par la fabrique.
 *
 * @param <Property> le type de l'objet porté.
 */
public class PropertyBooleanNode<Property extends Pojo> extends ANode<Boolean> {

	/**
	 * Fabrique de l'objet d'une classe donnée, d'après l'objet précédent.
	 */
	public interface IBooleanObjectFactory<Property extends Pojo> {
		<T extends Property> T createObject(Class<T> aClass, Property property);
	}

	private final APropertyNode<Property> node;
	private final IBooleanObjectFactory<Property> factory;
	/**
	 * Insertion order matters: when classes overlap, the first registered class that matches the
	 * object decides the key.
	 */
	private final Map<Boolean, Class<? extends Property>> classMap = new LinkedHashMap<>();
	private final Map<Boolean, Property> lastValueMap = new HashMap<>();
	/**
	 * Key reported when there is no object; set by addType with a null class, and the last such
	 * call wins.
	 */
	private Boolean nullType = null;

	public PropertyBooleanNode(APropertyNode<Property> node, IBooleanObjectFactory<Property> factory) {
		super(Boolean.class);
		this.node = node;
		this.factory = factory;
		addDependency(node);
	}

	public void addType(Boolean type, Class<? extends Property> propertyClass) {
		if (propertyClass == null) {
			nullType = type;
		} else {
			// Registering a key again replaces its class.
			classMap.put(type, propertyClass);
		}
	}

	@Override
	public Boolean getValue() {
		return super.getValue();
	}

	@Override
	public IPropertyManager<Boolean> createPropertyManager() {
		return new IPropertyManager<Boolean>() {

			@Override
			public Boolean getPropertyValue() {
				Property pojo = node.getValue();
				if (pojo == null) {
					return nullType;
				}
				for (Map.Entry<Boolean, Class<? extends Property>> entry : classMap.entrySet()) {
					if (entry.getValue().isAssignableFrom(pojo.getClass())) {
						// Reading the value also stores the current object as the last one for its
						// key, so switching back restores it.
						lastValueMap.put(entry.getKey(), pojo);
						return entry.getKey();
					}
				}
				// An object whose class was never registered gives no key.
				return null;
			}

			@Override
			public void setPropertyValue(Boolean type) {
				// A null key, or a key with no class, clears the object.
				Class<? extends Property> propertyClass = (type == null) ? null : classMap.get(type);
				if (propertyClass == null) {
					node.setValue(null);
					return;
				}
				Property currentValue = node.getValue();
				// An object already of the wanted class is kept, with its edits.
				if (currentValue != null && propertyClass.isAssignableFrom(currentValue.getClass())) {
					return;
				}
				if (currentValue != null) {
					// Before replacing, the current object is kept under every key whose class
					// matches it.
					for (Map.Entry<Boolean, Class<? extends Property>> entry : classMap.entrySet()) {
						if (entry.getValue().isAssignableFrom(currentValue.getClass())) {
							lastValueMap.put(entry.getKey(), currentValue);
						}
					}
				}
				// A kept object is put back as it was; otherwise the factory builds one from the
				// current object, which may be null.
				if (lastValueMap.containsKey(type)) {
					node.setValue(lastValueMap.get(type));
				} else {
					node.setValue(factory.createObject(propertyClass, currentValue));
				}
			}
		};
	}

	public Property getLastValue(Boolean type) {
		return lastValueMap.get(type);
	}

	public void clearLastValues() {
		// After clearing, every switch of key creates a new object through the factory.
		lastValueMap.clear();
	}
}
