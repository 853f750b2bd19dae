/*
 * Shows one row per probe channel with its amplitude coefficient in decibels and a check cell that
 * the user toggles by clicking, keeping the select-all checkbox and the validate button in step
 * with those cells. initIHM must run before setCoeffs: it creates the scroll pane and the
 * checkbox, and setCoeffs later builds the table and installs it with setView. Each ChannelState
 * in column 2 is changed in place and written back to the model, which fires the model listener
 * that calls switchButtonFromModel. Mouse presses, drags and releases on the table are also passed
 * to the scroll pane's custom listener.
 */
package fr.pelnenia.impact.gui.prepverif.sonde;

import fr.pelnenia.impact.core.swing.panel.JSliderLayeredPane;
import fr.pelnenia.impact.core.swing.table.JSliderTable;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.renderer.ImpactTableBooleanCellRenderer;
import fr.pelnenia.impact.gui.tools.EmptyImpactPopupCancelValid;
import fr.pelnenia.impact.presenter.tools.MeasureNPoints.EnumMeasureMode;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

public final class UiEquilibragePopupInfo extends EmptyImpactPopupCancelValid {

    /**
     * Column index of the ChannelState cells, read by the renderer, the click toggle and both
     * model scans; switchAllActivations uses the literal 2 for the same column.
     */
    private static final int elementColumnNumber = 2;

    /**
     * Created lazily by getScrollPane during initIHM, before any table exists; setCoeffs reads
     * this field directly, so it fails if initIHM has not run.
     */
    private JSliderLayeredPane<JSliderTable> scrollPane;
    /**
     * Null until setCoeffs runs, and replaced by a new MyJTable on each call; onCheckboxClick and
     * setActivatedElement cast it, so they need setCoeffs first.
     */
    private JSliderTable table;
    private JButton btnDeactivateAll, btnActivateAll;
    /**
     * Shared by the column titles and by the renderer's header check, which must resolve the same
     * key to the same text.
     */
    private final static IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();
    /**
     * Rebuilt on each setCoeffs call and attached only to that call's table model.
     */
    private TableModelListener tableModelListener;
    private JCheckBox selectAllCheckbox;

