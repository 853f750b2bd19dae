/*
 * Gives one shared empty boolean list, built once over a zero-length array; each call to empty
 * returns that same instance.
 */
package fr.m2m.capture.collection.list.tools;

import fr.m2m.capture.collection.list.BooleanList;
import fr.m2m.capture.collection.list.array.BooleanArrayList;

/**
 * Helpers to build boolean lists.
 */
public final class BooleanListTools {

    private static final BooleanList EMPTY = new BooleanArrayList(new boolean[0]);

    private BooleanListTools() {
    }

    public static BooleanList empty() {
        return EMPTY;
    }
}
