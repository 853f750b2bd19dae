/*
 * Draws an A-scan, a signal plotted against time, into an opaque image, optionally with a filled
 * envelope of persisted samples behind it. Each build clears the image, draws the envelope when
 * the accessor supports persistence, and then draws the live signal on top. One GeneralPath is
 * reused for every curve. Persistence start, stop and reset are forwarded to the accessor factory,
 * which must therefore be an IAScanAccessorFactory. The cache most recently returned by the
 * persistence accessor is kept for getPersistenceCache.
 */
package fr.pelnenia.impact.imagerie.algo.ascan;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.imagerie.algo.ascan.accessor.base.IAScanAccessor;
import fr.pelnenia.impact.imagerie.algo.ascan.accessor.base.IAScanAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.ascan.accessor.base.IAScanPersistenceAccessor;
import fr.pelnenia.impact.imagerie.algo.common.AAlgoImage;
import fr.pelnenia.impact.imagerie.algo.common.IAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.common.ImageFactory;
import fr.pelnenia.impact.imagerie.algo.common.ImageResult;
import fr.pelnenia.impact.moteur.algo.IAlgoPersistence;
import fr.m2m.capture.collection.list.FloatList;
import fr.m2m.capture.collection.list.tools.FloatListTools;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;

public class AlgoAScan extends AAlgoImage<IAScanAccessor, ImageResult> implements IAlgoPersistence<float[]> {
    /**
     * Holds the array from the last updateCache call made while persistence was running. It stays
     * null until then and keeps its last value after persistence stops.
     */
    private float[] persistenceCache;

    private static final Color lineColor = UiColorFactory.General.View.SIGNAL;
    private static final Color persistenceColor = UiColorFactory.General.View.REMANENCE;

    public AlgoAScan(
            int nbThreads,
            IAccessorFactory<IAScanAccessor> accessorFactory,
            boolean useAnotherContextThread) {
        super(nbThreads, accessorFactory, useAnotherContextThread);
    }

    @Override
    public void preBuildAlgo(IAScanAccessor accessor) {
        // nothing to do
    }

    @Override
    public BufferedImage initImageResultIntern(int width, int height, IAScanAccessor accessor) {
        // The image is opaque, so clearRect in resetImage paints the graphics background colour
        // rather than transparency.
        return ImageFactory.createCompatibleImage(width, height, Transparency.OPAQUE);
    }

    @Override
    public ImageResult createInstanceImageResult(BufferedImage image, Rectangle rect) {
        return new ImageResult(image, rect);
    }

    /**
     * Clears an area sized by the context's device drawing width and height.
     */
    private void resetImage(CoordContext coordContext, ImageResult imageResult) {
        Graphics g = imageResult.getImage().getGraphics();
        g.clearRect(0, 0, coordContext.getDevDrawWidth(), coordContext.getDevDrawHeight());
    }

    /**
     * Reused for every path transform, so no new AffineTransform is allocated per build.
     */
    private final AffineTransform transformCache = new AffineTransform();

    @Override
    public IAScanAccessorFactory getAccessorFactory() {
        // The cast throws ClassCastException if the constructor was given any other kind of
        // factory, and all three persistence methods depend on it.
        return (IAScanAccessorFactory) super.getAccessorFactory();
    }

    @Override
    public void persistenceStart() {
        getAccessorFactory().startPersistence();
    }

    @Override
    public void persistenceStop() {
        getAccessorFactory().stopPersistence();
    }

    @Override
    public void persistenceReset() {
        getAccessorFactory().resetPersistence();
    }

    @Override
    public float[] getPersistenceCache() {
        return persistenceCache;
    }

