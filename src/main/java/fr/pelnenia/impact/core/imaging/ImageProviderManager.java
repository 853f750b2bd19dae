package fr.pelnenia.impact.core.imaging;

import fr.pelnenia.impact.core.theme.ThemeProperties;

import java.awt.EventQueue;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Gives the images of the application and follows their loading. Internal images are class path
 * resources under the images folder of the theme ("images/..." and "icons/..."), the others are
 * files; both are kept once loaded, keyed by their path. Images load in the background (toolkit
 * images); the listeners are told of the size and of the end of loading on the event dispatch
 * thread, and the synchronous calls wait for the end of loading.
 */
public final class ImageProviderManager {

    /**
     * Path to image, in insertion order. Entries are never removed, so every image fetched stays
     * in memory. Iterating needs the map's lock.
     */
    private static final Map<String, Image> IMAGES = Collections.synchronizedMap(new LinkedHashMap<>());
    /**
     * Weak keys: a tracker goes with its image. Images kept in IMAGES keep their trackers.
     */
    private static final Map<Image, Tracker> TRACKERS = Collections.synchronizedMap(new WeakHashMap<>());
    private static final String VISUAL_FOLDER = "images/folder.png";
    private static Image visuelNull;

    private ImageProviderManager() {
    }

    /**
     * Follows the loading of one image and tells its listeners.
     */
    private static final class Tracker implements ImageObserver {
        private final List<ImageAdviserListener> listeners = new ArrayList<>();
        private boolean started;
        private boolean sizeKnown;
        private boolean done;
        /**
         * -1 until the toolkit reports the dimension.
         */
        private int width = -1;
        private int height = -1;

        synchronized void start(Image img) {
            if (started) {
                return;
            }
            started = true;
            // prepareImage returns true when the image is already complete and may then never call
            // the observer, so completion is reported here.
            if (Toolkit.getDefaultToolkit().prepareImage(img, -1, -1, this)) {
                imageUpdate(img, ALLBITS | WIDTH | HEIGHT, 0, 0, img.getWidth(null), img.getHeight(null));
            }
        }

        synchronized void waitSize(Image img) {
            start(img);
            // Also returns when loading ended with no size, or on interrupt with the flag
            // restored. The size may then still be -1.
            while (!sizeKnown && !done) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }

        synchronized void waitDone(Image img) {
            start(img);
            while (!done) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }

        synchronized boolean isDone() {
            return done;
        }

        synchronized void addListener(Image img, ImageAdviserListener listener) {
            // Once loading has ended, a new listener is called back at once on the event dispatch
            // thread instead of being stored. While loading, duplicates are ignored.
            if (done) {
                final int w = width;
                final int h = height;
                EventQueue.invokeLater(() -> {
                    listener.imageSizeLoaded(img, w, h);
                    listener.imageFullyLoaded(img, w, h);
                });
            } else if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        @Override
        public synchronized boolean imageUpdate(Image img, int flags, int x, int y, int w, int h) {
            if ((flags & WIDTH) != 0) {
                width = w;
            }
            if ((flags & HEIGHT) != 0) {
                height = h;
            }
            // The copy is taken before done clears the list, so the listeners present now are
            // still told. Callbacks run later on the event dispatch thread, outside this lock.
            final List<ImageAdviserListener> toTell = new ArrayList<>(listeners);
            final int fw = width;
            final int fh = height;
            // Fires once, when both dimensions are known, even if they come in separate updates.
            if (!sizeKnown && width >= 0 && height >= 0) {
                sizeKnown = true;
                EventQueue.invokeLater(() -> toTell.forEach(l -> l.imageSizeLoaded(img, fw, fh)));
            }
            if ((flags & PROPERTIES) != 0) {
                EventQueue.invokeLater(() -> toTell.forEach(l -> l.imagePropertiesLoaded(img, fw, fh)));
            }
            // FRAMEBITS counts as done, so an animated image ends after its first frame. ERROR and
            // ABORT end without imageFullyLoaded but still wake the waiters.
            if ((flags & (ALLBITS | FRAMEBITS | ERROR | ABORT)) != 0 && !done) {
                done = true;
                listeners.clear();
                if ((flags & (ERROR | ABORT)) == 0) {
                    EventQueue.invokeLater(() -> toTell.forEach(l -> l.imageFullyLoaded(img, fw, fh)));
                }
                notifyAll();
            } else if (sizeKnown) {
                notifyAll();
            }
            // Returning false tells the toolkit to stop sending updates for this image.
            return !done;
        }
    }

