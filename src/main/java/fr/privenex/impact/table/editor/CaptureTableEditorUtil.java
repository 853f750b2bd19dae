/*
 * Supplies the cell editors and renderers for the capture table's string, integer, double and
 * boolean columns. Each editor keeps its live text field, the edited row and the starting value in
 * one Struct, and getCellEditorValue reads the result back from that field. When the context's
 * mode node is true, editing ends on Enter or on focus loss. Otherwise a proxy field is published
 * on an EventBus topic, and a call to the proxy's setValue writes into the cell field and ends
 * editing. Renderers build a fresh field on each call, adjust the column's minimum width from the
 * sizing provider and the value's length, then let the color provider style the field.
 */
package fr.privenex.impact.table.editor;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.swing.checkbox.ImpactCheckBox;
import fr.pelnenia.impact.core.swing.textField.ImpactTextField;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.swing.ImpactActionMouseAdapter;
import fr.pelnenia.impact.swing.UiFactory;
import fr.privenex.impact.table.ICaptureTableColorProvider;
import fr.privenex.impact.table.ICaptureTableContext;
import fr.privenex.impact.table.ICaptureTableModel;
import fr.privenex.impact.table.ICaptureTableSizingProvider;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.ParseException;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;

import org.bushe.swing.event.EventBus;

public final class CaptureTableEditorUtil {
    /**
     * Holds only nested types, so it is never instantiated.
     */
    private CaptureTableEditorUtil() {

    }

    /**
     * Base for the capture table editors: it routes getCellEditorValue to the subclass's
     * getCellEditorValueInternal and holds the per-edit state that the listeners read.
     */
    public static abstract class ATableObjectEditor extends AbstractCellEditor implements TableCellEditor {

        /**
         * There is one Struct per editor instance, and every getTableCellEditorComponent call
         * overwrites it. Listeners read struct.ftfFileName when they fire, so they act on the
         * field stored by the most recent call, not necessarily the one they were added to.
         */
        public final Struct struct = new Struct();

        public final IRONode<Boolean> modePcNode;

        public ATableObjectEditor(ICaptureTableContext context) {
            // The node is read here once, but its value is checked at each edit start to choose
            // between focus-driven editing and EventBus-driven editing.
            modePcNode = context.getModePCNode();
        }

        @Override
        final public Object getCellEditorValue() {
            // Final, so every subclass delivers its value through getCellEditorValueInternal,
            // which JTable reads after stopCellEditing.
            return getCellEditorValueInternal();
        }

        public abstract Object getCellEditorValueInternal();

        final class Struct {
            /**
             * Value the cell held when editing began. The number editors return it when the text
             * does not parse, and TableStringEditor never sets it.
             */
            public Object mem;
            public int row;
            /**
             * Field created for the current edit; each getTableCellEditorComponent call replaces
             * it.
             */
            public ImpactTextField ftfFileName;

            public Struct() {
            }
        }
    }

    public static class TableStringEditor extends ATableObjectEditor {
        public TableStringEditor(ICaptureTableContext context) {
            super(context);
        }

