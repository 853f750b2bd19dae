package fr.pelnenia.impact.core.utils.imaging;

import fr.pelnenia.impact.core.imaging.ImageProviderManager;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.Icon;

/**
 * Icon drawn from an image of the ImageProviderManager. The X gap widens the icon on its right,
 * which moves the text of a label or button away from the image.
 */
public class ImpactIcon implements Icon {

    private final Image img;
    private int iconXGap;

    public ImpactIcon(Image img) {
        this.img = img;
    }

    public Image getImg() {
        return img;
    }

    public void setIconXGap(int iconXGap) {
        this.iconXGap = iconXGap;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        // The gap is not painted: the image sits at the left and the gap stays empty on its right.
        g.drawImage(img, x, y, c);
    }

    @Override
    public int getIconWidth() {
        // A 16 px image with a gap of 4 gives a width of 20.
        return ImageProviderManager.getImageWidth(img) + iconXGap;
    }

    @Override
    public int getIconHeight() {
        return ImageProviderManager.getImageHeight(img);
    }
}
