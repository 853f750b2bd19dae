package fr.pelnenia.impact.presenter.tools;

public class ProcessNotificator {
}
