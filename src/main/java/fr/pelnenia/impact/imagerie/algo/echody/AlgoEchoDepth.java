/*
 * Draws a depth echo-dynamic curve into an image. build walks the accessor's row ids and adds one
 * point per row, with the row's depth as x and its value as y. It maps the path from user to
 * device coordinates through the coordinate context, then clears the whole image and strokes the
 * path in the signal colour. The path and transform are fields reused by every build, so one
 * instance can only run one build at a time.
 */
package fr.pelnenia.impact.imagerie.algo.echody;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.imagerie.algo.common.AAlgoImageGeneric;
import fr.pelnenia.impact.imagerie.algo.common.IAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.common.ImageFactory;
import fr.pelnenia.impact.imagerie.algo.common.ImageResult;
import fr.pelnenia.impact.imagerie.algo.echody.accessor.depth.base.IEchoDepthAccessor;
import fr.m2m.capture.collection.iterator.IntIterator;
import fr.m2m.capture.collection.list.IntList;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;

public class AlgoEchoDepth extends AAlgoImageGeneric<IEchoDepthAccessor> {
    /**
     * Reused for every build; it is reset at the start of each build so points from an earlier
     * curve never carry over.
     */
    private final GeneralPath generalPath = new GeneralPath();
    private final AffineTransform transformCache = new AffineTransform();

    public AlgoEchoDepth(int displayGroupId, IAccessorFactory<IEchoDepthAccessor> accessorFactory, boolean isFront) {
        super(displayGroupId, accessorFactory, isFront);
    }

    @Override
    public BufferedImage initImageResultIntern(int width, int height, IEchoDepthAccessor accessor) {
        // The image uses the accessor's indexed palette, so anything drawn into it is stored as
        // entries of that palette.
        return ImageFactory.createByteIndexedImage(width, height, accessor.getIndexColorModel());
    }

    @Override
    public ImageResult build(ImageResult res, IEchoDepthAccessor accessor) {
        return build(getCoordContext(), accessor, res);
    }

    private ImageResult build(CoordContext ctx, IEchoDepthAccessor accessor, ImageResult result) {
        this.generalPath.reset();
        IntList rowIds = accessor.getRowIds();
        if (!rowIds.isEmpty()) {
            IntIterator it = rowIds.iterator();
            // GeneralPath needs a moveTo before any lineTo, so the first row is taken from the
            // iterator before the loop; with no rows the path stays empty and the image is only
            // cleared.
            int rowId0 = it.next();
            this.generalPath.moveTo(accessor.getDepth(rowId0), accessor.getValue(rowId0));
            while (it.hasNext()) {
                int rowId = it.next();
                this.generalPath.lineTo(accessor.getDepth(rowId), accessor.getValue(rowId));
            }
        }
        // Points are added in data units and converted to pixels once here, with the reused
        // transform handed to the coordinate context.
        this.generalPath.transform(ctx.getUser2DrawTransform(this.transformCache));

        Graphics2D g2 = (Graphics2D) result.getImage().getGraphics();
        // The whole draw area is reported as updated because the image is cleared and fully
        // redrawn each time.
        result.getUpdateROI().setRect(0, 0, ctx.getDevDrawWidth(), ctx.getDevDrawHeight());
        g2.clearRect(0, 0, ctx.getDevDrawWidth(), ctx.getDevDrawHeight());
        g2.setColor(UiColorFactory.General.View.SIGNAL);
        g2.draw(this.generalPath);
        // Releases the graphics context obtained from the image; the drawing stays in the image.
        g2.dispose();

        return result;
    }

    @Override
    public void releaseResourcesInternal() {

    }
}
