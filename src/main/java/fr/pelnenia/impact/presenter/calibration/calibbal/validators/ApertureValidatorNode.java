/*
 * Validates the element count (aperture) of the active sweep of a calibration scan. The checks
 * are: the value stays inside a minimum and maximum, the window fits the probe's element count,
 * and no window placed along the sweep is made only of disabled or defective channels. The maximum
 * comes from the acquisition platform and multiplexer, and for a fixed-aperture (FTP) sweep it may
 * also be capped by the licensed TFM size. The constructor registers as dependencies every sweep,
 * probe, wedge, channel-balance and licence node that these checks read.
 */
package fr.pelnenia.impact.presenter.calibration.calibbal.validators;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.node.BoundedNumberFieldValidatorNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IntegerPropertyNode;
import fr.pelnenia.impact.core.node.model.BalayageNode;
import fr.pelnenia.impact.core.node.model.SweepNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.gui.calibration.calibbal.UiCalibrationBalayage.EnumTypeBalayage;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.BalayageCompound;
import fr.pelnenia.impact.uimodel.BalayageElectronique;
import fr.pelnenia.impact.uimodel.ConfigSondeTRL;
import fr.pelnenia.impact.uimodel.DecMultiLineaire;
import fr.pelnenia.impact.uimodel.EnumNumberingDual;
import fr.pelnenia.impact.uimodel.GeometrieSabot;
import fr.pelnenia.impact.uimodel.Sabot;
import fr.pelnenia.impact.uimodel.Sonde;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.uimodel.WedgeTRL;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.capture.license.ILicenseManager;
import fr.m2m.capture.license.LICFeature;
import fr.m2m.hal.platform.EnumMuxUS;
import fr.m2m.hal.platform.EnumPlatform;

import java.util.ArrayList;
import java.util.List;

public class ApertureValidatorNode extends BoundedNumberFieldValidatorNode<Integer>
{
  /// the type of sweep this validator applies to
  private final EnumTypeBalayage    typeBalayage;
  /**
   * Gives the sweep settings: the first and last element, step, resolution, and which sweep kind
   * is currently set.
   */
  private final BalayageNode<Balayage> balayageNode;
  /**
   * Gives the probe, wedge and channel-balance data used for element counts and disabled-channel
   * lists.
   */
  private final TransducerNode transducerNode;

  // Nodes to the licensed feature
  private final IRONode<Boolean> licfTFM16Node;
  private final IRONode<Boolean> licfTFM32Node;
  private final IRONode<Boolean> licfTFM64Node;
  private final IRONode<Boolean> licfTFM128Node;

  /**
   * When true, getMaxValue caps a fixed-aperture sweep at the licensed TFM size.
   */
  private final IRONode<Boolean> hideItemWithoutLicenseNode;

