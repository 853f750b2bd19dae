package fr.pelnenia.impact.presenter.controle.rapport.excel.parser;

/**
 * Ordre de création d'un item lu dans le modèle de rapport.
 */
public interface IOrderCreateItem {

    int getIndexLine();

    String getTagName();

    String getClassId();

    String getData();

    String getComment();

    /**
     * Value of an attribute of the order, looked up by its key.
     */
    String getAttributFromKey(String key);
}
