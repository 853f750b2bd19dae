package fr.m2m.capture.review.adapter;

import fr.pelnenia.impact.uimodel.Adapter7;

/**
 * Adapter for the averaged-reference parameters when there are none to read or write: reading
 * gives no object and writing gives no file name, so no binary file is touched.
 */
public class Adapter7Empty extends Adapter7 {

    public Adapter7Empty() {
        super();
    }

    @Override
    public Object unmarshal(final String v) {
        return null;
    }

    @Override
    public String marshal(final Object v) {
        return null;
    }
}
