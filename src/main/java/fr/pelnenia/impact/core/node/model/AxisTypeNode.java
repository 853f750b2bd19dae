/*
 * Exposes the unit and displacement enum children of an axis type. Each is found by its property
 * name and model class, then cast to the matching enum node.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.AxisType;
import fr.pelnenia.impact.uimodel.EnumDisplacement;
import fr.pelnenia.impact.uimodel.EnumUnit;

public class AxisTypeNode extends APropertyNode<AxisType> {

    public AxisTypeNode(IRONode<?> parentNode, IRONode<?> rootNode, Class<AxisType> valueType) {
        super(parentNode, rootNode, valueType);
    }

    public EnumUnitNode getEnumUnitNode() {
        return (EnumUnitNode) getChildNode("unit", EnumUnit.class);
    }

    public EnumDisplacementNode getEnumDisplacementNode() {
        return (EnumDisplacementNode) getChildNode("displacement", EnumDisplacement.class);
    }
}
