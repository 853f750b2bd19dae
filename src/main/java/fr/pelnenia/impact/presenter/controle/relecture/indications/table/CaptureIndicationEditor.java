/*
 * Shows capture indications in a Swing table inside a slider pane, and turns header clicks, row
 * clicks and arrow keys into sorting and selection. The table's default mouse handling is removed.
 * The mouse, key and header handlers added in init work out which rows were picked and pass them
 * to SelectionManagement. SelectionManagement logs a command line and either hands the rows to a
 * column's extended behaviour or replaces the shared indication selection.
 * listenerSelectionIndication goes the other way: it rebuilds the table's highlighted rows from
 * the shared selection context whenever the selection, the data, the characteristic provider or
 * the multi-selection node changes.
 */
package fr.pelnenia.impact.presenter.controle.relecture.indications.table;

import fr.pelnenia.impact.core.swing.panel.JSliderLayeredPane;
import fr.pelnenia.impact.core.swing.table.JSliderTable;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureContextSelection;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndicationManager;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndicationSelection;
import fr.pelnenia.impact.resources.ResourceService;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import org.bushe.swing.event.annotation.AnnotationProcessor;
import org.bushe.swing.event.annotation.EventTopicSubscriber;

/**
 * Owns the table along with its sizing and colour providers, which the header renderer, the cell
 * renderer and the characteristic editor provider all use.
 */
public class CaptureIndicationEditor implements ICaptureIndicationEditor {

    /**
     * Holds the table as its view; every table mouse event is also forwarded to this pane's custom
     * mouse listener.
     */
    private final JSliderLayeredPane<JSliderTable> scrollPane;

    private final ICaptureIndicationModel indicationModel;

    private final JSliderTable jTable;

    private final ICaptureProviderTableColor providerTableColor;

    private final ICaptureProviderTableHeaderColor providerTableHeaderColor;

    private final ICaptureIndicationSelection captureIndicationSelection;

    /**
     * Each of these is told about a double-clicked indication, in the order it was added.
     */
    private final List<ICaptureListenerTable> captureListenerTables = new ArrayList<ICaptureListenerTable>();

    /**
     * Shared width store: both renderers read minimum and maximum widths from it, and the cell
     * renderer writes widened widths back to it.
     */
    private final ICaptureProviderTableSizing captureProviderTableSizing;

    private final SelectionManagement selectionManagement;

    private final ICaptureCharacteristicTableEditorProvider charaProvider;

    /**
     * Takes the indication model from the manager and builds the editor on the given pane.
     */
    public static ICaptureIndicationEditor createCaptureIndicationEditor(final ICaptureIndicationManager captureIndicationManager , final JSliderLayeredPane<JSliderTable> scrollPane){
        return new CaptureIndicationEditor(captureIndicationManager.getIndicationModel(), scrollPane);
    }

    /**
     * The order matters: the sizing and colour providers and charaProvider must exist before init,
     * because init's header renderer and customizeTable use them.
     */
    public CaptureIndicationEditor(final ICaptureIndicationModel indicationModel, final JSliderLayeredPane<JSliderTable> scrollPane) {

        this.indicationModel = indicationModel;
        captureIndicationSelection = indicationModel.getIndicationManager().getIndicationSelection();
        // listenerSelectionIndication is a field initializer, so it is already built when it is
        // registered here, before the rest of the constructor body runs.
        captureIndicationSelection.addListenerPersistantSelection(listenerSelectionIndication);

        jTable = new JSliderTable(indicationModel.getTableModelToDisplay());
        // Removes every mouse listener the table installed when it was built, so a click no longer
        // changes the selection model directly. Selection then comes only from the handlers added
        // in init and from listenerSelectionIndication.
        for(final MouseListener mouseListener : jTable.getMouseListeners()){
            jTable.removeMouseListener(mouseListener);
        }

        captureProviderTableSizing = new CaptureProviderTableSizing();

        providerTableColor = new CaptureProviderTableColor();

        providerTableHeaderColor = new CaptureProviderTableColor.CaptureProviderTableHeaderColor();

        // All three nodes report "value" changes to the same listener, so a data refresh, a
        // characteristic change or a multi-selection change each resync the highlighted rows.
        indicationModel.getDataChangedNode().addPropertyChangeListener("value", listenerSelectionIndication);
        indicationModel.getTableCharacteristicManager().getCharacteristicProviderNode().addPropertyChangeListener("value", listenerSelectionIndication);
        indicationModel.getTableModelToDisplay().getMultiSelectionNode().addPropertyChangeListener("value", listenerSelectionIndication);

        selectionManagement = new SelectionManagement();

        charaProvider = indicationModel.getTableModelToDisplay().getCharaTableEditorProvider();

        init();

        // Assigned after init, but init's handlers read this field only when an event fires, by
        // which time it is set.
        this.scrollPane = scrollPane;

        scrollPane.setView(jTable);
    }

