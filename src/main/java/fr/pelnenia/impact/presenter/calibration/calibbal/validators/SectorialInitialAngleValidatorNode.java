/*
 * Validates a sectorial initial angle against the final angle node, which it registers as a
 * dependency. A non-null value passes when it does not exceed the current final angle. The
 * reported bounds are a fixed -90.0 and that final angle, with a step of 0.05.
 */
package fr.pelnenia.impact.presenter.calibration.calibbal.validators;

import fr.pelnenia.impact.core.node.BoundedNumberFieldValidatorNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.utils.IActivity;

public class SectorialInitialAngleValidatorNode extends BoundedNumberFieldValidatorNode<Double>
{
	private final IRONode<Double> finalAngleNode;

	public SectorialInitialAngleValidatorNode(IRONode<Double> initialAngleNode, IRONode<Double> finalAngleNode, IActivity activity)
	{
		super(initialAngleNode, activity, null);
		this.finalAngleNode= finalAngleNode;
		addDependency(finalAngleNode);
	}

	@Override
	public boolean verify(Double value)
	{
		if(value==null)
		{
			return true;
		}
		Double finalAngle = finalAngleNode.getValue();
		// Equal angles pass: with a final angle of 45.0, an initial angle of 45.0 passes and 45.05
		// fails.
		return value<=finalAngle;
	}

	@Override
	public Double getMinValue()
	{
		return -90.0;
	}

	@Override
	public Double getMaxValue()
	{
		return finalAngleNode.getValue();
	}

	@Override
	public Double getResolution()
	{
		return 0.05;
	}

	@Override
	public Double formatValue(Number value)
	{
		return (Double) value;
	}

	@Override
	public Class<? extends Double> getClassType()
	{
		return Double.class;
	}


}
