/*
 * Copies the acquisition view display settings of the analysed application into the impactNode's
 * acquisition layout nodes when the transition terminates. Five boolean lists (gates, DAC, FFT
 * info, cursor info, cursor labels) are copied element by element. Then the data-loss flag, the
 * standard and TOFD cursor counts and the standard and TOFD amplitude units are set directly. The
 * context, prepare and flush hooks do nothing, and nothing is copied unless
 * isApplicationAnalyseValid() holds.
 */
package fr.pelnenia.impact.presenter.accueil.transition.reltoacq;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.model.ImpactNode;
import fr.pelnenia.impact.presenter.accueil.transition.ICaptureContextTransition;
import fr.pelnenia.impact.presenter.accueil.transition.ICaptureTransitionManager;
import fr.pelnenia.impact.uimodel.Application;
import fr.pelnenia.impact.uimodel.EnumUnit;

import java.util.List;

public class CaptureTransitionRelToAcqViewTools extends ACaptureTransitionRelToAcq<ICaptureContextTransition> {

  public final ImpactNode impactNode;

  public CaptureTransitionRelToAcqViewTools(ICaptureTransitionManager transitionmanager, ImpactNode impactNode, Application application) {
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
      Application applicationAnalyse = this.getApplicationAnalyse().get();
      List<Boolean> gateDisplays = applicationAnalyse.getFamilleApp().getLayoutAcquisition().getGatesDisplay();
      // Each of these list loops is driven by the source list's size. With three source flags only
      // target entries 0 to 2 are written and later entries keep their current value; an empty
      // source list leaves the target untouched.
      for (int i = 0; i < gateDisplays.size(); i++) {        
        // The entry at position i is cast to APropertyNode so that setValue can take the Boolean
        // directly.
        APropertyNode node =  (APropertyNode)impactNode.getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getGatesDisplayNode().getNodeAt(Boolean.class, i);
        node.setValue(gateDisplays.get(i));    
      }

      List<Boolean> dacDisplays = applicationAnalyse.getFamilleApp().getLayoutAcquisition().getDacDisplay();
      for (int i = 0; i < dacDisplays.size(); i++) {        
        APropertyNode node =  (APropertyNode)impactNode.getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getDacDisplayNode().getNodeAt(Boolean.class, i);
        node.setValue(dacDisplays.get(i));    
      }

      List<Boolean> fftInfoDisplays = applicationAnalyse.getFamilleApp().getLayoutAcquisition().getFftInfoDisplay();
      for (int i = 0; i < fftInfoDisplays.size(); i++) {        
        APropertyNode node =  (APropertyNode)impactNode.getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getFftInfoDisplayNode().getNodeAt(Boolean.class, i);
        node.setValue(fftInfoDisplays.get(i));    
      }

      List<Boolean> cursorInfoDisplays = applicationAnalyse.getFamilleApp().getLayoutAcquisition().getCursorInfoDisplay();
      for (int i = 0; i < cursorInfoDisplays.size(); i++) {        
        APropertyNode node =  (APropertyNode)impactNode.getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getCursorInfoDisplayNode().getNodeAt(Boolean.class, i);
        node.setValue(cursorInfoDisplays.get(i));    
      }

      List<Boolean> cursorLabelDisplays = applicationAnalyse.getFamilleApp().getLayoutAcquisition().getCursorLabelDisplay();
      for (int i = 0; i < cursorLabelDisplays.size(); i++) {        
        APropertyNode node =  (APropertyNode)impactNode.getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getCursorLabelDisplayNode().getNodeAt(Boolean.class, i);
        node.setValue(cursorLabelDisplays.get(i));    
      }

      // The data-loss flag, counts and units are single values, so they are overwritten outright
      // rather than entry by entry.
      boolean dataLossDisplay = applicationAnalyse.getFamilleApp().getLayoutAcquisition().isDataLossDisplay();
      impactNode.getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getDataLossDisplayNode().setValue(dataLossDisplay);

      // Standard and TOFD cursor counts live in separate nodes and are copied independently; for
      // example, source counts 2 and 4 set the two nodes to 2 and 4.
      int cursorsCount = applicationAnalyse.getFamilleApp().getLayoutAcquisition().getCursorsCount();
      int cursorsTOFDCount = applicationAnalyse.getFamilleApp().getLayoutAcquisition().getCursorsTOFDCount();
      impactNode.getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getCursorsCountNode().setValue(cursorsCount);
      impactNode.getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getCursorsTOFDCountNode().setValue(cursorsTOFDCount);

      // Amplitude units likewise come in a standard and a TOFD variant, and each is copied into
      // its own node.
      EnumUnit ampUnit = applicationAnalyse.getFamilleApp().getLayoutAcquisition().getAmpUnit();
      EnumUnit tofdAmpUnit = applicationAnalyse.getFamilleApp().getLayoutAcquisition().getAmpUnitTOFD();
      impactNode.getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getAmpUnitNode().setValue(ampUnit);
      impactNode.getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getAmpUnitTOFDNode().setValue(tofdAmpUnit);

    }
  }

}
