package fr.pelnenia.impact.core.swing.panel;

import fr.pelnenia.impact.core.swing.button.shape.DrawCache2Borders;
import fr.pelnenia.impact.core.swing.button.shape.IResetable;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 * Panel that paints its own shape (a {@link DrawCache2Borders}) under its children.
 */
@SuppressWarnings("serial")
public class JShapedPanel extends JPanel implements IResetable {

	/** Width of the widest border of the shape, by which the contents keep away from the edge */
	protected int borderBiggestSize = 4;

	private DrawCache2Borders drawing;

	/** Whether the summary shown by the panel can be used; follows the enabled state */
	private boolean summaryEnabled = true;

	public JShapedPanel() {
		super();
		setOpaque(false);
	}

	/**
	 * The drawing of the panel.
	 */
	public DrawCache2Borders getDrawing() {
		// Builds a new shape on each call; paintComponent keeps the one it gets until reset.
		return new JShapedPanelShape(this);
	}

	public boolean isSummaryEnabled() {
		return summaryEnabled;
	}

	/**
	 * Enables or disables the summary shown by the panel, and the panel with it.
	 */
	public void setSummaryEnabled(boolean enabled) {
		boolean old = summaryEnabled;
		summaryEnabled = enabled;
		// setEnabled fires its own change before summaryEnabled's is fired.
		setEnabled(enabled);
		firePropertyChange("summaryEnabled", old, enabled);
	}

	@Override
	public void reset() {
		// Dropping the cached drawing makes the next paint build it anew.
		drawing = null;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (drawing == null) {
			drawing = getDrawing();
		}
		// getDrawing may be overridden to return null; nothing is drawn then.
		if (drawing != null) {
			drawing.paint((Graphics2D) g);
		}
	}
}
