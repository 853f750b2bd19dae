/*
 * Toolbar toggle that starts and stops persistence on the scan view, driven by a boolean node.
 * Clicks flip the node through a SwitchAction, and a "value" listener runs update, which calls the
 * view's persistence methods, swaps icon and description, and refreshes this entry in the owner's
 * toolbar. Disabling the service forces the node to false, so persistence is turned off through
 * the same listener path.
 */
package fr.pelnenia.impact.scanServices;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.imagerie.vue.common.IViewPersistence;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.panel.IScanLayeredPane;
import fr.m2m.resources.LocalizedString;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class PersistenceActivationScanService extends ScanButtonService
{

  private final IViewPersistence<?> serviceImpactSupport;
  private final INode<Boolean> activationNode;
  private final PropertyChangeListener activationListener;

  public PersistenceActivationScanService(IScanLayeredPane scanPanel, final INode<Boolean> activationNode, IRONode<Boolean> enableNodes)
  {
    super(scanPanel, enableNodes);
    // A view that does not implement IViewPersistence gives null here; the button still toggles
    // icon and description, but no persistence calls are made.
    this.serviceImpactSupport = scanPanel.getScanView() instanceof IViewPersistence ? (IViewPersistence<?>) scanPanel.getScanView() : null;
    this.activationNode = activationNode;
    this.activationListener = new PropertyChangeListener()
    {
      @Override
      public void propertyChange(PropertyChangeEvent evt)
      {
        update();
      }
    };
    activationNode.addPropertyChangeListener("value", this.activationListener);
    update();
    setServiceAction(new SwitchAction<Boolean>(this.activationNode, Boolean.FALSE, Boolean.TRUE));
  }

  public INode<Boolean> getActivationNode()
  {
    return this.activationNode;
  }

  private void update()
  {
    // A null value is ignored entirely: no persistence call, no icon change and no toolbar
    // refresh.
    if (this.activationNode.getValue() != null)
    {
      if (this.activationNode.getValue())
      {
        if (this.serviceImpactSupport != null)
        {
          this.serviceImpactSupport.startPersistence();
        }
        setServiceIconName("persistenceButton.png");
        setServiceDescription(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.Views.Services.LBL_ASCAN_PERSISTENCE_OFF));
      }
      else
      {
        // Switching off both stops persistence and clears what was accumulated, so switching on
        // again starts from an empty trace.
        if (this.serviceImpactSupport != null)
        {
          this.serviceImpactSupport.stopPersistence();
          this.serviceImpactSupport.resetPersistence();
        }
        setServiceIconName("AScanPersistenceOff.png");
        setServiceDescription(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.Views.Services.LBL_ASCAN_PERSISTENCE_ON));
      }

      // Unlike the isometry service, the owner is checked here before the toolbar lookup, because
      // update also runs from the constructor before any owner is set.
      if (getOwner() != null && getOwner().findService(PersistenceActivationScanService.class) == this)
      {
        getOwner().updateService(this);
      }
    }
  }

  @Override
  public void onEnableChange(boolean enable)
  {
    super.onEnableChange(enable);
    if (!enable)
    {
      // Writing false goes through the node, so when the node reports the change the listener's
      // update stops and resets persistence and shows the off icon.
      this.activationNode.setValue(false);
    }
  }

  @Override
  public void uninstallInternal()
  {
    // Only the node listener is registered by this class, so it is the only thing removed here.
    this.activationNode.removePropertyChangeListener("value", this.activationListener);
  }

  @Override
  public EnumServiceType getEnumServiceType()
  {
    return EnumServiceType.PersistenceActivation;
  }

}
