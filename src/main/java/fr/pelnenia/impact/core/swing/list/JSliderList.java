package fr.pelnenia.impact.core.swing.list;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import fr.pelnenia.impact.core.swing.panel.JTouchScrollPane;
import fr.pelnenia.impact.core.utils.renderer.ADefaultSliderCellRenderer;

/**
 * List of the touch screen, scrolled by dragging it (inside a touch scroll pane): one item at a
 * time is selected. A click on a cell (a release that ends no drag) is handed to the cell's
 * renderer, in the cell's coordinates, when it is a slider cell renderer.
 */
@SuppressWarnings("serial")
public class JSliderList<E> extends JList<E> {

	private final MouseAdapter cellClickListener = new MouseAdapter() {
		@SuppressWarnings("unchecked")
		@Override
		public void mouseReleased(MouseEvent e) {
			// Without a touch scroll pane above the list, every release counts as a click.
			JTouchScrollPane pane = (JTouchScrollPane) SwingUtilities.getAncestorOfClass(JTouchScrollPane.class, JSliderList.this);
			int index = locationToIndex(e.getPoint());
			// locationToIndex gives the nearest cell even for a point below the last one, and -1
			// on an empty list, so the release must also lie inside the cell's bounds.
			Rectangle cell = index < 0 ? null : getCellBounds(index, index);
			if ((pane == null || !pane.hasDragged()) && cell != null && cell.contains(e.getPoint()) && getCellRenderer() instanceof ADefaultSliderCellRenderer) {
				E value = getModel().getElementAt(index);
				// the renderer laid out as the cell, its parts where they are painted
				Component renderer = getCellRenderer().getListCellRendererComponent(JSliderList.this, value, index, isSelectedIndex(index), false);
				renderer.setBounds(0, 0, cell.width, cell.height);
				renderer.validate();
				// The point is made relative to the cell: a release at (40, 130) on a cell
				// starting at y 120 gives (40, 10). The list repaints only when the renderer
				// reports that it used the event.
				if (((ADefaultSliderCellRenderer<E>) getCellRenderer()).checkNormalModeMouseEvent(e, new Point(e.getX() - cell.x, e.getY() - cell.y), value, index)) {
					repaint();
				}
			}
		}
	};

	public JSliderList() {
		super();
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		addMouseListener(cellClickListener);
	}

	public JSliderList(ListModel<E> model) {
		super(model);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		addMouseListener(cellClickListener);
	}
}
