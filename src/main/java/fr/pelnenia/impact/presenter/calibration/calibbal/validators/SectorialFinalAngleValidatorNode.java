/*
 * Validates a sectorial final angle against the initial angle node, which it registers as a
 * dependency. A non-null value passes when it is not below the current initial angle. getMinValue
 * reports that initial angle and getMaxValue a fixed 90.0, with a step of 0.05.
 */
package fr.pelnenia.impact.presenter.calibration.calibbal.validators;

import fr.pelnenia.impact.core.node.BoundedNumberFieldValidatorNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.utils.IActivity;

public class SectorialFinalAngleValidatorNode extends BoundedNumberFieldValidatorNode<Double>
{
	private final IRONode<Double> initialAngleNode;

	public SectorialFinalAngleValidatorNode(IRONode<Double> finalAngleNode, IRONode<Double> initialAngleNode, IActivity activity)
	{
		super(finalAngleNode, activity, null);
		this.initialAngleNode = initialAngleNode;
		addDependency(initialAngleNode);
	}

	@Override
	public boolean verify(Double value)
	{
		if (value == null)
		{
			return true;
		}
		Double initAngle =initialAngleNode.getValue();
		// Equal angles pass: an initial angle of 30.0 accepts a final angle of 30.0 and rejects
		// 29.95.
		return initAngle<=value;
	}

	@Override
	public Double getMinValue()
	{
		return initialAngleNode.getValue();
	}

	@Override
	public Double getMaxValue()
	{
		return 90.0;
	}

	@Override
	public Double getResolution()
	{
		return 0.05;
	}

	@Override
	public Double formatValue(Number value)
	{
		return (Double)value;
	}

	@Override
	public Class<? extends Double> getClassType()
	{
		return Double.class;
	}
}
