package fr.privenex.impact.table;

import java.util.List;

/**
 * Access to the lines of a capture table and their selection.
 */
public interface ICaptureLineSelectableAccessor {

    List<ICaptureLineSelectable> getCaptureLines();

    ICaptureLineSelectable getCaptureLines(int rowIndex);

    /**
     * Two row lookups: by the selectable wrapper or by the raw table line.
     */
    int getCaptureRowIndex(ICaptureLineSelectable captureLineSelectable);

    int getCaptureRowIndex(Object lineTable);

    int getCountLines();

    boolean isSelected(int rowIndex);

    void setSelected(int rowIndex, boolean isSelected);
}
