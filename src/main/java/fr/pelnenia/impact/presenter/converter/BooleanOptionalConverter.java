/*
 * Two-way Boolean converter that turns null into false in both directions and passes other values
 * through. A single shared INSTANCE is exposed for reuse.
 */
package fr.pelnenia.impact.presenter.converter;

import org.jdesktop.beansbinding.Converter;

public class BooleanOptionalConverter extends Converter<Boolean, Boolean>
{
	//=================================================================
	public static BooleanOptionalConverter INSTANCE = new BooleanOptionalConverter();

	//=================================================================
	@Override
	public Boolean convertForward(Boolean b) {return b == null ? false : b;}

	//=================================================================
	@Override
	public Boolean convertReverse(Boolean b) {return b == null ? false : b;}
}
