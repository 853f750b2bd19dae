/*
 * Accepts a double when it lies between the current values of two external bound nodes, inclusive,
 * with a fixed resolution of 1.0. The validated node and both bound nodes are registered as
 * dependencies of the property validator node. If the value or either bound is null, no range
 * check is made and the value passes.
 */
package fr.pelnenia.impact.presenter.calibration.calibbal.validators;

import fr.pelnenia.impact.core.node.BoundedNumberFieldValidatorNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.utils.IActivity;

public class PrfBoundsValidatorNode extends BoundedNumberFieldValidatorNode<Double>
{
	public IRONode<Double> minValueNode;
	public IRONode<Double> maxValueNode;

	public PrfBoundsValidatorNode(IRONode<Double> node, IRONode<Double> minValueNode, IRONode<Double> maxValueNode, IActivity activity)
	{
		super(node, activity, null);
		this.minValueNode= NodeFactory.getInstance().createExternalNode(0.0);
		this.maxValueNode= NodeFactory.getInstance().createExternalNode(0.0);
		this.minValueNode = minValueNode;
		this.maxValueNode = maxValueNode;
		getPropertyValidatorNode().addDependency(node);
		getPropertyValidatorNode().addDependency(minValueNode);
		getPropertyValidatorNode().addDependency(maxValueNode);
	}

	@Override
	public boolean verify(Double value)
	{
		boolean result = true;
		if(value!=null )
		{
			Double maxValue = getMaxValue();
			Double minValue = getMinValue();
			// Example: bounds of 100.0 and 5000.0 accept both 100.0 and 5000.0 but reject 99.5. A
			// null bound skips the check entirely.
			if(minValue!=null && maxValue!=null)
			{
				result = value >= minValue && value<=maxValue;
			}
		}
		return result;
	}

	@Override
	public Double getMinValue()
	{
		return minValueNode.getValue();
	}

	@Override
	public Double getMaxValue()
	{
		return maxValueNode.getValue();
	}

	@Override
	public Double getResolution()
	{
		return 1.0;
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
