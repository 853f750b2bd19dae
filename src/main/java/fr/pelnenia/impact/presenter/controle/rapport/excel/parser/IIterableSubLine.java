package fr.pelnenia.impact.presenter.controle.rapport.excel.parser;

public interface IIterableSubLine {

    IIteratorSubLine<StringRef> iterator();
}
