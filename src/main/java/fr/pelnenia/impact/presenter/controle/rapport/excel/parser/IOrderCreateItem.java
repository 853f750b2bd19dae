package fr.pelnenia.impact.presenter.controle.rapport.excel.parser;

public interface IOrderCreateItem {

    int getIndexLine();

    String getTagName();

    String getClassId();

    String getData();

    String getComment();

    String getAttributFromKey(String key);
}
