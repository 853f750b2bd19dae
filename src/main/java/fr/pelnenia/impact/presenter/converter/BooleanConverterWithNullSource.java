/*
 * Two-way Boolean converter that passes non-null values through unchanged and replaces null with a
 * fixed fallback in both directions. The fallback is set at construction and defaults to false.
 * getValueIfSourceNull reports that same fallback. For example, new
 * BooleanConverterWithNullSource(true) gives null -> true, false -> false and true -> true
 * whichever way the value flows.
 */
package fr.pelnenia.impact.presenter.converter;

import fr.pelnenia.impact.core.converter.IConverterWithNullSource;

import org.jdesktop.beansbinding.Converter;

public class BooleanConverterWithNullSource extends Converter<Boolean,Boolean>
	implements IConverterWithNullSource<Boolean>
{
	//=================================================================
	public final boolean nullValue;

	//=================================================================
	/**
	 * constructor
	 */
	public BooleanConverterWithNullSource() {this(false);}

	//=================================================================
	/**
	 * constructor
	 * @param nullValue
	 */
	public BooleanConverterWithNullSource(boolean nullValue) {this.nullValue = nullValue;}

	//=================================================================
	@Override
	public Boolean getValueIfSourceNull() {return nullValue;}

	//=================================================================
	@Override
	public Boolean convertForward(Boolean b) {return b != null ? b : getValueIfSourceNull();}

	//=================================================================
	@Override
	public Boolean convertReverse(Boolean b) {return b != null ? b : getValueIfSourceNull();}
}
