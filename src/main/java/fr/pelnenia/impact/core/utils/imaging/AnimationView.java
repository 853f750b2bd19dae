package fr.pelnenia.impact.core.utils.imaging;

import fr.pelnenia.impact.core.imaging.ImageProviderManager;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.Timer;

/**
 * Component that shows a list of images one after the other, as an animation. While running it
 * cycles through the images from the first to the last used index; when stopped it shows the
 * stopped image. Each image is centred in the component.
 */
public class AnimationView extends JComponent {

    private static final int DEFAULT_RESOLUTION = 100;

    private final List<Image> images = new ArrayList<>();
    private final Timer timer;
    private int firstUsedImage;
    private int lastUsedImage;
    private int stoppedImage;
    private int currentImage;

    /**
     * @param images the frames, as images or image icons
     */
    public AnimationView(List<?> images) {
        for (Object image : images) {
            // Each element must be an Image or an ImageIcon; anything else fails the cast.
            this.images.add(image instanceof ImageIcon ? ((ImageIcon) image).getImage() : (Image) image);
        }
        // An empty list leaves -1 here, so nextImage keeps the index at 0, which paintComponent
        // skips as out of range.
        this.lastUsedImage = this.images.size() - 1;
        // A Swing timer, so nextImage runs on the event thread; 100 ms gives ten images per
        // second.
        this.timer = new Timer(DEFAULT_RESOLUTION, e -> nextImage());
        setOpaque(false);
    }

    private void nextImage() {
        // Wraps to the first used image after the last, and also when the current one lies below
        // the range: with range 2 to 4 the order is 2, 3, 4, 2.
        currentImage = currentImage >= lastUsedImage || currentImage < firstUsedImage ? firstUsedImage : currentImage + 1;
        repaint();
    }

    public void startAnimation() {
        // The first tick then shows first + 1, one initial delay later.
        currentImage = firstUsedImage;
        timer.start();
        repaint();
    }

    public void stopAnimation() {
        timer.stop();
        currentImage = stoppedImage;
        repaint();
    }

    public boolean isAnimationRunning() {
        return timer.isRunning();
    }

    /**
     * @param resolution time between two images, in milliseconds
     */
    public void setAnimationResolution(int resolution) {
        timer.setDelay(resolution);
        // Matching the initial delay keeps the first change as far from the start as the later
        // ones.
        timer.setInitialDelay(resolution);
    }

    /**
     * @param index index of the image shown while the animation is stopped
     */
    public void setAnimationStoppedImage(int index) {
        stoppedImage = index;
        // While running the index is only kept, for stopAnimation to show.
        if (!timer.isRunning()) {
            currentImage = index;
            repaint();
        }
    }

    /**
     * Limits the animation to the images from first to last (both included).
     */
    public void setUsedModuloImage(int first, int last) {
        firstUsedImage = first;
        lastUsedImage = last;
        // While stopped the stopped image stays shown.
        if (timer.isRunning()) {
            currentImage = first;
            repaint();
        }
    }

    @Override
    public Dimension getPreferredSize() {
        // Width and height are maxima taken separately: frames of 40x10 and 20x30 give 40x30.
        if (isPreferredSizeSet() || images.isEmpty()) {
            return super.getPreferredSize();
        }
        int width = 0;
        int height = 0;
        for (Image image : images) {
            width = Math.max(width, ImageProviderManager.getImageWidth(image));
            height = Math.max(height, ImageProviderManager.getImageHeight(image));
        }
        return new Dimension(width, height);
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // An index outside the list, such as a stopped image past the end, draws nothing.
        if (currentImage < 0 || currentImage >= images.size()) {
            return;
        }
        Image image = images.get(currentImage);
        // An image larger than the component gets a negative offset and is cropped evenly on both
        // sides.
        int x = (getWidth() - image.getWidth(this)) / 2;
        int y = (getHeight() - image.getHeight(this)) / 2;
        g.drawImage(image, x, y, this);
    }
}
