/*
 * One-way Boolean converter that passes non-null values through and substitutes a fixed fallback
 * for null, false unless given. getValueIfSourceNull returns that fallback directly, which matches
 * what convertForward(null) would give. Reverse conversion throws, through the base class.
 */
package fr.pelnenia.impact.presenter.converter;

public class ForwardBooleanConverterWithNullSource extends AForwardConverterWithNullSource<Boolean,Boolean>
{
	//=================================================================
	public final boolean nullValue;

	//=================================================================
	/**
	 * constructor
	 */
	public ForwardBooleanConverterWithNullSource() { this(false); }

	//=================================================================
	/**
	 * constructor
	 * @param nullValue
	 */
	public ForwardBooleanConverterWithNullSource(boolean nullValue) {this.nullValue = nullValue;}

	//=================================================================
	@Override
	public Boolean getValueIfSourceNull() {return nullValue;}

	//=================================================================
	@Override
	public Boolean convertForward(Boolean b) {return b != null ? b : getValueIfSourceNull();}
}
