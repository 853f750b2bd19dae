package fr.privenex.impact.table;

import java.awt.Component;

/**
 * Colors a cell component of a capture table.
 */
public interface ICaptureTableColorProvider {

    /**
     * Returns the component to show, given the cell's row, column and selection.
     */
    Component colorComponent(Component component, boolean isSelected, int row, int column);
}
