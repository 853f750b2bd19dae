/*
 * Draws a curve against distance. build takes each column id from the accessor and uses its
 * distance as x. The data type fixed at construction picks the y value: the column's value for
 * AMPLITUDE or its depth for DEPTH. The path is then converted from user to device coordinates,
 * the image is cleared over the full draw area and the curve is stroked in the signal colour. The
 * path and transform are fields reset or refilled on every build, so one instance handles one
 * build at a time.
 */
package fr.pelnenia.impact.imagerie.algo.echody;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.imagerie.algo.common.AAlgoImageGeneric;
import fr.pelnenia.impact.imagerie.algo.common.IAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.common.ImageFactory;
import fr.pelnenia.impact.imagerie.algo.common.ImageResult;
import fr.pelnenia.impact.imagerie.algo.echody.accessor.distance.base.IEchoDistanceAccessor;
import fr.pelnenia.impact.uimodel.EnumDataType;
import fr.m2m.capture.collection.iterator.IntIterator;
import fr.m2m.capture.collection.list.IntList;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;

public class AlgoEchoDistance extends AAlgoImageGeneric<IEchoDistanceAccessor> {
    /**
     * Chooses the y quantity in build; only AMPLITUDE and DEPTH are drawn.
     */
    private final EnumDataType dataType;
    private final GeneralPath generalPath = new GeneralPath();
    private final AffineTransform transformCache = new AffineTransform();

    public AlgoEchoDistance(int displayGroupId, EnumDataType dataType, IAccessorFactory<IEchoDistanceAccessor> accessorFactory, boolean isFront) {
        super(displayGroupId, accessorFactory, isFront);
        this.dataType = dataType;
    }

    @Override
    public BufferedImage initImageResultIntern(int width, int height, IEchoDistanceAccessor accessor) {
        // The image takes the accessor's indexed palette, so drawn colours are stored as entries
        // of that palette.
        return ImageFactory.createByteIndexedImage(width, height, accessor.getIndexColorModel());
    }

    @Override
    public ImageResult build(ImageResult res, IEchoDistanceAccessor accessor) {
        return build(getCoordContext(), accessor, res);
    }

    private ImageResult build(CoordContext ctx, IEchoDistanceAccessor accessor, ImageResult result) {
        this.generalPath.reset();
        IntList columnIds = accessor.getColumnIds();
        // Any other data type throws UnsupportedOperationException before the image is touched, so
        // the previous drawing stays; a null type throws NullPointerException from the switch
        // itself.
        switch (this.dataType) {
            case AMPLITUDE:
                if (!columnIds.isEmpty()) {
                    IntIterator it = columnIds.iterator();
                    // The first column starts the path with moveTo because GeneralPath rejects
                    // lineTo on an empty path; an empty column list leaves a blank, cleared image.
                    int columnId0 = it.next();
                    this.generalPath.moveTo(accessor.getDistance(columnId0), accessor.getValue(columnId0));
                    while (it.hasNext()) {
                        int columnId = it.next();
                        this.generalPath.lineTo(accessor.getDistance(columnId), accessor.getValue(columnId));
                    }
                }
                break;
            case DEPTH:
                if (!columnIds.isEmpty()) {
                    IntIterator it = columnIds.iterator();
                    int columnId0 = it.next();
                    // Same walk as the amplitude case, but y is the column's depth, so the curve
                    // traces depth over distance.
                    this.generalPath.moveTo(accessor.getDistance(columnId0), accessor.getDepth(columnId0));
                    while (it.hasNext()) {
                        int columnId = it.next();
                        this.generalPath.lineTo(accessor.getDistance(columnId), accessor.getDepth(columnId));
                    }
                }
                break;
            default:
                throw new UnsupportedOperationException();
        }
        // All points are converted from data units to device pixels in one step, using the reused
        // transform.
        this.generalPath.transform(ctx.getUser2DrawTransform(this.transformCache));

        Graphics2D g2 = (Graphics2D) result.getImage().getGraphics();
        // Marks the full draw area as changed, which matches the clear and full redraw that
        // follow.
        result.getUpdateROI().setRect(0, 0, ctx.getDevDrawWidth(), ctx.getDevDrawHeight());
        g2.clearRect(0, 0, ctx.getDevDrawWidth(), ctx.getDevDrawHeight());
        g2.setColor(UiColorFactory.General.View.SIGNAL);
        g2.draw(this.generalPath);
        // Frees the graphics context taken from the image; the drawn curve stays in the image.
        g2.dispose();

        return result;
    }

    @Override
    public void releaseResourcesInternal() {

    }
}
