/*
 * Depth variant of the echo gate: the provider's depth start, end, limits and editable flag become
 * the gate's x values, with the threshold on y.
 */
package fr.pelnenia.impact.presenter.tools.graphic.specific.gate.echodyn;

import fr.pelnenia.impact.core.node.AdjustableNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.presenter.tools.graphic.specific.gate.provider.IDepthEchoGateGrObjNodeProvider;

/**
 * @brief Grobj de portée en profondeur
 *
 */
public class DepthEchoGateGrObj extends AEchoGateGrObj {

	/**
	 * Start, end and threshold are each wrapped in a new AdjustableNode, which the grab handlers
	 * adjust while dragging and commit on release.
	 */
	public DepthEchoGateGrObj(IDepthEchoGateGrObjNodeProvider provider, IRONode<Boolean> globalVisibleNode) {
		super(globalVisibleNode, 
				provider.getSelectableNode(), 
				provider.getSelectedNode(), 
				provider.getColorNode(), 
				provider.getMinDepthNode(), 
				provider.getMaxDepthNode(), 
				provider.getDepthEditableNode(), 
				provider.getMinThresholdNode(), 
				provider.getMaxThresholdNode(), 
				provider.getThresoldEditableNode(), 
				new AdjustableNode<Double>(provider.getStartDepthNode()), 
				new AdjustableNode<Double>(provider.getEndDepthNode()), 
				new AdjustableNode<Double>(provider.getThresholdNode()), 
				provider.getMinFloatingThresholdNode()
				);
	}
}
