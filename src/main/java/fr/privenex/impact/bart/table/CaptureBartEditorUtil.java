/*
 * Supplies two Swing pieces for a capture table: a body cell renderer and a table editor whose
 * column header has plus and minus buttons. The cell renderer draws each Boolean cell as a new
 * checkbox filled with a per-row color from bartEnable, and in emission mode only while eQualRNode
 * holds true. The editor builds one cached header renderer and installs one mouse listener on the
 * table header. That listener routes a press by its position to actionOnHeader, actionOnPlus or
 * actionOnMinus, which subclasses override.
 */
package fr.privenex.impact.bart.table;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.swing.checkbox.ImpactCheckBox;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.privenex.impact.table.ICaptureTableColorProvider;
import fr.privenex.impact.table.ICaptureTableContext;
import fr.privenex.impact.table.ICaptureTableSizingProvider;
import fr.privenex.impact.table.attribut.ICaptureAttribut;
import fr.privenex.impact.table.editor.CaptureTableEditorBasic;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public final class CaptureBartEditorUtil {

	/**
	 * Gives each cell its own checkbox instead of configuring and returning this label.
	 */
	public static class BartTableSelectionBoxRenderer extends DefaultTableCellRenderer {

		// --------------------------------------------------------------
		// Members
		// --------------------------------------------------------------

		public final CaptureBartTableManager.ICaptureBartEnable bartEnable;
		public final ICaptureTableColorProvider tableColorProvider;
		public final ICaptureTableContext tableContext;
		public final IRONode<Boolean> eQualRNode;
		public final boolean emission;

		// --------------------------------------------------------------
		// Public
		// --------------------------------------------------------------

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, //
													   boolean selected, boolean focused, //
													   int row, int column) {
			final ImpactCheckBox box = UiFactory.createCheckBox("", false);
			// The box starts transparent so the table's own background shows through, and becomes
			// opaque only when it gets a row color.
			box.setOpaque(false);

			// A null or non-Boolean value leaves the box unchecked.
			if (value instanceof Boolean) {
				final Boolean b = (Boolean) value;
				box.setSelected(b);
			}

			if (emission) {
				// getValue() is unboxed here, so the node must hold a non-null value whenever
				// emission is true.
				if (eQualRNode.getValue()) {
					box.setOpaque(true);
					box.setBackground(bartEnable.getColor(row));
				}
			} else {
				// Outside emission mode every row is filled with its color, whatever eQualRNode
				// holds.
				box.setOpaque(true);
				box.setBackground(bartEnable.getColor(row));
			}

			return box;
		}

		// --------------------------------------------------------------
		// Public
		// --------------------------------------------------------------

		public BartTableSelectionBoxRenderer(final ICaptureTableContext tableContext, //
											 final ICaptureTableColorProvider stableColorProvider, //
											 final CaptureBartTableManager.ICaptureBartEnable bartEnable, //
											 final IRONode<Boolean> eQualRNode, //
											 boolean emission) {
			setHorizontalAlignment(CENTER);
			this.tableColorProvider = stableColorProvider;
			this.tableContext = tableContext;
			this.bartEnable = bartEnable;
			this.eQualRNode = eQualRNode;
			this.emission = emission;
		}

	}

	public static class CaptureEditorActivation extends CaptureTableEditorBasic {

		/**
		 * Lays out the header cell with the attribute label in the centre and a vertical box on
		 * the east side, plus above minus.
		 */
		private class MyHeaderRenderer extends JPanel implements TableCellRenderer {

			// -------------------------------------------------------------------
			// members
			// -------------------------------------------------------------------

			private final Icon icon1 = ResourceService.getDefault().getIconFor("plus.png");
			private final Icon icon2 = ResourceService.getDefault().getIconFor("minus.png");

			private final ICaptureTableColorProvider tableHeaderColorProvider;
			private final ICaptureTableContext tableContext;
			private final ICaptureTableSizingProvider tableProviderSizing;

			public final JButton button1;
			public final JButton button2;
			public final JLabel label;

			// -------------------------------------------------------------------
			// Constructor
			// -------------------------------------------------------------------

			public MyHeaderRenderer(final ICaptureTableContext tableContext, //
									final ICaptureTableColorProvider stableHeaderColorProvider, //
									final ICaptureTableSizingProvider tableProviderSizing) {
				super(new BorderLayout());

				this.tableHeaderColorProvider = stableHeaderColorProvider;
				this.tableContext = tableContext;
				this.tableProviderSizing = tableProviderSizing;

				this.button1 = new JButton(icon1);
				this.button1.setBorder(BorderFactory.createEmptyBorder());
				this.button2 = new JButton(icon2);
				this.button2.setBorder(BorderFactory.createEmptyBorder());

				// Reads the attribute through the enclosing editor instance, and the text is set
				// again on every render.
				label = new JLabel(CaptureEditorActivation.this.getAttribut().getLocalizedLabelWithUnit());
				label.setBorder(BorderFactory.createEmptyBorder(1, 5, 1, 1));

				final Box bx = Box.createVerticalBox();
				bx.add(button1);
				bx.add(button2);

				add(bx, BorderLayout.EAST);
				add(label, BorderLayout.CENTER);
			}

			// -------------------------------------------------------------------
			// TableCellRenderer interface
			// -------------------------------------------------------------------

			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, //
														   boolean selected, boolean focused, //
														   int row, int column) {

				// -------------
				// le panel lui-meme
				// -------------
				tableHeaderColorProvider.colorComponent(this, selected, row, column);
				// The panel and each child are colored separately, because the opaque children
				// would otherwise keep their own colors.
				tableHeaderColorProvider.colorComponent(label, selected, row, column);
				tableHeaderColorProvider.colorComponent(button1, selected, row, column);
				tableHeaderColorProvider.colorComponent(button2, selected, row, column);

				label.setText(CaptureEditorActivation.this.getAttribut().getLocalizedLabelWithUnit());
				// Reuses the header font so this custom header matches the other columns.
				label.setFont(table.getTableHeader().getFont());

				// -------------
				// taille de la colonne
				// -------------
				final String columnId = tableContext.getTableModelToDisplay().getColumnId(column);

				// The minimum width comes from the sizing provider, keyed by column id and the
				// attribute's localized label. It is written only when it differs, so unchanged
				// renders leave the column model alone.
				final int sizeColumnWND = tableProviderSizing.getSizeColumn(columnId,
						tableContext.getTableModelToDisplay().getCaptureAttribut(column).getLocalizedLabel());

				if (sizeColumnWND != table.getColumnModel().getColumn(column).getMinWidth()) {
					table.getColumnModel().getColumn(column).setMinWidth(sizeColumnWND);
				}

				// A configured maximum both caps the column and sets the panel's preferred width.
				// Without one the computed minimum is used instead. The height is 28 in both
				// cases.
				if (tableProviderSizing.hasSizeMax(columnId)) {
					table.getColumnModel().getColumn(column).setMaxWidth(tableProviderSizing.getSizeMax(columnId));
				}

				if (tableProviderSizing.hasSizeMax(columnId)) {
					setMaximumSize(new Dimension(tableProviderSizing.getSizeMax(columnId), 28));
					setPreferredSize(new Dimension(tableProviderSizing.getSizeMax(columnId), 28));
				} else {
					setMinimumSize(new Dimension(sizeColumnWND, 28));
					setPreferredSize(new Dimension(sizeColumnWND, 28));
				}

				return this;
			}
		}

		// --------------------------------------------------------------
		// Private members
		// --------------------------------------------------------------

		private MouseListener listener;
		/**
		 * Pixel size of the button strip, used both as its width from the header's right edge and
		 * as the height of the plus button from the top.
		 */
		private final int SIZE = 14;
		private MyHeaderRenderer renderer;

		// --------------------------------------------------------------
		// Private methods
		// --------------------------------------------------------------
		private void installMouseListener(final JTable table, final ICaptureTableContext tableContext) {
			// The listener is created and attached only once, so only the table passed on the
			// first call gets it.
			if (listener == null) {
				listener = new MouseAdapter() {
					@Override
					public void mousePressed(final MouseEvent e) {
						final int column = table.columnAtPoint(e.getPoint());
						// Converts this editor's attribute identifier to its column index. Presses
						// on any other column, or off all columns, are ignored.
						final int columnEditeur = tableContext.getTableModelToDisplay().getColumnId(getAttribut().getIdentifiant());

						if (column != columnEditeur) {
							return;
						}

						final Point p = e.getPoint();
						final Rectangle bounds = table.getTableHeader().getHeaderRect(columnEditeur);

						// outside the plus/minus buttons area: plain header action
						if (p.x < bounds.x + bounds.width - SIZE) {
							actionOnHeader(tableContext);
						} else {
							if (p.y > bounds.y + SIZE) {
								// The renderer normally sits in no component tree, so it is given
								// the header's bounds and added and validated before doClick. It
								// is then removed and the header repainted, so only the painted
								// image remains.
								renderer.setBounds(bounds);
								table.getTableHeader().add(renderer);
								renderer.validate();
								renderer.button2.doClick();
								table.getTableHeader().remove(renderer);
								table.getTableHeader().repaint();
								// The hook runs after the renderer is detached, so any repaint it
								// triggers renders the header normally.
								actionOnMinus(tableContext);
							} else {
								renderer.setBounds(bounds);
								table.getTableHeader().add(renderer);
								renderer.validate();
								renderer.button1.doClick();
								table.getTableHeader().remove(renderer);
								table.getTableHeader().repaint();
								actionOnPlus(tableContext);
							}
						}
					}
				};
				table.getTableHeader().addMouseListener(listener);
			}
		}

		@Override
		public TableCellRenderer buildHeaderRenderer(final JTable table, //
													 final ICaptureTableContext tableContext, //
													 final ICaptureTableColorProvider stableBodyColorProvider, //
													 final ICaptureTableColorProvider stableHeaderColorProvider, //
													 final ICaptureTableSizingProvider tableProviderSizing) {

			// The listener only reads renderer when a press arrives, and by then renderer has been
			// assigned just below.
			installMouseListener(table, tableContext);

			// Built once; on later calls the providers passed in are ignored and the first
			// renderer is returned.
			if (renderer == null) {
				renderer = new MyHeaderRenderer(tableContext, stableHeaderColorProvider, tableProviderSizing);
			}
			return renderer;
		}

		@Override
		public final void actionHeader(final ICaptureTableContext tableContext) {
		}

		/**
		 * No-op hooks by default, called from the header listener after the matching button click.
		 */
		public void actionOnPlus(final ICaptureTableContext tableContext) {
		}

		public void actionOnMinus(final ICaptureTableContext tableContext) {
		}

		public void actionOnHeader(final ICaptureTableContext tableContext) {
		}

		/**
		 * The attribute supplies the header label text and the identifier that locates this
		 * editor's column.
		 */
		public CaptureEditorActivation(final ICaptureAttribut stribut) {
			super(stribut);
		}
	}
}
