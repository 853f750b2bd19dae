package fr.pelnenia.impact.presenter.tools;

import fr.pelnenia.impact.core.imaging.ImageAdviserListener;
import fr.pelnenia.impact.core.imaging.ImageProviderManager;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.lang.ref.WeakReference;

import javax.swing.JComponent;

/**
 * Component displaying an image without resizing it.
 * The anchor is set on the top-left by default, but the image can be centered by passing the boolean
 * centered to the constructor.
 */
public class ImageContainer extends JComponent implements ImageAdviserListener
{
    private Image                           img;
    private Dimension                       imgDimension;
    private final boolean                   center;
    /**
     * The provider is given a weak reference, so its registration alone does not keep this
     * component alive.
     */
    private final WeakReference<ImageAdviserListener> weakListener;

    /**
     * Constructor
     */
    public ImageContainer()
    {
        this(null, false);
    }

    /**
     * @param img the image to set.
     */
    public ImageContainer(Image img)
    {
        this(img, false);
    }

    /**
     * @param img
     * @param centered
     */
    public ImageContainer(Image img, boolean centered)
    {
        super();
        // Is the view centered
        this.center = centered;
        weakListener = new WeakReference<ImageAdviserListener>(this);

        if (img != null)
        {
            setImage(img);
        }

        init();
    }

    /**
     * In centered mode, an image bigger than the component gets negative offsets and is cropped
     * equally on both sides.
     */
    public void paintComponent(Graphics g)
    {
        if (img != null)
        {
            if (center)
            {
                g.drawImage(img,
                        getWidth() / 2 - ImageProviderManager.getImageWidth(img) / 2,
                        getHeight() / 2 - ImageProviderManager.getImageHeight(img) / 2,
                        null);
            }
            else
            {
                g.drawImage(img, 0, 0, null);
            }
        }
    }

    /**
     * Init image source.
     */
    private void init()
    {
        // The image might already be loaded; otherwise load it and get notified when it is ready
        if (img != null)
        {
            // Images that are not ready yet are loaded asynchronously; imageFullyLoaded then
            // repaints.
            boolean isImageReady = ImageProviderManager.isImageReady(img);
            if (!isImageReady)
            {
                ImageProviderManager.loadImage(img, this);
            }
        }

    }

    /**
     * @return the img
     */
    public Image getImage()
    {
        return img;
    }

    /**
     * @param img the img to set
     */
    public void setImage(Image img)
    {
        // null is ignored, so the image cannot be cleared once it is set.
        if (this.img != img)
        {
            if (img != null)
            {
                this.img = img;
                imgDimension = null;
                ImageProviderManager.addImageListener(img, weakListener);
                revalidate();
                repaint();
            }
        }
    }

    /**
     * @return the imgDimension
     */
    @Override
    public Dimension getPreferredSize()
    {
        if (this.img == null)
        {
            return super.getPreferredSize();
        }

        // The size is computed on the first call and then kept until setImage changes the image.
        if (imgDimension == null)
        {
            imgDimension = new Dimension(ImageProviderManager.getImageWidth(img), ImageProviderManager.getImageHeight(img));
        }
        return imgDimension;
    }

    @Override
    public void imageFullyLoaded(Image img, int width, int height)
    {
        repaint();
    }

    /**
     * Empty implementation
     */
    @Override
    public void imageSizeLoaded(Image img, int w, int h)
    {
    }

    @Override
    public void imagePropertiesLoaded(Image img, int w, int h)
    {
    }

    @Override
    public void imageScaledLoaded(Image img, Image scaledImage, int w, int h)
    {
        // This component never scales, so a scaled-image callback is treated as misuse.
        throw new UnsupportedOperationException("This object is a basic container which displays an image with no resizing. If you wish your image to adjust to the container, use the ImpactImagePanel object");

    }

}
