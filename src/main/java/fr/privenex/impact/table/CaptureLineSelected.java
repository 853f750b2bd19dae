/*
 * Holds the lines currently selected in a table as a plain list, built from one line object, from
 * a given list, or by filtering a selectable accessor for entries whose flag is set.
 */
package fr.privenex.impact.table;

import java.util.ArrayList;
import java.util.List;

public class CaptureLineSelected implements ICaptureLineSelected {

    public static ICaptureLineSelected buildEmpty() {
        return new CaptureLineSelected(new ArrayList<>());
    }

    public static ICaptureLineSelected build(Object lineTable) {
        List<Object> list = new ArrayList<>();
        list.add(lineTable);
        return new CaptureLineSelected(list);
    }

    public static ICaptureLineSelected build(List<Object> lineTable) {
        // The given list is stored as is and returned by getAllSelectedLines, so later changes to
        // it show through.
        return new CaptureLineSelected(lineTable);
    }

    public static ICaptureLineSelected build(ICaptureLineSelectableAccessor selectableAccessor) {
        List<Object> list = new ArrayList<>();
        // Keeps the accessor's order and includes only entries whose flag is true; with nothing
        // selected the result is an empty list.
        for (ICaptureLineSelectable selectable : selectableAccessor.getCaptureLines()) {
            if (selectable.isSelected()) {
                list.add(selectable.getCaptureLine());
            }
        }
        return new CaptureLineSelected(list);
    }

    public final List<Object> list;

    public CaptureLineSelected(List<Object> list) {
        this.list = list;
    }

    @Override
    public List<Object> getAllSelectedLines() {
        return list;
    }

}
