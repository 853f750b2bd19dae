package fr.privenex.impact.table;

import java.util.List;

/**
 * The lines selected in a capture table.
 */
public interface ICaptureLineSelected {

    /**
     * Returns raw table lines as Object, not the ICaptureLineSelectable wrappers.
     */
    List<Object> getAllSelectedLines();
}
