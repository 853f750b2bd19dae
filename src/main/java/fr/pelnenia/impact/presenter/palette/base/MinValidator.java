/*
 * A validator for a lower bound entered in display units. It accepts a value only if it lies
 * between the minimum of the range and the current maximum, after both are converted by the
 * converter node's current value. The inverted flag flips both comparisons for converters that
 * reverse the order of values. The constructor takes the range minimum first and the maximum
 * second.
 */
package fr.pelnenia.impact.presenter.palette.base;

import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.utils.validator.INumberValidator;

import org.jdesktop.beansbinding.Converter;

public class MinValidator implements INumberValidator<Double>
{
	private final INumberNode<Double> maxNode;
	private final INumberNode<Double> minRangeNode;
	private final IRONode<Double> resolutionNode;
	private final IRONode<? extends Converter<Double, Double>> converterNode;
	private final boolean inverted;
	
	
	/* ************************** Constructor ************************** */
	public MinValidator(INumberNode<Double> minRangeNode, INumberNode<Double> maxNode, IRONode<? extends Converter<Double, Double>> converterNode, IRONode<Double> resolutionNode, boolean inverted)
	{
		this.maxNode = maxNode;
		this.minRangeNode = minRangeNode;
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
			// With inverted set, the converted maximum is the lower limit and the converted range
			// minimum is the upper one: with a negating converter, minRange 0 and max 20 become 0
			// and -20, so -5 passes.
			ret = toVerify >= converterNode.getValue().convertForward(maxNode.getValue());
			ret = ret && toVerify <= converterNode.getValue().convertForward(minRangeNode.getValue());
		}
		else
		{
			ret = toVerify <= converterNode.getValue().convertForward(maxNode.getValue());
			ret = ret && toVerify >= converterNode.getValue().convertForward(minRangeNode.getValue());
		}
		return ret;
	}

	@Override
	public Double getMinValue()
	{
		// Returns the converted value without the inverted swap, so with inverted set this can be
		// larger than getMaxValue.
		return converterNode.getValue().convertForward(minRangeNode.getValue());
	}

	@Override
	public Double getMaxValue()
	{
		return converterNode.getValue().convertForward(maxNode.getValue());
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
