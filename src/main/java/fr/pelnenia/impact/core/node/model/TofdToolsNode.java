/*
 * Groups the TOFD settings of one tool entry: a mode enum, calibration and straightening child
 * nodes, and a TOFD unit node.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumTofdToolMode;
import fr.pelnenia.impact.uimodel.EnumTofdUnit;
import fr.pelnenia.impact.uimodel.TofdCalibration;
import fr.pelnenia.impact.uimodel.TofdStraightening;
import fr.pelnenia.impact.uimodel.TofdTools;

public class TofdToolsNode extends APropertyNode<TofdTools> {

    public TofdToolsNode(IRONode<?> parentNode, IRONode<?> rootNode, Class<TofdTools> parentClass) {
        super(parentNode, rootNode, TofdTools.class);
    }

    public EnumPropertyNode<EnumTofdToolMode> getModeNode() {
        // The mode comes from the generic getEnumNode, so it is a plain EnumPropertyNode rather
        // than a dedicated node class.
        return getEnumNode("mode", EnumTofdToolMode.class);
    }

    public TofdCalibrationNode getCalibrationNode() {
        return (TofdCalibrationNode) getChildNode("calibration", TofdCalibration.class);
    }

    public TofdStraighteningNode getStraighteningNode() {
        return (TofdStraighteningNode) getChildNode("straightening", TofdStraightening.class);
    }

    public EnumTofdUnitNode getTofUnitNode() {
        // Unlike the other child lookups, this one passes the node class EnumTofdUnitNode along
        // with the model enum class, and it reads the key tofdUnit.
        return (EnumTofdUnitNode) getChildNode("tofdUnit", EnumTofdUnitNode.class, EnumTofdUnit.class);
    }
}
