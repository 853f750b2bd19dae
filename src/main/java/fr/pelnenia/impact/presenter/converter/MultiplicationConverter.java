/*
 * Scales a Double model value by a fixed factor for display and divides by it on the way back.
 * With factor 100, 0.25 shows as 25.0, and 25.0 entered stores 0.25. A factor of zero makes the
 * reverse give infinity or NaN.
 */
package fr.pelnenia.impact.presenter.converter;

import org.jdesktop.beansbinding.Converter;

public class MultiplicationConverter extends Converter<Double,Double>
{
	//====================================================================
	private final double factor;

	//====================================================================
	/*
	 * constructor
	 * @param factor
	 */
	public MultiplicationConverter(double factor) {this.factor = factor;}

	//====================================================================
	// source
	@Override
	public Double convertForward(Double modelValue) {return modelValue*factor;}

	//====================================================================
	// target
	@Override
	public Double convertReverse(Double userValue) {return userValue/factor;}
}
