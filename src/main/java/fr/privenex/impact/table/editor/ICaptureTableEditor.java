/*
 * Declares a per-attribute column handler for the capture table. It names its attribute, reacts to
 * actions on cells and on the header, and builds the header renderer, the cell renderer and the
 * cell editor for a JTable. All three builders take the same table, context, two color providers
 * and sizing provider.
 */
package fr.privenex.impact.table.editor;

import fr.privenex.impact.table.ICaptureTableColorProvider;
import fr.privenex.impact.table.ICaptureTableContext;
import fr.privenex.impact.table.ICaptureTableSizingProvider;
import fr.privenex.impact.table.attribut.ICaptureAttribut;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public interface ICaptureTableEditor {
    ICaptureAttribut getAttribut();

    /**
     * The int array is passed as context_r alongside c and r.
     * ICaptureTableExtendedBehaviour.action has the same signature.
     */
    void action(ICaptureTableContext context, int c, int r, int[] context_r);

    void actionHeader(ICaptureTableContext context);

    TableCellRenderer buildHeaderRenderer(JTable jTable, ICaptureTableContext context,
                                          ICaptureTableColorProvider tableColorProvider,
                                          ICaptureTableColorProvider tableHeaderColorProvider,
                                          ICaptureTableSizingProvider tableSizingProvider);

    TableCellRenderer buildRenderer(JTable jTable, ICaptureTableContext context,
                                    ICaptureTableColorProvider tableColorProvider,
                                    ICaptureTableColorProvider tableHeaderColorProvider,
                                    ICaptureTableSizingProvider tableSizingProvider);

    TableCellEditor buildEditor(JTable jTable, ICaptureTableContext context,
                                ICaptureTableColorProvider tableColorProvider,
                                ICaptureTableColorProvider tableHeaderColorProvider,
                                ICaptureTableSizingProvider tableSizingProvider);
}
