/*
 * Wraps a mutable piece of text with its source line index and an error flag, and acts as a
 * cursor. The extract methods cut a part from the front, return it as a new StringRef with the
 * same line index, and leave the rest in this object. trim, length and replaceAll also rewrite the
 * held text, and errors met while extracting are recorded through ExcelItemTools.setError.
 */
package fr.pelnenia.impact.presenter.controle.rapport.excel.parser;

import fr.pelnenia.impact.presenter.controle.rapport.excel.values.ExcelItemTools;

public class StringRef {

    private String text;
    private boolean error;
    private int indexLine = -1;

    public StringRef() {
        text = "";
    }

    @Override
    public StringRef clone() {
        StringRef out = new StringRef();
        out.text = this.text;
        out.error = this.error;
        out.indexLine = this.indexLine;

        return out;
    }

    public StringRef(String text) {
        this.text = text;
    }

    public StringRef(String text, int indexLine) {
        this.text = text;
        this.indexLine = indexLine;
    }

    public int getIndexLine() {
        return indexLine;
    }

    public char getFirstChar() {
        if (text.length() > 0)
            return this.text.charAt(0);
        return '\0';
    }

    public char getLastChar() {
        if (text.length() > 0)
            return this.text.charAt(text.length() - 1);
        return '\0';
    }

    public String getText() {
        return this.text;
    }

    public String trim() {
        this.text = this.text.trim();

        return this.text;
    }

    /**
     * Trims the held text as a side effect before measuring it, so " ab " becomes "ab" and 2 is
     * returned.
     */
    public int length() {
        return trim().length();
    }

    public boolean isError() {
        return this.error;
    }

    public void makeError() {
        this.error = true;
    }

    public String replaceAll(String delimiter, String replace) {
        this.text = this.text.replaceAll(delimiter, replace);

        return this.text;
    }

    /**
     * The "</" test must come before "<" because a closing tag also starts with "<". The text is
     * not trimmed here, so " <a>" counts as Data.
     */
    public ParserTypeLine getType() {
        if (text.indexOf("</") == 0) {
            return ParserTypeLine.TagClose;
        }

        if (text.indexOf("<") == 0) {
            return ParserTypeLine.TagOpen;
        }

        if (text.length() > 0)
            return ParserTypeLine.Data;
        else
            return ParserTypeLine.Empty;
    }

    /**
     * When the delimiter is found after position 0, returns the text before it and keeps the rest,
     * dropping one delimiter character if includeDelimiter is set. For example, "ab,cd" with ","
     * gives "ab" and leaves "cd", or leaves ",cd" without the flag. A delimiter that is missing or
     * at position 0 makes the whole text the result and empties this one; an empty result gives
     * null.
     */
    public StringRef extractTo(String delimiter, boolean includeDelimiter) {
        String out = "";

        int startDelimeter = -1;
        int endDelimeter = startDelimeter;

        int startValue = 0;
        int indexDelimeter = this.text.indexOf(delimiter, startValue);

        if (indexDelimeter > startValue) {
            startDelimeter = indexDelimeter;

            String value = this.text.substring(startValue, startDelimeter);
            this.text = this.text.substring(startDelimeter + (includeDelimiter ? 1 : 0));

            out = value;
        } else {
            out = this.text;
            this.text = "";
        }

        if (out.length() == 0)
            return null;

        return new StringRef(out, getIndexLine());
    }

    public StringRef extractUntil(String delimiter) {
        return extractTo(delimiter, true);
    }

    public StringRef extractBefore(String delimiter) {
        return extractTo(delimiter, false);
    }

    /**
     * Skips to the first start, requires at least one character before the next end, and keeps the
     * text after one character of end, so "x<tag>rest" gives "tag" and leaves "rest". A missing
     * start returns null silently, while "<>" records an error and returns null with the text
     * unchanged.
     */
    public StringRef extract(String start, String end) {
        int startDelimeter = -1;
        int endDelimeter = startDelimeter;

        int indexDelimeter = this.text.indexOf(start);

        if (indexDelimeter >= 0) {
            startDelimeter = indexDelimeter + start.length();

            indexDelimeter = this.text.indexOf(end, startDelimeter);

            if (indexDelimeter > startDelimeter) {
                endDelimeter = indexDelimeter;

                String value = this.text.substring(startDelimeter, endDelimeter);
                this.text = this.text.substring(endDelimeter + 1);

                return new StringRef(value, getIndexLine());
            } else {
                ExcelItemTools.setError("incorrect extraction : " + this.text);
            }
        }

        return null;
    }

    public StringRef extractWithTags(String start, String end) {
        StringRef out = extract(start, end);

        if (out != null)
            out.text = start + out.text + end;

        return out;
    }

    public StringRef extractTagOpen() {
        StringRef tagOpen = extract("<", ">");

        if (tagOpen != null) {
            // extract never returns empty content, so this catches only blank tags such as "< >",
            // which length trims to zero.
            if (tagOpen.length() == 0) {
                tagOpen.makeError();
                ExcelItemTools.setError("tagOpen is empty");
                return null;
            }
        }

        return tagOpen;
    }

    public StringRef extractTagClose() {
        StringRef tagCloser = extract("</", ">");

        if (tagCloser != null) {
            if (tagCloser.length() == 0) {
                tagCloser.makeError();
                ExcelItemTools.setError("tagCloser is empty");
                return null;
            } else {
                // A closing tag with inner space, e.g. "</a b>", is returned flagged as an error
                // rather than as null.
                if (tagCloser.text.contains(" ")) {
                    tagCloser.makeError();
                    ExcelItemTools.setError("tagCloser not correct : ");
                    return tagCloser;
                }
            }
        }

        return tagCloser;
    }
}
