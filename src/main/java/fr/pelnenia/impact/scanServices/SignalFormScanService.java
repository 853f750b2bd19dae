/*
 * Drives a button that cycles a scan view's signal display through the forms allowed by a node,
 * and applies the chosen form to whichever rendering support the view offers. A listener on the
 * signal-form node reruns initialisation, which sets the view's rectification, the icon and the
 * description. A listener on the allowed-forms node rebuilds the switch action and moves the form
 * to the first allowed one when the current form is no longer allowed. After either change, the
 * owner pane is asked to refresh the button when its lookup returns this instance, and
 * uninstallInternal detaches both listeners.
 */
package fr.pelnenia.impact.scanServices;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.utils.collection.CollectionUtil;
import fr.pelnenia.impact.imagerie.vue.common.IViewTDS;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.panel.IScanLayeredPane;
import fr.pelnenia.impact.uimodel.EnumSignalForm;
import fr.pelnenia.visudck.core.ui.serv.parameteredservices.parameters.SignalForm;
import fr.pelnenia.visudck.core.ui.serv.parameteredservices.stateservice.linkedstate.AMiseEnFormeService;
import fr.m2m.resources.LocalizedString;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.List;

import javax.swing.Action;

/**
 * Scan service for signal form.
 * Permet de faire passer de la représentation en enveloppe à l'oscillogramme.
 * 
 */
public class SignalFormScanService extends ScanButtonService {

  /** action de reconfiguration. */
  private SwitchAction<EnumSignalForm> switchAction;
  /** vue TDS associée au panel, si elle existe. */
  private final IViewTDS serviceImpactSupport;
  /**
   * Support taken from the view's service components; it is used only when the view is not an
   * IViewTDS.
   */
  private final AMiseEnFormeService serviceCivaSupport;
  /** nœud du format de signal. */
  private final INode<EnumSignalForm> signalFormNode;
  /**
   * listener du nœud du format de signal. */
  private final PropertyChangeListener signalFormListener;
  /**
   * Reruns updateEnvelopeAvailability whenever the allowed-forms list changes.
   */
  private final PropertyChangeListener availableFormListener;
  /**
   * Forms the button may cycle through, in order; a null value leaves the action untouched.
   */
  private final IRONode<List<EnumSignalForm>> availableSignalFormListNode;

