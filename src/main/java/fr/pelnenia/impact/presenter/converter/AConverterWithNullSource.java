package fr.pelnenia.impact.presenter.converter;

import fr.pelnenia.impact.core.converter.IConverterWithNullSource;
import org.jdesktop.beansbinding.Converter;

/**
 * Two-way converter that also supplies the target value used when the binding source is null;
 * null unless a subclass gives another one.
 */
public abstract class AConverterWithNullSource<S, T> extends Converter<S, T>
	implements IConverterWithNullSource<T>
{
	/**
	 * Subclasses that show a default for a missing source override only this method.
	 */
	@Override
	public T getValueIfSourceNull() {return null;}
}
