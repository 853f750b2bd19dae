/*
 * Toolbar button that cycles how reflections are displayed (NONE, SPECIMEN_MIRROR,
 * RAYPATH_REFLEXION) and mirrors the choice in the view's profile reflection service. The enable
 * state is a computed node that combines the caller's enable flag, the edition mode and the two
 * availability flags. A click chooses its behaviour from the global model mode: calibration modes
 * cycle the display node and adjust the skip count, recording and replay cycle the layout
 * acquisition node only for TFM rafales, and other modes open a beam display mode popup. Listeners
 * on the display node and on the two availability nodes keep the icon current and fall back to
 * NONE when the chosen mode stops being available.
 */
package fr.pelnenia.impact.scanServices;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.EditionMode;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IntegerPropertyNode;
import fr.pelnenia.impact.gui.main.UiImpact;
import fr.pelnenia.impact.swing.panel.IScanLayeredPane;
import fr.pelnenia.impact.uimodel.EnumReflexionDisplay;
import fr.pelnenia.visudck.us.ibst.ui.serv.IProfilReflectionService;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;

public class ReflectionDisplayScanService extends ScanButtonService
{


  private final IProfilReflectionService serviceCivaSupport;
  private final INode<EnumReflexionDisplay> reflectionDisplayNode;
  private final PropertyChangeListener reflectionDisplayListener;
  private final IRONode<Boolean> specimenMirrorAvailableNode;
  private final IRONode<Boolean> raypathReflectionAvailableNode;
  private final PropertyChangeListener availabilityListener;

  /**
   * Builds the enable node: true only when the base flag is true, the edition mode is not
   * Specimen, and at least one reflection kind is available. A null in any of the three boolean
   * inputs gives false, while a null edition mode passes the Specimen test. Example: base=true,
   * mode not Specimen, mirror=false, raypath=true gives true; the same inputs with mode=Specimen
   * give false.
   */
  private static IRONode<Boolean> buildEnableNode(IRONode<Boolean> enableNode, final IRONode<Boolean> specimenMirrorAvailableNode, final IRONode<Boolean> raypathReflectionAvailableNode, final IRONode<EditionMode> editionModeNode)
  {
    final IRONode<Boolean> serviceEnableNode = enableNode;

    final IRONode<Boolean> thisEnableNode = new AComputeNode<Boolean>(Boolean.class, serviceEnableNode, specimenMirrorAvailableNode, raypathReflectionAvailableNode, editionModeNode)
    {
      @Override
      public Boolean computePropertyValue()
      {
        if (serviceEnableNode.getValue() == null || specimenMirrorAvailableNode.getValue() == null || raypathReflectionAvailableNode.getValue() == null)
        {
          return false;
        }
        return serviceEnableNode.getValue() && editionModeNode.getValue() != EditionMode.Specimen && (specimenMirrorAvailableNode.getValue() || raypathReflectionAvailableNode.getValue());
      }
    };
    return thisEnableNode;
  }

