/*
 * Copies the signal-form list of the analysed application's acquisition layout, position by
 * position, into the matching signal-form nodes of the impactNode when the transition terminates.
 * The context, prepare and flush hooks do nothing.
 */
package fr.pelnenia.impact.presenter.accueil.transition.reltoacq;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.model.ImpactNode;
import fr.pelnenia.impact.presenter.accueil.transition.ICaptureContextTransition;
import fr.pelnenia.impact.presenter.accueil.transition.ICaptureTransitionManager;
import fr.pelnenia.impact.uimodel.Application;
import fr.pelnenia.impact.uimodel.EnumSignalForm;

import java.util.List;

public class CaptureTransitionRelToAcqSignalForm  extends ACaptureTransitionRelToAcq<ICaptureContextTransition>{

  public final ImpactNode impactNode;

  public CaptureTransitionRelToAcqSignalForm(ICaptureTransitionManager transitionmanager, ImpactNode impactNode, Application application) {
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
      // This is reached only after isApplicationAnalyseValid() has passed, which the unchecked
      // get() relies on.
      Application applicationAnalyse = this.getApplicationAnalyse().get();
      List<EnumSignalForm> signalForms = applicationAnalyse.getFamilleApp().getLayoutAcquisition().getSignalForm();
      // The loop runs over the source list's size. If it holds two forms, only target entries 0
      // and 1 are written and any later node keeps its value; an empty list changes nothing.
      for (int i = 0; i < signalForms.size(); i++) {        
        APropertyNode node =  (APropertyNode)impactNode.getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getEnumSignalFormListNode().getNodeAt(EnumSignalForm.class, i);
        node.setValue(signalForms.get(i));
      }
    }
  }

}
