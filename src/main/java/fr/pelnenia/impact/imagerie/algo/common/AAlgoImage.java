/*
 * Specialises the algorithm base for results that are indexed images. Building allocates an image
 * at the context's device draw size through initImageResultIntern and wraps it with the whole
 * image as update region. Updating re-wraps the existing raster with the accessor's current
 * palette. Clearing makes every pixel transparent.
 */
package fr.pelnenia.impact.imagerie.algo.common;

import fr.pelnenia.civavisu.core.graph.CoordContext;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;

public abstract class AAlgoImage<Acc extends IAccessor, IR extends IImageResult> extends AAlgoImpact<Acc, IR> {

    public AAlgoImage(int nbAlgoResults, IAccessorFactory<Acc> accessor, boolean autoBuildAlgoResult) {
        super(nbAlgoResults, accessor, autoBuildAlgoResult);
    }

    public abstract IR createInstanceImageResult(BufferedImage image, Rectangle updateROI);

    @Override
    public final IR buildAlgoResult(CoordContext ctx, Acc accessor) {
        int devDrawWidth = ctx.getDevDrawWidth();
        int devDrawHeight = ctx.getDevDrawHeight();
        // The image is sized from the device draw width and height, so a resize requires a new
        // build.
        BufferedImage updateImage = initImageResultIntern(devDrawWidth, devDrawHeight, accessor);
        return createInstanceImageResult(updateImage, new Rectangle(0, 0, updateImage.getWidth(), updateImage.getHeight()));
    }

    @Override
    public  IR updateAlgoResult(IR algoResult, Acc accessor) {
        WritableRaster raster = algoResult.getImage().getRaster();
        // The new image reuses the same raster, so only the colours change and the pixels are not
        // recomputed; an incompatible raster keeps the old result with its old palette.
        if (accessor.getIndexColorModel().isCompatibleRaster(raster)){
            algoResult = createInstanceImageResult(new BufferedImage(accessor.getIndexColorModel(), raster,algoResult.getImage().isAlphaPremultiplied(),null), algoResult.getUpdateROI());
        }
        return algoResult;
    }

    @Override
    public void clearResultIntern(IR algoResult) {
        Graphics2D graph2d = algoResult.getImage().createGraphics();
        // With Clear compositing, fillRect sets pixels to fully transparent whatever the current
        // colour.
        graph2d.setComposite(AlphaComposite.Clear);
        graph2d.fillRect(0, 0, algoResult.getImage().getWidth(), algoResult.getImage().getHeight());
        graph2d.dispose();
    }

    public abstract BufferedImage initImageResultIntern(int devDrawWidth, int devDrawHeight, Acc accessor);
}
