/*
 * Flattens an IterableLine into the sub-lines that ImpactEXCELParser.parseLineToSubLines makes
 * from each line, skipping any line for which it returns null or an empty array.
 */
package fr.pelnenia.impact.presenter.controle.rapport.excel.parser;

import fr.pelnenia.impact.presenter.controle.rapport.excel.ImpactEXCELParser;

import java.util.Iterator;

public class IterableSubLine implements IIterableSubLine<StringRef> {

    public final IterableLine iterableLine;

    public IterableSubLine(IterableLine iterableLine) {
        super();

        this.iterableLine = iterableLine;
    }

    @Override
    public IIteratorSubLine<StringRef> iterator() {
        return new IIteratorSubLine<StringRef>() {

            // Index within the current line's sub-lines, reset to -1 whenever a new line is
            // loaded, so getIndex is not a count across lines.
            public int i = -1;

            public Iterator<StringRef> itLines = iterableLine.iterator();
            public StringRef[] subLines = new StringRef[]{};

            @Override
            public int getIndex() {
                return i;
            }

            // Only hasNext loads the next line, so next must follow a hasNext that returned true.
            @Override
            public StringRef next() {
                i += 1;
                return subLines[i];
            }

            @Override
            public boolean hasNext() {
                if (i + 1 >= subLines.length) {
                    while (itLines.hasNext()) {
                        // This local shadows the field, hence the explicit this.subLines when a
                        // non-empty result is kept.
                        StringRef[] subLines = ImpactEXCELParser.parseLineToSubLines(itLines.next());

                        if (subLines != null)
                            if (subLines.length > 0) {
                                // next Found -> loop
                                this.i = -1;
                                this.subLines = subLines;
                                break;
                            }
                    }
                }

                return (i + 1 < subLines.length);
            }
        };
    }
}
