/*
 * Toolbar toggle service tied to a boolean node. Each click flips the node between false and true
 * through a SwitchAction. A listener on the node's "value" property then sends the new state to
 * the scan view's ortho service, swaps the icon and description, and refreshes this entry in the
 * owner's toolbar. The constructor registers the listener and syncs once with the initial value,
 * and uninstallInternal removes that listener.
 */
package fr.pelnenia.impact.scanServices;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.panel.IScanLayeredPane;
import fr.pelnenia.visudck.core.ui.serv.parameteredservices.parameters.OrthoViewState;
import fr.pelnenia.visudck.core.ui.serv.parameteredservices.stateservice.linkedstate.AVueOrthoService;
import fr.m2m.resources.LocalizedString;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class IsometryScanService extends ScanButtonService
{

  private final INode<Boolean> isometryNode;
  private final PropertyChangeListener isometryListener;

  public IsometryScanService(final IScanLayeredPane scanPanel, final INode<Boolean> isometryNode, final IRONode<Boolean> enableNodes)
  {
    super(scanPanel, enableNodes);
    this.isometryNode = isometryNode;
    this.isometryListener = new PropertyChangeListener()
    {
      @Override
      public void propertyChange(PropertyChangeEvent evt)
      {
        update();
      }
    };
    this.isometryNode.addPropertyChangeListener("value", this.isometryListener);
    // This first sync only has an effect if an owner with a scan view already exists; otherwise
    // the view is first aligned on the next value change.
    update();

    setServiceAction(new SwitchAction<Boolean>(isometryNode, Boolean.FALSE, Boolean.TRUE));
  }

  public INode<Boolean> getIsometryNode()
  {
    return this.isometryNode;
  }

  private void update()
  {
    Boolean isometry = this.isometryNode.getValue();
    // A null value, a missing owner or a missing scan view leaves the view, icon and description
    // as they were.
    if (isometry != null && getOwner() != null && getOwner().getScanView() != null)
    {
      AVueOrthoService osService = getOwner().getScanView().getServiceComponent(AVueOrthoService.class);
      if (osService != null)
      {
        // While isometry is true the view is put in ORTHO and the OFF label is shown; while it is
        // false the reverse holds, so the description always carries the opposite label.
        if (isometry)
        {
          osService.execute(OrthoViewState.ORTHO);
          setServiceIconName("isometryButtonOn.png");
          setServiceDescription(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.Views.Services.LBL_ISOMETRY_OFF));
        }
        else
        {
          osService.execute(OrthoViewState.NOT_ORTHO);
          setServiceIconName("isometryButtonOff.png");
          setServiceDescription(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.Views.Services.LBL_ISOMETRY_ON));
        }

        //mise à jour du servic si il est présent le Toolbar.
        if (getOwner().findService(IsometryScanService.class) == this)
        {
          getOwner().updateService(this);
        }
      }
    }
  }

  @Override
  public void uninstallInternal()
  {
    // This must pass the same property name and listener instance used at registration, or the
    // node keeps calling update after uninstall.
    this.isometryNode.removePropertyChangeListener("value", this.isometryListener);
  }

  @Override
  public EnumServiceType getEnumServiceType()
  {
    return EnumServiceType.Isometry;
  }

}
