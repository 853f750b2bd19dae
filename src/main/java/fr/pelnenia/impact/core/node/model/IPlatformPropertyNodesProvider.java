/*
 * Declares the read-only nodes that report platform capabilities, plus a provider for touchscreen
 * calibration modes and the current HAL firmware properties.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.IRONode;
import fr.m2m.hal.fw.properties.IHALFirmwareProperties;

public interface IPlatformPropertyNodesProvider {

	IRONode<Boolean> getIsPCTargetNode();

	ITouchscreenCalibrationPropertyNodesProvider getTouchscreenCalibrationPropertyNodesProvider();

	IRONode<Boolean> getCanSetScreenBritnessNode();

	IRONode<Boolean> getHasTouchscreenNode();

	IRONode<IHALFirmwareProperties> getCurrentHALFwPropertiesNode();

}
