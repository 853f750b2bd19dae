package fr.pelnenia.impact.presenter.converter;

import org.jdesktop.beansbinding.Converter;

/**
 * Two-way converter between a model double and its displayed double.
 */
public abstract class ADoubleConverter extends Converter<Double, Double>
{
}
