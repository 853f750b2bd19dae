package fr.pelnenia.impact.presenter.tools.navigation.converter;

import fr.pelnenia.impact.presenter.converter.ADoubleConverter;

/**
 * Converter between an acquisition time and the time shown once synchronised (or not) on the
 * interface echo.
 */
public abstract class ASynchronizedTimeConverter extends ADoubleConverter {
}
