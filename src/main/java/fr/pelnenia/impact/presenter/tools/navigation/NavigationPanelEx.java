package fr.pelnenia.impact.presenter.tools.navigation;

public class NavigationPanelEx {
}
