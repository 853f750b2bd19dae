package fr.pelnenia.impact.presenter.controle.rapport.excel.parser;

public enum ParserTypeLine {

    Tag,
    Data,
    Comment,
    TagOpen,
    Undefined,
    TagClose,
    Empty,
    Error;
}
