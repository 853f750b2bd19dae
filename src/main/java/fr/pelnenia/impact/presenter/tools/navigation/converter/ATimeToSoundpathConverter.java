package fr.pelnenia.impact.presenter.tools.navigation.converter;

import fr.pelnenia.impact.presenter.converter.ADoubleConverter;

/**
 * Converter between a time of flight and a soundpath.
 */
public abstract class ATimeToSoundpathConverter extends ADoubleConverter {
}