  /***************************************************************************/
  /***************************************************************************/
  public ApertureValidatorNode(BalayageNode<Balayage> balayageNode, TransducerNode transducerNode, IActivity activity,
                               EnumTypeBalayage typeBalayage, IRONode<Boolean> hideItemWithoutLicenseNode, ILicenseManager licenseManager)
  {
    // getApertureNode is static because it has to run inside the super call, before any field of
    // this object is assigned.
    super(getApertureNode(balayageNode, typeBalayage), activity, null);
    this.licfTFM16Node = licenseManager.getLicenseFeatureNode().getFeatureNode(LICFeature.LICF_TFM_16).getValidatorNode();
    this.licfTFM32Node = licenseManager.getLicenseFeatureNode().getFeatureNode(LICFeature.LICF_TFM_32).getValidatorNode();
    this.licfTFM64Node = licenseManager.getLicenseFeatureNode().getFeatureNode(LICFeature.LICF_TFM_64).getValidatorNode();
    this.licfTFM128Node = licenseManager.getLicenseFeatureNode().getFeatureNode(LICFeature.LICF_TFM_128).getValidatorNode();
    this.hideItemWithoutLicenseNode = hideItemWithoutLicenseNode;

    this.addDependency(GekkoUtil.getApplication().getImpactModelFacade().getPreferencesNode().getHideItemWithoutLicenseNode());
    this.addDependency(licfTFM16Node);
    this.addDependency(licfTFM32Node);
    this.addDependency(licfTFM64Node);
    this.addDependency(licfTFM128Node);

    // The aperture is checked against the first element, so a change of first element must trigger
    // validation again.
    this.addDependency(FirstElementValidatorNode.getFirstElementNode(balayageNode, typeBalayage));

    this.addDependency(transducerNode.getSondeNode());
    this.addDependency(transducerNode.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiLineaireNode().getNbElementNode());
    this.addDependency(transducerNode.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiMatricielNode().getNbEltLargeurNode());
    this.addDependency(transducerNode.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiMatricielNode().getNbEltLongueurNode());
    this.addDependency(transducerNode.getSondeNode().getConfigurationSondeNode());
    this.addDependency(transducerNode.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiLineaireNode());

    this.addDependency(transducerNode.getSabotNode());
    this.addDependency(transducerNode.getSabotNode().getGeometrieSabotNode());
    this.addDependency(transducerNode.getSabotNode().getGeometrieSabotNode().getWedgeTRLNode());
    this.addDependency(transducerNode.getSabotNode().getGeometrieSabotNode().getWedgeTRLNode().getNumberingModeNode());

    this.addDependency(transducerNode.getEquilibrageNode().getDefectiveChannelsNode());
    this.addDependency(transducerNode.getEquilibrageNode().getDisabledChannelsNode());

    // Both sweep families are registered whatever typeBalayage is, because verifyDisabledElements
    // reads compound resolution, electronic step and last element.
    this.addDependency(balayageNode.getBalayageCompoundNode().getResolutionNode());
    this.addDependency(balayageNode.getBalayageCompoundNode().getDernierElementNode());

    this.addDependency(balayageNode.getBalayageElectroniqueNode().getPasNode());
    this.addDependency(balayageNode.getBalayageElectroniqueNode().getDernierElementNode());

    this.addDependency(balayageNode.getFTPNode().getEmissionSweepNode());

    this.balayageNode = balayageNode;
    this.typeBalayage = typeBalayage;
    this.transducerNode = transducerNode;
  }

  /***************************************************************************/
  /***************************************************************************/
  @Override
  public boolean verify(Integer value)
  {
    // A validator built for a sweep kind that is not the one currently set accepts anything.
    if (this.isActive() == false)
      return true;

    if (value == null)
      return true;

    int firstElement = FirstElementValidatorNode.getFirstElementNode(this.balayageNode, this.typeBalayage).getValue();

    // Range check, e.g. for an electronic sweep with a platform maximum of 64, the values 1 to 64
    // pass.
    boolean result1 = value>=this.getMinValue() && value<=this.getMaxValue();

    // Passes the first element, the transducer's total element count and the aperture to
    // FirstElementValidatorNode.verify.
    boolean result2 = FirstElementValidatorNode.verify(FirstElementValidatorNode.getFirstElementNode(this.balayageNode, this.typeBalayage).getValue(),
        ImpactTools.computeNbElements(this.transducerNode.getValue()),
        value);

    // Verification des elements disabled
    boolean result3 = verifyDisabledElements(firstElement, value, this.transducerNode.getValue(), this.typeBalayage, this.balayageNode);

    // All three checks are computed before combining, so the disabled-channel scan runs even when
    // the range check already failed.
    return result1 && result2 && result3;
  }

