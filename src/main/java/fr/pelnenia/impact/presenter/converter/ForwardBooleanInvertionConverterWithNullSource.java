/*
 * One-way Boolean negation that tolerates null: non-null values are inverted, while null maps to a
 * fallback set at construction, false by default. The fallback itself is not inverted, so with
 * true as fallback the mapping is true -> false, false -> true and null -> true. Reverse
 * conversion throws.
 */
package fr.pelnenia.impact.presenter.converter;

public class ForwardBooleanInvertionConverterWithNullSource extends AForwardConverterWithNullSource<Boolean,Boolean>
{
	//=================================================================
	public final boolean nullValue;

	//=================================================================
	/**
	 * constructor
	 */
	public ForwardBooleanInvertionConverterWithNullSource() {this(false);}

	//=================================================================
	/**
	 * constructor
	 * @param nullValue
	 */
	public ForwardBooleanInvertionConverterWithNullSource(boolean nullValue) {this.nullValue = nullValue;}

	//=================================================================
	@Override
	public Boolean getValueIfSourceNull() {return nullValue;}

	//=================================================================
	@Override
	public Boolean convertForward(Boolean b) {return b != null ? !b : getValueIfSourceNull();}
}
