/*
 * Adapts one column editor to a live JTable: it resolves the attribute's model column index,
 * builds the editor, renderer and header renderer on each customizeTable call, and installs them
 * on the matching view column. The resolved index lives in columnIdNode; a listener on the
 * context's attribute provider node updates it when the provider value changes, and a column model
 * listener reinstalls the cached components whenever a column is added. Click handling is
 * forwarded to the wrapped editor through getTableExtendedBehaviour.
 */
package fr.privenex.impact.table.editor;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.privenex.impact.table.ICaptureTableColorProvider;
import fr.privenex.impact.table.ICaptureTableContext;
import fr.privenex.impact.table.ICaptureTableModel;
import fr.privenex.impact.table.ICaptureTableSizingProvider;
import fr.privenex.impact.table.attribut.ICaptureAttribut;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class CaptureTableEditorBuilder implements ICaptureTableEditorBuilder{


    private final ICaptureAttribut attribut;
    private final ICaptureTableEditor editor;




    public CaptureTableEditorBuilder(final ICaptureTableEditor editor) {
        super();
        this.attribut = editor.getAttribut();
        this.editor= editor;
        // Starts at 0 until customizeTable stores the real index resolved from the model.
        this.columnIdNode = NodeFactory.getInstance().createExternalNode(0);
    }

    private final INode<Integer> columnIdNode;

    private ICaptureTableEditorManager.ICaptureTableExtendedBehaviour tableExtendedBehaviour;
    private TableColumnModelListener columnListener;
    private PropertyChangeListener attributListener;


    @Override
    public ICaptureTableEditorManager.ICaptureTableExtendedBehaviour getTableExtendedBehaviour() {
        // Built once on first request and reused; both methods forward to the wrapped editor, so a
        // subclass override of action or actionHeader takes effect here.
        if (this.tableExtendedBehaviour==null) {
            this.tableExtendedBehaviour= new ICaptureTableEditorManager.ICaptureTableExtendedBehaviour() {

                @Override
                public void action(final ICaptureTableContext context, final int rawNumber, final int columnIndex,
                        final int[] lineArray) {
                    CaptureTableEditorBuilder.this.editor.action(context, rawNumber, columnIndex, lineArray);
                }

                @Override
                public void actionHeader(final ICaptureTableContext context) {
                    CaptureTableEditorBuilder.this.editor.actionHeader(context);
                }
            };
         }

        return this.tableExtendedBehaviour;
    }


    @Override
    public String getIdentifiant() {
       return this.attribut.getIdentifiant();
    }


    /**
     * Filled by customizeTable; any may stay null when the editor returns null, and then nothing
     * is installed for that slot.
     */
    private transient TableCellRenderer cellRenderer;
    private transient TableCellRenderer cellHeaderRenderer;
    private transient TableCellEditor cellEditor;

    private TableColumnModelListener getTableListener(final JTable table ) {
        // Created once; it keeps the table passed on that first call, even if a later call passes
        // another table.
        if (this.columnListener==null) {
            this.columnListener = new TableColumnModelListener() {

                @Override
                public void columnSelectionChanged(final ListSelectionEvent e) {
                  //Do nothing

                }

                @Override
                public void columnRemoved(final TableColumnModelEvent e) {
                  //Do nothing

                }

                @Override
                public void columnMoved(final TableColumnModelEvent e) {
                  //Do nothing

                }

                @Override
                public void columnMarginChanged(final ChangeEvent e) {
                  //Do nothing

                }

                @Override
                public void columnAdded(final TableColumnModelEvent e) {

                    // Each added column triggers a reapply of the cached components to this
                    // attribute's column, so they are restored when the table recreates its
                    // columns; -1 means the current model has no column for this attribute.
                    final int modelIndex = CaptureTableEditorBuilder.this.columnIdNode.getValue();
                    if (modelIndex==-1) {
                        return;
                    }

                    // The model index is converted to a view column index; -1 means the column
                    // is not displayed.
                    final int viewIndex = table.convertColumnIndexToView(modelIndex);
                    if (viewIndex!=-1) {
                        if (CaptureTableEditorBuilder.this.cellEditor!=null) {
                            table.getColumnModel().getColumn(viewIndex).setCellEditor(CaptureTableEditorBuilder.this.cellEditor);
                        }
                        if (CaptureTableEditorBuilder.this.cellRenderer!=null) {
                            table.getColumnModel().getColumn(viewIndex).setCellRenderer(CaptureTableEditorBuilder.this.cellRenderer);
                        }
                        if (CaptureTableEditorBuilder.this.cellHeaderRenderer!=null) {
                            table.getColumnModel().getColumn(viewIndex).setHeaderRenderer(CaptureTableEditorBuilder.this.cellHeaderRenderer);
                        }
                    }
                }
            };
         }
          return  this.columnListener;
      }

    public PropertyChangeListener getAttributListener(final ICaptureTableModel tableModelToDisplay) {
        // Created once and bound to the model passed on that first call. On each "value" change it
        // re-resolves the column index by identifier, so the next columnAdded reapplies to the
        // right column.
        if (this.attributListener==null) {
            this.attributListener=new PropertyChangeListener() {

                @Override
                public void propertyChange(final PropertyChangeEvent evt) {
                    CaptureTableEditorBuilder.this.columnIdNode.setValue(tableModelToDisplay.getColumnId(getIdentifiant()));
                }
            };
        }
        return this.attributListener;
    }

    @Override
    public void customizeTable(final JTable table, final ICaptureTableContext context, final ICaptureTableColorProvider colorProvider, final ICaptureTableColorProvider headerColorProvider,  final ICaptureTableSizingProvider captureProviderTableSizing) {
        // Order matters: the index is stored and the components built before the column listener
        // is added, so any column added afterwards finds them ready to install.
        context.getAttributProviderNode().addPropertyChangeListener("value", getAttributListener(context.getTableModelToDisplay()));
        final int id  = context.getTableModelToDisplay().getColumnId(getIdentifiant());
        this.columnIdNode.setValue(id);
        this.cellEditor= this.editor.buildEditor(table,context,colorProvider,headerColorProvider,captureProviderTableSizing);
        this.cellRenderer= this.editor.buildRenderer(table,context,colorProvider,headerColorProvider,captureProviderTableSizing);
        this.cellHeaderRenderer= this.editor.buildHeaderRenderer(table,context,colorProvider,headerColorProvider,captureProviderTableSizing);
        table.getColumnModel().addColumnModelListener(getTableListener(table));
        // For an id of -1 JTable returns -1 as view index, and a column not displayed also gives
        // -1; in both cases nothing is installed now.
        final int viewIndex = table.convertColumnIndexToView(id);
        if (this.cellEditor!=null && viewIndex!=-1) {
            table.getColumnModel().getColumn(viewIndex).setCellEditor(this.cellEditor);
        }
        if (this.cellRenderer!=null && viewIndex!=-1) {
            table.getColumnModel().getColumn(viewIndex).setCellRenderer(this.cellRenderer);
        }
        if (this.cellHeaderRenderer!=null && viewIndex!=-1) {
            table.getColumnModel().getColumn(viewIndex).setHeaderRenderer(this.cellHeaderRenderer);
        }
    }


    @Override
    public Class<?> getType() {
        // The column type is the attribute's data type, as read by
        // CaptureTableEditorManager.getTypeAttributFromId.
        return this.attribut.getDataType();
    }


    @Override
    public boolean isEditable() {
        return this.attribut.isEditable();
    }

    @Override
    public void notifyCommit() {
        if (this.cellEditor!=null) {
            // Asks the Swing cell editor to accept the value currently being edited and end
            // editing.
            this.cellEditor.stopCellEditing();
        }
    }
}
