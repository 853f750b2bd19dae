/*
 * Looks up a column's type, editability and extended behaviour by identifier, customizes a JTable,
 * and passes on commit notifications. Its nested interfaces let extended behaviours handle cell
 * and header actions, and let contributors enhance an ICaptureTableEditor.
 */
package fr.privenex.impact.table.editor;

import fr.privenex.impact.table.ICaptureTableColorProvider;
import fr.privenex.impact.table.ICaptureTableContext;
import fr.privenex.impact.table.ICaptureTableSizingProvider;

import javax.swing.JTable;

public interface ICaptureTableEditorManager {

    public Class<?> getTypeAttributFromId(String identifiant);

    /**
     * @param identifiant for the attribut to test
     */
    public boolean isAttributEditableFromId(String identifiant);

    public void customizeTable(JTable jTable,
                               ICaptureTableContext context,
                               ICaptureTableColorProvider tableColorProvider,
                               ICaptureTableColorProvider tableHeaderColorProvider,
                               ICaptureTableSizingProvider tableSizingProvider);

    public boolean isTableExtendedBehaviour(final String identifiant);

    public ICaptureTableExtendedBehaviour getTableExtendedBehaviour(final String identifiant);

    /**
     * Notify the manager (and so every implementer) of a commit
     */
    public void notifyCommit();

    static interface ICaptureTableExtendedBehaviour {
        /**
         * Same action and actionHeader signatures as ICaptureTableEditor, so both kinds can
         * receive the same calls.
         */
        public void action(ICaptureTableContext context, int c, int r, int[] context_r);
        public void actionHeader(ICaptureTableContext context);
    }

    static interface ICaptureTableEditorContributor {
        /**
         * Receives an ICaptureTableEditor to extend or adjust.
         */
        public void enhance(ICaptureTableEditor captureTableEditor);
    }
}