    /**
     * Constructor of UiEquilibragePopupInfo class
     */
    public UiEquilibragePopupInfo() {
        super(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Probe.Interior.AmplitudeBalancing.LBL_CHANNEL_STATUS));
    }

    @Override
    public void initIHM() {
        super.initIHM();
        initComponents();
    }

    /**
     * Fill the table with the coefficient (in dB) and the state of each channel.<br/>
     * <b>Hypothesis : </b>size of the list is equal to number of channels.
     * 
     * @param list list of coefficients
     * @param listDefective list of index of channels with anomalies
     * @param listDeactivated list of deactivated channels
     * @param mode depends on {@link EnumMeasureMode}
     */
    public void setCoeffs(final List<Double> list, final List<Integer> listDefective, final List<Integer> listDeactivated, final EnumMeasureMode mode) {
        // creation of the table
        final String[] colNames = new String[] {
                UiEquilibragePopupInfo.resourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.Interior.AmplitudeBalancing.TBLTITLE_CHANNEL),
                UiEquilibragePopupInfo.resourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.Interior.AmplitudeBalancing.TBLTITLE_COEFF),
                UiEquilibragePopupInfo.resourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.Interior.AmplitudeBalancing.TBLTITLE_ACTIVED) };
        // A null coefficient list gives an empty table, and with zero rows the loop never reads
        // the defective or deactivated lists.
        final Object[][] data = new Object[list != null ? list.size() : 0][];
        ChannelState cs;
        // "#.##" keeps at most two decimals and drops trailing zeros, so 1.0 gives "0" and 0.5
        // gives "-6.02".
        final DecimalFormat df = new DecimalFormat("#.##");
        double r;
        String s;
        for (int i = 0; i < data.length; i++) {
            // The defective and deactivated lists hold 0-based row indices, matched against the
            // autoboxed i.
            cs = new ChannelState(listDefective.contains(i), listDeactivated.contains(i));
            // Amplitude ratio to decibels: for 2.0, 20 * log10(2.0) ≈ 6.0206, shown as "6.02".
            r = 20 * Math.log10(list.get(i));
            s = df.format(r);
            // A zero coefficient gives log10(0) = negative infinity, which is shown as "NA"
            // instead of the formatted infinity.
            if (Double.isInfinite(r)) {
                s = "NA";
            }
            // Row 0 shows channel "1": the number is 1-based for display, while every index used
            // elsewhere stays 0-based.
            data[i] = new Object[] { String.valueOf(i + 1), s, cs };
        }
        // Replaces any earlier table; the listener from an earlier call stays on the earlier
        // model.
        this.table = new MyJTable(data, colNames);

        final DefaultTableCellRenderer dtcr = new DefaultTableCellRenderer();
        dtcr.setHorizontalAlignment(SwingConstants.CENTER);

        // JTable uses the localized header text as the column identifier, so columns are looked up
        // by their titles.
        this.table.getColumn(UiEquilibragePopupInfo.resourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.Interior.AmplitudeBalancing.TBLTITLE_CHANNEL)).setCellRenderer(dtcr);
        this.table.getColumn(UiEquilibragePopupInfo.resourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.Interior.AmplitudeBalancing.TBLTITLE_COEFF)).setCellRenderer(dtcr);
        // MyJTable reports ChannelState as the class of column 2, so this default renderer is
        // picked there; the mode decides whether success and failure colors are drawn.
        this.table.setDefaultRenderer(ChannelState.class, new MyBooleanTableRender(mode));
        this.table.setRowSelectionAllowed(false);
        this.table.setColumnSelectionAllowed(false);
        this.table.getColumnModel().getColumn(UiEquilibragePopupInfo.elementColumnNumber).setWidth(20);
        this.table.setRowHeight(40);
        this.table.getTableHeader().setReorderingAllowed(false);
        this.table.setFont(new Font(Font.DIALOG, Font.BOLD, 14));
        this.table.getTableHeader().setFont(new Font(Font.DIALOG, Font.BOLD, 14));

        // listener if we check or uncheck in order to enable the validate button
        this.tableModelListener = new TableModelListener() {
            @Override
            public void tableChanged(final TableModelEvent e) {
                final TableModel tableModel = (TableModel) e.getSource();
                switchButtonFromModel(tableModel);
            }
        };

        // Drag and release go to the scroll pane's custom listener. Together with the press that
        // MyJTable.processMouseEvent forwards, the pane receives the whole press-drag-release
        // sequence.
        final MouseAdapter dragAdapter = new MouseAdapter() {
            @Override
            public void mouseDragged(final MouseEvent e) {
                UiEquilibragePopupInfo.this.scrollPane.getPane().getCustomMouseListener().mouseDragged(e);
            }

            @Override
            public void mouseReleased(final MouseEvent e) {
                UiEquilibragePopupInfo.this.scrollPane.getPane().getCustomMouseListener().mouseReleased(e);
            }
        };
        this.table.addMouseMotionListener(dragAdapter);
        this.table.addMouseListener(dragAdapter);

        // Initial sync runs before the listener is attached, because building the model notifies
        // nobody; if every channel arrives deactivated, validate starts disabled.
        this.switchButtonFromModel(this.table.getModel());
        this.table.getModel().addTableModelListener(this.tableModelListener);

        // Requires initIHM to have created scrollPane, since the field is used here without its
        // getter.
        this.scrollPane.setView(this.table);
        this.repaint();
    }

    /**
     * Initializes the different components of the popup and positions them.
     */
    private void initComponents() {
        this.getContentPanel().setBorder(new EmptyBorder(10, 10, 10, 10));
        this.getContentPanel().setLayout(new BorderLayout(0, 5));
        // getScrollPane wraps the table field, which is still null at this point; setCoeffs
        // supplies the real view later.
        this.getContentPanel().add(this.getScrollPane(), BorderLayout.CENTER);
        this.getContentPanel().add(this.getSelectAllCheckbox(), BorderLayout.PAGE_END);
        this.getContentPanel().setPreferredSize(new Dimension(200, 500));
    }

    /**
     * @return the scroll pane
     */
    public JSliderLayeredPane<JSliderTable> getScrollPane() {
        // The first call normally comes from initComponents, so the pane is built around a null
        // table.
        if (this.scrollPane == null) {
            this.scrollPane = new JSliderLayeredPane<JSliderTable>(this.table);
        }
        return this.scrollPane;
    }

    /**
     * If all are selected, select the checkboxAll and unselect it else.
     * The validate button is enabled only if at least one channel is activated.
     * 
     * @param tableModel
     */
    private void switchButtonFromModel(final TableModel tableModel) {
        // The checkbox is derived, not stored: it is selected exactly when no row is deactivated.
        if (this.isAllActivated(tableModel)) {
            this.getSelectAllCheckbox().setSelected(true);
        } else {
            this.getSelectAllCheckbox().setSelected(false);
        }
        // allEvents stays true only if every row is deactivated. Example: states {off, on, off}
        // make it false and enable validate. With zero rows it stays true, so validate is disabled
        // while the checkbox is selected.
        boolean allEvents = true;
        for (int i = 0; i < tableModel.getRowCount(); i++) {
            if (!((ChannelState) tableModel.getValueAt(i, UiEquilibragePopupInfo.elementColumnNumber)).isDeactivated) {
                allEvents = false;
            }
        }
        this.getBtnValider().setEnabled(!allEvents);
    }

    /**
     * @return the btnDeactivateAll widget
     */
    public JButton getBtnDeactivateAll() {
        if (this.btnDeactivateAll == null) {
            this.btnDeactivateAll = UiButtonFactory.createImpactButton(
                    new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Probe.Interior.AmplitudeBalancing.BTN_DEACTIVATE_ALL));
        }
        return this.btnDeactivateAll;
    }

    /**
     * @return the btnActivateAll widget
     */
    public JButton getBtnActivateAll() {
        if (this.btnActivateAll == null) {
            this.btnActivateAll = UiButtonFactory.createImpactButton(
                    new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Equipment.Probe.Interior.AmplitudeBalancing.BTN_ACTIVATE_ALL));
        }
        return this.btnActivateAll;
    }

    /**
     * @return the selectAllCheckbox widget
     */
    public JCheckBox getSelectAllCheckbox() {
        if (this.selectAllCheckbox == null) {
            this.selectAllCheckbox = UiFactory.createCheckBox(
                    new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Generic.LBL_SELECT_ALL));
        }
        return this.selectAllCheckbox;
    }
    
    /**
     * If every channel is active, this deactivates them all; otherwise it activates them all. It
     * casts the table, so setCoeffs must have run.
     */
    public void onCheckboxClick() {
        ((MyJTable) this.table).switchAllActivations(!this.isAllActivated(table.getModel()));
    }

    /**
     * Returns true if all are actived
     * 
     * @param tableModel
     * @return boolean
     */
    public boolean isAllActivated(final TableModel tableModel) {
        // Returns true for an empty model, because the loop never runs.
        boolean allEvents = true;
        for (int i = 0; i < tableModel.getRowCount(); i++) {
            if (((ChannelState) tableModel.getValueAt(i, UiEquilibragePopupInfo.elementColumnNumber)).isDeactivated) {
                allEvents = false;
            }
        }
        return allEvents;
    }

    /**
     * Activates or deactivates the given channel in the table.
     * 
     * @param channel
     * @param select
     */
    public void setActivatedElement(final int channel, final boolean select) {
        // channel is the 0-based row index, not the displayed number: row 0 is shown as "1".
        final MyJTable myJTable = (MyJTable) this.table;
        final ChannelState channelState = (ChannelState) myJTable.getModel().getValueAt(channel, UiEquilibragePopupInfo.elementColumnNumber);
        // The shared ChannelState is changed in place; writing the same object back fires the
        // model event that refreshes the buttons.
        channelState.isDeactivated = !select;
        myJTable.setValueAt(channelState, channel, UiEquilibragePopupInfo.elementColumnNumber);
    }

    /*************************************************************************/
    /************************** Inner Classes ********************************/
    /*************************************************************************/

    /*******************************************************************/
    /**********************        MyJTable       **********************/
    /*******************************************************************/
    /**
     * Table of the coeffs with the channels checked or not.
     */
    public class MyJTable extends JSliderTable {
        /**
         * Set true only while handling a left-button release over a row, and reset by the next
         * left-button event over a row.
         */
        public boolean pressed;
        /**
         * Row of the last toggle, -1 until the first one; it is only used in the log message.
         */
        public int currSRow = -1;

        public MyJTable() {
        }

        public MyJTable(final Object[][] rowData, final String[] columnNames) {
            super(rowData, columnNames);
        }

        @Override
        public Class<?> getColumnClass(final int c) {
            // Reporting ChannelState here is what makes the class-keyed default renderer apply to
            // column 2.
            return (c == UiEquilibragePopupInfo.elementColumnNumber) ? ChannelState.class : super.getColumnClass(c);
        }

        @Override
        public boolean isCellEditable(final int row, final int column) {
            // No cell ever enters editing; the activation cell is toggled by processMouseEvent
            // instead.
            return false;
        }

        @Override
        public void processMouseEvent(final MouseEvent e) {
            // Enter and exit events only update the pane's hover flag and return early, so neither
            // super nor any registered mouse listener sees them.
            if (e.getID() == MouseEvent.MOUSE_ENTERED) {
                UiEquilibragePopupInfo.this.getScrollPane().setMouseEntered(true);
                return;
            } else if (e.getID() == MouseEvent.MOUSE_EXITED) {
                UiEquilibragePopupInfo.this.getScrollPane().setMouseEntered(false);
                return;
            }

            // Presses go only to the pane's custom listener and return, so dragAdapter receives
            // drags and releases but no presses.
            if (e.getID() == MouseEvent.MOUSE_PRESSED) {
                UiEquilibragePopupInfo.this.getScrollPane().getPane().getCustomMouseListener().mousePressed(e);
                return;
            }

            // rowAtPoint returns -1 below the last row, so releases there toggle nothing.
            final int currRow = this.rowAtPoint(e.getPoint());
            final int currColumn = this.columnAtPoint(e.getPoint());
            if (SwingUtilities.isLeftMouseButton(e) && currRow != -1) {
                // Clicks also arrive here, with a different event id, so they set pressed back to
                // false; only releases toggle.
                this.pressed = (e.getID() == MouseEvent.MOUSE_RELEASED);

                if (this.pressed) {
                    if (currColumn == UiEquilibragePopupInfo.elementColumnNumber) {
                        this.currSRow = currRow;
                        ChannelState value = (ChannelState) super.getModel().getValueAt(currRow, currColumn);
                        // Example: releasing on an active cell sets isDeactivated to true and logs
                        // the unselection message with the row index.
                        value.isDeactivated = !value.isDeactivated;
                        if (value.isDeactivated) {
                            Logger.getLogger(null).info("COMMAND Equipment_ProbePA_AmplitudeBalancing_Info_element_Unselection " + Integer.class.getName() + " " + this.currSRow + " TIME " + System.currentTimeMillis());
                        } else {
                            Logger.getLogger(null).info("COMMAND Equipment_ProbePA_AmplitudeBalancing_Info_Element_Selection " + Integer.class.getName() + " " + this.currSRow + " TIME " + System.currentTimeMillis());
                        }
                        // Writing the same object back fires the model event that reaches
                        // switchButtonFromModel.
                        super.getModel().setValueAt(value, currRow, currColumn);
                    }
                }
            }
            // Release and click events still reach super, which is how dragAdapter.mouseReleased
            // gets called.
            super.processMouseEvent(e);
        }

        /**
         * Activate or deactivate all channels.
         *
         * @param activate activate or not
         */
        public void switchAllActivations(final boolean activate) {
            // Every row write fires its own model event, so switchButtonFromModel runs once per
            // row.
            final int rowCount = this.getRowCount();
            for (int row = 0; row < rowCount; row++) {
                ChannelState value = (ChannelState) super.getModel().getValueAt(row, 2);
                value.isDeactivated = !activate;
                super.getModel().setValueAt(value, row, 2);
            }
        }

    }

    /*******************************************************************/
    /********************        ChannelState       ********************/
    /*******************************************************************/
    /**
     * Channel state (deactivated or not).
     */
    public class ChannelState {
        /**
         * Set only at construction from the defective list; it only changes the background color
         * the renderer chooses.
         */
        public boolean isDefective;
        /**
         * True shows an unchecked cell; clicks, switchAllActivations and setActivatedElement flip
         * it.
         */
        public boolean isDeactivated;

        public ChannelState(final boolean isDefective, final boolean isDeactivated) {
            this.isDefective = isDefective;
            this.isDeactivated = isDeactivated;
        }

    }

    /*******************************************************************/
    /******************        MyBooleanTableRender       **************/
    /*******************************************************************/
    /**
     * TableCellRenderer pour les boolean.
     */
    public static class MyBooleanTableRender extends ImpactTableBooleanCellRenderer {

        /**
         * Null when this renderer is built through the two-argument constructor; null never equals
         * SelectOneOrManyEcho, so the colored branch applies.
         */
        private EnumMeasureMode enumMeasureMode;

        /**
         * Constructor of MyBooleanTableRender Class.
         *
         * @param text label for the check box
         * @param horizontalCentered set to true if the check box is centered
         */
        public MyBooleanTableRender(final String text, final boolean horizontalCentered) {
            // After the parent setup, the four check icons are replaced by themed step icons for
            // the unchecked, checked, disabled and disabled-checked states.
            super(text, horizontalCentered);

            // custom icon depending on the theme
            this.setIcon(ResourceService.getDefault().getIconFor("iconEtapeActive.png", true));
            this.setSelectedIcon(ResourceService.getDefault().getIconFor("iconEtapeValid.png", true));
            this.setDisabledIcon(ResourceService.getDefault().getIconFor("iconEtapeActiveDisabled.png", true));
            this.setDisabledSelectedIcon(ResourceService.getDefault().getIconFor("iconEtapeValidDisabled.png", true));
        }

        /**
         * Constructor of MyBooleanTableRender Class.
         *
         * @param enumMeasureMode Mode de mesure
         */
        public MyBooleanTableRender(final EnumMeasureMode enumMeasureMode) {
            // The check box gets no text and is centered horizontally.
            this("", true);
            this.enumMeasureMode = enumMeasureMode;
        }

        @Override
        public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
            final ChannelState state = (ChannelState) value;
            // The parent receives true for an active channel, so a checked box means active.
            final Component comp = super.getTableCellRendererComponent(table, !state.isDeactivated, isSelected, hasFocus, row, column);

            // If it is the activation column
            if (table.getColumnName(column).equals(UiEquilibragePopupInfo.resourceBundle.getString(LocalizedResources.Specific.Equipment.Probe.Interior.AmplitudeBalancing.TBLTITLE_ACTIVED))
                    && this.enumMeasureMode != EnumMeasureMode.SelectOneOrManyEcho) {
                // A deactivated channel takes the disabled background even if it is defective;
                // only active channels show failure or success.
                if (state.isDeactivated) {
                    comp.setBackground(UiColorFactory.General.Validation.Disabled.BACKGROUND);
                } else if (state.isDefective) {
                    comp.setBackground(UiColorFactory.General.Validation.Failure.BACKGROUND_FAILURE);
                } else {
                    comp.setBackground(UiColorFactory.General.Validation.Success.BACKGROUND_SUCCESS);
                }
            } else if (state.isDeactivated) {
                comp.setBackground(UiColorFactory.General.Validation.Disabled.BACKGROUND);
            }
            return comp;
        }
    }
}