    private static Tracker tracker(Image img) {
        synchronized (TRACKERS) {
            return TRACKERS.computeIfAbsent(img, i -> new Tracker());
        }
    }

    /**
     * Class path resource of an internal image: under the images folder of the theme, else from
     * the root of the class path.
     */
    private static URL findInternal(String path) {
        ClassLoader loader = ImageProviderManager.class.getClassLoader();
        // The theme's copy wins over one at the class path root.
        URL url = loader.getResource(ThemeProperties.getDefault().getImagesRoot() + path);
        return url != null ? url : loader.getResource(path);
    }

    /**
     * Internal image of the given path (for example "images/trash.png"); the empty visual, with a
     * message, when the application has no such image.
     */
    public static Image getInternalImage(String path) {
        Image img = IMAGES.get(path);
        if (img == null) {
            URL url = findInternal(path);
            if (url == null) {
                System.err.println("ImageProviderManager: no internal image " + path);
                // A missing image is not stored, so each call searches again and prints again.
                return getVisuelNull();
            }
            img = Toolkit.getDefaultToolkit().createImage(url);
            IMAGES.put(path, img);
        }
        return img;
    }

    /**
     * Internal image of the given path; the adviser, when given, is told of its loading.
     */
    public static Image getInternalImage(String path, ImageAdviserListener adviser) {
        Image img = getInternalImage(path);
        if (adviser != null) {
            loadImage(img, adviser);
        }
        return img;
    }

    /**
     * Image of a file, kept once read. A path that names no file is looked for in the class path;
     * the empty visual stands for an image found nowhere.
     */
    public static Image getImageFor(String filePath) {
        if (filePath == null) {
            return getVisuelNull();
        }
        Image img = IMAGES.get(filePath);
        if (img == null) {
            img = createImageFor(filePath);
            // Stored under the path as given, so a changed file keeps its first image; use
            // createImageFor for a fresh one. A miss stores the empty visual under that path.
            IMAGES.put(filePath, img);
        }
        return img;
    }

    /**
     * New image of a file, not kept (for files that change, such as chosen pictures).
     */
    public static Image createImageFor(String filePath) {
        File file = new File(filePath);
        if (file.isFile()) {
            return Toolkit.getDefaultToolkit().createImage(file.getAbsolutePath());
        }
        // The leading slash is dropped because ClassLoader.getResource takes names without one.
        URL url = findInternal(filePath.startsWith("/") ? filePath.substring(1) : filePath);
        if (url == null) {
            System.err.println("ImageProviderManager: no image " + filePath);
            return getVisuelNull();
        }
        return Toolkit.getDefaultToolkit().createImage(url);
    }

    /**
     * Starts loading the image; when synchronous, returns once it is loaded.
     */
    public static void loadImage(Image img, boolean synchronous) {
        // A BufferedImage already has all its pixels, so nothing is tracked or awaited.
        if (img instanceof BufferedImage) {
            return;
        }
        if (synchronous) {
            tracker(img).waitDone(img);
        } else {
            tracker(img).start(img);
        }
    }

    /**
     * Starts loading the image and tells the adviser of its progress.
     */
    public static void loadImage(Image img, ImageAdviserListener adviser) {
        loadImage(img, adviser, false);
    }

