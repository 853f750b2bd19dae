package fr.pelnenia.impact.presenter.tools.navigation.converter;

public abstract class ATimeToSoundpathConverter {
}
