/*
 * Declares three Boolean nodes that tell which touchscreen calibration modes are available.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.INode;

public interface ITouchscreenCalibrationPropertyNodesProvider {
	INode<Boolean> getHasLinearizationModeNode();

	INode<Boolean> getHasCalibrationModeNode();

	INode<Boolean> getHasTestModeNode();
}
