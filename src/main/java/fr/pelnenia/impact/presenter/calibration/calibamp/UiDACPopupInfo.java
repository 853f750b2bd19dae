/*
 * Popup with an OK button that shows a label on top and a read-only colored table inside a slider
 * pane. initIHM runs the superclass setup, then lays out the label, the pane and the OK button.
 * setTable builds a new table over the caller's arrays, colors rows from a list, and forwards
 * mouse events to the slider pane before installing the table in it. setTable reads the pane field
 * directly, so it must run after initIHM has created the pane.
 */
package fr.pelnenia.impact.presenter.calibration.calibamp;

import fr.pelnenia.impact.core.swing.panel.JSliderLayeredPane;
import fr.pelnenia.impact.core.swing.table.JSliderTable;
import fr.pelnenia.impact.core.utils.renderer.ImpactTableCellRenderer;
import fr.pelnenia.impact.gui.tools.PopUpOK;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;

public final class UiDACPopupInfo extends PopUpOK {

  /**
   * Created lazily by getScrollPane around whatever table exists then, which is null until
   * setTable has run; setTable later installs its table with setView.
   */
  private JSliderLayeredPane<JSliderTable> scrollPane;
  /**
   * The transducer name label.
   */
  private JLabel lblTransducerName;
  /**
   * The table.
   */
  private JSliderTable table;
  /**
   * Bundle used for popup messages.
   */
  public static final IResourceBundle popUpBundle = ResourceService.getDefault().getBundle();

  /** {@inheritDoc} */
  @Override
  public void initIHM() {
    super.initIHM();
    initComponents();
  }

  /**
   * Create the content panel components.
   */
  private void initComponents() {
    // Padding of 10 on each side, a vertical gap of 5, and a preferred size of 400 by 500 for the
    // content area.
    final BorderLayout borderLayout = new BorderLayout();
    borderLayout.setVgap(5);
    getContentPanel().setBorder(new EmptyBorder(10, 10, 10, 10));
    getContentPanel().setLayout(borderLayout);
    getContentPanel().setBackground(new Color(242, 242, 242));
    getContentPanel().add(getLblTransducerName(), BorderLayout.NORTH);
    getContentPanel().add(getScrollPane(), BorderLayout.CENTER);
    getContentPanel().setPreferredSize(new Dimension(400, 500));
    getButtonPanel().setLayout(new FlowLayout(FlowLayout.RIGHT));
    getButtonPanel().add(getBtnOK());

  }

  /**
   * Getter on the table scrollPane.
   *
   * @return Returns the scrollPane.
   */
  private JSliderLayeredPane<JSliderTable> getScrollPane() {
    if (scrollPane == null) {
      // At initComponents time the table is usually still null; the real table arrives through
      // setView.
      scrollPane = new JSliderLayeredPane<>(table);
    }
    return scrollPane;
  }

  /** {@inheritDoc} */
  @Override
  public JButton createButtonOK() {
    // The OK label is looked up in the default resource bundle.
    return UiButtonFactory.createValidImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Generic.LBL_OK));
  }

  /**
   * Getter on the lblTransducerName label.
   *
   * @return the transducer name label.
   */
  public JLabel getLblTransducerName() {
    if (lblTransducerName == null) {
      // Starts with empty text; the public getter lets other code set the transducer name later.
      lblTransducerName = UiLabelFactory.createUnlocalizedClassicLabel("");

    }
    return lblTransducerName;
  }

  /**
   *
   * Fill up the table.
   *
   * @param dataTable
   *          the table's data.
   * @param columnNames
   *          The name of the columns.
   * @param defaultColor
   *          background color of the rows without a color of their own.
   * @param rowColor
   *          background color of each row.
   */
  public void setTable(final Object[][] dataTable, final String[] columnNames, final Color defaultColor, final List<Color> rowColor) {
    // Each call builds a new table, and the old one is replaced in the pane at the end of this
    // method.
    table = new JSliderTable(dataTable, columnNames);
    final ImpactTableCellRenderer renderer = new ImpactTableCellRenderer() { // Cell
      // background
      // colour
      @Override
      public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
        // The base rendering is kept, then the background is overwritten even for selected rows,
        // so selection shows no background highlight.
        final Component tableCellRendererComponent = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // Rows past the end of rowColor fall back to defaultColor, so rowColor can be shorter than the
        // data.
        if (row < rowColor.size()) {
          tableCellRendererComponent.setBackground(rowColor.get(row));
        } else {
          tableCellRendererComponent.setBackground(defaultColor);
        }
        return tableCellRendererComponent;
      }
    };
    renderer.setHorizontalAlignment(SwingConstants.CENTER);
    // Registered for Object.class; the model below does not override getColumnClass, so every
    // column uses this renderer.
    table.setDefaultRenderer(Object.class, renderer);

    // Replaces the constructor's model with one that reads the caller's arrays directly. Each row
    // must have at least columnNames.length entries, or getValueAt throws
    // ArrayIndexOutOfBoundsException.
    table.setModel(new AbstractTableModel() {

      @Override
      public String getColumnName(final int column) {
        // A null column name throws NullPointerException here.
        return columnNames[column].toString();
      }

      @Override
      public int getRowCount() {
        return dataTable.length;
      }

      @Override
      public int getColumnCount() {
        return columnNames.length;
      }

      @Override
      public Object getValueAt(final int row, final int column) {
        return dataTable[row][column];
      }

      @Override
      public boolean isCellEditable(final int row, final int column) {
        // With no cell editable and an empty setValueAt, the table is strictly read-only.
        return false;
      }

      @Override
      public void setValueAt(final Object value, final int row, final int column) {
      }
    });

    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    // Needs at least one column, otherwise getColumn(0) throws.
    table.getColumnModel().getColumn(0).setPreferredWidth(10);

    table.getTableHeader().setPreferredSize(new Dimension(30, 30));
    table.getTableHeader().setBackground(new Color(191, 191, 191));

    // Press, release and drag on the table are handed to the slider pane's own listener, so
    // dragging works over the table. Enter and exit toggle the pane's mouse-entered flag.
    table.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseEntered(final MouseEvent e) {
        getScrollPane().setMouseEntered(true);
      }

      @Override
      public void mouseExited(final MouseEvent e) {
        getScrollPane().setMouseEntered(false);
      }

      @Override
      public void mousePressed(final MouseEvent e) {
        getScrollPane().getPane().getCustomMouseListener().mousePressed(e);
      }

      @Override
      public void mouseReleased(final MouseEvent e) {
        getScrollPane().getPane().getCustomMouseListener().mouseReleased(e);
      }
    });

    table.addMouseMotionListener(new MouseAdapter() {
      @Override
      public void mouseDragged(final MouseEvent e) {
        getScrollPane().getPane().getCustomMouseListener().mouseDragged(e);
      }
    });

    table.setColumnSelectionAllowed(false);
    // Uses the field, not getScrollPane, so a call before initIHM fails with NullPointerException.
    scrollPane.setView(table);
    repaint();
  }
}
