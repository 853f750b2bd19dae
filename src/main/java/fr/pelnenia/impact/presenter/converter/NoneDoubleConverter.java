/*
 * Identity Double converter: both directions return the value unchanged, for use where an
 * ADoubleConverter is expected but no transformation should happen.
 */
package fr.pelnenia.impact.presenter.converter;

public class NoneDoubleConverter extends ADoubleConverter
{
	//==================================================================
	private static NoneDoubleConverter instance = null;

	//==================================================================
	/**
	 * Get the instance of the converter
	 * @return the instance of the converter
	 */
	public static NoneDoubleConverter get()
	{
		// Created lazily on the first call; every later call returns that same object.
		if (instance == null) {instance = new NoneDoubleConverter();}
		return instance;
	}

	//=================================================================
	@Override
	public Double convertForward(Double modelValue) {return modelValue;}

	//=================================================================
	@Override
	public Double convertReverse(Double userValue) {return userValue;}
}
