package fr.privenex.impact.table;

/**
 * A line of a capture table with its selection flag.
 */
public interface ICaptureLineSelectable {

    /**
     * Typed as Object, so callers cast to the table's line type.
     */
    Object getCaptureLine();

    boolean isSelected();

    void setSelected(boolean isSelected);
}