  /**
   * Constructor.
   * 
   * @param scanLayeredPane panWrapper
   */
  public SignalFormScanService(IScanLayeredPane scanLayeredPane, final INode<EnumSignalForm> signalFormNode, final IRONode<Boolean> enableNode,
      final IRONode<Boolean> visibleNode, final IRONode<List<EnumSignalForm>> allowedFormsNode) {
    super(scanLayeredPane, enableNode, visibleNode);
    
    // Null when the scan view is not an IViewTDS, so the form goes to the other support instead;
    // the scan view itself must be non-null, since the next line calls it without a check.
    this.serviceImpactSupport = scanLayeredPane.getScanView() instanceof IViewTDS ? 
        (IViewTDS) scanLayeredPane.getScanView() : null;
    this.serviceCivaSupport = scanLayeredPane.getScanView().getServiceComponent(AMiseEnFormeService.class);
    this.signalFormNode = signalFormNode;
    this.signalFormListener = new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        SignalFormScanService.this.update();
      }
    };
    
    this.availableSignalFormListNode = allowedFormsNode;

    // listener sur le choix du signal form
    this.getEnumSignalFormNode().addPropertyChangeListener("value", this.signalFormListener); //$NON-NLS-1$
    
    // The signal-form listener is registered before this call, so a later setValue from
    // updateEnvelopeAvailability reapplies the form through update.
    this.initialisation();
    // ajoute un listener sur le nœud des formats de signaux disponibles
    
    this.availableFormListener = new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        SignalFormScanService.this.updateEnvelopeAvailability();
      }
    };
    // The action is built only here and on later list changes, so switchAction stays null until
    // this first call.
    this.availableSignalFormListNode.addPropertyChangeListener("value", this.availableFormListener); //$NON-NLS-1$
    // appel de la mise à jour des éléments
    this.updateEnvelopeAvailability();
  }

  public void update() {
    this.initialisation();
  }

  /**
   * Initialisation de la vue.
   */
  private void initialisation() {
    if (this.getEnumSignalFormNode().getValue() != null) {
      switch (this.getEnumSignalFormNode().getValue()) {
      // RECTIFIED and ENVELOPE set the same rectification on the view and differ only by icon and
      // description.
      case RECTIFIED:
        if (this.serviceImpactSupport != null) {
          this.serviceImpactSupport.setAbsAmpEnabled(true);
        } else if (this.serviceCivaSupport != null) {          
          this.serviceCivaSupport.execute(SignalForm.REDRESSE);
        }
        this.setServiceIconName("redresseButton.png"); //$NON-NLS-1$
        this.setServiceDescription(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.Views.Services.LBL_ASCAN_ENVELOPE));
        break;
      case WAVE:
        if (this.serviceImpactSupport != null) {
          this.serviceImpactSupport.setAbsAmpEnabled(false);
        } else if (this.serviceCivaSupport != null) {          
          this.serviceCivaSupport.execute(SignalForm.HF);
        }
        this.setServiceIconName("hfButton.png"); //$NON-NLS-1$
        this.setServiceDescription(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.Views.Services.LBL_ASCAN_RECTIFIED));
        break;
      case ENVELOPE:
        if (this.serviceImpactSupport != null) {
          this.serviceImpactSupport.setAbsAmpEnabled(true);
        } else if (this.serviceCivaSupport != null) {          
          this.serviceCivaSupport.execute(SignalForm.REDRESSE);
        }
        this.setServiceIconName("envelopeButton.png"); //$NON-NLS-1$
        this.setServiceDescription(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.Views.Services.LBL_ASCAN_HF));
        break;

      default:
        // Any enum constant without a case fails here, after the form has been read but before the
        // owner is refreshed.
        throw new UnsupportedOperationException();
      }
      // remplacement du service dans le panel wrapper
      if ((this.getOwner() != null) && (this.getOwner().findService(this.getServiceType()) == this)) {
        // Only the instance registered in the owner under getServiceType is refreshed, so an
        // instance the pane no longer holds does not replace the button.
        this.getOwner().updateService(this);
      }
    }
  }

  public Class< ? extends ScanService> getServiceType() {
    return SignalFormScanService.class;
  }

  @Override
  public SwitchAction<EnumSignalForm> getServiceAction() {
    return this.switchAction;
  }

  @Override
  public void setServiceAction(Action serviceAction) {
    // Callers must pass a SwitchAction; any other Action fails this cast before the base field is
    // set.
    this.switchAction = (SwitchAction<EnumSignalForm>) serviceAction;
    super.setServiceAction(serviceAction);
  }
  
  /**
   * Met à jour le nœud contenant les formats de signal disponibles.
   * Déclenche le changement si besoin.
   */
  private void updateEnvelopeAvailability() {
    if (this.availableSignalFormListNode.getValue() != null) {
      if (!this.availableSignalFormListNode.getValue().contains(this.getEnumSignalFormNode().getValue())) {
        // When the list lacks the current form, the first allowed form is taken, so the list must
        // then hold at least one element. Setting it fires the signal-form listener, which updates
        // icon and view.
        this.getEnumSignalFormNode().setValue(this.availableSignalFormListNode.getValue().get(0));
      }
      // The action cycles in list order: with [WAVE, ENVELOPE] and WAVE current, a click gives
      // ENVELOPE, and the next click gives WAVE again.
      this.setServiceAction(new SwitchAction<EnumSignalForm>(this.getEnumSignalFormNode(), CollectionUtil.createArray((Collection<EnumSignalForm>) this.availableSignalFormListNode.getValue(), EnumSignalForm.class)));
      // remplacement du service dans le panel wrapper
      if ((this.getOwner() != null) && (this.getOwner().findService(SignalFormScanService.class) == this)) {
        this.getOwner().updateService(this);
      }
    }
  }
  
  @Override
  public void uninstallInternal() {
    // Called by the final uninstall after the base enable and visibility listeners are removed.
    this.getEnumSignalFormNode().removePropertyChangeListener("value", this.signalFormListener); //$NON-NLS-1$
    this.availableSignalFormListNode.removePropertyChangeListener("value", this.availableFormListener); //$NON-NLS-1$
  }
  
  @Override
  public EnumServiceType getEnumServiceType() {
    return EnumServiceType.SignalForm;
  }
  
  /**
   * Accesseur au node contenant le format des signaux pour la vue.
   * @return un node field
   */
  public INode<EnumSignalForm> getEnumSignalFormNode() {
    return this.signalFormNode;
  }
}
