/*
 * A panel without double buffering that, when opaque, paints a gradient of the chosen type over
 * its whole bounds after the normal background painting.
 */
package fr.pelnenia.impact.swing.panel;

import fr.pelnenia.impact.core.imaging.EnumGradientType;
import fr.pelnenia.impact.core.imaging.ImpactGradientImageFactory;

import java.awt.Graphics;

import javax.swing.JPanel;

public class GradientPanel extends JPanel {
	private EnumGradientType gradientType;

	public GradientPanel() {
		this(EnumGradientType.DEFAULT);
	}

	public GradientPanel(EnumGradientType gradientType) {
		super(false);
		this.gradientType = gradientType;
	}

	/**
	 * Does not repaint; the new type shows on the next paint.
	 */
	public void setGradientType(EnumGradientType gradientType) {
		this.gradientType = gradientType;
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);

		if (isOpaque()) {
			ImpactGradientImageFactory.drawGradient(gradientType, g, 0, 0, getWidth(), getHeight());
		}
	}
}
