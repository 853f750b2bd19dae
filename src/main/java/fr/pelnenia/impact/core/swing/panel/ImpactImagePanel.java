package fr.pelnenia.impact.core.swing.panel;

import fr.pelnenia.impact.core.imaging.ImageAdviserListener;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.ImageObserver;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * Panel showing an image scaled to fit it, its proportions kept, centred. The image is the bean
 * property "image". The listeners added are told as the image is being loaded. While its feature
 * is not available, the image is drawn faded.
 */
@SuppressWarnings("serial")
public class ImpactImagePanel extends JPanel {

	/** Opacity of the image while the feature is not available */
	private static final float UNAVAILABLE_ALPHA = 0.35f;

	private Image image;
	private boolean featureAvailable = true;
	private final List<ImageAdviserListener> imageAdviserListeners = new ArrayList<ImageAdviserListener>();

	public ImpactImagePanel() {
		super();
		setOpaque(false);
	}

	public ImpactImagePanel(Image image) {
		this();
		setImage(image);
	}

	public Image getImage() {
		return image;
	}

	/**
	 * @return the image as it was given, not scaled
	 */
	public Image getOriginalImage() {
		return image;
	}

	public void setImage(Image image) {
		Image old = this.image;
		this.image = image;
		revalidate();
		repaint();
		// PropertyChangeSupport sends nothing when the old and new values are equal.
		firePropertyChange("image", old, image);
	}

	public boolean isFeatureAvailable() {
		return featureAvailable;
	}

	public void setFeatureAvailable(boolean featureAvailable) {
		this.featureAvailable = featureAvailable;
		repaint();
	}

	public void addImageAdviserListener(ImageAdviserListener listener) {
		// Null and duplicate listeners are ignored, so each listener is told once per update.
		if (listener != null && !imageAdviserListeners.contains(listener)) {
			imageAdviserListeners.add(listener);
		}
	}

	public void removeImageAdviserListener(ImageAdviserListener listener) {
		imageAdviserListeners.remove(listener);
	}

	/**
	 * Without a preferred size set, the size of the image.
	 */
	@Override
	public Dimension getPreferredSize() {
		// Width and height are -1 while still unknown; until both are known, the usual preferred
		// size stands.
		if (!isPreferredSizeSet() && image != null && image.getWidth(null) > 0 && image.getHeight(null) > 0) {
			return new Dimension(image.getWidth(null), image.getHeight(null));
		}
		return super.getPreferredSize();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		paintImage(g);
	}

	/**
	 * Draws the image scaled to fit the panel, proportions kept, centred.
	 */
	protected void paintImage(Graphics g) {
		if (image == null) {
			return;
		}
		// Passing this as observer makes imageUpdate be called as the image loads.
		int iw = image.getWidth(this);
		int ih = image.getHeight(this);
		if (iw <= 0 || ih <= 0 || getWidth() <= 0 || getHeight() <= 0) {
			return;
		}
		// The smaller ratio keeps the whole image inside. A 200x100 image in a 100x100 panel
		// scales by 0.5 to 100x50 and is drawn at (0, 25).
		double scale = Math.min((double) getWidth() / iw, (double) getHeight() / ih);
		int w = (int) Math.round(iw * scale);
		int h = (int) Math.round(ih * scale);
		// Drawing on a copy keeps the hint and composite off the caller's Graphics.
		Graphics2D g2d = (Graphics2D) g.create();
		g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		if (!featureAvailable) {
			g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, UNAVAILABLE_ALPHA));
		}
		g2d.drawImage(image, (getWidth() - w) / 2, (getHeight() - h) / 2, w, h, this);
		g2d.dispose();
	}

	/**
	 * Tells the listeners how the loading of the image goes on.
	 */
	@Override
	public boolean imageUpdate(Image img, int infoflags, int x, int y, int w, int h) {
		// Updates for an image that has since been replaced are not passed on.
		if (img == image) {
			// A copy is iterated, so a listener may add or remove listeners while being told.
			for (ImageAdviserListener listener : new ArrayList<ImageAdviserListener>(imageAdviserListeners)) {
				if ((infoflags & (ImageObserver.WIDTH | ImageObserver.HEIGHT)) != 0) {
					listener.imageSizeLoaded(img, img.getWidth(null), img.getHeight(null));
				}
				if ((infoflags & ImageObserver.PROPERTIES) != 0) {
					listener.imagePropertiesLoaded(img, img.getWidth(null), img.getHeight(null));
				}
				if ((infoflags & ImageObserver.ALLBITS) != 0) {
					listener.imageScaledLoaded(img, img, img.getWidth(null), img.getHeight(null));
					listener.imageFullyLoaded(img, img.getWidth(null), img.getHeight(null));
				}
			}
			// A newly known size changes the preferred size, so the layout is redone.
			if ((infoflags & (ImageObserver.WIDTH | ImageObserver.HEIGHT)) != 0) {
				revalidate();
			}
		}
		// super keeps Swing's repaint and its result: false stops further updates once loading is
		// complete or aborted.
		return super.imageUpdate(img, infoflags, x, y, w, h);
	}
}
