/*
 * A validator for an upper bound entered in display units. It accepts a value only if it lies
 * between the current minimum and the maximum of the range, after both are converted by the
 * converter node's current value. The inverted flag flips both comparisons for converters that
 * reverse the order of values.
 */
package fr.pelnenia.impact.presenter.palette.base;

import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.utils.validator.INumberValidator;

import org.jdesktop.beansbinding.Converter;

public class MaxValidator implements INumberValidator<Double>
{
	private final INumberNode<Double> minNode;
	private final INumberNode<Double> maxRangeNode;
	private final IRONode<Double> resolutionNode;
	private final IRONode<? extends Converter<Double, Double>> converterNode;
	private final boolean inverted;
	
	
	/* ************************** Constructor ************************** */
	public MaxValidator(INumberNode<Double> minNode, INumberNode<Double> maxRangeNode, IRONode<? extends Converter<Double, Double>> converterNode, IRONode<Double> resolutionNode, boolean inverted)
	{
		this.minNode = minNode;
		this.maxRangeNode = maxRangeNode;
		this.converterNode = converterNode;
		this.resolutionNode = resolutionNode;
		this.inverted = inverted;
	}


	/* ************************** Implementation ************************** */
	@Override
	public boolean verify(Double toVerify)
	{
		boolean ret;
		if (inverted)
		{
			// With inverted set, the converted minimum is the upper limit and the converted range
			// maximum is the lower one: with a negating converter, min 10 and maxRange 50 become
			// -10 and -50, so -30 passes.
			ret = toVerify <= converterNode.getValue().convertForward(minNode.getValue());
			ret = ret && toVerify >= converterNode.getValue().convertForward(maxRangeNode.getValue());
		}
		else
		{
			ret = toVerify >= converterNode.getValue().convertForward(minNode.getValue());
			ret = ret && toVerify <= converterNode.getValue().convertForward(maxRangeNode.getValue());
		}
		return ret;
	}

	@Override
	public Double getMinValue()
	{
		// Returns the converted value without the inverted swap, so with inverted set this can be
		// larger than getMaxValue.
		return converterNode.getValue().convertForward(minNode.getValue());
	}

	@Override
	public Double getMaxValue()
	{
		return converterNode.getValue().convertForward(maxRangeNode.getValue());
	}


	/* ************************** Getters ************************** */
	@Override
	public Double getResolution()
	{
		return resolutionNode.getValue();
	}

	@Override
	public Double formatValue(Number value)
	{
		// Any Number that is not a Double throws ClassCastException.
		return (Double)value;
	}

	@Override
	public Class<? extends Double> getType()
	{
		return Double.class;
	}

}
