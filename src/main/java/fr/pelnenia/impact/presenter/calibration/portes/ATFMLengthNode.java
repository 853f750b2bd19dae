/*
 * Exposes the range of the ATFM inspection zone as a compute node, delegating to FTPTools.getRange
 * with the current material and ATFM values. It recomputes when the inspection height, the
 * VitesseOndeL node or the VitesseOndeT node changes.
 */
package fr.pelnenia.impact.presenter.calibration.portes;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.model.ATFMNode;
import fr.pelnenia.impact.core.node.model.MateriauNode;
import fr.pelnenia.impact.uimodel.ATFM;
import fr.pelnenia.impact.uimodel.Materiau;
import fr.pelnenia.impact.util.FTPTools;

public class ATFMLengthNode extends AComputeNode<Double> {

    private final ATFMNode atfmNode;
    private final MateriauNode materiauNode;

    public ATFMLengthNode(ATFMNode atfmNode, MateriauNode materiauNode) {
        super(Double.class);
        this.atfmNode = atfmNode;
        this.materiauNode = materiauNode;
        // These three sub-nodes are the only triggers for recomputation.
        addDependency(atfmNode.getZoneInspectionHeightNode());
        addDependency(materiauNode.getVitesseOndeLNode());
        addDependency(materiauNode.getVitesseOndeTNode());
    }

    @Override
    public Double computePropertyValue() {
        ATFM atfm = atfmNode.getValue();
        Materiau mat = materiauNode.getValue();
        // Both model values are read at compute time and passed whole to FTPTools.
        return FTPTools.getRange(mat, atfm);
    }

}
