/*
 * Maps a TofdCalibration model onto property nodes: a calibrated flag, a calibration type enum, a
 * detection mode, two soundpath ranges, two thresholds, two depths, and the pcs and td doubles.
 * The ranges, thresholds and depths come in numbered pairs, each member under its own key, and the
 * ranges and thresholds reuse the shared SoundpathRangeNode and ThresholdNode classes.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.BooleanPropertyNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumModeDetection;
import fr.pelnenia.impact.uimodel.EnumTofdCalibrationType;
import fr.pelnenia.impact.uimodel.SoundpathRange;
import fr.pelnenia.impact.uimodel.Threshold;
import fr.pelnenia.impact.uimodel.TofdCalibration;

public class TofdCalibrationNode extends APropertyNode<TofdCalibration> {

    public TofdCalibrationNode(IRONode<?> parentNode, IRONode<?> rootNode, Class<TofdCalibration> parentClass) {
        super(parentNode, rootNode, parentClass);
    }

    // Getteurs sur les propriétés
    public BooleanPropertyNode getCalibratedNode() {
        return (BooleanPropertyNode) getBooleanNode("calibrated");
    }

    /**
     * The type goes through the generic getEnumNode, so it comes back as a plain EnumPropertyNode
     * with no dedicated subclass, unlike the detection mode below.
     */
    public EnumPropertyNode<EnumTofdCalibrationType> getTypeNode() {
        return getEnumNode("type", EnumTofdCalibrationType.class);
    }

    public EnumModeDetectionNode getDetectionModeNode() {
        return (EnumModeDetectionNode) getChildNode("detectionMode", EnumModeDetection.class);
    }

    /**
     * range1, threshold1 and depth1 each have a counterpart ending in 2 that is read under its own
     * key.
     */
    public SoundpathRangeNode getRange1Node() {
        return (SoundpathRangeNode) getChildNode("range1", SoundpathRange.class);
    }

    public SoundpathRangeNode getRange2Node() {
        return (SoundpathRangeNode) getChildNode("range2", SoundpathRange.class);
    }

    public ThresholdNode getThreshold1Node() {
        return (ThresholdNode) getChildNode("threshold1", Threshold.class);
    }

    public ThresholdNode getThreshold2Node() {
        return (ThresholdNode) getChildNode("threshold2", Threshold.class);
    }

    public DoublePropertyNode getDepth1Node() {
        return (DoublePropertyNode) getDoubleNode("depth1");
    }

    public DoublePropertyNode getDepth2Node() {
        return (DoublePropertyNode) getDoubleNode("depth2");
    }

    /**
     * The method names use upper-case PCS and TD, while the keys read are lower-case pcs and td.
     */
    public DoublePropertyNode getPCSNode() {
        return (DoublePropertyNode) getDoubleNode("pcs");
    }

    public DoublePropertyNode getTDNode() {
        return (DoublePropertyNode) getDoubleNode("td");
    }
}
