/*
 * Selection column editor: cell clicks toggle the selection of lines through the context's line
 * accessor, a header click sets every row to one state, and the header shows a check box that is
 * checked only when all rows are selected. One ImpactCheckBox is shared between the header click
 * handler and the header renderer, so its state is both what is drawn and the starting point of
 * the next header toggle. Each change ends with notifyBoxedChanged on the selection context.
 */
package fr.privenex.impact.table.editor;

import fr.pelnenia.impact.core.swing.checkbox.ImpactCheckBox;
import fr.pelnenia.impact.swing.UiFactory;
import fr.privenex.impact.table.ICaptureLineSelected;
import fr.privenex.impact.table.ICaptureTableColorProvider;
import fr.privenex.impact.table.ICaptureTableContext;
import fr.privenex.impact.table.ICaptureTableSizingProvider;
import fr.privenex.impact.table.attribut.ICaptureAttribut;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class CaptureTableEditorSelection extends CaptureTableEditorBasic {


    /**
     * Shared with SelectionHeaderRenderer, which overwrites its state on each paint.
     */
    private final ImpactCheckBox component;

    public CaptureTableEditorSelection(final ICaptureAttribut attribut) {
        super(attribut);
        this.component= UiFactory.createCheckBox("",false);
        this.component.setOpaque(true);
        this.component.setSelected(false);
    }

    @Override
    public void action(final ICaptureTableContext context, final int rawNumber, final int columnIndex,
            final int[] lineArray) {
        final ICaptureLineSelected selectable = (ICaptureLineSelected) context.getTableSelectionContext().getLineSelectedNode().getValue();
        // A null lineArray changes nothing and sends no notification.
        if (lineArray!=null) {
        //CLICKED manage one box
        boolean oneLineSelected=false;
        // Checks whether any clicked row holds a line that is in the current selected-line set;
        // lineArray holds row indexes.
        for (int lineIndex = 0; lineIndex < lineArray.length; lineIndex++) {
            if (selectable.getAllSelectedLines()
                    .contains(context.getLineAccessor().getCaptureLines(lineArray[lineIndex]).getCaptureLine())) {
                oneLineSelected=true;
                break;
            }
        }
        if (oneLineSelected) {
            // The new state is the inverse of the first selected line's state and is applied to
            // every selected line, so the whole selection moves together: if the first is checked,
            // all become unchecked.
            Boolean isSelected=null;
            for (final Object captureLine:selectable.getAllSelectedLines()) {
                final int rowIndex =context.getLineAccessor().getCaptureRowIndex(captureLine);
                if (isSelected==null) {
                    isSelected=!context.getLineAccessor().isSelected(rowIndex);
                }
                 context.getLineAccessor().setSelected(rowIndex,isSelected);
            }
        } else {
            // Otherwise only the clicked rows change, all to the inverse of the first one: for
            // rows {4, 7} with row 4 checked, both end unchecked.
            Boolean isSelected=null;
            for (int lineIndex = 0; lineIndex < lineArray.length; lineIndex++) {
                final boolean selected= context.getLineAccessor().isSelected(lineArray[lineIndex]);
                if (isSelected==null) {
                    isSelected=!selected;
                }
                context.getLineAccessor().setSelected(lineArray[lineIndex],isSelected);
            }
        }

        context.getTableSelectionContext().notifyBoxedChanged();
       }
    }

    @Override
    public void actionHeader(final ICaptureTableContext context) {

        // Flips the shared box, then copies its new state to every row from 0 to getCountLines() -
        // 1.
        this.component.setSelected(!this.component.isSelected());
        for (int rawNumber = 0; rawNumber < context.getLineAccessor().getCountLines(); rawNumber++) {
            context.getLineAccessor().setSelected(rawNumber, this.component.isSelected());
        }

        context.getTableSelectionContext().notifyBoxedChanged();
    }

    @Override
    public TableCellRenderer buildHeaderRenderer(final JTable table, final ICaptureTableContext context, final ICaptureTableColorProvider colorProvider, final ICaptureTableColorProvider headerColorProvider, final ICaptureTableSizingProvider captureProviderTableSizing) {
        // Caps this column's width at 36 under the attribute id; the renderer applies the cap on
        // each paint.
        captureProviderTableSizing.setSizeMax(getAttribut().getIdentifiant(),36);
        return new SelectionHeaderRenderer(this.component,context, getAttribut(), headerColorProvider, captureProviderTableSizing);
    }

    public static class SelectionHeaderRenderer extends JCheckBox implements TableCellRenderer {

        private final ImpactCheckBox component;
        private final ICaptureTableColorProvider providerTableColor;
        private final ICaptureTableSizingProvider captureProviderTableSizing;
        private final  ICaptureAttribut attribut;
        private final ICaptureTableContext tableContext;

        public SelectionHeaderRenderer(final ImpactCheckBox component, final ICaptureTableContext tableContext,final  ICaptureAttribut attribut, final ICaptureTableColorProvider providerTableColor, final ICaptureTableSizingProvider  captureProviderTableSizing) {
            super();
            this.component= component;
            this.tableContext=tableContext;
            this.attribut=attribut;
            this.providerTableColor= providerTableColor;
            this.captureProviderTableSizing=captureProviderTableSizing;
        }

        @Override
        public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
                final boolean hasFocus, final int row, final int column) {
            // Paints the shared component rather than this renderer, and reapplies the width cap
            // every time the header is drawn.
            this.providerTableColor.colorComponent(this.component, isSelected, row, column);
            if(this.captureProviderTableSizing.hasSizeMax(this.attribut.getIdentifiant())) {
                table.getColumnModel().getColumn(column)
                .setMaxWidth(this.captureProviderTableSizing.getSizeMax(this.attribut.getIdentifiant()));
            }
            // Checked only when every row is selected; with zero rows the loop never runs and the
            // box stays unchecked.
            boolean isSelect=false;
            for (int rawNumber = 0; rawNumber < this.tableContext.getLineAccessor().getCountLines(); rawNumber++) {
                isSelect=true;
                if (!this.tableContext.getLineAccessor().isSelected(rawNumber)) {
                    isSelect=false;
                    break;
                }
            }
            this.component.setSelected(isSelect);
            return this.component;
        }

    }
}
