/*
 * Gives row-indexed access to an ordered list of selectable lines, mapping between row indices and
 * entries and reading or changing each entry's selection flag.
 */
package fr.privenex.impact.table;

import java.util.ArrayList;
import java.util.List;

public class CaptureLineSelectableAccessor implements ICaptureLineSelectableAccessor {

    private final List<ICaptureLineSelectable> lines;

    public static ICaptureLineSelectableAccessor buildEmpty() {
        // Backed by a fresh mutable list, which getCaptureLines returns directly.
        return new CaptureLineSelectableAccessor(new ArrayList<>());
    }

    public CaptureLineSelectableAccessor(List<ICaptureLineSelectable> lines) {
        this.lines = lines;
    }

    @Override
    public List<ICaptureLineSelectable> getCaptureLines() {
        return lines;
    }

    @Override
    public ICaptureLineSelectable getCaptureLines(int rowIndex) {
        return lines.get(rowIndex);
    }

    @Override
    public int getCaptureRowIndex(ICaptureLineSelectable captureLineSelectable) {
        int index = lines.indexOf(captureLineSelectable);
        // A missing entry maps to row 0, the same result as the first row, so callers cannot tell
        // absence from the first line.
        return index == -1 ? 0 : index;
    }

    @Override
    public int getCaptureRowIndex(Object lineTable) {
        for (ICaptureLineSelectable selectable : lines) {
            // Matches the wrapped line by reference identity, then resolves its row through
            // indexOf, which compares entries with equals.
            if (selectable.getCaptureLine() == lineTable) {
                return getCaptureRowIndex(selectable);
            }
        }
        return 0;
    }

    @Override
    public int getCountLines() {
        return lines.size();
    }

    @Override
    public boolean isSelected(int rowIndex) {
        // Row indices are not range-checked here; the list's get throws for an index outside 0 to
        // size minus 1.
        return lines.get(rowIndex).isSelected();
    }

    @Override
    public void setSelected(int rowIndex, boolean isSelected) {
        lines.get(rowIndex).setSelected(isSelected);
    }
}
