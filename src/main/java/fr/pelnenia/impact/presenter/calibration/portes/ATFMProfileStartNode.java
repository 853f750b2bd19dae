/*
 * Exposes the start time of the ATFM profile zone as a compute node returning
 * FTPTools.getProfileT0 for the current material and ATFM values. It recomputes when the profile
 * depth, the profile height, the profile Y pixel count or the VitesseOndeL node changes.
 */
package fr.pelnenia.impact.presenter.calibration.portes;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.model.ATFMNode;
import fr.pelnenia.impact.core.node.model.MateriauNode;
import fr.pelnenia.impact.uimodel.ATFM;
import fr.pelnenia.impact.uimodel.Materiau;
import fr.pelnenia.impact.util.FTPTools;

public class ATFMProfileStartNode extends AComputeNode<Double> {

    private final ATFMNode atfmNode;
    private final MateriauNode materiauNode;

    public ATFMProfileStartNode(ATFMNode atfmNode, MateriauNode materiauNode) {
        super(Double.class);
        this.atfmNode = atfmNode;
        this.materiauNode = materiauNode;
        // Same dependency set as ATFMProfileEndNode, so start and end update on the same changes.
        addDependency(atfmNode.getZoneProfileDepthNode());
        addDependency(atfmNode.getZoneProfileHeightNode());
        addDependency(atfmNode.getZoneProfileFtpInfoNode().getCountOfPixelYNode());
        addDependency(materiauNode.getVitesseOndeLNode());
    }

    @Override
    public Double computePropertyValue() {
        ATFM atfm = atfmNode.getValue();
        Materiau mat = materiauNode.getValue();

        // Unlike ATFMStartNode, this class provides no default validator.
        return FTPTools.getProfileT0(mat, atfm);
    }
}
