/*
 * Exposes the start time of the ATFM inspection zone as a reactive double returning FTPTools.getT0
 * for the current material and ATFM values. It recomputes when the inspection depth, the
 * inspection height, the Y pixel count or the VitesseOndeL node changes. As an INumberNode it
 * supplies the basic double validator, matching ATFMEndNode.
 */
package fr.pelnenia.impact.presenter.calibration.portes;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.model.ATFMNode;
import fr.pelnenia.impact.core.node.model.MateriauNode;
import fr.pelnenia.impact.core.utils.validator.BasicDoubleValidator;
import fr.pelnenia.impact.core.utils.validator.INumberValidator;
import fr.pelnenia.impact.uimodel.ATFM;
import fr.pelnenia.impact.uimodel.Materiau;
import fr.pelnenia.impact.util.FTPTools;

public class ATFMStartNode extends AComputeNode<Double> implements INumberNode<Double> {

	private final ATFMNode atfmNode;
	private final MateriauNode materiauNode;

	public ATFMStartNode(ATFMNode atfmNode, MateriauNode materiauNode) {
		super(Double.class);
		this.atfmNode = atfmNode;
		this.materiauNode = materiauNode;
		// Same four triggers as ATFMEndNode, so the zone start and end refresh together.
		addDependency(atfmNode.getZoneInspectionDepthNode());
		addDependency(atfmNode.getZoneInspectionHeightNode());
		addDependency(atfmNode.getZoneInspectionFtpInfoNode().getCountOfPixelYNode());
		addDependency(materiauNode.getVitesseOndeLNode());
	}

	@Override
	public Double computePropertyValue() {
	  ATFM atfm = atfmNode.getValue();
	  Materiau mat = materiauNode.getValue();
		// The whole ATFM and material values are passed, not the individual dependency nodes.
		return FTPTools.getT0(mat, atfm);
	}

    @Override
    public INumberValidator<Double> getDefaultValidator() {
        // A shared default validator instance.
        return BasicDoubleValidator.defaultValidator;
    }

}
