/*
 * Describes one column source by its identifier: its type, whether it is editable, its extended
 * behaviour, a hook to customize the JTable and a commit notification.
 */
package fr.privenex.impact.table.editor;

import fr.privenex.impact.table.ICaptureTableColorProvider;
import fr.privenex.impact.table.ICaptureTableContext;
import fr.privenex.impact.table.ICaptureTableSizingProvider;

import javax.swing.JTable;

public interface ICaptureTableEditorBuilder {
    String getIdentifiant();
    ICaptureTableEditorManager.ICaptureTableExtendedBehaviour getTableExtendedBehaviour();
    void customizeTable(JTable jTable,
                        ICaptureTableContext context,
                        ICaptureTableColorProvider tableColorProvider,
                        ICaptureTableColorProvider tableHeaderColorProvider,
                        ICaptureTableSizingProvider tableSizingProvider);
    Class<?> getType();
    boolean isEditable();
    void notifyCommit();
}
