/*
 * Splits a text on newline characters and iterates the pieces as StringRef objects, each numbered
 * from 0 by its line position.
 */
package fr.pelnenia.impact.presenter.controle.rapport.excel.parser;

import java.util.Iterator;

public class IterableLine implements Iterable<StringRef> {

    public final String[] texts;

    public IterableLine(String sText) {
        this.texts = sText.split("\n");
    }

    @Override
    public Iterator<StringRef> iterator() {
        return new Iterator<StringRef>() {

            public int i = -1;

            // next does not check hasNext, so calling it past the end throws
            // ArrayIndexOutOfBoundsException.
            @Override
            public StringRef next() {
                i += 1;

                return new StringRef(texts[i], i);
            }

            @Override
            public boolean hasNext() {
                return (i + 1 < texts.length);
            }
        };
    }
}
