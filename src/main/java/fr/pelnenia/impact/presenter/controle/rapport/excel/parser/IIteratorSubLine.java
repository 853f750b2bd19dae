package fr.pelnenia.impact.presenter.controle.rapport.excel.parser;

public interface IIteratorSubLine {

    int getIndex();

    StringRef next();

    boolean hasNext();
}
