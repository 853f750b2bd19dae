/*
 * Gives typed access to the three filter values and the segmentation consign child of an
 * assist-analysis PA setting.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.AssistAnalysisPa;
import fr.pelnenia.impact.uimodel.SegmentConsign;

public class AssistAnalysisPaNode extends APropertyNode<AssistAnalysisPa> {

	public AssistAnalysisPaNode(IRONode<?> parent, IRONode<?> root, Class<AssistAnalysisPa> dataType) {
		super(parent, root, dataType);
	}

	/**
	 * Getter names differ from the keys they use: axial tolerance reads "filterAxial", punctual
	 * length reads "filterLength" and examination volume reads "filterWidthArea". The keys are
	 * what must match the model.
	 */
	public final DoublePropertyNode getAxialToleranceNode() {
		return getDoubleNode("filterAxial");
	}

	public final DoublePropertyNode getPunctualLengthNode() {
		return getDoubleNode("filterLength");
	}

	public final DoublePropertyNode getExaminationVolumeNode() {
		return getDoubleNode("filterWidthArea");
	}

	public final SegmentConsignNode getSegmentConsignNode() {
		return (SegmentConsignNode) getChildNode("segmentationConsign", SegmentConsign.class);
	}

}
