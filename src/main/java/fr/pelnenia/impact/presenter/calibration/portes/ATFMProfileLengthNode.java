/*
 * Exposes the range of the ATFM profile zone through FTPTools.getProfileRange, computed from the
 * current material and ATFM values. It recomputes when the profile height, the VitesseOndeL node
 * or the VitesseOndeT node changes.
 */
package fr.pelnenia.impact.presenter.calibration.portes;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.model.ATFMNode;
import fr.pelnenia.impact.core.node.model.MateriauNode;
import fr.pelnenia.impact.uimodel.ATFM;
import fr.pelnenia.impact.uimodel.Materiau;
import fr.pelnenia.impact.util.FTPTools;

public class ATFMProfileLengthNode extends AComputeNode<Double>{

    private final ATFMNode atfmNode;
    private final MateriauNode materiauNode;

    public ATFMProfileLengthNode(ATFMNode atfmNode, MateriauNode materiauNode) {
        super(Double.class);
        this.atfmNode = atfmNode;
        this.materiauNode = materiauNode;
        // These three nodes are the only triggers; other ATFM or material changes leave the cached
        // value as it is.
        addDependency(atfmNode.getZoneProfileHeightNode());
        addDependency(materiauNode.getVitesseOndeLNode());
        addDependency(materiauNode.getVitesseOndeTNode());
    }

    @Override
    public Double computePropertyValue() {
        ATFM atfm = atfmNode.getValue();
        Materiau mat = materiauNode.getValue();

        // Both model values are fetched fresh on each computation.
        return FTPTools.getProfileRange(mat, atfm);
    }
}
