package fr.pelnenia.impact.presenter.controle.rapport.excel.parser;

/**
 * Suite des sous-éléments d'une ligne.
 */
public interface IIterableSubLine<T> extends Iterable<T> {

    /**
     * Narrows Iterable.iterator() so callers get getIndex() without a cast.
     */
    IIteratorSubLine<T> iterator();
}
