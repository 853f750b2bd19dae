package fr.pelnenia.impact.presenter.tools.navigation.homeicon;

public class SystemIconPanel {
}