    /**
     * Reads the current selection context rather than the event, which is why callers can pass
     * null to force a resync. Each selected indication is mapped to its current row, so
     * highlighting follows sorting. Example: indications at rows 2 and 5 give the intervals [2,2]
     * and [5,5].
     */
    private final PropertyChangeListener listenerSelectionIndication = new PropertyChangeListener() {

        @Override
        public void propertyChange(final PropertyChangeEvent evt) {
            final ICaptureContextSelection captureContextSelection = (ICaptureContextSelection) captureIndicationSelection.getContextSelectionNode().getValue();
            // Clearing first drops rows that are no longer in the context before the current ones
            // are added.
            jTable.getSelectionModel().clearSelection();
            for(final ICaptureIndication captureIndication :captureContextSelection.getAllSelectedIndications()){
                int visualRow = indicationModel.getIndicationAccessor().getCaptureRowIndex(captureIndication);
                jTable.getSelectionModel().addSelectionInterval(visualRow, visualRow);

            }
        }
    };

    @Override
    public void forceSelectionIndication(ICaptureIndication indication){
        // Runs the selection listener with a null event; the whole table selection is rebuilt from
        // the context node.
        listenerSelectionIndication.propertyChange(null);
    }

    @Override
    public void addListenerTable(final ICaptureListenerTable captureListenerTable) {
        // Adding the same listener twice fails, so each listener is notified at most once per
        // double click.
        if(captureListenerTables.contains(captureListenerTable)){
            throw new RuntimeException("exist");
        }
        captureListenerTables.add(captureListenerTable);
    }

    @Override
    public void removeListenerTable(final ICaptureListenerTable captureListenerTable) {
        captureListenerTables.remove(captureListenerTable);
    }

    @Override
    public JSliderTable getTable() {
        return jTable;
    }

    /**
     * Header renderer that wraps the default one and, on each paint, sets colours, the icon and
     * column width limits.
     */
    private class MyRenderer implements TableCellRenderer{

        private final Icon downIcon;

        private final Icon upIcon;

        private final ImageIcon headerIcon;

        private final TableCellRenderer defaultRenderer;

        /**
         * Icons are loaded once per renderer. headerIcon is a 16x16 swatch filled by the header
         * colour provider.
         */
        public MyRenderer(final TableCellRenderer defaultRenderer){
            this.defaultRenderer = defaultRenderer;
            downIcon = ResourceService.getDefault().getIconFor("downArrow_dark.png");
            upIcon   = ResourceService.getDefault().getIconFor("upArrow_dark.png");
            headerIcon = buildIcon(providerTableHeaderColor);
        }

        @Override
        public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
            final Component component = defaultRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            // Every header first gets the colour swatch; only the sorted column later swaps it for
            // an arrow.
            providerTableHeaderColor.colorComponent(component, isSelected, row, column);
            ((JLabel) component).setIcon(headerIcon);
            final String id = indicationModel.getTableModelToDisplay().getColumnId(column);
            // The minimum width comes from the sizing provider, keyed by column id and localized
            // label. It is written only when it differs, so repeated paints do not keep resetting
            // the column.
            final int sizeMin = captureProviderTableSizing.getSizeColumn(id, indicationModel.getTableModelToDisplay().getCaptureCharacteristic(column).getLocalizedLabel());
            if(sizeMin != table.getColumnModel().getColumn(column).getMinWidth()){
                table.getColumnModel().getColumn(column).setMinWidth(sizeMin);
            }

            if(captureProviderTableSizing.hasSizeMax(id)){
                table.getColumnModel().getColumn(column).setMaxWidth(captureProviderTableSizing.getSizeMax(id));
            }

