/*
 * Declares how unit nodes for indication values are stored and looked up. Depth nodes come by
 * salvo, gate, sample point and A-scan unit, or by indication. Amplitude-TCG, angle and
 * material-loss nodes come per indication, and a release method ends use.
 */
package fr.pelnenia.impact.presenter.controle.relecture.indications;

import fr.pelnenia.impact.imagerie.ibst.unit.node.IImpactUnitNode;
import fr.pelnenia.impact.uimodel.EnumAscanUnit;

/**
 * Unités des valeurs des indications.
 */
public interface ICaptureUnitNodeProvider {

    void storeUnitNode(IImpactUnitNode node);

    IImpactUnitNode getDepthUnitNode(int salvoId, int gateId, int samplePoint, EnumAscanUnit unit);

    IImpactUnitNode getDepthUnitNode(ICaptureIndication indication, int samplePoint, EnumAscanUnit unit);

    IImpactUnitNode getAmpTcgUnitNode(ICaptureIndication indication);

    IImpactUnitNode getAngleUnitNode(ICaptureIndication indication);

    IImpactUnitNode getMaterialLossUnitNode(ICaptureIndication indication);

    void release();
}
