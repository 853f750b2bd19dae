package fr.pelnenia.impact.presenter.controle.rapport.excel.parser;

/**
 * Kind of a line (or part of a line) of a report template.
 */
public enum ParserTypeLine {

    /** Not analysed yet. */
    Undefined,
    /** Blank. */
    Empty,
    /** Comment, ignored. */
    Comment,
    /** Tag. */
    Tag,
    /** Opening tag. */
    TagOpen,
    /** Closing tag. */
    TagClose,
    /** Data between tags. */
    Data,
    /** Unreadable; an error stays an error. */
    Error;
}
