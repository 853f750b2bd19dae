/*
 * Sets the acquisition compression factor of each burst (rafale) node in the calibration tree when
 * the transition terminates. TOFD bursts get a factor of 1, and every other burst takes the factor
 * held under the job recording settings. The context, prepare and flush hooks do nothing, and the
 * update runs only when isApplicationAnalyseValid() holds.
 */
package fr.pelnenia.impact.presenter.accueil.transition.reltoacq;

import fr.pelnenia.impact.core.node.model.ImpactNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.presenter.accueil.transition.ICaptureContextTransition;
import fr.pelnenia.impact.presenter.accueil.transition.ICaptureTransitionManager;
import fr.pelnenia.impact.uimodel.Application;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.ImpactTools;

public class CaptureTransitionRelToAcqRecording extends ACaptureTransitionRelToAcq<ICaptureContextTransition> {

  public final ImpactNode impactNode;

  public CaptureTransitionRelToAcqRecording(ICaptureTransitionManager transitionmanager, ImpactNode impactNode, Application application) {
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
    // no op
  }

  @Override
  public void terminateInternalTransition() {
    if (this.isApplicationAnalyseValid()) {
      // The count is read once before the loop, and the factor comes from the impactNode itself,
      // not from the analysed application. Example: with three bursts where only the second is
      // TOFD and the job factor is 4, the factors become 4, 1, 4.
      int nb = impactNode.getCalibrationNode().getRafalesNode().getListRafaleNode().size();
      for (int i = 0; i < nb; i++) {
        RafaleNode rafaleNode = (RafaleNode)impactNode.getCalibrationNode().getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class, i);
        if (ImpactTools.isTOFDMode(rafaleNode.getValue())) {
          rafaleNode.getRafaleParamAcqNode().getFactorCompressionNode().setValue(1);
        } else {
          rafaleNode.getRafaleParamAcqNode().getFactorCompressionNode().setValue(
              this.impactNode.getReglageNode().getJobDetailsNode().getJobRecordingNode().getFactorCompressionNode().getValue()
              );
        }
      }
    }
  }

}
