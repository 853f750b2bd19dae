/*
 * One-way Boolean negation shared through INSTANCE. A null input fails when !b unboxes it, and
 * reverse conversion throws.
 */
package fr.pelnenia.impact.presenter.converter;

public class ForwardBooleanInvertionConverter extends AForwardConverter<Boolean,Boolean>
{
	//=================================================================
	public static ForwardBooleanInvertionConverter INSTANCE = new ForwardBooleanInvertionConverter();

	//=================================================================
	@Override
	public Boolean convertForward(Boolean b) {return !b;}
}
