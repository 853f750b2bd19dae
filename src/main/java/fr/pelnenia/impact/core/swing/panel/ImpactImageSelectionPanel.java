/*
 * Shows a choice image that can be framed, for selection or for an invalid value. A release inside
 * the enabled, available image tells the group; the panel does not select itself, so the group
 * must call setSelected. Each setter repaints and fires a property change, and paintComponent
 * draws the frame over the image painted by the parent class.
 */
package fr.pelnenia.impact.core.swing.panel;

import fr.pelnenia.impact.core.theme.UiColorFactory;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Image of a choice: a click tells its group, which selects it; the selected image is framed, an
 * image whose value is not valid is framed with the invalid colour.
 */
@SuppressWarnings("serial")
public class ImpactImageSelectionPanel extends ImpactImagePanel {

	private static final int FRAME_WIDTH = 3;

	private IImpactGroup impactGroup;
	private boolean selected;
	private boolean validMode = true;

	public ImpactImageSelectionPanel(Image image) {
		super(image);
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				// A release outside the panel, on a disabled panel or on a faded image is ignored,
				// so pressing and sliding off cancels the choice.
				if (impactGroup != null && isEnabled() && isFeatureAvailable() && contains(e.getPoint())) {
					impactGroup.onClick(ImpactImageSelectionPanel.this);
				}
			}
		});
	}

	public void setImpactGroup(IImpactGroup impactGroup) {
		this.impactGroup = impactGroup;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		boolean old = this.selected;
		this.selected = selected;
		repaint();
		firePropertyChange("selected", old, selected);
	}

	public boolean isValidMode() {
		return validMode;
	}

	/**
	 * @param validMode false to frame the image with the invalid colour
	 */
	public void setValidMode(boolean validMode) {
		boolean old = this.validMode;
		this.validMode = validMode;
		repaint();
		firePropertyChange("validMode", old, validMode);
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// An invalid value is framed even when not selected. Its colour takes precedence over the
		// selected colour.
		if (selected || !validMode) {
			Graphics2D g2d = (Graphics2D) g.create();
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2d.setColor(validMode ? UiColorFactory.BORDER_BUTTON_NAVIGATION_UNIQUE_SELECTED : UiColorFactory.General.Validation.Invalid.FOREGROUND_NOT_VALID);
			g2d.setStroke(new BasicStroke(FRAME_WIDTH));
			// The stroke is centred on the outline, so the rectangle is inset by half its width.
			// For 100x50 this gives (1, 1, 97, 47).
			g2d.drawRoundRect(FRAME_WIDTH / 2, FRAME_WIDTH / 2, getWidth() - FRAME_WIDTH, getHeight() - FRAME_WIDTH, 8, 8);
			g2d.dispose();
		}
	}
}
