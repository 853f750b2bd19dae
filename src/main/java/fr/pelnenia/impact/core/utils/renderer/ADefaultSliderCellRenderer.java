package fr.pelnenia.impact.core.utils.renderer;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.IFacade;
import fr.pelnenia.impact.core.theme.UiColorFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

/**
 * Cell renderer of the lists shown in a slider pane: a panel that the subclass fills in
 * {@link #update}. It keeps the list it renders, draws a separator under each cell unless told not
 * to, and lets the subclass handle the clicks on the cell's parts.
 */
public abstract class ADefaultSliderCellRenderer<T> extends JPanel implements ListCellRenderer<T> {

	/** The list rendered by this renderer (known once it rendered a cell, or given at creation). */
	protected JList<? extends T> list;

	private boolean drawSeparator = true;

	/** Selection mode of the list at the last rendering, kept by the renderers that follow it */
	protected int selectionMode;

	public ADefaultSliderCellRenderer() {
		super();
	}

	public ADefaultSliderCellRenderer(JList<? extends T> list) {
		super();
		this.list = list;
	}

	/**
	 * Fills the renderer for the value.
	 */
	public abstract void update(JList<? extends T> list, T value, int index, boolean isSelected, boolean cellHasFocus);

	@Override
	public Component getListCellRendererComponent(JList<? extends T> list, T value, int index, boolean isSelected, boolean cellHasFocus) {
		internalUpdate(list, value, index, isSelected, cellHasFocus);
		// One panel serves every cell, so update must set every part it shows. Otherwise values
		// from the previous cell stay on screen.
		return this;
	}

	/**
	 * Remembers the list and updates the renderer for the value.
	 */
	protected void internalUpdate(JList<? extends T> list, T value, int index, boolean isSelected, boolean cellHasFocus) {
		// Stored before update, so update and later calls to getList or getSelectionMode see this
		// list.
		this.list = list;
		update(list, value, index, isSelected, cellHasFocus);
	}

	/**
	 * Handles a click on the cell in normal mode.
	 *
	 * @param event the mouse event
	 * @param point the click in the cell's coordinates
	 * @param value the value of the cell
	 * @param index the index of the cell
	 * @return true when the renderer consumed the click
	 */
	public boolean checkNormalModeMouseEvent(MouseEvent event, Point point, Object value, int index) {
		// By default no click is consumed; subclasses override this to react to clicks on their
		// parts.
		return false;
	}

	/**
	 * @return the rendered list, null before the first rendering
	 */
	public JList<? extends T> getList() {
		return list;
	}

	/**
	 * @return the selection mode of the list, -1 when the list is not known yet
	 */
	public int getSelectionMode() {
		// -1 is not one of the ListSelectionModel modes, so it marks a list not yet known.
		return list == null ? -1 : list.getSelectionMode();
	}

	/**
	 * @return the background of a cell that is not selected
	 */
	public Color getUnselectedBackgroundColor() {
		return UiColorFactory.IMPACT_WHITE;
	}

	public void setDrawSeparator(boolean drawSeparator) {
		this.drawSeparator = drawSeparator;
	}

	public boolean isDrawSeparator() {
		return drawSeparator;
	}

	/**
	 * Called while painting when the list allows several selected cells; subclasses set the
	 * colours of a cell of a multiple selection there.
	 */
	public void setForegroundMultipleSelection(Graphics g) {
	}

	/**
	 * The model facade of the application, read by the renderers for the preferences and the model.
	 */
	public IFacade getFacade() {
		// Read on each call, never cached, so a later change of application model is seen.
		return GekkoUtil.getApplication().getImpactModelFacade();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// Lists in SINGLE_SELECTION mode skip the hook; it runs after super.paintComponent.
		if (list != null && list.getSelectionMode() != ListSelectionModel.SINGLE_SELECTION) {
			setForegroundMultipleSelection(g);
		}
	}

	@Override
	protected void paintBorder(Graphics g) {
		super.paintBorder(g);
		if (drawSeparator) {
			// Painting on a copy keeps this colour out of the rest of the painting; the copy is
			// disposed right after.
			Graphics g2 = g.create();
			g2.setColor(UiColorFactory.BORDER_PANEL);
			// The last pixel row inside the cell: a 40-pixel-high cell gets its line at y = 39.
			g2.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1);
			g2.dispose();
		}
	}
}
