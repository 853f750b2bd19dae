package fr.pelnenia.impact.presenter.controle.relecture.converter;

import org.jdesktop.beansbinding.Converter;

/**
 * Converter between a cursor index and its value; the index runs from getMinIndex() to
 * getMaxIndex().
 */
public abstract class ACursorConverter<N> extends Converter<Integer, N> {

    /**
     * Lowest cursor index the conversion accepts.
     */
    public abstract int getMinIndex();

    public abstract int getMaxIndex();
}