        @Override
        public String getCellEditorValueInternal() {
            // Returns the raw text, so an empty field yields an empty string rather than null.
            return struct.ftfFileName.getText();
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            // Setup struct.ftfFileName
            struct.row = row;
            // A new field is built on every edit start, so the listeners added below never
            // accumulate on one component.
            struct.ftfFileName = UiFactory.createStringTextField(false);
            // The cast requires the cell value to be a String or null.
            struct.ftfFileName.setText((String) value);
            struct.ftfFileName.setFocused(true);

            struct.ftfFileName.requestFocusInWindow();

            // Enter commits the text and ends editing. A ParseException is rethrown unchecked.
            struct.ftfFileName.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    try {
                        struct.ftfFileName.commitEdit();
                        stopCellEditing();
                    } catch (ParseException e1) {
                        throw new RuntimeException(e1);
                    }
                }
            });

            //Listener sur le focus lost
            if (modePcNode.getValue()) {
                // In PC mode, leaving the field also commits and ends editing, so clicking
                // elsewhere keeps the typed text.
                struct.ftfFileName.addFocusListener(new FocusListener() {
                    @Override
                    public void focusGained(FocusEvent e) {
                    }

                    @Override
                    public void focusLost(FocusEvent e) {
                        try {
                            struct.ftfFileName.commitEdit();
                            stopCellEditing();
                        } catch (ParseException e1) {
                            throw new RuntimeException(e1);
                        }
                    }
                });

                // JTable only adds the returned field to the table after this method returns, so
                // the focus request is repeated once the current event has been handled.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        struct.ftfFileName.requestFocusInWindow();
                    }
                });
            }
            else {

                // Outside PC mode, this proxy is handed to the EventBus subscriber. Whatever the
                // subscriber passes to setValue becomes the cell text, is committed and ends
                // editing, and getValue reports the cell's current text.
                final ImpactTextField textFieldTmp = new ImpactTextField() {
                    @Override
                    public void setValue(Object value) {
                        struct.ftfFileName.setText((String) value);
                        try {
                            struct.ftfFileName.commitEdit();
                            stopCellEditing();
                        } catch (ParseException e1) {
                            throw new RuntimeException(e1);
                        }
                    }

                    @Override
                    public Object getValue() {
                        return struct.ftfFileName.getText();
                    }
                };
                // Clicking the cell field republishes the proxy, so the subscriber receives it
                // again during the same edit.
                struct.ftfFileName.addMouseListener(new ImpactActionMouseAdapter(struct.ftfFileName, new Runnable() {
                    @Override
                    public void run() {
                        EventBus.publish("KeyboardGlassPaneEnter", textFieldTmp);
                    }
                }));

                // Published once right away, so EventBus-driven editing starts without a click.
                EventBus.publish("KeyboardGlassPaneEnter", textFieldTmp);

            }

            return struct.ftfFileName;
        }
    }

    /**
     * Number editors: the subclass supplies the visible cell field through buildComponent and a
     * separate proxy through buildNumberImpactTextField, whose precision and editor kind drive
     * EventBus-driven editing.
     */
    public static abstract class ATableNumberEditor extends ATableObjectEditor {

        public ATableNumberEditor(ICaptureTableContext context) {
            super(context);
        }

        public abstract NumberImpactTextField<?> buildNumberImpactTextField();

        @Override
        public Component getTableCellEditorComponent(JTable table, final Object value, boolean isSelected, int row, int column) {
            // Setup struct.ftfFileName
            struct.row = row;
            // Kept so that an unparseable entry can fall back to the value the cell had when
            // editing began.
            struct.mem = value;

            struct.ftfFileName = buildComponent();
            // Uses the table's font so the editor text looks like the rendered cell.
            struct.ftfFileName.setFont(table.getFont());

            struct.ftfFileName.setValue(value);
            struct.ftfFileName.setFocused(true);

            // On Enter, a valid entry is committed and editing stops. A ParseException restores
            // the starting value and cancels instead, and cancelling leaves the model's value
            // untouched.
            struct.ftfFileName.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    try {
                        struct.ftfFileName.commitEdit();
                        stopCellEditing();
                    } catch (ParseException e1) {
                        struct.ftfFileName.setValue(value);
                        cancelCellEditing();
                    }
                }
            });

            //Listener sur le focus lost
            if (modePcNode.getValue()) {
                // Made focusable and asked for focus so that typing goes straight to the field.
                // The request is repeated later, once the field is in the table.
                struct.ftfFileName.setFocusable(true);
                struct.ftfFileName.requestFocusInWindow();

                // Focus loss behaves like Enter, including restoring the starting value and
                // cancelling on a ParseException.
                struct.ftfFileName.addFocusListener(new FocusListener() {
                    @Override
                    public void focusGained(FocusEvent e) {
                    }

                    @Override
                    public void focusLost(FocusEvent e) {
                        try {
                            struct.ftfFileName.commitEdit();
                            stopCellEditing();
                        } catch (ParseException e1) {
                            struct.ftfFileName.setValue(value);
                            cancelCellEditing();
                        }
                    }
                });

                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        struct.ftfFileName.requestFocusInWindow();
                    }
                });
            }
            else {

                // The proxy supplies the precision and editor kind, and its setValue writes into
                // the cell field.
                final NumberImpactTextField<?> textFieldTmp = buildNumberImpactTextField();

                Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        // Sets the slider panel's precision from the proxy before any topic is
                        // published. Only SLIDER and KEYPAD publish a topic; any other editor kind
                        // publishes nothing but still sets the precision.
                        GekkoUtil.getFrame().getUiSliderPanel().setPrecision(textFieldTmp.getPrecision());
                        switch (textFieldTmp.getEditor()) {
                            case SLIDER:
                                EventBus.publish("SliderGlassPaneEnter", textFieldTmp);
                                break;
                            case KEYPAD:
                                EventBus.publish("NumericPadGlassPaneEnter", textFieldTmp);
                                break;
                        }
                    }
                };

                // The same runnable runs on each click, so the topic can be republished during the
                // edit, and it also runs once immediately.
                struct.ftfFileName.addMouseListener(new ImpactActionMouseAdapter(struct.ftfFileName, run));

                run.run();
            }

            return struct.ftfFileName;
        }

        public abstract NumberImpactTextField<?> buildComponent();
    }

    public static class TableDoubleEditor extends ATableNumberEditor {

        public TableDoubleEditor(ICaptureTableContext context) {
            super(context);
        }

        @Override
        public NumberImpactTextField<?> buildComponent() {
            // Editing field with a 2-pixel matte border in each of the two colors passed to
            // createDoubleTextField. TableDoubleRenderer builds the same field.
            NumberImpactTextField<Double> edit = UiFactory.createDoubleTextField(
                    false,
                    BorderFactory.createCompoundBorder(
                            BorderFactory.createMatteBorder(2, 2, 2, 2, UiColorFactory.BORDER2_CHECK_COMBO_BOX),
                            BorderFactory.createEmptyBorder()
                    )
                    ,
                    BorderFactory.createCompoundBorder(
                            BorderFactory.createMatteBorder(2, 2, 2, 2, UiColorFactory.BORDER1_CHECK_COMBO_BOX_ENABLED),
                            BorderFactory.createEmptyBorder()
                    )
            );
            return edit;
        }

        @Override
        public Object getCellEditorValueInternal() {
            try {
                // Parses the cell text. Any failure, such as "abc" or an empty field, returns
                // struct.mem, the value the cell had when editing began.
                return Double.parseDouble(struct.ftfFileName.getText());
            } catch (Exception e) {
                return struct.mem;
            }
        }

        @Override
        public NumberImpactTextField<?> buildNumberImpactTextField() {
            // Proxy typed as Double, using the localized "0.#" pattern, which shows at most one
            // fractional digit. Both setValue and getValue go straight to the cell field.
            return new NumberImpactTextField<Double>(Double.class, GekkoUtil.getApplication().getLangManager().createLocalizedDecimalFormat("0.#")) {
                @Override
                public void setValue(Object value) {
                    struct.ftfFileName.setValue(value);
                    try {
                        struct.ftfFileName.commitEdit();
                        // While the slider panel is open, each value is committed but editing
                        // continues, so repeated slider updates land in the same edit. Once the
                        // panel is closed, editing ends at once.
                        if (!GekkoUtil.getFrame().getUiSliderPanel().isOpen()) {
                            stopCellEditing();
                        }
                    } catch (ParseException e1) {
                        throw new RuntimeException(e1);
                    }
                }

                @Override
                public Object getValue() {
                    return struct.ftfFileName.getValue();
                }
            };
        }
    }

    /**
     * Same flow as TableDoubleEditor, but for Integer values.
     */
    public static class TableIntegerEditor extends ATableNumberEditor {

        public TableIntegerEditor(ICaptureTableContext context) {
            super(context);
        }

        @Override
        public NumberImpactTextField<?> buildComponent() {
            return UiFactory.createIntegerTextField(false);
        }

        @Override
        public Integer getCellEditorValueInternal() {
            try {
                // Integer.parseInt rejects decimals as well as non-numbers, so "3.5" returns the
                // starting value. The cast holds only if struct.mem is an Integer or null.
                return Integer.parseInt(struct.ftfFileName.getText());
            } catch (Exception e) {
                return (Integer) struct.mem;
            }
        }

        @Override
        public NumberImpactTextField<?> buildNumberImpactTextField() {
            // Integer proxy that still uses the "0.#" pattern. Its setValue follows the same
            // slider-open rule as the double proxy.
            return new NumberImpactTextField<Integer>(Integer.class, GekkoUtil.getApplication().getLangManager().createLocalizedDecimalFormat("0.#")) {
                @Override
                public void setValue(Object value) {
                    struct.ftfFileName.setValue(value);
                    try {
                        struct.ftfFileName.commitEdit();
                        if (!GekkoUtil.getFrame().getUiSliderPanel().isOpen()) {
                            stopCellEditing();
                        }
                    } catch (ParseException e1) {
                        throw new RuntimeException(e1);
                    }
                }

                @Override
                public Object getValue() {
                    return struct.ftfFileName.getValue();
                }
            };
        }
    }

    /**
     * Number renderers: each call builds a fresh field, brings the column's minimum width in line
     * with the sizing provider, and lets the color provider style the result.
     */
    public static abstract class ATableNumberRenderer extends DefaultTableCellRenderer {

        public final ICaptureTableModel tableModel;
        public final ICaptureTableSizingProvider tableSizingProvider;
        public final ICaptureTableColorProvider tableColorProvider;

        public ATableNumberRenderer(ICaptureTableModel tableModel, ICaptureTableSizingProvider tableSizingProvider, ICaptureTableColorProvider tableColorProvider) {
            this.tableModel = tableModel;
            this.tableSizingProvider = tableSizingProvider;
            this.tableColorProvider = tableColorProvider;
        }

        public abstract NumberImpactTextField<?> buildComponent();

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // Built on every render call rather than reused.
            ImpactTextField ftfFileName = buildComponent();

            ftfFileName.setValue(value);
            ftfFileName.setFont(table.getFont());

            final String id = tableModel.getColumnId(column);

            // The size the provider gives for this column id (the localized label is passed as
            // well) replaces the column's minimum width whenever the two differ.
            int size = tableSizingProvider.getSizeColumn(id, tableModel.getCaptureAttribut(column).getLocalizedLabel());
            int sizeTest = table.getColumnModel().getColumn(column).getMinWidth();
            if (size != sizeTest) {
                table.getColumnModel().getColumn(column).setMinWidth(size);
            }

            // A number can only widen the column, at 9 pixels per character of toString. For
            // example, 12345.5 gives 7 × 9 = 63, which is applied and reported to the sizing
            // provider only when it exceeds the current minimum.
            if (value != null && value instanceof Number) {
                Number val = (Number) value;

                sizeTest = table.getColumnModel().getColumn(column).getMinWidth();

                int newSizeTest = val.toString().length() * 9;
                if (newSizeTest > sizeTest) {
                    table.getColumnModel().getColumn(column).setMinWidth(newSizeTest);
                    tableSizingProvider.setSizeColumn(id, newSizeTest);
                }
            }

            // The color provider returns the component actually displayed, given the selection
            // state, row and column.
            return tableColorProvider.colorComponent(ftfFileName, isSelected, row, column);
        }
    }

    public static class TableIntegerRenderer extends ATableNumberRenderer {

        public TableIntegerRenderer(ICaptureTableModel tableModel, ICaptureTableSizingProvider tableSizingProvider, ICaptureTableColorProvider tableColorProvider) {
            super(tableModel, tableSizingProvider, tableColorProvider);
        }

        @Override
        public NumberImpactTextField<?> buildComponent() {
            return UiFactory.createIntegerTextField();
        }
    }

    public static class TableDoubleRenderer extends ATableNumberRenderer {
        public TableDoubleRenderer(ICaptureTableModel tableModel, ICaptureTableSizingProvider tableSizingProvider, ICaptureTableColorProvider tableColorProvider) {
            super(tableModel,tableSizingProvider,tableColorProvider);
        }

        @Override
        public NumberImpactTextField<?> buildComponent() {
            // Same bordered field as TableDoubleEditor.buildComponent.
            return UiFactory.createDoubleTextField(
                    false,
                    BorderFactory.createCompoundBorder(
                            BorderFactory.createMatteBorder(2, 2, 2, 2, UiColorFactory.BORDER2_CHECK_COMBO_BOX),
                            BorderFactory.createEmptyBorder()
                    )
                    ,
                    BorderFactory.createCompoundBorder(
                            BorderFactory.createMatteBorder(2, 2, 2, 2, UiColorFactory.BORDER1_CHECK_COMBO_BOX_ENABLED),
                            BorderFactory.createEmptyBorder()
                    )
            );
        }
    }

    /**
     * Same sizing and styling flow as ATableNumberRenderer, applied to text cells.
     */
    public static class TableStringRenderer extends DefaultTableCellRenderer {

        public final ICaptureTableModel tableModel;
        public final ICaptureTableSizingProvider tableSizingProvider;
        public final ICaptureTableColorProvider tableColorProvider;

        public TableStringRenderer(ICaptureTableModel tableModel, ICaptureTableSizingProvider tableSizingProvider, ICaptureTableColorProvider tableColorProvider) {
            this.tableModel = tableModel;
            this.tableSizingProvider = tableSizingProvider;
            this.tableColorProvider = tableColorProvider;
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            JFormattedTextField ftfFileName = UiFactory.createStringTextField();
            ftfFileName.setValue(value);

            final String id = tableModel.getColumnId(column);

            // Set the size of the column with save
            int size = tableSizingProvider.getSizeColumn(id, tableModel.getCaptureAttribut(column).getLocalizedLabel());
            int sizeTest = table.getColumnModel().getColumn(column).getMinWidth();
            if (size != sizeTest) {
                table.getColumnModel().getColumn(column).setMinWidth(size);
            }

            if (value != null) {
                // Any non-null value must be a String, or the cast throws ClassCastException. For
                // example, "Sample" gives 6 × 9 = 54 pixels, applied only when above the current
                // minimum.
                String val = (String) value;

                sizeTest = table.getColumnModel().getColumn(column).getMinWidth();
                int newSizeTest = val.toString().length() * 9;
                if (newSizeTest > sizeTest) {
                    table.getColumnModel().getColumn(column).setMinWidth(newSizeTest);
                    tableSizingProvider.setSizeColumn(id, newSizeTest);
                }
            }

            return tableColorProvider.colorComponent(ftfFileName, isSelected, row, column);
        }
    }

    /**
     * Displays a boolean cell as a checkbox with an empty label.
     */
    public static class TableSelectionBoxRenderer extends DefaultTableCellRenderer {

        public final ICaptureTableColorProvider tableColorProvider;

        public TableSelectionBoxRenderer(ICaptureTableColorProvider tableColorProvider) {
            this.setHorizontalAlignment(SwingConstants.CENTER);
            this.tableColorProvider = tableColorProvider;
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            ImpactCheckBox checkBox = UiFactory.createCheckBox("", false);
            // Ticked only for Boolean true. Null or any non-Boolean value renders unticked.
            if (value instanceof Boolean) {
                checkBox.setSelected((boolean) value);
            }

            return tableColorProvider.colorComponent(checkBox, isSelected, row, column);
        }
    }

}
