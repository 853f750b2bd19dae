package fr.pelnenia.impact.presenter.tools.navigation.converter.node;

public class TimeToSoundpathConverterNode {
}