  public ReflectionDisplayScanService(IScanLayeredPane scanPanel, final IRONode<Boolean> enableNode, final INode<EnumReflexionDisplay> reflectionDisplayNode, final IRONode<Boolean> specimenMirrorAvailableNode,
          final IRONode<Boolean> raypathReflectionAvailableNode, final IRONode<EditionMode> editionModeNode)
  {
    // The enable node is built by a static method because it must exist before the super
    // constructor runs, when no instance fields are yet available.
    super(scanPanel, buildEnableNode(enableNode, specimenMirrorAvailableNode, raypathReflectionAvailableNode, editionModeNode));
    // If the view has no IProfilReflectionService this is null, and update then changes neither
    // the reflection flag nor the icon.
    this.serviceCivaSupport = scanPanel.getScanView().getServiceComponent(IProfilReflectionService.class);
    this.reflectionDisplayNode = reflectionDisplayNode;
    this.reflectionDisplayListener = new PropertyChangeListener()
    {
      @Override
      public void propertyChange(PropertyChangeEvent evt)
      {
        // Null values are skipped, so clearing the node keeps the last reflection setting and
        // icon.
        if (evt.getNewValue() == null)
        {
          return;
        }

        update();
      }
    };
    this.reflectionDisplayNode.addPropertyChangeListener("value", this.reflectionDisplayListener);

    setServiceAction(new AbstractAction()
    {

      @Override
      public void actionPerformed(ActionEvent evt)
      {
        // The action is rebuilt on every click from the availability at that moment. For example,
        // with only the mirror available, it cycles over NONE and SPECIMEN_MIRROR.
        SwitchAction<EnumReflexionDisplay> action = new SwitchAction<EnumReflexionDisplay>(reflectionDisplayNode, getReflectionTypes());

        switch (DefaultContext.getGlobalContext().getModelModeNode().getValue())
        {
          case Calibration_BeamBalancing:
          case Calibration_AmplitudeMultiTCG:
          case Calibration_AmplitudeManual:
          case Calibration_AmplitudeMultiAVG:
          case Calibration_GridVerification:
          {
            // In the calibration modes, the display node itself receives the next value.
            final EnumReflexionDisplay nextReflectionAction = action.getNextAction();
            reflectionDisplayNode.setValue(nextReflectionAction);

            //le nombre de rebonds suit le mode de réflexion choisi
            IntegerPropertyNode nbSkips = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getNbSkipsNode();
            // SPECIMEN_MIRROR needs at least one skip, so a count of 0 becomes 1 and any higher
            // count is kept. NONE forces the count back to 0. RAYPATH_REFLEXION leaves it as it
            // is. Example: skips=0 and next=SPECIMEN_MIRROR gives 1; skips=2 and next=NONE gives
            // 0.
            if (nextReflectionAction == EnumReflexionDisplay.SPECIMEN_MIRROR)
            {
              if (nbSkips.getValue() == 0)
              {
                nbSkips.setValue(1);
              }
            }
            else if (nextReflectionAction == EnumReflexionDisplay.NONE)
            {
              if (nbSkips.getValue() != 0)
              {
                nbSkips.setValue(0);
              }
            }

            update();
          }
          break;
          case Acquisition_Enregistrement:
          case Relecture:
            // In recording and replay, cycling is allowed only when the current rafale is TFM; a
            // null or false flag opens the beam display mode popup and changes nothing.
            if (DefaultContext.getGlobalContext().getCurrentRafaleNode().getIsTfmNode().getValue() == null || !DefaultContext.getGlobalContext().getCurrentRafaleNode().getIsTfmNode().getValue())
            {
              GekkoUtil.getFrame().putPanel(getUiImpact().getUiBeamDisplayModePopup(), false);
              return;
            }

          {
            EnumReflexionDisplay nextReflectionAction = action.getNextAction();
            // Here the next value goes to the global layout acquisition's reflection node instead
            // of the node this service listens to, and the skip count is not touched.
            DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getEnumReflexionDisplayNode().setValue(nextReflectionAction);
            update();
          }
          break;
          // Any other model mode only opens the beam display mode popup.
          default:
            GekkoUtil.getFrame().putPanel(getUiImpact().getUiBeamDisplayModePopup(), false);
        }
      }

    });

    // These fields are assigned after the action is installed, which works because the action
    // reads them only when clicked.
    this.specimenMirrorAvailableNode = specimenMirrorAvailableNode;
    this.raypathReflectionAvailableNode = raypathReflectionAvailableNode;
    this.availabilityListener = new PropertyChangeListener()
    {
      @Override
      public void propertyChange(PropertyChangeEvent evt)
      {
        // A null availability is ignored rather than being treated as unavailable.
        if (evt.getNewValue() == null)
        {
          return;
        }

        updateAvailability();
      }
    };
    this.specimenMirrorAvailableNode.addPropertyChangeListener("value", this.availabilityListener);
    this.raypathReflectionAvailableNode.addPropertyChangeListener("value", this.availabilityListener);

    // Availability is checked before the first update, so a stored mode that is no longer
    // available is reset to NONE before the icon is chosen.
    updateAvailability();
    update();

  }

