package fr.privenex.impact.table;

public interface ICaptureLineSelectable {

    Object getCaptureLine();

    boolean isSelected();

    void setSelected(boolean isSelected);
}