    public static void loadImage(Image img, ImageAdviserListener adviser, boolean synchronous) {
        Tracker tracker = tracker(img);
        if (adviser != null) {
            // The listener is added before the update below, so the update reaches it. If loading
            // has already ended, addListener calls it back itself.
            tracker.addListener(img, adviser);
        }
        if (img instanceof BufferedImage) {
            // A complete update is made up, so the adviser hears size and full load as it would
            // for a toolkit image.
            tracker.imageUpdate(img, ImageObserver.ALLBITS | ImageObserver.WIDTH | ImageObserver.HEIGHT, 0, 0, img.getWidth(null), img.getHeight(null));
            return;
        }
        loadImage(img, synchronous);
    }

    /**
     * Tells the listener, while it lives, of the loading of the image (at once when it is loaded).
     */
    public static void addImageListener(Image img, WeakReference<ImageAdviserListener> listener) {
        // The reference is read once here. After that, the tracker holds the adviser strongly
        // until loading ends.
        ImageAdviserListener adviser = listener.get();
        if (adviser != null) {
            loadImage(img, adviser);
        }
    }

    public static boolean isImageReady(Image img) {
        return img instanceof BufferedImage || tracker(img).isDone();
    }

    /**
     * Width of the image, waiting for it to be known.
     */
    public static int getImageWidth(Image img) {
        if (!(img instanceof BufferedImage)) {
            tracker(img).waitSize(img);
        }
        // -1 if loading failed or the wait was interrupted.
        return img.getWidth(null);
    }

    /**
     * Height of the image, waiting for it to be known.
     */
    public static int getImageHeight(Image img) {
        if (!(img instanceof BufferedImage)) {
            tracker(img).waitSize(img);
        }
        return img.getHeight(null);
    }

    /**
     * Observer that follows the loading of the image; the size of the image is known when it
     * returns, so getWidth(observer) and getHeight(observer) give it.
     */
    public static ImageObserver getImageObserverFor(Image img) {
        Tracker tracker = tracker(img);
        if (!(img instanceof BufferedImage)) {
            tracker.waitSize(img);
        }
        return tracker;
    }

    public static Image getScaledImage(Image img, int width, int height, int hints) {
        // Neither kept nor tracked; each call makes a new scaled image.
        return img.getScaledInstance(width, height, hints);
    }

    /**
     * Empty (transparent) visual shown where an object has no image.
     */
    public static synchronized Image getVisuelNull() {
        if (visuelNull == null) {
            // A new ARGB image is fully transparent. This one instance is shared, so callers must
            // not draw on it.
            visuelNull = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        }
        return visuelNull;
    }

    /**
     * Visual of a folder, shown for directories.
     */
    public static Image getVisualFolder() {
        return getInternalImage(VISUAL_FOLDER);
    }

    /**
     * One line: how many images are kept and the memory their pixels take (4 bytes a pixel).
     */
    public static String getLogDisplayImageProviderManagerMemory() {
        long bytes = 0;
        int count;
        // Iterating a synchronized map requires holding its lock.
        synchronized (IMAGES) {
            count = IMAGES.size();
            for (Image img : IMAGES.values()) {
                bytes += pixelBytes(img);
            }
        }
        // Truncated: 20000 bytes gives 19 KB.
        return "ImageProviderManager: " + count + " images, " + (bytes / 1024) + " KB\n";
    }

    /**
     * One line an image kept: its path, size and memory.
     */
    public static String getLogDisplayImageProviderManagerMemoryDetails() {
        StringBuilder sb = new StringBuilder();
        synchronized (IMAGES) {
            for (Map.Entry<String, Image> entry : IMAGES.entrySet()) {
                Image img = entry.getValue();
                sb.append(entry.getKey()).append(" : ").append(img.getWidth(null)).append("x").append(img.getHeight(null))
                        .append(", ").append(pixelBytes(img)).append(" bytes\n");
            }
        }
        return sb.toString();
    }

    private static long pixelBytes(Image img) {
        int w = img.getWidth(null);
        int h = img.getHeight(null);
        // Estimated as ARGB at 4 bytes a pixel; an unknown size counts 0. For example, 100x50
        // gives 20000 bytes.
        return (w > 0 && h > 0) ? 4L * w * h : 0;
    }
}
