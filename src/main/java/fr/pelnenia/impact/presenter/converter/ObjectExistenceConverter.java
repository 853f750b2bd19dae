/*
 * One-way converter giving true for a non-null source and false for null.
 */
package fr.pelnenia.impact.presenter.converter;

/**
 *	ObjectExistenceConverter
 * @param <T>
 */
public class ObjectExistenceConverter<T> extends AForwardConverterWithNullSource<T,Boolean>
{
	@Override
	public Boolean getValueIfSourceNull() {return false;}

	@Override
	public Boolean convertForward(T obj) {return obj != null;}
}
