/*
 * Shows a fixed-point Integer as a Double by dividing by 10^digits, and rounds back to the nearest
 * integer on edit. With digits = 2, 1234 displays as 12.34, and 12.347 entered maps back to
 * Math.round(1234.7) = 1235.
 */
package fr.pelnenia.impact.presenter.converter;

import org.jdesktop.beansbinding.Converter;

public class DecimalConverter extends Converter<Integer,Double>
{
	//===================================================================
	public final double factor;

	//===================================================================
	/**
	 * constructor
	 * @param digits
	 */
	public DecimalConverter(int digits) {this.factor = Math.pow(10,digits);}

	//===================================================================
	@Override
	public Double convertForward(Integer valueInt) {return valueInt/ factor;}

	//===================================================================
	@Override
	public Integer convertReverse(Double valueDouble) {return (int)Math.round(valueDouble*factor);}
}
