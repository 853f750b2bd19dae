/*
 * Paints the same gradient as GradientPanel, but changing this panel's visibility also applies the
 * same visibility to each of its direct children.
 */
package fr.pelnenia.impact.swing.panel;

import fr.pelnenia.impact.core.imaging.EnumGradientType;
import fr.pelnenia.impact.core.imaging.ImpactGradientImageFactory;

import java.awt.Graphics;

import javax.swing.JPanel;

public class GradientPanelForCardLayout extends JPanel {
	private EnumGradientType gradientType;

	public GradientPanelForCardLayout() {
		this(EnumGradientType.DEFAULT);
	}

	public GradientPanelForCardLayout(EnumGradientType gradientType) {
		super(false);
		this.gradientType = gradientType;
	}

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

	@Override
	public void setVisible(boolean b) {
		super.setVisible(b);
		// Only direct children are touched, and each child's own flag is overwritten, so a child
		// hidden earlier becomes visible again when the panel is shown.
		int componentCount = getComponents().length;
		for(int i=0;i<componentCount;i++) {
			getComponent(i).setVisible(b);
		}
		
	}
}
