/*
 * Wraps a slider table around the context's display model and routes every selection and header
 * click through an inner selection manager. Editors contributed by the model are combined with
 * caller-supplied ones into an editor manager. That manager customizes the table and decides which
 * columns use extended selection behaviour. The selection manager logs each selection as a text
 * command, applies it to the context or to the column's extended behaviour, and subscribes to
 * event-bus topics so the same commands arriving as strings are replayed through the same methods.
 * Changes to the context's selected-line node are copied back into the table's selection model.
 * release() detaches the property listener and unsubscribes from the event bus.
 */
package fr.privenex.impact.table;

import fr.pelnenia.impact.core.swing.table.JSliderTable;
import fr.privenex.impact.table.editor.CaptureTableEditorManager;
import fr.privenex.impact.table.editor.ICaptureTableEditor;
import fr.privenex.impact.table.editor.ICaptureTableEditorManager;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import org.bushe.swing.event.annotation.AnnotationProcessor;
import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class CaptureTableUI implements ICaptureTableUI {

	private final ICaptureTableContext context;
	// TABLE UI
	private final JSliderTable jTable;

	/**
	 * LISTENERS
	 */
	private final List<ICaptureTableListener> listenerTables = new ArrayList<>();

	/**
	 * PROVIDERS
	 */
	private final ICaptureTableColorProvider tableColorProvider;
	private final ICaptureTableColorProvider tableHeaderColorProvider;
	/**
	 * Shared by the cell renderer, the header renderer and the editor manager; the cell renderer
	 * also writes widened column sizes back into it.
	 */
	private final ICaptureTableSizingProvider tableProviderSizing;

	/**
	 * MANAGERS
	 */
	private final ICaptureTableEditorManager tableManager;
	private final SelectionManagement selectionManagement;

	/**
	 * CreateNew instance CaptureTable
	 * <p>
	 */
	public CaptureTableUI(final ICaptureTableContext context) {
		// The first three constructors only delegate to the five-argument one, filling in default
		// colour and sizing providers; this one adds no extra editors.
		this(context, new ArrayList<>(), new CaptureTableColorProvider(), new CaptureTableHeaderColorProvider(),
				new CaptureTableSizingProvider());

	}

	/**
	 * CreateNew instance CaptureTable
	 * <p>
	 */
	public CaptureTableUI(final ICaptureTableContext context, final List<ICaptureTableEditor> list) {
		this(context, list, new CaptureTableColorProvider(), new CaptureTableHeaderColorProvider(),
				new CaptureTableSizingProvider());
	}

	/**
	 * CreateNew instance CaptureTable
	 * <p>
	 *
	 * @param context
	 * @param list
	 */
	public CaptureTableUI(final ICaptureTableContext context, final List<ICaptureTableEditor> list,
			final ICaptureTableColorProvider capTableColor, final ICaptureTableColorProvider capTableHeaderColor) {
		this(context, list, capTableColor, capTableHeaderColor, new CaptureTableSizingProvider());
	}

	/**
	 * CreateNew instance CaptureTable
	 * <p>
	 *
	 * @param context
	 * @param list
	 * @param tableColorProvider
	 * @param tableProviderSizing
	 */
	public CaptureTableUI(final ICaptureTableContext context, final List<ICaptureTableEditor> list,
			final ICaptureTableColorProvider tableColorProvider, final ICaptureTableColorProvider tableHeaderColorProvider,
			final ICaptureTableSizingProvider tableProviderSizing) {
		this.context = context;
		this.tableColorProvider = tableColorProvider;
		this.tableHeaderColorProvider = tableHeaderColorProvider;
		this.tableProviderSizing = tableProviderSizing;
		// Created before the table because its constructor already subscribes it to the event bus.
		this.selectionManagement = new SelectionManagement(context.getTableIdentity());

		this.jTable = new JSliderTable(context.getTableModelToDisplay());
		List<ICaptureTableEditor> editorInternal = new ArrayList<>();

		// The model's default enhanceTableEditorProvider does nothing, so editorInternal may stay
		// empty; model-contributed editors always precede the caller's list in what the manager is
		// built from.
		context.getTableModelToDisplay().enhanceTableEditorProvider(
				new ICaptureTableEditorManager.ICaptureTableEditorContributor() {
					@Override
					public void enhance(final ICaptureTableEditor editor) {
						editorInternal.add(editor);
					}
				});
		editorInternal.addAll(list);
		this.tableManager = CaptureTableEditorManager.build(editorInternal);
		// Instance field initializers run before this constructor body, so
		// listenerSelectionIndication is already set here even though it is declared below.
		context.getTableSelectionContext().getLineSelectedNode().addPropertyChangeListener("value",
				listenerSelectionIndication);
		// Must run after tableManager is built, since init calls customizeTable and its mouse
		// listener queries the manager.
		init();
	}

	/**
	 * Rebuilds the table selection from the context: it clears the selection, then adds a one-row
	 * interval for each selected line at the index given by the line accessor. The event argument
	 * is never read, which lets extendedSelect call it with null to resynchronize.
	 */
	private final PropertyChangeListener listenerSelectionIndication = new PropertyChangeListener() {

		@Override
		public void propertyChange(PropertyChangeEvent event) {

			ICaptureLineSelected lineSelected = (ICaptureLineSelected) context.getTableSelectionContext()
					.getLineSelectedNode().getValue();
			jTable.getSelectionModel().clearSelection();
			for (Object line : lineSelected.getAllSelectedLines()) {
				int index = context.getLineAccessor().getCaptureRowIndex(line);
				jTable.getSelectionModel().addSelectionInterval(index, index);
			}
		}
	};

	@Override
	public void release() {
		// Uses the same "value" property name as the registration in the constructor.
		context.getTableSelectionContext().getLineSelectedNode().removePropertyChangeListener("value",
				listenerSelectionIndication);
		this.listenerTables.clear();
		this.selectionManagement.release();

	}

	@Override
	public void addTableListener(ICaptureTableListener listener) {
		// Matching uses equals; registering an equal listener twice throws instead of notifying it
		// twice.
		if (this.listenerTables.contains(listener)) {
			throw new RuntimeException("exist");
		}
		this.listenerTables.add(listener);
	}

	@Override
	public void removeTableListener(ICaptureTableListener listener) {
		this.listenerTables.remove(listener);
	}

	@Override
	public JSliderTable getTable() {
		return this.jTable;
	}

	/**
	 * init table comp
	 */
	private void init() {

		this.jTable.getTableHeader().setVisible(true);
		this.jTable.getTableHeader().setReorderingAllowed(false);
		// Wraps the current header renderer so its look is kept while header colours and widths
		// are applied on top.
		this.jTable.getTableHeader().setDefaultRenderer(new MyRenderer(this.jTable.getTableHeader().getDefaultRenderer()));
		this.jTable.getTableHeader().addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				// columnAtPoint gives -1 when the press is outside every column, so such presses
				// trigger no header selection.
				int col = jTable.columnAtPoint(e.getPoint());
				if (col != -1) {
					selectionManagement.extendedHeaderSelect(col);
				}

			}
		});

		this.jTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		this.jTable.setShowHorizontalLines(true);
		this.jTable.setShowVerticalLines(true);
		// With auto-resize off, the minimum widths set by the renderers widen columns instead of
		// being squeezed to fit the viewport.
		this.jTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		this.jTable.setAutoscrolls(true);
		this.jTable.setDefaultRenderer(String.class, new DefaultTableCellRenderer() {
			{
				setHorizontalAlignment(SwingConstants.CENTER);
			}

			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int column) {

				// Runs on every paint of a String cell, so column widths are adjusted lazily as
				// cells are drawn.
				Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
						column);

				//ensure size column
				String idCol = context.getTableModelToDisplay()
						.getColumnId(column);
				int newSize = tableProviderSizing
						.getSizeColumn(idCol, context.getTableModelToDisplay()
								.getCaptureAttribut(column)
								.getLocalizedLabel());
				// Only touches the column when the width differs, so repeated paints do not keep
				// resetting it.
				if (newSize != table.getColumnModel().getColumn(column).getMinWidth()) {
					table.getColumnModel().getColumn(column).setMinWidth(newSize);
				}

				if (value instanceof String) {
					final String txt = (String) value;
					int oldWidth = table.getColumnModel().getColumn(column).getMinWidth();
					// Assumes about 9 pixels per character. For example, a 20-character value asks
					// for 180 pixels; if that exceeds the current minimum, the column grows and
					// the width is recorded for idCol.
					int newWidth = txt.length() * 9;
					if (newWidth > oldWidth) {
						table.getColumnModel().getColumn(column).setMinWidth(newWidth);
						tableProviderSizing.setSizeColumn(idCol, newWidth);
					}
				}
				//ensure max width
				if (tableProviderSizing.hasSizeMax(idCol)) {
					// Applied on each paint whenever the provider holds a maximum for this column
					// id.
					table.getColumnModel().getColumn(column)
							.setMaxWidth(tableProviderSizing.getSizeMax(idCol));
				}
				// The renderer returns whatever the colour provider returns for this cell.
				return tableColorProvider.colorComponent(comp, isSelected, row, column);
			}
		});

		this.jTable.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {

				// On a single left press, the clicked column decides the path. If the editor
				// manager marks its id as extended, the clicked cell and the selected rows go to
				// extendedSelect; otherwise the selected rows go to a plain select.
				if ((e.getClickCount() == 1) && (e.getButton() == MouseEvent.BUTTON1)) {
					int colIndex = jTable.columnAtPoint(e.getPoint());
					int rowIndex = jTable.rowAtPoint(e.getPoint());
					int[] lineSelected = jTable.getSelectedRows();
					String idCol = context.getTableModelToDisplay().getColumnId(colIndex);
					if (tableManager.isTableExtendedBehaviour(idCol)) {
						selectionManagement.extendedSelect(colIndex, rowIndex, lineSelected);
					} else {
						selectionManagement.select(lineSelected);
					}
					// Both header and body are repainted because a selection change can alter
					// header and cell colours.
					jTable.getTableHeader().invalidate();
					jTable.getTableHeader().repaint();
					jTable.invalidate();
					jTable.repaint();
				}
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				// getSelectedRow gives the first selected row or -1. Its capture line becomes the
				// only selected line in the context, and then every registered listener receives
				// it.
				if ((e.getClickCount() == 2) && (e.getButton() == MouseEvent.BUTTON1)) {

					int selectRow = jTable.getSelectedRow();

					if (selectRow != -1) {
						// POST EVENT
						final Object capL = context.getLineAccessor()
								.getCaptureLines(selectRow)
								.getCaptureLine();
						context.getTableSelectionContext()
								.selectOnlyLine(capL);
						for (ICaptureTableListener listenerTable : listenerTables) {
							listenerTable.onActionDoubleClicked(capL);
						}
					}

				}
			}
		});
		// The same SIZE_HEIGHT is used by the header renderer for its preferred heights.
		this.jTable.setRowHeight(ICaptureTableSizingProvider.SIZE_HEIGHT);
		this.jTable.setFont(new Font("Arial", Font.BOLD, 12));
		this.jTable.getTableHeader().setFont(new Font("Arial", Font.BOLD, 12));

		// Called last, so the editor manager sees the table after all the settings above and can
		// override them.
		this.tableManager.customizeTable(this.jTable, this.context, this.tableColorProvider,
				this.tableHeaderColorProvider, this.tableProviderSizing);
	}

	/**
	 * Header renderer: it delegates to the wrapped renderer, colours the result, applies the same
	 * minimum and maximum width rules as the cell renderer, and sets the component size. It uses
	 * the maximum width when one exists, otherwise the computed column size, always at
	 * SIZE_HEIGHT.
	 */
	private class MyRenderer implements TableCellRenderer {
		private final TableCellRenderer defaultRenderer;

		public MyRenderer(TableCellRenderer defaultRenderer) {
			this.defaultRenderer = defaultRenderer;
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object v, boolean isSelected,
				boolean hasFocus, int row,
				int column) {
			Component comp = defaultRenderer.getTableCellRendererComponent(table, v, isSelected, hasFocus, row,
					column);
			// The return value is discarded, so header colouring only takes effect by changing
			// comp itself.
			tableHeaderColorProvider.colorComponent(comp, isSelected, row, column);
			String idCol = context.getTableModelToDisplay().getColumnId(column);
			int newSize = tableProviderSizing.getSizeColumn(idCol, context.getTableModelToDisplay()
					.getCaptureAttribut(column).getLocalizedLabel());
			if (newSize != table.getColumnModel().getColumn(column).getMinWidth()) {
				table.getColumnModel().getColumn(column).setMinWidth(newSize);
			}
			if (tableProviderSizing.hasSizeMax(idCol)) {
				table.getColumnModel().getColumn(column)
						.setMaxWidth(tableProviderSizing.getSizeMax(idCol));
			}
			if (tableProviderSizing.hasSizeMax(idCol)) {
				comp.setMaximumSize(new Dimension(tableProviderSizing.getSizeMax(idCol),
						ICaptureTableSizingProvider.SIZE_HEIGHT));
				comp.setPreferredSize(new Dimension(tableProviderSizing.getSizeMax(idCol),
						ICaptureTableSizingProvider.SIZE_HEIGHT));
			} else {
				comp.setMinimumSize(new Dimension(newSize, ICaptureTableSizingProvider.SIZE_HEIGHT));
				comp.setPreferredSize(new Dimension(newSize, ICaptureTableSizingProvider.SIZE_HEIGHT));
			}
			return comp;
		}
	}

	/**
	 * Use the annotation event
	 */
	private class SelectionManagement {

		/**
		 * Placed first in every command string; incoming extended commands carrying another
		 * identity are ignored, so several tables can share the same topics.
		 */
		private final String identity;

		public SelectionManagement(String identity) {
			this.identity = identity;
			// Subscribes the @EventTopicSubscriber methods below; release() undoes this with
			// unprocess.
			AnnotationProcessor.process(this);
		}

		public void release() {
			AnnotationProcessor.unprocess(this);
		}

		/**
		 * Replays an extended-selection command of the form identity:column:row:count;lines. For
		 * example, "T1:3:5:2;4;7" yields column 3, row 5 and lines [4, 7]. Strings with fewer than
		 * four ':' fields are dropped.
		 */
		@EventTopicSubscriber(topic = "Table_Ui_Extended_Selection")
		public void onTableUiExtendedSelection(String topic, String text) {
			String[] data = text.split(":");
			if ((data == null) || (data.length < 4)) {
				return;
			}
			if (!data[0].equals(this.identity)) {
				return;
			}
			int columnIndex = Integer.parseInt(data[1]);
			int rowIndex = Integer.parseInt(data[2]);
			final String dataValues = data[3];
			String[] dataLines = dataValues.split(";");
			if ((dataLines == null) || (dataLines.length == 0)) {
				return;
			}
			// The first ';' entry is the count and sizes the array; the remaining entries fill it
			// in order.
			int[] lines = new int[Integer.parseInt(dataLines[0])];
			for (int i = 1; i < dataLines.length; i++) {
				lines[i - 1] = Integer.parseInt(dataLines[i]);
			}
			extendedSelect(columnIndex, rowIndex, lines);
			jTable.getTableHeader().invalidate();
			jTable.getTableHeader().repaint();
			jTable.invalidate();
			jTable.repaint();
		}

		/**
		 * Encodes the same string format that onTableUiExtendedSelection parses and logs it with a
		 * timestamp. It then runs the column's extended behaviour and resynchronizes the table
		 * selection from the context.
		 */
		public void extendedSelect(final int columnIndex, final int rowIndex, final int[] lines) {
			StringBuilder sb = new StringBuilder();
			sb.append(this.identity);
			sb.append(":");
			sb.append(columnIndex);
			sb.append(":");
			sb.append(rowIndex);
			sb.append(":");
			// With no lines the text ends in "0;"; split drops the trailing empty string, so a
			// replay produces an empty array.
			sb.append(lines.length);
			sb.append(";");
			for (int i = 0; i < lines.length; i++) {
				sb.append(lines[i]);
				if (i != lines.length - 1) {
					sb.append(";");
				}
			}
			final String text = sb.toString();
			Logger.getLogger(null).info(
					"COMMAND Table_Ui_Extended_Selection " + String.class.getName() + " " + text + " TIME "
							+ System.currentTimeMillis());

			final String idCol = context.getTableModelToDisplay().getColumnId(columnIndex);
			tableManager.getTableExtendedBehaviour(idCol).action(context, columnIndex, rowIndex, lines);

			// The behaviour may have changed the context's selection, so the table selection is
			// rebuilt from it.
			listenerSelectionIndication.propertyChange(null);

		}

		/**
		 * Header command of the form identity:column, e.g. "T1:2" selects header column 2.
		 */
		@EventTopicSubscriber(topic = "Table_Ui_Extended_Header_Selection")
		public void onTableUiExtendedHeaderSelection(String topic, String text) {
			String[] data = text.split(":");
			if ((data == null) || (data.length < 2)) {
				return;
			}
			if (!data[0].equals(this.identity)) {
				return;
			}
			int columnIndex = Integer.parseInt(data[1]);
			extendedHeaderSelect(columnIndex);
		}

		/**
		 * Calls notifyCommit on the editor manager before running the column's header action. The
		 * action runs only for columns marked extended; the repaint happens either way.
		 */
		public void extendedHeaderSelect(final int columnIndex) {
			StringBuilder sb = new StringBuilder();
			sb.append(this.identity);
			sb.append(":");
			sb.append(columnIndex);
			final String text = sb.toString();
			Logger.getLogger(null).info(
					"COMMAND Table_Ui_Extended_Header_Selection " + String.class.getName() + " " + text + " TIME "
							+ System.currentTimeMillis());
			CaptureTableUI.this.tableManager.notifyCommit();
			final String idCol = context.getTableModelToDisplay().getColumnId(columnIndex);
			if (CaptureTableUI.this.tableManager.isTableExtendedBehaviour(idCol)) {
				CaptureTableUI.this.tableManager.getTableExtendedBehaviour(idCol).actionHeader(context);
			}
			jTable.getTableHeader().invalidate();
			jTable.getTableHeader().repaint();
			jTable.invalidate();
			jTable.repaint();
		}

		/**
		 * Encodes a plain selection using ';' only as identity;count;lines, e.g. rows [4, 7] on
		 * table T1 become "T1;2;4;7".
		 */
		private String parse(final int[] lines) {
			StringBuilder sb = new StringBuilder();
			sb.append(this.identity);
			sb.append(";");
			sb.append(lines.length);
			sb.append(";");
			for (int i = 0; i < lines.length; i++) {
				sb.append(lines[i]);
				if (i != lines.length - 1) {
					sb.append(";");
				}
			}
			return sb.toString();
		}

		/**
		 * Reverses parse: "T1;2;4;7" gives [4, 7], with index 1 giving the count and entries from
		 * index 2 the rows. Text for another identity yields an empty array.
		 */
		private int[] decode(final String text) {
			String[] data = text.split(";");
			if ((data == null) || (data.length == 0)) {
				return new int[] {};
			}
			if (!data[0].equals(this.identity)) {
				return new int[] {};
			}
			int[] lines = new int[Integer.parseInt(data[1])];
			for (int i = 2; i < data.length; i++) {
				lines[i - 2] = Integer.parseInt(data[i]);
			}
			return lines;
		}

		@EventTopicSubscriber(topic = "Table_Ui_Selection")
		public void onTableUiSelection(String topic, String text) {
			int[] lines = decode(text);
			select(lines);
		}

		public void select(final int[] lines) {
			String value = parse(lines);
			Logger.getLogger(null).info(
					"COMMAND Table_Ui_Selection " + String.class.getName() + " " + value +
							" TIME " + System.currentTimeMillis());
			selectStandard(lines);
		}

		private void selectStandard(int[] lines) {
			// A null array does nothing; an empty array posts an empty list to the context.
			if (lines != null) {
				List<Object> listCaptureLines = new ArrayList<>();
				for (int i = 0; i < lines.length; i++) {
					listCaptureLines.add(context.getLineAccessor().getCaptureLines(lines[i]).getCaptureLine());
				}
				// POST EVENT
				context.getTableSelectionContext().selectMultiLines(listCaptureLines);
			}
		}
	}

}
