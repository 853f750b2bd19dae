/*
 * Distance variant of the echo gate: the provider's distance start, end, limits and editable flag
 * become the gate's x values, with the threshold on y.
 */
package fr.pelnenia.impact.presenter.tools.graphic.specific.gate.echodyn;

import fr.pelnenia.impact.core.node.AdjustableNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.presenter.tools.graphic.specific.gate.provider.IDistanceEchoGateGrObjNodeProvider;

/**
 * @brief Grobj de portée en distance
 *
 */
public class DistanceEchoGateGrObj extends AEchoGateGrObj {

	/**
	 * Start, end and threshold are each wrapped in a new AdjustableNode, which the grab handlers
	 * adjust while dragging and commit on release.
	 */
	public DistanceEchoGateGrObj(IDistanceEchoGateGrObjNodeProvider provider, IRONode<Boolean> globalVisibleNode) {
		super(globalVisibleNode, 
				provider.getSelectableNode(), 
				provider.getSelectedNode(), 
				provider.getColorNode(), 
				provider.getMinDistanceNode(), 
				provider.getMaxDistanceNode(), 
				provider.getDistanceEditableNode(), 
				provider.getMinThresholdNode(), 
				provider.getMaxThresholdNode(), 
				provider.getThresoldEditableNode(), 
				new AdjustableNode<Double>(provider.getStartDistanceNode()), 
				new AdjustableNode<Double>(provider.getEndDistanceNode()), 
				new AdjustableNode<Double>(provider.getThresholdNode()), 
				provider.getMinFloatingThresholdNode()
				);
	}
}