            // With no active sort, the preferred header size follows the maximum width if one is
            // set and the minimum otherwise. The early return skips the arrow logic.
            if(!indicationModel.getProviderSorter().isSorted()){

                if(captureProviderTableSizing.hasSizeMax(id)){
                    component.setMaximumSize(new Dimension(captureProviderTableSizing.getSizeMax(id), 40));
                    component.setPreferredSize(new Dimension(captureProviderTableSizing.getSizeMax(id), 40));
                }else{
                    component.setMinimumSize(new Dimension(sizeMin, 40));
                    component.setPreferredSize(new Dimension(sizeMin, 40));
                }
                return component;
            }

            // getIdSorted holds the view column index set by a header click, so only that column
            // shows the down or up arrow.
            if(indicationModel.getProviderSorter().getIdSorted().intValue() == column){
                switch (indicationModel.getProviderSorter().getTypeSorted()) {
                    case Down:
                        ((JLabel) component).setIcon(downIcon);
                        break;
                    case UP:
                        ((JLabel) component).setIcon(upIcon);
                        break;
                    default:
                        throw new RuntimeException("");
                }
            }

            // In the sorted case the header is always sized to the minimum width, even when a
            // maximum exists.
            component.setMinimumSize(new Dimension(sizeMin, 40));
            component.setPreferredSize(new Dimension(sizeMin, 40));

