/*
 * Abstract one-way converter whose null-source value is whatever the subclass's convertForward
 * returns for null; convertReverse always throws RuntimeException.
 */
package fr.pelnenia.impact.presenter.converter;

import fr.pelnenia.impact.core.converter.IConverterWithNullSource;

import org.jdesktop.beansbinding.Converter;

public abstract class AForwardConverterWithNullSource<T1,T2> extends Converter<T1,T2>
	implements IConverterWithNullSource<T2>
{
	@Override
	public T2 getValueIfSourceNull() {return convertForward(null);}

	@Override
	public T1 convertReverse(T2 value) {throw new RuntimeException();}
}
