/*
 * Default column editor that picks a cell renderer and, for editable attributes, a cell editor
 * from the attribute's data type, and does nothing on cell or header clicks. Returning null tells
 * CaptureTableEditorBuilder to leave the table's existing renderer or editor in place.
 */
package fr.privenex.impact.table.editor;

import fr.privenex.impact.table.ICaptureTableColorProvider;
import fr.privenex.impact.table.ICaptureTableContext;
import fr.privenex.impact.table.ICaptureTableSizingProvider;
import fr.privenex.impact.table.attribut.ICaptureAttribut;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class CaptureTableEditorBasic implements ICaptureTableEditor {


    private final ICaptureAttribut attribut;

    public CaptureTableEditorBasic(final ICaptureAttribut attribut) {
        this.attribut = attribut;
    }

    @Override
    public ICaptureAttribut getAttribut() {
        return this.attribut;
    }

    /**
     * Clicks on cells are ignored; subclasses such as CaptureTableEditorSelection override this to
     * react.
     */
    @Override
    public void action(final ICaptureTableContext context, final int rawNumber, final int columnIndex,
            final int[] lineArray) {
        //Do nothing
    }

    @Override
    public void actionHeader(final ICaptureTableContext context) {
      //Do nothing
    }

    /**
     * A null header renderer means the builder installs none, so the column keeps the table's
     * header rendering.
     */
    @Override
    public TableCellRenderer buildHeaderRenderer(final JTable table,final ICaptureTableContext context,final ICaptureTableColorProvider colorProvider, final ICaptureTableColorProvider headerColorProvider, final ICaptureTableSizingProvider captureProviderTableSizing) {
        //Do nothing use default
        return null;
    }


    @Override
    public TableCellRenderer buildRenderer(final JTable table, final ICaptureTableContext context, final ICaptureTableColorProvider colorProvider, final ICaptureTableColorProvider headerColorProvider, final ICaptureTableSizingProvider captureProviderTableSizing) {
        // Types are compared by identity, so only exactly String, Boolean, Double or Integer
        // match; any other class, including primitive class objects such as int.class, gets null.
        if (this.attribut.getDataType()==String.class) {
            return new CaptureTableEditorUtil.TableStringRenderer(context.getTableModelToDisplay(),captureProviderTableSizing,colorProvider);
        }
        if (this.attribut.getDataType()==Boolean.class) {
            return new CaptureTableEditorUtil.TableSelectionBoxRenderer(colorProvider);
        }
        if (this.attribut.getDataType()==Double.class) {
            return new CaptureTableEditorUtil.TableDoubleRenderer(context.getTableModelToDisplay(),captureProviderTableSizing,colorProvider);
        }
        if (this.attribut.getDataType()==Integer.class) {
            return new CaptureTableEditorUtil.TableIntegerRenderer(context.getTableModelToDisplay(),captureProviderTableSizing,colorProvider);
        }
        return null;
    }

    @Override
    public TableCellEditor buildEditor(final JTable table, final ICaptureTableContext context, final ICaptureTableColorProvider colorProvider, final ICaptureTableColorProvider headerColorProvider,final ICaptureTableSizingProvider captureProviderTableSizing) {
        // A non-editable attribute gets null whatever its type; an editable one gets a typed
        // editor built on the table context for String, Double and Integer, and null for Boolean
        // or any other type.
        if (this.attribut.isEditable()) {
            if (this.attribut.getDataType()==String.class) {
                return new CaptureTableEditorUtil.TableStringEditor(context);
            }
            if (this.attribut.getDataType()==Boolean.class) {
                return null;
            }
            if (this.attribut.getDataType()==Double.class) {
                return new CaptureTableEditorUtil.TableDoubleEditor(context);
            }
            if (this.attribut.getDataType()==Integer.class) {
                return new CaptureTableEditorUtil.TableIntegerEditor(context);
            }
        }
        return null;
    }


}