  /***************************************************************************/
  /***************************************************************************/
  public static boolean verifyDisabledElements(int premierElement, int value, Transducer transducer, EnumTypeBalayage typeBalayage, BalayageNode<Balayage> balayageNode)
  {
    // Without channel balance data there are no disabled channels to check, so the aperture is
    // accepted.
    boolean result = true;

    if (transducer.getEquilibrage()==null)
      return result;

    switch (typeBalayage)
    {
      case COMPOUND:
      {
        BalayageCompound compound = balayageNode.getBalayageCompoundNode().getValue();

        switch(compound.getResolution())
        {
          // The first and last element are both lowered by one before use. In coarse resolution
          // the window advances two elements at a time.
          case COARSE: result = verifyDisabledElements(premierElement-1, compound.getDernierElement()-1, value, 2, transducer);
            break;

          // Fine resolution checks windows one element smaller than the aperture, advancing one
          // element at a time.
          case FINE: result = verifyDisabledElements(premierElement-1, compound.getDernierElement()-1, value-1, 1.0, transducer);
            break;

          case STANDARD: result = verifyDisabledElements(premierElement-1, compound.getDernierElement()-1, value, 1.0, transducer);
            break;

          default:
            throw new UnsupportedOperationException();
        }

        break;
      }

      case ELECTRONIQUE:
      {
        BalayageElectronique elec = balayageNode.getBalayageElectroniqueNode().getValue();

        int start = premierElement-1;
        int end = elec.getDernierElement()-1;

        double step = elec.getPas();

        // True when twice the step is odd, e.g. step 0.5 gives 1.0 % 2 == 1 and step 1.5 gives 3.0
        // % 2 == 1, while step 1 gives 0.
        if ((step*2)%2==1) // Si le pas est decimal (un demi pas)
        {
          // A half step is handled as windows of value-1 elements advancing by twice the step,
          // e.g. step 0.5 becomes 1.
          result = verifyDisabledElements(start, end, value-1, 2*step, transducer);
        }
        else // sinon
        {
          result = verifyDisabledElements(start, end, value, step, transducer);
        }

        break;
      }

      // An FTP sweep uses a single window starting at the first element, so only that window is
      // checked.
      case FTP: result = verifyDisabledElementsFixedAperture(premierElement-1, value, transducer);
        break;

      // Sweeps defined by CIVA laws skip the disabled-channel check.
      case CIVA_LAWS: result = true;
        break;

      case SECTORIEL:
        result = verifyDisabledElementsFixedAperture(premierElement-1, value, transducer);
        break;
      default:
        throw new UnsupportedOperationException();
    }

    return result;
  }

  /***************************************************************************/
  /***************************************************************************/
  public static boolean verifyDisabledElementsFixedAperture(int start, int aperture, Transducer transducer)
  {
    // Builds the element indices start..start+aperture-1 and removes the disabled and defective
    // channels from them. The aperture fails only if nothing remains. Example: start 4 and
    // aperture 3 give [4,5,6]; with 4 and 5 disabled and 6 defective the list empties and false is
    // returned. An aperture of 0 or less gives an empty list and also fails.
    List<Integer> list = new ArrayList<Integer>();

    int elementIncrement = start;
    int end = elementIncrement + aperture - 1;

    while(elementIncrement<=end)
    {
      list.add(elementIncrement);
      elementIncrement++;
    }

    list.removeAll(transducer.getEquilibrage().getDisabledChannels());
    list.removeAll(transducer.getEquilibrage().getDefectiveChannels());

    if (list.size()==0)
      return false;

    return true;
  }

  /***************************************************************************/
  /***************************************************************************/
  public static boolean verifyDisabledElements(int start, int end, int value, double step, Transducer transducer)
  {
    // The list is reused for every window and cleared at the start of each pass.
    List<Integer> list = new ArrayList<Integer>();

    int firstElementIncrement = start;

    // Slides a window of value elements from start while it still ends at or before end. Example:
    // start 0, end 7, value 4 and step 2 check [0..3], [2..5] and [4..7], since the loop stops
    // once the start passes 7-4+1 = 4.
    while (firstElementIncrement<=end-value+1)
    {
      list.clear();

      int elementIncrement = firstElementIncrement;
      int dernierElement = elementIncrement+value-1;

      while(elementIncrement<=dernierElement)
      {
        list.add(elementIncrement);
        elementIncrement++;
      }

      list.removeAll(transducer.getEquilibrage().getDisabledChannels());
      list.removeAll(transducer.getEquilibrage().getDefectiveChannels());

      // One window made only of disabled or defective channels is enough to reject the aperture.
      if (list.size()==0)
        return false;

      // The compound assignment truncates back to int, so a fractional step such as 1.5 advances
      // the start by 1.
      firstElementIncrement += step;
    }

    return true;
  }

