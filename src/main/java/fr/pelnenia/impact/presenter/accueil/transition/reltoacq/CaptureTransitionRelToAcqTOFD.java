/*
 * Restores the TOFD calibration state of each burst node from the analysed application's TOFD
 * tools map when the transition terminates, and empties the layout's TOFD tools map node on flush.
 * For each burst that already has a TOFD convention calibration value, the matching TofdTools
 * entry is looked up by burst index. Its calibration flag, wave type, PCS and TD are then copied
 * into the burst's calibration node.
 */
package fr.pelnenia.impact.presenter.accueil.transition.reltoacq;

import fr.pelnenia.impact.core.node.model.CalibrationTofdConvNode;
import fr.pelnenia.impact.core.node.model.ImpactNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.presenter.accueil.transition.ICaptureContextTransition;
import fr.pelnenia.impact.presenter.accueil.transition.ICaptureTransitionManager;
import fr.pelnenia.impact.uimodel.Application;
import fr.pelnenia.impact.uimodel.EnumTofdCalibrationType;
import fr.pelnenia.impact.uimodel.EnumWaveType;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.TofdTools;
import fr.pelnenia.impact.uimodel.TofdToolsMap;
import fr.pelnenia.impact.util.ImpactTools;

public class CaptureTransitionRelToAcqTOFD extends ACaptureTransitionRelToAcq<ICaptureContextTransition> {

  public final ImpactNode impactNode;

  public CaptureTransitionRelToAcqTOFD(ICaptureTransitionManager transitionmanager, ImpactNode impactNode, Application application) {
    super(transitionmanager, application);
    this.impactNode = impactNode;
  }


  @Override
  public ICaptureContextTransition buildInternalContext() {
    return ICaptureContextTransition.DEFAULT_CONTEXT;
  }

  @Override
  public void prepareInternalTransition() {
    // no op
  }

  @Override
  public void flushTransition() {
    impactNode.getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getTofdToolsMapNode().clearElements();
  }

  /**
   * Maps the calibration type to the wave type stored with it: WEDGE_DELAY gives LATERAL and
   * WEDGE_DELAY_AND_PCS gives BACKWALL. Any other type throws UnsupportedOperationException, and a
   * null type makes the switch throw NullPointerException.
   */
  private static EnumWaveType convertToWaveType(EnumTofdCalibrationType tofdCalibrationType) {
    EnumWaveType waveType = null;
    switch (tofdCalibrationType) {
    case WEDGE_DELAY: waveType = EnumWaveType.LATERAL;
    break;
    case WEDGE_DELAY_AND_PCS: waveType = EnumWaveType.BACKWALL;
    break;
    default :
      throw new UnsupportedOperationException(tofdCalibrationType.toString());
    }
    return waveType;
  }

  @Override
  public void terminateInternalTransition() {
    if (this.isApplicationAnalyseValid()) {
      Application applicationAnalyse = this.getApplicationAnalyse().get();
      int nb = impactNode.getCalibrationNode().getRafalesNode().getListRafaleNode().size();
      for (int i = 0; i < nb; i++) {
        RafaleNode rafaleNode = (RafaleNode) impactNode.getCalibrationNode().getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class, i);
        // Bursts without a TOFD convention calibration value are skipped and left as they are.
        if (rafaleNode.getCalibrationTirsNode().getCalibrationTofdConvNode().getValue() != null) {
          TofdToolsMap tofdToolsMap = applicationAnalyse.getFamilleApp().getLayoutAcquisition().getTofdToolsMap();
          //Look up with 32 first, fall back to 0
          TofdTools foundTofdTools = ImpactTools.findTofdTools(tofdToolsMap, i, 32, TofdTools.class); 
          if (foundTofdTools == null) {
            foundTofdTools = ImpactTools.findTofdTools(tofdToolsMap, i, 0, TofdTools.class);
          }
          // When neither lookup finds tools for this burst index, its calibration node is left
          // unchanged.
          if (foundTofdTools != null) {
            CalibrationTofdConvNode calibrationTofdConvNode = rafaleNode.getCalibrationTirsNode().getCalibrationTofdConvNode();
            // Wave type, PCS and TD are written only for a calibrated entry. An uncalibrated entry
            // just clears the calibrated flag and keeps the previous wave type, PCS and TD values.
            if ( foundTofdTools.getCalibration().isCalibrated()) {
              calibrationTofdConvNode.getCalibratedNode().setValue(true);
              calibrationTofdConvNode.getEnumWaveTypeNode().setValue(convertToWaveType(foundTofdTools.getCalibration().getType()));
              calibrationTofdConvNode.getComputedPCSNode().setValue(foundTofdTools.getCalibration().getPcs());
              calibrationTofdConvNode.getComputedTDNode().setValue(foundTofdTools.getCalibration().getTd());
            } else {
              calibrationTofdConvNode.getCalibratedNode().setValue(false);
            } 
          }

        }
      }
    }

  }

}
