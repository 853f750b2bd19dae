/*
 * Exposes the inspection-zone step of the ATFM, computed by FTPTools.getDt from the current
 * material and ATFM values. It recomputes when the inspection height, the Y pixel count, the
 * VitesseOndeL node or the VitesseOndeT node changes.
 */
package fr.pelnenia.impact.presenter.calibration.portes;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.model.ATFMNode;
import fr.pelnenia.impact.core.node.model.MateriauNode;
import fr.pelnenia.impact.uimodel.ATFM;
import fr.pelnenia.impact.uimodel.Materiau;
import fr.pelnenia.impact.util.FTPTools;

public class ATFMStepNode extends AComputeNode<Double> {

  private final ATFMNode atfmNode;
  private final MateriauNode materiauNode;

  public ATFMStepNode(ATFMNode atfmNode, MateriauNode materiauNode) {
    super(Double.class);
    this.atfmNode = atfmNode;
    this.materiauNode = materiauNode;
    // Registered in the constructor; a change on any of them triggers recomputation.
    addDependency(atfmNode.getZoneInspectionHeightNode());
    addDependency(atfmNode.getZoneInspectionFtpInfoNode().getCountOfPixelYNode());
    addDependency(materiauNode.getVitesseOndeLNode());
    addDependency(materiauNode.getVitesseOndeTNode());
  }

  @Override
  public Double computePropertyValue() {
    ATFM atfm = atfmNode.getValue();
    Materiau mat = materiauNode.getValue();

    // Both values are read fresh on each computation and passed to FTPTools.
    return FTPTools.getDt(mat, atfm);
  }

}
