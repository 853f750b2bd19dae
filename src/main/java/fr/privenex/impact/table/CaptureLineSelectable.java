/*
 * Pairs an arbitrary table line object with a mutable selection flag; the one-argument constructor
 * leaves the line unselected because the boolean defaults to false.
 */
package fr.privenex.impact.table;

public class CaptureLineSelectable implements ICaptureLineSelectable {

    private final Object line;
    private boolean isSelected;

    public CaptureLineSelectable(Object line) {
        this.line = line;
    }


    public CaptureLineSelectable(Object line, boolean isSelected) {
        this.line = line;
        this.isSelected = isSelected;
    }

    @Override
    public Object getCaptureLine() {
        return line;
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
