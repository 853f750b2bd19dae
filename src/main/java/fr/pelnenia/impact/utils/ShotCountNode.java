/*
 * Computes a rafale's total shot count as shot count times sequence count divided by skew count,
 * with all three taken from ImpactTools. The constructor registers nine dependency nodes for the
 * scan-mode fields listed below, while the compute reads only the rafale value itself.
 */
package fr.pelnenia.impact.utils;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.ImpactTools;

public class ShotCountNode extends AComputeNode<Integer> {

	private final RafaleNode rafaleNode;

	public ShotCountNode(final RafaleNode rafaleNode) {
		super(Integer.class);
		this.rafaleNode = rafaleNode;
		// The dependencies cover the balayage node and, for each scan mode, its nbTir, nbPlan,
		// nbSequence or FTP info node. The modes are sectoriel, electronique, import civa laws,
		// FTP, ATFM inspection zone and compound.
		this.addDependency(//
				rafaleNode //
						.getCalibrationTirsNode() //
						.getCalibrationBalayageNode() //
						.getBalayageNode() //
		);
		this.addDependency(//
				rafaleNode //
						.getCalibrationTirsNode() //
						.getCalibrationBalayageNode() //
						.getBalayageNode() //
						.getBalayageSectorielNode() //
						.getNbTirNode() //
		);
		this.addDependency(//
				rafaleNode //
						.getCalibrationTirsNode() //
						.getCalibrationBalayageNode() //
						.getBalayageNode() //
						.getBalayageSectorielNode() //
						.getDesorientationNode() //
						.getNbPlanNode() //
		);
		this.addDependency(//
				rafaleNode //
						.getCalibrationTirsNode() //
						.getCalibrationBalayageNode() //
						.getBalayageNode() //
						.getBalayageElectroniqueNode() //
						.getNbTirNode() //
		);
		this.addDependency(//
				rafaleNode //
						.getCalibrationTirsNode() //
						.getCalibrationBalayageNode() //
						.getBalayageNode() //
						.getBalayageImportCivaLawsNode() //
						.getNbSequenceNode() //
		);
		this.addDependency(//
				rafaleNode //
						.getCalibrationTirsNode() //
						.getCalibrationBalayageNode() //
						.getBalayageNode() //
						.getBalayageImportCivaLawsNode() //
						.getNbTirNode() //
		);
		this.addDependency(//
				rafaleNode //
						.getCalibrationTirsNode() //
						.getCalibrationBalayageNode() //
						.getBalayageNode() //
						.getFTPNode() //
						.getFtpInfoNode() //
		);
		this.addDependency(//
				rafaleNode //
						.getCalibrationTirsNode() //
						.getCalibrationBalayageNode() //
						.getBalayageNode() //
						.getATFMNode() //
						.getZoneInspectionFtpInfoNode() //
		);
		this.addDependency(//
				rafaleNode //
						.getCalibrationTirsNode() //
						.getCalibrationBalayageNode() //
						.getBalayageNode() //
						.getBalayageCompoundNode() //
						.getNbTirNode() //
		);
	}

	@Override
	public Integer computePropertyValue() {
		Rafale rafale = this.rafaleNode.getValue();
		// The multiplication runs before the integer division. For example, 10 shots, 3 sequences
		// and 4 skews give 30 / 4 = 7, and a null rafale gives 0.
		if (rafale != null)
			return ImpactTools.getShotCount(rafale) * ImpactTools.getSequenceCount(rafale) / ImpactTools.getSkewCount(rafale);
		else
			return 0;
	}

}