  private UiImpact getUiImpact()
  {
    return GekkoUtil.getFrame().getUiImpact();
  }

  public INode<EnumReflexionDisplay> getReflectionDisplayNode()
  {
    return this.reflectionDisplayNode;
  }

  /**
   * Maps the display mode to the reflection flag and the icon; only SPECIMEN_MIRROR turns
   * reflection on in the profile service. It does nothing while the mode is null or the service is
   * missing.
   */
  private void update()
  {
    if (this.reflectionDisplayNode.getValue() != null && this.serviceCivaSupport != null)
    {

      switch (this.reflectionDisplayNode.getValue())
      {
        case NONE:
          this.serviceCivaSupport.setReflectionEnabled(false);
          setServiceIconName("reflectionNone.png");
          break;

        case SPECIMEN_MIRROR:
          this.serviceCivaSupport.setReflectionEnabled(true);
          setServiceIconName("reflectionMirror.png");
          break;

        case RAYPATH_REFLEXION:
          this.serviceCivaSupport.setReflectionEnabled(false);
          setServiceIconName("reflectionRays.png");
          break;
        default:
          throw new UnsupportedOperationException();
      }

      //mise à jour du service si il est présent le Toolbar.
      if (getOwner() != null && getOwner().findService(ReflectionDisplayScanService.class) == this)
      {
        getOwner().updateService(this);
      }
    }
  }

  /**
   * NONE is always first, followed by each kind whose availability node is exactly true; null
   * counts as unavailable. Example: both true gives [NONE, SPECIMEN_MIRROR, RAYPATH_REFLEXION].
   */
  private EnumReflexionDisplay[] getReflectionTypes()
  {
    List<EnumReflexionDisplay> possibleTypes = new ArrayList<EnumReflexionDisplay>();
    possibleTypes.add(EnumReflexionDisplay.NONE);

    if (this.specimenMirrorAvailableNode.getValue() != null && this.specimenMirrorAvailableNode.getValue())
    {
      possibleTypes.add(EnumReflexionDisplay.SPECIMEN_MIRROR);
    }

    if (this.raypathReflectionAvailableNode.getValue() != null && this.raypathReflectionAvailableNode.getValue())
    {
      possibleTypes.add(EnumReflexionDisplay.RAYPATH_REFLEXION);
    }

    return possibleTypes.toArray(new EnumReflexionDisplay[possibleTypes.size()]);
  }

  private void updateAvailability()
  {
    // The current mode falls back to NONE only when its own availability is explicitly false. The
    // setValue call then reaches update through the display node listener.
    if (this.reflectionDisplayNode.getValue() == EnumReflexionDisplay.SPECIMEN_MIRROR && this.specimenMirrorAvailableNode.getValue() != null && !this.specimenMirrorAvailableNode.getValue())
    {
      this.reflectionDisplayNode.setValue(EnumReflexionDisplay.NONE);
    }
    else if (this.reflectionDisplayNode.getValue() == EnumReflexionDisplay.RAYPATH_REFLEXION && this.raypathReflectionAvailableNode.getValue() != null && !this.raypathReflectionAvailableNode.getValue())
    {
      this.reflectionDisplayNode.setValue(EnumReflexionDisplay.NONE);
    }

    //mise à jour du servic si il est présent le Toolbar.
    if (getOwner() != null && getOwner().findService(ReflectionDisplayScanService.class) == this)
    {
      getOwner().updateService(this);
    }
  }

  @Override
  public void uninstallInternal()
  {
    // The shared availability listener was added to two nodes, so it is removed from both.
    this.reflectionDisplayNode.removePropertyChangeListener("value", this.reflectionDisplayListener);
    this.specimenMirrorAvailableNode.removePropertyChangeListener("value", this.availabilityListener);
    this.raypathReflectionAvailableNode.removePropertyChangeListener("value", this.availabilityListener);
  }

  @Override
  public EnumServiceType getEnumServiceType()
  {
    return EnumServiceType.ReflexionDisplay;
  }

}
