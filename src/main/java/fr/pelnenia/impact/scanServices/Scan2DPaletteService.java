/*
 * Toolbar button that asks for the 2D scan palette that matches the current data type. A click
 * publishes an EventBus event with the scan view as payload, using a topic chosen from the data
 * type (and the TOFD flag for amplitude), then closes the owner's toolbar. Icon, description and
 * action are set together once at construction.
 */
package fr.pelnenia.impact.scanServices;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.panel.IScanLayeredPane;
import fr.pelnenia.impact.uimodel.EnumDataType;
import fr.m2m.resources.LocalizedString;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.bushe.swing.event.EventBus;

/**
 * Un service donnant accés à la palette du scan 2D.
 *
 */
public class Scan2DPaletteService extends ScanButtonService
{

  private final IRONode<EnumDataType> dataTypeNode;

  public Scan2DPaletteService(IScanLayeredPane scanPanel, IRONode<EnumDataType> dataTypeNode, final IRONode<Boolean> enableNodes, final boolean isTOFD)
  {
    super(scanPanel, enableNodes);
    this.dataTypeNode = dataTypeNode;
    AbstractAction action = new AbstractAction()
    {

      @Override
      public void actionPerformed(ActionEvent e)
      {
        // isTOFD is captured when the service is built, so each instance always targets either the
        // TOFD palette or the plain amplitude palette.
        doAction(enableNodes, isTOFD);
      }
    };
    setService(action);
  }

  @Override
  public void uninstallInternal()
  {
    //do nothing.
  }

  private void doAction(IRONode<Boolean> enableNodes, boolean isTOFD)
  {
    // With no data type, owner or scan view, the click does nothing and the toolbar stays open.
    if (this.dataTypeNode.getValue() != null && getOwner() != null && getOwner().getScanView() != null)
    {
      switch (this.dataTypeNode.getValue())
      {
        // Only AMPLITUDE looks at the TOFD flag. Example: AMPLITUDE with isTOFD=true publishes on
        // "ScanService_PaletteTOFD", and with false on "ScanService_PaletteAmplitude".
        case AMPLITUDE:
          if (isTOFD)
          {
            EventBus.publish("ScanService_PaletteTOFD", getOwner().getScanView());
          }
          else
          {
            EventBus.publish("ScanService_PaletteAmplitude", getOwner().getScanView());
          }

          break;
        case TIME_OF_FLIGHT:
          EventBus.publish("ScanService_PaletteTOF", getOwner().getScanView());
          break;
        case DEPTH:
          EventBus.publish("ScanService_PaletteDepth", getOwner().getScanView());
          break;
        default:
          // Any other data type throws before the toolbar is closed.
          throw new UnsupportedOperationException();
      }
      getOwner().closeToolBar(null);
    }
  }

  /**
   * Sets the action, icon and description as one step so the button is configured in one place.
   */
  private void setService(Action action)
  {
    setServiceAction(action);
    setServiceIconName("paletteButton.png");
    setServiceDescription(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.Views.Services.LBL_SCAN2D_DESCRIPTION));
  }

  @Override
  public EnumServiceType getEnumServiceType()
  {
    return EnumServiceType.Scan2DPalette;
  }

}
