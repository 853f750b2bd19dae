/*
 * Double converter that flips the sign in both directions, so reverse after forward returns the
 * original value, e.g. 3.5 -> -3.5 -> 3.5. A null value fails on unboxing.
 */
package fr.pelnenia.impact.presenter.converter;

public class NegationConverter extends ADoubleConverter
{
	//=================================================================
	private static NegationConverter instance = null;

	//=================================================================
	/**
	 * Get the instance of the converter
	 * @return the instance of the converter
	 */
	public static NegationConverter get()
	{
		// Created on the first call and reused on every later call.
		if (instance == null) {instance = new NegationConverter();}
		return instance;
	}

	//=================================================================
	@Override
	public Double convertForward(Double modelValue) {return -modelValue;}

	//=================================================================
	@Override
	public Double convertReverse(Double userValue) {return -userValue;}
}
