/*
 * Builds a one-row JSliderTable over the indication model's edition table model and places it in a
 * slider pane, using the header as the interactive part. Clicking a header stores that column
 * index in the shared general context node, and the custom header renderer reads the same node to
 * colour the chosen column as selected and to set each column's minimum width from the sizing
 * provider. Mouse enter, exit, drag and release on the table body are passed to the slider pane so
 * it can react to the pointer.
 */
package fr.pelnenia.impact.presenter.controle.relecture.indications.table.edition;

import fr.pelnenia.impact.core.swing.panel.JSliderLayeredPane;
import fr.pelnenia.impact.core.swing.table.JSliderTable;
import fr.pelnenia.impact.measurements.table.ICaptureTableMeasureGeneralContext;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndicationManager;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.CaptureProviderTableColor;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.CaptureProviderTableSizing;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.ICaptureIndicationEditor;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.ICaptureIndicationModel;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.ICaptureListenerTable;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.ICaptureProviderTableHeaderColor;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;

public class CaptureIndicationEditorEdition implements ICaptureIndicationEditor {

	public static ICaptureIndicationEditor createCaptureIndicationEditor(ICaptureIndicationManager manager, final JSliderLayeredPane<JSliderTable> _jScrollPane) {
		return new CaptureIndicationEditorEdition(manager.getIndicationModel(), _jScrollPane);
	}

	private final JSliderLayeredPane<JSliderTable> scrollPane;
	
	private final ICaptureIndicationModel indicationModel;
	private final JSliderTable jTable;
	private final ICaptureProviderTableHeaderColor providerTableHeaderColor;
	private final CaptureProviderTableSizing captureProviderTableSizing;
	private final ICaptureTableMeasureGeneralContext generalContext;

	public CaptureIndicationEditorEdition(ICaptureIndicationModel indicationManager, final JSliderLayeredPane<JSliderTable> _jScrollPane) {
		indicationModel = indicationManager;

		jTable = new JSliderTable(indicationManager.getTableModelToDisplayEdition());
		captureProviderTableSizing = new CaptureProviderTableSizing();
		providerTableHeaderColor = new CaptureProviderTableColor.CaptureProviderTableHeaderColor();

		// The cast assumes the characteristic manager's general context is an
		// ICaptureTableMeasureGeneralContext; any other type throws ClassCastException here.
		this.generalContext = (ICaptureTableMeasureGeneralContext) indicationModel.getTableCharacteristicManager().getMeasGeneralContext();

		// init runs before scrollPane is assigned; this works because its listeners read
		// scrollPane only when events fire, after construction.
		init();

		scrollPane = _jScrollPane;
		_jScrollPane.setView(jTable);
	}

	private void init() {
		jTable.getTableHeader().setVisible(true);
		// Reordering stays off so the view column index from columnAtPoint equals the model index
		// used by the renderer and by the model's getColumnId.
		jTable.getTableHeader().setReorderingAllowed(false);
		jTable.getTableHeader().setDefaultRenderer(new MyRenderer(jTable.getTableHeader().getDefaultRenderer()));
		// Widths come from the sizing provider in the renderer, so user resizing is disabled.
		jTable.getTableHeader().setResizingAllowed(false);
		jTable.getTableHeader().addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				final int columnAtPoint = jTable.columnAtPoint(e.getPoint());
				// columnAtPoint returns -1 when the press falls outside every column; then the
				// stored selection is left as is.
				if (columnAtPoint != -1) {
					generalContext.getCurrentMeasIntegerContextNode().setValue(columnAtPoint);
					// Repaint so the renderer runs again and recolours the newly chosen header.
					jTable.getTableHeader().invalidate();
					jTable.getTableHeader().repaint();
				}
			}
		});

		jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jTable.setShowHorizontalLines(false);
		jTable.setShowVerticalLines(false);
		// With auto resize off, columns keep the minimum widths set by the renderer instead of
		// being squeezed to fit the viewport.
		jTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		jTable.setAutoscrolls(true);

		jTable.setRowHeight(40);
		jTable.getTableHeader().setFont(new Font("Dialog", Font.BOLD, 14));

		jTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				scrollPane.setMouseEntered(true);
			}

			@Override
			public void mouseExited(MouseEvent e) {
				scrollPane.setMouseEntered(false);
			}
		});

		// The same adapter is registered as motion listener for drags and as mouse listener for
		// releases, so the pane's custom listener sees the whole drag.
		final MouseAdapter dragAdapter = new MouseAdapter() {
			@Override
			public void mouseDragged(MouseEvent e) {
				scrollPane.getPane().getCustomMouseListener().mouseDragged(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				scrollPane.getPane().getCustomMouseListener().mouseReleased(e);
			}
		};
		jTable.addMouseMotionListener(dragAdapter);
		jTable.addMouseListener(dragAdapter);
	}

	private class MyRenderer implements TableCellRenderer {

		private final TableCellRenderer defaultRenderer;

		public MyRenderer(TableCellRenderer defaultRenderer) {
			super();
			this.defaultRenderer = defaultRenderer;
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			final Component tableCellRendererComponent = defaultRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			// The column stored in the context is painted as selected whatever isSelected says;
			// other columns use the passed flag.
			if (generalContext.getCurrentMeasIntegerContextNode().getValue() == column) {
				providerTableHeaderColor.colorComponent(tableCellRendererComponent, true, row, column);
			} else
				providerTableHeaderColor.colorComponent(tableCellRendererComponent, isSelected, row, column);

			// resize
			final String columnId = indicationModel.getTableModelToDisplayEdition().getColumnId(column);
			final int sizeColumn = captureProviderTableSizing.getSizeColumn(columnId, indicationModel.getTableModelToDisplayEdition().getCaptureCharacteristic(column).getLocalizedLabel());
			// setMinWidth is called only on change, so each repaint does not alter the column
			// model again.
			if (sizeColumn != table.getColumnModel().getColumn(column).getMinWidth()) {
				table.getColumnModel().getColumn(column).setMinWidth(sizeColumn);
			}

			// Height 40 matches the row height set in init.
			tableCellRendererComponent.setMinimumSize(new Dimension(sizeColumn, 40));
			tableCellRendererComponent.setPreferredSize(new Dimension(sizeColumn, 40));

			return tableCellRendererComponent;
		}
	};

	@Override
	public void addListenerTable(ICaptureListenerTable table) {
	}

	@Override
	public void removeListenerTable(ICaptureListenerTable table) {
	}

	@Override
	public void forceSelectionIndication(ICaptureIndication indication) {
	}

	@Override
	public JSliderTable getTable() {
		return jTable;
	}
}
