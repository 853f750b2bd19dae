/*
 * Draws a curve over shots. build takes each shot id from the accessor and plots the id itself as
 * x. The y value is the shot's amplitude for AMPLITUDE or its time for TIME_OF_FLIGHT, as chosen
 * by the data type given at construction. After the points are collected, the path is converted
 * from user to device coordinates, the whole image is cleared and the curve is stroked in the
 * signal colour. The path and transform fields are reused by every build, so builds on one
 * instance cannot overlap.
 */
package fr.pelnenia.impact.imagerie.algo.echody;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.imagerie.algo.common.AAlgoImageGeneric;
import fr.pelnenia.impact.imagerie.algo.common.IAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.common.ImageFactory;
import fr.pelnenia.impact.imagerie.algo.common.ImageResult;
import fr.pelnenia.impact.imagerie.algo.echody.accessor.shot.base.IEchoShotAccessor;
import fr.pelnenia.impact.uimodel.EnumDataType;
import fr.m2m.capture.collection.iterator.IntIterator;
import fr.m2m.capture.collection.list.IntList;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;

public class AlgoEchoShot extends AAlgoImageGeneric<IEchoShotAccessor> {
    /**
     * Selects the y quantity in build; only AMPLITUDE and TIME_OF_FLIGHT are drawn.
     */
    private final EnumDataType dataType;
    private final GeneralPath generalPath = new GeneralPath();
    private final AffineTransform transformCache = new AffineTransform();

    public AlgoEchoShot(int displayGroupId, EnumDataType dataType, IAccessorFactory<IEchoShotAccessor> accessorFactory, boolean isFront) {
        super(displayGroupId, accessorFactory, isFront);
        this.dataType = dataType;
    }

    @Override
    public BufferedImage initImageResultIntern(int width, int height, IEchoShotAccessor accessor) {
        return ImageFactory.createByteIndexedImage(width, height, accessor.getIndexColorModel());
    }

    @Override
    public ImageResult build(ImageResult res, IEchoShotAccessor accessor) {
        return build(getCoordContext(), accessor, res);
    }

    private ImageResult build(CoordContext ctx, IEchoShotAccessor accessor, ImageResult result) {
        this.generalPath.reset();
        IntList shotIds = accessor.getShotIds();
        // Other data types throw UnsupportedOperationException before any drawing, leaving the
        // image as it was.
        switch (this.dataType) {
            case AMPLITUDE:
                if (!shotIds.isEmpty()) {
                    IntIterator it = shotIds.iterator();
                    int shotId0 = it.next();
                    // The shot id is the x coordinate itself, so the user-to-draw transform works
                    // in shot numbers on that axis; ids 3, 4, 5 put the points at x = 3, 4, 5.
                    // moveTo comes first because GeneralPath rejects lineTo on an empty path.
                    this.generalPath.moveTo(shotId0, accessor.getAmp(shotId0));
                    while (it.hasNext()) {
                        int shotId = it.next();
                        this.generalPath.lineTo(shotId, accessor.getAmp(shotId));
                    }
                }
                break;
            case TIME_OF_FLIGHT:
                if (!shotIds.isEmpty()) {
                    IntIterator it = shotIds.iterator();
                    int shotId0 = it.next();
                    // Same walk with the shot's time as y, so the curve traces time of flight over
                    // shot number.
                    this.generalPath.moveTo(shotId0, accessor.getTime(shotId0));
                    while (it.hasNext()) {
                        int shotId = it.next();
                        this.generalPath.lineTo(shotId, accessor.getTime(shotId));
                    }
                }
                break;
            default:
                throw new UnsupportedOperationException();
        }
        // Converts the whole path from shot and value units to device pixels in one step.
        this.generalPath.transform(ctx.getUser2DrawTransform(this.transformCache));

        Graphics2D g2 = (Graphics2D) result.getImage().getGraphics();
        // The full draw area is reported as updated because the image is cleared and redrawn
        // entirely.
        result.getUpdateROI().setRect(0, 0, ctx.getDevDrawWidth(), ctx.getDevDrawHeight());
        g2.clearRect(0, 0, ctx.getDevDrawWidth(), ctx.getDevDrawHeight());
        g2.setColor(UiColorFactory.General.View.SIGNAL);
        g2.draw(this.generalPath);
        // Releases the graphics context; the image keeps the drawn curve.
        g2.dispose();

        return result;
    }

    @Override
    public void releaseResourcesInternal() {

    }
}
