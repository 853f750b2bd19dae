package fr.pelnenia.impact.presenter.converter;

import org.jdesktop.beansbinding.Converter;

/**
 * Two-way converter between two numbers of the same type.
 */
public abstract class NumberConverter<N extends Number> extends Converter<N, N>
{
}
