/*
 * Supplies nodes that describe the running platform: touchscreen presence, screen brightness
 * control, whether the code runs on a PC rather than the real target, and the current firmware
 * properties, plus a touchscreen calibration provider. Every node except the calibration provider
 * is created on its first request, and the same instance is returned afterwards. The real-target
 * flag given to the constructor affects only the PC-target node.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.BooleanNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.m2m.hal.fw.properties.IHALFirmwareProperties;

public class PlatformPropertyNodesProvider implements IPlatformPropertyNodesProvider {
    /**
     * Fixed at construction and read only by getIsPCTargetNode.
     */
    private final boolean onRealTarget;
    private INode<Boolean> hasTouchscreenNode;
    private INode<Boolean> canSetScreenBritnessNode;
    private final TouchscreenCalibrationPropertyNodesProvider touchscreenCalibrationPropertyNodesProvider;
    private IRONode<Boolean> isPCTargetNode;
    private INode<IHALFirmwareProperties> fwPropertiesNode;

    public PlatformPropertyNodesProvider(boolean onRealTarget) {
        this.onRealTarget = onRealTarget;
        touchscreenCalibrationPropertyNodesProvider = new TouchscreenCalibrationPropertyNodesProvider();
    }

    @Override
    public INode<Boolean> getHasTouchscreenNode() {
        if (hasTouchscreenNode == null) {
            // Starts false (no touchscreen known) until the platform sets it.
            hasTouchscreenNode = new BooleanNode(false);
        }
        return hasTouchscreenNode;
    }

    @Override
    public INode<Boolean> getCanSetScreenBritnessNode() {
        if (canSetScreenBritnessNode == null) {
            // Starts false, meaning the brightness cannot be set, until a value is written to it.
            canSetScreenBritnessNode = new BooleanNode(false);
        }
        return canSetScreenBritnessNode;
    }

    @Override
    public TouchscreenCalibrationPropertyNodesProvider getTouchscreenCalibrationPropertyNodesProvider() {
        return touchscreenCalibrationPropertyNodesProvider;
    }

    @Override
    public IRONode<Boolean> getIsPCTargetNode() {
        if (isPCTargetNode == null) {
            // Inverted from the constructor flag: onRealTarget true gives the factory's false
            // constant and false gives its true constant, so the result is a read-only constant
            // node either way.
            isPCTargetNode = onRealTarget ?
                    NodeFactory.getInstance().getFalseConstNode() : NodeFactory.getInstance().getTrueConstNode();
        }
        return isPCTargetNode;
    }

    @Override
    public INode<IHALFirmwareProperties> getCurrentHALFwPropertiesNode() {

        if (fwPropertiesNode == null) {
            // The factory builds it as an external node typed for IHALFirmwareProperties; this
            // class never sets its value.
            fwPropertiesNode = NodeFactory.getInstance().createExternalNode(IHALFirmwareProperties.class);
        }
        return fwPropertiesNode;
    }
}
