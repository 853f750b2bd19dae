package fr.pelnenia.impact.presenter.converter;

public class NumberConverter<N extends Number> {
}
