/*
 * Shifts an Integer up by one for display and back down on edit, e.g. a stored 0 shows as 1.
 */
package fr.pelnenia.impact.presenter.converter;

import org.jdesktop.beansbinding.Converter;

public class PlusOneConverter extends Converter<Integer,Integer>
{
	public static PlusOneConverter INSTANCE = new PlusOneConverter();

	@Override
	public Integer convertForward(Integer valueInt) {return valueInt + 1;}

	@Override
	public Integer convertReverse(Integer valueInt) {return valueInt - 1;}
}
