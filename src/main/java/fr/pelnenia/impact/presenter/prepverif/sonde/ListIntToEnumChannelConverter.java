package fr.pelnenia.impact.presenter.prepverif.sonde;

public class ListIntToEnumChannelConverter {
}