  /***************************************************************************/
  /***************************************************************************/
  @Override
  public Integer getMinValue()
  {
    // Only electronic sweeps accept a single-element aperture; all other sweep kinds need at least
    // two.
    return (this.typeBalayage == EnumTypeBalayage.ELECTRONIQUE) ? 1 : 2;
  }
  
  /***************************************************************************/
  /***************************************************************************/
  private int getApertureMaxFromLicense()
  {
    // Checks from the largest licence down, so the biggest granted TFM size wins. With no TFM
    // licence the result is 0, which is below every minimum.
    if (this.licfTFM128Node.getValue())
      return 128;
    if (this.licfTFM64Node.getValue())
      return 64;
    if (this.licfTFM32Node.getValue())
      return 32;
    if (this.licfTFM16Node.getValue())
      return 16;
    return 0;
  }

  /***************************************************************************/
  /***************************************************************************/
  @Override
  public Integer getMaxValue()
  {
    // Read on every call, so platform, multiplexer and probe changes are picked up without
    // caching.
    int apertureMaxFromPlatform = getApertureMaxFromPlatform(GekkoUtil.getApplication().getHAL().getPlatform(), GekkoUtil.getApplication().getHAL().getMuxUS(), this.transducerNode.getValue(), balayageNode);
    boolean isApertureFixed = this.balayageNode.getFTPNode().getValue() != null;
    // Example: a platform limit of 64 with only the 32-element licence gives 32, but only when
    // licensed items are hidden and an FTP sweep is set.
    if (this.hideItemWithoutLicenseNode.getValue() && isApertureFixed)
    {
      return Math.min(apertureMaxFromPlatform, getApertureMaxFromLicense());
    }
    
    return apertureMaxFromPlatform;
  }

  /***************************************************************************/
  /***************************************************************************/
  private static int getApertureMaxFromPlatform(EnumPlatform platform, EnumMuxUS muxUS, Transducer transducer, BalayageNode<?> balayageNode)
  {
    int countOfPAChannelEmissionMax = muxUS.getCountOfPAChannelEmissionMax();
    int countOfPAChannelMax = muxUS.getCountOfPAChannelReceptionMax();
    // The presence of an FTP value, not typeBalayage, selects the fixed-aperture branch.
    boolean isApertureFixed = balayageNode.getFTPNode().getValue() != null;

    if (isApertureFixed)
    {
      SweepNode.SweepType type = balayageNode.getFTPNode().getEmissionSweepNode().getTypeNode().getValue();
      switch (type)
      {
        case Elementary:
          switch(platform)
          {
            case PANTHER:
            case PANTHER_EMU:
              // On Panther platforms the reception channel count bounds both FTP sweep types.
              return countOfPAChannelMax;
            default:
              return countOfPAChannelEmissionMax;
          }
        case Sectorial:
          switch(platform)
          {
            case PANTHER:
            case PANTHER_EMU:
              return countOfPAChannelMax;
            default:
              // On other platforms a sectorial FTP emission is capped at 64, e.g. 128 emission
              // channels give 64 and 32 give 32.
              return Math.min(countOfPAChannelEmissionMax, 64);
          }
        default:
          throw new UnsupportedOperationException();
      }
    }
    else
    {
      // For a continuously numbered dual-linear probe on most platforms the reception channels are
      // split between the two halves, e.g. 128 reception channels allow 64.
      if (isDLAContinuous(transducer))
      {
        switch (platform)
        {
          case SALAMANDER:
          case SALAMANDER_EMU:
          case PC_NO_EMU:
            switch (muxUS)
            {
              case MUX_32x128:
                // With a 32x128 multiplexer the full reception count is kept even for a continuous
                // dual probe.
                return countOfPAChannelMax;
              case MUX_64x64:
              case MUX_64x128:
                return countOfPAChannelMax / 2;
              default:
                throw new UnsupportedOperationException();
            }
  
          case MANTIS:
          case MANTIS_EMU:
            return countOfPAChannelMax / 2;
  
          case GEKKO:
          case GEKKO_EMU:
            return countOfPAChannelMax / 2;
  
          case PANTHER:
          case PANTHER_EMU:
            return countOfPAChannelMax / 2;
  
          default:
            throw new UnsupportedOperationException();
        }
      }
      else
      {
        // Any other probe layout may use every reception channel.
        return countOfPAChannelMax;
      }
    }
  }

