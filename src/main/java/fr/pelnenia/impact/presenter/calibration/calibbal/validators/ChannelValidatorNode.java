/*
 * Validates a phased-array channel number, accepting integers from 0 up to one less than the
 * platform's maximum channel count. The HAL read in the constructor gives that count, and it is
 * queried again on each check.
 */
package fr.pelnenia.impact.presenter.calibration.calibbal.validators;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.node.BoundedNumberFieldValidatorNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.m2m.hal.IHAL;

public class ChannelValidatorNode extends BoundedNumberFieldValidatorNode<Integer>
{
  /// Pointeur sur la plate-forme HAL
  private final IHAL hal;
  private final boolean emission;

  /***************************************************************************/
  /***************************************************************************/
  public ChannelValidatorNode(IRONode<Integer> node, IActivity activity, boolean emission)
  {
    super(node, activity, null);

    this.hal = GekkoUtil.getApplication().getHAL();

    this.emission = emission;
  }

  /***************************************************************************/
  /***************************************************************************/
  @Override
  public boolean verify(Integer value)
  {
    // A missing value or bound is not an error, so validation passes.
    if (value==null || this.getMinValue()==null || this.getMaxValue()==null)
      return true;

    // The upper bound is exclusive, e.g. with 64 channels the values 0 to 63 pass and 64 fails.
    return value>=0 && value<this.getMaxValue();
  }

  /***************************************************************************/
  /***************************************************************************/
  @Override
  public Integer getMinValue()
  {
    return 1;
  }

  /***************************************************************************/
  /***************************************************************************/
  @Override
  public Integer getMaxValue()
  {
    // Read from the HAL platform properties on each call rather than stored.
    return this.hal.getPlatformProperties().getCountOfPAChannelMax();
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
}
