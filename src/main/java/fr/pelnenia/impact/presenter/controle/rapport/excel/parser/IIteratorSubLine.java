package fr.pelnenia.impact.presenter.controle.rapport.excel.parser;

import java.util.Iterator;

/**
 * Parcours des sous-éléments d'une ligne, avec l'index de l'élément courant.
 */
public interface IIteratorSubLine<T> extends Iterator<T> {

    /**
     * Index of the current element, alongside the usual hasNext() and next().
     */
    int getIndex();

    boolean hasNext();

    T next();
}
