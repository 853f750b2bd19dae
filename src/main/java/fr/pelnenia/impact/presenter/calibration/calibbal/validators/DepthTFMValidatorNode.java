/*
 * Validates the depth of the fixed-aperture (FTP) zone of a scan. The maximum and, in one case,
 * the resolution are taken from the FTP depth node's default validator. The minimum depends on the
 * emission sweep type, whether the sectorial minimum angle is automatic, the zone origin and the
 * wedge height. The constructor registers the FTP origin, depth, height and sweep settings that
 * these bounds read, so the depth is checked again when any of them changes.
 */
package fr.pelnenia.impact.presenter.calibration.calibbal.validators;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.BoundedNumberFieldValidatorNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.FTPNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.SabotNode;
import fr.pelnenia.impact.core.node.model.SweepNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.uimodel.EnumFTPOrigin;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.util.ImpactTools;

public class DepthTFMValidatorNode extends BoundedNumberFieldValidatorNode<Double>
{
  private final FTPNode ftpNode;
  /**
   * Supplies the wedge whose height sets the negative minimum for a non-sectorial zone with TOP
   * origin.
   */
  public final SabotNode sabotNode;

  /**
   * Base minimum added to the center offset, and the default minimum when no other case applies.
   */
  private static final double PWI_MIN_HEIGHT = 0;

  /***************************************************************************/
  /***************************************************************************/
  public DepthTFMValidatorNode(IRONode<Double> node, RafaleNode rafaleNode, SabotNode sabotNode,  IActivity activity)
  {
    super(node, activity, null);

    this.ftpNode = rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode();
    this.sabotNode = sabotNode;

    this.addDependency(this.ftpNode.getOriginNode());
    this.addDependency(this.ftpNode.getProfondeurNode());
    this.addDependency(this.ftpNode.getHauteurNode());
    this.addDependency(this.ftpNode.getEmissionSweepNode().getTypeNode());
    this.addDependency(this.ftpNode.getEmissionSweepNode().getSectorialSweepNode().getAutoNode());
  }

  /***************************************************************************/
  /***************************************************************************/
  @Override
  public boolean verify(Double value)
  {
    if (value==null)
      return true;

    return value>=this.getMinValue() && value<=this.getMaxValue();
  }

  /***************************************************************************/
  /***************************************************************************/
  private double getMinHeight()
  {
    SweepNode.SweepType sweepType = this.ftpNode.getEmissionSweepNode().getTypeNode().getValue();

    // The sectorial case is decided first, whether or not an FTP value is set.
    if (sweepType == SweepNode.SweepType.Sectorial)
    {
      Boolean hasAutoAngleMin = this.ftpNode.getEmissionSweepNode().getSectorialSweepNode().getAutoNode().getValue();

      if (hasAutoAngleMin) // Si angle min calcule
      {
        double height = this.ftpNode.getHauteurNode().getValue();
        EnumFTPOrigin origin = this.ftpNode.getOriginNode().getValue();

        switch(origin)
        {
          // With a computed minimum angle and a centered zone, the depth must clear half the zone
          // height, e.g. a height of 20 gives a minimum of 10.
          case CENTER: return height/2 + PWI_MIN_HEIGHT;
          case TOP: return PWI_MIN_HEIGHT;
          default: throw new UnsupportedOperationException();
        }
      }
      else // Si angle min defini, la profondeur est la profondeur min
      {
        // With an explicit minimum angle, the FTP depth node's own validator minimum is reused.
        return (Double) this.ftpNode.getProfondeurNode().getDefaultValidator().getMinValue();
      }
    }

    if (this.ftpNode.getValue() != null)
    {
      // Origin du FTP au dessus du sabot?
      EnumFTPOrigin origin = this.ftpNode.getOriginNode().getValue();
      // A zone measured from its top may start above the part, down to minus the wedge height,
      // e.g. a wedge 15 high allows depths from -15.
      if (origin == EnumFTPOrigin.TOP)
      {
        double sabotHeight = ImpactTools.computeHauteurSabot(this.sabotNode.getValue());
        return -sabotHeight;
      }
    }
    return PWI_MIN_HEIGHT;
  }

  /***************************************************************************/
  /***************************************************************************/
  @Override
  public Double getMinValue()
  {
    return this.getMinHeight();
  }

  /***************************************************************************/
  /***************************************************************************/
  @Override
  public Double getMaxValue()
  {
    // The upper bound always comes from the FTP depth node's default validator, whatever the sweep
    // type or origin.
    return (Double) this.ftpNode.getProfondeurNode().getDefaultValidator().getMaxValue();
  }

  /***************************************************************************/
  /***************************************************************************/
  @Override
  public Double getResolution()
  {
    EnumUnit unit = DefaultContext.getGlobalContext().getPreferencesNode().getDistanceUnitNode().getValue();
    Double result;
    // In inches the step is fixed at 0.01. Other units reuse the FTP depth validator's resolution.
    if (unit == EnumUnit.INCH) {
      result = 0.01;
    } else {
      result = (Double) this.ftpNode.getProfondeurNode().getDefaultValidator().getResolution();
    }
    return result;
  }
  
  /***************************************************************************/
  /***************************************************************************/
  @Override
  public Double formatValue(Number value)
  {
    return (Double)value;
  }

  /***************************************************************************/
  /***************************************************************************/
  @Override
  public Class<? extends Double> getClassType()
  {
    return Double.class;
  }
}
