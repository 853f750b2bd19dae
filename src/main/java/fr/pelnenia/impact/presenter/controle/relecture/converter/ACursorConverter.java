package fr.pelnenia.impact.presenter.controle.relecture.converter;

public abstract class ACursorConverter<N> {
}