  /***************************************************************************/
  /***************************************************************************/
  @Override
  public Integer getResolution()
  {
    return 1;
  }

  /***************************************************************************/
  /***************************************************************************/
  @Override
  public Integer formatValue(Number value)
  {
    return (Integer)value;
  }

  /***************************************************************************/
  /***************************************************************************/
  @Override
  public Class<? extends Integer> getClassType()
  {
    return Integer.class;
  }

  /***************************************************************************/
  /***************************************************************************/
  public boolean isActive()
  {
    boolean result = false;

    // The first non-null sweep in the order electronic, sectoriel, compound, FTP is taken as the
    // current one. The validator is active only when that sweep matches typeBalayage.
    if (this.balayageNode.getBalayageElectroniqueNode().getValue() != null)
    {
      result = this.typeBalayage == EnumTypeBalayage.ELECTRONIQUE;
    }
    else if (this.balayageNode.getBalayageSectorielNode().getValue() != null)
    {
      result = this.typeBalayage == EnumTypeBalayage.SECTORIEL;
    }
    else if (this.balayageNode.getBalayageCompoundNode().getValue() != null)
    {
      result = this.typeBalayage == EnumTypeBalayage.COMPOUND;
    }
    else if (this.balayageNode.getFTPNode().getValue() != null)
    {
      result = this.typeBalayage == EnumTypeBalayage.FTP;
    }

    return result;
  }

  /***************************************************************************/
  /***************************************************************************/
  public static IntegerPropertyNode getApertureNode(BalayageNode<Balayage> balayageNode, EnumTypeBalayage typeBalayage)
  {
    IntegerPropertyNode ouvertureNode;
    switch (typeBalayage)
    {
      case COMPOUND:
        ouvertureNode = balayageNode.getBalayageCompoundNode().getOuvertureNode();
        break;
      case ELECTRONIQUE:
        ouvertureNode = balayageNode.getBalayageElectroniqueNode().getOuvertureNode();
        break;
      case FTP:
        ouvertureNode = balayageNode.getFTPNode().getApertureNode();
        break;
      case SECTORIEL:
        // For a sectorial sweep the aperture is the element count of its standard aperture.
        ouvertureNode = balayageNode.getBalayageSectorielNode().getApertureNode().getStandardApertureNode().getElementCountNode();
        break;
      default:
        throw new UnsupportedOperationException();
    }
    return ouvertureNode;
  }

  /***************************************************************************/
  /***************************************************************************/
  public static boolean isDLAContinuous(Transducer transducer)
  {
    // Returns true only when every link is present: a TRL probe configuration, a multi-linear
    // element layout, and a wedge whose TRL geometry uses CONTINUOUS numbering. Any null along the
    // way gives false.
    if (transducer!=null)
    {
      Sonde sonde = transducer.getSonde();
      if (sonde!=null)
      {
        // Verification de la presence d'une configuration TRL
        if (sonde.getConfigurationSonde() instanceof ConfigSondeTRL)
        {
          if (sonde.getDecoupage() instanceof DecMultiLineaire)
          {
            Sabot sabot = transducer.getSabot();
            if (sabot!=null)
            {
              GeometrieSabot geometrie = sabot.getGeometrieSabot();
              if (geometrie!=null)
              {
                WedgeTRL trl = geometrie.getTrl();
                if (trl != null)
                {
                  EnumNumberingDual numbering = trl.getNumberingMode();
                  if (numbering == EnumNumberingDual.CONTINUOUS)
                  {
                    return true;
                  }
                }
              }
            }
          }
        }
      }
    }
    return false;
  }
}
