/*
 * Exposes the profile-zone step of the ATFM, computed by FTPTools.getProfileDt from the current
 * material and ATFM values. It recomputes on changes to the profile depth, the profile height, the
 * profile Y pixel count, the VitesseOndeL node or the VitesseOndeT node.
 */
package fr.pelnenia.impact.presenter.calibration.portes;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.model.ATFMNode;
import fr.pelnenia.impact.core.node.model.MateriauNode;
import fr.pelnenia.impact.uimodel.ATFM;
import fr.pelnenia.impact.uimodel.Materiau;
import fr.pelnenia.impact.util.FTPTools;

public class ATFMProfileStepNode extends AComputeNode<Double>{

    private final ATFMNode atfmNode;
    private final MateriauNode materiauNode;

    public ATFMProfileStepNode(ATFMNode atfmNode, MateriauNode materiauNode) {
        super(Double.class);
        this.atfmNode = atfmNode;
        this.materiauNode = materiauNode;
        // The widest dependency set among the profile nodes: it combines the start nodes' triggers
        // with the VitesseOndeT node.
        addDependency(atfmNode.getZoneProfileDepthNode());
        addDependency(atfmNode.getZoneProfileHeightNode());
        addDependency(atfmNode.getZoneProfileFtpInfoNode().getCountOfPixelYNode());
        addDependency(materiauNode.getVitesseOndeLNode());
        addDependency(materiauNode.getVitesseOndeTNode());
    }

    @Override
    public Double computePropertyValue() {
        ATFM atfm = atfmNode.getValue();
        Materiau mat = materiauNode.getValue();

        // Both model values are read at compute time and handed whole to FTPTools.
        return FTPTools.getProfileDt(mat, atfm);
    }
    
}
