/*
 * Toolbar button that rotates the scan through the transform service handled by
 * ATransformScanService. The icon and description are set once, and each click calls rotate on the
 * service that getService returns at that moment.
 */
package fr.pelnenia.impact.scanServices;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.ScanTransformNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.panel.IScanLayeredPane;
import fr.m2m.resources.LocalizedString;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class RotateScanService extends ATransformScanService
{

  public RotateScanService(IScanLayeredPane scanPanel, final ScanTransformNode zoomNode, final IRONode<Boolean> enableNodes, final IActivity activity)
  {
    // The transform node, enable flags and activity are passed to the parent, which handles them.
    super(scanPanel, zoomNode, enableNodes, activity);

    setServiceIconName("rotateButton.png");
    setServiceDescription(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.Views.Services.LBL_ROTATE));

    AbstractAction rotateAciton = new AbstractAction()
    {

      @Override
      public void actionPerformed(ActionEvent e)
      {
        getService().rotate();
      }

    };
    setServiceAction(rotateAciton);
  }

  @Override
  public EnumServiceType getEnumServiceType()
  {
    return EnumServiceType.Rotate;
  }

}
