/*
 * Exposes, as an enum value, which registered Pojo class the object held by another node belongs
 * to, and lets callers switch that object to another class by setting the enum. addType fills the
 * type-to-class table. Reading the property walks the table and reports the matching type. Writing
 * it either restores an object cached in lastValueMap for the target type or asks the factory for
 * a new one, then stores the result back in the wrapped node. The cache is shared by reads and
 * writes and persists until clearLastValues is called.
 */
package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.Pojo;

import java.util.EnumMap;
import java.util.Map;

/**
 *
 * Noeud simuler dynamiquement la propriété d'un autre noeud
 *
 * @param <PropertyType> La liste des valeurs possibles de la clef
 */
public class PropertyTypeNode<PropertyType extends Enum<PropertyType>, Property extends Pojo>
        extends ANode<PropertyType>
{

    /**
     * Default factory: it ignores the previous property and asks the application's model facade
     * for a fresh instance of the requested class.
     */
    public static class PropertyTypeFactory<Property extends Pojo> implements IPropertyTypeObjectFactory<Property>
    {
        @Override
        public <T extends Property> T createObject(Class<T> aClass, Property property)
        {
            return GekkoUtil.getApplication().getImpactModelFacade().createModel(aClass);
        }
    }

    /**
     * Builds the object to put in the node when switching to a type that has no reusable cached
     * value; it receives the target class and the value being replaced, which may be null.
     */
    public interface IPropertyTypeObjectFactory<Property extends Pojo>
    {
        <T extends Property> T createObject(Class<T> aClass, Property property);
    }

    private final APropertyNode<Property> node;
    private final IPropertyTypeObjectFactory<Property> factory;
    /**
     * Type-to-class table; types registered with a null class are not stored here but in nullType.
     */
    private final EnumMap<PropertyType, Class<? extends Property>> classMap;
    /**
     * Per-type cache of objects last seen for that type, filled by reads and writes and reused on
     * writes when keepLastValue is true.
     */
    private final EnumMap<PropertyType, Property> lastValueMap;
    private boolean keepLastValue = true;

    /**
     * Type reported when the wrapped node holds null; stays null until addType is called with a
     * null class, and a later such call replaces it.
     */
    private PropertyType nullType = null;

    public PropertyTypeNode(Class<PropertyType> propertyTypeClass,
                            APropertyNode<Property> node,
                            IPropertyTypeObjectFactory<Property> factory)
    {
        // Caching of previous values is on by default.
        this(propertyTypeClass, node, factory, true);
    }

    public PropertyTypeNode(Class<PropertyType> propertyTypeClass,
                            APropertyNode<Property> node,
                            IPropertyTypeObjectFactory<Property> factory, boolean keep)
    {
        super(propertyTypeClass);
        this.node = node;
        this.classMap = new EnumMap<>(propertyTypeClass);
        this.factory = factory;
        this.lastValueMap = new EnumMap<>(propertyTypeClass);
        this.keepLastValue = keep;

        // The wrapped node is a dependency, since this property is derived entirely from its
        // value.
        addDependency(node);
    }

    /**
     * Registering the same type twice keeps only the last class.
     */
    public void addType(PropertyType type, Class<? extends Property> propertyClass)
    {
        if (propertyClass == null)
            nullType = type;
        else
            this.classMap.put(type, propertyClass);
    }

    @Override
    public IPropertyManager<PropertyType> createPropertyManager()
    {
        return new IPropertyManager<PropertyType>()
        {
            @Override
            public PropertyType getPropertyValue()
            {
                Property pojo   = node.getValue();

                if (pojo == null)
                    return nullType;

                Class<? extends Pojo> aClass    = pojo.getClass();

                // EnumMap iterates in ordinal order, so when classes overlap the lowest-ordinal
                // match wins: with A mapped to Base and B mapped to Sub, a Sub instance reads as
                // A.
                for (Map.Entry<PropertyType, Class<? extends Property>> entry : classMap.entrySet())
                    if (entry.getValue() != null && entry.getValue().isAssignableFrom(aClass))
                    {
                        // Reading has a side effect: the current object is cached for the type it
                        // matched.
                        lastValueMap.put(entry.getKey(), node.getValue());

                        return entry.getKey();
                    }

                // The object's class matches no registered class.
                return null;
            }

            @Override
            public void setPropertyValue(PropertyType propertyType)
            {
                // Both a null type and a type with no class, such as nullType, empty the wrapped
                // node.
                if (propertyType == null)
                    node.setValue(null);
                else
                {
                    Class<? extends Property> propertyClass = classMap.get(propertyType);

                    if (propertyClass == null)
                        node.setValue(null);
                    else
                    {
                        Property currentValue = node.getValue();

                        // If the current object is already an instance of the target class, it is
                        // kept as is and nothing is cached or created.
                        if (!(currentValue == null || !propertyClass.isAssignableFrom(currentValue.getClass())))
                            return;

                        // Unlike the getter, the old object is cached under every type whose class
                        // it matches, not just the first.
                        if (currentValue != null)
                            // On backup l'ancienne valeur
                            for (Map.Entry<PropertyType, Class<? extends Property>> entry : classMap.entrySet())
                                if (entry.getValue() != null && entry.getValue().isAssignableFrom(currentValue
                                                                                                          .getClass()))
                                    lastValueMap.put(entry.getKey(), currentValue);

                        // Restores the object previously seen for the target type, so switching A
                        // to B and back to A gives back the same A instance; with keepLastValue
                        // false a new object is created every time.
                        if (lastValueMap.containsKey(propertyType) && keepLastValue) // Si la nouvelle valeur est déjà
                                                                                     // dans la map alors on remet
                                                                                     // l'ancienne
                            node.setValue(lastValueMap.get(propertyType));
                        else
                        {
                            // The replaced value is handed to the factory; PropertyTypeFactory
                            // ignores it.
                            Property newProperty = factory.createObject(propertyClass, currentValue);

                            node.setValue(newProperty);
                        }
                    }
                }
            }
        };
    }

    /**
     * Returns null for a type that has never been cached.
     */
    public Property getLastValue(PropertyType type)
    {
        return lastValueMap.get(type);
    }

    /**
     * After clearing, every switch to a new type creates its object through the factory.
     */
    public void clearLastValues()
    {
        lastValueMap.clear();
    }
}
