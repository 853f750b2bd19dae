/*
 * Computes the rafale's skew count with ImpactTools.getSkewCount, and depends only on the
 * desorientation nbPlan node of the sectoriel scan.
 */
package fr.pelnenia.impact.utils;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.ImpactTools;

/**
 * Compute skew count
 */
public class SkewCountNode extends AComputeNode<Integer> {

	private final RafaleNode rafaleNode;

	public SkewCountNode(final RafaleNode rafaleNode) {
		super(Integer.class);
		this.rafaleNode = rafaleNode;

		this.addDependency(//
				rafaleNode //
						.getCalibrationTirsNode() //
						.getCalibrationBalayageNode() //
						.getBalayageNode() //
						.getBalayageSectorielNode() //
						.getDesorientationNode() //
						.getNbPlanNode() //
		);
	}

	@Override
	public Integer computePropertyValue() {
		Rafale rafale = this.rafaleNode.getValue();
		// Unlike ShotCountNode there is no null check here, so a null rafale is passed straight to
		// getSkewCount.
		return ImpactTools.getSkewCount(rafale);
	}

}
