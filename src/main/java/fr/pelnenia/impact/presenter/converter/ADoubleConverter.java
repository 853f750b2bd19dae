package fr.pelnenia.impact.presenter.converter;

/**
 * Two-way converter between a model double and its displayed double.
 */
public abstract class ADoubleConverter extends NumberConverter<Double>
{
}