    @Override
    public ImageResult build(ImageResult imageResult, IAScanAccessor accessor) {
        // Clears first so that curves from the previous build do not remain.
        resetImage(getCoordContext(), imageResult);

        // Draws on a copy of the graphics context so the paint changes below stay local; the copy
        // is disposed before returning.
        Graphics2D g2d = (Graphics2D) imageResult.getImage().getGraphics().create();
        GeneralPath path = new GeneralPath(GeneralPath.WIND_NON_ZERO, 1024);

        if (accessor instanceof IAScanPersistenceAccessor) {
            IAScanPersistenceAccessor persistenceAccessor = (IAScanPersistenceAccessor) accessor;
            if (persistenceAccessor.persistenceRunning()) {
                persistenceCache = persistenceAccessor.updateCache();
            }
            // The envelope mirrors the magnitude of the cached samples. Absolute values form the
            // upper half and their negation the lower half, and both halves are filled in the
            // persistence colour.
            FloatList positivePArtialEnvelopSamples = FloatListTools.transform(persistenceAccessor.getCachedSamples(), Math::abs);
            FloatList negativePArtialEnvelopSamples = FloatListTools.transform(positivePArtialEnvelopSamples, v -> -v);
            // The negative list is derived from the positive one, so the two lists are empty
            // together, and an empty cache skips the envelope.
            if (positivePArtialEnvelopSamples.size() != 0 && negativePArtialEnvelopSamples.size() != 0) {
                draw(g2d, path, getCoordContext(), persistenceAccessor.getStartTime(), persistenceAccessor.getCachedTimePeriod(),
                    positivePArtialEnvelopSamples, persistenceColor, true);
                draw(g2d, path, getCoordContext(), persistenceAccessor.getStartTime(), persistenceAccessor.getCachedTimePeriod(),
                        negativePArtialEnvelopSamples, persistenceColor, true);
            }
        }

        // The live signal is drawn last, as an unfilled line, so it stays visible over the
        // envelope.
        draw(g2d, path, getCoordContext(), accessor.getStartTime(), accessor.getTimePeriod(), accessor.getSamples(), lineColor, false);

        g2d.dispose();
        return imageResult;
    }

    public void draw(Graphics2D g2d, GeneralPath path, CoordContext coordContext,
             double xStart, double samplingPeriod, FloatList samples, Color color, boolean fill) {

        // The path is shared between calls, so it is emptied before each curve.
        path.reset();
        buildGeneralPath(path, coordContext, xStart, samplingPeriod, samples);
        g2d.setPaint(color);
        if (fill) {
            // Closing joins the end point, already back on the zero line, to the start point at
            // zero, so the fill covers the area between the curve and the baseline.
            path.closePath();
            g2d.fill(path);
        } else {
            g2d.draw(path);
        }
    }

    private void buildGeneralPath(
            GeneralPath path,
            CoordContext coordContext,
            double xStart,
            double samplingPeriod,
            FloatList samples) {
        // An empty sample list leaves the path empty, so nothing is drawn or filled.
        if (!samples.isEmpty()) {
            int nbPoints = samples.size();
            // Every curve starts on the zero line at the first sample time, in user coordinates.
            path.moveTo((float) xStart, 0.);

            int devWidth = coordContext.getDevDrawWidth();
            // Decimation applies only when the application property enables it and there are more
            // samples than device pixels; otherwise every sample becomes a vertex.
            if (GekkoUtil.getApplication().getAppProperties().getLongAscanOptimization() && nbPoints > devWidth) {
                // keep only the sample of largest magnitude for each device pixel
                double devPixelTimePeriod = samplingPeriod * nbPoints / devWidth;
                double currentTimeValue = 0;
                int currentSampleIndex = 0;
                for (int pixelIndex = 0; pixelIndex < devWidth; pixelIndex++) {
                    int absoluteExtremumSampleIndex = currentSampleIndex;

                    // Float.MIN_VALUE is the smallest positive float, so any nonzero sample
                    // replaces it. A pixel that receives no sample plots this near-zero value at
                    // the current index.
                    float extremumSampleValue = Float.MIN_VALUE;
                    // Sample times here are counted from zero, not from xStart, to match the pixel
                    // boundaries; the index check stops the loop at the end of the list.
                    while (currentTimeValue < (pixelIndex + 1) * devPixelTimePeriod && currentSampleIndex < nbPoints) {
                        float value = samples.get(currentSampleIndex);
                        if (Math.abs(value) > Math.abs(extremumSampleValue)) {
                            absoluteExtremumSampleIndex = currentSampleIndex;
                            extremumSampleValue = value;
                        }
                        currentSampleIndex++;
                        currentTimeValue = currentSampleIndex * samplingPeriod;
                    }

                    // The vertex keeps the actual time of the chosen sample, so the decimated
                    // shape stays aligned in time with the full curve.
                    float extremumTime = (float) (xStart + absoluteExtremumSampleIndex * samplingPeriod);
                    path.lineTo(extremumTime, extremumSampleValue);
                }
            } else {
                for (int i = 0; i < nbPoints; i++) {
                    float plotValue = samples.get(i);
                    path.lineTo((float) (xStart + i * samplingPeriod), plotValue);
                }
            }
            // force the ascan to connect to zero.
            path.lineTo((float) (xStart + (nbPoints-1) * samplingPeriod), 0.);

            // Points were added in user units of time and amplitude, and they are mapped to device
            // pixels once at the end through the reused transformCache.
            path.transform(coordContext.getUser2DrawTransform(transformCache));
        }
    }

    @Override
    public void releaseResourcesInternal() {
        // nothing to do
    }
}
