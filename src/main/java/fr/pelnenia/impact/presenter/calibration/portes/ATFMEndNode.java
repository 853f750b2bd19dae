/*
 * Computes the end time of the ATFM inspection zone as a reactive double, equal to the zone start
 * from FTPTools.getT0 plus its range from FTPTools.getRange, both using the current ATFM and
 * material values. Recomputation is triggered by the inspection depth, the inspection height, the
 * Y pixel count and the VitesseOndeL node. As an INumberNode it also supplies a default double
 * validator.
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

public class ATFMEndNode extends AComputeNode<Double> implements INumberNode<Double> {
    
    private final ATFMNode atfmNode;
    private final MateriauNode materiauNode;

    public ATFMEndNode(ATFMNode atfmNode, MateriauNode materiauNode) {
        super(Double.class);
        this.atfmNode = atfmNode;
        this.materiauNode = materiauNode;
        // Registered once in the constructor; a change on any of these sub-nodes marks this value
        // for recomputation.
        addDependency(atfmNode.getZoneInspectionDepthNode());
        addDependency(atfmNode.getZoneInspectionHeightNode());
        addDependency(atfmNode.getZoneInspectionFtpInfoNode().getCountOfPixelYNode());
        addDependency(materiauNode.getVitesseOndeLNode());
    }

    @Override
    public Double computePropertyValue() {
        ATFM atfm = atfmNode.getValue();
        Materiau mat = materiauNode.getValue();

        double t0 = FTPTools.getT0(mat, atfm);
        double length = FTPTools.getRange(mat, atfm);
        // Start plus range, for example a T0 of 12.5 and a range of 30 give 42.5.
        return (t0 + length);
    }

    @Override
    public INumberValidator<Double> getDefaultValidator() {
        // A shared validator instance, not one created per node.
        return BasicDoubleValidator.defaultValidator;
    }

}
