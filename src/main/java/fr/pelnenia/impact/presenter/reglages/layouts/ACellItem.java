package fr.pelnenia.impact.presenter.reglages.layouts;

public abstract class ACellItem<T> {
}
