/*
 * Exposes a TofdStraightening model: an activation flag, a straightening type enum, a detection
 * mode, one soundpath range, one threshold and a scan index reference. It follows the layout of
 * TofdCalibrationNode, but with a single range and threshold and an integer scanIndexRef where
 * that node has depth, pcs and td values.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.BooleanPropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IntegerPropertyNode;
import fr.pelnenia.impact.uimodel.EnumModeDetection;
import fr.pelnenia.impact.uimodel.EnumTofdStraighteningType;
import fr.pelnenia.impact.uimodel.SoundpathRange;
import fr.pelnenia.impact.uimodel.Threshold;
import fr.pelnenia.impact.uimodel.TofdStraightening;

public class TofdStraighteningNode extends APropertyNode<TofdStraightening> {

    public TofdStraighteningNode(IRONode<?> parentNode, IRONode<?> rootNode, Class<TofdStraightening> parentClass) {
        super(parentNode, rootNode, parentClass);
    }

    // Getteurs sur les propriétés
    public BooleanPropertyNode getActivatedNode() {
        return (BooleanPropertyNode) getBooleanNode("activated");
    }

    public EnumPropertyNode<EnumTofdStraighteningType> getTypeNode() {
        // The generic enum lookup returns a plain EnumPropertyNode, because no dedicated node
        // class is used for this type.
        return getEnumNode("type", EnumTofdStraighteningType.class);
    }

    public EnumModeDetectionNode getDetectionModeNode() {
        return (EnumModeDetectionNode) getChildNode("detectionMode", EnumModeDetection.class);
    }

    public SoundpathRangeNode getRangeNode() {
        return (SoundpathRangeNode) getChildNode("range", SoundpathRange.class);
    }

    public ThresholdNode getThresholdNode() {
        return (ThresholdNode) getChildNode("threshold", Threshold.class);
    }

    public IntegerPropertyNode getScanIndexRefNode() {
        return (IntegerPropertyNode) getIntegerNode("scanIndexRef");
    }
}
