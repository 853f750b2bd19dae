package fr.pelnenia.impact.presenter.controle.rapport.excel.parser;

/**
 * Parcours des sous-éléments d'une ligne, avec l'index de l'élément courant.
 */
public interface IIteratorSubLine<T> {

    int getIndex();

    boolean hasNext();

    T next();
}
