/*
 * Exposes an aperture property as a node whose value can be either a standard or a custom
 * aperture, and lets the user switch between the two. A PropertyTypeNode, built on first use,
 * pairs each ApertureType constant with its model class. When the kind changes, the inner factory
 * makes the new value, carrying over what it can from the old one. That type node keeps the last
 * value for each kind, which the two last-value getters read back, and clearLastValues wipes them
 * along with the parent's.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.PropertyTypeNode;
import fr.pelnenia.impact.uimodel.Aperture;
import fr.pelnenia.impact.uimodel.CustomAperture;
import fr.pelnenia.impact.uimodel.EnumTypePattern;
import fr.pelnenia.impact.uimodel.StandardAperture;

public class ApertureNode extends APropertyNode<Aperture> {

    /**
     * Keys of the type node; getTypeNode registers each one against a single Aperture subclass.
     */
    public static enum ApertureType {
        Standard,

        Custom
    }

    private PropertyTypeNode<ApertureType, Aperture> typeNode;

    public ApertureNode(IRONode<?> parentNode, IRONode<?> rootNode, Class<Aperture> valueType) {
        super(parentNode, rootNode, valueType);
    }

    public StandardApertureNode getStandardApertureNode() {
        return (StandardApertureNode) getChildNode(StandardAperture.class);
    }

    public CustomApertureNode getCustomApertureNode() {
        return (CustomApertureNode) getChildNode(CustomAperture.class);
    }

    /**
     * Builds the replacement value when the aperture kind is switched; a null old value yields
     * null for any requested class, because that test comes before the class is checked.
     */
    class ApertureNodeFactory implements PropertyTypeNode.IPropertyTypeObjectFactory<Aperture> {

        @SuppressWarnings("unchecked")
        public ApertureNodeFactory() {
            // Nothing to do
        }

        @Override
        public <T extends Aperture> T createObject(Class<T> objectClass, Aperture oldValue) {
            T newValue = null;
            if (oldValue == null) {
                return newValue;
            }
            // Standard from custom: with emission elements [e0, e1, e2] the result starts at e0
            // with a count of 3, while an empty list leaves the new standard aperture at its
            // defaults; the old value is cast to CustomAperture here.
            if (objectClass == StandardAperture.class) {
                StandardAperture stdAperture = new StandardAperture();
                CustomAperture custom = (CustomAperture)oldValue;
                if (custom.getEmissionElements().size() > 0) {
                    stdAperture.setFirstElement(custom.getEmissionElements().get(0));
                    stdAperture.setElementCount(custom.getEmissionElements().size());
                }
                newValue = (T) stdAperture;
            } else if (objectClass == CustomAperture.class) {
                CustomAperture customAperture = new CustomAperture();
                customAperture.setPattern(EnumTypePattern.IDENTICAL);
                newValue = (T) customAperture;
            } else {
                throw new UnsupportedOperationException();
            }
            return newValue;
        }

    }

    /**
     * Built on the first call so the factory and both type mappings are registered once; later
     * calls return the same instance.
     */
    public PropertyTypeNode<ApertureType, Aperture> getTypeNode() {
        if (this.typeNode == null) {
            this.typeNode = new PropertyTypeNode<>(ApertureType.class, this, new ApertureNodeFactory());
            this.typeNode.addType(ApertureType.Standard, StandardAperture.class);
            this.typeNode.addType(ApertureType.Custom, CustomAperture.class);
        }
        return this.typeNode;
    }

    /**
     * @return the lastStandardValue
     */
    public StandardAperture getStandardApertureLastValue() {
        // Goes through getTypeNode(), so reading a last value builds the type node if it does not
        // exist yet.
        return (StandardAperture) getTypeNode().getLastValue(ApertureType.Standard);
    }

    /**
     * @return the lastCustomValue
     */
    public CustomAperture getCustomApertureLastValue() {
        return (CustomAperture) getTypeNode().getLastValue(ApertureType.Custom);
    }


    /**
     * Tests the field instead of calling getTypeNode(), so clearing never builds the type node
     * just to empty it.
     */
    @Override
    public void clearLastValues() {
        super.clearLastValues();
        if (this.typeNode != null) {
            this.typeNode.clearLastValues();
        }
    }
}
