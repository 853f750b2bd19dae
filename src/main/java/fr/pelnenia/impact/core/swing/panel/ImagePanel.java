package fr.pelnenia.impact.core.swing.panel;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

/**
 * Panel drawing an image at its top left corner; its preferred size is the image's.
 */
@SuppressWarnings("serial")
public class ImagePanel extends JPanel {

	private Image image;

	public ImagePanel(Image image) {
		super();
		setImage(image);
	}

	public Image getImage() {
		return image;
	}

	public void setImage(Image image) {
		this.image = image;
		// The preferred size is taken only once the image's width is known; an image still loading
		// keeps the previous size.
		if (image != null && image.getWidth(null) > 0) {
			setPreferredSize(new Dimension(image.getWidth(null), image.getHeight(null)));
		}
		revalidate();
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (image != null) {
			g.drawImage(image, 0, 0, this);
		}
	}
}
