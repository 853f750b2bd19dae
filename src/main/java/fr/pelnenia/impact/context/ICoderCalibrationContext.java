package fr.pelnenia.impact.context;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumDisplacement;

/**
 * A context on the calibration of a coder: resolution, inversion, input and displacement.
 */
public interface ICoderCalibrationContext {

	/**
	 * Unlike the other contexts here, this one does not extend IManageContext, so it has no entry,
	 * validate or undo.
	 */
	INumberNode<Double> getResolutionNode();

	INode<Boolean> getResolutionCalibratedNode();

	INode<Boolean> getInvertedNode();

	IRONode<Integer> getInputNode();

	IRONode<EnumDisplacement> getDisplacementTypeNode();

	INumberNode<Double> getDistanceNode();
}
