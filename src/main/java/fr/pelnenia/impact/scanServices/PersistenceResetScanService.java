/*
 * One-shot toolbar button that clears the scan view's accumulated persistence on each click. Its
 * icon and description are set once in the constructor and never change. Disabling the service
 * also clears persistence.
 */
package fr.pelnenia.impact.scanServices;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.imagerie.vue.common.IViewPersistence;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.panel.IScanLayeredPane;
import fr.m2m.resources.LocalizedString;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class PersistenceResetScanService extends ScanButtonService
{

  private final IViewPersistence<?> serviceImpactSupport;

  public PersistenceResetScanService(IScanLayeredPane scanPanel, IRONode<Boolean> enableNodes)
  {
    super(scanPanel, enableNodes);
    // When the scan view does not implement IViewPersistence the field is null, and both the click
    // and the disable hook do nothing.
    this.serviceImpactSupport = scanPanel.getScanView() instanceof IViewPersistence ? (IViewPersistence<?>) scanPanel.getScanView() : null;

    setServiceAction(new AbstractAction()
    {
      @Override
      public void actionPerformed(ActionEvent evt)
      {
        if (PersistenceResetScanService.this.serviceImpactSupport != null)
        {
          PersistenceResetScanService.this.serviceImpactSupport.resetPersistence();
        }
      }
    });

    setServiceIconName("unpersistenceButton.png");
    setServiceDescription(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.Views.Services.LBL_ASCAN_DESCRIPTION));
  }

  @Override
  public void uninstallInternal()
  {
    //do nothing
  }

  @Override
  public void onEnableChange(boolean enable)
  {
    super.onEnableChange(enable);
    // Only the transition to disabled clears persistence; enabling does nothing beyond the
    // parent's handling.
    if (!enable && this.serviceImpactSupport != null)
    {
      this.serviceImpactSupport.resetPersistence();
    }
  }

  @Override
  public EnumServiceType getEnumServiceType()
  {
    return EnumServiceType.PersistenceReset;
  }

}
