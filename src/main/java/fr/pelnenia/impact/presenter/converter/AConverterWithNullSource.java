package fr.pelnenia.impact.presenter.converter;

public abstract class AConverterWithNullSource<S, T> {
}
