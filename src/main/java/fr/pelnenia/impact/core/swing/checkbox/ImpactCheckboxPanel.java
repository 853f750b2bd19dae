package fr.pelnenia.impact.core.swing.checkbox;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

/**
 * Small panel showing one of two images: the first while its icon is not "visible", the second
 * while it is (an eye, open or shut).
 */
@SuppressWarnings("serial")
public class ImpactCheckboxPanel extends JPanel {

	private final Image image;
	private final Image selectedImage;
	private boolean iconVisible;

	public ImpactCheckboxPanel(Image image, Image selectedImage) {
		this.image = image;
		this.selectedImage = selectedImage;
		// The size comes from the first image, or from the second when there is none. A width of 0
		// or less means the image is not loaded yet, so no preferred size is set.
		Image ref = image != null ? image : selectedImage;
		if (ref != null && ref.getWidth(null) > 0) {
			setPreferredSize(new Dimension(ref.getWidth(null), ref.getHeight(null)));
		}
	}

	public boolean isIconVisible() {
		return iconVisible;
	}

	public void setIconVisible(boolean iconVisible) {
		this.iconVisible = iconVisible;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Image current = iconVisible ? selectedImage : image;
		if (current != null) {
			int w = current.getWidth(this);
			int h = current.getHeight(this);
			// The image is centred. Passing the panel as observer makes it repaint once an image
			// still loading arrives.
			g.drawImage(current, (getWidth() - w) / 2, (getHeight() - h) / 2, this);
		}
	}
}