            return component;
        }

    }

    /**
     * Wires the renderers and listeners onto the table. It must run after the providers and
     * selectionManagement are set, because both are used here and in the handlers.
     */
    private void init() {

        jTable.getTableHeader().setVisible(true);
        jTable.getTableHeader().setReorderingAllowed(false);
        jTable.getTableHeader().setDefaultRenderer(new MyRenderer(jTable.getTableHeader().getDefaultRenderer()));

        // A header press first calls notifyCommit on the editor provider, so it always runs before
        // any sort or header action.
        jTable.getTableHeader().addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent e) {
                final int column  = jTable.columnAtPoint(e.getPoint());
                if(column == -1){
                    return;
                }
                indicationModel.getTableModelToDisplay().getCharaTableEditorProvider().notifyCommit();

                final String id = indicationModel.getTableModelToDisplay().getColumnId(column);

                // A column with a null id or a non-sortable characteristic is never sorted. If it
                // has an extended behaviour, the click runs actionHeader, repaints and resyncs the
                // selection; otherwise the click is ignored.
                if(id == null || !indicationModel.getProviderSorter().isSortable(charaProvider.getTypeCharacteristicFromId(id))){
                    if(indicationModel.getTableModelToDisplay().getCharaTableEditorProvider().isExtendedBehaviour(id)){
                        indicationModel.getTableModelToDisplay().getCharaTableEditorProvider().getExtendedBehaviour(id).actionHeader();
                        jTable.getTableHeader().invalidate();
                        jTable.getTableHeader().repaint();
                        jTable.invalidate();
                        jTable.repaint();
                        listenerSelectionIndication.propertyChange(null);
                    }
                    return;
                }

                // For sortable columns, records the column, moves to the next sort type and
                // notifies the sorter. The header renderer then shows the matching arrow on the
                // next repaint.
                indicationModel.getProviderSorter().setIdSorted(column);
                indicationModel.getProviderSorter().setTypeSorted(ICaptureProviderSorter.SortedType.nextSortedType(indicationModel.getProviderSorter().getTypeSorted()));
                indicationModel.getProviderSorter().notifyNewSorted();
                jTable.getTableHeader().invalidate();
                jTable.getTableHeader().repaint();
                listenerSelectionIndication.propertyChange(null);
            }
        });

        // Multiple intervals are required because listenerSelectionIndication adds one interval
        // per selected indication, and these may not be adjacent.
        jTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);// PAS EN SINGLE
        jTable.setShowHorizontalLines(true);
        jTable.setShowVerticalLines(true);
        // With auto-resize off, widths come from the minimum and maximum limits the renderers set,
        // and the table may grow wider than the viewport.
        jTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jTable.setAutoscrolls(true);

        // Centred renderer for String cells that also enforces width limits and colours each row
        // by the state of its indication.
        jTable.setDefaultRenderer(String.class, new DefaultTableCellRenderer() {
            {
                setHorizontalAlignment(CENTER);
            }

            public java.awt.Component getTableCellRendererComponent(javax.swing.JTable table, java.lang.Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                final Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                final String id = indicationModel.getTableModelToDisplay().getColumnId(column);
                final int sizeMin =captureProviderTableSizing.getSizeColumn(id , indicationModel.getTableModelToDisplay().getCaptureCharacteristic(column).getLocalizedLabel());
                if(sizeMin != table.getColumnModel().getColumn(column).getMinWidth()){
                    table.getColumnModel().getColumn(column).setMinWidth(sizeMin);
                }
                // Columns only grow, by 9 pixels per character. Example: a 20-character value
                // gives 180; if the current minimum is 120, it becomes 180 and is stored in the
                // sizing provider under the column id.
                if(value instanceof String) {
                    final String text = (String) value;
                    final int max = table.getColumnModel().getColumn(column).getMinWidth();
                    if (text.length() * 9 > max)
                    {
                        table.getColumnModel().getColumn(column).setMinWidth(text.length() * 9);
                        captureProviderTableSizing.setSizeColumn(id,text.length() * 9);
                    }
                }

                if(captureProviderTableSizing.hasSizeMax(id)){
                    table.getColumnModel().getColumn(column).setMaxWidth(captureProviderTableSizing.getSizeMax(id));
                }

                // The row index goes to the accessor as a view row, so the colour follows the
                // indication currently shown on that row.
                final ICaptureIndication ici = indicationModel.getIndicationAccessor().getCaptureIndications(row).getCaptureIndication();
                return providerTableColor.colorComponent(component, isSelected, row, column, ici.getStateIndication());
            }
        });

        // The arrow keys still move the table's own selection, because only mouse listeners were
        // removed. On releasing up or down, the resulting rows are pushed through
        // SelectionManagement so the shared selection follows.
        jTable.addKeyListener(new KeyListener() {

            @Override
            public void keyTyped(KeyEvent e) {
            }

            @Override
            public void keyReleased(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_DOWN) {
                    final int []selection = jTable.getSelectedRows() ;
                    selectionManagement.select(selection);
                    jTable.getTableHeader().invalidate();
                    jTable.getTableHeader().repaint();
                    jTable.invalidate();
                    jTable.repaint();
                }
            }

            @Override
            public void keyPressed(KeyEvent e) {
            }
        });

        // Forwards events to the pane's custom mouse listener, tells the pane when the mouse is
        // over the table, and turns single left clicks into selections.
        jTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                scrollPane.setMouseEntered(true);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                scrollPane.setMouseEntered(false);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                try{
                    // Milliseconds between this release and the last press, recorded by
                    // mousePressed.
                    final long when = e.getWhen() - whenPressed;
                    scrollPane.getPane().getCustomMouseListener().mouseReleased(e);
                    // Only single clicks select; double clicks are handled in mouseClicked.
                    if(e.getClickCount() != 1){
                        return;
                    }
                    if(e.getButton() != MouseEvent.BUTTON1){
                        /**
                        * Pas un clique gauche
                        */
                        return;
                    }
                    // A drag lasting 150 ms or more does not select anything. Example: press at
                    // 1000 and release at 1100 after dragging gives 100, so selection still
                    // proceeds.
                    if(dragged && when >= 150){
                        return;
                    }
                    final boolean selection_ctr = e.isControlDown();
                    final boolean selection_maj = e.isShiftDown();

                    final int column = jTable.columnAtPoint(e.getPoint());
                    final int row = jTable.rowAtPoint(e.getPoint());

                    if(row == -1){
                        /*
                         * Clique hors des lignes
                         */
                        return;
                    }

                    final int[] selection;
                    // Ctrl appends the clicked row to the current rows. Example: [1,4] plus a
                    // Ctrl-click on row 7 gives [1,4,7].
                    if(selection_ctr){
                        final int []selection_old_array = jTable.getSelectedRows();
                        selection = new int[selection_old_array.length + 1];
                        for(int cc = 0 ; cc < selection_old_array.length ; cc++){
                            selection[cc] = selection_old_array[cc];
                        }
                        selection[selection.length - 1] = row;
                    }else if(selection_maj){
                        final int []selection_old_array = jTable.getSelectedRows();
                        if(selection_old_array.length == 1){
                            final int selectionMin = Math.min(selection_old_array[0], row);
                            final int selectionMax = Math.max(selection_old_array[0], row);
                            selection = new int[1 + (selectionMax - selectionMin)];
                            int cc = 0;
                            for(int value = selectionMin ; value <= selectionMax ; value++){
                                selection[cc++] = value;
                            }
                        }else{
                            selection = new int[1];
                            selection[0] = row;
                        }
                    }else{
                        selection = new int[1];
                        selection[0] = row;
                    }

                    final String id = indicationModel.getTableModelToDisplay().getColumnId(column);

                    // In a column with an extended behaviour, the click starts editing the cell
                    // and the rows go to that behaviour instead of the plain selection.
                    if(charaProvider.isExtendedBehaviour(id)){
                        jTable.editCellAt(row, column);
                        selectionManagement.extendedSelect(column, row, selection);
                    }else{
                        selectionManagement.select(selection);
                    }

                    jTable.getTableHeader().invalidate();
                    jTable.getTableHeader().repaint();
                    jTable.invalidate();
                    jTable.repaint();
                }finally{
                    dragged = false;
                }
            }

            @Override
            public void mousePressed(MouseEvent e) {
            	scrollPane.getPane().getCustomMouseListener().mousePressed(e);
                // Stores the press time and clears the drag flag, so mouseReleased measures this
                // gesture alone.
                whenPressed = e.getWhen();
                dragged = false;
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                scrollPane.getPane().getCustomMouseListener().mouseClicked(e);
                // Only left double clicks act. The row comes from the current selection, not the
                // click point, and becomes the only selected indication before each listener is
                // notified.
                if(e.getClickCount() != 2){
                    return;
                }
                if(e.getButton() != MouseEvent.BUTTON1){
                    /**
                    * Pas un clique gauche
                    */
                    return;
                }
                final int row = jTable.getSelectedRow();
                if(row == -1){
                    /**
                     * pas de selection ;
                     */
                    return;
                }

                final ICaptureIndication captureIndication = indicationModel.getIndicationAccessor().getCaptureIndications(row).getCaptureIndication();
                captureIndicationSelection.selectOnlyIndication(captureIndication);
                for(final ICaptureListenerTable captureListenerTable : captureListenerTables){
                    captureListenerTable.onActionDoubleClicked(captureIndication);
                }
            }
        });

        // Any drag sets the flag that mouseReleased checks, after forwarding the event to the
        // pane.
        jTable.addMouseMotionListener(new MouseAdapter() {
            @Override
            public void mouseDragged(MouseEvent e) {
                scrollPane.getPane().getCustomMouseListener().mouseDragged(e);
                dragged = true;
            }
            @Override
            public void mouseReleased(MouseEvent e) {
            	scrollPane.getPane().getCustomMouseListener().mouseReleased(e);
            }
        });

        // The 40-pixel row height matches the 40-pixel height the header renderer gives its
        // components.
        jTable.setRowHeight(40);
        jTable.setFont(new Font(Font.DIALOG, Font.PLAIN, 14));
        jTable.getTableHeader().setFont(new Font(Font.DIALOG, Font.BOLD, 14));

        // Runs last, so the provider sees the table with all the defaults above already applied.
        charaProvider.customizeTable(jTable, indicationModel.getTableModelToDisplay(), providerTableColor , providerTableHeaderColor, captureProviderTableSizing);

    }

    /**
     * Shared by the press, drag and release handlers to tell a click from a drag.
     */
    public boolean dragged;

    public long whenPressed;

    /**
     * Builds a 16x16 RGB image, lets the colour provider fill it, and wraps it as an icon for the
     * header cells.
     */
    public static ImageIcon buildIcon(final ICaptureProviderTableHeaderColor color) {

        final BufferedImage bufferedImage = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);

        color.fillImage(bufferedImage);

        return new ImageIcon(bufferedImage);
    }


    /**
     * Both local gestures and bus topics end here. The constructor registers the annotated
     * subscriber methods with the event bus. Each local action logs a "COMMAND topic type payload
     * TIME ms" line whose payload uses the same format the matching subscriber parses.
     */
    public class SelectionManagement {

        public SelectionManagement(){
            AnnotationProcessor.process(this);
        }

        @EventTopicSubscriber(topic = "Table_Item_Select_All")
        public void onTableViewSelectAll(final String topic, final String data) {
            jTable.getTableHeader().invalidate();
            jTable.getTableHeader().repaint();
            jTable.invalidate();
            jTable.repaint();
        }

        @EventTopicSubscriber(topic = "Table_Item_Selection_Box")
        public void onTableViewCheckBoxSelection(final String topic, final String data) {
            // The payload is "column:row:count;r1;r2...". Example: "3:5:2;5;6" gives column 3, row
            // 5 and the selection [5,6].
            final String[] encode = data.split(":");

            if(encode == null || encode.length < 3){
                return;
            }
            final int column = Integer.parseInt(encode[0]);
            final int row = Integer.parseInt(encode[1]);
            final String[] encodeSelection = encode[2].split(";");
            if(encodeSelection == null || encodeSelection.length == 0){
                return;
            }
            // The array is sized from the count field, and the remaining entries fill it in order.
            final int[] selection = new int[Integer.parseInt(encodeSelection[0])];
            for(int cc = 1 ; cc < encodeSelection.length ; cc++){
                selection[cc - 1] = Integer.parseInt(encodeSelection[cc]);
            }
            extendedSelect(column, row, selection);

            jTable.getTableHeader().invalidate();
            jTable.getTableHeader().repaint();
            jTable.invalidate();
            jTable.repaint();
        }

        /**
         * Encodes the arguments in the same form the box-selection subscriber parses, logs them,
         * runs the column's extended action, and then resyncs the table selection from the
         * context.
         */
        public void extendedSelect(final int column, final int row, final int []selection){
            final StringBuilder builder =  new StringBuilder();
            builder.append(column);
            builder.append(":");
            builder.append(row);
            builder.append(":");
            builder.append(selection.length);
            builder.append(";");
            for(int cc = 0 ; cc < selection.length ; cc++){
                builder.append(selection[cc]);
                if(cc != (selection.length - 1)){
                    builder.append(";");
                }
            }
            final String message = builder.toString();
            Logger.getLogger(null).info(new StringBuilder().append("COMMAND ").append("Table_Item_Selection_Box").append(" ").append(String.class.getName()).append(" ").append(message).append(" TIME ").append(System.currentTimeMillis()).toString());

            final String id = indicationModel.getTableModelToDisplay().getColumnId(column);
            charaProvider.getExtendedBehaviour(id).action(column, row, selection);
            listenerSelectionIndication.propertyChange(null);
        }

        /**
         * Encodes rows as "count;r1;r2...". Example: [2,3] becomes "2;2;3", and an empty array
         * becomes "0;".
         */
        private String parse(final int []selection){
            final StringBuilder builder =  new StringBuilder();
            builder.append(selection.length);
            builder.append(";");
            for(int cc = 0 ; cc < selection.length ; cc++){
                builder.append(selection[cc]);
                if(cc != (selection.length - 1)){
                    builder.append(";");
                }
            }
            final String message = builder.toString();
            return message;
        }

        /**
         * Reverses parse: the first field sizes the array and the rest fill it.
         */
        private int []decode(final String str){
            final String[] encodeSelection = str.split(";");
            if(encodeSelection == null || encodeSelection.length == 0){
                return new int[0];
            }
            final int[] row = new int[Integer.parseInt(encodeSelection[0])];
            for(int cc = 1 ; cc < encodeSelection.length ; cc++){
                row[cc - 1] = Integer.parseInt(encodeSelection[cc]);
            }
            return row;
        }

        @EventTopicSubscriber(topic = "Table_Item_Selection")
        public void onTableViewSelection(final String topic, final String data) {
            select(decode(data));
        }

        /**
         * Logs the rows in the same format onTableViewSelection decodes, then applies them.
         */
        public void select(final int []row){
            final String message = parse(row);
            Logger.getLogger(null).info(new StringBuilder().append("COMMAND ").append("Table_Item_Selection").append(" ").append(String.class.getName()).append(" ").append(message).append(" TIME ").append(System.currentTimeMillis()).toString());
            selectStandard(row);
        }

        /**
         * Maps each view row to its indication through the accessor and replaces the shared
         * selection with that list. A null array leaves the selection unchanged.
         */
        private void selectStandard(final int []rows) {
            if(rows == null){
                return;
            }

            final List<ICaptureIndication> indications = new ArrayList<ICaptureIndication>();
            for(int cc= 0 ; cc < rows.length ; cc++){
                indications.add(indicationModel.getIndicationAccessor().getCaptureIndications(rows[cc]).getCaptureIndication());
            }
            captureIndicationSelection.selectMultiIndication(indications);
        }
    }

}
