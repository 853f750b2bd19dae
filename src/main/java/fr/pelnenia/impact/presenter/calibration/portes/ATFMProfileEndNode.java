/*
 * Computes the end time of the ATFM profile zone by adding the profile start from
 * FTPTools.getProfileT0 to the profile range from FTPTools.getProfileRange. It recomputes when the
 * profile depth, the profile height, the profile Y pixel count or the VitesseOndeL node changes.
 */
package fr.pelnenia.impact.presenter.calibration.portes;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.model.ATFMNode;
import fr.pelnenia.impact.core.node.model.MateriauNode;
import fr.pelnenia.impact.uimodel.ATFM;
import fr.pelnenia.impact.uimodel.Materiau;
import fr.pelnenia.impact.util.FTPTools;

public class ATFMProfileEndNode extends AComputeNode<Double> {
    
    private final ATFMNode atfmNode;
    private final MateriauNode materiauNode;

    public ATFMProfileEndNode(ATFMNode atfmNode, MateriauNode materiauNode) {
        super(Double.class);
        this.atfmNode = atfmNode;
        this.materiauNode = materiauNode;
        // Profile-zone sub-nodes, kept separate from the inspection-zone ones used by ATFMEndNode.
        addDependency(atfmNode.getZoneProfileDepthNode());
        addDependency(atfmNode.getZoneProfileHeightNode());
        addDependency(atfmNode.getZoneProfileFtpInfoNode().getCountOfPixelYNode());
        addDependency(materiauNode.getVitesseOndeLNode());
    }

    @Override
    public Double computePropertyValue() {
        ATFM atfm = atfmNode.getValue();
        Materiau mat = materiauNode.getValue();

        double t0 = FTPTools.getProfileT0(mat, atfm);
        double length = FTPTools.getProfileRange(mat, atfm);
        // For example a profile T0 of 4 and a range of 16 give 20.
        return (t0 + length);
    }

}
