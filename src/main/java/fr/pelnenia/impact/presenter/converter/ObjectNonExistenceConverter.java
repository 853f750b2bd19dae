/*
 * One-way converter giving true when the source is null and false otherwise; reverse conversion
 * throws.
 */
package fr.pelnenia.impact.presenter.converter;

//==================================================================================
public class ObjectNonExistenceConverter<T> extends AForwardConverterWithNullSource<T,Boolean>
{
	@Override
	public Boolean getValueIfSourceNull() {return true;}

	@Override
	public Boolean convertForward(T obj) {return obj == null;}
}
